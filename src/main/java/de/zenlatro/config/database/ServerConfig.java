/*
 * Holds the server settings from the luxserver.xml properties file in one Properties object and
 * offers typed getters and setters over it. GetConfig creates an instance and loads it through
 * Config. The getters read keys through GetConfigProp, which turns a missing value into an empty
 * string and trims every value. The setters change only memory until Store or StoreAlphabetic
 * writes the file, whose location comes from Docker mode, a configured path or the install
 * directory and is cached statically. Static helpers build database, recovery, file and temp paths
 * from a data directory, and copy or rename a database file together with its "$" recovery file.
 */
package de.zenlatro.config.database;

import de.zenlatro.config.file.BasicFileHelper;
import de.zenlatro.config.local.Config;
import de.zenlatro.config.local.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * The constructor is protected, so outside code gets instances through GetConfig, which creates
 * and loads a new object on each call. Each instance keeps its own m_prop and m_loaded state, and
 * setters have no effect on disk until one of the store methods runs.
 */
public class ServerConfig
{
    public final static String ZENLATRO_TEMP_DIR = "ZENLATRO_TEMP_DIR";
    /**
     * These values are the states written under the ZENLATRO_DEAMON_RUN key by the three daemon
     * setters, and IsZenlatroDeamonStop tests only for STOP.
     */
    private static final String PARAM_DEAMON_RUN = "RUN";
    private static final String PARAM_DEAMON_STOP = "STOP";
    private static final String PARAM_DEAMON_STOP_FINISHED = "STOP_FINISHED";
    /**
     * These are the stored yes and no strings. IsJa compares with equals, so only the exact
     * upper-case "JA" counts as yes, and "ja" or "Ja" reads as no.
     */
    private static final String NEIN = "NEIN";
    private static final String JA = "JA";
    private static final String BEA_SCHULUNG= "BEA_SCHULUNG";
    private static final String BEA_SCHULUNG_CERTIFICATE = "BEA_SCHULUNG_CERTIFICATE";
    private static final String BEA_SCHULUNG_PASSWORT = "BEA_SCHULUNG_PASSWORT";
    private static final String FORCE_LOCAL_MODE = "FORCE_LOCAL_MODE";
    /** Puffer zwischen 2 Callbacks in Millisekunden einstellen */
    public final static String MIN_CALLBACK_MSEK           = "MIN_CALLBACK_MSEK";
    /**  Warnschwelle des freien Arbeitsspeichers in MByte */
    public final static String MIN_FREE_HEAPSPACE          = "MIN_FREE_HEAPSPACE";
    /**  Warnschwelle des freien Plattenplatzes in MByte */
    public final static String MIN_FREE_DISCSPACE          = "MIN_FREE_DISKSPACE";
    /**  Auf "JA" setzen, um den Datenbank-Selbsttest zu überspringen */
    public final static String SKIP_SELBSTTEST             = "SKIP_SELBSTTEST";
    
    public final static String ANWALT_PORT = "ANWALT_PORT";

    public final static String AUTOSTOP_TIME = "AUTOSTOP_TIME";
    /**
     * The BACKUP key stores one of the key names BACKUP_AUTO, BACKUP_NACHFRAGE or NO_BACKUP as its
     * value. An empty value is read as BACKUP_NACHFRAGE by IsBackupNachfrage.
     */
    public final static String BACKUP = "BACKUP";

    public final static String BACKUP_AUTO = "BACKUP_AUTO";

    public final static String BACKUP_DIR = "BACKUP_DIR";
    public final static String BACKUP_NACHFRAGE = "BACKUP_NACHFRAGE";
    /**
     * PARAM_BTREE_HEIGHT holds the same key string, so both constants address one entry.
     */
    public final static String BTREE_HEIGHT            = "BTREE_HEIGHT";
    public final static String BTREE_NODE = "BTREE_NODE";
    public final static String BACKUP_TIME = "BACKUP_TIME";


    public final static String DATA_DIR = "DATA_DIR";
    public final static String AADB_DATA_DIR = "AADB_DATA_DIR";

    /**
     * These are bare file names. The matching *_PATH constants below prefix "/db/" so that they
     * can be appended to a data directory.
     */
    public static final String DB_ANWALT_DB_FILE = "anwalt.objectdb";
    public static final String DB_BH_DB_FILE = "bh.objectdb";
    public static final String DB_AADB_DB_FILE = "aadb.objectdb";
    public static final String DB_STORE_DB_FILE  = "store.objectdb";
    public static final String DB_GEO_DB_FILE  = "geo.objectdb";
    /**
     * A recovery file name is the database file name with "$" appended. CopyDatabaseFile and
     * RenameDatabaseFile build their recovery names with the same suffix.
     */
    public static final String DB_ANWALT_DB_RECOVERY_FILE = DB_ANWALT_DB_FILE + "$";
    public static final String DB_BH_DB_RECOVERY_FILE = DB_BH_DB_FILE + "$";
    public static final String DB_STORE_DB_RECOVERY_FILE = DB_STORE_DB_FILE + "$";
    
    public static final String DB_ANWALT_DB_PATH = "/db/" + DB_ANWALT_DB_FILE;
    public static final String DB_BH_DB_PATH = "/db/" + DB_BH_DB_FILE;
    public static final String DB_STORE_DB_PATH = "/db/" + DB_STORE_DB_FILE;
    public static final String DB_GEO_DB_PATH = "/db/" + DB_GEO_DB_FILE;
    public static final String DB_ANWALT_DB_RECOVERY_PATH = "/db/" + DB_ANWALT_DB_RECOVERY_FILE;
    public static final String DB_BH_DB_RECOVERY_PATH = "/db/" + DB_BH_DB_RECOVERY_FILE;
    /**
     * Despite its name, this constant holds the recovery path of the store database,
     * "/db/store.objectdb$".
     */
    public static final String DB_ANWALT_DB_STORE_PATH = "/db/" + DB_STORE_DB_RECOVERY_FILE;

    public final static String DB_DELAY = "DB_DELAY";
    public final static String CALLBACK_DELAY = "CALLBACK_DELAY";
    public final static String DB_LOCAL = "DB_LOCAL";
    public final static String DB_SERVER = "DB_SERVER";
    public final static String DB_SERVER_RUN = "DB_SERVER_RUN";
    public final static String DB_SERVICE = "DB_SERVICE";
    public final static String DB_UDB = "DB_UDB";
    public final static String DB_UPDATE_VON_VERSION = "DB_UPDATE_VON_VERSION";
    
