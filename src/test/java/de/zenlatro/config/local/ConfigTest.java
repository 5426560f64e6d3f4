package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zenlatro.config.database.ServerConfig;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest
{
	@TempDir
	Path dir;

	/* Config merkt sich das gemeinsame Arbeitsverzeichnis für die ganze JVM: nur dieser Test liest es. */
	@Test
	void FoldersUnderZenlatroWorkdirAndHome() throws Exception
	{
		File work = dir.resolve("work").toFile();
		File home = dir.resolve("home").toFile();
		home.mkdirs();
		Config.SetInstallDir(dir.toString());
		ServerConfig.ResetServerConfigFile();
		ServerConfig.GetConfig().SetKeyText("ZENLATRO_WORKDIR", work.getPath()).SetKeyText("ZENLATRO_HOME", home.getPath()).Store();
		Config.SetWorkDir(null);
		Config.SetHomeDir(null);
		Config.SetProgramName("");

		assertEquals(work.getPath(), Config.GetCommonWorkDir());
		assertEquals(work.getPath(), Config.GetWorkDir());
		assertEquals(home.getCanonicalPath(), Config.GetHomeDir());
		for (String sub : new String[] { Config.GetProtokollDir(), Config.GetDocPreviewDir(), Config.GetPostPreviewDir(),
				Config.GetMailPreviewDir(), Config.GetPreviewJobDir(), Config.GetPreviewServiceTempDir() })
		{
			assertTrue(new File(sub).isDirectory(), sub);
			assertTrue(sub.startsWith(work.getPath()), sub);
		}

		File bea_temp = new File(work, "beaservice_temp");
		bea_temp.mkdirs();
		new File(bea_temp, "alt.tmp").createNewFile();
		Config.ConfigBeaServiceDirs();
		assertEquals("Bea Service", Config.GetProgramName());
		assertEquals(bea_temp.getPath(), Config.GetTempDir());
		assertEquals(0, bea_temp.list().length);
		assertTrue(Config.GetTempPrintDir().startsWith(bea_temp.getPath() + "/"));
		assertTrue(Config.GetProtokollDir().endsWith("/protokoll/bea_service/"));
		Config.SetProgramName("");
	}

	@Test
	void SettingsFileKeepsSpecialAndDropsControlCharacters() throws Exception
	{
		String file = dir.resolve("settings.xml").toString();
		String text = "A & B <c> \"d\" 'e'";
		assertEquals("", Config.GetConfigProp(file, "NAME"));

		assertTrue(Config.SetConfigProp(file, "NAME", text));
		assertTrue(Config.SetConfigProp(file, "HOST", "host\u0001name"));
		assertEquals(text, Config.GetConfigProp(file, "NAME"));
		assertEquals("hostname", Config.GetConfigProp(file, "HOST"));

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		assertEquals(2, factory.newDocumentBuilder().parse(new File(file)).getElementsByTagName("entry").getLength());
	}

	@Test
	void NumbersRemoveClearAndParams()
	{
		String file = dir.resolve("params.xml").toString();
		HashMap<String, String> werte = new HashMap<>();
		werte.put("ZAHL", "42");
		werte.put("TEXT", "keine Zahl");
		werte.put("LEER", "");
		assertTrue(Config.SetConfigProp(file, werte));

		assertEquals(42, Config.GetKeyInt(file, "ZAHL"));
		assertEquals(42L, Config.GetKeyZahl(file, "ZAHL"));
		assertEquals(0, Config.GetKeyInt(file, "TEXT"));
		assertEquals(0L, Config.GetKeyZahl(file, "FEHLT"));
		assertEquals(Map.of("ZAHL", "42", "TEXT", "keine Zahl"), Config.GetKeyMap(file));

		Config.RemoveConfigProp(file, "TEXT");
		assertEquals("", Config.GetKeyText(file, "TEXT"));
		Map<String, String> gelesen = new HashMap<>();
		assertTrue(Config.ReadParams(gelesen, file));
		assertEquals(Map.of("ZAHL", "42"), gelesen);

		gelesen.put("NEU", "1");
		assertTrue(Config.SaveParams(gelesen, file));
		assertEquals("1", Config.GetConfigProp(file, "NEU"));

		Config.ClearConfigProp(file);
		assertTrue(Config.GetKeyMap(file).isEmpty());
		assertFalse(Config.ReadParams(gelesen, file));
	}

	@Test
	void BrokenOrMissingFileGivesEmpty() throws Exception
	{
		String file = dir.resolve("kaputt.xml").toString();
		Files.writeString(Path.of(file), "<properties><entry key=\"A\">1");
		assertEquals("", Config.GetConfigProp(file, "A"));
		assertFalse(Config.ReadParams(new HashMap<>(), file));
		assertTrue(Config.GetKeyMap(dir.resolve("fehlt.xml").toString()).isEmpty());
		assertFalse(Config.ReadParams(new HashMap<>(), dir.resolve("fehlt.xml").toString()));
	}

	@Test
	void Xml11KeepsWhatXml10Drops()
	{
		String text = "a\u0001b\u0000c\uFFFEd\tx\uD83D\uDE00";
		assertEquals("abcd\tx\uD83D\uDE00", XMLChar.GetValidXml10Text(text));
		assertEquals("a\u0001bcd\tx\uD83D\uDE00", XMLChar.GetValidXml11Text(text));
		assertEquals("", XMLChar.GetValidXml10Text(null));
	}
}
