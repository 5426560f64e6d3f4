/*
 * Reads and writes database connection settings in a separate XML file through Config's property
 * methods. Numeric values are parsed, with a fallback to defaults when the text does not parse.
 */
package de.zenlatro.config.local;

public class VersandConfig extends Config
{
	private static final String DB_PORT = "DB_PORT";
	private static final String DB_HOST = "DB_HOST";
	private static final String DB_CONNECT_RATE = "DB_CONNECT_RATE";
	private static final String DB_CHECK_RATE = "DB_CHECK_RATE";
	private static final String DB_STOP = "DB_STOP";
							
	/**
	 * Resolved once when the class loads. SetConfigFile replaces it for every later call, because
	 * all accessors share this static path.
	 */
	private static String m_versandconfig_file = Config.GetInstallDir() + "/versandconfig.xml";
	private static final int DEFAULT_CHECK_RATE = 60;
	private static final int DEFAULT_CONNECT_RATE = 120;
	
	public static void SetConfigFile( String filename )
	{
		m_versandconfig_file = filename;
	}
	public static String GetDatabaseHost()
	{
		return Config.GetConfigProp( m_versandconfig_file, DB_HOST );
	}
	public static void SetDatabaseHost( String databasehost )
	{
		Config.SetConfigProp( m_versandconfig_file, DB_HOST, databasehost );
	}
	public static int GetDatabasePort()
	{
		String port_text = Config.GetConfigProp( m_versandconfig_file, DB_PORT );
		int port = 0;
		try
		{
			// Unparseable or empty text leaves the port at 0.
			port = Integer.parseInt( port_text );
		} catch (NumberFormatException e)
		{
		}
		return port;
	}
	public static void SetDatabasePort( int port )
	{
		Config.SetConfigProp( m_versandconfig_file, DB_PORT, Integer.toString( port ) );
	}
	public static int GetDatabaseConnectRate()
	{
		String rate_text =Config.GetConfigProp( m_versandconfig_file, DB_CONNECT_RATE );
		// Unparseable text, including an empty value, keeps the default of 120; the check rate
		// below works the same way with 60.
		int sekunden = DEFAULT_CONNECT_RATE;
		try
		{
			sekunden = Integer.parseInt( rate_text );
		} catch (NumberFormatException e)
		{
		}
		return sekunden;
	}
	public static void SetDatabaseConnectRate( int sekunden )
	{
		Config.SetConfigProp( m_versandconfig_file, DB_CONNECT_RATE, Integer.toString( sekunden ) );
	}
	public static int GetDatabaseCheckRate()
	{
		String rate_text =Config.GetConfigProp( m_versandconfig_file, DB_CHECK_RATE );
		int sekunden = DEFAULT_CHECK_RATE;
		try
		{
			sekunden = Integer.parseInt( rate_text );
		} catch (NumberFormatException e)
		{
		}
		return sekunden;
	}
	public static void SetDatabaseCheckRate( int sekunden )
	{
		Config.SetConfigProp( m_versandconfig_file, DB_CHECK_RATE, Integer.toString( sekunden ) );
	}
	public static void SetStop( boolean stopflag )
	{
		// The encoding is inverted: stopping writes an empty value and running writes "NEIN".
		// IsStop is true exactly when the stored text is empty, so any other text reads as not
		// stopped.
		if( stopflag )
			Config.SetConfigProp( m_versandconfig_file, DB_STOP, "" );
		else
			Config.SetConfigProp( m_versandconfig_file, DB_STOP, "NEIN" );
	}
	public static boolean IsStop()
	{
		String stopflag =Config.GetConfigProp( m_versandconfig_file, DB_STOP );
		return "".equals( stopflag );
	}
}
