/*
 * Removes characters not allowed in XML 1.0 or XML 1.1 text by deleting every match of a negated
 * character class. Null or empty input returns an empty string.
 */
package de.zenlatro.config.local;

public class XMLChar
{
	private static final String xml10pattern = "[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]";
	
	private static final String xml11pattern = "[^\\x01-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]";
	

	public static String GetValidXml10Text( String text )
	{
		if( text == null || text.isEmpty() )
			return "";
		else
			return text.replaceAll( xml10pattern, "" );
	}
	public static String GetValidXml11Text( String text )
	{
		if( text == null || text.isEmpty() )
			return "";
		else
			return text.replaceAll( xml11pattern, "" );
	}
}
