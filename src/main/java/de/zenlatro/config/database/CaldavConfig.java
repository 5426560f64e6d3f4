/*
 * Exposes the CalDAV service settings in a ServerConfig: the remote server host and port, the
 * CalDAV HTTP and HTTPS ports, an SSL yes/no flag, and reconnection and wait times. Each getter
 * returns the stored value when IsKey finds the key, else a fixed default such as 5232 for HTTP or
 * 8443 for HTTPS. Setters write into the wrapped ServerConfig and return this for chaining; Store
 * hands saving to it. Only the millisecond getters treat a stored 0 specially.
 */
package de.zenlatro.config.database;

public class CaldavConfig {

	public static final String CALDAV_SERVICE                    = "CALDAV_SERVICE";

	public static final String CALDAV_ZENLATRO_SERVER_HOST        = "CALDAV_ZENLATRO_SERVER_HOST";
	public static final String CALDAV_ZENLATRO_SERVER_PORT        = "CALDAV_ZENLATRO_SERVER_PORT";
	public static final String CALDAV_RECONNECTION_TIME          = "CALDAV_RECONNECTION_TIME";
	public static final String CALDAV_WAIT_TIME                  = "CALDAV_WAIT_TIME";
	public static final String CALDAV_SERVER_HTTP_PORT           = "CALDAV_SERVER_HTTP_PORT";
	public static final String CALDAV_SERVER_HTTPS_PORT          = "CALDAV_SERVER_HTTPS_PORT";
  public static final String CALDAV_SSL_CONNECTION             = "CALDAV_SSL_CONNECTION"; 

	/**
	 * Port of the remote server, separate from the HTTP and HTTPS ports below.
	 */
	public static final int    DEFAULT_SERVER_PORT                = 5100;
	public static final int    DEFAULT_HTTP_PORT                  = 5232;
	public static final int    DEFAULT_HTTPS_PORT                 = 8443;
	public static final String DEFAULT_SERVER_HOST                = "localhost";
	public static final int    DEFAULT_WAIT_TIME_MINUTEN          = 1;
	public static final int    DEFAULT_RECONNECTION_TIME_MINUTEN  = 1;

	/**
	 * Shared by reference with any other wrapper built from the same ServerConfig, so their
	 * setters change each other's view before Store.
	 */
	private ServerConfig m_server_config = null;

	private CaldavConfig(ServerConfig server_config ) {
		m_server_config = server_config;
	}

	public static CaldavConfig GetConfig(){

		return new CaldavConfig( ServerConfig.GetConfig() );
	}

	public static CaldavConfig GetConfig(ServerConfig server_config ){

		return new CaldavConfig( server_config );
	}

	/**
	 * Hands both minute values to the matching ServerConfig.GetConfig overload instead of the
	 * no-argument one.
	 */
	public static CaldavConfig GetConfig( 
			int    wait_time_minuten,
			int    reconnection_time_minuten ){

		return new CaldavConfig( 
				ServerConfig.GetConfig(wait_time_minuten,   reconnection_time_minuten) );
	}


	public boolean IsCaldavService(){

		return ServerConfig.IsJa( m_server_config.GetKeyText( CALDAV_SERVICE));
	}

	public int GetRemoteServerPort(){

		if ( m_server_config.IsKey( CALDAV_ZENLATRO_SERVER_PORT) == true)
			return m_server_config.GetKeyInt( CALDAV_ZENLATRO_SERVER_PORT);

		return DEFAULT_SERVER_PORT;
	}

	public String GetRemoteServerHost(){

		if ( m_server_config.IsKey( CALDAV_ZENLATRO_SERVER_HOST) == true)
			return m_server_config.GetKeyText(CALDAV_ZENLATRO_SERVER_HOST);

		return DEFAULT_SERVER_HOST;
	}

	public int GetReconnectionTimeMillisec(){

		int minuten = GetReconnectionTimeMinuten();

		// A stored 0 becomes 5 minutes here, 300000 ms, though GetReconnectionTimeMinuten still
		// returns 0; negative values are not replaced.
		if ( minuten == 0) minuten = 5;

		return minuten * 60000;                                                 
	}

	public int GetWaitTimeMillisec(){

		int minuten = GetWaitTimeMinuten();

		// A stored 0 becomes 1 minute, 60000 ms, while GetWaitTimeMinuten still reports 0.
		if ( minuten == 0) minuten = 1;

		return minuten * 60000;
	}

	public int GetReconnectionTimeMinuten(){

		// The default applies only to an absent key; a key stored as 0 returns 0 and is handled by
		// the millisecond getter.
		if ( m_server_config.IsKey( CALDAV_RECONNECTION_TIME) == true)
			return m_server_config.GetKeyInt( CALDAV_RECONNECTION_TIME);

		return DEFAULT_RECONNECTION_TIME_MINUTEN;
	}

	public int GetWaitTimeMinuten(){

		if ( m_server_config.IsKey( CALDAV_WAIT_TIME) == true)
			return m_server_config.GetKeyInt( CALDAV_WAIT_TIME);

		return DEFAULT_WAIT_TIME_MINUTEN;
	}

	public int GetCaldavHttpPort(){

		if ( m_server_config.IsKey( CALDAV_SERVER_HTTP_PORT) == true)
			return m_server_config.GetKeyInt( CALDAV_SERVER_HTTP_PORT);

		return DEFAULT_HTTP_PORT;
	}

	public int GetCaldavHttpsPort(){

		if ( m_server_config.IsKey( CALDAV_SERVER_HTTPS_PORT) == true)
			return m_server_config.GetKeyInt( CALDAV_SERVER_HTTPS_PORT);

		return DEFAULT_HTTPS_PORT;
	}

	public CaldavConfig SetCaldavService( boolean is_service){

		m_server_config.SetKeyText( CALDAV_SERVICE, ServerConfig.JaNein( is_service));
		return this;
	}

	public CaldavConfig SetRemoteServerPort( int port){

		m_server_config.SetKeyZahl( CALDAV_ZENLATRO_SERVER_PORT, port);
		return this;
	}  

	public CaldavConfig SetRemoteServerHost( String host){

		m_server_config.SetKeyText( CALDAV_ZENLATRO_SERVER_HOST, host);
		return this;
	}

	public CaldavConfig SetReconnectionTimeMinuten( int minutes){

		m_server_config.SetKeyZahl( CALDAV_RECONNECTION_TIME, minutes);
		return this;
	}

	public CaldavConfig SetWaitTimeMinuten( int minutes){

		m_server_config.SetKeyZahl( CALDAV_WAIT_TIME, minutes);
		return this;
	}

	public CaldavConfig SetCaldavHttpPort(int port) {

		m_server_config.SetKeyZahl( CALDAV_SERVER_HTTP_PORT, port);
		return this;
	}

	public CaldavConfig SetCaldavHttpsPort(int port) {

		m_server_config.SetKeyZahl( CALDAV_SERVER_HTTPS_PORT, port);
		return this;
	}

  public boolean IsSSLConnection(){
  
    // Has no default of its own; the answer for an absent key rests on what IsJa makes of
    // GetKeyText's result.
    return ServerConfig.IsJa( m_server_config.GetKeyText( CaldavConfig.CALDAV_SSL_CONNECTION));
  
  }

  public CaldavConfig SetSSLConnection( boolean ssl_connection){
  
    m_server_config.SetKeyText( CALDAV_SSL_CONNECTION, ServerConfig.JaNein( ssl_connection));
    return this;
  }

	public boolean Store(){

		return m_server_config.Store();
	}

}
