/*
 * Checks that VersandConfig reads the dispatch database settings from its XML file, with defaults
 * when nothing is stored. It also checks that each setter's value is returned by its getter.
 */
package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersandConfigTest
{
	@TempDir
	Path dir;

	@Test
	void DispatchSettingsWithDefaults()
	{
		// A new file in a temp folder holds no settings, so the getters answer with defaults:
		// empty host, port 0, connect rate 120 and check rate 60.
		VersandConfig.SetConfigFile(dir.resolve("versandconfig.xml").toString());
		assertEquals("", VersandConfig.GetDatabaseHost());
		assertEquals(0, VersandConfig.GetDatabasePort());
		assertEquals(120, VersandConfig.GetDatabaseConnectRate());
		assertEquals(60, VersandConfig.GetDatabaseCheckRate());

		VersandConfig.SetDatabaseHost("server");
		VersandConfig.SetDatabasePort(5100);
		VersandConfig.SetDatabaseConnectRate(30);
		VersandConfig.SetDatabaseCheckRate(15);
		VersandConfig.SetStop(false);
		assertEquals("server", VersandConfig.GetDatabaseHost());
		assertEquals(5100, VersandConfig.GetDatabasePort());
		assertEquals(30, VersandConfig.GetDatabaseConnectRate());
		assertEquals(15, VersandConfig.GetDatabaseCheckRate());
		assertFalse(VersandConfig.IsStop());
		// The stop flag reads back true after being set.
		VersandConfig.SetStop(true);
		assertTrue(VersandConfig.IsStop());
	}
}
