/*
 * Typed access to the PersonAbgleich service settings in a ServerConfig, following the same
 * pattern as the mail settings. Getters fall back to DEFAULT_ constants when IsKey reports a key
 * absent, chaining setters write through the wrapped config, and Store() delegates to it. It also
 * holds an export directory and an import directory, and derives two file paths from the import
 * directory by appending fixed file names.
 */
package de.zenlatro.config.database;

public class PersonAbgleichConfig
  {
  public static final String PERSONABGLEICH_SERVICE_SERVICE = "PERSONABGLEICH_SERVICE_SERVICE";
  public static final String PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_HOST = "PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_HOST";
  public static final String PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_PORT = "PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_PORT";
  public static final String PERSONABGLEICH_SERVICE_RECONNECTION_TIME = "PERSONABGLEICH_SERVICE_RECONNECTION_TIME";
  public static final String PERSONABGLEICH_SERVICE_WAIT_TIME = "PERSONABGLEICH_SERVICE_WAIT_TIME";
  /**
   * The two path keys are private, so other code reaches them only through the path getters and
   * setters below.
   */
  private static final String PERSONABGLEICH_SERVICE_PRONOTAR_EXPORT_PATH = "PERSONABGLEICH_SERVICE_PRONOTAR_EXPORT_PATH";
  private static final String PERSONABGLEICH_SERVICE_PRONOTAR_IMPORT_PATH = "PERSONABGLEICH_SERVICE_PRONOTAR_IMPORT_PATH";

  public static final String DEFAULT_SERVER_HOST = "localhost";
  public static final int DEFAULT_SERVER_PORT = 5100;
  /**
   * 30 minutes, which GetWaitTimeMillisec turns into 1800000 ms.
   */
  public static final int DEFAULT_WAIT_TIME_MINUTEN = 30;
  public static final int DEFAULT_RECONNECTION_TIME_MINUTEN = 1;

  ServerConfig m_server_config = null;
  private PersonAbgleichConfig(ServerConfig config)
    {
    m_server_config = config;
    }
  public static PersonAbgleichConfig GetConfig()
    {
    return new PersonAbgleichConfig(ServerConfig.GetConfig());
    }

  public static PersonAbgleichConfig GetConfig(ServerConfig config)
    {
    return new PersonAbgleichConfig(config);
    }

  public String GetPronotarExportPath()
    {
    // Plain read, with no IsKey check and no default.
    return m_server_config.GetKeyText(PERSONABGLEICH_SERVICE_PRONOTAR_EXPORT_PATH);
    }
  /**
   * Unlike the other setters, the path setters return void and cannot be chained.
   */
  public void SetPronotarExportPath(String path)
    {
    m_server_config.SetKeyText(PERSONABGLEICH_SERVICE_PRONOTAR_EXPORT_PATH, path);
    }

  public String GetPronotarImportPath()
    {
    return m_server_config.GetKeyText(PERSONABGLEICH_SERVICE_PRONOTAR_IMPORT_PATH);
    }

  public void SetPronotarImportPath(String path)
    {
    m_server_config.SetKeyText(PERSONABGLEICH_SERVICE_PRONOTAR_IMPORT_PATH, path);
    }

  public String GetPronotarImportFile()
    {
    // Joins with a literal "/": an import path of /data/in gives /data/in/von_pronotar.xml, and a
    // path that already ends in "/" yields a doubled separator.
    return GetPronotarImportPath() + "/" + "von_pronotar.xml";
    }

  public String GetPronotarImportFileIntern()
    {
    // Uses the same directory with _intern appended to the file name, so both files sit side by
    // side.
    return GetPronotarImportPath() + "/" + "von_pronotar.xml_intern";
    }


  public boolean IsPersonabgleichService()
    {
    // Read without IsKey; for an absent key the result depends on ServerConfig.IsJa.
    return ServerConfig.IsJa(m_server_config.GetKeyText(PERSONABGLEICH_SERVICE_SERVICE));
    }

  public int GetRemoteServerPort()
    {
    if(m_server_config.IsKey(PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_PORT))
      {
      return m_server_config.GetKeyInt(PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_PORT);
      }
    return DEFAULT_SERVER_PORT;
    }

  public String GetRemoteServerHost()
    {
    if(m_server_config.IsKey(PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_HOST))
      {
      return m_server_config.GetKeyText(PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_HOST);
      }
    return DEFAULT_SERVER_HOST;
    }

  public int GetReconnectionTimeMillisec()
    {
    // Uses int arithmetic: 1 minute gives 60000 ms, and minute values above 35791 exceed the int
    // range.
    return GetReconnectionTimeMinuten()*60*1000;
    }

  public int GetWaitTimeMillisec()
    {
    return GetWaitTimeMinuten()*60*1000;
    }

  public int GetReconnectionTimeMinuten()
    {
    if(m_server_config.IsKey(PERSONABGLEICH_SERVICE_RECONNECTION_TIME))
      {
      return m_server_config.GetKeyInt(PERSONABGLEICH_SERVICE_RECONNECTION_TIME);
      }

    return DEFAULT_RECONNECTION_TIME_MINUTEN;
    }

  public int GetWaitTimeMinuten()
    {
    if(m_server_config.IsKey(PERSONABGLEICH_SERVICE_WAIT_TIME))
      {
      return m_server_config.GetKeyInt(PERSONABGLEICH_SERVICE_WAIT_TIME);
      }

    return DEFAULT_WAIT_TIME_MINUTEN;
    }

  public PersonAbgleichConfig SetService(boolean is_service)
    {
    // Stored as text via JaNein, matching the IsJa check in IsPersonabgleichService.
    m_server_config.SetKeyText(PERSONABGLEICH_SERVICE_SERVICE, ServerConfig.JaNein(is_service));
    return this;
    }

  public PersonAbgleichConfig SetRemoteServerPort(int port)
    {
    m_server_config.SetKeyZahl(PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_PORT, port);
    return this;
    }

  public PersonAbgleichConfig SetRemoteServerHost(String host)
    {
    m_server_config.SetKeyText(PERSONABGLEICH_SERVICE_ZENLATRO_SERVER_HOST, host);
    return this;
    }

  public PersonAbgleichConfig SetReconnectionTimeMinuten(int minutes)
    {
    m_server_config.SetKeyZahl(PERSONABGLEICH_SERVICE_RECONNECTION_TIME, minutes);
    return this;
    }

  public PersonAbgleichConfig SetWaitTimeMinuten(int minutes)
    {
    m_server_config.SetKeyZahl(PERSONABGLEICH_SERVICE_WAIT_TIME, minutes);
    return this;
    }

  public boolean Store()
    {
    // Returns the wrapped config's Store result.
    return m_server_config.Store();
    }
  }
