/*
 * Central static registry for the application's directories, platform checks and XML property
 * files. Directory getters build paths from a common work directory and create folders on demand.
 * That directory comes from the ServerConfig key ZENLATRO_WORKDIR or else from a folder under the
 * resolved home directory. Most getters cache their result in static fields, so any Set* call must
 * come before the first matching Get* to take effect. Property files are read and written while
 * holding the m_sync_object monitor and an exclusive FileLock. An overlapping lock held within
 * this JVM is retried after a sleep, and every locked write goes through SaveAlphabetic, which
 * emits the entries sorted by key.
 */
package de.zenlatro.config.local;

import de.zenlatro.config.database.ServerConfig;
import de.zenlatro.config.file.BasicFileHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class Config {
	static {
		// Runs once when the class loads. It makes array and collection sorting use the legacy
		// merge sort, and it sets the default locale for the whole JVM, so locale-sensitive
		// formatting such as GetMaxMemoryInMB uses German grouping. It then takes the install
		// directory from the process working directory. This works only because m_install_dir has
		// no initializer where it is declared; giving it one would overwrite the value set here.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Locale.setDefault(Locale.GERMANY);
		m_install_dir = System.getProperty("user.dir");
	}

	public static final String ZENLATRO_LAUNCH_CONFIG_XML = "zenlatro_launch_config.xml";

	public static final String BROKER_LAUNCH_CONFIG_XML = "broker_launch_config.xml";

	public static final String TEXT_LUX_CFG = "luxclient.xml";
	
	public static final String TEXT_LUX_BAK = "luxclient.bak";

	private final static int INT_ZENLATRO_MAXUSER = 100;

	private final static int INT_ZENLATRO_VERSION = 5050;

	private final static int INT_ZENLATRO_BUILD = 71;
					
	private final static String STRING_ZENLATRO_VERSION_DATUM = "21.11.2026";

	public final static String STRING_ZENLATRO_VERSION_ABLAUF_DATUM = "21.11.2027";

	/**
	 * The SLASH_ constants carry leading (and sometimes trailing) slashes and are usually joined
	 * with an extra "/", so raw results can hold "//". Paths that pass through MakeDir come back
	 * normalized by File; paths that are concatenated and returned directly keep the doubled
	 * slash.
	 */
	private final static String SLASH_TEMPDIR = "/temp/";

	private final static String SLASH_LUXSUPPORTDIR = "/support/";

	private final static String SLASH_LUXWORKDIR = "/luxwork/";

	private final static String SLASH_TEMP_PRINT_DIR = "/temp_print/";
	
	private final static String SLASH_TEMP_DRAG_DIR = "/temp_drag/";

	private final static String SLASH_TEMP_PDF_DIR = "/temp_pdf/";

	private final static String SLASH_LUXCONFIG_DIR = "/config/";

	private final static String SLASH_MAILCONFIG_DIR = "/configmail/";

	private final static String SLASH_SPELL_DIR = "/configspell/";

	private final static String SLASH_LUXDEMO_DIR = "/demo/";

	private final static String SLASH_PROTOKOLL_DIR = "/protokoll/";

	private final static String SLASH_POST_PREVIEW_DIR = "/post_preview";
	
	private final static String SLASH_SERVICE_PREVIEW_TEMPDIR = "/service_preview_temp/";

	private final static String SLASH_DOC_PREVIEW_DIR = "/doc_preview";

	private final static String SLASH_MAIL_PREVIEW_DIR = "/mail_preview";

	private final static String SLASH_SERVICE_DOCCONVERT_TEMPDIR = "/service_docconvert_temp/";

	private final static String SLASH_PREVIEWJOB_DIR = "/preview_job";

	private final static String SLASH_PRINTSERVICE_TEMPDIR = "/printservice_temp";
	
	private final static String SLASH_MAILSERVICE_TEMPDIR = "/mailservice_temp";
	
	private final static String SLASH_CALDAVSERVICE_TEMPDIR = "/caldavservice_temp";
	
	private final static String SLASH_BEASERVICE_TEMPDIR = "/beaservice_temp";
	
	private final static String SLASH_CONNECTSERVICE_TEMPDIR = "/connectservice_temp";
	private final static String SLASH_LOCAL_BEASERVICE_TEMPDIR = "/beaservice_local_temp";
	
	private final static String SLASH_APPSERVICE_TEMPDIR = "/appservice_temp";
	
	private final static String SLASH_MAILVIEWER_TEMPDIR = "/mailviewer_temp";

	private final static String SLASH_KANZLEI_TEMP_DIR = "/kanzlei_temp";
			
	protected final static String SLASH_POST_PRINT_DIR = "/print/";

	protected final static String SLASH_PRINT_JOB_LIST_DIR = "/print_job_list"; 
	
	private final static String KEY_ZENLATRO_WORKDIR = "ZENLATRO_WORKDIR";
	
	public final static String LOG4J_PROPERTIES = "properties/log4j.properties";
		
	public static final String KEY_MAIL_HTML_ENGINE = "MAIL_HTML_ENGINE";

	public static final String PARAM_CHROMIUM = "CHROMIUM";

	public static final String PARAM_WEBKIT = "WEBKIT";
	
	public static final String PARAM_PLAIN = "PLAIN";
		
	public static final String TEXT_JA = "JA";

	public static final String TEXT_NEIN = "NEIN";

	public static final String TAG_JA = "JA";

	public static final String TAG_NEIN = "NEIN";

	public static final String WINDOWS = "windows";

	public static final String UNIX = "unix";

	public static final String MAC = "mac";

	public static final String APP_DIR = "/app";

	public static final String IMPORT_APP_DIR = APP_DIR + "/import";

	public static final String FONT_SUBDIR = "/font/";
	
	public static final String CERT_SUBDIR = "/cert/";	

	public final static String PROP_OS_PT_NAME = "os.name";

	private final static String PROP_WINDOWS = "Windows";
	
	private final static String PROP_WINDOWS_VISTA = "Windows Vista";

	private final static String PROP_LINUX = "Linux";
		private final static String PROP_ZENLATRO_HOME = "ZENLATRO_HOME";
	
	private final static String PROP_ZENLATRO_REL_HOME = "ZENLATRO_REL_HOME";

	private final static String PROP_MAC_OS = "Mac OS";

	private final static String PROP_SOLARIS = "Solaris";

	private final static String PROP_FREE_BSD = "FreeBSD";

	/**
	 * Set in the static initializer from user.dir and replaceable through SetInstallDir.
	 * GetInstallDir maps null to "".
	 */
	private static String m_install_dir;

	/**
	 * Lazily filled by GetTempDir. SetTempDir overwrites it, which is how the service setups
	 * redirect the temp directory.
	 */
	private static String m_temp_dir = null;

	/**
	 * Resolved home directory, cached by GetHomeDir. While it is null, the next GetHomeDir call
	 * resolves it again.
	 */
	private static String m_user_dir = null;

	/**
	 * Defaults to the common work directory on the first GetWorkDir call unless SetWorkDir ran
	 * earlier.
	 */
	private static String m_work_dir = null;

	private static String m_computer_name = null;

	private static String m_post_preview_dir = null;

	private static String m_doc_preview_dir = null;

	private static String m_mail_preview_dir = null;
	
	/**
	 * Monitor that serializes every property-file read and write in this JVM. It is reentrant, so
	 * SetConfigProp can hold it while calling SaveConfigProp, which locks it again.
	 */
	private final static String m_sync_object = "sync";

	/**
	 * Sentinel returned by TryGetConfigProp and TrySaveConfigProp when the file lock is already
	 * held within this JVM. It is compared with equals to tell "retry" apart from a real result or
	 * null.
	 */
	private final static String TRY_LOCK_FAILED = "<try_lock_failed>";
	
	/**
	 * An empty string means "not yet resolved". GetCommonWorkDir tests isBlank, so a blank value
	 * is looked up again on every call.
	 */
	private static String s_common_work_dir = "";

	/**
	 * File form of the common work directory. It stays null until GetCommonWorkDir resolves the
	 * path, and MakeDir uses it to decide whether a new folder lies inside the work area.
	 */
	private static File s_common_work_dir_file = null;

	public static void CheckWorkDir() {
		File work_dir = new File(Config.GetWorkDir());
		if (!work_dir.exists()) {
			work_dir.mkdirs();
		}
	}

	/**
	 * Empties a property file. The entries it loads are thrown away by clear, so a failed read
	 * only prints a trace. If the file is missing, the FileOutputStream creates it, and the result
	 * is an existing file with no entries. This path uses storeToXML without a FileLock, unlike
	 * SetConfigProp.
	 */
	public static void ClearConfigProp(String configfile) {
		synchronized (m_sync_object) {
			Properties prop = new Properties();
			try (FileInputStream input_config_stream = new FileInputStream(configfile)) {
				prop.loadFromXML(input_config_stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			prop.clear();
			try (FileOutputStream config_stream = new FileOutputStream(configfile)) {
				prop.storeToXML(config_stream,
						"Zenlatro 2.0 - " + (new File(configfile)).getName().replace(".xml", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int GetBuildNummer() {
		return INT_ZENLATRO_BUILD;
	}

	public static void ClearPreviewDir() {
		// Clears the document, post and mail preview folders through their getters, so any
		// appendix set with the matching Set*PreviewDir call is used.
		BasicFileHelper.ClearDir(GetDocPreviewDir());
		BasicFileHelper.ClearDir(GetPostPreviewDir());
		BasicFileHelper.ClearDir(GetMailPreviewDir());
	}
	
	public static void ClearTempDir() {		
		BasicFileHelper.ClearDir(GetTempDir());		
	}	

	public static String GetZenlatroFontDir() {
		// Joins with an extra slash and then collapses "//". For example, install "/opt/x" gives
		// "/opt/x//font/" and then "/opt/x/font/".
		return (GetInstallDir() + "/" + Config.FONT_SUBDIR).replace("//", "/");
	}

	public static String GetAppDir() {
		return GetInstallDir() + APP_DIR;
	}

	public static String GetCertDir() {
		// With a file named "isdocker" in the working directory, the path is fixed under /app and
		// is not collapsed. It yields "/app/config//cert/".
		if (IsDocker()) {
			return "/app/" + GetDockerConfigPath() + CERT_SUBDIR;
		}
		return (GetInstallDir() + CERT_SUBDIR).replace("//", "/");
	}

	public static String GetConfigDir() {
		return Config.GetWorkDir() + "/" + SLASH_LUXCONFIG_DIR;
	}

	public static String GetSpellDir() {
		String spell_dir = Config.GetWorkDir() + "/" + SLASH_SPELL_DIR;
		MakeDir(spell_dir);
		return spell_dir;
	}

	public static String GetMailDir() {
		String mail_dir = Config.GetWorkDir() + "/" + SLASH_MAILCONFIG_DIR;
		MakeDir(mail_dir);
		return mail_dir;
	}

	public static String GetDemoDir() {
		return Config.GetWorkDir() + "/" + SLASH_LUXDEMO_DIR;
	}

	/**
	 * The directory is cached on first use, but MakeDir runs on every call so the folder is
	 * recreated if it was removed after caching.
	 */
	public static String GetDocPreviewDir() {
		if (m_doc_preview_dir == null) {
			m_doc_preview_dir = MakeDir(GetCommonWorkDir() + SLASH_DOC_PREVIEW_DIR);
		}
		MakeDir(m_doc_preview_dir);
		return m_doc_preview_dir;
	}
	
	public static String GetMailPreviewDir() {
		if (m_mail_preview_dir == null) {
			// Unlike the document and post variants, later calls return the cached path without
			// checking that the folder still exists.
			m_mail_preview_dir = MakeDir(GetCommonWorkDir() + SLASH_MAIL_PREVIEW_DIR);
		}
		return m_mail_preview_dir;
	}
	
	public static void SetDocPreviewDir(String appendix) {
		// The appendix is glued directly onto "/doc_preview", so a caller wanting a subfolder must
		// pass its own leading slash. The new path is created and replaces the cached one.
		m_doc_preview_dir = MakeDir(GetCommonWorkDir() + SLASH_DOC_PREVIEW_DIR + appendix);
		LogHelper.Log("doc_preview_dir is set to: " + m_doc_preview_dir);
	}
	
	public static void SetMailPreviewDir(String appendix) {
		m_mail_preview_dir = MakeDir(GetCommonWorkDir() + SLASH_MAIL_PREVIEW_DIR + appendix);		
		LogHelper.Log("mail_preview_dir is set to: " + m_mail_preview_dir);
	}

	public static String GetDocServiceTempDir() {
		return MakeDir(GetCommonWorkDir() + SLASH_SERVICE_DOCCONVERT_TEMPDIR);
	}

	public static String GetHomeDir() {
		// Resolution order lives in ReadConfigHomeDir. SetHomeDir bypasses it, and setting null
		// there triggers a fresh resolution on the next call.
		if (m_user_dir == null) {
			m_user_dir = ReadConfigHomeDir();
			LogHelper.Log("homedir is : " + m_user_dir);
		}

		if (m_user_dir != null) {
			return m_user_dir;
		}
		return "";
	}

	public static String GetImportAppDir() {
		return GetInstallDir() + IMPORT_APP_DIR;
	}

	public static String GetInstallDir() {
		if (m_install_dir != null) {
			return m_install_dir;
		}
		return "";
	}

	public static String GetPreviewServiceTempDir() {
		return MakeDir(GetCommonWorkDir() + SLASH_SERVICE_PREVIEW_TEMPDIR);
	}

	public static String GetProtokollDir() {
		// Example: common work dir "/w" and program name "Mail Service" build
		// "/w//protokoll/mail_service/". The replacements then give "/w/protokoll/mail_service/".
		// With no program name, the per-program subfolder is left out.
		String protokoll_dir = Config.GetCommonWorkDir() + "/" + SLASH_PROTOKOLL_DIR;
		String programm_name = GetProgramName().toLowerCase().replace(" ", "_");
		if (!programm_name.isEmpty()) {
			protokoll_dir += programm_name + "/";
		}
		MakeDir(protokoll_dir);
		// MakeDir's normalized result is ignored here. The returned string is instead cleaned by
		// replacing "///" first and then "//".
		return protokoll_dir.replace("///", "/").replace("//", "/");
	}

	public static String GetSupportDir() {
		return Config.GetWorkDir() + "/" + SLASH_LUXSUPPORTDIR;
	}

	public static String GetTempDir() {
		if (m_temp_dir != null) {
			return m_temp_dir;
		}
		// Built once from the work directory, for example "/w//temp/". The unnormalized string is
		// cached, and the MakeDir call only ensures the folder exists.
		m_temp_dir = Config.GetWorkDir() + "/" + SLASH_TEMPDIR;
		LogHelper.Log("tempdir is: " + m_temp_dir);
		MakeDir(m_temp_dir);
		LogHelper.Log("installdir is: " + GetInstallDir());
		return m_temp_dir;
	}

	public static String GetTempPrintDir() {
		// Appends to the cached temp directory, which may be a service-specific one set by
		// SetTempDir. For example, "/w//temp/" gives "/w//temp//temp_print/".
		String print_dir = Config.GetTempDir() + SLASH_TEMP_PRINT_DIR;
		MakeDir(print_dir);
		return print_dir;
	}
	
	public static String GetTempDragDir() {
		String drag_dir = Config.GetTempDir() + SLASH_TEMP_DRAG_DIR;
		MakeDir(drag_dir);
		return drag_dir;
	}
	
	public static String GetTempPdfDir() {
		String pdf_dir = Config.GetTempDir() + SLASH_TEMP_PDF_DIR;
		MakeDir(pdf_dir);
		return pdf_dir;
	}

	/**
	 * Defaults to the common work directory. It ensures the folder exists on every call, even when
	 * SetWorkDir supplied the path.
	 */
	public static String GetWorkDir() {
		if (m_work_dir == null) {
			m_work_dir = Config.GetCommonWorkDir();
			LogHelper.Log("workdir is : " + m_work_dir);
		}
		BasicFileHelper.MakeDir(m_work_dir);
		return m_work_dir;
	}

	public static String GetVorlagenExportDir() {
		String work_dir = Config.GetWorkDir() + "/vorlagen";
		MakeDir(work_dir);
		return work_dir;
	}

	public static String GetKanzleiWorkDir() {
		return GetLuxWorkDir();
	}

	public static String GetLuxWorkDir() {
		// Example: home "/home/u" gives MakeDir("/home/u/luxwork/"), which returns the absolute
		// path "/home/u/luxwork" without the trailing slash.
		return MakeDir(GetHomeDir() + SLASH_LUXWORKDIR);
	}

	public static String GetCommonWorkDir() {

		// Resolved once. The ServerConfig key ZENLATRO_WORKDIR wins, and when it is absent or
		// empty the folder under the home directory is used. Outside Windows the folder receives
		// open permissions so that several service processes can share it.
		if (s_common_work_dir.isBlank()) {
			ServerConfig config = ServerConfig.GetConfig();
			if (config.IsKey(KEY_ZENLATRO_WORKDIR)) {
				s_common_work_dir = config.GetKeyText(KEY_ZENLATRO_WORKDIR);
			}
			if (s_common_work_dir.isEmpty()) {
				// The fallback calls MakeDir before s_common_work_dir_file has been assigned
				// below, so that creation does not take the permission branch in MakeDir.
				s_common_work_dir = GetKanzleiWorkDir();
			}
			s_common_work_dir_file = new File(s_common_work_dir);
			BasicFileHelper.MakeDir(s_common_work_dir_file);

			if (!IsWindows()) {
				BasicFileHelper.SetAllPermissions(s_common_work_dir_file);
			}
		}		
		return s_common_work_dir;
	}

	public static String GetPostPreviewDir() {
		if (m_post_preview_dir == null) {
			// Same caching and recreate-on-call pattern as GetDocPreviewDir.
			m_post_preview_dir = MakeDir(GetCommonWorkDir() + SLASH_POST_PREVIEW_DIR);
		}		
		MakeDir(m_post_preview_dir);
		return m_post_preview_dir;
	}
	
	public static void SetPostPreviewDir(String appendix) {		
		m_post_preview_dir = MakeDir(GetCommonWorkDir() + SLASH_POST_PREVIEW_DIR + appendix);
		LogHelper.Log("post_preview_dir is set to: " + m_post_preview_dir);
	}

	public static String GetPreviewJobDir() {
		return MakeDir(Config.GetCommonWorkDir() + SLASH_PREVIEWJOB_DIR);
	}

	

	protected static final String ECONSULT_TIMEOUT_XML = "/econsult_timeout.xml";

	public static File GetEconsultTimeoutFile() {
		// Resolved against the current install directory, and the file is not checked for
		// existence.
		return new File(Config.GetInstallDir() + ECONSULT_TIMEOUT_XML);
	}

	public static String GetVersionDatum() {
		return STRING_ZENLATRO_VERSION_DATUM;
	}

	public static int GetVersion() {
		return INT_ZENLATRO_VERSION;
	}

	public static long GetUsedMemory() {
		// Heap in use right now: the size the heap currently has allocated minus its free part. It
		// says nothing about the maximum heap.
		Runtime runtime = Runtime.getRuntime();
		long allocatedMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();
		return (allocatedMemory - freeMemory);
	}

	public static String GetProgramName() {
		// Read from a system property rather than a field, so SetProgramName takes effect
		// JVM-wide. Missing gives "", which GetProtokollDir treats as "no subfolder".
		String name = System.getProperty("program.name");
		if (name != null) {
			return name;
		}
		return "";
	}

	public static String GetPlattform() {
		// Checks run in order Windows, Mac, Linux. Any other system returns the raw os.name, for
		// example "FreeBSD" or "SunOS".
		if (IsWindows()) {
			return WINDOWS;
		} else if (IsMac()) {
			return MAC;
		} else if (IsLinux()) {
			return UNIX;
		}
		return System.getProperty("os.name");
	}
	
	public static String GetOsName() {
		return System.getProperty("os.name");
	}
	
	public static String GetOsNameAndVersion() {
		return String.format("%s %s", GetOsName(), GetOsVersion());
	}

	public static String GetOsVersion() {
		return System.getProperty("os.version");
	}

	public static String GetJavaVersion() {
		// When the sun.arch.data.model property is absent or not "64", the label falls back to 32
		// Bit.
		String bit = " - 32 Bit";
		if (Config.Is64Bit()) {
			bit = " - 64 Bit";
		}
		return System.getProperty("java.version") + bit;
	}

	public static int GetKeyInt(final String file, final String key) {
		// Any failure gives 0: a missing file, a missing key (which yields "") or non-numeric
		// text. A stored "0" cannot be told apart from these.
		try {
			String text = GetKeyText(file, key);
			return Integer.parseInt(text);
		} catch (Exception e) {
			return 0;
		}
	}

	public static HashMap<String, String> GetKeyMap(Properties p) {
		HashMap<String, String> new_map = new HashMap<>();
		// Entries with an empty key or empty value are dropped. SaveAlphabetic relies on this, so
		// saving a blank value removes the key from the file.
		for (Iterator<Object> it = p.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			String inhalt = p.getProperty(key);
			if (!key.isEmpty() && !inhalt.isEmpty()) {
				new_map.put(key, inhalt);
			}
		}
		return new_map;
	}

	public static HashMap<String, String> GetKeyMap(String config_file_name) {
		try {
			// Returns an empty map when the file is missing or cannot be parsed. Parse errors are
			// logged, not thrown.
			if (new File(config_file_name).exists()) {
				Properties prop = new Properties();
				prop.loadFromXML(new FileInputStream(config_file_name));
				return GetKeyMap(prop);
			}
		} catch (Exception e) {
			LogHelper.Error1("Config.GetKeyMap '" + config_file_name + "' ", e);
		}

		return new HashMap<>();
	}

	public static String GetKeyText(final String file, final String key) {
		return GetConfigProp(file, key);		
	}

	public static long GetKeyZahl(String file, String key) {
		// Same rules as GetKeyInt but parsed as long, so values beyond the int range work. Failure
		// gives 0.
		try {
			String text = GetKeyText(file, key);
			return Long.parseLong(text);
		} catch (Exception e) {
			return 0;
		}
	}

	public static long GetMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	public static String GetMaxMemoryInMB() {
		// Integer division truncates. For example, 4294967296 bytes gives 4096 MB, formatted as
		// "4.096" under the German default locale set at class load.
		long memory_in_byte = Config.GetMaxMemory();
		NumberFormat format = NumberFormat.getInstance();
		return format.format(memory_in_byte / 1024 / 1024);
	}

	public static int GetMaxUser() {
		return INT_ZENLATRO_MAXUSER;
	}

	public static File GetOfficeXmlFile() {
		return new File(Config.GetOfficeXmlPath());
	}

	public static String GetOfficeXmlPath() {
		// Uses the live user.dir property rather than GetInstallDir, so the two can differ after
		// SetInstallDir.
		return System.getProperty("user.dir") + "/office.xml";
	}

	public static long GetFreeMemory() {
		// Memory still obtainable: the free part of the current heap plus the room the heap may
		// still grow. For example, max 1000, total 400 and free 100 give 100 + 600 = 700.
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		long allocatedMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();
		return (freeMemory + (maxMemory - allocatedMemory));
	}

	public static String GetComputerName() {
		if (m_computer_name != null) {
			return m_computer_name;
		}
		// The fallback is assigned before the lookup, so a failing lookup leaves "Unbekannt"
		// cached for the life of the JVM.
		m_computer_name = "Unbekannt";
		try {
			m_computer_name = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
		}
		return m_computer_name;
	}

	public static Properties GetConfigProp(final File config_file, int wait_time, int repeat) {
		// A missing file yields an empty Properties, not null. Null is kept for "exists but
		// unreadable", which callers such as SetConfigProp use to refuse writing.
		if (!config_file.exists()) {
			LogHelper.LogError(String.format("Das Configfile %s existiert nicht.", config_file.getName()));
			return new Properties();
		}
		// Each attempt takes the file lock. Only the lock-overlap sentinel is retried; any other
		// failure returns null at once. With 250 ms and 4 attempts the worst case is about one
		// second of sleeping. A repeat of 0 or less returns null without trying.
		for (int versuch = 0; versuch < repeat; versuch++) {
			Object value = TryGetConfigProp(config_file);
			if (value instanceof Properties) {
				return (Properties) value;
			}
			if (!TRY_LOCK_FAILED.equals(value)) {
				return null;
			}
			Sleep(wait_time);
		}

		LogHelper.LogError(String.format("Thread: %s, Configfile: %s (wait:%s msek, repeat:%s) konnte nicht gelesen werden.", Thread.currentThread().getName(), config_file.getName(), wait_time, repeat));
		return null;
	}

	public static HashMap<String, String> GetConfigProp(String config_file) {
		HashMap<String, String> prop_map = new HashMap<>();
		if (!new File(config_file).exists()) {
			LogHelper.Log1(String.format("Config.GetConfigProp(file) : das File %s existiert nicht.", config_file));
			return prop_map;
		}
		// This map variant takes only the monitor, not a FileLock. Load errors are logged and the
		// map is returned, possibly empty.
		synchronized (m_sync_object) {
			Properties property = new Properties();
			try {
				FileInputStream input_config_stream = new FileInputStream(config_file);
				property.loadFromXML(input_config_stream);
				for (Iterator<Object> it = property.keySet().iterator(); it.hasNext();) {
					String key = (String) it.next();
					prop_map.put(key, property.getProperty(key));
				}
			} catch (Exception e) {
				LogHelper.Error(e);
			}
		}
		return prop_map;
	}

	public static String GetConfigProp(String config_file_name, String key) {		
		// Default retry policy for single-key reads: 4 attempts, 250 ms apart.
		return GetConfigProp(config_file_name, key, 250, 4);
	}

	public static String GetConfigProp(String config_file_name, String key, int wait_time, int repeat) {
		File config_file = new File(config_file_name);
		if (!config_file.exists()) {
			LogHelper.Log1(String.format("Config.GetConfigProp(%s) : das File %s existiert nicht.", key, config_file));
			return "";
		}
		// Missing file, missing key and unreadable file all give "". The found value is trimmed,
		// so surrounding whitespace stored in the file is never returned.
		synchronized (m_sync_object) {
			Properties prop = GetConfigProp(config_file, wait_time, repeat);
			if (prop != null) {
				String value = prop.getProperty(key);
				if (value == null) {
					value = "";
				}
				return value.trim();
			}
			return "";
		}
	}

	public static void InitConfig() {
	}

	public static boolean Is64Bit() {
		// Relies on a HotSpot-style property. If the property is absent, the JVM is reported as
		// not 64-bit.
		return "64".equals(System.getProperty("sun.arch.data.model"));
	}

	public static boolean IsElCapitan() {
		// The macOS checks compare version prefixes. For example, "10.15.7" matches IsCatalina,
		// and IsBigSur accepts any version starting with "11".
		return (IsMac() && GetOsVersion().startsWith("10.11"));
	}

	public static boolean IsFile(final String config_file) {
		return new File(config_file).exists();
	}

	public static boolean IsFreeBSD() {
		String os = System.getProperty("os.name");
		return os.startsWith(PROP_FREE_BSD);
	}

	public static boolean IsLeopard() {
		return IsMac() && (GetOsVersion().startsWith("10.5") || GetOsVersion().startsWith("10.6"));
	}

	public static boolean IsLinux() {
		String os = System.getProperty("os.name");
		return os.startsWith(PROP_LINUX);
	}

	public static boolean IsLion() {
		return IsMac() && (GetOsVersion().startsWith("10.7"));
	}

	public static boolean IsMac() {
		String os = System.getProperty("os.name");
		return os.startsWith(PROP_MAC_OS);
	}

	public static boolean IsMaverick() {
		return IsMac() && (GetOsVersion().startsWith("10.9"));
	}

	public static boolean IsCatalina() {
		return IsMac() && (GetOsVersion().startsWith("10.15"));
	}

	public static boolean IsBigSur() {
		return IsMac() && (GetOsVersion().startsWith("11"));
	}

	public static boolean IsMountainLion() {
		return IsMac() && (GetOsVersion().startsWith("10.8"));
	}

	public static boolean IsSolaris() {
		String os = System.getProperty("os.name");
		return os.startsWith(PROP_SOLARIS);
	}

	public static boolean IsVista() {
		String os = System.getProperty("os.name");
		return os.startsWith(PROP_WINDOWS_VISTA);
	}

	public static boolean IsWindows() {
		// This is a prefix test, so Windows Vista and every other "Windows ..." name count as
		// Windows too.
		String os = System.getProperty("os.name");
		return os.startsWith(PROP_WINDOWS);
	}

	public static boolean IsYosemite() {
		return IsMac() && (GetOsVersion().startsWith("10.10"));
	}

	public static String JA_NEIN(boolean wahr) {
		if (wahr) {
			return TEXT_JA;
		}
		return TEXT_NEIN;
	}

	public static boolean JA_NEIN(String wahr) {
		// Case-sensitive exact match: "ja" and null both give false.
		return TEXT_JA.equals(wahr);
	}

	protected static String MakeDir(final String path) {
		File path_file = new File(path);
		// Only a folder created by this call is logged and, when it lies inside the common work
		// directory outside Windows, opened up with full permissions. Existing folders are left
		// untouched. The absolute path is returned whether or not mkdirs succeeded.
		if (!path_file.exists()) {
			path_file.mkdirs();
			if (BasicFileHelper.IsImVerzeichnis(path_file, s_common_work_dir_file)) {
				if (!IsWindows()) {
					BasicFileHelper.SetAllPermissions(path_file);
				}
			}
			LogHelper.Log("'"+path_file+"' erstellt");
		}
		return path_file.getAbsolutePath();
	}

	private static String ReadConfigHomeDir() {
		// Fallback chain: server configuration, then a pointer file in the user's home, then the
		// plain user.home property. Each step signals "not found" with "".
		String home_dir = ReadHomeDirFromLuxServerXml();
		if (home_dir.isEmpty()) {
			home_dir = ReadHomeDirFromUserDir();
		}
		if (home_dir.isEmpty()) {
			home_dir = System.getProperty("user.home");
		}
		return home_dir;
	}

	public static String ReadHomeDirFromLuxServerXml() {
		try {
			// The absolute key is tried before the relative one. A relative value is made
			// canonical against the process working directory and accepted only if that path
			// exists.
			String home_dir = ServerConfig.GetConfig().GetKeyText(PROP_ZENLATRO_HOME);
			if (home_dir.isEmpty()) {
				home_dir = ServerConfig.GetConfig().GetKeyText(PROP_ZENLATRO_REL_HOME);
			}
			if (home_dir.isEmpty()) {
				return "";
			}
			home_dir = Paths.get(home_dir).normalize().toFile().getCanonicalPath();
			if (BasicFileHelper.Exists(home_dir)) {
				LogHelper.Log(String.format("Zenlatro home is: '%s'", home_dir));
				return home_dir;
			} else {
				LogHelper.Log(String.format("Zenlatro home doesnt exist: '%s'", home_dir));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String ReadHomeDirFromUserDir() {
		String user_dir = System.getProperty("user.home");
		// The pointer file's first line names the home folder. An empty line, a path that does not
		// exist or a read error each yield "".
		File config_home_file = new File(user_dir + "/config_zenlatro_home");
		if (config_home_file.exists()) {
			try {
				String config_home_dir = BasicFileHelper.ReadFirstLine(config_home_file.getAbsolutePath());
				if (config_home_dir.isEmpty()) {
					LogHelper.Log("load configfile for homedir: config_home_dir is empty");
					return "";
				}
				File config_home_dir_file = new File(config_home_dir);
				if (config_home_dir_file.exists()) {
					String home_dir = config_home_dir_file.getAbsolutePath();
					LogHelper.Log(String.format("Zenlatro home is: '%s'", home_dir));
					return home_dir;
				} else {
					LogHelper.Log(String.format("load configfile for homedir: '%s does not exits'", config_home_dir_file.getAbsolutePath()));
				}
			} catch (IOException e) {
				LogHelper.LogError("load configfile for homedir:");
				LogHelper.LogError(e.getLocalizedMessage());
				return "";
			}
		}
		return "";
	}

	public static boolean ReadParams(final Map<String, String> keyMap, String configfile) {
		synchronized (m_sync_object) {
			boolean is_configfile = false;
			try {
				// keyMap is cleared only when the file exists, so a missing file leaves the
				// caller's map untouched. A load failure leaves it empty. The result is true only
				// if at least one entry with a non-empty key and value was copied.
				if (new File(configfile).exists()) {
					keyMap.clear();
					Properties prop = new Properties();
					prop.loadFromXML(new FileInputStream(configfile));
					for (Iterator<Object> it = prop.keySet().iterator(); it.hasNext();) {
						String key = it.next().toString();
						String inhalt = prop.getProperty(key);
						if (!key.isEmpty() && !inhalt.isEmpty()) {
							is_configfile = true;
							keyMap.put(key, inhalt);
						}
					}
				}
			} catch (Exception e) {
				is_configfile = false;
			}
			return is_configfile;
		}
	}

	public static void RemoveConfigProp(String configfile, String key) {
		synchronized (m_sync_object) {
			Properties prop = new Properties();
			try (FileInputStream input_config_stream = new FileInputStream(configfile)) {
				prop.loadFromXML(input_config_stream);
			} catch (Exception e) {
				e.printStackTrace();
				return;   // nicht gelesene Einträge würden sonst überschrieben
			}
			// Removing a key that is absent is a no-op, but the file is still rewritten. The
			// rewrite uses storeToXML rather than SaveAlphabetic, and no FileLock is taken.
			prop.remove(key);
			try (FileOutputStream config_stream = new FileOutputStream(configfile)) {
				prop.storeToXML(config_stream,
						"Zenlatro 2.0 - " + (new File(configfile)).getName().replace(".xml", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean SaveConfigProp(Properties prop, final File config_file, int wait_time, int repeat) {
		synchronized (m_sync_object) {
			// The loop runs repeat + 1 times. For example, repeat 4 means up to 5 attempts with a
			// wait after each lock overlap. A Boolean from the attempt is final, and any other
			// non-sentinel result counts as failure.
			for (int versuch = 0; versuch <= repeat; versuch++) {
				Object value = TrySaveConfigProp(prop, config_file);
				if (value instanceof Boolean) {
					return (Boolean) value;
				}
				if (!TRY_LOCK_FAILED.equals(value)) {
					return false;
				}
				Sleep(wait_time);
			}
			return false;
		}
	}

	protected static boolean SaveParams(final Map<String, String> keyMap, String configfile) {
		Properties prop = new Properties();
		List<String> key_list = new LinkedList<>();
		key_list.addAll(keyMap.keySet());
		// Uses 500 ms between attempts. Entry order in the file comes from the sorting in
		// SaveAlphabetic, not from this sorted key list.
		Collections.sort(key_list);
		for (Iterator<String> it = key_list.iterator(); it.hasNext();) {
			String key = it.next();
			prop.setProperty(key, keyMap.get(key));
		}
		return SaveConfigProp(prop, new File(configfile), 500, 4);
	}

	public static boolean SetConfigProp(String configfilename, final HashMap<String, String> prop_map) {
		synchronized (m_sync_object) {
			File configfile = new File(configfilename);
			// Read, merge and write all happen under one monitor hold, so another setter in this
			// JVM cannot slip in between the read and the write. Every value in prop_map must be
			// non-null, because Properties rejects null values.
			Properties prop = GetConfigProp(configfile, 500, 4);
			if (prop == null) {
				return false;   // nicht lesbar: die übrigen Einträge bleiben erhalten
			}
			for (Iterator<String> it = prop_map.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				String value = prop_map.get(key);
				prop.setProperty(key, value);
			}
			return SaveConfigProp(prop, configfile, 500, 4);
		}
	}

	public static boolean SetConfigProp(String configfilename, final String key, final String param) {
		synchronized (m_sync_object) {
			File configfile = new File(configfilename);
			Properties prop = GetConfigProp(configfile, 500, 4);
			if (prop == null) {
				return false;   // nicht lesbar: die übrigen Einträge bleiben erhalten
			}
			// Passing an empty param effectively deletes the key, since SaveAlphabetic skips empty
			// values.
			prop.setProperty(key, param);
			return SaveConfigProp(prop, configfile, 500, 4);
		}
	}

	public static void SetHomeDir(final String user_dir) {
		m_user_dir = user_dir;
	}

	public static void SetInstallDir(final String install_dir) {
		m_install_dir = install_dir;
	}

	public static void SetWorkDir(final String work_dir) {
		m_work_dir = work_dir;
		LogHelper.Log("workdir is set to: " + m_work_dir);
	}

	public static void SetOutputFile(final String output_file) {
		PrintStream printstream = null;
		try {
			// Opens the file in append mode and routes both stdout and stderr into one buffered
			// stream without autoflush. Output appears in the file when the buffer fills or is
			// flushed.
			printstream = new PrintStream(new BufferedOutputStream(new FileOutputStream(new File(output_file), true)));
			System.setOut(printstream);
			System.setErr(printstream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void SetProgramName(String name) {
		System.setProperty("program.name", name);
	}

	public static void SetTempDir(final String dir) {
		// Stored as an absolute path and created at once. From then on GetTempDir and the temp
		// subfolder getters build under this directory.
		m_temp_dir = new File(dir).getAbsolutePath();
		BasicFileHelper.CreateDir(m_temp_dir, true);
		LogHelper.Log("tempdir is set to : " + m_temp_dir);
	}

	protected static void SetMailviewerTempDir(String appendix) {
		SetTempDir(GetCommonWorkDir() + SLASH_MAILVIEWER_TEMPDIR + appendix);
	}

	public static void SetBeaServiceTempDir() {
		// The BEA, connect, app, CalDAV and print variants build under GetWorkDir, while mail,
		// mailviewer and Kanzlei build under GetCommonWorkDir. The two differ only after
		// SetWorkDir.
		SetTempDir(GetWorkDir() + SLASH_BEASERVICE_TEMPDIR);
	}

	public static void SetConnectServiceTempDir() {
		SetTempDir(GetWorkDir() + SLASH_CONNECTSERVICE_TEMPDIR);
	}

	public static void SetLocalBeaServiceTempDir() {
		SetTempDir(GetWorkDir() + SLASH_LOCAL_BEASERVICE_TEMPDIR);
	}

	public static String GetLocalBeaServiceTempDir() {
		// Returns the path only; unlike SetLocalBeaServiceTempDir it neither creates the folder
		// nor changes the cached temp directory.
		return GetWorkDir() + SLASH_LOCAL_BEASERVICE_TEMPDIR;
	}
	
	public static void SetAppServiceTempDir() {
		SetTempDir(GetWorkDir() + SLASH_APPSERVICE_TEMPDIR);
	}

	public static void SetCaldavServiceTempDir() {
		SetTempDir(GetWorkDir() + SLASH_CALDAVSERVICE_TEMPDIR);
	}

	public static void SetMailServiceTempDir() {
		SetTempDir(GetCommonWorkDir() + SLASH_MAILSERVICE_TEMPDIR);
	}
		
	public static void SetPrintServiceTempDir() {
		SetTempDir(GetWorkDir() + SLASH_PRINTSERVICE_TEMPDIR);
	}

	public static void SetKanzleiTempDir(String appendix) {
		SetTempDir(GetCommonWorkDir() + SLASH_KANZLEI_TEMP_DIR + appendix);
	}

	public static void Sleep(long msek) {
		// Non-positive waits return immediately. On interrupt the flag is restored, so any later
		// sleep in the same retry loop also returns at once.
		if (msek > 0) {
			try {
				Thread.sleep(msek);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void TestSimulateOutOfMemory() {
		LogHelper.Log("OutOffMemory Exception wird jetzt simuliert:");
		if (LogHelper.LOG_LEVEL > 0) {
			LogHelper.PrintStackTrace();
		}
		// Always throws, after optionally logging a stack trace when the log level is above zero.
		throw new OutOfMemoryError("zuviel");

	}

	private static Object TryGetConfigProp(final File config_file) {
		// Opening in "rw" mode allows an exclusive lock. lock() blocks while another process holds
		// the file, but throws OverlappingFileLockException when this JVM already holds it, and
		// that case becomes the retry sentinel. The lock is released when try-with-resources
		// closes the file.
		try (RandomAccessFile random_access_file = new RandomAccessFile(config_file, "rw")) {
			FileLock lock = random_access_file.getChannel().lock();
			FileChannel file_channel = random_access_file.getChannel();
			InputStream inputstream = null;
			if (lock.isValid()) {
				inputstream = Channels.newInputStream(file_channel);
			} else {
				return TRY_LOCK_FAILED;
			}
			Properties property = new Properties();
			property.loadFromXML(inputstream);
			return property;
		} catch (OverlappingFileLockException fe) {
			LogHelper.Log3("file lock get prop" + config_file.getName());
			return TRY_LOCK_FAILED;
		} catch (InvalidPropertiesFormatException pe) {
			LogHelper.LogError1("Keine gültige xml-Struktur in " + config_file);
			return null;
		} catch (Exception e) {
			LogHelper.Error(e);
			return null;
		}
	}

	private static Object TrySaveConfigProp(final Properties prop, final File config_file) {
		LogHelper.Log3("try save config prop: " + config_file.getName());
		try (RandomAccessFile random_access_file = new RandomAccessFile(config_file, "rw")) {
			FileLock lock = random_access_file.getChannel().lock();
			FileChannel file_channel = random_access_file.getChannel();
			if (lock.isValid()) {
				try {
					// Truncating under the lock before writing keeps bytes from a longer previous
					// version from trailing after the new XML.
					random_access_file.setLength(0);
					OutputStream output_stream = Channels.newOutputStream(file_channel);
					SaveAlphabetic(prop, output_stream);
					return true;
				} catch (Exception e) {
					LogHelper.Error1("TrySaveConfigProp: " + config_file, e);
					return false;
				}
			} else {
				return TRY_LOCK_FAILED;
			}
		} catch (OverlappingFileLockException fe) {
			LogHelper.Log3("file lock save prop" + config_file.getName());
			return TRY_LOCK_FAILED;
		} catch (final Exception e) {
			LogHelper.Error1(e);
			return false;
		}
	}

	private static void SaveAlphabetic(Properties prop, OutputStream output_stream) throws IOException {
		// Entries with empty keys or values are dropped and the rest are written sorted by key.
		// For example, {b="x<y", a=""} produces only <entry key="b">x&lt;y</entry>.
		HashMap<String, String> key_map = GetKeyMap(prop);
		List<String> key_list = new ArrayList<>();
		key_list.addAll(key_map.keySet());
		Collections.sort(key_list);
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\n");
		builder.append("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">").append("\n");
		builder.append("<properties>").append("\n");
		builder.append("<comment/>").append("\n");
		for (String key : key_list) {
			String xml_key = GetValidXmlString(key);
			String xml_value = GetValidXmlString(key_map.get(key));
			builder.append("<entry key=\"" + xml_key + "\">" + xml_value + "</entry>").append("\n");
		}
		builder.append("</properties>").append("\n");
		output_stream.write(builder.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static String GetValidXmlString(String input) {
		// Null becomes "". Quotes, apostrophes, ampersands and angle brackets become entities; for
		// example, a&"b turns into a&amp;&quot;b. The escaped text is then passed through
		// XMLChar.GetValidXml10Text.
		if (input == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == '"') {
				sb.append("&quot;");
			} else if (c == '\'') {
				sb.append("&apos;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else {
				sb.append(c);
			}
		}
		return XMLChar.GetValidXml10Text(sb.toString());
	}

	public static void ConfigMailServiceDirs() {
		// The order matters. The program name is set first so log folders use it, then the temp
		// directory is redirected, and only then is it cleared. Clearing therefore hits the
		// service's own temp folder, not the default one.
		Config.SetProgramName("Mail Service");
		Config.SetMailServiceTempDir();
		BasicFileHelper.ClearDir(Config.GetTempDir());
	}

	public static void ConfigCaldavServiceDirs() {
		Config.SetProgramName("Caldav Service");
		Config.SetCaldavServiceTempDir();
		BasicFileHelper.ClearDir(Config.GetTempDir());
	}

	public static void ConfigPrintServiceDirs() {
		Config.SetProgramName("Document Print Service");
		Config.SetPrintServiceTempDir();
		BasicFileHelper.ClearDir(Config.GetTempDir());
	}

	public static void ConfigAppServiceDirs() {		
		Config.SetProgramName("App Service");
		Config.SetAppServiceTempDir();
		BasicFileHelper.ClearDir(Config.GetTempDir());
	}

	public static void ConfigBeaServiceDirs() {
		Config.SetProgramName("Bea Service");
		Config.SetBeaServiceTempDir();
		BasicFileHelper.ClearDir(Config.GetTempDir());
	}

	public static void ConfigConnectServiceDirs() {
		Config.SetProgramName("Connect Service");
		Config.SetConnectServiceTempDir();
		BasicFileHelper.ClearDir(Config.GetTempDir());
	}
	public static void ConfigLocalBeaServiceDirs() {
		Config.SetProgramName("Local Bea Service");
		Config.SetLocalBeaServiceTempDir();
		BasicFileHelper.ClearDir(Config.GetTempDir());
	}

	
	public static String GetLogDir() {
		return Config.GetInstallDir() + "/log/";
	}

	public static int MinMax(int betrag,int min,int max) {
		// Clamps betrag into [min, max]. For example, MinMax(15, 0, 10) gives 10 and MinMax(-3, 0,
		// 10) gives 0. If min exceeds max, min is returned.
		return Math.max(Math.min(max, betrag), min);
	}

	public static void PrintClasspath() {
		List<File> files = new ArrayList<>();
		String javaClassPath = System.getProperty("java.class.path");
		if (javaClassPath != null) {
			// Splits on the platform path separator, ";" on Windows and ":" elsewhere.
			for (String path : javaClassPath.split(File.pathSeparator)) {
				files.add(new File(path));
			}
		}
		for(File file:files) {
			System.out.println(file.getAbsolutePath());
		}
	}

	public static boolean IsDocker() {
		// Marker file checked relative to the process working directory, not the install
		// directory.
		return new File("isdocker").exists();
	}

	public static String GetDockerConfigPath() {
		return "config/";
	}

	public static void PrintConfigClasspath() {
		// Prints the classpath only when the server configuration value is exactly "PRINT".
		if ("PRINT".equals(ServerConfig.GetConfig().GetKeyText("CLASSPATH"))) {
			LogHelper.Out("CONFIG PRINT CLASSPATH: ");
			LogHelper.Out("======================== START");
			Config.PrintClasspath();
			LogHelper.Out("======================== END");
		}
	}
}
