/*
 * Writes text lines to a file from a background daemon thread, so callers of log() only enqueue.
 * log() adds text to an unbounded queue only while running and not skipped; the worker polls it,
 * optionally prefixes LogHelper's date-time, adds a newline and appends the line to the file.
 * start() must run first, since log() drops text until then; stop() clears the flag, after which
 * the worker writes what is still queued and ends. skip() stops the same way and also makes later
 * log() calls discard text.
 */
package de.zenlatro.config.local;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AsyncFileLogger {
    private final BlockingQueue<String> logQueue = new LinkedBlockingQueue<>();
    private final File file;
    /**
     * Volatile because the worker thread reads it in its loop while other threads set it.
     */
    private volatile boolean running = false;
    private volatile boolean mit_date = true;
    
    private boolean skip = false;
    private Thread loggerThread = null;

    public AsyncFileLogger(File file, boolean start) {
        this.file = file;
        if (start) {
			start();
		}
    }

    public AsyncFileLogger(File file) {
    	this(file, true);
    }

    public AsyncFileLogger log(String text) {
    	if (!running) {
    		return this;
    	}
    	if (skip) {
    		return this;
    	}
    	logQueue.offer(text);
    	return this;
    }
    
    public AsyncFileLogger SetMitDate(boolean an) {
    	this.mit_date = an;
    	return this;
    }

    public synchronized void start() {
        if (!running) {
            if (loggerThread != null) {
                try {
                    loggerThread.join();   // der vorige Schreiber endet nach stop() innerhalb einer Sekunde
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            running = true;
            LogHelper.CheckAndCreateFile(file);
            loggerThread = new Thread(this::logToFile);
            // A daemon thread does not keep the JVM alive, so entries still queued at exit may
            // never be written.
            loggerThread.setDaemon(true);
            loggerThread.start();
        }
    }

    public synchronized void stop() {
        running = false;
    }

    private void logToFile() {
        while (running) {
            try {
                // The one-second timeout lets the loop recheck running, so after stop() the worker
                // leaves it within about a second.
                String text = logQueue.poll(1, TimeUnit.SECONDS);
                if (text == null) {
                    continue;
                }
                if (mit_date) {
                    text = LogHelper.GetDateTime()+" "+text;
                }
                text = text + "\n";
                Files.write(file.toPath(), text.getBytes(), StandardOpenOption.APPEND);
            } catch (IOException | InterruptedException e) {
                LogHelper.Error(e);
            }
        }
        /* die restlichen Eintraege in der Queue werden noch abgearbeitet */
		while (!logQueue.isEmpty()) {
			try {
				String text = logQueue.take();
				text = (mit_date ? LogHelper.GetDateTime() + " " : "") + text + "\n";
				Files.write(file.toPath(), text.getBytes(), StandardOpenOption.APPEND);
			} catch (IOException | InterruptedException e) {
				LogHelper.Error(e);
			}
		}
    }
    
    public void skip() {
    	this.running = false;
    	this.skip = true;
    }
}
