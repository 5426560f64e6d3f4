/*
 * Exposes the Bea service settings in a ServerConfig as typed getters and chainable setters,
 * including two yes/no flags for moving incoming and outgoing messages to trash. Getters return
 * the stored value when IsKey finds the key, else a default; setters write into the wrapped
 * ServerConfig, return this, and Store hands saving to it. Unlike the other wrappers here, its
 * keys and defaults are instance fields, and the wait time is bounded to at most 10 minutes when
 * set or read.
 */
package de.zenlatro.config.database;

public class BeaConfig {

	/**
	 * Instance constants, not static, so these key names are reachable only through a BeaConfig
	 * object.
	 */
	public final String BEA_SERVICE                    = "BEA_SERVICE";

	public final String BEA_ZENLATRO_SERVER_HOST        = "BEA_ZENLATRO_SERVER_HOST";
	public final String BEA_ZENLATRO_SERVER_PORT        = "BEA_ZENLATRO_SERVER_PORT";
	public final String BEA_RECONNECTION_TIME          = "BEA_RECONNECTION_TIME";
	public final String BEA_WAIT_TIME                  = "BEA_WAIT_TIME";

	public final String BEA_MOVE_INCOMING_MSG_TO_TRASH = "BEA_MOVE_INCOMING_MSG_TO_TRASH";
	public final String BEA_MOVE_OUTGOING_MSG_TO_TRASH = "BEA_MOVE_OUTGOING_MSG_TO_TRASH";

	public final String DEFAULT_SERVER_HOST        = "localhost";
	public final int    DEFAULT_SERVER_PORT           = 5100;
	/**
	 * Returned only for a missing key or a stored value below 1, so it is the one way a wait above
	 * the 10-minute cap comes back.
	 */
	public final int    DEFAULT_WAIT_TIME_MINUTEN     = 15;
	public final int    DEFAULT_RECONNECTION_TIME_MINUTEN  = 1;

	private ServerConfig m_server_config = null;

	private BeaConfig(ServerConfig server_config ) {

		m_server_config = server_config;
	}

	public static BeaConfig GetConfig(){

		return new BeaConfig( ServerConfig.GetConfig() );
	}

	public static BeaConfig GetConfig(ServerConfig server_config ){

		return new BeaConfig( server_config );
	}

	public boolean IsBeaService(){

		return ServerConfig.IsJa( m_server_config.GetKeyText( BEA_SERVICE));
	}

	public boolean IsBeaMoveIncomingMsgToTrash(){

		return ServerConfig.IsJa( m_server_config.GetKeyText( BEA_MOVE_INCOMING_MSG_TO_TRASH));
	}

	public boolean IsBeaMoveOutgoingMsgToTrash(){

		return ServerConfig.IsJa( m_server_config.GetKeyText( BEA_MOVE_OUTGOING_MSG_TO_TRASH));
	}

	public int GetRemoteServerPort(){

		if ( m_server_config.IsKey( BEA_ZENLATRO_SERVER_PORT) == true)
			return m_server_config.GetKeyInt( BEA_ZENLATRO_SERVER_PORT);

		return DEFAULT_SERVER_PORT;
	}

	public String GetRemoteServerHost(){

		if ( m_server_config.IsKey( BEA_ZENLATRO_SERVER_HOST) == true)
			return m_server_config.GetKeyText(BEA_ZENLATRO_SERVER_HOST);

		return DEFAULT_SERVER_HOST;
	}

	public int GetReconnectionTimeMillisec(){

		// The default 1 minute gives 60000 ms.
		return GetReconnectionTimeMinuten() * 60000;                                                 
	}

	public int GetWaitTimeMillisec(){

		// The default wait of 15 minutes gives 900000 ms; a capped 10 gives 600000 ms.
		return GetWaitTimeMinuten() * 60000;
	}

	public int GetReconnectionTimeMinuten(){

		if ( m_server_config.IsKey( BEA_RECONNECTION_TIME) == true)
			return m_server_config.GetKeyInt( BEA_RECONNECTION_TIME);

		return DEFAULT_RECONNECTION_TIME_MINUTEN;
	}

	public int GetWaitTimeMinuten(){

		if ( m_server_config.IsKey( BEA_WAIT_TIME) == true){
			int wait_time = m_server_config.GetKeyInt( BEA_WAIT_TIME);
			// Examples: stored 0 or -3 gives 15, stored 7 gives 7, stored 25 gives 10.
			if ( wait_time < 1)
				return DEFAULT_WAIT_TIME_MINUTEN;
			else
				return Math.min( 10, wait_time);
		}

		return DEFAULT_WAIT_TIME_MINUTEN;
	}


	public BeaConfig SetBeaService( boolean is_service){

		m_server_config.SetKeyText( BEA_SERVICE, ServerConfig.JaNein( is_service));
		return this;
	}  

	public BeaConfig SetBeaMoveIncomingMsgToTrash(boolean bea_move_incoming_msg_to_trash) {

		m_server_config.SetKeyText( BEA_MOVE_INCOMING_MSG_TO_TRASH, ServerConfig.JaNein( bea_move_incoming_msg_to_trash));
		return this;
	}

	public BeaConfig SetMoveOutgoingMsgToTrash(boolean bea_move_outgoing_msg_to_trash) {

		m_server_config.SetKeyText( BEA_MOVE_OUTGOING_MSG_TO_TRASH, ServerConfig.JaNein( bea_move_outgoing_msg_to_trash));
		return this;
	}

	public BeaConfig SetRemoteServerPort( int port){

		m_server_config.SetKeyZahl( BEA_ZENLATRO_SERVER_PORT, port);
		return this;
	}

	public BeaConfig SetRemoteServerHost( String host){

		m_server_config.SetKeyText( BEA_ZENLATRO_SERVER_HOST, host);
		return this;
	}

	public BeaConfig SetReconnectionTimeMinuten( int minutes){

		m_server_config.SetKeyZahl( BEA_RECONNECTION_TIME, minutes);
		return this;
	}

	public BeaConfig SetWaitTimeMinuten( int minutes){

		// Capped before storing, so SetWaitTimeMinuten(30) stores 10; values below 1 pass through
		// and read back as the default 15.
		minutes = Math.min( 10, minutes);
		m_server_config.SetKeyZahl( BEA_WAIT_TIME, minutes);
		return this;
	}

	public boolean Store(){

		return m_server_config.Store();
	}

}
