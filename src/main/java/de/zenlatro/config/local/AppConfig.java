package de.zenlatro.config.local;

import java.io.File;

/**
 * Klasse für die "globale" Einstellungen
 */
public class AppConfig extends ConfigBase {
	@Override
	File GetConfigFile() {
		return new File(Config.GetInstallDir()+"/appconfig.xml");
	}
}
