/*
 * Logs a child process's output line by line until the process exits, and is meant to run on its
 * own thread via run(). The constructor closes the process's input stream and wraps its standard
 * output; standard error is not read.
 */
package de.zenlatro.config.local;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessReader implements Runnable
{
	Process m_service = null;
	BufferedReader m_reader = null;
	
	public ProcessReader( Process process )
	{
		m_service = process;
		try
		{
			m_service.getOutputStream().close();
		} catch( IOException e )
		{
			LogHelper.Error( "ServiceReader: outputstream.close :", e );
		}
		m_reader = new BufferedReader( new InputStreamReader( m_service.getInputStream() ) );
	}
	
	@Override
	public void run()
	{
		boolean ende = false;
		LogHelper.LogService( "Log Service Start" );
		while( !ende )
		{
			try
			{
				String service_out = m_reader.readLine();
				if( service_out != null && !service_out.isEmpty() )
					LogHelper.LogService( service_out );
			} catch( Exception e )
			{
				try
				{
					m_reader.close();
				}
				catch (IOException e1)
				{
					LogHelper.LogError( "Log Service Reader Error: " + e.getLocalizedMessage() );
				}
			}
			try
			{
				// exitValue throws IllegalThreadStateException while the process is still running,
				// so the loop ends only after the process has exited.
				m_service.exitValue();
				ende = true;
				LogHelper.LogService( "Log Service Ende" );
			} catch( IllegalThreadStateException e )
			{
				ende = false;
			}
		}
	}
}
