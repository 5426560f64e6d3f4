/*
 * Checks the per-service configuration views, which read and write their keys in one shared
 * ServerConfig. Before each test, the server config is pointed at luxserver.xml in a fresh
 * temporary folder. The first test fills every service through GetConfig(config), stores once,
 * then reads each service back through the no-argument GetConfig. The other tests check defaults,
 * the bounds on the beA wait time and the Caldav fallbacks for zero times.
 */
package de.zenlatro.config.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServiceConfigTest
{
	@TempDir
	Path dir;

	@BeforeEach
	void ServerConfigFile()
	{
		ServerConfig.SetServerConfigFile(dir.resolve("luxserver.xml").toString());
	}

	@Test
	void EachServiceReadsBackItsSettings()
	{
		ServerConfig config = ServerConfig.GetConfig();
		// All views share the ServerConfig passed in, so the single Store made through the
		// abgleich view is expected to persist the settings of every service.
		AppServiceConfig.GetConfig(config).SetService(true).SetRemoteServerHost("app").SetRemoteServerPort(6001).SetWaitTimeMinuten(5).SetReconnectionTimeMinuten(2);
		ConnectConfig.GetConfig(config).SetService(true).SetRemoteServerHost("connect").SetRemoteServerPort(6002).SetWaitTimeMinuten(6).SetReconnectionTimeMinuten(3);
		MailConfig.GetConfig(config).SetMailService(true).SetRemoteServerHost("mail").SetRemoteServerPort(6003).SetWaitTimeMinuten(7).SetReconnectionTimeMinuten(4);
		BeaConfig.GetConfig(config).SetBeaService(true).SetBeaMoveIncomingMsgToTrash(true).SetRemoteServerHost("bea").SetRemoteServerPort(6004).SetWaitTimeMinuten(8);
		CaldavConfig.GetConfig(config).SetCaldavService(true).SetSSLConnection(true).SetCaldavHttpPort(8080).SetCaldavHttpsPort(8444).SetRemoteServerPort(6005);
		PersonAbgleichConfig abgleich = PersonAbgleichConfig.GetConfig(config).SetService(true).SetRemoteServerHost("abgleich");
		abgleich.SetPronotarImportPath("/import");
		abgleich.SetPronotarExportPath("/export");
		assertTrue(abgleich.Store());

		AppServiceConfig app = AppServiceConfig.GetConfig();
		assertTrue(app.IsAppService());
		assertEquals("app", app.GetRemoteServerHost());
		assertEquals(6001, app.GetRemoteServerPort());
		// Minutes come back in milliseconds: 5 minutes times 60000 gives 300000.
		assertEquals(5 * 60000, app.GetWaitTimeMillisec());
		assertEquals(2 * 60000, app.GetReconnectionTimeMillisec());
		ConnectConfig connect = ConnectConfig.GetConfig();
		assertTrue(connect.IsConnectService());
		assertEquals("connect", connect.GetRemoteServerHost());
		assertEquals(6002, connect.GetRemoteServerPort());
		assertEquals(6 * 60000, connect.GetWaitTimeMillisec());
		assertEquals(3 * 60000, connect.GetReconnectionTimeMillisec());
		MailConfig mail = MailConfig.GetConfig();
		assertTrue(mail.IsMailService());
		assertEquals("mail", mail.GetRemoteServerHost());
		assertEquals(6003, mail.GetRemoteServerPort());
		assertEquals(7 * 60000, mail.GetWaitTimeMillisec());
		assertEquals(4 * 60000, mail.GetReconnectionTimeMillisec());
		BeaConfig bea = BeaConfig.GetConfig();
		assertTrue(bea.IsBeaService());
		assertTrue(bea.IsBeaMoveIncomingMsgToTrash());
		// Only the incoming flag was set, so the outgoing one stays false.
		assertFalse(bea.IsBeaMoveOutgoingMsgToTrash());
		assertEquals("bea", bea.GetRemoteServerHost());
		assertEquals(6004, bea.GetRemoteServerPort());
		// beA is read in minutes, and 8 lies within the upper bound of 10 tested below.
		assertEquals(8, bea.GetWaitTimeMinuten());
		CaldavConfig caldav = CaldavConfig.GetConfig();
		assertTrue(caldav.IsCaldavService());
		assertTrue(caldav.IsSSLConnection());
		assertEquals(8080, caldav.GetCaldavHttpPort());
		assertEquals(8444, caldav.GetCaldavHttpsPort());
		assertEquals(6005, caldav.GetRemoteServerPort());
		abgleich = PersonAbgleichConfig.GetConfig();
		assertTrue(abgleich.IsPersonabgleichService());
		assertEquals("abgleich", abgleich.GetRemoteServerHost());
		// The import file is the import path plus von_pronotar.xml, and the internal file appends
		// _intern to that name.
		assertEquals("/import/von_pronotar.xml", abgleich.GetPronotarImportFile());
		assertEquals("/import/von_pronotar.xml_intern", abgleich.GetPronotarImportFileIntern());
		assertEquals("/export", abgleich.GetPronotarExportPath());
	}

	@Test
	void DefaultsWhenUnset()
	{
		assertFalse(AppServiceConfig.GetConfig().IsAppService());
		assertEquals("localhost", AppServiceConfig.GetConfig().GetRemoteServerHost());
		assertEquals(5100, AppServiceConfig.GetConfig().GetRemoteServerPort());
		assertEquals(30, AppServiceConfig.GetConfig().GetWaitTimeMinuten());
		assertEquals(1, AppServiceConfig.GetConfig().GetReconnectionTimeMinuten());
		assertEquals(30, ConnectConfig.GetConfig().GetWaitTimeMinuten());
		assertEquals(5100, ConnectConfig.GetConfig().GetRemoteServerPort());
		assertEquals(1, MailConfig.GetConfig().GetWaitTimeMinuten());
		// The default operation max wait for mail is -1.
		assertEquals(-1, MailConfig.GetConfig().GetOperationMaxWaitTimeMinutes());
		assertEquals("localhost", MailConfig.GetConfig().GetRemoteServerHost());
		assertEquals(15, BeaConfig.GetConfig().GetWaitTimeMinuten());
		assertEquals(5100, BeaConfig.GetConfig().GetRemoteServerPort());
		assertEquals(5232, CaldavConfig.GetConfig().GetCaldavHttpPort());
		assertEquals(8443, CaldavConfig.GetConfig().GetCaldavHttpsPort());
		assertFalse(CaldavConfig.GetConfig().IsSSLConnection());
		assertEquals(30, PersonAbgleichConfig.GetConfig().GetWaitTimeMinuten());
		assertEquals("", PersonAbgleichConfig.GetConfig().GetPronotarImportPath());
	}

	@Test
	void BeaWaitTimeBounds()
	{
		ServerConfig config = ServerConfig.GetConfig();
		BeaConfig bea = BeaConfig.GetConfig(config);
		// A value above 10 minutes is clamped to 10, both in the view and in the stored key.
		assertEquals(10, bea.SetWaitTimeMinuten(30).GetWaitTimeMinuten());
		assertEquals(10, config.GetKeyInt(bea.BEA_WAIT_TIME));
		// Even a value written straight into the key, bypassing the setter, reads back as 10, so
		// the getter applies the bound as well.
		config.SetKeyZahl(bea.BEA_WAIT_TIME, 45);
		assertEquals(10, bea.GetWaitTimeMinuten());
		assertEquals(1, bea.SetWaitTimeMinuten(1).GetWaitTimeMinuten());
		// 0 is not kept and falls back to the default wait time.
		assertEquals(bea.DEFAULT_WAIT_TIME_MINUTEN, bea.SetWaitTimeMinuten(0).GetWaitTimeMinuten());
	}

	@Test
	void CaldavZeroTimesFallBack()
	{
		// Zero wait and reconnection times fall back to 1 and 5 minutes, which is 60000 and 5 *
		// 60000 = 300000 milliseconds.
		CaldavConfig caldav = CaldavConfig.GetConfig().SetWaitTimeMinuten(0).SetReconnectionTimeMinuten(0);
		assertEquals(60000, caldav.GetWaitTimeMillisec());
		assertEquals(5 * 60000, caldav.GetReconnectionTimeMillisec());
	}
}
