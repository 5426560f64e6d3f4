/*
 * Exposes the connect service settings held in a ServerConfig as typed getters and chainable
 * setters for the service flag, remote host and port, and reconnection and wait times. Getters
 * return the stored value only when IsKey finds the key, else a default such as host localhost or
 * a 30-minute wait. Setters write into the wrapped ServerConfig and return this; Store hands
 * saving to it.
 */
package de.zenlatro.config.database;

public class ConnectConfig {

	public static final String CONNECT_SERVICE_SERVICE = "CONNECT_SERVICE_SERVICE";
	public static final String CONNECT_SERVICE_ZENLATRO_SERVER_HOST = "CONNECT_SERVICE_ZENLATRO_SERVER_HOST";
	public static final String CONNECT_SERVICE_ZENLATRO_SERVER_PORT = "CONNECT_SERVICE_ZENLATRO_SERVER_PORT";
	public static final String CONNECT_SERVICE_RECONNECTION_TIME = "CONNECT_SERVICE_RECONNECTION_TIME";
	public static final String CONNECT_SERVICE_WAIT_TIME = "CONNECT_SERVICE_WAIT_TIME";

	public static final String DEFAULT_SERVER_HOST = "localhost";
	public static final int    DEFAULT_SERVER_PORT           = 5100;
	public static final int    DEFAULT_WAIT_TIME_MINUTEN     = 30;
	public static final int    DEFAULT_RECONNECTION_TIME_MINUTEN  = 1;

	/**
	 * Package-visible and shared by reference, so other wrappers or package code holding the same
	 * ServerConfig see setter changes.
	 */
	ServerConfig m_server_config = null;


	private ConnectConfig(ServerConfig server_config ) {
		m_server_config = server_config;
	}


	public static ConnectConfig GetConfig(){

		return new ConnectConfig( ServerConfig.GetConfig() );
	}

	public static ConnectConfig GetConfig(ServerConfig server_config ){

		return new ConnectConfig( server_config );
	}

	public boolean IsConnectService() {

		// Reads the same key that SetService writes, stored as the text from JaNein.
		return ServerConfig.IsJa( 	m_server_config.GetKeyText( CONNECT_SERVICE_SERVICE));
	}

	public int GetRemoteServerPort(){

		if ( m_server_config.IsKey( CONNECT_SERVICE_ZENLATRO_SERVER_PORT) == true)
			return m_server_config.GetKeyInt( CONNECT_SERVICE_ZENLATRO_SERVER_PORT);

		return DEFAULT_SERVER_PORT;
	}

	public String GetRemoteServerHost(){

		if ( m_server_config.IsKey( CONNECT_SERVICE_ZENLATRO_SERVER_HOST) == true)
			return m_server_config.GetKeyText(CONNECT_SERVICE_ZENLATRO_SERVER_HOST);

		return DEFAULT_SERVER_HOST;
	}

	public int GetReconnectionTimeMillisec(){

		return GetReconnectionTimeMinuten() * 60000;                                                 
	}

	/**
	 * No zero substitution as in CaldavConfig: a stored 0 gives 0 ms, and the 30-minute default
	 * gives 1800000 ms.
	 */
	public int GetWaitTimeMillisec(){

		return GetWaitTimeMinuten() * 60000;
	}

	public int GetReconnectionTimeMinuten(){

		if ( m_server_config.IsKey( CONNECT_SERVICE_RECONNECTION_TIME) == true)
			return m_server_config.GetKeyInt( CONNECT_SERVICE_RECONNECTION_TIME);

		return DEFAULT_RECONNECTION_TIME_MINUTEN;
	}

	public int GetWaitTimeMinuten(){

		// The default 30 applies only when the key is absent; a stored value, even 0, is returned
		// as GetKeyInt gives it.
		if ( m_server_config.IsKey( CONNECT_SERVICE_WAIT_TIME) == true)
			return m_server_config.GetKeyInt( CONNECT_SERVICE_WAIT_TIME);

		return DEFAULT_WAIT_TIME_MINUTEN;
	}

	public ConnectConfig SetService( boolean is_service) {

		m_server_config.SetKeyText( CONNECT_SERVICE_SERVICE, ServerConfig.JaNein( is_service));
		return this;
	}

	public ConnectConfig SetRemoteServerPort( int port){

		m_server_config.SetKeyZahl( CONNECT_SERVICE_ZENLATRO_SERVER_PORT, port);
		return this;
	}

	public ConnectConfig SetRemoteServerHost( String host){

		m_server_config.SetKeyText( CONNECT_SERVICE_ZENLATRO_SERVER_HOST, host);
		return this;
	}

	public ConnectConfig SetReconnectionTimeMinuten( int minutes){

		m_server_config.SetKeyZahl( CONNECT_SERVICE_RECONNECTION_TIME, minutes);
		return this;
	}

	/**
	 * Stores the minutes unchanged, with no cap like BeaConfig's 10-minute limit.
	 */
	public ConnectConfig SetWaitTimeMinuten( int minutes){

		m_server_config.SetKeyZahl( CONNECT_SERVICE_WAIT_TIME, minutes);
		return this;
	}

	public boolean Store(){

		return m_server_config.Store();
	}
}
