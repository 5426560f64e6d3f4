/*
 * Checks TranslateHelper's message lookup and the home and work folder settings of LuxWorkDir and
 * ZenlatroWorkDir.
 */
package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmallHelpersTest
{
	@TempDir
	Path dir;

	@Test
	void TranslatedMessages()
	{
		assertTrue(TranslateHelper.GetTranslateText("com.sun.star.comp.helper.BootstrapException").startsWith("LibreOffice konnte nicht gestartet werden"));
		// Text without a translation comes back unchanged.
		assertEquals("unbekannt", TranslateHelper.GetTranslateText("unbekannt"));
	}

	@Test
	void DefaultAndSetFolders()
	{
		assertEquals(new File(System.getProperty("user.home")), LuxWorkDir.GetHomeDir());
		LuxWorkDir.SetHomeDir(dir.toString());
		// The luxwork folder lies inside whatever home folder was set.
		assertEquals(new File(dir.toFile(), "luxwork"), LuxWorkDir.GetLuxworkDir());
		// The default work folder is checked only on Linux.
		if (Config.IsLinux())
			assertEquals(new File("/home/advoluxworkdir"), ZenlatroWorkDir.GetDir());
		ZenlatroWorkDir.SetDir(dir.toString());
		assertEquals(dir.toFile(), ZenlatroWorkDir.GetDir());
		assertTrue(ZenlatroWorkDir.IsDir());
	}
}
