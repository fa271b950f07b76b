/*
 * Opens a Swing window showing two message watchers, one for progress messages and one for alarms,
 * each configured from system properties read once when the class loads. The constructor first
 * builds and shows the frame and registers a close handler, then creates the watchers, places each
 * one's view in its own internal frame, and only then connects them. Closing the window closes
 * both watchers and exits the JVM.
 */
package com.evvalio.standardinfrastructure.systemlogging;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import org.apache.log4j.Logger;

/**
 * Command launcher for message watchers.
 */
public class APWatchers extends JFrame {
	
	private static Logger logger  = Logger.getLogger(com.evvalio.standardinfrastructure.systemlogging.APWatchers.class.getName());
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

	static {
		// The static block runs after the field initializers above and overwrites them, so an
		// unset property leaves a field null rather than holding the literal it started with.
		PROGRESS_DESTINATION_VALUE = System.getProperty(PROGRESS_DESTINATION_PROPERTY);
		ALARM_DESTINATION_VALUE = System.getProperty(ALARM_DESTINATION_PROPERTY);

		PROGRESS_LOGFILE_VALUE = System.getProperty(PROGRESS_LOGFILE_PROPERTY);
		ALARM_LOGFILE_VALUE = System.getProperty(ALARM_LOGFILE_PROPERTY);
		TITLE_VALUE = System.getProperty(TITLE_PROPERTY);
		// An unset or empty title falls back to "MessageWatcher".
		if ((TITLE_VALUE == null) || (TITLE_VALUE.equals(""))) {
			TITLE_VALUE = "MessageWatcher";	
		}		
	}
	
	// Watchers
	GUIMessageWatcher progressWatcher = null;
	/**
	 * Set by createWatchers and read by the close listener, which checks for null because the
	 * window can be closed before the watchers exist.
	 */
	GUIMessageWatcher alarmWatcher = null;

	/**
	 * Constructor. Start watchers for the given destinations.
	 * @throws Exception error
	 */
	public APWatchers () throws Exception {
		logger.trace("APWatchers()");
		createWatchers();
	}
	
	/**
	 * Create the message watchers
	 */
	private void createWatchers() { 
		logger.trace("createWatchers()");
		
		// createView makes the frame visible, so the empty window appears before any watcher is
		// built.
		Container con = createView();
		createClosureListener();
					
		boolean connected = false;
		// connected is set true on the first pass, before either connect call, so the body runs
		// once whenever it finishes without throwing.
		do {
			// Progress watcher
			logger.trace("Create Progress Watcher");
			
			progressWatcher = new GUIMessageWatcher
				(PROGRESS_DESTINATION_VALUE, PROGRESS_LOGFILE_VALUE, true);

			// Alarm watcher
			logger.trace("Create Alarm Watcher");				
			alarmWatcher = new GUIMessageWatcher
				(ALARM_DESTINATION_VALUE, ALARM_LOGFILE_VALUE, false);
			connected = true;
			
			// display windows
			JInternalFrame progressFrame = new JInternalFrame("Progress Watcher");
			JInternalFrame alarmFrame = new JInternalFrame("Alarm Watcher");
			
			progressFrame.setVisible(true);
			alarmFrame.setVisible(true);
			
			con.add(progressFrame);
			con.add(alarmFrame);

			if (progressWatcher!=null)
				progressFrame.getContentPane().add(progressWatcher.getChild());

			if (alarmWatcher!=null)
			alarmFrame.getContentPane().add(alarmWatcher.getChild());
			
			// The internal frames are refreshed and the outer frame repainted so that the watcher
			// views added above show up.
			progressFrame.updateUI();
			alarmFrame.updateUI();
			
			repaint();

			logger.trace("Connect Progress Watcher");						
			// Connecting comes after the views are in the window, so messages arriving on connect
			// already have somewhere to be shown.
			progressWatcher.connect();

			logger.trace("Create Alarm Watcher");			
			alarmWatcher.connect();
		} while (!connected);			
	}
	
	/**
	 * Create the view to display the message watchers
	 */
	private Container createView() {
		
		Container con = getContentPane();
		con.setLayout(new GridLayout(2,1));
		
		setSize(900, 700);
		setVisible(true);
		setTitle(TITLE_VALUE);
		setBackground(Color.white);

		return con;
	}

	/**
	 * Create closure listener
	 */	
	private void createClosureListener() {
		
		logger.trace("createClosureListener()");
		addWindowListener(new WindowAdapter() {
	            public void windowClosing(WindowEvent we) {
				// Close logfile and connection
        	            try {
				// The alarm watcher is closed before the progress one, and both calls share one
				// try, so an exception closing the alarm watcher skips the progress close; the
				// exception is logged and the JVM still exits.
				if (alarmWatcher != null) {
					alarmWatcher.close();
				}
				if (progressWatcher != null) {
					progressWatcher.close();
				}			
        	            } catch (Exception e) {
                		logger.error(e.getMessage());
                	    }			
				// exit
               	 	    System.exit(0);
            		}
        	});
	}
	
	
	/**
	 * Entry point
	 * @param al arguments
	 */
	public static void main (String al[]) throws Exception {
		// The constructor does all the work, including showing the window, so the instance is not
		// kept.
		new APWatchers();
	}
	
}
