/*
 * Checks that AsyncFileLogger writes logged lines in order, with or without a date prefix, and
 * writes nothing logged after skip.
 */
package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AsyncFileLoggerTest
{
	@TempDir
	Path dir;

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 seconds), until the file holds the wanted number
	 * of lines, since writing is asynchronous. It then returns whatever lines are there.
	 */
	static List<String> WaitForLines(File file, int anzahl) throws Exception
	{
		for (int i = 0; i < 100 && Files.readAllLines(file.toPath()).size() < anzahl; i++)
		{
			Thread.sleep(50);
		}
		return Files.readAllLines(file.toPath());
	}

	@Test
	void LinesInOrderWithAndWithoutDateNothingAfterSkip() throws Exception
	{
		File file = dir.resolve("async.log").toFile();
		AsyncFileLogger logger = new AsyncFileLogger(file).SetMitDate(false);
		logger.log("eins").log("zwei").log("drei");
		assertEquals(List.of("eins", "zwei", "drei"), WaitForLines(file, 3));

		logger.SetMitDate(true).log("vier");
		String vier = WaitForLines(file, 4).get(3);
		// With the date on, the line ends in " vier" and has more text before it.
		assertTrue(vier.endsWith(" vier") && vier.length() > " vier".length(), vier);

		logger.skip();
		logger.log("fünf");
		// A fixed wait gives the logger time to write if it would, and the line count stays at 4.
		Thread.sleep(300);
		assertEquals(4, Files.readAllLines(file.toPath()).size());
	}
}
