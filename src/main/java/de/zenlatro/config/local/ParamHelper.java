/*
 * Parses an argument array of the form -key value into an insertion-ordered map and answers
 * lookups on it. A key with no following value maps to an empty string, and a missing key reads as
 * empty text or 0.
 */
package de.zenlatro.config.local;

import java.util.Iterator;
import java.util.LinkedHashMap;


public class ParamHelper
{
	private final LinkedHashMap<String, String> m_key_param_map = new LinkedHashMap<String, String>();
	
	public ParamHelper()
	{
	}
	
	public ParamHelper( String[] param_list )
	{
		SetParamList( param_list );
	}
	
	public void SetParamList( String[] param_list )
	{
		m_key_param_map.clear();
		String last_key = null;
		for( int index = 0; index < param_list.length; index++ )
		{
			String eintrag = param_list[index];
			// Trace for {-a, x, -b, -c, "y z", w}: a=x, b="", c=y z, and w is dropped because
			// last_key was reset after the value of c. A lone "-" is skipped without resetting
			// last_key. A value starting with "-", such as -5, becomes a key.
			if( last_key != null && !eintrag.startsWith( "-" ) )
			{
				eintrag = eintrag.replace( "\"", "" );
				m_key_param_map.put( last_key, eintrag );
				last_key = null;
			}
			else if( eintrag.startsWith( "-" ) )
			{
				if( eintrag.length() > 1 )
				{
					last_key = eintrag.substring( 1 );
					// A repeated key overwrites the earlier value but keeps its first position in
					// the map.
					m_key_param_map.put( last_key, "" );
				}
			}
			else
				last_key = null;
		}
	}
	
	public boolean IsParam()
	{
		return !m_key_param_map.isEmpty();
	}
	
	public boolean IsKey( String key )
	{
		return m_key_param_map.containsKey( key );
	}
	
	public boolean IsKeyParam( String key )
	{
		if( m_key_param_map.containsKey( key ) )
			return !m_key_param_map.get( key ).isEmpty();
		else
			return false;
	}
	
	public String GetKeyParam( String key )
	{
		if( m_key_param_map.containsKey( key ) )
			return m_key_param_map.get( key );
		else
			return "";
	}
	
	public String GetCommandLine()
	{
		StringBuilder print_list = new StringBuilder( 200 );
		for (String key : m_key_param_map.keySet() )
		{
			String value = m_key_param_map.get( key );
			if( value != null & !value.trim().isEmpty() )
				print_list.append( "-" + key + ":" + value + " " );
			else
				print_list.append( "-" + key + " " );
		}
		return print_list.toString();
	}
	
	public int GetKeyInt( String key )
	{
		// A flag given without a value holds "", which fails to parse and is logged; it returns 0,
		// the same as a missing key.
		if( m_key_param_map.containsKey( key ) )
		{
			String value = m_key_param_map.get( key );
			try
			{
				return Integer.parseInt( value );
			} catch (NumberFormatException e)
			{
				LogHelper.LogError( "invalid parameter: '" + key + "' = '" + value + "'" );
				return 0;
			}
		}
		else
			return 0;
	}
	
	public void Test()
	{
		Iterator<String> key_it = m_key_param_map.keySet().iterator();
		while( key_it.hasNext() )
		{
			String key = key_it.next();
			LogHelper.Out( key + " -> " + m_key_param_map.get( key ) );
		}
	}
}
