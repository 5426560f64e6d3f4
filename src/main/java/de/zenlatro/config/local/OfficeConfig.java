/*
 * Reads and writes office-related settings as key-value text in the office XML config file. All
 * access goes through GetKeyText, SetKeyText and RemoveKey, which pass Config.GetOfficeXmlPath()
 * to Config's shared property methods. Booleans are stored as text converted by Config.JA_NEIN,
 * lists as comma-separated text, and the Word interface as JNI, JNA or JNA1. Several getters treat
 * an empty stored value as unset and fall back to a fixed default.
 */
package de.zenlatro.config.local;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class OfficeConfig extends Config
{
	/**
	 * Choices for how Word is driven. Each constant overrides toString with a readable label, so a
	 * UI list showing the constant displays that label instead of the enum name.
	 */
	public static enum WordInterface
	{
		JNI
		{
			@Override
			public String toString()
			{
				return "Java Native Interface (32 Bit)";
			}
		},
		JNA
		{
			@Override
			public String toString()
			{
				return "Java Native Access (early)";
			}
		},
		JNA1
		{
			@Override
			public String toString()
			{
				return "Java Native Access (late)";
			}
		}
	};
	public static final String OPENOFFICE_PATH = "OPENOFFICE_PATH";
	public static final String MAC_MSWORD_PATH = "MAC_MSWORD_PATH";
	public static final String MAC_MSEXCEL_PATH = "MAC_MSEXCEL_PATH";
	public static final String PRINT_JAVA_DESKTOP = "PRINT_JAVA_DESKTOP";
	public static final String CONVERT_PDF_TXT_PDFBOX = "CONVERT_PDF_TXT_PDFBOX";
	public static final String STAMP_PDF_ANLAGEN_PDFBOX = "STAMP_PDF_ANLAGEN_PDFBOX";
	public static final String MERGE_PDF_PDFBOX = "MERGE_PDF_PDFBOX";
	public static final String CONVERT_PDF_MAXPAGE = "CONVERT_PDF_MAXPAGE";
	public static final String BRIEFKOPF_IMAGE_INSETS = "BRIEFKOPF_IMAGE_INSETS";
	private static final String LIBRE_OFFICE_40 = "LIBRE_OFFICE_40";
	public static final String MSWORD_JNA = "MSWORD_JNA";
	public static final String MSWORD_JNI = "MSWORD_JNI";
	/**
	 * The stored key is the string value, which differs from the constant name, and existing
	 * entries are found by that string.
	 */
	public static final String CONVERT_DOCX_MSOFFICE = "CONVERT_DOCX_MSWORD";
	public static final String CONVERT_ODT_OPENOFFICE = "CONVERT_ODT_OPENOFFICE";
	private static final String OFFICE_NACH_SUBTYP = "OFFICE_NACH_SUBTYP";
	private static final String FORCE_CLOSE_LIBREOFFICE = "FORCE_CLOSE_LIBREOFFICE";
	private static final String PARAM_OPEN_OFFICE_CONVERT_PATH = "OPEN_OFFICE_CONVERT_PATH";
	
	
	public static String GetOOPath()
	{
		return GetKeyText( OPENOFFICE_PATH );
	}
	public static String GetOOConvertPath()
	{
		return GetKeyText( PARAM_OPEN_OFFICE_CONVERT_PATH );
	}
	public static void SetOOConvertPath( String lo_path )
	{
		SetKeyText( PARAM_OPEN_OFFICE_CONVERT_PATH, lo_path );
	}
	public static String GetMacWordPath()
	{
		return GetKeyText( MAC_MSWORD_PATH );
	}
	public static String GetMacExcelPath()
	{
		return GetKeyText( MAC_MSEXCEL_PATH );
	}
	public static void SetOOPath( String oo_path )
	{
		SetKeyText( OPENOFFICE_PATH, oo_path );
	}
	public static String GetKeyText( String key )
	{
		return Config.GetConfigProp( Config.GetOfficeXmlPath(), key );
	}
	public static void RemoveKey( String key )
	{
		Config.RemoveConfigProp( Config.GetOfficeXmlPath(), key );
	}
	public static void SetKeyText( String key, String param )
	{
		Config.SetConfigProp( Config.GetOfficeXmlPath(), key, param );
	}
	public static boolean IsOpenOfficeEingestellt()
	{
		String path = GetOOPath();
		// Case-insensitive substring test on the whole path, so a path such as C:/Program
		// Files/OpenOffice 4 matches, as would any folder name containing "open".
		return path.toLowerCase().contains( "open" );
	}
	public static boolean IsLibreOfficeStattOpenOffice()
	{
		// Trace: an empty value gives true without looking at the path, and "NEIN" gives false.
		// Any other text, such as "JA", falls through to checking the path for "libre".
		String libre_manuel_config = GetKeyText( LIBRE_OFFICE_40 );
		if( "".equals( libre_manuel_config ) )
			return true;
		else if( "NEIN".equals( libre_manuel_config ) )
			return false;
		else
			return IsLibreOfficeFromPath();
	}
	public static boolean IsLibreOfficeFromPath()
	{
		return IsLibreOfficeFromPath( GetOOPath() );
	}
	public static boolean IsLibreOfficeFromPath( String path )
	{
		return path.toLowerCase().contains( "libre" );
	}
	public static boolean IsManuelleKonfigurationVonLibreOffice()
	{
		String libre_manuel_config = GetKeyText( LIBRE_OFFICE_40 );
		// True exactly for the two values where IsLibreOfficeStattOpenOffice decides without
		// consulting the path.
		return "".equals( libre_manuel_config ) || "NEIN".equals( libre_manuel_config );
	}
	public static boolean IsConvertPdfToTxtWithPDFBox()
	{
		String convert_key = GetKeyText( CONVERT_PDF_TXT_PDFBOX );
		// An empty stored value means PDFBox is used, and the stamping and merging getters below
		// apply the same default.
		if( !convert_key.isEmpty() )
			return Config.JA_NEIN( convert_key );
		else
			return true;
	}
	public static boolean IsStampPdfAnlagenWithPDFBox()
	{
		String convert_key = GetKeyText( STAMP_PDF_ANLAGEN_PDFBOX );
		if( !convert_key.isEmpty() )
			return Config.JA_NEIN( convert_key );
		else
			return true;
	}
	public static boolean IsMergePdfWithPdfBox()
	{
		String merge_key = GetKeyText( MERGE_PDF_PDFBOX );
		if( !merge_key.isEmpty() )
			return Config.JA_NEIN( merge_key );
		else
			return true;
	}
	public static void SetConvertPdfToTxtWithPDFBox( boolean pdf_box )
	{
		SetKeyText( CONVERT_PDF_TXT_PDFBOX, Config.JA_NEIN( pdf_box ) );
	}
	public static void SetMergePdfWithPDFBox( boolean pdf_box )
	{
		SetKeyText( MERGE_PDF_PDFBOX, Config.JA_NEIN( pdf_box ) );
	}
	public static void SetStampPdfAnlagenWithPDFBox( boolean pdf_box )
	{
		SetKeyText( STAMP_PDF_ANLAGEN_PDFBOX, Config.JA_NEIN( pdf_box ) );
	}
	public static WordInterface GetMSWordInterface()
	{
		String convert_key = GetKeyText( MSWORD_JNI );
		// Maps a stored "JA" to "JNI" before matching; "JNA" and "JNA1" contain no "JA" and pass
		// through unchanged.
		convert_key = convert_key.replace( "JA", "JNI" );
		if( "JNA1".equals( convert_key ) )
			return WordInterface.JNA1;
		else if( "JNA".equals( convert_key ) )
			return WordInterface.JNA;
		else if( "JNI".equals( convert_key ) && !Config.Is64Bit() )
			return WordInterface.JNI;
		else
			return WordInterface.JNA1;
	}
	public static void SetMSWordJNI( WordInterface word_interface )
	{
		// Writes the same strings GetMSWordInterface matches; both JNA and null store "JNA".
		if( WordInterface.JNI.equals( word_interface ) )
			SetKeyText( MSWORD_JNI, "JNI" );
		else if( WordInterface.JNA1.equals( word_interface ) )
			SetKeyText( MSWORD_JNI, "JNA1" );
		else
			SetKeyText( MSWORD_JNI, "JNA" );
	}
	public static boolean IsConvertODTmitOpenOffice()
	{
		String convert_key = GetKeyText( CONVERT_ODT_OPENOFFICE );
		// Unlike the PDFBox getters, no empty-value default is applied here, so the result is
		// whatever Config.JA_NEIN returns for the stored text.
		return Config.JA_NEIN( convert_key );
	}
	public static void SetConvertODTmitOpenOffice( boolean convert_mit_openoffice )
	{
		SetKeyText( CONVERT_ODT_OPENOFFICE, Config.JA_NEIN( convert_mit_openoffice ) );
	}
	public static void SetConvertDOCXmitMsOffice( boolean convert_mit_msoffice )
	{
		SetKeyText( CONVERT_DOCX_MSOFFICE, Config.JA_NEIN( convert_mit_msoffice ) );
	}
	public static boolean IsOfficeNachSubtyp()
	{
		String convert_key = GetKeyText( OFFICE_NACH_SUBTYP );
		return Config.JA_NEIN( convert_key );
	}
	public static void SetOfficeNachSubtyp( boolean office_nach_subtyp )
	{
		SetKeyText( OFFICE_NACH_SUBTYP, JA_NEIN( office_nach_subtyp ) );
	}
	public static Date GetLastModificationDate()
	{
		try
		{
			// File.lastModified returns 0 when the file does not exist, so both a missing config
			// file and an exception yield the epoch date.
			return new Date( new File( Config.GetOfficeXmlPath() ).lastModified() );
		}
		catch (Exception e)
		{
			return new Date( 0 );
		}
	}
	public static List<String> GetDesktopPrintSuffixLis()
	{
		String print_list = GetKeyText(  PRINT_JAVA_DESKTOP );
		List<String> desktop_print_suffix_list = new LinkedList<String>();
		// An empty setting yields an empty list. Without this check, GetListFromKommaText would
		// return a list holding one empty string.
		if( !print_list.isEmpty() )
			desktop_print_suffix_list.addAll( GetListFromKommaText( print_list ) ); 
		return desktop_print_suffix_list;
	}
	public static void SetDesktopPrintSuffixList( List<String> list )
	{
		String print_string = GetKommaTextFromList( list );
		SetKeyText( PRINT_JAVA_DESKTOP, print_string );
	}
	/**
	 * Joins items with commas and no spaces, so [pdf, doc] becomes "pdf,doc". An empty list gives
	 * an empty string, which the getter reads back as an empty list.
	 */
	public static String GetKommaTextFromList( List<String> list )
	{
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
		{
			buffer.append( list.get( i ) );
			if( i < list.size()-1 ) buffer.append( "," );
		}
		return buffer.toString();
	}
	public static List<String> GetListFromKommaText( String komma_text )
	{
		List<String> string_list = new LinkedList<String>();
		// Without a comma, the whole text is trimmed and lower-cased as one item, even if that
		// leaves it empty. With commas, blank pieces are dropped, so " PDF, Doc ,," gives [pdf,
		// doc].
		if( !komma_text.contains( "," ) )
			string_list.add( komma_text.trim().toLowerCase() );
		else
		{
			String[] split_string = komma_text.split( "," );
			for (String string : split_string)
				 if( !string.trim().isEmpty() )
					 string_list.add( string.trim().toLowerCase() );
		}
		return string_list;
	}
	public static boolean IsCloseLibreOfficeAfterBatchConversion()
	{
		String close_libreoffice = GetKeyText( FORCE_CLOSE_LIBREOFFICE );
		return Config.JA_NEIN( close_libreoffice );
	}
}