    private final static String DB_VERSION = "DB_VERSION";
    private final static String DEBUG = "DEBUG";
    
    /** Auf "JA" setzen, um Nachrichten über WebAkteJMS zu verschicken */
    public final static String WEBAKTE_JMS = "WEBAKTE_JMS";

    /**
     * GetAnwaltPort falls back to 5100 when the key is missing, zero or unparsable. GetFilePort
     * adds one to that port, so with the default it yields 5101, equal to DEFAULT_FILE_PORT.
     */
    public final static int DEFAULT_ANWALT_PORT = 5100;

    public final static int DEFAULT_FILE_PORT = 5101;
    
    /** Delay (in Sekunden) bis ein geänderter Datensatz indiziert wird. */
    public final static int    DEFAULT_INDEX_DELAY          = 60;  // Sekunden
    
    public final static boolean DEFAULT_PREVIEW            = true;
    public final static int     DEFAULT_PREVIEW_SEITEN     = 3;

    public final static int     DEFAULT_INDEX_HIT          = 100;
    public final static int    DEFAULT_INDEX_RUN_SIZE       = 1000;
    public final static int    DEFAULT_MAX_PREVIEW_PER_DAY = 50000;
      
    public final static String FILE_PORT                   = "FILE_PORT";
    public final static String FREESPACE = "FREESPACE";

    /** Delay (in Sekunden) bis ein geänderter Datensatz indiziert wird. */
    public final static String INDEX_DELAY                 = "INDEX_DELAY";
    public final static String PREVIEW                     = "PREVIEW";

    /** Preview Seitenanzahl */
    public final static String PREVIEW_SEITEN              = "PREVIEW_SEITEN";

    /**  Anzahl der Preview threads  */
    public final static String PREVIEW_SERVICE_ANZAHL      = "PREVIEW_SERVICE_ANZAHL";

    public final static String CONVERT_SERVICE_ANZAHL      = "CONVERT_SERVICE_ANZAHL";

    /**  Speichermenge (MByte) fuer  Preview threads  */
    public final static String PREVIEW_SERVICE_MEM         = "PREVIEW_SERVICE_MEM";

    public final static String CONVERT_SERVICE_MEM         = "CONVERT_SERVICE_MEM";

    public final static String INDEX_TIME  = "INDEX_TIME";
    
    public final static String LAST_BACKUP = "LAST_BACKUP";
    public final static String LAST_RUN = "LAST_RUN";
    
    public final static String ONE_TIME_PWD = "ONE_TIME_PWD";
    
    /** Maximale Größe des Ergebnissets (Anzahl Treffer in Prozent). */
    public final static String MAX_INDEX_HIT               = "MAX_INDEX_HIT";
    
    /** Maximale Größe des Ergebnissets (Anzahl Treffer). */
    public final static String MAX_INDEX_RUN_SIZE          = "MAX_INDEX_RUN_SIZE";
    
    public final static String MAX_PREVIEW_PER_DAY         = "MAX_PREVIEW_PER_DAY";

    public final static String NO_BACKUP = "NO_BACKUP";

    public final static String PARAM_BTREE_HEIGHT          = "BTREE_HEIGHT";
    public final static String PARAM_DB_FILES              = "/db/files";
    public final static String PARAM_DB_STORE              = "/db/store";
    public final static String PARAM_DB_TEMP               = "/db/temp";
    public static final String PARAM_FILE_ZENLATRO_SERVER_RESTART_XML = "start/serverrestart.xml";
    public static final String PARAM_FILE_ZENLATRO_SERVER_START_XML = "start/serverstart.xml";
    public static final String PARAM_FILE_ZENLATRO_SERVER_STOP_XML = "start/serverstop.xml";   
    /**
     * GetThreadPoolSize returns this marker whenever the configured size is not between 1 and 200.
     */
    public final static int PARAM_DYN_THREADPOOL = -1;
    public static final String PARAM_SERVER_CONFIG_XML = "luxserver.xml";
    public static final String PARAM_SERVER_CONFIG_XML_BAK = "luxserver.xml.bak";    
    public final static String REPLICATE                   = "REPLICATE";
    public final static String SECURITY_BYTEARRAY          = "SECURITY_BYTEARRAY";
    public final static String THREAD_POOL_SIZE            = "THREAD_POOL_SIZE";
    
    public final static String SYNC_DIR = "/sync/";
    public final static String SEARCH_DIR = "/search/";
    
    /** Liste der für's Reorganisieren wichtigen Entity-Klassen  */
    public final static String REORG_CLASSLIST = "REORG_CLASSLIST";

    public final static String DB_START                    = "/db/start";
    public final static String AADB_DEFAULT_SUBDIR         = "/archiv";
    
    private final static String RECOVERY_WAIT_TIME         = "RECOVERY_WAIT_TIME";
    /** konfigurierbar, um Externe Entitäten in XML-Dokumente extern zu parsen */
    private final static String ENABLE_EXTERNAL_DTD_VALIDATION = "ENABLE_EXTERNAL_DTD_VALIDATION";
    
    private final static String PARAM_GRPC_KEEP_ALIVE_MIN = "GRPC.KEEP_ALIVE.MIN";
    private final static String PARAM_GRPC_HEARTBEAT_SEC = "GRPC.HEARTBEAT.SEC";
    
    /** Wenn der Nachrichtenserver damit nicht der START Message Server sein soll,
     * dann dies auf JA setzen */
    public static final String IGNORE_START_MESSAGE = "IGNORE_START_MESSAGE";


    
    
    /**
     * This flag is static, so it is shared by all instances. SetODB can only switch it on, and
     * IsODB reads it from any instance.
     */
    private static boolean IS_ODB = false;
    
    /**
     * These defaults apply while the matching key is absent. The setters remove the key when they
     * are given the default value, so the default stays implicit in the file.
     */
    private static final int DEFAULT_CALLBACK_MSEK    = 2000;
    private static final int DEFAULT_MIN_DISCSPACE    = 2000;
    private static final int DEFAULT_MIN_HEAPSPACE    = 100;

