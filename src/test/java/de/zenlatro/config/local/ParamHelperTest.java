/*
 * Checks how ParamHelper reads a command line of -key entries, each optionally followed by a
 * value.
 */
package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ParamHelperTest
{
	@Test
	void KeysFlagsAndValues()
	{
		ParamHelper params = new ParamHelper(new String[] { "-port", "5100", "-debug", "-name", "\"Max\"", "-level", "hoch", "frei", "-" });
		assertTrue(params.IsParam());
		assertTrue(params.IsKey("debug"));
		// debug is followed by another key, so it is a flag without a value.
		assertFalse(params.IsKeyParam("debug"));
		assertTrue(params.IsKeyParam("port"));
		assertFalse(params.IsKey("frei"));
		assertEquals("Max", params.GetKeyParam("name"));
		assertEquals("", params.GetKeyParam("fehlt"));
		assertEquals(5100, params.GetKeyInt("port"));
		// A value that is not a number and an absent key both give 0.
		assertEquals(0, params.GetKeyInt("level"));
		assertEquals(0, params.GetKeyInt("fehlt"));
		// Keys and values are joined by a colon and each entry ends with a space. The loose word
		// frei and the bare dash are left out.
		assertEquals("-port:5100 -debug -name:Max -level:hoch ", params.GetCommandLine());
	}
}
