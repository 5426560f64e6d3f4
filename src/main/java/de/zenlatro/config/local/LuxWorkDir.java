/*
 * Holds the home directory in an AtomicReference, defaulting to the user.home property until
 * SetHomeDir stores another, and derives the luxwork subdirectory from it.
 */
package de.zenlatro.config.local;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class LuxWorkDir{
	
	private static final AtomicReference<File> homedir = new AtomicReference<>();
	private static final String TEXT_LUX_WORK_DIR = "/luxwork";

	public static File GetLuxworkDir(){
		return new File(GetHomeDir()+TEXT_LUX_WORK_DIR);
	}
	
	
	public static File GetHomeDir(){
		// The first read stores the default, so later user.home changes no longer apply;
		// SetHomeDir(null) makes the next read fall back again.
		return homedir.updateAndGet(current-> (current== null)? GetDefaultHomeDir():current);
	}
	
	public static void SetHomeDir(String homedir) {
		SetHomeDir(new File(homedir));
	}
	
	public static void SetHomeDir(File homedir) {
		LuxWorkDir.homedir.set(homedir);
	}
	
	public boolean IsHomeDir() {
		return GetHomeDir().exists();
	}
	public boolean IsLuxworkDir() {
		return GetLuxworkDir().exists();
	}
	
	private static File GetDefaultHomeDir(){
		return new File(System.getProperty("user.home"));
	}

}