	public static final String MESSAGE_BROKER_LOCAL = "MESSAGE_BROKER_LOCAL";
	public final static String ZENLATRO_DEAMON_RUN = "ZENLATRO_DEAMON_RUN";

	public static final String DO_UPDATE_DEFRAGMENTATION = "DO_UPDATE_DEFRAGMENTATION";
	
	public static final String EMAIL_LESEBESTÄTIGUNG_WIEDERVORLAGE = "EMAIL_LESEBESTÄTIGUNG_WIEDERVORLAGE";
	
	
  public int GetAnwaltPort(){
		
      // GetKeyZahl returns 0 both for a missing key and for text that is not a number. Either way
      // the port falls back to DEFAULT_ANWALT_PORT.
      int anwalt_port = (int) GetKeyZahl(ANWALT_PORT);

    if (anwalt_port == 0) {
      return DEFAULT_ANWALT_PORT;
    }
    
    return anwalt_port;
	}
   
	public String GetAnwaltDBRelPath() { return DB_ANWALT_DB_PATH; }
	public String GetAnwaltRecoveryDBRelPath() { return DB_ANWALT_DB_RECOVERY_PATH; }
        public String GetAnwaltFile(){

            return GetAnwaltFile(GetDataDir());
	}

  public String GetStoreFile(){

            return GetStoreFile(GetDataDir());
	}
  
  public String GetGeoFile(){

            return GetGeoFile(GetDataDir());
	}

  /**
   * The static path builders return an empty string for an empty data directory, so callers can
   * test the result with isEmpty. A null argument throws a NullPointerException from isEmpty.
   */
  public static String GetAnwaltFile(String data_dir) {
      
    if (!data_dir.isEmpty()) {
      
      return data_dir + "/" + DB_ANWALT_DB_PATH;
    }
    
    return "";
  }
  
  public static String GetTempPath(String db_dir){
	  
      if (!db_dir.isEmpty()) {
          // The result is made absolute through File, unlike the other builders, which return
          // plain concatenated strings.
          File temp_file = new File(db_dir + "/" + PARAM_DB_TEMP);
          return temp_file.getAbsolutePath();
      }
      
      return "";      
  }
  
  public String GetStoreFile(String data_dir) {
      
    if (!data_dir.isEmpty()) {
      
      return data_dir + "/" + DB_STORE_DB_PATH;
    }
    
    return "";
  }
  
  public String GetGeoFile(String data_dir) {
      
    if (!data_dir.isEmpty()) {
      
      return data_dir + "/" + DB_GEO_DB_PATH;
    }
    
    return "";
  }

		public String GetRecoveryFile(){

            return GetRecoveryFile(GetDataDir());
	}

	public String GetBHRecoveryFile(){

            return GetBHRecoveryFile(GetDataDir());
	}

        public static String GetRecoveryFile(String data_dir) {
      
              if (!data_dir.isEmpty()) {

                  return data_dir + "/" + DB_ANWALT_DB_RECOVERY_PATH;
              }

              return "";
	}

        public static String GetBHRecoveryFile(String data_dir) {
      
      if (!data_dir.isEmpty()) {
        
        return data_dir + "/" + DB_BH_DB_RECOVERY_PATH;
      }
      
      return "";
	}

	public static void SetODB() {
		IS_ODB = true;
	}

	public String GetAutoStopTime(){

            return GetKeyText(AUTOSTOP_TIME);
	}

	public String GetBackupDir(){

            return GetConfigProp(BACKUP_DIR);
	}
	
	public String GetDataDir(){
		
		// Most instance path methods start from this value. If DATA_DIR is unset it is empty, and
		// the helpers that check for that return an empty string.
		return GetConfigProp(DATA_DIR);
	}
        
        public String GetAnwaltObjectDBPath() {
            // These two methods do not check for an empty data directory. With DATA_DIR unset they
            // return the bare relative path, such as "/db/anwalt.objectdb".
            return GetDataDir() + DB_ANWALT_DB_PATH;
        }
        
        public String GetBHObjectDBPath() {
            return GetDataDir() + DB_BH_DB_PATH;
        }
        
        public String  GetAADBDir() {
        
                // An explicit AADB_DATA_DIR wins. Otherwise the archive lies under the data
                // directory, so a data dir of "/srv/data" gives "/srv/data/archiv".
                String config_aadb_dir =  GetKeyText(AADB_DATA_DIR);
                if(config_aadb_dir.isEmpty()) {
                    config_aadb_dir = GetDataDir() + AADB_DEFAULT_SUBDIR;

                  }
            
            return config_aadb_dir;
        }
        
        
        

	public int GetDbVersion()
	{
            return (int) GetKeyZahl(DB_VERSION);
	}
	
        public int GetDelay(){

            return (int) GetKeyZahl(DB_DELAY);
	}

        public int GetGuiCallbackDelay() {
    
            return (int) GetKeyZahl(CALLBACK_DELAY);
        }
	
        public String GetFilePath(){
            
            final String data_dir = GetDataDir();
            return GetFilePath(data_dir);
	}
        
        public static String GetFilePath(String data_dir) {
            
            if (!data_dir.isEmpty()) {
                
                return  data_dir + "/" + PARAM_DB_FILES;
            }
            
            return "";
        }

        public int GetFilePort() {
            
            // The file port is always the lawyer port plus one and does not read the FILE_PORT
            // key. A configured ANWALT_PORT of 6000 gives 6000 plus 1, which is 6001.
            return GetAnwaltPort() + 1;
        }
        
	public String GetKeyText(String key){

            return GetConfigProp(key);
	}

	public long GetKeyZahl(String key)
	{
		// Any parse failure, including an empty string for a missing key, is swallowed, so 0 is
		// returned. Callers cannot tell a stored 0 from an absent or malformed value.
		long ret = 0;
		
		try{
			
			final String text = GetConfigProp(key);
			ret  = Long.parseLong(text);
			
		}catch(Exception ex){}
		
		return ret;
	}
	
	public int GetKeyInt(String key)
    {
        // This works like GetKeyZahl but parses into int. A number outside the int range fails to
        // parse and also yields 0.
        int ret = 0;
        
        try{
            final String text = GetConfigProp(key);
            ret  = Integer.parseInt(text);
            
        }catch(Exception ex){}
        
        return ret;
    }

