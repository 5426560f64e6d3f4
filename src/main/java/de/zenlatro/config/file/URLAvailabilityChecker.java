/*
 * Two availability checks for a URL, each run once by main. One reports whether a connection's
 * input stream opens. The other checks a file URL for an existing file and an HTTP or HTTPS URL by
 * opening a stream.
 */
package de.zenlatro.config.file;

import de.zenlatro.config.local.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

public class URLAvailabilityChecker
  {
  public static void main(String[] args) throws Exception
    {
    URL url = new URL("https://portal.example/index.php");
    LogHelper.Out("isURLAvailable: ");
    LogHelper.Out(isURLAvailable(url));
    LogHelper.Out("faultyIsURLAvailable:");
    LogHelper.Out(faultyIsURLAvailable(url));
    }

  private static boolean faultyIsURLAvailable(URL url)
    {
    // Returns true once the input stream opens, and try-with-resources closes it right after. Any
    // IOException is logged and yields false.
    try (InputStream is = url.openConnection().getInputStream())
      {
      return true;
      }
    catch (IOException e)
      {
      LogHelper.Error(e);
      return false;
      }
    }


  private static boolean isURLAvailable (URL url) throws URISyntaxException
    {
// for file URL
    if (url.getProtocol ().equalsIgnoreCase ("file") )
      {
      // toURI can throw URISyntaxException, which this method passes to its caller.
      File file = new File (url.toURI ());
      return file.exists ();
      }
// for HTTP and HTTPS URLs
    else if (url.getProtocol ().equalsIgnoreCase ("http") || url.getProtocol ().equalsIgnoreCase ("https") )
      {
      InputStream inputStream = null;
      try
        {
        inputStream = url.openStream ();
        return true;
        }
      catch (IOException ioe)
        {
        ioe.printStackTrace ();
        }
      finally
        {
        if (inputStream != null)
          {
          try
            {
            inputStream.close ();
            }
          catch (IOException e)
            {
            e.printStackTrace ();
            }
          }
        }
      } //for HTTP and HTTPS

    // Reached by protocols other than file, http and https, and by a failed open.
    return false;
    }
  }
