/*
 * Exercises ServerConfig as a keyed settings store kept in luxserver.xml in the install directory.
 * Before each test, Config is pointed at a fresh temporary install folder and the server config
 * file is reset, so GetConfig sees only what earlier steps of the same test stored. The tests
 * cover round trips through Store, defaults for unset keys, clamping of out-of-range numbers, and
 * mode switches. They also cover alphabetic storage, backup and restore, and switching to another
 * file. The remaining checks are the refusal to overwrite an unparsable file, and copying or
 * renaming database files together with their recovery companion.
 */
package de.zenlatro.config.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zenlatro.config.local.Config;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerConfigTest
{
	@TempDir
	Path dir;

	@BeforeEach
	void InstallDir()
	{
		Config.SetInstallDir(dir.toString());
		// Resetting after the install dir change makes the next GetConfig resolve luxserver.xml
		// under the new folder rather than a file kept from an earlier test.
		ServerConfig.ResetServerConfigFile();
	}

	@Test
	void StoredSettingsReadBack()
	{
		// Each setter returns the config so calls chain, and the chain ends in Store, which writes
		// the settings.
		ServerConfig.GetConfig().SetDataDir(dir.toString()).SetKeyZahl(ServerConfig.ANWALT_PORT, 6000).SetThreadPoolSize(8)
				.SetMinCallbackMsek(3000).SetHeapSpaceWarnSizeInMB(200).SetClientInstallationType(true).Store();
		ServerConfig config = ServerConfig.GetConfig();
		config.SetDiskSpaceWarnSizeInMB(500);
		config.SetAutoBackup();
		// Store returns true on success, and the values below are checked through a fresh
		// GetConfig call.
		assertTrue(config.SetZenlatroDaemonStop().Store());

		config = ServerConfig.GetConfig();
		assertTrue(new File(dir.toFile(), "luxserver.xml").exists());
		assertEquals(dir.toString(), config.GetDataDir());
		assertEquals(6000, config.GetAnwaltPort());
		// Only the Anwalt port was set, to 6000, and the file port is expected to follow it as
		// 6000 + 1 = 6001.
		assertEquals(6001, config.GetFilePort());
		assertEquals(8, config.GetThreadPoolSize());
		assertEquals(3000, config.GetMinCallbackMsek());
		assertEquals(200, config.GetHeapSpaceWarnSizeInMB());
		assertEquals(500, config.GetDiskSpaceWarnSizeInMB());
		assertTrue(config.IsClient());
		assertTrue(config.IsBackupAuto());
		assertTrue(config.IsZenlatroDeamonStop());
	}

	@Test
	void DefaultsWhenUnset()
	{
		ServerConfig config = ServerConfig.GetConfig();
		// With no file, the expected defaults include backup confirmation, replication on, a
		// non-client configuration and a recovery wait of 180.
		assertEquals(ServerConfig.DEFAULT_ANWALT_PORT, config.GetAnwaltPort());
		assertEquals(ServerConfig.DEFAULT_FILE_PORT, config.GetFilePort());
		assertEquals(ServerConfig.PARAM_DYN_THREADPOOL, config.GetThreadPoolSize());
		assertEquals(2000, config.GetMinCallbackMsek());
		assertEquals(100, config.GetHeapSpaceWarnSizeInMB());
		assertEquals(2000, config.GetDiskSpaceWarnSizeInMB());
		assertTrue(config.IsBackupNachfrage());
		assertFalse(config.IsClientConfiguration());
		assertTrue(config.IsReplicate());
		assertEquals(180, config.GetRecoveryWaitTime());
	}

	@Test
	void ClampsAndKeyRemoval()
	{
		ServerConfig config = ServerConfig.GetConfig();
		// The callback minimum is clamped to the range 1000 to 10000, so 50 reads back as 1000 and
		// 50000 as 10000.
		assertEquals(1000, config.SetKeyZahl(ServerConfig.MIN_CALLBACK_MSEK, 50).GetMinCallbackMsek());
		assertEquals(10000, config.SetKeyZahl(ServerConfig.MIN_CALLBACK_MSEK, 50000).GetMinCallbackMsek());
		// Both a negative value and the default 2000 remove the key instead of storing it.
		assertFalse(config.SetMinCallbackMsek(-1).IsKey(ServerConfig.MIN_CALLBACK_MSEK));
		assertFalse(config.SetMinCallbackMsek(2000).IsKey(ServerConfig.MIN_CALLBACK_MSEK));

		assertEquals(150, config.SetThreadPoolSize(150).GetThreadPoolSize());
		// 150 is accepted, but 201 drops the thread pool setting altogether.
		assertFalse(config.SetThreadPoolSize(201).IsThreadPool());
		// A negative heap warn size reads back as 0.
		config.SetHeapSpaceWarnSizeInMB(-5);
		assertEquals(0, config.GetHeapSpaceWarnSizeInMB());
		// A port stored as non-numeric text gives 0 from GetKeyInt, while GetAnwaltPort falls back
		// to the default port.
		assertEquals(0, config.SetKeyText(ServerConfig.ANWALT_PORT, "x").GetKeyInt(ServerConfig.ANWALT_PORT));
		assertEquals(ServerConfig.DEFAULT_ANWALT_PORT, config.GetAnwaltPort());
	}

	@Test
	void ModesAndTypes()
	{
		ServerConfig config = ServerConfig.GetConfig();
		config.SetNoBackup();
		assertTrue(config.IsNoBackup());
		assertFalse(config.IsBackupNachfrage());
		config.SetBackupNachfrage();
		assertTrue(config.IsBackupNachfrage());

		// Both running and stop-finished clear the daemon stop state.
		assertFalse(config.SetZenlatroDeamonRun().IsZenlatroDeamonStop());
		assertFalse(config.SetZenlatroDaemonStopFinished().IsZenlatroDeamonStop());

		// Passing false makes IsClient false but IsClientConfiguration true, so the two queries
		// are different flags.
		config.SetClientInstallationType(false);
		assertFalse(config.IsClient());
		assertTrue(config.IsClientConfiguration());
		assertTrue(config.SetWTSClientOnly(true).IsWTSClientOnly());
		assertFalse(config.SetReplicate(false).IsReplicate());
		assertFalse(config.SetDatabaseSelbsttest(false).IsDatabaseSelbsttest());
		assertTrue(config.SetDatabaseSelbsttest(true).IsDatabaseSelbsttest());
	}

	@Test
	void StoreAlphabeticEscapesAndSorts() throws Exception
	{
		// The AA value holds XML special characters. Reading it back unchanged shows they survive
		// storage, and AA appearing before ZZ in the file shows the sorted order.
		ServerConfig.GetConfig().SetKeyText("ZZ", "2").SetKeyText("AA", "a & <b> \"c\"").StoreAlphabetic();
		String text = Files.readString(dir.resolve("luxserver.xml"));
		assertTrue(text.indexOf("key=\"AA\"") < text.indexOf("key=\"ZZ\""));
		assertEquals("a & <b> \"c\"", ServerConfig.GetConfig().GetKeyText("AA"));
	}

	@Test
	void BackupRestoresEarlierFile()
	{
		new File(Config.GetLogDir()).mkdirs();
		ServerConfig.GetConfig().SetKeyText("STAND", "alt").Store();
		ServerConfig.SaveBackup();
		ServerConfig.GetConfig().SetKeyText("STAND", "neu").Store();
		// RestoreBackup brings back the file saved by SaveBackup, so the later "neu" value is
		// undone.
		ServerConfig.RestoreBackup();
		assertEquals("alt", ServerConfig.GetConfig().GetKeyText("STAND"));
	}

	@Test
	void ConfiguredFileReplacesTheKeptOne()
	{
		ServerConfig.GetConfig().SetKeyText("ORT", "install").Store();
		String other = dir.resolve("other.xml").toString();
		// From here on, GetConfig and Store use other.xml. The kept luxserver.xml still holds
		// "install" and comes back after ResetServerConfigFile.
		ServerConfig.SetServerConfigFile(other);
		assertTrue(ServerConfig.GetConfig().SetKeyText("ORT", "other").Store());
		assertEquals(other, ServerConfig.GetServerConfigFile().getPath());
		assertEquals("other", ServerConfig.GetConfig().GetKeyText("ORT"));
		// Reading other.xml directly through Config confirms that the value went to that file.
		assertEquals("other", Config.GetConfigProp(other, "ORT"));

		ServerConfig.ResetServerConfigFile();
		assertEquals("install", ServerConfig.GetConfig().GetKeyText("ORT"));
	}

	@Test
	void BrokenFileIsNotOverwritten() throws Exception
	{
		Path file = dir.resolve("luxserver.xml");
		// For a truncated XML file, the config is expected to report not loaded and Store to
		// refuse, leaving the broken bytes as they were.
		Files.writeString(file, "<properties><entry");
		ServerConfig config = ServerConfig.GetConfig();
		assertFalse(config.IsLoaded());
		assertFalse(config.SetKeyText("A", "1").Store());
		assertEquals("<properties><entry", Files.readString(file));
	}

	@Test
	void CopyAndRenameDatabaseWithRecoveryFile() throws Exception
	{
		String von = dir.resolve("anwalt.objectdb").toString();
		Files.writeString(Path.of(von), "daten");
		// The file with the "$" suffix sits beside the database and is expected to be copied and
		// renamed along with it.
		Files.writeString(Path.of(von + "$"), "recovery");
		String kopie = dir.resolve("kopie.objectdb").toString();

		ServerConfig.CopyDatabaseFile(von, kopie);
		assertEquals("daten", Files.readString(Path.of(kopie)));
		assertEquals("recovery", Files.readString(Path.of(kopie + "$")));
		// Copying or renaming a file onto itself throws IOException.
		assertThrows(IOException.class, () -> ServerConfig.CopyDatabaseFile(von, von));

		String neu = dir.resolve("neu.objectdb").toString();
		ServerConfig.RenameDatabaseFile(kopie, neu);
		assertFalse(new File(kopie).exists());
		assertFalse(new File(kopie + "$").exists());
		assertEquals("recovery", Files.readString(Path.of(neu + "$")));
		assertThrows(IOException.class, () -> ServerConfig.RenameDatabaseFile(neu, neu));
	}

	@Test
	void WriteAccessNeedsTheDataDir()
	{
		ServerConfig config = ServerConfig.GetConfig();
		// IsWriteAccess is expected to be true when the data dir contains db/files, and false for
		// a data dir that does not exist.
		new File(dir.toFile(), "db/files").mkdirs();
		assertTrue(config.SetDataDir(dir.toString()).IsWriteAccess());
		assertFalse(config.SetDataDir(dir.resolve("fehlt").toString()).IsWriteAccess());
	}
}