  public byte[] GetSecurityArray(){

    // The string is turned into bytes with the platform default charset, so non-ASCII text can
    // give different bytes on different systems.
    return GetKeyText(SECURITY_BYTEARRAY).getBytes();
  }

  /**
   * This is a global setting for the process. An empty string means the default location under the
   * install directory is used.
   */
  static private String s_configured_serverconfig_filenamepath = "";

  /** konfiguriert einen eigenen Dateinamen für luxserver.xml */
  public static void SetServerConfigFile(String filename) {
    s_configured_serverconfig_filenamepath = filename;
    // The cached File is cleared so that the next GetServerConfigFile call builds it from the new
    // path.
    sm_luxserver_xml_file = null;
  }
  
  public static void ResetServerConfigFile(){

    // Zurückstellen auf Default
    s_configured_serverconfig_filenamepath = "";
    sm_luxserver_xml_file = null;
  }

	/**
	 * Pfad der Server Konfigurationsdatei (luxserver.xml)
	 */
  private static String GetServerConfigFilePath(){
	String serverconfig_path;


		// In Docker mode the Docker config directory always wins, and a path set through
		// SetServerConfigFile is ignored.
		if(Config.IsDocker()) {

			serverconfig_path = Config.GetDockerConfigPath() +  ServerConfig.PARAM_SERVER_CONFIG_XML;

		}

		else {

			if (s_configured_serverconfig_filenamepath.isEmpty()) {
				serverconfig_path = Config.GetInstallDir() + "/" + PARAM_SERVER_CONFIG_XML;

			} else {
				serverconfig_path = s_configured_serverconfig_filenamepath;
			}

		}

	return serverconfig_path;
  }

  /**
   * Server Konfigurationsdatei (luxserver.xml)
   */

  private static File sm_luxserver_xml_file = null;


  public static File GetServerConfigFile(){
    
    // The File is built once and then reused until SetServerConfigFile or ResetServerConfigFile
    // clears it. Changes to Docker mode or the install directory after the first call are not
    // picked up here, while IsServerConfigFile and StoreAlphabetic compute the path anew.
    if(sm_luxserver_xml_file == null) {

      sm_luxserver_xml_file = new File( GetServerConfigFilePath());
    }

    return sm_luxserver_xml_file;
  }
	
    /** Verzeichnis der Server Konfigurationsdatei */
    public static File GetServerConfigFileParentDir(){
	
      return ServerConfig.GetServerConfigFile().getParentFile();
    }
    
    public String GetStorePath() {

        String data_dir = GetDataDir();
        
        if (!data_dir.isEmpty()) {
            
            return data_dir + "/" + PARAM_DB_STORE;
        }
        
        return "";
    }
	
    public String GetTempPath() {

        String data_dir = GetDataDir();
        
        if (!data_dir.isEmpty()) {
            File temp_file = new File(data_dir + "/" + PARAM_DB_TEMP);
            return temp_file.getAbsolutePath();
        }
        
        return "";
    }
	
    public long GetUDB(){

            return GetKeyZahl(DB_UDB);
	}

        public String GetUDBText(){

            return GetKeyText(DB_UDB);
	}

	public boolean IsAutoStopTime(){

            return IsKey(AUTOSTOP_TIME);
	}

	public boolean IsBackupAuto(){

            // This is true only when the BACKUP value is exactly the text "BACKUP_AUTO", as
            // written by SetAutoBackup.
            return BACKUP_AUTO.equals(GetKeyText(BACKUP));
	}

	public boolean IsBackupDir(){

        final String backup_dir = GetKeyText(BACKUP_DIR);
        // The directory is checked only for existence, not for write access.
        return new File(backup_dir).exists();
	}

	public boolean IsBackupNachfrage(){

            final String value = GetKeyText(BACKUP);

            // A missing BACKUP key counts as ask-before-backup, so a fresh configuration behaves
            // like SetBackupNachfrage had been called.
            return value.isEmpty() || (BACKUP_NACHFRAGE.equals(value));
	}

	public boolean IsDatabase(){

		return new File(GetAnwaltFile()).exists();
	}
    
	public boolean IsDatabase(String dir){

		// The relative path already starts with a slash and is joined with another "/", so dir
		// must be the data directory itself and not its db folder.
		String db_subdir = GetAnwaltDBRelPath();
		return new File(dir + "/" + db_subdir).exists();
	}
	
	public boolean IsDBDir() {

        final String data_dir = GetDataDir();
        return new File(data_dir).exists();
	}
    
	public boolean IsClient(){
		// The comparison ignores case here, unlike the JA checks. IsClientConfiguration, by
		// contrast, is true for any non-empty installation type.
		return TYPE_CLIENT.equalsIgnoreCase(GetKeyText(INSTALLATION_TYPE));
	}
	public boolean IsWTSClientOnly(){
		return JA.equals(GetKeyText(TYPE_WTS_CLIENT_ONLY));
	}
	
	public ServerConfig SetClientInstallationType(boolean client) {
	    if(client) {
		SetKeyText(INSTALLATION_TYPE, TYPE_CLIENT);
	    }
	    else {
        SetKeyText(INSTALLATION_TYPE, TYPE_SERVER);	    	
	    }
    return this;
	}
	public ServerConfig SetWTSClientOnly(boolean client) {
      SetKeyText(TYPE_WTS_CLIENT_ONLY, JaNein(client));	    	
    return this;
	}
	
	public boolean IsClientConfiguration() {

		return IsKey(INSTALLATION_TYPE);
	}
	
	public boolean IsDebug(){

            return IsJa(GetKeyText(DEBUG));
	}
	
	/** Auf "JA" gesetzt, um Nachrichten über WebAkteJMS zu verschicken */
	public boolean IsWebakteJMS(){

            return IsJa(GetKeyText(WEBAKTE_JMS));
	}
        

	public boolean IsDelay(){

		final String delay = GetKeyText(DB_DELAY);
		// Any non-empty text counts, even one that GetDelay would read as 0 because it is not a
		// number.
		return (!delay.isEmpty());
	}
	
	@SuppressWarnings("WeakerAccess")
	public boolean IsKey(String key)
	{
		return (!GetConfigProp(key).isEmpty());
	}
	
