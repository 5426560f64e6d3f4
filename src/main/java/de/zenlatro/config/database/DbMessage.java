/*
 * Holds a command string (stop, backup, lock or unlock) and, for lock and unlock, a uid; the
 * setters switch the command and the is_ methods test it by string equality.
 */
package de.zenlatro.config.database;

public class DbMessage {

	public static String MESSAGE_STOP     = "STOP";
	
	public static String MESSAGE_BACKUP   = "BACKUP";

	public static String MESSAGE_LOCKED   = "LOCKED"; // UID wird gesperrt
	public static String MESSAGE_UNLOCKED = "UNLOCKED"; // UID wird freigegeben
	
	protected String m_message = "";

	/**
	 * Lock and unlock share this field, and set_stop or set_backup leave it unchanged.
	 */
	protected long m_uid = 0;

	public DbMessage() {
	}

	public DbMessage( String message){
		m_message = message;
	}

	public String get_message() {
		return m_message;
	}

	public void set_message(String message) {
		this.m_message = message;
	}
	
	public boolean is_stop(){
	  // A null message, passed through the constructor or set_message, makes this and the other
	  // is_ checks throw NullPointerException.
	  return m_message.equals( MESSAGE_STOP);	
	}
	
	public void set_stop(){
	  m_message = MESSAGE_STOP;	
	}

	public boolean is_backup(){
	  return m_message.equals( MESSAGE_BACKUP);	
	}
	
	public void set_backup(){
	  m_message = MESSAGE_BACKUP;	
	}

	public boolean is_locked(){
	  return m_message.equals( MESSAGE_LOCKED);	
	}
	
	public void set_locked( long lock_uid){
	  m_message = MESSAGE_LOCKED;	
	  m_uid = lock_uid;
	}
	
	public long get_lock_uid(){
	  return m_uid;
	}

public boolean is_unlocked(){
	  return m_message.equals( MESSAGE_UNLOCKED);	
	}
	
	public void set_unlocked( long unlock_uid){
	  m_message = MESSAGE_UNLOCKED;	
	  m_uid = unlock_uid;
	}
	
	/**
	 * Reads the same field as get_lock_uid.
	 */
	public long get_unlock_uid(){
	  return m_uid;
	}

}
