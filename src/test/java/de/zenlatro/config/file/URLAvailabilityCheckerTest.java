package de.zenlatro.config.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zenlatro.config.SystemOut;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class URLAvailabilityCheckerTest
{
	/* ohne Netz ist das Portal nicht erreichbar */
	@Test
	void MainPrintsFalseForUnreachablePortal() throws Exception
	{
		String out = SystemOut.Capture(() -> URLAvailabilityChecker.main(new String[0]));
		List<String> werte = Arrays.stream(out.split("\n")).map(zeile -> zeile.substring(zeile.indexOf('|') + 1).trim()).toList();
		assertEquals(List.of("isURLAvailable:", "false", "faultyIsURLAvailable:", "false"), werte);
	}
}
