/*
 * Exercises the static file helpers on a temporary folder. The tests cover copying, backing up,
 * moving, clearing and deleting directories, and moving, renaming, copying and deleting files.
 * They also cover reading and writing text, lines and a UTF-8 BOM, unique names for files and
 * folders, and turning arbitrary names into allowed file names. The last groups are suffix
 * handling, write access and file listing, and CloseHelper. Tree builds the small directory
 * fixture shared by two tests, and most failure cases are checked through false or empty results
 * rather than exceptions.
 */
package de.zenlatro.config.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zenlatro.config.local.Config;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BasicFileHelperTest
{
	@TempDir
	Path dir;

	/**
	 * Builds name/a.txt and name/sub/b.txt with known contents, so that copies and listings can be
	 * compared.
	 */
	File Tree(String name) throws IOException
	{
		File quelle = dir.resolve(name).toFile();
		Files.createDirectories(quelle.toPath().resolve("sub"));
		Files.writeString(quelle.toPath().resolve("a.txt"), "aaa");
		Files.writeString(quelle.toPath().resolve("sub/b.txt"), "bbb");
		return quelle;
	}

	@Test
	void CopyBackupMoveClearDeleteFolders() throws Exception
	{
		File quelle = Tree("quelle");
		File kopie = dir.resolve("kopie").toFile();
		BasicFileHelper.copyDir(quelle, kopie);
		assertEquals("bbb", Files.readString(kopie.toPath().resolve("sub/b.txt")));

		File sicherung = dir.resolve("sicherung").toFile();
		BasicFileHelper.backupDir(quelle, sicherung, 0);
		File gesichert = new File(sicherung, "a.txt");
		assertEquals(new File(quelle, "a.txt").lastModified(), gesichert.lastModified());
		// The backup copy is changed but given the source's timestamp again. The second backupDir
		// leaves it as "alt", so a file with an equal modification time is not copied again.
		Files.writeString(gesichert.toPath(), "alt");
		gesichert.setLastModified(new File(quelle, "a.txt").lastModified());
		BasicFileHelper.backupDir(quelle, sicherung, 0);
		assertEquals("alt", Files.readString(gesichert.toPath()));

		File ziel = dir.resolve("ziel").toFile();
		// MoveDir places the folder inside the target, giving ziel/kopie/sub/b.txt, and moving a
		// source that no longer exists returns false.
		assertTrue(BasicFileHelper.MoveDir(kopie.getPath(), ziel.getPath()));
		assertFalse(kopie.exists());
		assertTrue(new File(ziel, "kopie/sub/b.txt").exists());
		assertFalse(BasicFileHelper.MoveDir(kopie.getPath(), ziel.getPath()));

		// ClearDir empties the folder but keeps it. DeleteDir removes the folder and returns false
		// once it is gone.
		assertTrue(BasicFileHelper.ClearDir(sicherung));
		assertEquals(0, sicherung.list().length);
		assertTrue(BasicFileHelper.DeleteDir(quelle.getPath()));
		assertFalse(quelle.exists());
		assertFalse(BasicFileHelper.DeleteDir(quelle.getPath()));
	}

	@Test
	void MoveRenameAndCopyFiles() throws Exception
	{
		File a = dir.resolve("a.txt").toFile();
		File b = dir.resolve("b.txt").toFile();
		Files.writeString(a.toPath(), "inhalt");
		assertTrue(BasicFileHelper.MoveFile(a, b));
		assertFalse(a.exists());
		// Renaming a file onto itself is reported as a failure.
		assertFalse(BasicFileHelper.RenameFile(b, b));
		assertTrue(BasicFileHelper.RenameOnlyFilename(b, "c.txt"));
		File c = dir.resolve("c.txt").toFile();
		assertTrue(BasicFileHelper.DateiKopieren(c.getPath(), a.getPath()));
		// DateiKopieren takes paths and returns false for a missing source.
		assertFalse(BasicFileHelper.DateiKopieren(dir.resolve("fehlt").toString(), b.getPath()));
		assertTrue(BasicFileHelper.DeleteFile(c));
		assertFalse(BasicFileHelper.DeleteFile(c));
		// DeleteFile refuses a directory.
		assertFalse(BasicFileHelper.DeleteFile(dir.toFile()));
	}

	@Test
	void ReadAndSaveTextLinesAndBom() throws Exception
	{
		String file = dir.resolve("text.txt").toString();
		// The umlaut survives the round trip, so the write and read encodings match.
		BasicFileHelper.SaveFileText("Kündigung\nzweite Zeile", file);
		assertEquals("Kündigung\nzweite Zeile", BasicFileHelper.ReadFileText(file));
		assertEquals("Kündigung", BasicFileHelper.ReadFirstLine(file));

		BasicFileHelper.SaveLines(List.of("eins", "zwei"), file);
		BasicFileHelper.AddLine("drei", file);
		BasicFileHelper.AddLines(List.of("vier", "fünf"), file);
		assertEquals(List.of("eins", "zwei", "drei", "vier", "fünf"), BasicFileHelper.ReadLines(file));
		// Lines can also be read from an InputStream, where the text without a trailing newline
		// still yields its last line.
		assertEquals(List.of("x", "y"), BasicFileHelper.ReadLines(new ByteArrayInputStream("x\ny".getBytes()), "stream"));

		// The BOM is written as the first three bytes. ReadFileText keeps it as a leading BOM
		// character instead of stripping it.
		BasicFileHelper.SaveFileTextUTF8WithBOM("äbc", file);
		byte[] bytes = Files.readAllBytes(Path.of(file));
		assertArrayEquals(BasicFileHelper.BOM_ARRAY, Arrays.copyOf(bytes, 3));
		assertEquals(BasicFileHelper.BOM + "äbc", BasicFileHelper.ReadFileText(file));

		// A missing file gives empty text, an empty list and zero bytes instead of an exception.
		assertEquals("", BasicFileHelper.ReadFileText(dir.resolve("fehlt.txt").toString()));
		assertTrue(BasicFileHelper.ReadLines(dir.resolve("fehlt.txt").toString()).isEmpty());
		assertEquals(0, BasicFileHelper.ReadBytes(dir.resolve("fehlt.txt").toString()).length);
	}

	@Test
	void UniqueFileAndFolderNames() throws Exception
	{
		// Unique temp dirs and temp files are expected under this temp folder.
		Config.SetTempDir(dir.resolve("temp").toString());
		// Spaces become underscores and ü becomes ue, and with true the file exists afterwards.
		File brief = BasicFileHelper.GetUniqueFile(dir.toString(), "Brief an Müller.docx", true);
		assertEquals("Brief_an_Mueller.docx", brief.getName());
		assertTrue(brief.exists());
		// For a name already taken, digits are inserted before the suffix, as in
		// Brief_an_Mueller_<digits>.docx.
		String zweiter = BasicFileHelper.GetUniqueFilename(brief.getPath());
		assertNotEquals(brief.getPath(), zweiter);
		assertTrue(new File(zweiter).getName().matches("Brief_an_Mueller_\\d+\\.docx"));

		// An empty suffix is allowed, and once the first file exists the next call picks a
		// different name.
		File ohne_suffix = BasicFileHelper.GetUniqueFile(dir.toString(), "notiz", "", true);
		assertNotEquals(ohne_suffix, BasicFileHelper.GetUniqueFile(dir.toString(), "notiz", ""));

		// Two calls with the same base name give two distinct folders.
		String sub1 = BasicFileHelper.CreateUniqueSubDir(dir.toString(), "akte");
		String sub2 = BasicFileHelper.CreateUniqueSubDir(dir.toString(), "akte");
		assertNotEquals(sub1, sub2);
		assertTrue(new File(sub2).isDirectory());
		assertTrue(BasicFileHelper.GetUniqueDir(sub1, true).isDirectory());
		assertTrue(BasicFileHelper.GetUniqueTempDir("job").startsWith(dir.resolve("temp").toString()));
		assertTrue(BasicFileHelper.GetUniqueTempFile("ab", "pdf").getName().endsWith(".pdf"));
	}

	@Test
	void AllowedFileNames()
	{
		// By default, umlauts and ß are spelled out, while the hyphen and the double space each
		// become one underscore. With true, spaces stay but the double space collapses to one, and
		// only the hyphen becomes an underscore.
		assertEquals("Kuendigung_Mueller_Schmidt_Gruss.pdf", BasicFileHelper.GetAllowedFilename("Kündigung Müller-Schmidt  Gruß.pdf"));
		assertEquals("Kuendigung Mueller_Schmidt Gruss.pdf", BasicFileHelper.GetAllowedFilename("Kündigung Müller-Schmidt  Gruß.pdf", true));
		// The number limits the name without its suffix. "Akte 12?*" loses the ? and * and becomes
		// Akte_12, 7 characters within 10, and Kündigung becomes Kuendigung cut to 6 characters,
		// Kuendi.
		assertEquals("Akte_12.pdf", BasicFileHelper.GetAllowedFilename("Akte 12?*.pdf", 10));
		assertEquals("Kuendi.pdf", BasicFileHelper.GetAllowedFilename("Kündigung.pdf", 6));
		// Blank or null input falls back to the name datei.
		assertEquals("datei", BasicFileHelper.GetAllowedFilename("  "));
		assertEquals("datei", BasicFileHelper.GetAllowedFilename(null));
	}

	@Test
	void SuffixHandling()
	{
		assertEquals("pdf", BasicFileHelper.GetSuffix("/a/brief.pdf"));
		// The suffix starts at the first dot of the file name, so export.xml.zip gives xml.zip,
		// and a name starting with a dot, like .profile, has none.
		assertEquals("xml.zip", BasicFileHelper.GetSuffix("export.xml.zip"));
		assertEquals("", BasicFileHelper.GetSuffix(".profile"));
		assertEquals("brief", BasicFileHelper.GetPureFileName("/a/brief.pdf"));
		assertEquals("export", BasicFileHelper.GetNameOhneSuffix("/a/export.xml.zip"));
		assertEquals("/a/brief.odt", BasicFileHelper.ChangeSuffix("/a/brief.pdf", "odt"));
		// A trailing dot with nothing after it still receives the new suffix.
		assertEquals("brief.odt", BasicFileHelper.ChangeSuffix("brief.", "odt"));
		assertEquals("brief.pdf", BasicFileHelper.EnsureSuffix("brief", "pdf"));
		// EnsureSuffix matches regardless of case, so brief.PDF is left alone, and RemoveSuffix
		// removes only the suffix it is given.
		assertEquals("brief.PDF", BasicFileHelper.EnsureSuffix("brief.PDF", "pdf"));
		assertEquals("brief", BasicFileHelper.RemoveSuffix("brief.pdf", "pdf"));
		assertEquals("brief.pdf", BasicFileHelper.RemoveSuffix("brief.pdf", "doc"));
		// Suffix checks ignore case.
		assertTrue(BasicFileHelper.IsTermin("Termin.ICS"));
		assertFalse(BasicFileHelper.IsTermin("Termin.pdf"));
		assertTrue(BasicFileHelper.IsContact("kontakt.vcard"));
		assertTrue(BasicFileHelper.IsDotSuffix("DOTX"));
	}

	@Test
	void WriteAccessAndFileLists() throws Exception
	{
		File quelle = Tree("quelle");
		// Both overloads report write access for an existing folder, and a missing folder fails.
		assertTrue(BasicFileHelper.CheckWriteAccess(quelle, 1));
		assertTrue(BasicFileHelper.CheckWriteAccess(quelle, true));
		assertFalse(BasicFileHelper.CheckWriteAccess(new File(quelle, "fehlt"), 1));
		assertTrue(BasicFileHelper.CanWrite(new File(quelle, "a.txt")));
		assertFalse(BasicFileHelper.CanRead(new File(quelle, "fehlt")));
		// The deep listing with * finds both files, while the flat listing with TXT finds only
		// a.txt. So the filter ignores case and the flat list does not descend into sub.
		assertEquals(2, BasicFileHelper.GetFileListDeep(quelle.getPath(), "*").size());
		assertEquals(1, BasicFileHelper.GetFileList(quelle.getPath(), "TXT").size());
		assertTrue(BasicFileHelper.DirContainsFile(quelle.getPath(), "b.txt"));
		assertTrue(BasicFileHelper.IsParentDir(quelle, new File(quelle, "sub/b.txt")));
		// IsSameFile compares resolved paths, so sub/.. cancels out.
		assertTrue(BasicFileHelper.IsSameFile(quelle.getPath() + "/sub/../a.txt", quelle.getPath() + "/a.txt"));
	}

	@Test
	void CloseHelperClosesAndSwallows()
	{
		// The one-element array lets the lambda record that close was called.
		boolean[] closed = { false };
		CloseHelper.Close(() -> closed[0] = true);
		assertTrue(closed[0]);
		// A null argument and a close that throws both return without an exception.
		CloseHelper.Close(null);
		CloseHelper.Close(() -> { throw new IOException("kaputt"); });
	}
}
