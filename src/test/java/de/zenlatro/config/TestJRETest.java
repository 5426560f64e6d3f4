/*
 * Runs TestJRE.main without arguments and expects it to print the word test, with surrounding
 * whitespace ignored.
 */
package de.zenlatro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TestJRETest
{
	@Test
	void MainPrintsTest() throws Exception
	{
		assertEquals("test", SystemOut.Capture(() -> TestJRE.main(new String[0])).trim());
	}
}
