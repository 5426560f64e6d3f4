/*
 * Checks OfficeConfig settings kept in office.xml, which Config places in the user.dir folder.
 * Each test points user.dir at its own temp folder and restores it afterwards, so each one starts
 * without an office.xml. The tests cover telling LibreOffice from OpenOffice by the program path,
 * the LIBRE_OFFICE_40 override, the PDFBox switches that default to on, the Word interface round
 * trip and the comma list of desktop print suffixes.
 */
package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zenlatro.config.local.OfficeConfig.WordInterface;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* office.xml liegt im Arbeitsverzeichnis des Programms (user.dir) */
class OfficeConfigTest
{
	@TempDir
	Path dir;

	/**
	 * Holds the real user.dir from BeforeEach until AfterEach.
	 */
	String user_dir;

	@BeforeEach
	void WorkingDir()
	{
		user_dir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
	}

	@AfterEach
	void RestoreWorkingDir()
	{
		System.setProperty("user.dir", user_dir);
	}

	@Test
	void OfficePathAndLibreOffice()
	{
		OfficeConfig.SetOOPath("/opt/libreoffice7/program");
		assertEquals(dir.resolve("office.xml").toString(), Config.GetOfficeXmlPath());
		assertEquals("/opt/libreoffice7/program", OfficeConfig.GetOOPath());
		assertTrue(OfficeConfig.IsLibreOfficeFromPath());
		assertFalse(OfficeConfig.IsOpenOfficeEingestellt());
		assertTrue(OfficeConfig.IsLibreOfficeStattOpenOffice());
		// NEIN turns the LibreOffice answer off even with a LibreOffice path, and JA turns it back
		// on.
		OfficeConfig.SetKeyText("LIBRE_OFFICE_40", "NEIN");
		assertFalse(OfficeConfig.IsLibreOfficeStattOpenOffice());
		OfficeConfig.SetKeyText("LIBRE_OFFICE_40", "JA");
		assertTrue(OfficeConfig.IsLibreOfficeStattOpenOffice());
		// With an OpenOffice path the answer is false even though LIBRE_OFFICE_40 is still JA.
		OfficeConfig.SetOOPath("C:/Program Files/OpenOffice 4");
		assertFalse(OfficeConfig.IsLibreOfficeStattOpenOffice());
		assertTrue(OfficeConfig.IsOpenOfficeEingestellt());
	}

	@Test
	void PdfBoxSwitchesDefaultOnAndSwitchOff()
	{
		assertTrue(OfficeConfig.IsConvertPdfToTxtWithPDFBox());
		assertTrue(OfficeConfig.IsStampPdfAnlagenWithPDFBox());
		assertTrue(OfficeConfig.IsMergePdfWithPdfBox());
		OfficeConfig.SetConvertPdfToTxtWithPDFBox(false);
		OfficeConfig.SetStampPdfAnlagenWithPDFBox(false);
		OfficeConfig.SetMergePdfWithPDFBox(false);
		assertFalse(OfficeConfig.IsConvertPdfToTxtWithPDFBox());
		assertFalse(OfficeConfig.IsStampPdfAnlagenWithPDFBox());
		assertFalse(OfficeConfig.IsMergePdfWithPdfBox());
		// Switching a flag off writes its key into office.xml, where GetKeyMap finds it.
		assertTrue(Config.GetKeyMap(Config.GetOfficeXmlPath()).containsKey(OfficeConfig.MERGE_PDF_PDFBOX));
	}

	@Test
	void WordInterfaceReadsBackAsSet()
	{
		OfficeConfig.SetMSWordJNI(WordInterface.JNA);
		assertEquals(WordInterface.JNA, OfficeConfig.GetMSWordInterface());
		OfficeConfig.SetMSWordJNI(WordInterface.JNA1);
		assertEquals(WordInterface.JNA1, OfficeConfig.GetMSWordInterface());
		OfficeConfig.SetMSWordJNI(WordInterface.JNI);
		// JNI is stored, but on a 64-bit JVM the getter answers JNA1.
		assertEquals(Config.Is64Bit() ? WordInterface.JNA1 : WordInterface.JNI, OfficeConfig.GetMSWordInterface());
	}

	@Test
	void DesktopPrintSuffixList()
	{
		// Without an office.xml no suffixes are set.
		assertTrue(OfficeConfig.GetDesktopPrintSuffixLis().isEmpty());
		// Entries are joined with commas as given and the blank one becomes empty text. Reading
		// back lower-cases them and drops the empty entry.
		OfficeConfig.SetDesktopPrintSuffixList(List.of("pdf", "DOCX", " "));
		assertEquals("pdf,DOCX,", OfficeConfig.GetKeyText(OfficeConfig.PRINT_JAVA_DESKTOP));
		assertEquals(List.of("pdf", "docx"), OfficeConfig.GetDesktopPrintSuffixLis());
		// PDF comes back as pdf.
		assertEquals(List.of("pdf"), OfficeConfig.GetListFromKommaText("PDF"));
	}
}
