/*
 * Exercises LogHelper's static state: Init reading LOG_LEVEL, ERROR_LEVEL and DEBUG from a
 * luxserver.xml written through ServerConfig, the level filter on Log1 to Log3, and appending to a
 * log file. The levels and the debug flag are static and shared by every test, so ResetLevels
 * zeroes them after each one.
 */
package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zenlatro.config.SystemOut;
import de.zenlatro.config.database.ServerConfig;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogHelperTest
{
	@TempDir
	Path dir;

	@AfterEach
	void ResetLevels()
	{
		LogHelper.SetLogLevel(0);
		LogHelper.SetErrorLevel(0);
		LogHelper.LOG_DEBUG = false;
	}

	@Test
	void InitReadsLevelsFromLuxserverXml() throws Exception
	{
		ServerConfig.SetServerConfigFile(dir.resolve("luxserver.xml").toString());
		// DEBUG is stored as the text JA, which Init reports as debug activated.
		ServerConfig.GetConfig().SetKeyZahl("LOG_LEVEL", 2).SetKeyZahl("ERROR_LEVEL", 1).SetKeyText("DEBUG", "JA").Store();
		// The original System.err is kept and restored in finally around Init.
		PrintStream err = System.err;
		try
		{
			String out = SystemOut.Capture(LogHelper::Init);
			assertTrue(out.contains("log level: 2 - error level: 1"));
			assertTrue(out.contains("Debug activated"));
		}
		finally
		{
			System.setErr(err);
		}
		assertEquals(2, LogHelper.LOG_LEVEL);
		assertEquals(1, LogHelper.ERROR_LEVEL);
		assertTrue(LogHelper.LOG_DEBUG);
	}

	@Test
	void LevelsDecideWhatIsPrinted() throws Exception
	{
		// Level 2 lets Log1 and Log2 through and drops Log3, and each printed line shows its level
		// number before the text.
		LogHelper.SetLogLevel(2);
		String out = SystemOut.Capture(() ->
		{
			LogHelper.Log1("eins");
			LogHelper.Log2("zwei");
			LogHelper.Log3("drei");
		});
		assertTrue(out.contains(" 1  eins"));
		assertTrue(out.contains(" 2  zwei"));
		assertFalse(out.contains("drei"));
		// Level 0 silences even Log1, so the capture is empty.
		LogHelper.SetLogLevel(0);
		assertEquals("", SystemOut.Capture(() -> LogHelper.Log1("eins")));
	}

	@Test
	void LogFileAppendsAndValidLogFile() throws Exception
	{
		File log = dir.resolve("debug.log").toFile();
		// Each call appends one line ending in a space and the message, so two calls give two
		// lines.
		LogHelper.LogFile(log, "erste");
		LogHelper.LogFile(log, "zweite");
		List<String> zeilen = Files.readAllLines(log.toPath());
		assertEquals(2, zeilen.size());
		assertTrue(zeilen.get(0).endsWith(" erste"));
		assertTrue(zeilen.get(1).endsWith(" zweite"));

		assertEquals(log, LogHelper.GetValidLogFileOrNull(log));
		File neu = dir.resolve("neu.log").toFile();
		// A missing file in an existing folder is accepted without being created.
		assertEquals(neu, LogHelper.GetValidLogFileOrNull(neu));
		assertFalse(neu.exists());
		// A file whose folder does not exist and a null file both give null.
		assertNull(LogHelper.GetValidLogFileOrNull(dir.resolve("fehlt/x.log").toFile()));
		assertNull(LogHelper.GetValidLogFileOrNull(null));
	}
}
