package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import org.junit.jupiter.api.Test;

class RegistryHelperTest
{
	/* ini4j liest die Registry über "reg export": das gibt es nur unter Windows */
	@Test
	void EmptyOutsideWindows()
	{
		// The test is skipped on Windows. Elsewhere both lookups, with or without a value name,
		// give an empty string.
		assumeFalse(Config.IsWindows());
		assertEquals("", RegistryHelper.GetRegistryKey("HKEY_LOCAL_MACHINE\\Software\\Haufe", "InstallDir"));
		assertEquals("", RegistryHelper.GetRegistryKey("HKEY_LOCAL_MACHINE\\Software\\Haufe"));
	}
}