	public boolean IsLocalBase(){

		final String key_text = GetKeyText(DB_LOCAL);		
		// Only the literal FORCE_LOCAL_MODE value enables local mode. SetLocalBase(false) writes
		// NEIN, but an absent key gives the same result.
		return FORCE_LOCAL_MODE.equals(key_text);
	}
	
	public boolean IsLocalServer(){

            return IsJa(GetKeyText(DB_SERVER));
	}
    
	public boolean IsNoBackup(){
		
		return NO_BACKUP.equals(GetKeyText(BACKUP));
	}

	public boolean IsReplicate(){

		// The default is true: anything other than the exact text NEIN, including a missing key,
		// means replication is on.
		return (!NEIN.equals(GetKeyText(REPLICATE)));
	}
	
	public boolean IsSecurityArray(){
		
		return IsKey(SECURITY_BYTEARRAY);
	}

	public static boolean IsServerConfigFile(){
	  // The path is computed fresh instead of through the cached File, so this reflects the
	  // current Docker mode and configured path.
	  String path = GetServerConfigFilePath();
	return new File(path).exists();
	}
	
	public boolean IsServerRunning(){
		
		return IsJa(GetKeyText(DB_SERVER_RUN));
	}
	
	public boolean IsThreadPool(){
		
		return IsKey(THREAD_POOL_SIZE);
	}    
	
	public int GetThreadPoolSize(){
		// Values of 0 or below, values above 200 and unparsable text all map to
		// PARAM_DYN_THREADPOOL. For example, a stored 250 reads back as -1.
		int ret = (int) GetKeyZahl(THREAD_POOL_SIZE);
		
		if(ret <= 0) return PARAM_DYN_THREADPOOL;
		if(ret > 200) return PARAM_DYN_THREADPOOL;
		
		return ret;
	}
	
        public ServerConfig SetThreadPoolSize(int anzahl) {
            
            // A negative size or one over 200 removes the key, while 0 is stored. A stored 0 still
            // reads back as PARAM_DYN_THREADPOOL, because the getter rejects values of 0 or below.
            if ( (anzahl < 0) || (anzahl > 200) ){
                
                RemoveKey(THREAD_POOL_SIZE);
            }
            else{
                
                SetKeyZahl(THREAD_POOL_SIZE, anzahl);
            }
            
            return this;
        }
              
	public boolean IsWriteAccess(){

        final String db_parent_dir_string = GetDataDir();
        final File db_parent_dir = new File(db_parent_dir_string);

        final File db_dir = new File(db_parent_dir_string + "/db");
        final File files = new File(db_parent_dir_string + PARAM_DB_FILES);
        final File bak = new File(db_parent_dir_string + "/db/bak");
        final File search_dir = new File(db_parent_dir_string + SEARCH_DIR);
        final File sync_dir = new File(db_parent_dir_string + SYNC_DIR);
        final File sync_kr_dir = new File(db_parent_dir_string + "/sync/kr");
        final File preview_dir = new File(db_parent_dir_string + "/preview");

            // database dir
            if (!BasicFileHelper.CheckWriteAccess(db_parent_dir, 1)) {

                return false;
            }

            // db dir
            if (db_dir.exists()) {

                if (!BasicFileHelper.CheckWriteAccess(db_dir, 1)) {

                    return false;
                }
            }

            // db files dir
            if (files.exists()) {

                if (!BasicFileHelper.CheckWriteAccess(files, 2)) {

                    return false;
                }
            }

            // db/bak dir
            if (bak.exists()) {

                if (!BasicFileHelper.CheckWriteAccess(bak, 2)) {

                    return false;
                }
            }

            // search dir
            if (search_dir.exists()) {

                if (!BasicFileHelper.CheckWriteAccess(search_dir, 1)) {

                    return false;
                }
            }

            // sync main dir
            if (sync_dir.exists()) {

                if (!BasicFileHelper.CheckWriteAccess(sync_dir, 1)) {

                    return false;
                }
            }

            // sync kr main dir
            if (sync_kr_dir.exists() & !BasicFileHelper.CheckWriteAccess(sync_kr_dir, 1)) {

                return false;
            }

            // preview main dir
            if (preview_dir.exists()) {

                if (!BasicFileHelper.CheckWriteAccess(preview_dir, 0)) {

                    return false;
                }
            }

            return true;
	}
        
	/**
	 * RemoveKey, ClearAllKey and the setters return this so calls can be chained, as
	 * SetDefragmentation does with Store.
	 */
	public ServerConfig RemoveKey(String key){
		
		RemoveConfigProp(key);
		return this;
	}
        
	public ServerConfig ClearAllKey(){

		ClearConfigProp();
		return this;
	}
	
	public void SetAutoBackup(){

            SetKeyText(BACKUP, BACKUP_AUTO);
	}
	
	public void SetAutoStopTime(String time_string){

            SetKeyText(AUTOSTOP_TIME, time_string);
	}
	
	public void SetBackupNachfrage(){

            SetKeyText(BACKUP, BACKUP_NACHFRAGE);
	}
	
	public ServerConfig SetDataDir(String datadir){

		SetConfigProp(DATA_DIR, datadir);
		return this;
	}
	
	public ServerConfig SetDbVersion(int version)
	{  
            SetKeyZahl(DB_VERSION, version);
            
            LogHelper.Log(String.format("Die neue DB Version ist %s", version));
    
            return this;
	}
	
	public ServerConfig SetKeyText(String key, String param){

            SetConfigProp(key, param);
            return this;
	}
	
	public ServerConfig SetKeyZahl(String key, long zahl){

            final String text = Long.toString(zahl);
            SetConfigProp(key, text);
            return this;
	}
	
	public ServerConfig SetLocalBase(boolean local){
            
            if(local){
                
                SetKeyText(DB_LOCAL, FORCE_LOCAL_MODE);
            }
            else{
                
                SetKeyText(DB_LOCAL, NEIN);
            }
            
            return this;
	}
	
	public ServerConfig SetLocalSercer(boolean local){

            if(local){

                SetKeyText(DB_SERVER, JA);
            }else{

                SetKeyText(DB_SERVER, NEIN);
            }
            return this;
	}
	
