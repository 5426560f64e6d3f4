/*
 * Checks that the message service reads its print job delay from message_service.xml in the work
 * directory set through Config, and returns 0 when the key is unset.
 */
package de.zenlatro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zenlatro.config.local.Config;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageServiceConfigTest
{
	@TempDir
	Path dir;

	@Test
	void PrintJobDelayFromWorkDir()
	{
		Config.SetWorkDir(dir.toString());
		assertEquals(dir + "/message_service.xml", MessageServiceConfig.GetConfigFile());
		assertEquals(0, MessageServiceConfig.GetPrintJobDelay());

		Config.SetConfigProp(MessageServiceConfig.GetConfigFile(), MessageServiceConfig.PRINT_JOB_DELAY, "250");
		assertEquals(250, MessageServiceConfig.GetPrintJobDelay());

		Config.SetConfigProp(MessageServiceConfig.GetConfigFile(), MessageServiceConfig.PRINT_JOB_DELAY, "bald");
		// A value that is not a number, such as "bald", is expected to give the same 0 as an unset
		// key instead of an exception.
		assertEquals(0, MessageServiceConfig.GetPrintJobDelay());
	}
}
