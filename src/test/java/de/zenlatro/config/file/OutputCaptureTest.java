/*
 * Checks that an active OutputCapture hands each printed line to userFilter while the same text
 * still reaches the previous System.out. It also checks that terminate restores that same stream,
 * and that a throwing filter ends the capture without losing output.
 */
package de.zenlatro.config.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.zenlatro.config.SystemOut;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class OutputCaptureTest
{
	@Test
	void LinesReachFilterAndOldOut() throws Exception
	{
		List<String> gefiltert = new CopyOnWriteArrayList<>();
		// Holds System.out from before the capture and after terminate, so that the two can be
		// compared by identity.
		PrintStream[] während = new PrintStream[2];
		String alt = SystemOut.Capture(() ->
		{
			während[0] = System.out;
			OutputCapture capture = new OutputCapture()
			{
				@Override
				protected void userFilter(String inp_line)
				{
					gefiltert.add(inp_line);
				}
			};
			System.out.println("eins");
			System.out.println("zwei");
			capture.terminate();
			während[1] = System.out;
		});
		assertEquals(List.of("eins", "zwei"), gefiltert);
		// Carriage returns are removed so the check works with either line separator.
		assertEquals("eins\nzwei\n", alt.replace("\r", ""));
		assertSame(während[0], während[1]);
	}

	/* Wirft der Filter, bekommt System.out seinen alten Stream zurück: nichts geht verloren. */
	@Test
	void FilterErrorGivesOldOutBack() throws Exception
	{
		String alt = SystemOut.Capture(() ->
		{
			OutputCapture capture = new OutputCapture()
			{
				@Override
				protected void userFilter(String inp_line)
				{
					throw new IllegalStateException(inp_line);
				}
			};
			System.out.println("eins");
			// Waiting up to 5 seconds on the capture thread lets it finish after the filter
			// throws, so that "zwei" appears in the captured output as well.
			capture.join(5000);
			System.out.println("zwei");
		});
		assertEquals("eins\nzwei\n", alt.replace("\r", ""));
	}
}