	public ServerConfig SetNoBackup(){

            SetKeyText(BACKUP, NO_BACKUP);
            // Besides setting BACKUP to NO_BACKUP, this writes a separate NO_BACKUP key with JA.
            // IsNoBackup reads only the BACKUP key.
            SetKeyText(NO_BACKUP, JA);
            return this;
	}
	
	public ServerConfig SetReplicate(boolean replicate){
            
            if(replicate){

                SetKeyText(REPLICATE, JA);
            }else{

                SetKeyText(REPLICATE, NEIN);
            }
            return this;
	}	
	
	public void SetServerRunning(boolean run){
            
            if(run){

                SetKeyText(DB_SERVER_RUN, JA);
            }else{

                SetKeyText(DB_SERVER_RUN, NEIN);
            }
	}

	public void SetServiceRunning(boolean run){
		
		if(run){
			
			SetKeyText(DB_SERVICE, JA);
		}else{
			
			SetKeyText(DB_SERVICE, NEIN);
		}
	}
    
	public void SetUDB(long udb){
            
            SetKeyZahl(DB_UDB, udb);
	}
	
	public String GetSyncDir(){
		
		return GetDataDir() + SYNC_DIR;
	}
	
	public String GetSearchDir(){
		
		return GetDataDir() + SEARCH_DIR;
	}
	
