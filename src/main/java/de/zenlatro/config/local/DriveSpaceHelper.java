package de.zenlatro.config.local;

import de.zenlatro.config.file.BasicFileHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DriveSpaceHelper {
	public static String GetRootFileName(File file) {
		if (file == null) {
			return "";
		}
		String laufwerkname = "";
		if (Config.IsWindows()) {
			laufwerkname = file.getAbsolutePath();
			// Keeps the drive prefix, for example "C:\Users\a.txt" becomes "C:\".
			laufwerkname = laufwerkname.substring(0, 3);
		} else if (Config.IsLinux()) {
			laufwerkname = file.getAbsolutePath();
			// Always "/", so every path maps to the same root, whatever it is mounted on.
			laufwerkname = laufwerkname.substring(0, 1);
		} else if (Config.IsMac()) {
			laufwerkname = file.getAbsolutePath();
			laufwerkname = laufwerkname.substring(0, 1);
		} else {
			LogHelper.LogError("Plattform wird nicht unterstützt.");
		}
		return laufwerkname;
	}

	/**
	 * liefert den Gerätenamen auf dem die Datei aktuell liegt.
	 * 
	 * 
	 * @param file
	 * @return
	 */
	public static String GetDeviceName(File file) {
		if (file == null) {
			return "";
		}
		String devicename = "";
		if (Config.IsWindows()) {
			/* Windows */
			devicename = file.getAbsolutePath();
			devicename = devicename.substring(0, 3);
		} else if (Config.IsLinux()) {
			devicename = file.getAbsolutePath();
			devicename = devicename.substring(0, 1);
		} else if (Config.IsMac()) {
			devicename = GetMacDeviceName(file);
			if (devicename.isEmpty()) {
				/* kein Volume gefunden: Wurzel des Pfades verwenden */
				devicename = file.getAbsolutePath();
				devicename = devicename.substring(0, 1);
			}
		} else {
			LogHelper.LogError("Plattform wird nicht unterstützt.");
		}
		return devicename;
	}

	/**
	 * liest alle Devices von /Volumes aus.
	 * 
	 * @param filename
	 * @return
	 */
	static String GetMacDeviceName(File filename) {
		try {
			File volume_root = new File("/Volumes/");
			// If /Volumes cannot be listed this is null, and the exception that follows is caught,
			// so "" is returned.
			File[] volumes = volume_root.listFiles();
			for (int i = 0; i < volumes.length; i++) {
				File volume = volumes[i];
				String volumename = volume.getCanonicalPath();
				/* das Startvolume zeigt auf "/", die Wurzel jedes Pfades: es zählt nicht als Elternverzeichnis */
				if (!"/".equals(volumename) && BasicFileHelper.IsParentDir(new File(volumename), filename)) {
					String abs_name = volume.getAbsolutePath();
					// For example "/Volumes/Data" becomes "Data".
					return abs_name.replace("/Volumes/", "");
				}
			}
		} catch (Exception e) {

		}
		return "";
	}

	public static long GetSize(File file) {
		if (file == null) {
			return 0;
		}

		long size = 0;
		if (!file.isDirectory()) {
			size = GetFileSize(file);
		} else {
			/* alle Dateien im Verzeichnis unterlaufen */
			size = GetDirSize(file);
		}
		return size;
	}

	public static long GetFileSize(File file) {
		if (file == null) {
			return 0;
		}
		return file.length();
	}

	public static long GetDirSize(File dir) {
		if (dir == null) {
			return 0;
		}
		long size = 0;
		List<File> file_list = BasicFileHelper.GetFileListDeep(dir.getAbsolutePath(), "*");
		Iterator<File> file_it = file_list.iterator();
		while (file_it.hasNext()) {
			File file = file_it.next();
			size += file.length();
		}
		return size;
	}

	/**
	 * liefert den freien Speicherplatz in mb
	 * 
	 * @return
	 */
	public static long GetFreeSpaceInMB(File file) {
		// Empty only for a null file or an unsupported platform, which gives -1.
		String laufwerkname = GetRootFileName(file);
		if (laufwerkname.isEmpty()) {
			return -1;
		}

		File fileroot = new File(laufwerkname);
		long freeSpace = fileroot.getFreeSpace();

		/* in MB */
		freeSpace = freeSpace / (1024 * 1024);
		/* fuer Test */
		freeSpace = DevelopmentConfig.GetTestValueOrDefault("free_disk_space_mb", freeSpace);
		return freeSpace;
	}

	/**
	 * liefert den freien Speicherplatz in Bytes
	 * 
	 * @param file
	 * @return
	 */
	public static long GetFreeSpaceInBytes(File file) {
		String laufwerkname = GetRootFileName(file);
		if (laufwerkname.isEmpty()) {
			return -1;
		}
		return new File(laufwerkname).getFreeSpace();
	}

	/**
	 * liefert die GEsamtspeicherkapazität in MB
	 * 
	 * @param file
	 * @return
	 */
	public static long GetTotalSpaceMB(File file) {
		String laufwerkname = GetRootFileName(file);
		File fileroot = new File(laufwerkname);
		long totalSpace = fileroot.getTotalSpace();
		totalSpace = totalSpace / (1024 * 1024);
		return totalSpace;
	}

	/**
	 * liefert den verwendeten Speicher in MB
	 * 
	 * @param file
	 * @return
	 */
	public static long GetUsedSpace(File file) {
		// Only the free space can be overridden by testing.properties, so the total is always
		// measured.
		long total = GetTotalSpaceMB(file);
		long free = GetFreeSpaceInMB(file);
		return total - free;
	}

	/**
	 * liefert eine Liste mit allen Laufwerkbuchstaben
	 * 
	 * @return
	 */
	public static File[] GetAlleLaufwerkBuchstaben() {
		return File.listRoots();

	}

	/**
	 * liefert die Speicherauslastung zum Zeitpunkt des aufrufs
	 * 
	 * @return
	 */
	public static long GetMemory() {
		Runtime r = Runtime.getRuntime();

		/* gc() zweimal aufrufen, bevor der Speicher gemessen wird */
		r.gc();
		r.gc();
		// Heap in use, in bytes; gc() is only a request, so the value is an estimate.
		return r.totalMemory() - r.freeMemory();
	}
}
