/*
 * Checks that AppConfig saves text, int, long and boolean settings to appconfig.xml in the install
 * directory, and that a new instance reads them back. It also checks that missing keys, a broken
 * file and non-numeric text give empty, zero or false.
 */
package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppConfigTest
{
	@TempDir
	Path dir;

	@BeforeEach
	void InstallDir()
	{
		Config.SetInstallDir(dir.toString());
	}

	@Test
	void SavedSettingsReadBack() throws Exception
	{
		AppConfig config = new AppConfig();
		config.SetText("NAME", "Müller & Partner <Kanzlei> \"Recht\"");
		config.SetInt("ANZAHL", 7);
		// 5000000000 is beyond the int range, so this checks that a long is stored in full.
		config.SetLong("GROESSE", 5000000000L);
		config.SetBool("AKTIV", true);
		config.SetBool("AUS", false);
		config.SaveConfig();

		AppConfig gelesen = new AppConfig();
		assertTrue(Files.exists(dir.resolve("appconfig.xml")));
		assertEquals("Müller & Partner <Kanzlei> \"Recht\"", gelesen.GetText("NAME"));
		assertEquals(7, gelesen.GetInt("ANZAHL"));
		assertEquals(5000000000L, gelesen.GetLong("GROESSE"));
		assertTrue(gelesen.IsBool("AKTIV"));
		assertFalse(gelesen.IsBool("AUS"));
		// A false boolean is stored as the text NEIN.
		assertEquals("NEIN", gelesen.GetText("AUS"));
	}

	@Test
	void MissingKeysAndBrokenFile() throws Exception
	{
		// A truncated file is expected to load as empty instead of throwing.
		Files.writeString(dir.resolve("appconfig.xml"), "<properties><entry");
		AppConfig config = new AppConfig();
		assertEquals("", config.GetText("NAME"));
		assertEquals(0, config.GetInt("NAME"));
		assertFalse(config.IsBool("NAME"));
		config.SetText("NAME", "kein int");
		// Text that is not a number reads as 0 for both int and long.
		assertEquals(0, config.GetInt("NAME"));
		assertEquals(0L, config.GetLong("NAME"));
	}
}
