/*
 * Reads values from the Windows registry through the ini4j Reg class. Both lookups print the stack
 * trace and return an empty string when anything fails, including when the key is not found. The
 * main method prints two lookups built from fixed path segments.
 */
package de.zenlatro.config.local;

import org.ini4j.Reg;
import org.ini4j.Registry;

public class RegistryHelper
{
	private static final String HAUFE_EINTRAG = "Haufe";
	private static final String IDESK_BROWSER = "";
	private static final String IDESK_BROWSER_PATH = "";
	private static final String FACHBIB_PI = "";
	private static final String FACHBIB_INSTALLDIR = "InstallDir";
	private static final String IDESK_PORT = "38184";
	
	private static final String IDESK_FACHBIB_EINSPRUNG = String.format( "http://127.0.0.1:%s/HR/%s", IDESK_PORT, "" );
	private static final String IDESK_AUFRUF = String.format( "rundll, http://127.0.0.1:%s/HR/%s", IDESK_PORT, "" );
	
	public static void main(String[] args)
	{
		String idesk_path = GetRegistryKey( String.format( "HKEY_LOCAL_MACHINE\\Software\\%s\\%s", HAUFE_EINTRAG, IDESK_BROWSER ), IDESK_BROWSER_PATH );
		String fachbib_installdir = GetRegistryKey( String.format( "HKEY_LOCAL_MACHINE\\Software\\%s\\%s", HAUFE_EINTRAG, FACHBIB_PI ), FACHBIB_INSTALLDIR );
		LogHelper.Out( idesk_path );
		LogHelper.Out( fachbib_installdir );
	}
	
	public static String GetRegistryKey( String key, String subkey )
	{
		try
		{
			// The key path is used both to load the Reg and to fetch the key from it. If the key
			// is not found, the following get call fails, and the catch turns that into an empty
			// string.
			Reg reg = new Reg( key );
         	Registry.Key cp = reg.get( key );
			return cp.get( subkey );
		} catch( Exception e )
		{
			e.printStackTrace();
			return "";
		}
	}
	
	public static String GetRegistryKey( String key )
	{
		try
		{
			Reg reg = new Reg( key );
         	Registry.Key cp = reg.get( key );
			return cp.get( "@" );
		} catch( Exception e )
		{
			e.printStackTrace();
			return "";
		}
	}
}
