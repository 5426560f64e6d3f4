/*
 * Captures everything printed to System.out while a callback runs and returns it as UTF-8 text.
 */
package de.zenlatro.config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Test-Hilfe: fängt System.out während eines Aufrufs ab. */
public class SystemOut
{
	public interface Aufruf
	{
		void Run() throws Exception;
	}

	public static String Capture(Aufruf aufruf) throws Exception
	{
		PrintStream old_out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try
		{
			aufruf.Run();
		}
		finally
		{
			// Restored in finally so that a throwing callback does not leave later output
			// redirected, while its exception still propagates to the caller.
			System.setOut(old_out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
