/*
 * Makes a folder from the command line the install directory, stores server and mail settings
 * through setter chains that end in Store(), then fetches both configs again and prints their
 * values with the config file path and the work and temp directories.
 */
import de.zenlatro.config.database.MailConfig;
import de.zenlatro.config.database.ServerConfig;
import de.zenlatro.config.file.BasicFileHelper;
import de.zenlatro.config.local.Config;

import java.io.File;

/**
 * Beispiel: macht den übergebenen Ordner zum Installationsverzeichnis, schreibt luxserver.xml
 * (DATA_DIR, ZENLATRO_WORKDIR und die Einstellungen des Mail-Service) und liest sie wieder ein.
 * Start: java -cp target/classes example/ConfigExample.java <ordner>
 */
public class ConfigExample
{
	public static void main(String[] args)
	{
		// A missing argument throws ArrayIndexOutOfBoundsException; the absolute path keeps
		// derived paths absolute, e.g. folder /tmp/x gives the data dir /tmp/x/data.
		String folder = new File(args[0]).getAbsolutePath();
		BasicFileHelper.CreateDir(folder);
		// Runs before the first GetConfig() call below.
		Config.SetInstallDir(folder);

		ServerConfig.GetConfig().SetDataDir(folder + "/data").SetKeyText("ZENLATRO_WORKDIR", folder + "/work").Store();
		MailConfig.GetConfig().SetMailService(true).SetRemoteServerHost("localhost").SetRemoteServerPort(5100).Store();

		// Fetched anew after Store(), so the printed values come from GetConfig() rather than from
		// the setter chains above.
		ServerConfig server_config = ServerConfig.GetConfig();
		MailConfig mail_config = MailConfig.GetConfig();
		System.out.println("luxserver.xml:     " + ServerConfig.GetServerConfigFile());
		System.out.println("DATA_DIR:          " + server_config.GetDataDir());
		System.out.println("ZENLATRO_WORKDIR:  " + server_config.GetKeyText("ZENLATRO_WORKDIR"));
		System.out.println("Mail-Service:      " + mail_config.IsMailService());
		System.out.println("Mail-Server:       " + mail_config.GetRemoteServerHost() + ":" + mail_config.GetRemoteServerPort());
		System.out.println("Arbeitsverzeichnis: " + Config.GetWorkDir());
		System.out.println("Tempverzeichnis:   " + Config.GetTempDir());
	}
}
