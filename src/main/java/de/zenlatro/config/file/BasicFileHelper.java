/*
 * Static helpers for local files. They copy and back up single files and directory trees, checking
 * each copy by CRC32, and they delete, move and rename files. They also list and sort files, read
 * and write text in a chosen encoding, build cleaned and collision-free file and directory names,
 * and grant broad permissions through POSIX mode bits or Windows ACLs. Copy paths end in
 * copyNioFile or a byte loop followed by CompareCheckSum, name builders run through
 * GetAllowedFilename and GetSuffix, and text readers run through GetInputStreamReader, which also
 * accepts a "classpath:" prefix. The only mutable state shared between calls is the directory
 * stored by SetAustauschVerzeichnis; IsImAustauschVerzeichnis and
 * CheckPermissionImAustauschverzeichnis read it and act as if nothing matched until it is set.
 * Many methods log a failure and return false, an empty value or a placeholder text instead of
 * throwing.
 */
package de.zenlatro.config.file;

import de.zenlatro.config.database.ServerConfig;
import de.zenlatro.config.local.Config;
import de.zenlatro.config.local.DriveSpaceHelper;
import de.zenlatro.config.local.LogHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipFile;

public class BasicFileHelper
{
	/**
	 * Filled by the static block with BOM_ARRAY decoded as UTF-8; it stays empty only if that
	 * decoding throws.
	 */
	public static String BOM = "";

	/**
	 * SaveFileTextUTF8WithBOM writes these bytes unchanged ahead of the UTF-8 encoded text.
	 */
	public static byte[] BOM_ARRAY = { (byte) 0xef, (byte) 0xbb, (byte) 0xbf };

