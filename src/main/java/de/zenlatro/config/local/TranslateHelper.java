/*
 * Replaces known technical error texts with German messages for the user. Lookup is by exact,
 * case-sensitive match of the whole text, and any other text is returned unchanged.
 */
package de.zenlatro.config.local;

import java.util.HashMap;

public class TranslateHelper
{
	public static final HashMap<String, String> MELDUNG_MAP = new HashMap<String, String>();
	static
	{
		MELDUNG_MAP.put( "com.sun.star.comp.helper.BootstrapException" , "LibreOffice konnte nicht gestartet werden. Bitte prüfen Sie die Einstellungen der Textvearbeitung." );
		MELDUNG_MAP.put( "The home path of the office application does not exist.", "Der angegebene Pfad für LibreOffice ist ungültig. Bitte prüfen Sie die Einstellungen der Textvearbeitung." );
	}
	
	public static String GetTranslateText( String text )
	{
		if( MELDUNG_MAP.containsKey( text ) )
			return MELDUNG_MAP.get( text );
		else
			return text;
	}
}
