/*
 * Checks that DriveSpaceHelper adds file sizes recursively and reports free space. It also checks
 * that a testing.properties file in the process working directory overrides that free space for
 * DriveSpaceHelper, DevelopmentConfig and BasicFileHelper. The second test deletes that file and
 * clears DevelopmentConfig.TESTING_PROPERTIES at the end, whether or not it passes.
 */
package de.zenlatro.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zenlatro.config.file.BasicFileHelper;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriveSpaceHelperTest
{
	@TempDir
	Path dir;

	@Test
	void SizeOfFileAndFolder() throws Exception
	{
		Files.writeString(dir.resolve("a.txt"), "abc");
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/b.txt"), "12345");
		assertEquals(3, DriveSpaceHelper.GetSize(dir.resolve("a.txt").toFile()));
		// The 3 bytes of a.txt plus the 5 of sub/b.txt give 8, so a folder's size includes nested
		// files.
		assertEquals(8, DriveSpaceHelper.GetSize(dir.toFile()));
		assertEquals(8, DriveSpaceHelper.GetDirSize(dir.toFile()));
		// Null input gives 0 rather than an exception.
		assertEquals(0, DriveSpaceHelper.GetSize(null));
		assertTrue(DriveSpaceHelper.GetFreeSpaceInMB(dir.toFile()) > 0);
	}

	/* testing.properties im Arbeitsverzeichnis des Prozesses überschreibt den freien Platz */
	@Test
	void TestingPropertiesOverrideFreeSpace() throws Exception
	{
		File testing = new File("testing.properties").getAbsoluteFile();
		try
		{
			Files.writeString(testing.toPath(), "free_disk_space_mb=1\nzahl=keine\n");
			assertEquals(1, DriveSpaceHelper.GetFreeSpaceInMB(dir.toFile()));
			// The value of zahl is not a number, so asking with an int default gives back 5 while
			// a String default gives back the text.
			assertEquals(5, DevelopmentConfig.GetTestValueOrDefault("zahl", 5));
			assertEquals("keine", DevelopmentConfig.GetTestValueOrDefault("zahl", "x"));

			Files.writeString(dir.resolve("akte.txt"), "inhalt");
			// With 1 MB reported free and 2 MB required, the backup fails with an IOException
			// whose message names the 2 MB minimum.
			IOException e = assertThrows(IOException.class,
					() -> BasicFileHelper.backupFile(dir.resolve("akte.txt").toFile(), dir.resolve("akte.bak").toFile(), 2));
			assertTrue(e.getMessage().contains("minimale freie Festplattengröße von 2 MB"));
		}
		finally
		{
			testing.delete();
			DevelopmentConfig.TESTING_PROPERTIES.clear();
		}
	}
}