	static
	{
		try
		{
			// The String constructor that takes a charset name declares a checked
			// UnsupportedEncodingException, hence the catch; UTF-8 is a charset every Java
			// platform must support.
			BOM = new String(BOM_ARRAY, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	
	// Austauschverzeichnis 
	private static Path s_austauschVerzeichnis;
	/**
	 * Stored absolute and normalized so the prefix test in IsImAustauschVerzeichnis compares paths
	 * in the same form; a null argument throws NullPointerException here.
	 */
	public static void SetAustauschVerzeichnis(File verzeichnis)
	{
		s_austauschVerzeichnis = verzeichnis.toPath().toAbsolutePath().normalize();
	}

	public static boolean IsImAustauschVerzeichnis(File datei)
	{
		Path dateiPfad = datei.toPath().toAbsolutePath().normalize();

		// Path.startsWith compares whole name elements, so "/data/x" does not count as inside
		// "/data/xy". The directory itself counts as inside, the file need not exist, and before
		// SetAustauschVerzeichnis has run the result is false.
		return s_austauschVerzeichnis != null && dateiPfad.startsWith(s_austauschVerzeichnis);
	}
	

	/**
	 * Same element-wise prefix test against a given directory; either argument null gives false.
	 * normalize removes "." and ".." purely on the path text and does not resolve symbolic links.
	 */
	public static boolean IsImVerzeichnis(File datei, File verzeichnis)
	{
		if(datei == null || verzeichnis == null)
			return false;
		
		Path dateiPfad = datei.toPath().toAbsolutePath().normalize();
		Path verzeichnisPfad = verzeichnis.toPath().toAbsolutePath().normalize();

		return dateiPfad.startsWith(verzeichnisPfad);
	}
	

	/**
	 * Grants read, write and execute to owner, group and others. Nothing happens on Windows or for
	 * a missing file, and IO errors are printed rather than thrown.
	 */
	public static void SetPosixAllPermissions(File datei)
	{
		if(Config.IsWindows())
			return;
		
		if(!datei.exists())
			return;
		
		Path pfad = datei.toPath();
		
		try
		{
			FileStore store = Files.getFileStore(pfad);
			
			// Without a POSIX view the java.io.File setters are used with ownerOnly false,
			// requesting the same access for everyone; their boolean results are not checked.
			if(store.supportsFileAttributeView(PosixFileAttributeView.class))
			{
				// Set posix permissions (nur für Linux)	
				Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();
				perms.add(PosixFilePermission.OWNER_READ);
				perms.add(PosixFilePermission.OWNER_WRITE);
				perms.add(PosixFilePermission.OWNER_EXECUTE);
				perms.add(PosixFilePermission.GROUP_READ);
				perms.add(PosixFilePermission.GROUP_WRITE);
				perms.add(PosixFilePermission.GROUP_EXECUTE);
				perms.add(PosixFilePermission.OTHERS_READ);
				perms.add(PosixFilePermission.OTHERS_WRITE);
				perms.add(PosixFilePermission.OTHERS_EXECUTE);
				Files.setPosixFilePermissions(pfad, perms);
			}
			else
			{
				datei.setReadable(true, false);
				datei.setWritable(true, false);
				datei.setExecutable(true, false);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Reads the creation time from the basic attributes. If the attributes cannot be read, the
	 * error is logged and the current time is returned, so the caller gets a value in every such
	 * case but cannot tell a failure from a file just created.
	 */
	public static Date GetCreateTime(File file)
	{
		Path filePath = file.toPath();
		BasicFileAttributes attrs;
		try
		{
			attrs = Files.readAttributes(filePath, BasicFileAttributes.class);
			FileTime time = attrs.creationTime();
			return new Date(time.toMillis());
		}
		catch (IOException e)
		{
			LogHelper.Error("GetCreateTime: " + file.getAbsolutePath(), e);
		}

		return new Date();
	}
	
	/**
	 * Orders files by creation time, oldest first, with null entries placed after all files. A
	 * pair whose attributes cannot be read compares as equal.
	 */
	public static class FileCreatedComparator implements Comparator<File>
	{
		public int compare(File file1, File file2)
		{
			if ((file1 == null) && (file2 == null))
				return 0;
			if (file1 == null)
				return 1;
			if (file2 == null)
				return -1;

			// Paths.get(URI) needs an absolute URI, which File.toURI supplies even for a relative
			// File.
			Path path1 = Paths.get(file1.toURI());
			Path path2 = Paths.get(file2.toURI());

			try
			{
				BasicFileAttributes fb1 = Files.readAttributes(path1, BasicFileAttributes.class);
				BasicFileAttributes fb2 = Files.readAttributes(path2, BasicFileAttributes.class);

				// sortiert von alt nach neu
				return fb1.creationTime().compareTo(fb2.creationTime());
			}
			catch (IOException e)
			{
				// moegliche Exception ignorieren wir einfach
			}

			return 0;
		}
	}

	/**
	 * Compares bare names with String.compareTo, so the order is case-sensitive and follows UTF-16
	 * code units: "Zeta" sorts before "alpha". Nulls go last.
	 */
	public static class FileNameComparator implements Comparator<File>
	{
		public int compare(File file1, File file2)
		{
			if ((file1 == null) && (file2 == null))
				return 0;
			if (file1 == null)
				return 1;
			if (file2 == null)
				return -1;

			return file1.getName().compareTo(file2.getName());
		}
	}

	/**
	 * Ascending by lastModified; a missing file reports 0 and therefore sorts first, nulls go
	 * last.
	 */
	public static class FileModifiedComparator implements Comparator<File>
	{
		public int compare(File file1, File file2)
		{
			if ((file1 == null) && (file2 == null))
				return 0;
			if (file1 == null)
				return 1;
			if (file2 == null)
				return -1;

			return Long.valueOf(file1.lastModified()).compareTo(Long.valueOf(file2.lastModified()));
		}
	}

	/**
	 * Tests whether the file system accepts umlauts and ß in names by creating, checking and
	 * deleting a probe file in the temp directory. true needs a newly created, writable file; if a
	 * file with that name already exists, createNewFile returns false and the check reports the
	 * same failure as for a rejected name.
	 */
	public static boolean PerformLocaleCheck()
	{
		File file = new File(Config.GetTempDir() + "/KündigungTest_äöüß.txt");

		try
		{
			boolean created = file.createNewFile();
			if (created)
			{
				boolean can_write = file.canWrite();
				file.delete();
				return can_write;
			}

			LogHelper.LogError("locale check: Das Zielsystem scheint keine Umlaute in Dateinamen zu unterstützen.");

			return false;
		}
		catch (IOException e)
		{
			LogHelper.LogError("locale check: " + e.getLocalizedMessage());
			LogHelper.LogError("locale check: Das Zielsystem scheint keine Umlaute in Dateinamen zu unterstützen.");
		}

		return false;
	}

	/**
	 * Charset names for the String-based readers and writers; ANSI and ISO_8859_1 name the same
	 * charset.
	 */
	public static final String ANSI      = "ISO-8859-1";
	public static final String ISO_8859_1      = "ISO-8859-1";
	public static final String UTF_8     = "UTF-8";
	public static final String CP850     = "CP850";
	public static final String MAC_ROMAN = "MacRoman";

	/**
	 * Separators used by SaveLines with a platform argument and by ReadStringSet/ReadStringList
	 * for splitting; only the Windows value is two characters, the other three are a single LF.
	 */
	public static final String LINE_FEED         = "\n";
	public static final String WINDOWS_LINE_FEED = "\r\n";
	public static final String UNIX_LINE_FEED    = "\n";
	public static final String MAC_LINE_FEED     = "\n";

	/**
	 * These three sort the given list in place with a new comparator each time, so the list must
	 * allow element replacement; Collections.sort is stable, so files that compare equal keep
	 * their previous order.
	 */
	public static void SortFileListCreateDate(List<File> file_list)
	{
		Collections.sort(file_list, new FileCreatedComparator());
	}

	public static void SortFileListModifiedDate(List<File> file_list)
	{
		Collections.sort(file_list, new FileModifiedComparator());
	}

	public static void SortFileListName(List<File> file_list)
	{
		Collections.sort(file_list, new FileNameComparator());
	}

	/**
	 * Mirrors the source tree into the target by recursing into directories and passing each file
	 * to backupFile, which skips unchanged files and enforces the free-space limit. Files that
	 * exist only in the target are left alone. File.equals compares path strings, so only an
	 * identical spelling of source and target is caught by the first check.
	 */
	public static void backupDir(File quelle, File ziel, long min_free_size) throws FileNotFoundException, IOException
	{

		if (quelle.equals(ziel))
		{
			LogHelper.LogError(String.format("BasicFileHelper.backupDir: Quelle und Ziel sind identisch: %s", quelle.getAbsolutePath()));
			return;
		}

		// listFiles returns null for a non-directory or on an IO error; the target directory is
		// still created, but nothing is copied.
		File[] files = quelle.listFiles();
		File newFile = null;

		ziel.mkdirs();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				newFile = new File(ziel.getAbsolutePath() + System.getProperty("file.separator") + files[i].getName());

				if (files[i].isDirectory())
				{
					backupDir(files[i], newFile, min_free_size);
				}
				else
				{
					backupFile(files[i], newFile, min_free_size);
				}
			}
		}
	}

	public static void backupDir(String quelle, String ziel, long min_free_size) throws FileNotFoundException, IOException
	{
		backupDir(new File(quelle), new File(ziel), min_free_size);
	}

	/**
	 * Copies one file with a byte loop, verifies it by CRC32 and then gives the copy the source's
	 * modification time. That copied time is what the first check relies on next time: equal times
	 * on an existing target count as unchanged, and the contents are not compared.
	 */
	public static void backupFile(File file, File ziel, long min_free_size) throws FileNotFoundException, IOException
	{
		long file_last_modified = file.lastModified();
		long ziel_last_modified = ziel.lastModified();

		// The exists() test matters because lastModified returns 0 for a missing target, which
		// would match a source that also reports 0.
		if (file_last_modified == ziel_last_modified && ziel.exists())
		{
			LogHelper.Log3("unverändert: " + file.getAbsolutePath());
			return;
		}

		// eigentlichen Backup-vorgang durchführen

		long free_size = DriveSpaceHelper.GetFreeSpaceInMB(ziel);
		
		// Both values are in MB. A reading of 0 or below is treated as unknown and does not stop
		// the copy. Example: 500 MB free with a minimum of 1024 throws, which also aborts the
		// surrounding backupDir recursion.
		if(free_size > 0 && free_size < min_free_size)
			throw new IOException(String.format("Die Datensicherung wurde abgebrochen, weil die minimale freie Festplattengröße von %s MB unterschritten wurde.", min_free_size));
		
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		boolean copy_ok = false;
		try
		{
			in = new BufferedInputStream(new FileInputStream(file));
			out = new BufferedOutputStream(new FileOutputStream(ziel, false));

			int bytes = 0;
			// One byte per read and write call; the buffered streams keep this from reaching the
			// file system byte by byte.
			while ((bytes = in.read()) != -1)
			{
				out.write(bytes);
			}
			out.flush();
			// CompareCheckSum either returns true or throws, so copy_ok stays false only when an
			// exception is propagating.
			copy_ok = CompareCheckSum(file, ziel);
		}
		finally
		{
			// Runs on failure too. The timestamp is only copied after a verified copy, so a failed
			// copy keeps a different time from its source and is copied again on the next run.
			Close(in);
			Close(out);
			if (copy_ok)
			{
				long last_modified = file.lastModified();
				if (last_modified > 0)
				{
					ziel.setLastModified(last_modified);
				}
				else
				{
					// Dateien, die in ihren Dateiattributen keinen brauchbaren Zeitstempel gespeichert haben,
					// bekommen jedes Mal ein Backup. Daher müssen wir uns einen brauchbaren Zeitstempel ausdenken.
					long now = new Date().getTime();
					// Setting the same value on source and copy is what lets the unchanged test
					// above match on the next run; note that this changes the source file's
					// metadata.
					file.setLastModified(now);
					ziel.setLastModified(now);
					LogHelper.LogError("ACHTUNG: Das File hatte keinen gültigen Zeitstempel: " + file.getAbsolutePath());
					LogHelper.LogError("Zeitstempel wurde auf jetzt gesetzt");
				}
			}
		}

		LogHelper.Log2("backup: " + file.getAbsolutePath());
	}

	public static boolean CreateDir(String dirname, boolean all_permissions)
	{
		return CreateDir(new File(dirname), all_permissions);
	}

	public static boolean CreateDir(String dirname)
	{
		return CreateDir(new File(dirname), false);
	}

	public static boolean CreateDir(File dir)
	{
		return CreateDir(dir, false);
	}

	/**
	 * Creates the directory including missing parents and judges success by checking existence
	 * afterwards, so a path that already exists, even as a plain file, gives true. all_permissions
	 * only has an effect on non-Windows systems.
	 */
	public static boolean CreateDir(File dir, boolean all_permissions)
	{
		if (!dir.exists())
		{
			try
			{
				// mkdirs reports failure through its return value, which is not read here; the
				// exists() check below covers that case, while the catch handles exceptions such
				// as a SecurityException.
				dir.mkdirs();
			}
			catch (Exception e)
			{
				return false;
			}
		}

		if (all_permissions && !Config.IsWindows())
			SetAllPermissions(dir);

		return dir.exists();
	}

	public static File CreateFile(File file) throws IOException
	{
		return CreateFile(file, false);
	}

	/**
	 * A newly created empty file is back-dated to VALUE_NOT_MODIFIED_YET, so its modification time
	 * marks it as never written. An existing file is returned without changes apart from the
	 * optional permissions.
	 */
	public static File CreateFile(File file, boolean all_permissions) throws IOException
	{

		if (!file.exists())
		{
			// createNewFile throws IOException when the parent directory is missing; parents are
			// not created here.
			file.createNewFile();
			file.setLastModified(VALUE_NOT_MODIFIED_YET);
		}

		if (all_permissions && !Config.IsWindows())
			SetAllPermissions(file);

		return file;
	}

	/**
	 * Computes the CRC32 of the whole file by draining a CheckedInputStream in 128-byte reads; the
	 * loop body is empty because reading itself updates the checksum. Any failure is logged and
	 * gives -1, a value outside the range 0 to 2^32-1 that CRC32.getValue can return.
	 */
	public static long checkSum(File file) throws IOException
	{
		CheckedInputStream cis = null;
		try
		{
			cis = new CheckedInputStream(new BufferedInputStream(new FileInputStream(file)), new CRC32());
			byte[] buf = new byte[128];
			while (cis.read(buf) >= 0)
			{
			}
			return cis.getChecksum().getValue();
		}
		catch (Exception e)
		{
			LogHelper.Error(e);
			return -1;
		}
		finally
		{
			Close(cis);
		}
	}

	public static boolean ClearDir(String path)
	{
		return ClearDir(new File(path));
	}

	public static boolean ClearDir(Path path)
	{
		return ClearDir(path.toFile());
	}

	/**
	 * Empties a directory but keeps it. Subdirectories go through DeleteDir, and the results of
	 * single-file deletes are ignored. The return value only says the directory could still be
	 * listed afterwards, not that it is empty; null or an unlistable path gives false.
	 */
	public static boolean ClearDir(File dir)
	{
		if (dir == null)
			return false;
		
		File[] files = dir.listFiles();

		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					DeleteDir(files[i].getAbsolutePath());
				}
				else
				{
					files[i].delete();
				}
			}
			
			return dir.listFiles() != null;
		}
		
		return false;
	}

	/**
	 * Null is ignored and any exception from close is logged, not thrown, so it can be called from
	 * finally blocks without replacing an exception already propagating.
	 */
	public static void Close(Closeable file)
	{
		if (file != null)
		{
			try
			{
				file.close();
			}
			catch (Exception e)
			{
				LogHelper.Error1("close: ", e);
			}
		}
	}

	/**
	 * The same quiet close for a socket.
	 */
	public static void Close(Socket file)
	{
		if (file != null)
		{
			try
			{
				file.close();
			}
			catch (Exception e)
			{
				LogHelper.Error1("close: ", e);
			}
		}
	}

	/**
	 * Recursive copy like backupDir, but without the unchanged-file skip or the free-space check:
	 * every file goes through copyFile, which replaces existing targets. Files that exist only in
	 * the target stay.
	 */
	public static void copyDir(File quelle, File ziel) throws FileNotFoundException, IOException
	{

		if (quelle.equals(ziel))
		{
			LogHelper.LogError(String.format("BasicFileHelper.copyDir: Quelle und Ziel sind identisch: %s", quelle.getAbsolutePath()));
			return;
		}

		File[] files = quelle.listFiles();
		File newFile = null;

		ziel.mkdirs();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				newFile = new File(ziel.getAbsolutePath() + System.getProperty("file.separator") + files[i].getName());

				if (files[i].isDirectory())
				{
					copyDir(files[i], newFile);
				}
				else
				{
					copyFile(files[i], newFile);
				}
			}
		}
	}

	public static void copyDir(String quelle, String ziel) throws FileNotFoundException, IOException
	{
		copyDir(new File(quelle), new File(ziel));
	}

	public static void copyFile(File file, File ziel) throws FileNotFoundException, IOException
	{
		copyNioFile(file, ziel);
	}
	/**
	 * For callers that do not handle exceptions: a failed copy or a checksum mismatch is logged
	 * and gives false.
	 */
	public static boolean copyFileEx(File file, File ziel)
	{
        try {
        	copyNioFile(file, ziel); 
        	return true; 
        }
        catch (IOException e)
		{
			LogHelper.Error(e);
		}

		return false;
	}
	
	/**
	 * Unlike CreateFile, leaves the new file with its creation time as modification time and never
	 * changes permissions.
	 */
	public static void CreateEmptyFile(File file) throws IOException
	{

		if (file.exists())
		{
			return;
		}

		file.createNewFile();

		return;
	}

	/**
	 * Copies with Files.copy, replacing an existing target and carrying over attributes such as
	 * the modification time, then verifies the result by CRC32. On a mismatch CompareCheckSum
	 * throws and the written target stays in place.
	 */
	private static void copyNioFile(File file, File ziel) throws IOException
	{
		LogHelper.Log1(String.format("copyFile: %s zu %s", file, ziel));
		
		try
		{
			Path in_path = file.toPath();
			Path out_path = ziel.toPath();
		
			// With REPLACE_EXISTING an existing target is replaced, but a non-empty target
			// directory makes Files.copy throw an IOException.
			Files.copy(in_path, out_path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		
			CompareCheckSum(file, ziel);
		}
		finally
		{	
			
			// last modified wurde bereits kopiert
		}
	}
	
	/**
	 * Reads both files completely for their CRC32 values. Equal values return true; unequal ones
	 * are logged and thrown, so callers never receive false.
	 */
	public static boolean CompareCheckSum(File file, File ziel) throws IOException
	{
		if (checkSum(file) != checkSum(ziel))
		{
			LogHelper.LogError("Die Überprüfung der Checksumme nach dem Kopieren ergab keine Übereinstimmung");
			LogHelper.LogError(String.format("Quelle: %s, Ziel %s", file.getAbsolutePath(), ziel.getAbsolutePath()));
			throw new IOException("Die Überprüfung der Checksumme nach dem Kopieren ergab keine Übereinstimmung");
		}
		
		return true;
	}
	
	/**
	 * Stream copy with the same verify-then-timestamp order as backupFile, but without the
	 * unchanged skip and the disk-space check; the target's time is set only after the checksums
	 * matched.
	 */
	public static void oldCopyFile(File file, File ziel) throws FileNotFoundException, IOException
	{
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		boolean copy_ok = false;
		
		LogHelper.Log1(String.format("copyFile: %s zu %s", file, ziel));
		
		try
		{
			in = new BufferedInputStream(new FileInputStream(file));
			out = new BufferedOutputStream(new FileOutputStream(ziel, false));

			int bytes = 0;
			while ((bytes = in.read()) != -1)
			{
				out.write(bytes);
			}
			out.flush();
		
			copy_ok = CompareCheckSum(file, ziel);
		}
		finally
		{
			Close(in);
			Close(out);
			if (copy_ok)
			{
				ziel.setLastModified(file.lastModified());
			}
		}
	}

	/**
	 * Joins the directory and source name with the platform separator. Without überschreiben the
	 * path goes through GetUniqueFilename, which also cleans the base name, so the copy can get a
	 * different name even when the original name is free: "Bericht März.pdf" becomes
	 * "Bericht_Maerz.pdf".
	 */
	public static void copyFileToDir(File file, String dir_string, boolean überschreiben) throws Exception
	{
		String file_name = GetName(file);
		String copy_file_name_path = dir_string + File.separator + file_name;
		if (!überschreiben)
		{
			copy_file_name_path = GetUniqueFilename(copy_file_name_path);
		}

		copyFile(file.getAbsolutePath(), copy_file_name_path);
	}

	/**
	 * A "classpath:" source is streamed from the classpath through copyStream, which does no
	 * checksum check and closes both streams; any other name is copied as a file through
	 * copyNioFile.
	 */
	public static void copyFile(String filename, String zielname) throws FileNotFoundException, IOException
	{
		if (filename.startsWith("classpath:"))
		{
			InputStream inputstream = GetInputStream(filename);
			OutputStream outputstream = new BufferedOutputStream(new FileOutputStream(new File(zielname), false));
			copyStream(inputstream, outputstream);
		}
		else
		{
			copyFile(new File(filename), new File(zielname));
		}
	}

	public static void copyFileAndLastModified(String source, String dest) throws IOException
	{
		copyFileAndLastModified(new File(source), new File(dest));
	}

	/**
	 * Sets the source's modification time on the target explicitly, whatever attributes copyFile
	 * carried over; the boolean result of setLastModified is ignored.
	 */
	public static void copyFileAndLastModified(File source, File dest) throws IOException
	{
		copyFile(source, dest);
		dest.setLastModified(source.lastModified());
	}

	/**
	 * Copies until end of stream and closes both given streams afterwards, including the caller's
	 * own, also when copying fails.
	 */
	public static void copyStream(InputStream inputstream, OutputStream outputstream) throws FileNotFoundException, IOException
	{
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try
		{
			in = new BufferedInputStream(inputstream);
			out = new BufferedOutputStream(outputstream);

			int bytes = 0;
			while ((bytes = in.read()) != -1)
			{
				out.write(bytes);
			}
			out.flush();

		}
		finally
		{
			Close(in);
			Close(out);
		}
	}

	/**
	 * FileNotFoundException extends IOException, so it has to be caught first to get its own
	 * message; every other IO failure lands in the second branch.
	 */
	public static boolean DateiKopieren(String von_file, String nach_file)
	{
		try
		{
			copyFile(new File(von_file), new File(nach_file));
			return true;
		}
		catch (FileNotFoundException e)
		{
			LogHelper.LogError("Die Quelldatei existiert nicht: " + von_file);
			return false;
		}
		catch (IOException e)
		{
			LogHelper.LogError("Fehler beim Kopieren:" + e.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * Deletes a tree depth-first: files, then subdirectories recursively, then the directory. true
	 * only when the path is gone afterwards; a missing path, a plain file or an unlistable
	 * directory gives false without anything being deleted.
	 */
	public static boolean DeleteDir(String path)
	{
		File dir = new File(path);

		if (!dir.exists())
			return false;

		File[] files = dir.listFiles();

		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					DeleteDir(files[i].getAbsolutePath());
				}
				else
				{
					boolean deleted = files[i].delete();
					LogHelper.Log3(String.format("file gelöscht %s - %s", files[i].getName(), deleted));
				}
			}
			// File.delete refuses a non-empty directory, so this only succeeds when everything
			// below was removed.
			dir.delete();
			return (!new File(path).exists());
		}
		
		return false;
	}

	public static boolean DeleteFile(String filename)
	{
		if (filename == null || filename.isEmpty())
			return false;

		return DeleteFile(new File(filename));
	}

	/**
	 * Deletes regular files only; null, a missing path or a directory gives false.
	 */
	public static boolean DeleteFile(File file)
	{
		if (file == null)
			return false;

		if (!file.exists())
			return false;

		if (!file.isFile())
			return false;

		return file.delete();
	}

	/**
	 * The file is deleted at normal JVM shutdown, not now; true only means the request was
	 * registered for an existing regular file.
	 */
	public static boolean DeleteFileOnExit(String filename)
	{
		File file = new File(filename);

		if (file.exists() && file.isFile())
		{
			file.deleteOnExit();
			return true;
		}

		return false;
	}

	/**
	 * Missing entries and directories are skipped and each delete result is ignored, so the caller
	 * gets no report of what remained; a null entry throws NullPointerException.
	 */
	public static void DeleteFileList(Collection<File> file_list)
	{

		Iterator<File> file_it = file_list.iterator();

		while (file_it.hasNext())
		{
			File file = file_it.next();
			if (file.exists() && file.isFile())
			{
				file.delete();
			}
		}
	}

	/**
	 * Searches the whole tree for an exact, case-sensitive name, first narrowing the walk to files
	 * with the same suffix. Example: "a.PDF" walks with suffix "PDF", which GetInternFileListDeep
	 * lowercases, and then compares names exactly.
	 */
	public static boolean DirContainsFile(String dirname, String filename)
	{
		String suffix = GetSuffix(filename);
		List<File> files = GetFileListDeep(dirname, suffix.isEmpty() ? "*" : suffix);
		for (File file : files)
		{
			if (filename.equals(file.getName()))
			{
				return true;
			}
		}

		return false;
	}

	public static void EnsureRenameFile(String src_file, String dest_file, int retry) throws IOException
	{
		EnsureRenameFile(new File(src_file), new File(dest_file), retry);
	}

	// sollte das Zielfile bereits existieren, wird es versucht zu loeschen
	// anschliessend wird das Quellfile umbenannt
	public static void EnsureRenameFile(File src_file, File dest_file, int retry) throws IOException
	{
		// Both phases retry once per second. With retry 3, a phase throws after four failed
		// attempts and four one-second pauses, so the whole call can block for about eight
		// seconds.
		int tryout = 0;

		if (dest_file.exists())
		{
			while (!dest_file.delete())
			{
				Config.Sleep(1000);
				if (++tryout > retry)
				{
					throw new IOException(String.format("Die Datei '%s' kann nicht umbenannt werden (Phase 1).", src_file.getAbsolutePath()));
				}
			}
		}

		tryout = 0;
		while (!src_file.renameTo(dest_file))
		{
			Config.Sleep(1000);
			if (++tryout > retry)
			{
				throw new IOException(String.format("Die Datei '%s' kann nicht in '%s' umbenannt werden (Phase 2).", src_file.getAbsolutePath(), dest_file.getAbsolutePath()));
			}
		}

		src_file.delete();
	}

	/**
	 * Appends the suffix unless the name already ends with it (case-insensitive) and avoids a
	 * double dot. ("brief", "pdf") gives "brief.pdf", ("brief.PDF", "pdf") stays, ("brief.",
	 * "pdf") gives "brief.pdf", and ("brief.txt", "pdf") gives "brief.txt.pdf".
	 */
	public static String EnsureSuffix(String filename, String suffix)
	{
		if (suffix.isEmpty())
			return filename;
		
		String real_suffix = GetSuffix(filename);
		if (!suffix.equalsIgnoreCase(real_suffix))
		{
			if (!filename.endsWith(".")) filename += ".";
			filename += suffix;	
		}
		return filename;
	}

	public static String GetAllowedFilename(String filename)
	{
		return GetAllowedFilename(filename, false);
	}
	
	/**
	 * Matches one whitespace character; used to turn whitespace into underscores.
	 */
	static final String MATCHER = "[\\s]";

	/**
	 * Reduces a name to ASCII letters, digits, dots, underscores and, if whitespace is true,
	 * whitespace. "./." becomes "_" first, since the filter alone would leave "..". Umlauts and ß
	 * are transliterated so they survive, hyphens become underscores, other characters are
	 * dropped, and runs of underscores collapse. Example: "Müller-Lüdenscheid (2).docx" gives
	 * "Mueller_Luedenscheid_2.docx". null or blank gives "datei".
	 */
	public static String GetAllowedFilename(String filename, boolean whitespace)
	{
		if (filename == null || filename.trim().isEmpty())
		{
			return "datei";
		}

		// erstmal Spezialfälle behandeln
		filename = filename.replace("./.", "_");
		
		filename = ReplaceSonderzeichen(filename);

		// Characters not transliterated before are removed, so "café" becomes "caf", and a name
		// made only of such characters becomes empty, a case the GetUniqueFile helpers replace
		// with "datei". \s here is ASCII whitespace only.
		filename = filename.replaceAll("[^a-zA-Z0-9\\{.}\\{_}\\s]", "");

		if (!whitespace)
			filename = filename.replaceAll(MATCHER, "_");
		else
		{
			// With whitespace kept, only double spaces are merged; tabs and leading or trailing
			// spaces remain.
			while (filename.contains("  "))
				filename = filename.replace("  ", " ");
		}

		// Also merges the runs created by the hyphen and whitespace replacements: "a - b" becomes
		// "a___b" and then "a_b".
		while (filename.contains("__"))
			filename = filename.replace("__", "_");

		return filename;
	}

	// erst nach NFC normalisieren, damit zusammengesetzte Umlaute als ein Zeichen
	// vorliegen, dann die deutschen Sonderzeichen handisch ersetzen
	public static String ReplaceSonderzeichen(String filename)
	{	
		filename = Normalizer.normalize(filename, Normalizer.Form.NFC);
		
		// Only lowercase and uppercase ä, ö, ü and lowercase ß are transliterated; other accented
		// letters are left for GetAllowedFilename's filter to drop. Braces are removed and hyphens
		// turned into underscores here as well.
		filename = filename.replace("ä", "ae")
				.replace("ü", "ue")
				.replace("ö", "oe")
				.replace("Ä", "Ae")
				.replace("Ü", "Ue")
				.replace("Ö", "Oe")
				.replace("-", "_")
				.replace("{", "")
				.replace("}", "")
				.replace("ß", "ss")
				;
		
		return filename;
	}
	
	/**
	 * Cleans and shortens only the base name, then re-appends the original suffix without cleaning
	 * it. Example: ("Jahresübersicht.pdf", 8) gives "Jahresue.pdf". A maxlen below 1 turns
	 * truncation off, and any path part is dropped because GetPureFileName keeps only the last
	 * name element.
	 */
	public static String GetAllowedFilename(String filename, int maxlen)
	{
		String suffix = GetSuffix(filename);
		String pure_file_name = GetPureFileName(filename);
		pure_file_name = GetAllowedFilename(pure_file_name);
		if (pure_file_name.length() > maxlen && maxlen >= 1)
			pure_file_name = pure_file_name.substring(0, maxlen);
		if (!suffix.isEmpty())
			return pure_file_name + "." + suffix;
		else
			return pure_file_name;
	}

	/**
	 * Returns the value of checkSum, which already reports read failures as -1.
	 */
	public static long GetCheckSum(File file)
	{
		try
		{
			return checkSum(file);
		}
		catch (IOException e)
		{
			LogHelper.Error1(e);
			return 0;
		}
	}

	public static List<File> GetDirList(String dirname)
	{
		return GetDirList(new File(dirname));
	}

	/**
	 * Returns the start path and every directory below it, with subdirectories listed before their
	 * parent; see GetInternDirList.
	 */
	public static List<File> GetDirList(File dir)
	{
		List<File> file_list = new LinkedList<File>();
		GetInternDirList(dir, file_list);
		return file_list;
	}

	/**
	 * Lists only the directory's own non-directory entries. "*" matches all; any other suffix is
	 * matched case-insensitively against the name ending, with a dot added in front if missing.
	 */
	public static List<File> GetFileList(String dirname, String suffix)
	{
		File dir = new File(dirname);

		List<File> file_list = new LinkedList<File>();

		GetInternFileListFlat(dir, file_list, suffix.toLowerCase());
		return file_list;
	}

	/**
	 * Lowercases the caller's array in place, because Arrays.asList wraps the array instead of
	 * copying it. An empty array returns every non-directory entry. Suffixes are compared without
	 * a dot, so pass "pdf", not ".pdf"; "daten.xml.zip" matches "xml.zip", not "zip".
	 */
	public static List<File> GetFileList(String dirname, String[] suffix_array)
	{
		List<File> return_list = new LinkedList<File>();
		File file_dir = new File(dirname + "/");
		if ((!file_dir.exists()) || (!file_dir.isDirectory()))
		{
			return return_list;
		}
		for (int i = 0; i < suffix_array.length; i++)
		{
			suffix_array[i] = suffix_array[i].toLowerCase();
		}
		List<String> suffix_list = Arrays.asList(suffix_array);
		File absolutfile = file_dir.getAbsoluteFile();
		File[] file_array = absolutfile.listFiles();
		if (file_array == null)
		{
			return return_list;
		}

		for (File file : file_array)
		{
			if (!file.isDirectory())
			{
				if (suffix_list.isEmpty())
				{
					return_list.add(file);
				}
				else
				{
					String suffix = GetSuffix(file).toLowerCase();
					if (suffix_list.contains(suffix))
					{
						return_list.add(file);
					}
				}
			}
		}

		return return_list;
	}

	// alle Dateien im Verzeichnis sind gesucht, z.B: GetFileListDeep("/tmp/eigene_dateien", "*");
	// wenn alle .doh-Dateien gesucht werden: GetFileListDeep("/tmp/eigene_dateien", "doh");
	public static List<File> GetFileListDeep(String dirname, String suffix)
	{
		File dir = new File(dirname);

		List<File> file_list = new LinkedList<File>();

		// Unlike GetFileList this descends into subdirectories; a missing start directory yields
		// an empty list.
		GetInternFileListDeep(dir, file_list, suffix);
		return file_list;
	}

	public static String GetFileName(String filename)
	{
		return new File(filename).getName();
	}

	public static String GetFileName(File file)
	{
		return file.getName();
	}

	/**
	 * Absolute path strings for the flat, suffix-filtered listing of GetFileList.
	 */
	public static List<String> GetFilenameList(String dirname, String suffix)
	{
		List<File> file_list = GetFileList(dirname, suffix);
		List<String> filename_list = new LinkedList<String>();
		if (file_list != null)
		{
			for (File file : file_list)
			{
				filename_list.add(file.getAbsolutePath());
			}
		}
		return filename_list;
	}

	public static String GetAbsolutePath(File file)
	{
		if (file != null)
			return file.getAbsolutePath();
		else
			return "";
	}

	public static long GetFileSize(String pfad_name)
	{
		return new File(pfad_name).length();
	}

	public static long GetFileSize(File file)
	{
		return file.length();
	}


	/**
	 * Key made of absolute path and modification time in milliseconds, such as "/tmp/a.txt_12345";
	 * it changes whenever the file is rewritten, and a missing file ends in "_0".
	 */
	public static String GetFileTimeStamp(File file)
	{
		return String.format("%s_%s", file.getAbsoluteFile(), file.lastModified());
	}

	/**
	 * Uses the name as given, so a relative and an absolute spelling of one file give different
	 * keys.
	 */
	public static String GetFileTimeStamp(String filename)
	{
		return String.format("%s_%s", filename, new File(filename).lastModified());
	}

	/**
	 * The "classpath:" marker becomes "/", so "classpath:conf/a.txt" is looked up as "/conf/a.txt"
	 * from the classpath root; replace rewrites every occurrence of the marker, not only the
	 * leading one. A missing resource raises FileNotFoundException, just like a missing file.
	 */
	public static InputStream GetInputStream(String filename) throws FileNotFoundException
	{
		if (filename.startsWith("classpath:"))
		{
			filename = filename.replace("classpath:", "/");
			InputStream resource = BasicFileHelper.class.getResourceAsStream(filename);
			if (resource == null)
				throw new FileNotFoundException(String.format("Die Datei %s existiert nicht im Classpath", filename));
			InputStream stream = new BufferedInputStream(resource);
			return stream;
		}
		else
		{
			File file = new File(filename);
			return new BufferedInputStream(new FileInputStream(file));
		}
	}

	public static InputStreamReader GetInputStreamReader(String filename) throws FileNotFoundException
	{
		return GetInputStreamReader(filename, UTF_8);
	}
	
	/**
	 * An unknown encoding name closes the stream already opened and is turned into
	 * FileNotFoundException, so callers that catch only that type also see encoding errors.
	 */
	public static InputStreamReader GetInputStreamReader(String filename, String encoding) throws FileNotFoundException
	{
		if (filename.startsWith("classpath:"))
		    {
			InputStream stream = GetInputStream(filename);
            try
            {   
                return new InputStreamReader(new BufferedInputStream(stream), encoding);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                Close(stream);
                throw new FileNotFoundException(String.format("Das Encoding %s für die Datei %s wird nicht unterstützt", encoding, filename));
            }
         	}
		else
		{
			FileInputStream filestream = new FileInputStream(new File(filename));
			try
			{
    			return new InputStreamReader(new BufferedInputStream(filestream), encoding);
			}
			catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                Close(filestream);
                throw new FileNotFoundException(String.format("Das Encoding %s für die Datei %s wird nicht unterstützt", encoding, GetName(filename)));
            }
		}
	}

	/**
	 * Accepts the same names as GetInputStream, so a plain path copies a file from disk; the
	 * target is overwritten and the source stream is closed by try-with-resources.
	 */
	public static void CopyResourceToFile(String classpath, File dest) throws Exception
	{
		try (InputStream is = BasicFileHelper.GetInputStream(classpath))
		{

			Files.copy(is, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}	
	}

	/**
	 * Walks the tree depth-first and adds each directory after its subdirectories. is_sub_dir only
	 * turns true when a recursive call returned true, and a directory without subdirectories
	 * returns false, so by induction every call returns false and every directory reached is
	 * added. The start path is added too when it is missing or a plain file, because listFiles
	 * then returns null.
	 */
	public static boolean GetInternDirList(File file_dir, List<File> file_list)
	{
		boolean is_sub_dir = false;
		File[] file_array = file_dir.listFiles();
		if (file_array != null)
		{
			for (File file : file_array)
			{
				if (file.isDirectory())
				{
					if (GetInternDirList(file, file_list))
						is_sub_dir = true;
				}
				else
				{
					is_sub_dir = false;
				}
			}
		}
		if (!((file_array != null) && (is_sub_dir)))
		{
			file_list.add(file_dir);
		}
		return is_sub_dir;
	}

	/**
	 * Lowercases the suffix and adds a leading dot unless it is "*", then passes the prepared form
	 * down so recursive calls see it unchanged. Matching is by name ending: "doc" matches "x.doc"
	 * but not "x.docx". An unlistable directory is skipped without notice.
	 */
	public static void GetInternFileListDeep(File file_dir, List<File> file_list, String suffix)
	{
		suffix = suffix.toLowerCase();
		if (!"*".equals(suffix))
		{
			if (!suffix.startsWith("."))
				suffix = "." + suffix;
		}

		File[] file_array = file_dir.listFiles();
		if (file_array == null)
		{
			return;
		}
		for (File file : file_array)
		{
			if (file.isDirectory())
			{
				GetInternFileListDeep(file, file_list, suffix);
			}
			else
			{
				if (suffix.equals("*"))
				{
					file_list.add(file);
				}
				else if (file.getName().toLowerCase().endsWith(suffix))
				{
					file_list.add(file);
				}
			}
		}
	}
	
	/**
	 * Returns the first matching regular file the directory stream yields, which is not a defined
	 * order. A blank suffix matches any file; otherwise the lowercased whole path must end with
	 * the dotted suffix. A missing directory or other IO error is logged and gives null.
	 */
	public static File GetFirstFileInDir(String dir, String suffix)
	{
        Path dirPath = Paths.get(dir);

        suffix = suffix.toLowerCase().trim();
		if (!(suffix.isBlank() || suffix.startsWith(".")))
			suffix = "." + suffix;
		
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dirPath))
        {
            for (Path path : stream)
            {
                // Nur reguläre Dateien berücksichtigen
                if (Files.isRegularFile(path))
                {
                    if (suffix.equals("") || path.toString().toLowerCase().endsWith(suffix))
                    {
                        return path.toFile();
                    }
                }
            }
        }
        catch (IOException e)
        {
        	LogHelper.Error("GetFirstFileInDir", e);
        }
  
		return null;
	}

	/**
	 * Same suffix rules as the deep variant but only the directory's own entries; a missing path
	 * or a non-directory adds nothing.
	 */
	public static void GetInternFileListFlat(File file_dir, List<File> file_list, String suffix)
	{
		suffix = suffix.toLowerCase();
		if (!"*".equals(suffix))
		{
			if (!suffix.startsWith("."))
				suffix = "." + suffix;
		}

		File[] file_array = file_dir.getAbsoluteFile().listFiles();
		if (!file_dir.exists())
		{
			return;
		}
		if (!file_dir.isDirectory())
		{
			return;
		}
		if (file_array != null)
		{
			for (File file : file_array)
			{
				if (file.isDirectory())
				{
				}
				else
				{
					if (suffix.equals("*"))
					{
						file_list.add(file);
					}
					else if (file.getName().toLowerCase().endsWith(suffix))
					{
						file_list.add(file);
					}
				}
			}
		}
	}

	/**
	 * getCanonicalPath resolves "." and ".." and symbolic links; if it fails the absolute path
	 * with normalized slashes is used instead.
	 */
	public static String GetCanonicalName(String filename)
	{
		try
		{
			return new File(filename).getCanonicalPath();
		}
		catch (IOException e)
		{
			return GetNormName(filename);
		}
	}

	public static String GetCanonicalName(File file)
	{
		try
		{
			return file.getCanonicalPath();
		}
		catch (IOException e)
		{
			return GetNormName(file);
		}
	}

	private static String GetNormName(File file)
	{
		return GetNormName(file.getAbsolutePath());
	}

	/**
	 * Turns backslashes into slashes, then replaces "///" and "//" once each instead of looping:
	 * "a\\\\b" becomes "a////b", then "a//b", then "a/b".
	 */
	private static String GetNormName(String filename)
	{
		return filename.replace("\\", "/").replace("///", "/").replace("//", "/");
	}

	public static String GetName(String filename)
	{
		return GetName(new File(filename));
	}

	public static String GetName(File file)
	{
		return file.getName();
	}

	/**
	 * Strips the path and the last suffix, treating a name that ends in ".xml.zip" as having one
	 * suffix: "/a/b/daten.xml.zip" gives "daten". A name whose only dot is its first character,
	 * such as ".profile", is kept whole.
	 */
	public static String GetNameOhneSuffix(String filename)
	{
		filename = new File(filename).getName();
		int dot_pos = GetSuffixPos(filename);
		if (dot_pos > 0)
		{
			return filename.substring(0, dot_pos);
		}
		else
		{
			return filename;
		}
	}

	/**
	 * Walks up deep levels on the path text without touching the disk and stops early at the top
	 * of the path: ("/a/b/c.txt", 2) gives "/a". The absolute path is returned only if that
	 * directory exists, otherwise "".
	 */
	public static String GetParent(String filename, int deep)
	{
		File file = new File(filename);
		while (file.getParentFile() != null && deep > 0)
		{
			file = file.getParentFile();
			deep--;
		}
		if (file.exists())
		{
			return file.getAbsolutePath();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Anything that is not an existing directory, including a missing path, gives the parent part
	 * as written (possibly relative, "" if there is none); an existing directory is returned
	 * exactly as passed.
	 */
	public static String GetPath(String filename)
	{
		File file = new File(filename);
		if (!file.isDirectory())
		{
			String parent = file.getParent();
			if (parent != null)
			{
				return parent;
			}
			else
			{
				return "";
			}
		}
		else
		{
			return filename;
		}
	}

	/**
	 * Same rule as above, but an existing directory comes back as an absolute path.
	 */
	public static String GetPath(File file)
	{
		if (!file.isDirectory())
		{
			String parent = file.getParent();
			if (parent != null)
			{
				return parent;
			}
			else
			{
				return "";
			}
		}

		return file.getAbsolutePath();
	}

	/**
	 * Puts "~" in front of the name in the same directory: "/doc/a.docx" gives "/doc/~a.docx".
	 */
	public static String GetFilenameWithTilde(File filename)
	{
		String path = GetPath(filename);
		String name = GetName(filename);
		String tilde_filename = path + "/" + "~" + name;
		return tilde_filename;
	}

	/**
	 * The last dot anywhere in the string is the cut point, so pass a bare name or a path without
	 * dotted directories: "v1.2/readme" gives "v1". Unlike GetPureFileName, ".profile" gives "".
	 */
	public static String RemoveFileSuffix(String filename)
	{
		int lastDotPos = GetSuffixPos(filename);
		if (lastDotPos == -1)
		{
			return filename;
		}
		else
		{
			return filename.substring(0, lastDotPos);
		}
	}

	public static String GetPureFileName(String filepathname)
	{
		return GetPureFileName(new File(filepathname));
	}

	/**
	 * Base name without path and suffix: "a/bericht.pdf" gives "bericht", "x.xml.zip" gives "x". A
	 * leading dot (".env") or a trailing dot ("bericht.") keeps the name whole, and null gives "".
	 */
	public static String GetPureFileName(File file)
	{
		if (file == null)
		{
			return "";
		}
		String filename = file.getName();
		int dot_pos = GetSuffixPos(filename);
		if (dot_pos > 0)
		{
			if (filename.length() > (dot_pos + 1))
			{
				return filename.substring(0, dot_pos);
			}
		}
		return filename;
	}

	/**
	 * A name whose lowercase form ends in ".xml.zip" is cut at that compound suffix; other names
	 * at their last dot, so "a.tar.gz" is cut before "gz". -1 means no cut point.
	 */
	private static int GetSuffixPos(String filename)
	{
		if (filename.toLowerCase().endsWith(".xml.zip"))
		{
			return filename.lastIndexOf(".xml.zip");
		}
		else
		{
			return filename.lastIndexOf(".");
		}
	}

	/**
	 * Suffix without the dot in its original case: "a.b.pdf" gives "pdf", "akte.xml.zip" gives
	 * "xml.zip". null, a name without a dot, a name starting with its only dot and a name ending
	 * in a dot give "".
	 */
	public static String GetSuffix(File file)
	{
		if (file == null)
		{
			return "";
		}
		String filename = file.getName();
		int dot_pos = GetSuffixPos(filename);
		if (dot_pos > 0)
		{
			if (filename.length() > (dot_pos + 1))
			{
				return filename.substring(dot_pos + 1);
			}
		}
		return "";
	}

	public static String GetSuffix(String filename)
	{
		if (filename == null)
		{
			return "";
		}
		File file = new File(filename);
		return GetSuffix(file);
	}

	public static boolean IsDirectory(String dirname)
	{
		File dir = new File(dirname);
		return (dir.exists() && dir.isDirectory());
	}

	/**
	 * Case-insensitive comparison with four listed suffixes, written without a dot; ".dot" gives
	 * false.
	 */
	public static boolean IsDotSuffix(String suffix)
	{
		suffix = suffix.toLowerCase();
		return ("dot".equals(suffix) || "dotx".equals(suffix) || "dotm".equals(suffix) || "dotxm".equals(suffix));
	}

	/**
	 * false for a missing path and for a plain file, since list() returns null for a
	 * non-directory; true only for an existing, listable directory without entries.
	 */
	public static boolean IsEmptyDir(String dirname)
	{
		File dir = new File(dirname);
		if (!dir.exists())
		{
			return false;
		}
		else
		{
			String[] content_list = dir.list();
			if (content_list == null)
				return false;
			return (content_list.length == 0);
		}
	}

	/**
	 * Only tests existence, so an existing directory also gives true.
	 */
	public static boolean IsFile(String filename)
	{
		return new File(filename).exists();
	}
	
	/**
	 * Walks up the child's path text without touching the disk and is true when the parent equals
	 * a proper ancestor. File.equals compares path strings, so ("/a", "/a/b/c") is true, while
	 * ("a", "/a/b") and equal paths are false.
	 */
	public static boolean IsParentDir(File parent, File child) {
	    if (parent == null || child == null)
	    	return false;
	    
	    child = child.getParentFile();
	    while(child != null) {
	        if(parent.equals(child))
	            return true;
	        child = child.getParentFile();
	    }
	    return false;
	}


	public static boolean MakeDir(String path)
	{
		return MakeDir(new File(path));
	}

	/**
	 * CreateDir without changing permissions.
	 */
	public static boolean MakeDir(File file_dir)
	{
		return CreateDir(file_dir);
	}

	/**
	 * Removes every leading "/"; in the regex the backslash only escapes the slash, so "//a/b"
	 * gives "a/b" and a leading backslash stays. null and "" are returned unchanged.
	 */
	public static String RemoveLeadingSlash(String path)
	{

		if (path == null || path.isEmpty())
		{
			return path;
		}

		path = path.replaceAll("^[\\/]+", "");

		return path;
	}

	/**
	 * Turns backslashes into slashes, then collapses each run of slashes into one: "a\b//c" gives
	 * "a/b/c", and a leading "//" also shrinks to "/".
	 */
	public static String ConvertBackslashToSlash(String path)
	{

		if (path == null || path.isEmpty())
		{
			return path;
		}

		path = path.replace("\\", "/");
		path = path.replaceAll("/+", "/");

		return path;
	}

	/**
	 * Moves by copying, then deleting, and places the source directory under dest_dir with its own
	 * name: ("/x/daten", "/y") ends in "/y/daten". If copying throws, the source stays; the result
	 * of DeleteDir is not checked, so true means the copy finished.
	 */
	public static boolean MoveDir(String move_dir, String dest_dir) throws FileNotFoundException, IOException
	{
		File move_dir_file = new File(move_dir);
		if (!move_dir_file.exists())
			return false;

		File dest_dir_file = new File(dest_dir + "/" + (new File(move_dir)).getName());
		if (!dest_dir_file.exists())
		{
			dest_dir_file.mkdirs();
		}
		if (!dest_dir_file.exists())
			return false;

		copyDir(move_dir_file, dest_dir_file);
		DeleteDir(move_dir);

		return true;
	}

	/**
	 * Boolean wrapper around MoveFileEx that logs the failure.
	 */
	public static boolean MoveFile(File source_file, File dest_file)
	{
		try
		{
			MoveFileEx(source_file, dest_file);
			return true;
		}
		catch (IOException e)
		{
			LogHelper.LogError(String.format("cannot move %s to %s", source_file, dest_file));
			LogHelper.Error1(e);
		}
		return false;
	}

	/**
	 * Tries an atomic move first; where the file system cannot do that, for example across file
	 * stores, it moves again without ATOMIC_MOVE and replaces an existing target.
	 */
	public static void MoveFileEx(File source_file, File dest_file) throws IOException
	{
		Path source_path = source_file.toPath();
		Path dest_path = dest_file.toPath();
		try
		{
			Files.move(source_path, dest_path, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
		}
		catch (AtomicMoveNotSupportedException e)
		{
			Files.move(source_path, dest_path, StandardCopyOption.REPLACE_EXISTING);
		}
	}
	
	public static boolean MoveFile(String source_file, String dest_file)
	{
		return MoveFile(new File(source_file), new File(dest_file));
	}

	public static void MoveFileEx(String source_file, String dest_file) throws IOException
	{
		MoveFileEx(new File(source_file), new File(dest_file));
	}

	/**
	 * Picks the unit from the base-1024 logarithm and prints one optional decimal with grouping,
	 * using the default locale. Example: 1536 gives log1024 of about 1.06, index 1, 1536/1024 =
	 * 1.5, so "1.5 KB"; 1023 stays "1,023 B" in an English locale. 0 or less gives "0" without a
	 * unit.
	 */
	public static String ReadableFileSize(long size)
	{
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Reads every line without its terminator and closes the reader in finally. Any read failure
	 * becomes an IOException naming the source, without the original exception as cause.
	 */
	public static List<String> ReadBuffLines(BufferedReader linereader, String name) throws IOException
	{
		List<String> line_list = new LinkedList<String>();
		try
		{
			String line = linereader.readLine();
			while (line != null)
			{
				line_list.add(line);
				line = linereader.readLine();
			}
		}
		catch (Exception e1)
		{
			throw new IOException(String.format("Fehler beim Lesen der Datei %s, die Datei konnte nicht erfolgreich gelesen werden", name));

		}
		finally
		{
			linereader.close();
		}
		return line_list;
	}
	
	/**
	 * Takes a resource path as Class.getResourceAsStream does, without the "classpath:" marker: a
	 * leading "/" means the classpath root, otherwise the name is relative to this class's
	 * package. A missing resource throws IllegalStateException, not IOException.
	 */
	public static byte[] ReadBytesFromClasspath(String classpath) throws IOException
	{
	    try (InputStream in = BasicFileHelper.class.getResourceAsStream(classpath))
	    {
    	    if (in == null)
    	    {
    	        throw new IllegalStateException(classpath + " not found on classpath");
    	    }
    	    return in.readAllBytes();
	    }

	}


	/**
	 * Allocates exactly the current file length and fills it with readFully. Every failure gives
	 * an empty array, so a missing file and an empty file look the same; a length above
	 * Integer.MAX_VALUE makes the int cast negative and ends in the generic catch.
	 */
	public static byte[] ReadBytes(String file_name)
	{

		DataInputStream in = null;

		byte[] leer_byte = new byte[0];

		try
		{

			File f = new File(file_name);
			byte[] buffer = new byte[(int) f.length()];
			in = new DataInputStream(new FileInputStream(f));
			in.readFully(buffer);

			return buffer;
		}
		catch (FileNotFoundException e)
		{
			LogHelper.Log(String.format("Die Datei %s existiert nicht", file_name));
		}
		catch (IOException e)
		{
			LogHelper.Log(String.format("Lesefehler beim Lesen der Datei %s", file_name));
		}
		catch (Exception e)
		{
			LogHelper.LogError(String.format("Lesefehler beim Lesen der Datei %s", file_name));
			LogHelper.Error(e);
		}
		finally
		{
			Close(in);
		}

		return leer_byte;
	}

	/**
	 * ReadFileText has already joined lines with LF and dropped any CR, so splitting on LF
	 * restores the lines; order and duplicates are lost. A missing file reads as "" and gives a
	 * set holding one empty string, and a read error gives the set {"Lesefehler"}.
	 */
	public static Set<String> ReadStringSet(String path)
	{
		String file_text = ReadFileText(path);

		return new HashSet<String>(Arrays.asList(file_text.split(LINE_FEED)));
	}

	public static Set<String> ReadStringSet(String path, String encoding)
	{
		String file_text = ReadFileText(path, encoding);

		return new HashSet<String>(Arrays.asList(file_text.split(LINE_FEED)));
	}

	/**
	 * A fixed-size list backed by the split array: add and remove throw
	 * UnsupportedOperationException. String.split drops trailing empty strings, so trailing blank
	 * lines vanish.
	 */
	public static List<String> ReadStringList(String path)
	{
		String file_text = ReadFileText(path);

		return Arrays.asList(file_text.split(LINE_FEED));
	}

	public static List<String> ReadStringList(String path, String encoding)
	{
		String file_text = ReadFileText(path, encoding);

		return Arrays.asList(file_text.split(LINE_FEED));
	}

	/**
	 * Decodes the whole file at once and keeps its line endings, unlike the line-based readers.
	 * Any failure returns a buffer holding "Lesefehler" instead of throwing, so callers must check
	 * the text to tell an error from content.
	 */
	public static StringBuffer ReadFile(String filename, String encoding)
	{
		LogHelper.Log1(String.format("ReadFile: %s", filename));

		StringBuffer result = null;
		DataInputStream in = null;

		StringBuffer fehler = new StringBuffer("Lesefehler");

		try
		{

			File f = new File(filename);
			byte[] buffer = new byte[(int) f.length()];
			in = new DataInputStream(new FileInputStream(f));
			in.readFully(buffer);

			result = new StringBuffer(new String(buffer, encoding));

		}
		catch (FileNotFoundException e)
		{
			LogHelper.Log(String.format("Die Datei %s existiert nicht", filename));
			return fehler;
		}
		catch (IOException e)
		{
			LogHelper.Log(String.format("Lesefehler beim Lesen der Datei %s", filename));
			return fehler;
		}
		catch (Exception e)
		{
			LogHelper.LogError(String.format("Lesefehler beim Lesen der Datei %s", filename));
			LogHelper.Error(e);
			return fehler;
		}
		finally
		{
			Close(in);
		}

		return result;
	}

	/**
	 * Keeps the original line endings, including CR, and lets IOException propagate, unlike the
	 * line-based text readers.
	 */
	public static String ReadFileText(File inputfile, Charset encoding) throws IOException
	{
		try (InputStream fileStream = new FileInputStream(inputfile))
		{
			return new String(fileStream.readAllBytes(), encoding);
		}
	}

	/**
	 * Reads as UTF-8; the stream opened here is closed by the called method when it closes its
	 * reader.
	 */
	public static String ReadFileText(File inputfile) throws IOException
	{
		return ReadFileText(new FileInputStream(inputfile));
	}
	
	public static String ReadFileText(InputStream inputstream) throws IOException
	{
		return ReadFileText(inputstream, UTF_8);
	}

	/**
	 * Joins lines with LF, so "a\r\nb\r\n" becomes "a\nb". Any error, including an unknown
	 * encoding, is logged and returns the text "Lesefehler" instead of an exception; the caller's
	 * stream is closed in every case.
	 */
	public static String ReadFileText(InputStream inputstream, String encoding) throws IOException
	{
		StringBuffer file_text = null;
		BufferedReader bufferreader = null;
		try
		{
			file_text = new StringBuffer(10000);
			InputStreamReader streamreader = new InputStreamReader(new BufferedInputStream(inputstream), encoding);
			bufferreader = new BufferedReader(streamreader);
			String line;
			while ((line = bufferreader.readLine()) != null)
			{
				file_text.append(line + "\n");
			}
			// Only the LF added after the last line is removed, so a file ending in a blank line
			// keeps one LF: "a\n\n" gives "a\n".
			int last_char = file_text.length();
			if (last_char > 0 && file_text.charAt(last_char - 1) == '\n')
				file_text.setLength(last_char - 1);
			return file_text.toString();
		}
		catch (Exception e)
		{
			LogHelper.Error(e);
			System.out.println("Lesefehler beim Lesen des Inputstream");
			return "Lesefehler";
		}
		finally
		{
			Close(bufferreader);
		}
	}

	public static String ReadFileText(String filename)
	{
		
		return ReadFileText(filename, UTF_8);
	}

	public static String ReadFileText(File filename, String encoding)
	{
		return ReadFileText(filename.getAbsolutePath(), encoding);
	}

	/**
	 * A missing file gives "" and other errors "Lesefehler"; both are printed to standard output,
	 * not logged. An empty file also gives "", so check existence separately when the difference
	 * matters.
	 */
	public static String ReadFileText(String filename, String encoding)
	{
		try
		{
			return ReadFileTextWithException(filename, encoding);
		}
		catch (FileNotFoundException e)
		{
			System.out.printf("Die Datei %s existiert nicht%n", filename);
		}
		catch (Exception e)
		{
			System.out.printf("Lesefehler beim Lesen der Datei %s%n", filename);
			return "Lesefehler";
		}
		return "";
	}

	public static String ReadFileTextWithException(File file, String encoding) throws IOException
	{
		return ReadFileTextWithException(file.getAbsolutePath(), encoding);
	}

	/**
	 * Accepts "classpath:" names through GetInputStreamReader and throws instead of returning
	 * placeholder text. The initial capacity is capped at 100000 characters; file.length() is 0
	 * for classpath names, which only affects how often the buffer grows.
	 */
	public static String ReadFileTextWithException(String filename, String encoding) throws IOException
	{
		File file = new File(filename);
		StringBuffer file_text = null;
		BufferedReader bufferreader = null;
		try
		{
			file_text = new StringBuffer((int) Math.min(100000, file.length()));
			InputStreamReader streamreader = GetInputStreamReader(filename, encoding);
			bufferreader = new BufferedReader(streamreader);
			String line;
			while ((line = bufferreader.readLine()) != null)
			{
				file_text.append(line + "\n");
			}
			int last_char = file_text.length();
			if (last_char > 0 && file_text.charAt(last_char - 1) == '\n')
				file_text.setLength(last_char - 1);
			return file_text.toString();
		}
		finally
		{
			Close(bufferreader);
		}
	}
	
	/**
	 * Returns the first line, or the text "lesefehler in " plus the name for an empty stream, so
	 * an empty source does not raise an exception; the reader is closed in every case.
	 */
	public static String ReadFirstBuffLine(BufferedReader linereader, String name) throws IOException
	{
		try
		{
			String line = linereader.readLine();
			if (line != null)
				return line;
			return "lesefehler in " + name;
		}
		catch (Exception e)
		{
			throw new IOException(String.format("Fehler beim Lesen der Datei %s, die Datei konnte nicht erfolgreich gelesen werden", name));
		}
		finally
		{
			linereader.close();
		}
	}
	public static String ReadFirstLine(InputStream inputstream, String name) throws IOException
	{
		BufferedReader linereader = new BufferedReader(new InputStreamReader(inputstream, StandardCharsets.UTF_8));
		return ReadFirstBuffLine(linereader, name);
	}

	public static String ReadFirstLine(InputStreamReader inputreader, String name) throws IOException
	{
		BufferedReader linereader = new BufferedReader(inputreader);
		return ReadFirstBuffLine(linereader, name);
	}

	/**
	 * Decodes as UTF-8 and accepts "classpath:" names.
	 */
	public static String ReadFirstLine(String filename) throws IOException
	{
		return ReadFirstLine(GetInputStreamReader(filename), (new File(filename)).getName());
	}

	public static List<String> ReadLines(InputStream inputstream, String name) throws IOException
	{
		BufferedReader linereader = new BufferedReader(new InputStreamReader(inputstream, StandardCharsets.UTF_8));
		return ReadBuffLines(linereader, name);
	}

	public static List<String> ReadLines(InputStream inputstream, String name, String encoding) throws IOException
	{
		BufferedReader linereader = new BufferedReader(new InputStreamReader(inputstream, encoding));
		return ReadBuffLines(linereader, name);
	}

	public static List<String> ReadLines(File file, String encoding) throws IOException
	{
		FileInputStream inputstream = new FileInputStream(file);
		return ReadLines(inputstream, file.getName(), encoding);
	}

	public static List<String> ReadLines(InputStreamReader inputreader, String name) throws IOException
	{
		BufferedReader linereader = new BufferedReader(inputreader);
		return ReadBuffLines(linereader, name);
	}

	public static List<String> ReadLines(Reader inputreader, String name) throws IOException
	{
		BufferedReader linereader = new BufferedReader(inputreader);
		return ReadBuffLines(linereader, name);
	}

	/**
	 * For a classpath resource the full name is used in messages. A local path that does not exist
	 * yields an empty modifiable list instead of an exception, so a missing file and an empty file
	 * look the same.
	 */
	public static List<String> ReadLines(String filename) throws IOException
	{
		if (filename.startsWith("classpath:"))
			return ReadLines(GetInputStreamReader(filename), filename);
		else if (new File(filename).exists())
			return ReadLines(GetInputStreamReader(filename), (new File(filename)).getName());
		else
			return new LinkedList<>();
	}

	public static List<String> ReadLines(String filename, String encoding) throws IOException
	{
		if (filename.startsWith("classpath:"))
			return ReadLines(GetInputStreamReader(filename, encoding), filename);
		else if (new File(filename).exists())
			return ReadLines(GetInputStreamReader(filename, encoding), (new File(filename)).getName());
		else
			return new LinkedList<>();

	}

	/**
	 * Joins lines without any separator, so "a\nb" gives "ab". A null reader gives "", and the
	 * given reader is closed afterwards.
	 */
	public static String ReadText(Reader reader) throws IOException
	{
		if (reader == null)
			return "";
		BufferedReader buffreader = new BufferedReader(reader);
		StringBuffer string_buffer = new StringBuffer(1000);
		try
		{
			String line = buffreader.readLine();
			while (line != null)
			{
				string_buffer.append(line);
				line = buffreader.readLine();
			}
		}
		catch (Exception e)
		{
			throw new IOException("Fehler beim Lesen der Datenstroms");
		}
		finally
		{
			Close(buffreader);
		}

		return string_buffer.toString();
	}

	/**
	 * Removes "." plus suffix only on a case-sensitive match at the end: ("a.pdf", "pdf") gives
	 * "a", ("a.PDF", "pdf") stays. null filename gives "", null suffix returns the name unchanged.
	 */
	public static String RemoveSuffix(String filename, String suffix)
	{

		if (filename == null)
			return "";
		if (suffix == null)
			return filename;
		if (filename.endsWith("." + suffix))
		{
			filename = SubString(filename, 0, filename.length() - suffix.length() - 1);
		}
		return filename;
	}

	public static boolean RenameFile(String filename1, String filename2)
	{
		File file1 = new File(filename1);
		File file2 = new File(filename2);
		return RenameFile(file1, file2);

	}

	/**
	 * false for identical paths, a missing source or any move failure, including
	 * AtomicMoveNotSupportedException when source and target are on different file stores; unlike
	 * MoveFileEx there is no non-atomic second attempt.
	 */
	public static boolean RenameFile(File alt_file, File neu_file)
	{
		if (alt_file.equals(neu_file))
		{
			return false;
		}
		if (alt_file.exists())
		{
			try
			{
				// ersetzt ein vorhandenes Ziel in einem Schritt: misslingt das Umbenennen, bleibt das Ziel erhalten
				Files.move(alt_file.toPath(), neu_file.toPath(), StandardCopyOption.ATOMIC_MOVE);
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		}
		return false;
	}

	public static boolean RenameOnlyFilename(String old_file_path, String new_file_name)
	{
		return RenameOnlyFilename(new File(old_file_path), new_file_name);
	}

	/**
	 * Keeps the file in its directory and only swaps the name; a path without a parent, such as a
	 * bare relative name, gives false without any attempt.
	 */
	public static boolean RenameOnlyFilename(File old_file, String new_file_name)
	{
		File parent = old_file.getParentFile();
		if (parent != null)
		{
			String parent_dir = parent.getAbsolutePath();
			return RenameFile(old_file, new File(parent_dir + "/" + new_file_name));
		}
		else
		{
			return false;
		}
	}

	/**
	 * Truncates the target first; try-with-resources closes both the caller's stream and the file.
	 */
	public static void SaveFile(String tempfilename, InputStream inputStream) throws IOException
	{
		try (BufferedInputStream in = new BufferedInputStream(inputStream);
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tempfilename, false)))
		{
			int bytes = 0;
			while ((bytes = in.read()) != -1)
			{
				out.write(bytes);
			}
		}
	}

	public static void SaveLines(List<String> string_list, String filename) throws IOException
	{
		SaveLines(string_list, filename, UTF_8);
	}

	/**
	 * println inserts the platform line separator between lines and the last line is written with
	 * print, so the file has no trailing separator: ["a", "b"] on Linux gives "a\nb". nextIndex
	 * equals the size once the last element has been read, which selects print.
	 */
	public static void SaveLines(List<String> string_list, String filename, String encoding) throws IOException
	{
		try (FileOutputStream filestream = new FileOutputStream(filename))
		{
			OutputStreamWriter outputstreamwriter = new OutputStreamWriter(filestream, encoding);
			BufferedWriter bwriter = new BufferedWriter(outputstreamwriter);
			PrintWriter printwriter = new PrintWriter(bwriter);
			ListIterator<String> lines_it = string_list.listIterator();
			while (lines_it.hasNext())
			{
				String line = lines_it.next();
				if (lines_it.nextIndex() < string_list.size())
				{
					printwriter.println(line);
				}
				else
				{
					printwriter.print(line);
				}
			}
			bwriter.flush();
			bwriter.close();
		}
	}

	/**
	 * Only "windows" selects CRLF; "unix", "mac" and any other value give LF, and no separator
	 * follows the last line. UnsupportedEncodingException extends IOException, so it is caught
	 * first; any other IO error is printed and replaced by a new IOException naming only the file.
	 */
	public static void SaveLines(List<String> string_list, String filename, String encoding, String platform) throws IOException
	{
		String new_line = LINE_FEED;
		if ("windows".equals(platform))
			new_line = WINDOWS_LINE_FEED;
		else if ("unix".equals(platform))
			new_line = UNIX_LINE_FEED;
		else if ("mac".equals(platform))
			new_line = MAC_LINE_FEED;

		try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(filename)))
		{
			Iterator<String> zeile_it = string_list.iterator();
			int max_zeile_nummer = string_list.size();
			int zeile_nummer = 1;
			while (zeile_it.hasNext())
			{
				String zeile = zeile_it.next();
				outputStream.write(zeile.getBytes(encoding));
				if (zeile_nummer < max_zeile_nummer)
				{
					outputStream.write(new_line.getBytes());
				}
				zeile_nummer++;
			}
			outputStream.flush();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IOException(String.format("Das Encoding %s für die Datei %s wird nicht unterstützt", encoding, GetName(filename)));
		}
		catch (IOException e)
		{
			System.err.println(e.getLocalizedMessage());
			File file = new File(filename);
			throw new IOException(String.format("Die Datei %s konnte nicht geschrieben werden.", file.getName()));
		}
	}
	
	


	/**
	 * Appends in UTF-8 and writes the platform line separator before the line unless the file is
	 * missing or empty, so the separators written here never end up at the end of the file. A null
	 * line changes nothing.
	 */
	public static void AddLine(String line, String filename) throws IOException
	{	
		if (line == null)
			return;
		
		File appendfile = new File(filename);
		
		boolean leer = (appendfile.length() == 0); 
		
		try (FileOutputStream filestream = new FileOutputStream(appendfile, true))
		{
			OutputStreamWriter outputwriter = new OutputStreamWriter(filestream, StandardCharsets.UTF_8);
			BufferedWriter buffwriter = new BufferedWriter(outputwriter);

			if (!leer)
				buffwriter.newLine();

			buffwriter.write(line);
			
			buffwriter.flush();
			buffwriter.close();
		}
	}

	/**
	 * Same separator-before rule as AddLine: ["x", "y"] appended to a file holding "a" gives a,
	 * separator, x, separator, y.
	 */
	public static void AddLines(List<String> line_list, String filename) throws IOException
	{	
		if (line_list == null || line_list.isEmpty())
			return;

		File appendfile = new File(filename);
		
		boolean leer = (appendfile.length() == 0); 
		
		try (FileOutputStream filestream = new FileOutputStream(appendfile, true))
		{
			OutputStreamWriter outputwriter = new OutputStreamWriter(filestream, StandardCharsets.UTF_8);
			BufferedWriter buffwriter = new BufferedWriter(outputwriter);

			Iterator<String> zeile_it = line_list.iterator();
			if (zeile_it.hasNext())
			{
				String zeile = zeile_it.next();
				if (!leer)
					buffwriter.newLine();
				buffwriter.write(zeile);
			}
			while (zeile_it.hasNext())
			{
				String zeile = zeile_it.next();
				buffwriter.newLine();
				buffwriter.write(zeile);
			}
			buffwriter.flush();
			buffwriter.close();
		}
	}

	public static void SaveFileText(String text, File file) throws IOException
	{
		SaveFileText(text, file.getAbsolutePath());
	}

	public static void SaveFileText(String text, String filename) throws IOException
	{
		SaveFileText(text, filename, UTF_8);
	}

	public static void AppendFileText(String text, File file) throws IOException
	{
		AppendFileText(text, file.getAbsolutePath());
	}

	public static void AppendFileText(String text, String filename) throws IOException
	{
		AppendFileText(text, filename, UTF_8);
	}

	public static void SaveFileText(String text, File file, String encoding) throws IOException
	{
		SaveFileText(text, file.getAbsolutePath(), encoding);
	}

	/**
	 * Overwrites the file with the encoded text as is, so line endings are written exactly as they
	 * appear in the string.
	 */
	public static void SaveFileText(String text, String filename, String encoding) throws IOException
	{
		try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(filename)))
		{
			outputStream.write(text.getBytes(encoding));
			outputStream.flush();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IOException(String.format("Das Encoding %s für die Datei %s wird nicht unterstützt", encoding, GetName(filename)));
		}
		catch (IOException e)
		{
			System.err.println(e.getLocalizedMessage());
			File file = new File(filename);
			throw new IOException(String.format("Die Datei %s konnte nicht geschrieben werden.", file.getName()));
		}
	}

	/**
	 * Appends the encoded text raw, without the separator AddLine would insert.
	 */
	public static void AppendFileText(String text, String filename, String encoding) throws IOException
	{
		try
		{
			try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(filename, true)))
			{
				outputStream.write(text.getBytes(encoding));
				outputStream.flush();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IOException(String.format("Das Encoding %s für die Datei %s wird nicht unterstützt", encoding, GetName(filename)));
		}
		catch (IOException e)
		{
			System.err.println(e.getLocalizedMessage());
			File file = new File(filename);
			throw new IOException(String.format("Die Datei %s konnte nicht geschrieben werden.", file.getName()));
		}
	}

	/**
	 * Overwrites the file with the given bytes.
	 */
	public static void SaveBytes(byte[] bytes, String filename) throws IOException
	{
		try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(filename)))
		{
			outputStream.write(bytes);
			outputStream.flush();
		}
		catch (IOException e)
		{
			System.err.println(e.getLocalizedMessage());
			File file = new File(filename);
			throw new IOException(String.format("Die Datei %s konnte nicht geschrieben werden.", file.getName()));
		}
	}

	/**
	 * Writes BOM_ARRAY first, then the text encoded as UTF-8, overwriting the file.
	 */
	public static void SaveFileTextUTF8WithBOM(String text, String filename) throws IOException
	{
		try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(filename)))
		{

			outputStream.write(BOM_ARRAY);
			outputStream.write(text.getBytes(StandardCharsets.UTF_8));
			outputStream.flush();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IOException(String.format("Das Encoding %s für die Datei %s wird nicht unterstützt", UTF_8, GetName(filename)));
		}
		catch (IOException e)
		{
			System.err.println(e.getLocalizedMessage());
			File file = new File(filename);
			throw new IOException(String.format("Die Datei %s konnte nicht geschrieben werden.", file.getName()));
		}
	}

	/**
	 * Clamps instead of throwing: a start at or past the end gives "". A negative start still
	 * throws StringIndexOutOfBoundsException.
	 */
	public static String SubString(String text, int beginn)
	{
		if (text.length() <= beginn)
		{
			return "";
		}
		else
		{
			return text.substring(beginn);
		}
	}

	/**
	 * "" for a start past the end, an empty or reversed range or a negative start; the end is
	 * clamped to the length: ("abc", 1, 10) gives "bc", ("abc", 2, 1) gives "".
	 */
	public static String SubString(String text, int beginn, int ende)
	{
		if (text.length() <= beginn || ende <= beginn || beginn < 0)
		{
			return "";
		}
		else if (ende >= text.length())
		{
			return text.substring(beginn);
		}
		else
		{
			return text.substring(beginn, ende);
		}
	}

	/**
	 * mkdir creates only the last level, so a missing parent makes it return false; an existing
	 * path gives true even when it is a plain file.
	 */
	public static boolean VerzeichnisAnlegen(String db_dir)
	{
		File file_dir = new File(db_dir);
		if (file_dir.exists())
		{
			return true;
		}
		else
		{
			return file_dir.mkdir();
		}
	}

	/**
	 * Creates the target first, then runs copyDir; failures are printed to standard output and
	 * give false.
	 */
	public static boolean VerzeichnisKopieren(String von_path, String nach_path)
	{

		File von_dir = new File(von_path);

		if (!von_dir.exists())
		{
			System.out.println("Das Quellverzeichnis existiert nicht: " + von_path);
			return false;
		}

		File nach_dir = new File(nach_path);

		if (!nach_dir.exists())
		{
			if (!nach_dir.mkdirs())
			{
				System.out.println("Das Zielverzeichnis existiert nicht: " + nach_path);
				return false;
			}
		}

		try
		{
			copyDir(von_dir, nach_dir);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * A fixed instant in epoch milliseconds, computed in UTC, that CreateFile stamps on new files
	 * to mark them as not yet written.
	 */
	public static final long VALUE_NOT_MODIFIED_YET = LocalDateTime.of(1980, 1, 2, 0, 0).toInstant(ZoneOffset.UTC).toEpochMilli();

	public static int BUFFER_SIZE = 10240;

	/**
	 * Keeps only directories, so CheckWriteAccess descends without visiting files.
	 */
	static class DirFilter implements FileFilter
	{
		public boolean accept(File file)
		{
			return file.isDirectory();
		}
	}

	/**
	 * Checks canWrite on the directory and, when recursive, on each subdirectory depth-first,
	 * stopping at the first failure, which is logged. Files inside are not checked; a missing
	 * directory gives false without a log entry.
	 */
	public static boolean CheckWriteAccess(File dir, boolean rekursiv)
	{
		if (!dir.exists())
		{
			return false;
		}
		if (!dir.canWrite())
		{
			LogHelper.LogError("no write access in " + dir.getAbsolutePath());
			return false;
		}

		if (rekursiv)
		{
			File[] dirlist = dir.listFiles(new DirFilter());
			if (dirlist != null)
			{
				for (int i = 0; i < dirlist.length; i++)
				{
					File subdir = dirlist[i];

					if (!CheckWriteAccess(subdir, true))
					{
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Limited to depth levels: 0 checks only dir, 1 also its direct subdirectories. A directory
	 * that cannot be listed is logged but still counts as writable.
	 */
	public static boolean CheckWriteAccess(File dir, int depth)
	{
		if (!dir.exists())
		{
			return false;
		}
		if (!dir.canWrite())
		{
			LogHelper.LogError("no write access in " + dir.getAbsolutePath());
			return false;
		}

		if (depth > 0)
		{
			File[] dirlist = dir.listFiles(new DirFilter());
			if (dirlist != null)
			{
				for (int i = 0; i < dirlist.length; i++)
				{
					File subdir = dirlist[i];
	
					if (!CheckWriteAccess(subdir, depth - 1))
					{
						return false;
					}
				}
			}
			else
			{
				LogHelper.LogError("CheckWriteAccess: Unexpected problem - dirlist is null for '" + dir.getAbsolutePath() + "'");
			}
		}

		return true;
	}

	/**
	 * Quiet close for a ZipFile that logs an IOException instead of throwing it.
	 */
	public static void Close(ZipFile zipfile)
	{
		if (zipfile != null)
		{
			try
			{
				zipfile.close();
			}
			catch (IOException e)
			{
				LogHelper.Error(e);
			}
		}
	}

	/**
	 * Splits the name into base and suffix and creates the file in Config.GetTempDir() via the
	 * method below.
	 */
	public static String GetUniqueTempFile(String tempname)
	{
		String name = GetPureFileName(tempname);
		String suffix = GetSuffix(tempname);
		
		return GetUniqueTempFile(name, suffix).getAbsolutePath();
	}
	
	public static File GetUniqueTempFile(String purename, String suffix)
	{
		return GetUniqueTempFile(Config.GetTempDir(), purename, suffix);
	}

	/**
	 * File.createTempFile creates the file empty and puts a generated part between prefix and
	 * suffix, so the name differs even when the plain name is free. It needs a prefix of at least
	 * three characters, hence "ab" becomes "ab___" and a blank name "datei". The file is deleted
	 * at JVM exit; on failure a File with an empty path is returned instead of an exception.
	 */
	public static File GetUniqueTempFile(String dirname, String purename, String suffix)
	{
		suffix = "." + suffix;

		if (purename.isBlank())
			purename = "datei";
		else if (purename.length() < 3)
			purename += "___";
		
		try
		{
			File dir = new File(dirname);
			dir.mkdirs();
			File file = File.createTempFile(purename, suffix, dir);
			file.deleteOnExit();
			return file;
		}
		catch (IOException e)
		{
			LogHelper.LogError("Failed to create unique tempfile: " + (purename + "." + suffix));
			return new File("");
		}
	}

	/**
	 * Creates a fresh directory under the temp directory and returns a path for filename inside
	 * it; the file itself is not created.
	 */
	public static String GetFileInUniqueTempDir(String dir, String filename) throws IOException
	{
		String tempdir = GetUniqueTempDir(dir);

		return tempdir + File.separator + filename;
	}
	
	public static String GetUniqueTempDir(String dirname) throws IOException
	{
		return GetUniqueTempDirFile(dirname).getAbsolutePath();
	}
	
	/**
	 * On non-Windows systems the new directory gets full permissions for everyone.
	 */
	public static File GetUniqueTempDirFile(String dirname) throws IOException
	{
		File tempdir = CreateUniqueSubDirFile(Config.GetTempDir(), dirname);

		if (!Config.IsWindows())
			SetAllPermissions(tempdir);

		return tempdir;
	}

	public static String CreateUniqueSubDir(String mainDirName, String desiredSubDirName) throws IOException
	{
		return CreateUniqueSubDirFile(mainDirName, desiredSubDirName).getAbsolutePath();
	}
	
	/**
	 * Uses the desired name if free; otherwise appends "_" and a random number below 1000000 until
	 * an unused name is found, e.g. "export" becomes "export_48213". A missing main directory is
	 * created with its parents, and failing to create either directory throws IOException.
	 */
	public static File CreateUniqueSubDirFile(String mainDirName, String desiredSubDirName) throws IOException
	{
		// Sicherstellen, dass das Hauptverzeichnis existiert
		File mainDir = new File(mainDirName);
		if (!mainDir.exists())
		{
			if (!mainDir.mkdirs())
			{
				throw new IOException(String.format("Das Hauptverzeichnis '%s' existiert nicht und konnte nicht erstellt werden", mainDirName));
			}
		}

		String subDirPath = mainDirName + File.separator + desiredSubDirName;
		File subdir = new File(subDirPath);

		if (subdir.exists())
		{
			Random random = new SecureRandom();
			while (subdir.exists())
			{
				// Erzeuge eine zufällige Erweiterung, z.B. "_123456"
				String randomExtension = "_" + random.nextInt(1000000);
				subDirPath = mainDirName + File.separator + desiredSubDirName + randomExtension;
				subdir = new File(subDirPath);
			}
		}

		if (!CreateDir(subdir))
		{
			throw new IOException(String.format("Das Unterverzeichnis '%s' konnte nicht erstellt werden", subdir.getAbsolutePath()));
		}

		return subdir;
	}

	/**
	 * Same random-suffix scheme, but it keeps the given parent path, relative or absolute, and
	 * draws from java.util.Random. With create false it only returns a path unused at that moment;
	 * a null or blank name throws IllegalArgumentException.
	 */
	public static File GetUniqueDir(String desiredDirName, boolean create) throws IOException 
	{
	    // Ensure desiredDirName is not null or empty.
	    if (desiredDirName == null || desiredDirName.isBlank())
	       throw new IllegalArgumentException("DirName darf nicht null oder leer sein.");

	    File dir = new File(desiredDirName);
	    
	    // If the directory exists, append a random suffix to ensure uniqueness.
	    if (dir.exists())
	    {
	        Random random = new Random();
	        String parentPath = dir.getParent();
	        String nameWithoutPath = dir.getName();
	        
	        while (dir.exists())
	        {
	            // Append a random number like _123456 to the directory name.
	            String randomSuffix = "_" + random.nextInt(1000000);
	            if (parentPath == null)
	            {
	                // If desiredDirName is just a directory name, no parent path is available.
	                dir = new File(nameWithoutPath + randomSuffix);
	            } 
	            else
	            {
	                // Construct a new path using the parent's path.
	                dir = new File(parentPath, nameWithoutPath + randomSuffix);
	            }
	        }
	    }
	    
	    // If create is true, attempt to create the directory.
	    if (create)
	    {
	        if (!CreateDir(dir))
	        {
	            throw new IOException(String.format("Das Verzeichnis '%s' konnte nicht erstellt werden.", dir.getAbsolutePath()));
	        }
	    }
	    return dir;
	}

	/**
	 * On non-Windows systems, grants full permissions to a file under the directory stored by
	 * SetAustauschVerzeichnis; otherwise, and before that directory is set, nothing happens.
	 */
	public static void CheckPermissionImAustauschverzeichnis(File file)
	{
		if (Config.IsWindows())
			return;

		if (BasicFileHelper.IsImAustauschVerzeichnis(file))
		{
			SetPosixAllPermissions(file);
		}
	}
	
	public static void CheckPermissionImAustauschverzeichnis(String filepath)
	{
		CheckPermissionImAustauschverzeichnis(new File(filepath));
	}

	
	/**
	 * Returns "" instead of throwing when no name can be built.
	 */
	public static String GetUniqueFileNameOrEmpty(String filename)
	{
		try
		{
			return GetUniqueFilename(filename);
		}
		catch(Exception e)
		{
			return "";
		}
	}

	public static String GetUniqueFilename(String filename) throws IOException
	{
		return GetUniqueFilename(filename, false);
	}
	
	public static String GetUniqueDirName(String filename) throws IOException
	{
		return GetUniqueDirName(filename, false);
	}
	
	/**
	 * Splits the name into parent, base and suffix and delegates to GetUniqueFile, which also
	 * cleans the base name; with create true the file is created and gets the CreateFile
	 * timestamp.
	 */
	public static String GetUniqueFilename(String filename, boolean create) throws IOException
	{
		File file = new File(filename);
		
		String path = file.getParent();
		String base = GetPureFileName(filename);
		String suffix = GetSuffix(filename);
		
		return GetUniqueFile(path, base, suffix, create).getAbsolutePath();
	}

	public static String GetUniqueDirName(String filename, boolean create) throws IOException
	{
		return GetUniqueDir(filename, create).getAbsolutePath();
	}
	
	public synchronized static File GetUniqueFile(String dir, String filename) throws IOException
	{
		return GetUniqueFile(dir, filename, false);
	}
	
	public synchronized static File GetUniqueFile(String dir, String filename, boolean create) throws IOException
	{
		String name = GetPureFileName(filename);
		String suffix = GetSuffix(filename);
		
		return GetUniqueFile(dir, name, suffix, create);
	}
	
    /**
     * Files.createTempFile creates the file with a generated part between prefix plus "_" and "."
     * plus suffix, so the file exists on return; unlike GetUniqueFile, nothing is cleaned and
     * nothing is deleted at exit.
     */
    public static Path GetSystemUniquePath(String directory, String prefix, String suffix) throws IOException
    {
        Path dirPath = Paths.get(directory);
        
        // Datei erstellen
        return Files.createTempFile(dirPath, prefix + "_", "." + suffix);
    }

	
    public static File GetSystemUniqueFile(String directory, String prefix, String suffix) throws IOException
    {
		return GetSystemUniquePath(directory, prefix, suffix).toFile();
    }

	public synchronized static File GetUniqueFile(String dir, String pure_filename, String suffix) throws IOException
	{
		return GetUniqueFile(dir, pure_filename, suffix, false);
	}
	
	
	/**
	 * synchronized on the class, so callers in this JVM that go through these methods pick a name
	 * and optionally create it one at a time; an empty suffix selects the variant without a dot.
	 */
	public synchronized static File GetUniqueFile(String dir, String pure_filename, String suffix, boolean create) throws IOException
	{
	    if (suffix.isEmpty())
	    {
	    	return GetUniqueFileWithoutSuffix(dir, pure_filename, create);
	    }
	    else
	    {
	    	return GetUniqueFileWithSuffix(dir, pure_filename, suffix, create);
	    }
	}

	/**
	 * Cleans the base name, tries base.suffix and only on a collision switches to random variants
	 * via GetRandomFile; the suffix is not cleaned. Example: with "Angebot.pdf" taken, the result
	 * looks like "Angebot_731902.pdf".
	 */
	private static File GetUniqueFileWithSuffix(String dir, String pure_filename, String suffix, boolean create) throws IOException
	{
		pure_filename = GetAllowedFilename(pure_filename); // diese Methode behandelt auch z.B. Pfad-Dateinamen
		if (pure_filename.isEmpty())
			pure_filename = "datei";

		String filename_suffix = pure_filename + "." + suffix;
		File file = FileSystems.getDefault().getPath(dir, filename_suffix).toFile();

		if (file.exists())
			file = GetRandomFile(dir, pure_filename, suffix, file);

		if (create)
			CreateFile(file, false);
			
		return file;
	}

	/**
	 * Draws numbers below 1000000 until a path does not exist; the file passed in is the candidate
	 * already known to be taken.
	 */
	private static File GetRandomFile(String dir, String pure_filename, String suffix, File file)
	{
		Random random = new SecureRandom();

		while (file.exists())
		{
			// Erzeuge eine zufällige Erweiterung, z.B. "_123456"
			String randomExtension = "_" + random.nextInt(1000000);
			String randomizedName = pure_filename + randomExtension + "." + suffix;
			file = FileSystems.getDefault().getPath(dir, randomizedName).toFile();
		}
		
		return file;
	}
	
	private static File GetRandomFile(String dir, String pure_filename, File file)
	{
		Random random = new SecureRandom();

		while (file.exists())
		{
			// Erzeuge eine zufällige Erweiterung, z.B. "_123456"
			String randomExtension = "_" + random.nextInt(1000000);
			String randomizedName = pure_filename + randomExtension;
			file = FileSystems.getDefault().getPath(dir, randomizedName).toFile();
		}
		
		return file;
	}
	
	/**
	 * Same scheme without a suffix: a taken "Notiz" becomes something like "Notiz_123456".
	 */
	private static File GetUniqueFileWithoutSuffix(String dir, String pure_filename, boolean create) throws IOException
	{
		pure_filename = GetAllowedFilename(pure_filename); // diese Methode behandelt auch z.B. Pfad-Dateinamen
		if (pure_filename.isEmpty())
			pure_filename = "datei";

		File file = FileSystems.getDefault().getPath(dir, pure_filename).toFile();

		if (file.exists())
			file = GetRandomFile(dir, pure_filename, file);
	
		if (create)
			CreateFile(file, false);
			
		return file;
	}
	
	private static String removeInvalidCharacters(String filename)
	{
		// Ersetzt alle ungültigen Zeichen in einem Dateinamen durch "_"
		return filename.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * The resource must be a plain file: new File(URI) accepts only file: URIs, so a resource
	 * packed in a jar throws IllegalArgumentException, and a missing one yields a null URL.
	 */
	public static File GetFileFromClasspath(String name_in_classpath) throws Exception
	{
		name_in_classpath = name_in_classpath.replace("classpath:", "/");
		URL url = BasicFileHelper.class.getResource(name_in_classpath);
		return new File(url.toURI());
	}

	public static boolean Exists(File file)
	{
		if (file == null)
			return false;
		else
			return file.exists();
	}
	
	/**
	 * null or blank paths count as missing.
	 */
	public static boolean Exists(String file_path)
	{
		if (file_path == null || file_path.trim().isEmpty())
			return false;
		else
			return new File(file_path).exists();
	}
	
    /**
     * True only for an existing path with write access; a SecurityException becomes false.
     */
    public static boolean CanWrite(File file)
	{
        try
		{
            Path path = file.toPath();
            return Files.exists(path) && Files.isWritable(path);
        }
		catch (SecurityException e)
		{
            return false;
        }
    }
    
    public static boolean CanWrite(String filename) 
    {
        return CanWrite(new File(filename));
    }

    /**
     * True only for an existing path with read access; a SecurityException becomes false.
     */
    public static boolean CanRead(File file)
	{
        try
		{
            Path path = file.toPath();
            return Files.exists(path) && Files.isReadable(path);
        }
		catch (SecurityException e)
		{
            return false;
        }
    }

    public static boolean CanRead(String filename) 
    {
        return CanRead(new File(filename));
    }

	public static boolean IsSameFile(String path1, String path2) 
	{
		return IsSameFile(new File(path1), new File(path2));
	}

	/**
	 * Equal paths are true without touching the disk; otherwise both files are accessed, which
	 * also matches different spellings or links of one file, and an access error gives false.
	 */
	private static boolean IsSameFile(File path1, File path2)
	{
		try
		{
			return Files.isSameFile(path1.toPath(), path2.toPath());
		}
		catch (IOException e)
		{
			return false;
		}
	}

    public static void SetAllPermissions(String filepath) 
    {
        SetAllPermissions(new File(filepath));
    }

	
	/**
	 * Windows gets an ACL entry for the group from GetJederOwner, other systems POSIX mode bits; a
	 * missing file is skipped.
	 */
	public static void SetAllPermissions(File file)
	{
		if (!file.exists())
			return;
		
		if (Config.IsWindows())
		{
			SetWindowsAllPermission(file);
		}
		else
		{
			SetPosixAllPermissions(file);
		}
	}
	
	/**
	 * Appends one ALLOW entry for the principal from GetJederOwner to the current ACL and writes
	 * the list back, keeping the existing entries. If no principal is found, the case is logged
	 * and the ACL is not touched.
	 */
	private static void SetWindowsAllPermission(File file)
	{		
		try
		{
			UserPrincipal jeder_owner = GetJederOwner();
			
			if (jeder_owner == null)
			{
				LogHelper.LogError("SetWindowsAllPermission: Usergruppe für 'Jeder' oder 'everyone' nicht gefunden:");
				LogHelper.LogError("für File: " + file.getAbsolutePath());
				return;
			}
			
			// Only these rights are granted, including changing the ACL and the owner.
			Set<AclEntryPermission> permissions = EnumSet.of(
		        AclEntryPermission.READ_DATA,
		        AclEntryPermission.WRITE_DATA,
		        AclEntryPermission.APPEND_DATA,
		        AclEntryPermission.READ_NAMED_ATTRS,
		        AclEntryPermission.WRITE_NAMED_ATTRS,
		        AclEntryPermission.EXECUTE,
		        AclEntryPermission.DELETE_CHILD,
		        AclEntryPermission.READ_ATTRIBUTES,
		        AclEntryPermission.WRITE_ATTRIBUTES,
		        AclEntryPermission.DELETE,
		        AclEntryPermission.READ_ACL,
		        AclEntryPermission.WRITE_ACL,
		        AclEntryPermission.WRITE_OWNER,
		        AclEntryPermission.SYNCHRONIZE
		    );
			
			AclFileAttributeView aclView = Files.getFileAttributeView(file.toPath(), AclFileAttributeView.class);
	
			// Neuer ACL-Eintrag
			AclEntry.Builder builder = AclEntry.newBuilder();
			builder.setPrincipal(jeder_owner);
			builder.setType(AclEntryType.ALLOW);
			builder.setPermissions(permissions);
			AclEntry newEntry = builder.build();
	
			List<AclEntry> aclEntries = aclView.getAcl();
			aclEntries.add(newEntry);
			aclView.setAcl(aclEntries);
		}
		catch(IOException e)
		{
			LogHelper.Error1(e);
		}
	}
	
	/**
	 * Looks up "Jeder" first and falls back to "everyone" when that lookup throws; if the fallback
	 * also fails, its IOException propagates to the caller.
	 */
	public static UserPrincipal GetJederOwner() throws IOException
	{
		FileSystem fs = FileSystems.getDefault();
		UserPrincipalLookupService upls = fs.getUserPrincipalLookupService();
	
		try
		{
			return upls.lookupPrincipalByName("Jeder");
		}
		catch(Exception e)
		{
			return upls.lookupPrincipalByName("everyone");
		}
	}
	
	/**
	 * Prefers the temp directory from ServerConfig when it exists, else java.io.tmpdir, and
	 * returns its canonical path. If the chosen directory is missing or cannot be made canonical,
	 * this is logged and its absolute path is returned instead of an exception.
	 */
	public static String GetZenlatroTempDir()
	{
		// lieber keine Exceptions bei der Berechnung des Tempverzeichnisses, kümmern wir uns einfach, wenns an anderer Stelle mal nicht passt
		File temp_dir_file = new File(System.getProperty("java.io.tmpdir"));

		File config_temp_dir_file = new File(ServerConfig.GetConfig().GetZenlatroTempDir());
		
		if(config_temp_dir_file.exists())
			temp_dir_file = config_temp_dir_file;
		
		try
		{
			if(temp_dir_file.exists())
			{
				return temp_dir_file.getCanonicalPath();
			}
			else
			{
				LogHelper.LogError(String.format("Das System-Tempverzeichnis '%s' existiert nicht.", temp_dir_file));
			}
		}
		catch(IOException e)
		{
			LogHelper.LogError(String.format("Das System-Tempverzeichnis '%s' kann nicht canonical umgewandelt werden.", temp_dir_file));
		}
		
		return temp_dir_file.getAbsolutePath();
	}
	
	/**
	 * Replaces the last suffix or appends one: ("a.txt", "pdf") and ("a", "pdf") and ("a.", "pdf")
	 * all give "a.pdf", while ("x.xml.zip", "zip") gives "x.zip" because ".xml.zip" counts as one
	 * suffix.
	 */
	public static String ChangeSuffix(String filename, String suffix)
	{
		String old_suffix = BasicFileHelper.GetSuffix(filename);

		if (!old_suffix.isEmpty())
		{
			int suffix_index = filename.lastIndexOf("." + old_suffix);
			if (suffix_index > 0)
			{
				String filename_ohne_suffix = filename.substring(0, suffix_index);
				return filename_ohne_suffix + "." + suffix;
			}
		}
		
		if (filename.endsWith("."))
			return filename + suffix;
		else
			return filename + "." + suffix;
	}
	
	public static File ChangeSuffix(File file, String suffix)
	{
		String filename = file.getAbsolutePath();
		String changed_filename = ChangeSuffix(filename, suffix);
		return new File(changed_filename);
	}

	/**
	 * Opens the file for writing and tries a non-blocking exclusive lock. The lock is released
	 * when the channel closes in finally, so true only says no other process held a lock at that
	 * moment. A missing file, a lock already held in this JVM (OverlappingFileLockException) and
	 * every other error give false.
	 */
	public static boolean IsFileLockable(File file) 
	{
        Path path = file.toPath();
        FileChannel fileChannel = null;
        try 
        {
            fileChannel = FileChannel.open(path, StandardOpenOption.WRITE);
            FileLock lock = fileChannel.tryLock();
            return lock != null && lock.isValid();
        } 
        catch (Exception e) 
        {
            return false;
        } 
        finally 
        {
            CloseHelper.Close(fileChannel);
        }
    }

	/**
	 * Works on the text of "/"-separated paths: when the path ends with oldFileName, everything
	 * after the last slash is replaced, so ("/a/b/x.txt", "x.txt", "y.txt") gives "/a/b/y.txt".
	 * Paths without a slash, including backslash-only ones, come back unchanged.
	 */
	public static String ChangeFileNameInPath(String oldPath, String oldFileName, String newFileName) 
	{
		int lastSlashIndex = oldPath.lastIndexOf("/");
		// Überprüfen, ob ein Slash gefunden wurde und ob der Pfad mit dem Dateinamen endet
		if (lastSlashIndex != -1 && oldPath.endsWith(oldFileName))
		{
			// Pfadanfang bis zum letzten Slash
			String baseDir = oldPath.substring(0, lastSlashIndex + 1);
			// Erstelle den neuen Pfad
			return baseDir + newFileName;
		}
		
		return oldPath; // unveränderter Pfad, wenn oldFileName nicht am Ende des oldPath vorkommt
	}

	/**
	 * Removes entries through the iterator, so the list must support Iterator.remove; calling
	 * list.remove inside a for-each loop would throw ConcurrentModificationException.
	 */
	public static void RemoveNonExistingFiles(List<File> imported_list)
	{
		// Iteriere über die Liste mit einem Iterator
		Iterator<File> iterator = imported_list.iterator();
		while (iterator.hasNext())
		{
			File imported_file = iterator.next();
			// Entferne die Datei, wenn sie nicht existiert
			if (!imported_file.exists())
			{
				iterator.remove();
			}
		}
	}

	/**
	 * Case-insensitive test of the name ending; the File overload tests the absolute path.
	 */
	public static boolean IsTermin(String filename)
	{
		// mögliche Standard-Terminerweiterungen
		return filename.toLowerCase().endsWith(".ics") || filename.toLowerCase().endsWith(".vcs");
	}

	public static boolean IsTermin(File file)
	{
		return IsTermin(file.getAbsolutePath());
	}
	
	/**
	 * Case-insensitive test of the name ending; the File overload tests the absolute path.
	 */
	public static boolean IsContact(String filename)
	{
		// mögliche Telefonbucherweiterungen
		return filename.toLowerCase().endsWith(".vcf") || filename.toLowerCase().endsWith(".vcard");
	}

	public static boolean IsContact(File file)
	{
		return IsContact(file.getAbsolutePath());
	}
}
