/*
 * Static console logging for the application, gated by shared flags and levels. Most methods
 * prefix a timestamp from GetDateTime and print to System.out or System.err. Init loads the flags
 * and levels from the server configuration, prints a startup banner and wraps System.err. Calls
 * made before Init use the field defaults. Errors pass through getExceptionMessage and an indented
 * stack-trace formatter. A few helpers time work through one shared start field.
 * GetValidLogFileOrNull checks whether a log file, or one numbered alternative, can be written.
 */
package de.zenlatro.config.local;

import de.zenlatro.config.database.ServerConfig;
import de.zenlatro.config.file.BasicFileHelper;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Random;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LogHelper {

	/**
	 * When true, Log prints the calling chain on its own line before each message.
	 */
	public static boolean LOG_SOURCE = false;
	public static boolean LOG_DEBUG = false;
	public static boolean LOG_PERFORMANCE = false;
	/**
	 * In this class it is read only for the PrintInit banner.
	 */
	public static boolean LOG_ERROR_TRACE = true;
	public static boolean LOG_ERROR = true;
	/**
	 * Start time shared by StartMillis, StopMillis and PrintMillis; being static, measurements
	 * from several threads overwrite each other.
	 */
	public static long m_current_millis = 0;
	/**
	 * Log, LogOhneLF, LogType and LogErrorType print at 0 or above, Log1 and LogService at 1, Log2
	 * at 2, and Log3 at 3; a negative value silences all of them.
	 */
	public static int LOG_LEVEL = 0;
	/**
	 * LogError1, the Error1 trace and PrintError1StackTrace need at least 1; Error2 needs at least
	 * 2.
	 */
	public static int ERROR_LEVEL = 0;
	public static boolean HIDE_TIME = false;
	
	/**
	 * Target of the one-argument LogFile; while null, LogFile reports an error instead of writing.
	 */
	public static File DEBUG_OUT_FILE = null; 

	/**
	 * Uses the same threshold as Log2; IsLog1 below matches Log1.
	 */
	public static boolean IsLog2(){
		return LOG_LEVEL > 1;
	}
	
	public static boolean IsLog1(){
		return LOG_LEVEL > 0;
	}

	/**
	 * Schreibt das Log in eine gewünschte Datei
	 * @param logFile Die Log Datei
	 * @param log Der anzuhängende Text
	 */
	public static void WriteLog(File logFile, String log) {
		try {
			// A failure is reported through Error and not propagated to the caller.
			BasicFileHelper.AppendFileText(log, logFile.getAbsolutePath(), "UTF-8");
		} catch (Exception e) {
			Error(e);
		}
	}

    /**
     * Only println(String) is overridden, so print and the other println overloads reach the
     * original stream without a timestamp from this class.
     */
    public static class TimestampedErrorStream extends PrintStream {

        public TimestampedErrorStream(PrintStream original) {
            super(original);
        }

        @Override
        public void println(String x) {
            super.println(LogHelper.GetDateTime() + " " + x);
        }

    }

	/**
	 * Flags and levels are set before PrintInit, so the banner shows the configured values.
	 */
	public static void Init() {
		ServerConfig sconfig = ServerConfig.GetConfig();
		// Only the exact text "JA" turns a flag on; a missing key, lowercase or any other text
		// leaves it off.
		LOG_PERFORMANCE = "JA".equals(sconfig.GetKeyText("LOG_PERFORMANCE"));
		LOG_DEBUG = "JA".equals(sconfig.GetKeyText("DEBUG"));
		// Forced on regardless of configuration, overriding any earlier assignment.
		LOG_ERROR_TRACE = true;
		LOG_ERROR = true;
		LOG_LEVEL =sconfig.GetKeyInt("LOG_LEVEL");
		ERROR_LEVEL = sconfig.GetKeyInt("ERROR_LEVEL");
		
		PrintInit();
		InitLog4J();
        InitErrStream();
	}

    private static void InitErrStream() {
        PrintStream originalErr = System.err;
        System.setErr(new TimestampedErrorStream(originalErr));
    }

	private static void InitLog4J() {

	}



	private static String GetConfigText(String key) {
		return Config.GetConfigProp(ServerConfig.PARAM_SERVER_CONFIG_XML, key);
	}

	private static int GetConfigZahl(String key) {
		String zahl = Config.GetConfigProp(ServerConfig.PARAM_SERVER_CONFIG_XML, key);
		try {
			return Integer.parseInt(zahl.trim());
		}
		catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Everything goes through Out, so the banner prints with a timestamp whatever LOG_LEVEL is.
	 */
	public static void PrintInit() {
		String bit = (Config.Is64Bit()) ? " - 64 Bit" : " - 32 Bit";

		Out(String.format("Init (Version: %sb%s - log level: %s - error level: %s - error trace: %s - java: %s - vendor: %s)",Config.GetVersion(),Config.GetBuildNummer(),LOG_LEVEL,ERROR_LEVEL,LOG_ERROR_TRACE,System.getProperty("java.version")+bit,System.getProperty("java.vendor")));
		long pid = ProcessHandle.current().pid();
		Out(String.format("     (OS: %s - PID: %s - max heap size: %smb)", Config.GetOsNameAndVersion(), pid,Config.GetMaxMemoryInMB()));
		if (LOG_DEBUG) {
			Out("Debug activated");
		}
		if (LOG_PERFORMANCE) {
			Out("Performance test activated");
		}
		Out("installdir is: "+Config.GetInstallDir());
	}

	/**
	 * Builds a new formatter per call using the default locale's medium date and time style, so
	 * the text varies with the locale.
	 */
	public static String GetDateTime() {
		if (!HIDE_TIME) {
			DateFormat date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.MEDIUM);
			return date.format(new Date());
		}
		else {
			return "";
		}
	}
	
	/**
	 * Prints unconditionally, ignoring every flag and level.
	 */
	public static void Out(Object text) {
		
		System.out.println(GetDateTime() + " |  " + text);
	}

	/**
	 * Prints without a timestamp and only when debug is on and LOG_LEVEL is 1 or more.
	 */
	public static void Test(String text) {
		if (LOG_DEBUG && LOG_LEVEL > 0) {
			System.out.println("TEST: " + text);
		}
	}

	public static void Log(String text) {
		if (LOG_SOURCE) {
			LogSource();
		}
		if (LOG_LEVEL >= 0) {
			System.out.println(GetDateTime() + " |  " + text);
		}
	}

	/**
	 * Writes no line break, so the next output continues the same line.
	 */
	public static void LogOhneLF(String text) {
		if (LOG_LEVEL >= 0) {
			System.out.print(GetDateTime() + " |  " + text);
		}
	}

	/**
	 * Puts the type tag between time and text, e.g. typ "X", text "y" gives "<time> X y".
	 */
	public static void LogType(String typ, String text) {
		if (LOG_LEVEL >= 0) {
			System.out.println(GetDateTime() + " "+typ+" " + text);
		}
	}
	public static void LogErrorType(String typ, String text) {
		if (LOG_LEVEL >= 0) {
			System.err.println(GetDateTime() + " "+typ+" " + text);
		}
	}

	/**
	 * Prints only the prefix, so a following SimplePrint completes the line.
	 */
	public static void SimpleTime() {
		System.out.print(GetDateTime() + " |  ");
	}

	/**
	 * Flushes each time so partial lines appear at once.
	 */
	public static void SimplePrint(String text) {
        System.out.print(text);
        System.out.flush();
	}

	public static void SimplePrintln(String text) {
        System.out.println(text);
        System.out.flush();
	}
	
	public static void Flush() {
	    System.out.flush();
	}
	

	/**
	 * Depends on LOG_DEBUG alone, not on LOG_LEVEL; LogDebug1 below also needs level 2 or more.
	 */
	public static void LogDebug(String text) {
		if (LOG_DEBUG) {

			System.out.println(GetDateTime() + " DEBUG " + text);
		}
	}

	public static void LogDebug1(String text) {
		if (LOG_DEBUG && LOG_LEVEL > 1) {
			System.out.println(GetDateTime() + " DEBUG1 " + text);
		}
	}
	
	/**
	 * Unlike the two-argument form, this does not create the file; SetOutFile does that.
	 */
	public static void LogFile(String text){
		LogDebugToFile(DEBUG_OUT_FILE,text);
	}
	
	public static void LogFile(File file, String text){
		// The write below uses APPEND without CREATE, so the file must exist first.
		CheckAndCreateFile(file);
		LogDebugToFile(file,text);
	}
 	/**
 	 * Encodes with the platform default charset. On an IOException, such as a missing file, it
 	 * logs the message and echoes the line to stdout with an "ORIGIN:" prefix.
 	 */
 	private static void LogDebugToFile(File file,String text){
 		if(file==null){
 			LogError("Call for LogDebugToFile without specified LogFile");
 			return;
 		}
		text=LogHelper.GetDateTime() +" "+text+"\n";
 		try {
 			Files.write(file.toPath(),text.getBytes(), StandardOpenOption.APPEND);
 		} catch (IOException e) {
 			LogHelper.LogError(getExceptionMessage(e));
 			LogHelper.Out("ORIGIN: "+text);
 		}	
 	}
	/**
	 * Null is accepted and makes LogFile(String) report an error on later calls.
	 */
	public static void SetOutFile(File debug_log_file){
		DEBUG_OUT_FILE = debug_log_file;
		if(DEBUG_OUT_FILE !=null){
			if(!DEBUG_OUT_FILE.exists()){
				CheckAndCreateFile(DEBUG_OUT_FILE);
			}
		}
	}
	
	public static void CheckAndCreateFile(File file){
		if(file.exists()){
			return;
		}
		try {
			// createFile does not create parent directories; a missing parent ends in Error.
			Files.createFile(file.toPath());
		} catch (IOException e) {
			Error(e);
		}
	}
	

	/**
	 * The runnable runs only with LOG_DEBUG.
	 */
	public static  void DoWhenDebug(Runnable runner){
		if(LOG_DEBUG){
			runner.run();
		}
	}

	public static void SetErrorLevel(int level) {
		ERROR_LEVEL = level;
	}
	
	public static void SetLogLevel(int level) {
		LOG_LEVEL = level;
	}

	private static void LogSource() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		StringBuilder buffer = new StringBuilder(500);
		for (int i = 3; i < stack.length; i++) {
			String klasse = GetKlasseName(stack[i].getClassName());
			buffer.append(String.format("%s.java (line %s) <- ", klasse, stack[i].getLineNumber()));
		}
		System.out.println(buffer);
	}

	/**
	 * "de.x.Foo" gives "Foo" and "a.Outer$Inner" gives "Outer$Inner"; a name without a dot, or
	 * whose only dot is at index 0, comes back unchanged.
	 */
	public static String GetKlasseName(String className) {
		int dot_index = className.lastIndexOf(".");
		if (dot_index > 0) {
			return className.substring(dot_index + 1);
		}
		return className;
	}

	public static void Log1(String text) {
		if (LOG_LEVEL >= 1) {
			System.out.println(GetDateTime() + " 1  " + text);
		}
	}
	public static void Log2(String text) {
		if (LOG_LEVEL >= 2) {
			System.out.println(GetDateTime() + " 2  " + text);
		}
	}
	
	/**
	 * Same threshold as Log1 but tagged "S".
	 */
	public static void LogService(String text) {
        if (LOG_LEVEL >= 1) {
            System.out.println(GetDateTime() + " S  " + text);
        }
    }
	
	public static void Log3(String text) {
		if (LOG_LEVEL >= 3) {
			System.out.println(GetDateTime() + " 3  " + text);
		}
	}

	/**
	 * Adds no timestamp and ignores ERROR_LEVEL; after Init the wrapped System.err adds the time.
	 */
	public static void LogError(String text) {
		if (LOG_ERROR) {
			System.err.println("E  " + text);
		}
	}

	public static void LogError1(String text) {
		if (LOG_ERROR && ERROR_LEVEL >= 1) {
			System.err.println("E1 " + text);
		}
	}

	public static void LogPerformance(String text) {
		if (LOG_PERFORMANCE) {
			System.out.println(GetDateTime() + " P  " + text);
		}
	}

	/**
	 * The message line is printed even when LOG_ERROR is false; only the trace depends on it.
	 */
	public static void Error(Throwable e) {
		System.err.println("E: " + getExceptionMessage(e));
		if (LOG_ERROR) {
			PrintStackTrace(e);
		}
	}
	
	/**
	 * Keeps the first line of the trace as is and indents each further line by 20 spaces after
	 * tabs become spaces. For example, "\tat A.b(A.java:3)" turns into 21 spaces followed by "at
	 * A.b(A.java:3)".
	 */
	private static void PrintStackTrace(Throwable e){
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String stackTrace = sw.toString();
		stackTrace = stackTrace.replace("\t", " ");
		String[] lines = stackTrace.split("\n");
		StringBuilder result = new StringBuilder();

		if (lines.length > 0) {
		    result.append(lines[0]).append("\n"); // Exception-Klasse in der ersten Zeile
		}

		for (int i = 1; i < lines.length; i++) {
		    result.append("                    ").append(lines[i]).append("\n"); // Weitere Zeilen verschieben
		}
		System.err.println(result);
	}

	/**
	 * The condition groups as (LOG_ERROR && ERROR_LEVEL >= 1) || message == null. So the trace is
	 * also printed whenever no message exists, e.g. for an exception built without one.
	 */
	public static void Error1(Throwable e) {
		String message = getExceptionMessage(e);
		System.err.println("E1 " + message);
		if (LOG_ERROR && ERROR_LEVEL >= 1 || message == null ) {
			PrintStackTrace(e);
		}
	}

	/**
	 * The title is printed even when Error1 then suppresses the trace.
	 */
	public static void Error1(String titel, Throwable e) {
		System.err.println("E1 " + titel);
		Error1(e);
	}

	public static void Error(String titel, Throwable e) {
		System.err.println("E  " + titel);
		Error(e);
	}

	/**
	 * Unlike Error1, nothing at all is printed below level 2.
	 */
	public static void Error2(Throwable e) {
		if (LOG_ERROR && ERROR_LEVEL >= 2) {
			System.err.println("E2 " + getExceptionMessage(e));
			PrintStackTrace(e);
		}
	}

	public static void Error2(String titel, Throwable e) {
		System.err.println("E2 " + titel);
		Error2(e);
	}

	/**
	 * StopMillis prints the elapsed time and restarts the clock; PrintMillis prints without
	 * restarting. Example: a start at 1000 and StopMillis at 1250 prints "label: 250" and moves
	 * the start to about 1250.
	 */
	public static void StartMillis() {
		if (LOG_PERFORMANCE) {
			m_current_millis = System.currentTimeMillis();
		}
	}

	public static void StopMillis(String logtext) {
		if (LOG_PERFORMANCE) {
			System.out.println(GetDateTime()+ " P  "+String.format(
					"%s: %s",
					logtext,
					System.currentTimeMillis() - m_current_millis));
			m_current_millis = System.currentTimeMillis();
		}
	}

	public static void PrintMillis(String logtext) {
		if (LOG_PERFORMANCE) {
			System.out.println(GetDateTime()+ " P  "+String.format(
					"%s: %s",
					logtext,
					System.currentTimeMillis() - m_current_millis));
		}
	}

	/**
	 * Unconditional, and the listing begins with the frames of getStackTrace and this method
	 * itself because the loop starts at 0.
	 */
	public static void PrintStackTrace() {
		PrintStackTrace("");
	}

	public static void PrintStackTrace(String text) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		System.out.println("Stacktrace begin :" + text);
		for (int i = 0; i < stack.length; i++) {
			System.out.println("    " + stack[i]);
		}
		System.out.println("end ");
	}

	public static void PrintStrackTrace1() {
		PrintStackTrace1("");
	}

	public static void PrintStackTrace1(String text) {
		if (LOG_LEVEL >= 1) {
			PrintStackTrace(text);
		}
	}

	public static void PrintErrorStackTrace() {
		PrintErrorStackTrace("");
	}

	/**
	 * Goes to System.err and first prints the thread name and id.
	 */
	public static void PrintErrorStackTrace(String text) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		System.err.println("Threadname: " + Thread.currentThread().getName() + " " + Thread.currentThread().getId());

		System.err.println("Stacktrace begin :" + text);
		for (int i = 0; i < stack.length; i++) {
			System.err.println("    " + stack[i]);
		}
		System.err.println("end ");
	}

	public static void PrintError1StackTrace() {
		PrintError1StackTrace("");
	}

	/**
	 * Gated by ERROR_LEVEL only, not by LOG_ERROR.
	 */
	public static void PrintError1StackTrace(String text) {
		if (ERROR_LEVEL > 0) {
			PrintErrorStackTrace(text);
		}
	}

	public static void LogMemory(){

	}


	/**
	 * The handler rotates through 5 files of at most 5 * 1024 * 1024 = 5,242,880 bytes each.
	 * Logger.getLogger returns the same instance for a name, so each repeated call adds another
	 * handler.
	 */
	public static Logger GetLogger(String path, String classname) {
		Logger logger = Logger.getLogger(classname);
		try {
			FileHandler handler = new FileHandler(path, 5 * 1024 * 1024, 5);
			SimpleFormatter sf = new SimpleFormatter();
			handler.setFormatter(sf);
			logger.setUseParentHandlers(false);
			logger.addHandler(handler);
		} catch (Exception e) {
			// If the handler constructor throws, parent handlers stay enabled and this record
			// reaches the default handlers.
			logger.severe(getExceptionMessage(e));
		}
		
		return logger;
	}

	/**
	 * Formats the current epoch milliseconds with two decimals and grouping, e.g. 1234567 gives
	 * "1,234,567.00" in an English locale.
	 */
	public static void TestLogMillis(String text) {
		DecimalFormat df = new DecimalFormat("0.00");

		df.setGroupingUsed(true);
		df.setGroupingSize(3);
		Log(text + " : " + df.format(System.currentTimeMillis()));

	}

	private static String getExceptionMessage(Throwable t) {
		if (t == null) {
			return "no message available";
		}
		// The result can still be null when both messages are null; Error1 relies on that case.
		return t.getLocalizedMessage() == null ? t.getMessage() : t.getLocalizedMessage();
	}
	
	/**
	 * Dividing by a random value from 0 to 4 throws ArithmeticException in about one run out of
	 * five, which exercises Error. Init needs the server configuration to be available.
	 */
	public static void main(String[] args) {
		LogHelper.Init();
		for (int i = 0; i < 100; i++) {
			int random = new Random().nextInt(5);
			try {
				Log(i+" geteilt durch "+random+" = "+i/random);
			}
			catch (Exception e) {
				Error(e);
			}
			Config.Sleep(200);
		}
	}
	
	/**
	 * Tries the file itself, then one alternative such as "server.log" to "server1.log"; returns
	 * null if neither passes.
	 */
	public static File GetValidLogFileOrNull(File logFile) {
		 if(logFile==null){
			 return null;
		 }
		 if(isWritable(logFile)){
			 return logFile;
		 }
		 File alternativeFile = getAlternativeFile(logFile, 1);
		 if(isWritable(alternativeFile)){
			 return alternativeFile;
		 }
		 return null;
	}
	
	 /**
	  * For a missing file it probes by creating and deleting it, so the file briefly exists. A
	  * missing parent directory gives false.
	  */
	 private static boolean isWritable(File file) {
	        if (file.exists()) {
	            return file.canWrite();
	        } else {
	            try {
	                Files.createFile(file.toPath()); 
	                Files.delete(file.toPath());     
	                return true;
	            } catch (IOException e) {
	                return false;
	            }
	        }
	    }
	    
	    /**
	     * The extension starts at the last dot: "app.tar.gz" with counter 1 gives "app.tar1.gz",
	     * "log" gives "log1" and ".log" gives "1.log". A file without a parent resolves against
	     * the working directory.
	     */
	    private static File getAlternativeFile(File originalFile, int counter) {
	        String originalName = originalFile.getName();
	        int extensionIndex = originalName.lastIndexOf('.');

	        String baseName = extensionIndex == -1 ? originalName : originalName.substring(0, extensionIndex);
	        String extension = extensionIndex == -1 ? "" : originalName.substring(extensionIndex);

	        String newFileName = baseName + counter + extension;
	        return new File(originalFile.getParent(), newFileName);
	    }

}
