package de.zenlatro.config.local;

import de.zenlatro.config.file.BasicFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Die Aufgabe dieser Klasse ist es alle Konfigurationsfiles bereitzuhalten
 */
public abstract class ConfigBase {
	/**
	 * Pfad zum Config File
	 */
	File m_configfile = null;

	/**
	 * In Config liegen die normalen Einstellungen
	 */
	HashMap<String, String> m_content_map = new HashMap<String, String>();
	/**
	 * zeigt an ob überhaupt eine Config hinterlegt war
	 */
	boolean m_read_from_config = false;
	
	abstract File GetConfigFile();

	public ConfigBase() {
		m_configfile = GetConfigFile();
		Init();
	}

	/**
	 * @param configfile
	 */
	protected ConfigBase(File configfile) {
		m_configfile = configfile;
		Init();
	}

	private void Init() {
		m_read_from_config = false;
		/* wenn die Config existiert, lese diese ein */
		if (m_configfile.exists()) {
			LoadConfig();
		}
	}

	/* Laedt eine Config file ein
	  */
	private void LoadConfig() {
		try {
			if (m_configfile.exists()) {
				/* Inhalt loeschen */
				m_content_map.clear();

				Properties prop = new Properties();
				try (FileInputStream in = new FileInputStream(m_configfile)) {
					prop.loadFromXML(in);
				}

				Iterator<Object> key_it = prop.keySet().iterator();
				while (key_it.hasNext()) {
					String key = key_it.next().toString();
					String inhalt = prop.getProperty(key);
					if (!key.isEmpty() && !inhalt.isEmpty()) {
						m_content_map.put(key, inhalt);
					}
				}
				m_read_from_config = true;
			}
		} catch (Exception e) {
			m_read_from_config = false;
		}

	}

	public void SaveConfig() throws Exception {
		List<String> zeilen_list = new LinkedList<String>();
		List<String> key_list = new ArrayList<String>();
		key_list.addAll(m_content_map.keySet());
		Collections.sort(key_list);

		zeilen_list.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		zeilen_list.add("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">");
		zeilen_list.add("<properties>");
		zeilen_list.add("<comment/>");
		for (String key : key_list) {
			zeilen_list.add("<entry key=\"" + EscapeXml(key) + "\">" + EscapeXml(m_content_map.get(key)) + "</entry>");
		}
		zeilen_list.add("</properties>");

		BasicFileHelper.SaveLines(zeilen_list, m_configfile.getAbsolutePath(), "UTF-8");
	}

	/* maskiert XML-Sonderzeichen, damit die Datei wieder eingelesen werden kann */
	private static String EscapeXml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/* SETTER */
	public void SetText(String key, String value) {
		m_content_map.put(key, value);
	}

	public void SetInt(String key, int value) {
		m_content_map.put(key, Integer.toString(value));
	}

	public void SetLong(String key, long value) {
		m_content_map.put(key, Long.toString(value));
	}

	public void SetBool(String key, boolean value) {
		m_content_map.put(key, (value) ? "JA" : "NEIN");
	}

	/* GETTER */
	public long GetLong(String key) {
		try {
			return Long.parseLong(GetText(key));
		} catch (Exception e) {

		}
		return 0;
	}

	public int GetInt(String key) {
		try {
			return Integer.parseInt(GetText(key));
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * liefert ein Text aus der Entries Map. Wenn der Text nicht exisitert, wird leer zurückgegeben, da so die
	 * Weiterverarbeitung einfacher ist
	 * 
	 * @param key
	 * @return
	 */
	public String GetText(String key) {
		String value = m_content_map.get(key);
		return (value != null) ? value : "";
	}

	public boolean IsBool(String key) {
		return "JA".equals(GetText(key));
	}
}
