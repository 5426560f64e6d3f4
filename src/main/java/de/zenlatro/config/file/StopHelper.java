package de.zenlatro.config.file;

import de.zenlatro.config.local.Config;
import de.zenlatro.config.local.LogHelper;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * StopHelper überwacht die Datei STOP.flag (Watcher + Poller).
 * Beim ersten Auftauchen/Ändern der Datei oder beim Start, wenn sie bereits existiert:
 *   → onStop.run() wird in einem eigenen (nicht-Daemon-)Thread ausgeführt.
 *   → Prozess wird nach einer Deadline (Default 15s) per System.exit(0) beendet.
 */
public final class StopHelper implements AutoCloseable
  {
  // ---- Konfiguration ----
  private static final String FLAG_NAME = "STOP.flag";
  private static final long DEFAULT_DEADLINE_MS = 15_000; // 15 Sekunden default


  private final Path installDir;
  private final Path flagFile;
  /**
   * Volatile because triggerStop reads it on the watcher or poller thread.
   */
  private volatile Runnable onStop;
  private volatile long deadlineMs = DEFAULT_DEADLINE_MS;
  private final AtomicBoolean running = new AtomicBoolean(false);
  private final AtomicBoolean stopping = new AtomicBoolean(false);
  private Thread watcherThread;
  private Thread pollerThread;

  /**
   * The flag path is <Config.GetInstallDir()>/install/STOP.flag. A null install dir throws
   * NullPointerException here.
   */
  public StopHelper()
    {
    String base = Config.GetInstallDir();
    installDir = Paths.get(Objects.requireNonNull(base), "install");
    flagFile = installDir.resolve(FLAG_NAME);
    }

  /** Setzt die Deadline in SEKUNDEN (nach Trigger wird sonst System.exit(0) erzwungen). */
  public StopHelper SetDeadline(long seconds)
    {
    // For example, 30 seconds gives 30,000 ms.
    return SetDeadlineMillis(Duration.ofSeconds(seconds).toMillis());
    }

  /** Setzt die Deadline in MILLISEKUNDEN. */
  public StopHelper SetDeadlineMillis(long millis)
    {
    // Zero or negative values never disable the timer; they restore the 15,000 ms default.
    deadlineMs = millis > 0 ? millis : DEFAULT_DEADLINE_MS;
    return this;
    }

  /**
   * On IOException the helper is returned without a watcher or poller. running is already true, so
   * a later Start does not retry.
   */
  public StopHelper Start()
    {
    try
      {
      return startEx();
      }
    catch(IOException e)
      {
      LogHelper.Error("StopHelper konnte keinen Watchdog installieren", e);
      return this;
      }
    }

  public StopHelper Start(Runnable r)
    {
    try
      {
      return startEx(r);
      }
    catch(IOException e)
      {
      LogHelper.Error("StopHelper konnte keinen Watchdog installieren", e);
      return this;
      }
    }

  /**
   * triggerStop reads the callback once, so a callback set after the stop has been triggered never
   * runs.
   */
  public StopHelper onStop(Runnable r)
    {
    this.onStop = r;
    return this;
    }

  /**
   * Startet den StopHelper-Hook:
   * - prüft zuerst, ob das Flag bereits vorhanden ist (dann sofort Stop),
   * - installiert sonst Watcher und Poller.
   */
  private StopHelper startEx() throws IOException
    {
    startInternal();   // Watcher + Poller; TriggerStop() direkt nur bei bereits vorhandenem Flag
    return this;
    }

  /**
   * Replaces any callback set earlier through onStop.
   */
  public StopHelper startEx(Runnable stopCall) throws IOException
    {
    onStop = stopCall;
    startInternal();   // Watcher + Poller; TriggerStop() direkt nur bei bereits vorhandenem Flag
    return this;
    }

  /** Erstellt STOP.flag unter "<Config.GetInstallDir()>/install/STOP.flag". */
  public static boolean SetStopFlag()
    {
    return SetStopFlag(Path.of(Config.GetInstallDir(), "install"));  // installDir/install/STOP.flag
    }

  /** Erstellt STOP.flag im übergebenen Verzeichnis. */
  public static boolean SetStopFlag(Path installDir)
    {
    try
      {
      Path flagFile = installDir.resolve(FLAG_NAME);
      // An existing flag is left untouched, including its timestamp, and counts as success.
      if(Files.exists(flagFile))
        {
        LogHelper.Log("STOP.flag exist");
        return true;
        }
      // create path if it is not existing
      Files.createDirectories(installDir);
      // If the file appears between the check and here, this throws FileAlreadyExistsException,
      // which is caught as IOException, and the result is false.
      Files.createFile(flagFile); // create
      // Sets the new file's last-modified time to the current time.
      Files.setLastModifiedTime(flagFile, FileTime.fromMillis(System.currentTimeMillis())); // update
      return true;
      }
    catch(IOException e)
      {
      LogHelper.Error("could not write STOP.flag", e);
      return false;
      }
    }

  /** Löscht STOP.flag unter "<Config.GetInstallDir()>/install/STOP.flag". */
  public static boolean RemoveStopFlag()
    {
    return RemoveStopFlag(Path.of(Config.GetInstallDir(), "install"));  // installDir/install/STOP.flag
    }

  /** Löscht STOP.flag im übergebenen Verzeichnis. */
  public static boolean RemoveStopFlag(Path installDir)
    {
    try
      {
      Path flagFile = installDir.resolve(FLAG_NAME);
      if(!Files.exists(flagFile))
        {
        return true;
        }
      LogHelper.Log("STOP.flag detected");
      // Returns false if the file vanished after the existence check.
      return Files.deleteIfExists(flagFile);
      }
    catch(IOException e)
      {
      LogHelper.Log("could not delete STOP.flag");
      return false;
      }

    }

  private void startInternal() throws IOException
    {
    // Only the first call proceeds. A failure further down never resets running, so later calls
    // also return here.
    if(running.getAndSet(true))
      {
      return;  // schon gestartet
      }

    // Wenn Flag schon da ist → TriggerStop() ausführen
    if(Files.exists(flagFile))
      {
      // The stop is immediate, and neither the watcher nor the poller is installed.
      triggerStop("Flag exists at startup");
      return;
      }

    // Watcher
      {


      // Watchservice vorbereiten
      WatchService ws = FileSystems.getDefault().newWatchService();
      try
        {
        installDir.register(ws,
                StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_DELETE,
                StandardWatchEventKinds.ENTRY_MODIFY);
        }
      catch(IOException e)
        {
        ws.close();   // der Watcher endet sofort, der Poller überwacht das Flag allein
        LogHelper.Error("StopHelper konnte keinen Watchdog installieren", e);
        }

      watcherThread = new Thread(() ->
                                 {
                                 try (WatchService service = ws)
                                   {
                                   while (running.get())
                                     {
                                     WatchKey key = ws.take();
                                     for (WatchEvent<?> evt : key.pollEvents())
                                       {
                                       if (evt.kind() == StandardWatchEventKinds.OVERFLOW)
                                         {
                                         continue;
                                         }
                                       Path rel = (Path) evt.context();
                                       // Events for other files in installDir are ignored. DELETE
                                       // is registered but never acts.
                                       if (rel != null && installDir.resolve(rel).equals(flagFile))
                                         {
                                         if (evt.kind() == StandardWatchEventKinds.ENTRY_CREATE
                                                 || evt.kind() == StandardWatchEventKinds.ENTRY_MODIFY)
                                           {
                                           triggerStop("CREATE/MODIFY");
                                           }
                                         }
                                       }
                                     // reset returns false once the directory can no longer be
                                     // watched. The watcher then ends and the poller keeps
                                     // checking.
                                     if (!key.reset())
                                       {
                                       break;
                                       }
                                     }
                                   }
                                 catch (InterruptedException ie)
                                   {
                                   Thread.currentThread().interrupt();
                                   }
                                 catch (Throwable ignore)
                                   {
                                   // nie crashen
                                   }
                                 }, "StopHelper-Watcher");
      watcherThread.setDaemon(true);
      watcherThread.start();

      // Poller-Backup
      pollerThread = new Thread(() ->
                                {
                                // Starts false, so a flag already present at the first poll also
                                // triggers. After that, only a change from absent to present
                                // triggers.
                                boolean last = false;
                                while(running.get())
                                  {
                                  try
                                    {
                                    boolean now = Files.exists(flagFile);
                                    if(now && !last)
                                      {
                                      triggerStop("Polling detect");
                                      }
                                    last = now;
                                    // Detection can lag by up to one second. An interrupt from
                                    // close() ends the poller.
                                    Thread.sleep(1000); // intervall 1 sec
                                    }
                                  catch(InterruptedException ie)
                                    {
                                    Thread.currentThread().interrupt();
                                    return;
                                    }
                                  catch(Throwable ignore)
                                    {
                                    // nie crashen
                                    }
                                  }
                                }, "StopHelper-Poller");
      pollerThread.setDaemon(true);
      pollerThread.start();
      }
    }

  /**
   * TriggerStop() ausführen:
   * - startet einen Hard-Exit-Timer (deadlineMs), der System.exit(0) erzwingt,
   *   falls onStop() nicht schnell genug beendet.
   * - führt onStop in einem eigenen Thread aus.
   */
  private void triggerStop(String reason)
    {
    // Watcher and poller may both fire for one flag; this check makes onStop and the exit timer
    // start only once. stopping is never reset, so a later flag has no effect.
    if(!stopping.compareAndSet(false, true))
      {
      return;   // schon im TriggerStop() stop
      }

    // Deadline-Exit-Timer (Daemon), erzwingt nach deadlineMs das Prozessende
    Thread killer = new Thread(() ->
                               {
                               try
                                 {
                                 Thread.sleep(deadlineMs);
                                 }
                               catch (InterruptedException ignore)
                                 {
                                 return; // abgebrochen
                                 }
                               // Ends the process with status 0 even if onStop is still running.
                               System.exit(0);
                               }, "StopHelper-ExitTimer");
    // As a daemon thread, the timer does not keep the JVM alive. With no callback and no other
    // non-daemon thread, the process may end before the deadline.
    killer.setDaemon(true);
    killer.start();

    // onStop-Callback der Anwendung in eigenem Thread:
    Runnable cb = this.onStop;
    if(cb != null)
      {
      Thread worker = new Thread(safe(cb), "StopHelper-onStop");
      worker.setDaemon(false); // hält die JVM bis zum Ende des Callbacks (bzw. der Deadline) am Leben
      worker.start();
      }
    }

  private static Runnable safe(Runnable r)
    {
    // Any Throwable from the callback, including Errors, is dropped without logging.
    return () ->
      {
      try
        {
        r.run();
        }
      catch(Throwable ignore)
        {
        // nie crashen
        }
      };
    }

  @Override
  public void close()
    {
    // The interrupts end take() and sleep(). The watcher's try-with-resources then closes the
    // WatchService.
    running.set(false);
    if(watcherThread != null)
      {
      watcherThread.interrupt();
      }
    if(pollerThread != null)
      {
      pollerThread.interrupt();
      }
    // HINWEIS: Ein evtl. bereits laufender Exit-Timer wird NICHT abgebrochen.
    }

  }
