/*
 * Closes a possibly null resource, handing any close exception to LogHelper.Error1 instead of
 * rethrowing it.
 */
package de.zenlatro.config.file;

import de.zenlatro.config.local.LogHelper;

public class CloseHelper
  {
  public static void Close(AutoCloseable close_object)
    {
    if(close_object != null)
      {
      try
        {
        close_object.close();
        }
      catch(Exception e)
        {
        LogHelper.Error1(e);
        }
      }
    }
  }
