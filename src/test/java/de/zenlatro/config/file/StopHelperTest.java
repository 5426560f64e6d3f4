/*
 * Checks the STOP.flag file under install/ and the StopHelper watcher that calls its stop callback
 * once the flag exists. This is tested for a flag set after start, a flag already present at
 * start, and a flag created when install/ did not exist at start. Each test uses a fresh install
 * dir and a one-hour deadline, and try-with-resources closes the helper at the end.
 */
package de.zenlatro.config.file;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zenlatro.config.local.Config;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/* Nach dem Auslösen beendet StopHelper die JVM nach der Deadline: hier eine Stunde. */
class StopHelperTest
{
	@TempDir
	Path dir;

	File flag;

	@BeforeEach
	void InstallDir()
	{
		Config.SetInstallDir(dir.toString());
		flag = dir.resolve("install/STOP.flag").toFile();
	}

	@Test
	void FlagAppearingRunsOnStop() throws Exception
	{
		// Setting and removing the flag are repeatable, and a second call still returns true.
		assertTrue(StopHelper.SetStopFlag());
		assertTrue(flag.exists());
		assertTrue(StopHelper.SetStopFlag());
		assertTrue(StopHelper.RemoveStopFlag());
		assertFalse(flag.exists());
		assertTrue(StopHelper.RemoveStopFlag());

		CountDownLatch stopped = new CountDownLatch(1);
		try (StopHelper helper = new StopHelper().SetDeadline(3600).Start(stopped::countDown))
		{
			// The short pause gives the watcher time to start before the check that nothing has
			// fired yet.
			Thread.sleep(200);
			assertFalse(stopped.await(0, TimeUnit.SECONDS));
			StopHelper.SetStopFlag();
			assertTrue(stopped.await(10, TimeUnit.SECONDS));
		}
	}

	@Test
	void FlagPresentAtStartRunsOnStop() throws Exception
	{
		StopHelper.SetStopFlag();
		CountDownLatch stopped = new CountDownLatch(1);
		// The callback can be given through onStop before Start, as well as passed to Start.
		try (StopHelper helper = new StopHelper().SetDeadline(3600).onStop(stopped::countDown).Start())
		{
			assertTrue(stopped.await(5, TimeUnit.SECONDS));
		}
	}

	/* Ohne Ordner install/ kann der Watcher nicht registrieren: der Poller meldet das Flag. */
	@Test
	void FlagWithoutInstallFolderAtStartRunsOnStop() throws Exception
	{
		CountDownLatch stopped = new CountDownLatch(1);
		// Nothing has created install/ before Start here, and SetStopFlag is called only
		// afterwards.
		try (StopHelper helper = new StopHelper().SetDeadline(3600).Start(stopped::countDown))
		{
			StopHelper.SetStopFlag();
			assertTrue(stopped.await(10, TimeUnit.SECONDS));
		}
	}
}
