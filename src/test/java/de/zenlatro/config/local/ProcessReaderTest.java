/*
 * Starts TestJRE in a separate JVM with the same classpath. It checks that ProcessReader passes
 * the child's output lines into the log, marked S, at log level 1.
 */
package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zenlatro.config.SystemOut;
import de.zenlatro.config.TestJRE;
import org.junit.jupiter.api.Test;

class ProcessReaderTest
{
	@Test
	void ProcessLinesReachTheLogAtLevelOne() throws Exception
	{
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), TestJRE.class.getName()).start();
		LogHelper.SetLogLevel(1);
		try
		{
			String out = SystemOut.Capture(() -> new ProcessReader(process).run());
			assertTrue(out.contains(" S  Log Service Start"), out);
			assertTrue(out.contains(" S  test"), out);
			assertTrue(out.contains(" S  Log Service Ende"), out);
		}
		finally
		{
			// The log level is static, so it is reset for the other tests.
			LogHelper.SetLogLevel(0);
		}
	}
}
