/*
 * Checks the URL availability checker in two ways. One test reads its main output without a
 * network, and the other uses a reachable https address simulated by a custom URLStreamHandler.
 * The private isURLAvailable method is reached through reflection.
 */
package de.zenlatro.config.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zenlatro.config.SystemOut;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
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
		// Each output line is cut after its first '|' and trimmed, leaving the labels and results
		// in print order.
		List<String> werte = Arrays.stream(out.split("\n")).map(zeile -> zeile.substring(zeile.indexOf('|') + 1).trim()).toList();
		assertEquals(List.of("isURLAvailable:", "false", "faultyIsURLAvailable:", "false"), werte);
	}

	/* eine erreichbare https-Adresse: die Verbindung liefert hier ein Handler ohne Netz */
	@Test
	void ReachableHttpsAddressIsAvailable() throws Exception
	{
		// The handler returns a connection whose connect does nothing and whose stream yields a
		// small HTML page, so no socket is opened.
		URLStreamHandler handler = new URLStreamHandler()
		{
			@Override
			protected URLConnection openConnection(URL url)
			{
				return new URLConnection(url)
				{
					@Override
					public void connect()
					{
					}

					@Override
					public InputStream getInputStream()
					{
						return new ByteArrayInputStream("<html/>".getBytes());
					}
				};
			}
		};
		Method is_available = URLAvailabilityChecker.class.getDeclaredMethod("isURLAvailable", URL.class);
		is_available.setAccessible(true);
		// null is passed as the receiver because the invoked method is static.
		assertEquals(true, is_available.invoke(null, new URL(null, "https://localhost/index.php", handler)));
	}
}
