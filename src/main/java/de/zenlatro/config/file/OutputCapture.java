/*
 * Redirects System.out into a pipe and reads it back line by line on its own thread, echoing each
 * line to the original stream and then handing it to the subclass's userFilter. The constructor
 * saves the original stream before swapping System.out, then starts the thread. terminate restores
 * System.out, closes the writing end of the pipe so readLine returns null, and waits for the
 * thread.
 */
package de.zenlatro.config.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

public abstract class OutputCapture extends Thread
  {
  public volatile boolean m_run = true;
  protected final PrintStream downstream;
  public final PipedInputStream pis;
  private final PipedOutputStream pos = new PipedOutputStream();
  PrintStream getDownstream() {return System.out;}
  void restoreDownstream() {System.setOut(downstream);}
  public void Stop() {m_run = false;}
  protected abstract void userFilter(final String inp_line);

  public OutputCapture() throws IOException
    {
    downstream = getDownstream();
    pis = new PipedInputStream(pos);
    System.setOut(new PrintStream(pos));
    start();
    }

  @Override
  public void run()
    {
    try
      {
      BufferedReader br =
           new BufferedReader(new InputStreamReader(pis));
      // m_run, which Stop sets to false, is checked only between lines, because readLine blocks.
      while (m_run)
        {
        final String line = br.readLine();
        if (line == null)
          {
          break;
          }  // no output
        downstream.println(line);
        userFilter(line);
        }
      }
    catch (final Exception ioe)
      {
      // Swallow.
      }
    finally
      {
      restoreDownstream();   // ohne Leser ginge die weitere Ausgabe in die Pipe verloren
      }
    }

  public void terminate() throws InterruptedException, IOException
    {
    restoreDownstream();
    pos.close();
    join();
    }
  }