	/**
	 * This writes the current properties as XML with keys sorted alphabetically, in the layout of
	 * the java.util.Properties XML format. Every exception is caught and logged, so the caller
	 * gets no sign of failure.
	 */
	public void StoreAlphabetic(){
            
            try{
                final HashMap<String, String> key_map =
                    Config.GetKeyMap (m_prop);
 
                final List<String> zeilen_list = new LinkedList<String>();
                List <String> key_list = new ArrayList<String>();
                key_list.addAll(key_map.keySet());
                Collections.sort(key_list);
                
                zeilen_list.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                zeilen_list.add("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">");
                zeilen_list.add("<properties>");
                zeilen_list.add("<comment/>");

                for(final String key : key_list){

                    // Keys and values are escaped because they are spliced into markup by hand. A
                    // value containing "<", for example, would otherwise break the file.
                    zeilen_list.add("<entry key=\"" + EscapeXml(key) + "\">" + EscapeXml(key_map.get(key)) + "</entry>");
                }

                zeilen_list.add("</properties>");
              
                // Unlike Store, this writes without checking m_loaded, and it uses the freshly
                // computed path instead of the cached File.
                final String serverstore_file = GetServerConfigFilePath();

                BasicFileHelper.SaveLines(zeilen_list, serverstore_file, "UTF-8");
            }
            catch(Exception ex){
                
                LogHelper.Error1("StoreAlphabetic", ex);
            }            
	}

	/** Maskiert XML-Sonderzeichen in Schlüsseln und Werten */
	private static String EscapeXml(String text){

            if(text == null){
                // A missing value is written as the literal text "null".
                return "null";
            }
            // The ampersand is replaced first so that the "&" inside the later entities is not
            // escaped a second time. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
        
        public boolean IsODB() {
                return IS_ODB;
        }
	
	public boolean IsStart(){

            String start_dir = GetDataDir() + ServerConfig.DB_START;
            return new File(start_dir).exists();
	}
	
	public int GetDiskSpaceWarnSizeInMB()
    {
	    int result = DEFAULT_MIN_DISCSPACE;
            
            // Once the key is present, its parsed value is used as is. Unparsable text therefore
            // gives 0 instead of the 2000 default.
            if(IsKey(MIN_FREE_DISCSPACE))
            {
                result = (int) GetKeyZahl(MIN_FREE_DISCSPACE);
            }
            
            return result;
	}

   public void SetDiskSpaceWarnSizeInMB(long size_mb)
   {
     // A value equal to the default removes the key. Any other value is stored with negatives
     // clamped to 0, so -5 is saved as 0 and then read back as 0 by the getter.
     if(size_mb != DEFAULT_MIN_DISCSPACE)

       SetKeyZahl(MIN_FREE_DISCSPACE, Math.max(0, size_mb));
     
     else
       RemoveKey(MIN_FREE_DISCSPACE);
   }
   
   public int GetHeapSpaceWarnSizeInMB(){

            int result = DEFAULT_MIN_HEAPSPACE;
            
            if(IsKey(MIN_FREE_HEAPSPACE)){

               // As with the disk threshold, a present but non-numeric value yields 0 here rather
               // than the default of 100.
               result = GetKeyInt(MIN_FREE_HEAPSPACE);
            }
            
            return result;
	}

   public ServerConfig SetHeapSpaceWarnSizeInMB(int size_mb)
   {
     if(size_mb != DEFAULT_MIN_HEAPSPACE)

       SetKeyZahl(MIN_FREE_HEAPSPACE, Math.max(0, size_mb));

     else
       RemoveKey(MIN_FREE_HEAPSPACE);

     return this;
   }

   public int GetMinCallbackMsek()
   {
     try
     {
	    int result = DEFAULT_CALLBACK_MSEK;

	    if(IsKey(MIN_CALLBACK_MSEK))

               result = GetKeyInt(MIN_CALLBACK_MSEK);

	    // The value is passed through Config.MinMax with the bounds 1000 and 10000. Any exception
	    // on the way returns the 2000 default.
	    return Config.MinMax(result, 1000, 10000);
	} 
     catch(Exception ex)
     {
        return DEFAULT_CALLBACK_MSEK;
     }
   }
     
   public ServerConfig SetMinCallbackMsek(int msek)
   {
        
        // Both a negative value and the default remove the key, so the getter falls back to 2000.
        // Other values, including 0, are stored.
        if (msek < 0) {
        
            RemoveKey(MIN_CALLBACK_MSEK);
            
        }else if (msek != DEFAULT_CALLBACK_MSEK) {
        
            SetKeyZahl(MIN_CALLBACK_MSEK, msek);

        }else{
        
            RemoveKey(MIN_CALLBACK_MSEK);
        }
        
        return this;
    }
    
   public boolean IsDatabaseSelbsttest(){

       // The self-test is on unless SKIP_SELBSTTEST is exactly JA. The setter removes the key to
       // enable it instead of writing NEIN.
       return !IsJa(GetKeyText(SKIP_SELBSTTEST));
   }
   
   public ServerConfig SetDatabaseSelbsttest(boolean selbsttest){

       if(selbsttest){

           RemoveKey(SKIP_SELBSTTEST);
       }
       else{

           SetKeyText(SKIP_SELBSTTEST, JA);
       }
       return this;
   }
   
   /**
    * Kopiert .objectdb datei mit dazugehörigem recovery Datei 
    * @throws IOException 
    * @throws FileNotFoundException 
    */
    public static void CopyDatabaseFile(String von_file_name, String nach_file_name)
    throws FileNotFoundException, IOException {
        
        File von_file = new File(von_file_name);
        File von_recovery_file = new File(von_file_name + "$");
        
        File nach_file = new File(nach_file_name);
        File nach_recovery_file = new File(nach_file_name + "$");
        
        // File.equals compares the two paths, so copying a database onto the same path is refused
        // before any file is touched.
        if(von_file.equals(nach_file)){
        
            throw new IOException(String.format("Die Datenbank darf nicht von %s nach %s kopiert werden.", 
            von_file.getAbsolutePath(), nach_file.getAbsolutePath()));
        }
        
        BasicFileHelper.copyFile(von_file, nach_file);
        
        // The main file is copied first. The recovery file is copied only if it exists, and a
        // stale "$" file at the target is left in place when the source has none.
        if (von_recovery_file.exists()) {
            
            BasicFileHelper.copyFile(von_recovery_file, nach_recovery_file);
        }
        
    }
    
     public static void RenameDatabaseFile(String von_file_name, String nach_file_name)
    throws FileNotFoundException, IOException {
        
            File von_file = new File(von_file_name);
            File von_recovery_file = new File(von_file_name + "$");

            File nach_file = new File(nach_file_name);
            File nach_recovery_file = new File(nach_file_name + "$");

            if(von_file.equals(nach_file)){

                throw new IOException(String.format("Die Datenbank darf nicht von %s nach %s umbenannt werden.", 
                        von_file.getAbsolutePath(), nach_file.getAbsolutePath()));
            }

            // The main file is renamed first, using absolute paths. If the recovery rename that
            // follows fails, the main file has already moved.
            BasicFileHelper.RenameFile(von_file.getAbsolutePath(), nach_file.getAbsolutePath());

            if (von_recovery_file.exists()) {

                    BasicFileHelper.RenameFile(von_recovery_file, nach_recovery_file);
            }        
    }
    
    public int GetPreviewPages(){
        
        // This returns the fixed constant 3 and does not read the PREVIEW_SEITEN key.
        return DEFAULT_PREVIEW_SEITEN;
    }
    
    /** Konfigurationsparameter CONFIG_TERMINALSERVER */
    private final String CONFIG_TERMINALSERVER = "CONFIG_TERMINALSERVER";
    public boolean IsTerminalServer() {
		return IsJa(this.GetKeyText(CONFIG_TERMINALSERVER));
    }
    protected static boolean IsJa(String wahrtext) {
        return JA.equals( wahrtext );
    }
    protected static String JaNein(boolean wahrwert) {
        return (wahrwert)? JA: NEIN;
    }
    
	public boolean IsBeaSchulung() {
		return JA.equals( GetKeyText( BEA_SCHULUNG ) );
	}
	public String GetBeaSchulungCertificate() {
		return GetKeyText( BEA_SCHULUNG_CERTIFICATE );
	}
	public String GetBeaSchulungPasswort() {
		return GetKeyText( BEA_SCHULUNG_PASSWORT );
	}
	public ServerConfig SetZenlatroDeamonRun() {
		
		SetKeyText(ZENLATRO_DEAMON_RUN, PARAM_DEAMON_RUN);
		return this;
	}
	
	public ServerConfig SetZenlatroDaemonStop() {
		
		SetKeyText(ZENLATRO_DEAMON_RUN, PARAM_DEAMON_STOP);
		return this;
	}
	
	public boolean IsZenlatroDeamonStop() {
		
		return PARAM_DEAMON_STOP.equals(GetKeyText(ZENLATRO_DEAMON_RUN));			
	}
	
	public ServerConfig SetZenlatroDaemonStopFinished() {
		
		SetKeyText(ZENLATRO_DEAMON_RUN, PARAM_DEAMON_STOP_FINISHED); 
		return this;
	}
		
	public String GetZenlatroTempDir() {
		
		return GetKeyText(ZENLATRO_TEMP_DIR);
	}
	
	public static ServerConfig GetConfig() {
		
		// The default load passes 250 and 4 to Config.GetConfigProp as its wait and repeat
		// arguments.
		return GetConfig( 250, 4 );
	}

	public static void SaveBackup(){
		
		try {
			
			// The backup goes to luxserverbak.xml in the log directory. IO errors are only logged,
			// so a failed backup or restore does not stop the caller.
			BasicFileHelper.copyFile(GetServerConfigFile(), GetLuxserverBackupFile());
		} 
		catch (IOException ex) {
		
			LogHelper.Error(ex);
		}
	}
	
	public static void RestoreBackup(){
		
		try {
			
			BasicFileHelper.copyFile(GetLuxserverBackupFile(),GetServerConfigFile());
		} catch (IOException ex) {
			
			LogHelper.Error(ex);
		}
	}

	private static File GetLuxserverBackupFile() {
		
		return new File(Config.GetLogDir() + "/" + "luxserverbak.xml");
	}
	
	public static ServerConfig GetConfig(int wait,  int repeat ) {
		
		// Load leaves the empty default Properties in place when Config returns null. The instance
		// is still returned, and IsLoaded tells the two cases apart.
		ServerConfig server_config = new ServerConfig();
		server_config.Load( wait, repeat );
		
		return server_config;
	}
	
    /**
     * m_prop holds every setting of this instance. m_loaded records whether it came from the file,
     * and Store depends on it.
     */
    Properties m_prop = new Properties();
    boolean m_loaded = false;
    private final static String CONNECTION_SERVICE = "CONNECTION_SERVICE";
    private static final String INTERN_XJUSTIZ_V_NEXT = "INTERN_XJUSTIZ_V_NEXT";

    private void Load( int wait_time, int repeat ) {
        Properties prop = Config.GetConfigProp( ServerConfig.GetServerConfigFile(), wait_time, repeat );
        // If loading fails, m_loaded stays false. This later makes Store refuse to write over an
        // existing file.
        if ( prop != null ) {
            m_prop = prop;
            m_loaded = true;
        }
    }
    public boolean Store() {
        return Store( 500, 4 );
    }
    public boolean Store( int wait_time, int repeat ) {
        File server_config = ServerConfig.GetServerConfigFile();
        // Writing is refused when a config file exists but this instance never loaded it.
        // Otherwise a failed load would overwrite the file with an empty or partial set of keys.
        if ( server_config.exists() && ( m_loaded == false ) ) {
            return false;
        }
        return Config.SaveConfigProp(m_prop, ServerConfig.GetServerConfigFile(), wait_time, repeat );
    }
    public boolean IsLoaded() {
        return m_loaded;
        
    }
    private void SetConfigProp(String key, String value){

        m_prop.put (key, value);
    }

    private String GetConfigProp (String key){

        // getProperty also consults the Properties defaults. The value is trimmed, so leading or
        // trailing blanks in the file never reach callers, and a missing key becomes an empty
        // string.
        String value = m_prop.getProperty (key);
        if ( value == null ) {
            value = "";
        }
        return value.trim();
    }

    private void RemoveConfigProp (String key){

        m_prop.remove (key);
    }

    private void ClearConfigProp (){

        m_prop.clear ();

    }
    
    protected ServerConfig(){
    }
        
    public int GetRecoveryWaitTime() { 
    
        final int ret_wait_time = 180; // sekunden
        
        // A missing, zero, negative or unparsable RECOVERY_WAIT_TIME falls back to 180 seconds.
        int config_wait_time = GetKeyInt(RECOVERY_WAIT_TIME);
        
        if(config_wait_time > 0) {
            return config_wait_time;
        }
        
        return ret_wait_time;
    }
    
    public boolean IsExternalDTDValidationEnabled() {
        
        return ServerConfig.IsJa(
        GetKeyText(ServerConfig.ENABLE_EXTERNAL_DTD_VALIDATION));
    }
    
    public boolean IsConnectionService() {
    	return IsJa(this.GetKeyText(CONNECTION_SERVICE));
    }
    
	public boolean IsXJustizVNext() {
		return IsJa(this.GetKeyText(INTERN_XJUSTIZ_V_NEXT));
	}
	public void SetXJustizVNext(boolean b) {
		SetKeyText(INTERN_XJUSTIZ_V_NEXT, b ? JA : NEIN);
	}
      /** Defragmentieren im Update einschalten und speichern */
  public void SetDefragmentation(){

    // This flag is written to disk at once. The boolean result of Store is dropped here, but
    // ClearDefragmentation returns it.
    SetKeyText(DO_UPDATE_DEFRAGMENTATION, JA).Store();
  }
  public boolean IsDefragmentation(){

    return JA.equals( GetKeyText(DO_UPDATE_DEFRAGMENTATION) );
  }

  public boolean ClearDefragmentation(){
    
    return RemoveKey(DO_UPDATE_DEFRAGMENTATION).Store();
  }
	public boolean IsCreateWVForReadReceipt() {
		// Follow-ups for read receipts are on by default: only the exact text NEIN turns them off.
		return ! NEIN.equals(GetKeyText(EMAIL_LESEBESTÄTIGUNG_WIEDERVORLAGE));	
	}
	
    public int GetKeepAliveTime() {
        
        final int alive_time = GetKeyInt(PARAM_GRPC_KEEP_ALIVE_MIN);
        
        // The keep-alive defaults to 5 and the heartbeat to 180 when the keys hold no positive
        // number. The key names give minutes and seconds as their units.
        return alive_time > 0 ? alive_time : 5;
    }
    
    public int GetKeepHeartbeat() {
        
        final int heartbeat = GetKeyInt(PARAM_GRPC_HEARTBEAT_SEC);
        
        return heartbeat > 0 ? heartbeat : 180;
    }
	public void SetKeepAliveTime(int alive_time){

  	      // These setters store any value, including 0 or negatives. The getters then read such a
  	      // value back as its default.
  	      SetKeyZahl(ServerConfig.PARAM_GRPC_KEEP_ALIVE_MIN, alive_time );  		
  	}
    public void SetKeepHeartbeat(int heartbeat){
  
          SetKeyZahl(ServerConfig.PARAM_GRPC_HEARTBEAT_SEC, heartbeat );  		
    }
    
	/**
   * Skript, das vor dem Backup ausgeführt wird
   */
private static final String PRE_BACKUP_SCRIPT = "PRE_BACKUP_SCRIPT";
	public String GetPreBackupScript() {
        return GetKeyText(ServerConfig.PRE_BACKUP_SCRIPT);
    }
  /**
   * Skript, das nach dem Backup ausgeführt wird
   */
private static final String POST_BACKUP_SCRIPT = "POST_BACKUP_SCRIPT";
	public String GetPostBackupScript() {
        return GetKeyText(ServerConfig.POST_BACKUP_SCRIPT);
    }
	public boolean IsDebugOrdnerErzeugungProblem() {
		// The key is given inline, and only the exact text JA enables it.
		return JA.equals(GetKeyText("DEBUG_ORDNER_ERZEUGUNG"));
	}
	
	public boolean IsIgnoreStartMessage() {
		return JA.equals(GetKeyText(IGNORE_START_MESSAGE));
	}
	

	/**
	 * INSTALLATION_TYPE holds TYPE_CLIENT or TYPE_SERVER as written by SetClientInstallationType.
	 * TYPE_WTS_CLIENT_ONLY is a separate key holding JA or NEIN.
	 */
	public static final String INSTALLATION_TYPE = "INSTALLATION_TYPE";
	public static final String TYPE_CLIENT = "CLIENT";
	/** TYPE_SERVER ist Komplettserversystem */
	public static final String TYPE_SERVER = "SERVER";
	public static final String TYPE_WTS_CLIENT_ONLY = "WTS_CLIENT_ONLY";
    public static final String BROKER_NETWORK_PORT = "BROKER_NETWORK_PORT";
    public static final String BROKER_NETWORK_HOST = "BROKER_NETWORK_HOST";
    public static final String CAMT053_COMMENT_FIELD = "CAMT053_COMMENT_FIELD";
    public static final String CAMT052_COMMENT_FIELD = "CAMT052_COMMENT_FIELD";

    
}
