/*
 * Runs the same progress and alarm message watchers as a headless process: no window is built, and
 * the watchers are static fields so closeConnection can close them without an instance.
 * Configuration comes from system properties read at class load. main reads its first argument to
 * set WINDOWS_SERVICE before constructing the instance, because createWatchers reads that flag
 * after connecting.
 */
package com.evvalio.standardinfrastructure.systemlogging;

import java.lang.management.ManagementFactory;

import org.apache.log4j.Logger;

/**
 * Command launcher for daemon message watchers.
 */

public class DaemonAPWatchers {
	
	private static Logger logger  = Logger.getLogger(com.evvalio.standardinfrastructure.systemlogging.DaemonAPWatchers.class.getName());
	private static final String PROGRESS_DESTINATION_PROPERTY
		= "Progress_destination";
	private static final String ALARM_DESTINATION_PROPERTY
		= "Alarm_destination";
	private static final String PROGRESS_LOGFILE_PROPERTY
		= "Progress_logFile";
	private static final String ALARM_LOGFILE_PROPERTY
		= "Alarm_logFile";
	private static final String TITLE_PROPERTY = "title";

	private static String PROGRESS_DESTINATION_VALUE = "Progress_messageType";
	private static String ALARM_DESTINATION_VALUE = "Alarm_messageType";
	private static String PROGRESS_LOGFILE_VALUE = "Progress_messageType";
	private static String ALARM_LOGFILE_VALUE = "Alarm_messageType";
	private static String TITLE_VALUE;
	private static String NO_WINDOWS_SERVICE = "NO_WINDOWS_SERVICE";
	/**
	 * Stays true unless main is given NO_WINDOWS_SERVICE, in any letter case, as its first
	 * argument.
	 */
	private static boolean WINDOWS_SERVICE  = true;	

	static {
		// These replace the literal initial values, so an unset property leaves the field null.
		PROGRESS_DESTINATION_VALUE = System.getProperty(PROGRESS_DESTINATION_PROPERTY);
		ALARM_DESTINATION_VALUE = System.getProperty(ALARM_DESTINATION_PROPERTY);

		PROGRESS_LOGFILE_VALUE = System.getProperty(PROGRESS_LOGFILE_PROPERTY);
		ALARM_LOGFILE_VALUE = System.getProperty(ALARM_LOGFILE_PROPERTY);
		TITLE_VALUE = System.getProperty(TITLE_PROPERTY);
		if ((TITLE_VALUE == null) || (TITLE_VALUE.equals(""))) {
			TITLE_VALUE = "MessageWatcher";	
		}		
	}	
	/**
	 * Static so that closeConnection can reach the watchers created by an instance.
	 */
	static GUIMessageWatcher progressWatcher = null;
	static GUIMessageWatcher alarmWatcher = null;
	
	/**
	 * Constructor. Start watchers for the given destinations.
	 * @throws Exception error
	 */
	
	public DaemonAPWatchers () throws Exception {
		
		logger.trace("DaemonAPWatchers()");
		createWatchers();
		

	}
	

	private void createWatchers() { 
		// Any exception from creating or connecting the watchers is caught and logged here, so the
		// constructor itself does not throw it.
		try {
		logger.trace("createDaemonWatchers()");
	
		boolean connected = false;
		// connected is set true before connect is called, so the body runs once.
		do {
			// Progress watcher
			logger.trace("Create Daemon Progress Watcher");
			
			progressWatcher = new GUIMessageWatcher
				(PROGRESS_DESTINATION_VALUE, PROGRESS_LOGFILE_VALUE, true);

			// Alarm watcher
			logger.trace("Create Daemon Alarm Watcher");				
			alarmWatcher = new GUIMessageWatcher
				(ALARM_DESTINATION_VALUE, ALARM_LOGFILE_VALUE, false);
			connected = true;

			logger.trace("Connect Daemon Progress Watcher");						
			progressWatcher.connect();

			logger.trace("Connect Daemon Alarm Watcher");			
			alarmWatcher.connect();
		
		} while (!connected);		
		
		// When not run as a Windows service, keep the process alive
		if(!WINDOWS_SERVICE){
			logger.debug("WINDOWS SERVICE :" + WINDOWS_SERVICE);
			
			 // This loop has no exit, so in this mode neither the constructor nor main returns;
			 // the process ends only when it is terminated from outside, as main's log messages
			 // ask.
			 while(true){
				
			}
		}
		  
		} catch (Exception e) {
              logger.error(e.getMessage(), e);
        }	
	}	
		
	/**
	 * Close the watchers
	 */	
	public static void closeConnection() throws Exception{
		
			logger.trace("Inside closeConnection ");
    	
    	
			// Alarm is closed before progress within one try, so an exception from the alarm close
			// skips the progress close; the exception is logged rather than rethrown.
			try {
				// Close logfile and connection
				if (alarmWatcher != null) {
					alarmWatcher.close();
				}
				if (progressWatcher != null) {
					progressWatcher.close();
				}    		    			
			
        	} catch (Exception e) {
                		logger.error(e.getMessage());
                }
    }
	
	
	
	public static void main(String[] args) throws Exception {
		logger.trace(" -------------- Daemon Alarm Progress Watcher ------------------");
		// The runtime name is logged so that the process can be found and ended by hand.
		logger.trace("Process ID (PID): "  + ManagementFactory.getRuntimeMXBean().getName());
		logger.trace(" ---------------------------------------------------------------");	
		logger.trace(" To Terminate the Daemon process, please End Process from Task manager for above PID ");
		// Only the first argument is checked; no arguments, or any other value, leave
		// WINDOWS_SERVICE true.
		if (args.length != 0 && args[0] != null){
			logger.debug("Params:"+args[0]);
			if(args[0].equalsIgnoreCase(NO_WINDOWS_SERVICE)){
				WINDOWS_SERVICE = false;

			}
		}
		// Construction must follow the flag check, because createWatchers reads WINDOWS_SERVICE.
		new DaemonAPWatchers();
    }
}
