/*
 * Reads settings from message_service.xml in the work directory through the inherited property
 * reader, parsing integer ones such as the print job delay.
 */
package de.zenlatro.config;

import de.zenlatro.config.local.Config;

public class MessageServiceConfig extends Config{
	
	public static final String MESSAGE_SERVICE_CONFIG_XML = "/message_service.xml";
	
	public static final String PRINT_JOB_DELAY = "PRINT_JOB_DELAY";
	
	
	public static String GetConfigText(String key){
		return GetConfigProp( GetConfigFile(), key);
	}
	
	public static String GetConfigFile(){
		return GetWorkDir() + MESSAGE_SERVICE_CONFIG_XML;
	}

	public static int GetConfigInt(String key){
		try{
			return Integer.parseInt( GetConfigText(key));
		}catch( Exception e){
			
		}
		// Any exception from the lookup or the parse, e.g. text "abc", lands here, so a bad delay
		// reads as 0.
		return 0;
	}
	
	public static int GetPrintJobDelay(){
		return GetConfigInt( PRINT_JOB_DELAY);
	}

}
