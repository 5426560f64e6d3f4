package de.zenlatro.config.local;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class ZenlatroWorkDir {
	public static final String TEXT_WINDOWS_DIR = "C:/Users/Public";
	public static final String TEXT_MAC_DIR = "/Users/Shared";
	public static final String TEXT_LINUX_DIR = "/home";
	public static final String TEXT_ZENLATRO_WORK_DIR = "/advoluxworkdir";
	
	private static final AtomicReference<File> dir = new AtomicReference<>();

    public static File GetDir() {
        return dir.updateAndGet(current -> current == null ? GetDefaultWorkDir() : current);
    }

    public static void SetDir(String workdir) {
        SetDir(new File(workdir));
    }

    public static void SetDir(File workdir) {
        dir.set(workdir);
    }

    public static boolean IsDir() {
        return GetDir().exists();
    }

    private static File GetDefaultWorkDir() {
		File rootdir = null;
		if (Config.IsWindows()) {
			rootdir = new File(TEXT_WINDOWS_DIR + TEXT_ZENLATRO_WORK_DIR);
		} else if (Config.IsMac()) {
			rootdir = new File(TEXT_MAC_DIR + TEXT_ZENLATRO_WORK_DIR);
		} else if (Config.IsLinux()) {
			rootdir = new File(TEXT_LINUX_DIR + TEXT_ZENLATRO_WORK_DIR);
		} else {
			/* unbekannte Plattform: Windows-Verzeichnis verwenden */
			rootdir = new File(TEXT_WINDOWS_DIR + TEXT_ZENLATRO_WORK_DIR);
		}
		return rootdir;
	}
}
