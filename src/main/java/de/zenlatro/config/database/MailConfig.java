/*
 * Typed access to the mail service settings held in a ServerConfig. Each getter checks IsKey and
 * either reads the stored value or falls back to a DEFAULT_ constant. Each setter writes its key
 * through the same ServerConfig and returns this so calls can be chained. The constructor is
 * private, so instances come only from GetConfig, which wraps the given ServerConfig or
 * ServerConfig.GetConfig(), and Store() delegates to that config.
 */
package de.zenlatro.config.database;

public class MailConfig
  {
  /**
   * Key names in the ServerConfig; each key string equals the name of its constant.
   */
  public static final String MAILSERVICE_SERVICE = "MAILSERVICE_SERVICE";
  public static final String MAILSERVICE_ZENLATRO_SERVER_HOST = "MAILSERVICE_ZENLATRO_SERVER_HOST";
  public static final String MAILSERVICE_ZENLATRO_SERVER_PORT = "MAILSERVICE_ZENLATRO_SERVER_PORT";
  public static final String MAILSERVICE_RECONNECTION_TIME = "MAILSERVICE_RECONNECTION_TIME";
  public static final String MAILSERVICE_WAIT_TIME = "MAILSERVICE_WAIT_TIME";
  public static final String MAILSERVICE_MOVE_INCOMING_MSG_TO_TRASH = "MAILSERVICE_MOVE_INCOMING_MSG_TO_TRASH";
  public static final String MAILSERVICE_MOVE_OUTGOING_MSG_TO_TRASH = "MAILSERVICE_MOVE_OUTGOING_MSG_TO_TRASH";
  public static final String MAILSERVICE_MAX_OPERATION_WAIT_TIME = "MAILSERVICE_MAX_OPERATION_WAIT_TIME";

  public static final String DEFAULT_SERVER_HOST = "localhost";
  public static final int DEFAULT_SERVER_PORT = 5100;
  public static final int DEFAULT_WAIT_TIME_MINUTEN = 1;
  public static final int DEFAULT_RECONNECTION_TIME_MINUTEN = 1;
  /**
   * Returned by GetOperationMaxWaitTimeMinutes when its key is absent; no setter in this class
   * writes that key.
   */
  public static final int DEFAULT_MAX_OPERATION_WAIT_TIME_MINUTEN = -1;

  /**
   * Every getter and setter reads or writes through this object, so two MailConfig instances built
   * on the same ServerConfig see each other's changes.
   */
  ServerConfig m_server_config = null;
  private MailConfig(ServerConfig config)
    {
    m_server_config = config;
    }
  public static MailConfig GetConfig()
    {
    // Builds a new wrapper on each call.
    return new MailConfig(ServerConfig.GetConfig());
    }

  public static MailConfig GetConfig(ServerConfig config)
    {
    return new MailConfig(config);
    }

  public boolean IsMailService()
    {
    // Reads the text without an IsKey check, so for an absent key the result depends on what
    // ServerConfig.IsJa makes of GetKeyText's result.
    return ServerConfig.IsJa(m_server_config.GetKeyText(MAILSERVICE_SERVICE));
    }

  public int GetRemoteServerPort()
    {
    if(m_server_config.IsKey(MAILSERVICE_ZENLATRO_SERVER_PORT))
      {
      return m_server_config.GetKeyInt(MAILSERVICE_ZENLATRO_SERVER_PORT);
      }
    return DEFAULT_SERVER_PORT;
    }

  public String GetRemoteServerHost()
    {
    if(m_server_config.IsKey(MAILSERVICE_ZENLATRO_SERVER_HOST))
      {
      return m_server_config.GetKeyText(MAILSERVICE_ZENLATRO_SERVER_HOST);
      }
    return DEFAULT_SERVER_HOST;
    }

  public int GetReconnectionTimeMillisec()
    {
    // Multiplies minutes by 60000 in int arithmetic. The default of 1 minute gives 60000 ms, and
    // minute values above 35791 exceed the int range.
    return GetReconnectionTimeMinuten()*60*1000;
    }

  public int GetWaitTimeMillisec()
    {
    return GetWaitTimeMinuten()*60*1000;
    }

  public int GetReconnectionTimeMinuten()
    {
    if(m_server_config.IsKey(MAILSERVICE_RECONNECTION_TIME))
      {
      return m_server_config.GetKeyInt(MAILSERVICE_RECONNECTION_TIME);
      }

    return DEFAULT_RECONNECTION_TIME_MINUTEN;
    }

  public int GetWaitTimeMinuten()
    {
    if(m_server_config.IsKey(MAILSERVICE_WAIT_TIME))
      {
      return m_server_config.GetKeyInt(MAILSERVICE_WAIT_TIME);
      }

    return DEFAULT_WAIT_TIME_MINUTEN;
    }

  public MailConfig SetMailService(boolean is_service)
    {
    // Stored as text via ServerConfig.JaNein, so IsMailService can read it back with IsJa.
    m_server_config.SetKeyText(MAILSERVICE_SERVICE, ServerConfig.JaNein(is_service));
    return this;
    }

  public MailConfig SetRemoteServerPort(int port)
    {
    m_server_config.SetKeyZahl(MAILSERVICE_ZENLATRO_SERVER_PORT, port);
    return this;
    }

  public MailConfig SetRemoteServerHost(String host)
    {
    m_server_config.SetKeyText(MAILSERVICE_ZENLATRO_SERVER_HOST, host);
    return this;
    }

  public MailConfig SetReconnectionTimeMinuten(int minutes)
    {
    m_server_config.SetKeyZahl(MAILSERVICE_RECONNECTION_TIME, minutes);
    return this;
    }

  public MailConfig SetWaitTimeMinuten(int minutes)
    {
    m_server_config.SetKeyZahl(MAILSERVICE_WAIT_TIME, minutes);
    return this;
    }

  public boolean Store()
    {
    return m_server_config.Store();
    }

  public int GetOperationMaxWaitTimeMinutes()
    {
    if(m_server_config.IsKey(MAILSERVICE_MAX_OPERATION_WAIT_TIME))
      {
      return m_server_config.GetKeyInt(MAILSERVICE_MAX_OPERATION_WAIT_TIME);
      }
    return DEFAULT_MAX_OPERATION_WAIT_TIME_MINUTEN;
    }
  }
