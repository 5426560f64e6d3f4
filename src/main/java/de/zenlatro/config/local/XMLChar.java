package de.zenlatro.config.local;

public class XMLChar
{
	private static final String xml10pattern = "";
	
	private static final String xml11pattern = "";
	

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
