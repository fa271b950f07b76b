package com.evvalio.standardinfrastructure.systemlogging;

import com.evvalio.standardinfrastructure.ejb.utils.EJBUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The core of the custom logging infrastructure, The ErrorHandler is a
 * singleton class maintaining a handle to every logging option regarding
 * reporting. It reads the logger definitions from the system properties whose
 * names start with "logger" and processes each and every log record based on
 * that configuration. Currently, the ErrorHandler allows five kinds of logging
 * options: console, file, message queue, syslog and the NT event log.
 * 
 * The ErrorHandler also allocates the Error ID's in the system. An Error ID is
 * formed by the concatenation of a running error count and the current time in
 * milliseconds.
 * 
 */
public class ErrorHandler {

	/**
	 * Captured in initialiseLogging from System.getProperties(), which returns the live system
	 * properties rather than a copy.
	 */
	private Properties sysProps;

	public final static String LOG_PROPERTY = "logger";

	public final static String[] LOG_DESTINATIONS = { "CONSOLE", "FILE",
			"QUEUE", "SYSLOG", "NTEVENT" };

	/**
	 * Holds the raw property values, one per logger, in the order the property enumeration
	 * returned them.
	 */
	private List loggers; // List containing the logger properties.

	private static Object _classLock = new Object(); // Guards creation of the
	// singleton instance

	private static ErrorHandler m_instance = null;

	private Vector m_errorReporters;

	private long m_errorCount;

	/**
	 * The constructor publishes itself into m_instance, which is why getInstance discards the
	 * result of new.
	 */
	protected ErrorHandler() {
		m_instance = this;

		m_errorReporters = new Vector();
		m_errorCount = 0;
	}

	/**
	 * Creation is guarded by _classLock so two threads cannot each build an instance. The read of
	 * m_instance after the block relies on that lock for visibility.
	 */
	public static ErrorHandler getInstance() {

		synchronized (_classLock) {
			if (m_instance == null) {
				new ErrorHandler();
			}
		}
		return m_instance;
	}

	/**
	 * Reporters are appended, never replaced, so calling this twice without removeReporters
	 * registers every logger twice. Each logger string is offered to all five add methods, and
	 * only the one whose destination name matches adds anything.
	 */
	void initialiseLogging() {
		boolean includeThreadId = true;

		sysProps = System.getProperties();
		sysProps = System.getProperties();

		loggers = getAllLoggers(sysProps);

		for (int i = 0; i < loggers.size(); i++) {
			Parser loggerParser = new Parser((String) loggers.get(i));

			addConsoleReporter(includeThreadId, loggerParser);

			addFileReporter(loggerParser);

			addMQReporter(loggerParser);

			addSyslogReporter(includeThreadId, loggerParser);

			addEventReporter(loggerParser);
		}
	}

	private void addConsoleReporter(boolean includeThreadId, Parser loggerParser) {
		// The console reporter is only added when the EnableSystemOut property is "true", ignoring
		// case. Any other value, or no value, skips CONSOLE loggers.
		if (!System.getProperty("EnableSystemOut", "false").equalsIgnoreCase(
				"true")) {
		}
		else {
			if ((loggerParser.getLogDestinationName().toUpperCase())
					.equals(LOG_DESTINATIONS[0])) {
				addReporter(loggerParser.getContainerName(), loggerParser
						.getStartSeverity(), loggerParser.getEndSeverity(),
						new ConsoleReporter(includeThreadId), loggerParser
								.getTypeSpecificParams(), loggerParser
								.getContainerName());
			}
		}
	}

	/**
	 * An IOException while opening the file is reported and swallowed, so one bad file logger does
	 * not stop the rest from loading.
	 */
	private void addFileReporter(Parser loggerParser) {
		if ((loggerParser.getLogDestinationName().toUpperCase())
				.equals(LOG_DESTINATIONS[1])) {
			try {
				addReporter(loggerParser.getContainerName(), loggerParser
						.getStartSeverity(), loggerParser.getEndSeverity(),
						new FileReporter(loggerParser.getFileName()),
						loggerParser.getTypeSpecificParams(), loggerParser
								.getContainerName());
			} catch (IOException e) {
				Message.error(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	private void addMQReporter(Parser loggerParser) {
		if ((loggerParser.getLogDestinationName().toUpperCase())
				.equals(LOG_DESTINATIONS[2])) {
			addReporter(loggerParser.getContainerName(), loggerParser
					.getStartSeverity(), loggerParser.getEndSeverity(),
					new MQReporter(loggerParser.getQHost(), loggerParser
							.getQManager(), loggerParser.getQPort(),
							loggerParser.getQChannel(), loggerParser
									.getQdestination(), loggerParser
									.getMQProviderClassName(), loggerParser
									.getConnectionFactory(), loggerParser
									.getPoolSize()), loggerParser
							.getTypeSpecificParams(), loggerParser
							.getContainerName());
		}
	}

	private void addSyslogReporter(boolean includeThreadId, Parser loggerParser) {
		if ((loggerParser.getLogDestinationName().toUpperCase())
				.equals(LOG_DESTINATIONS[3])) {
			try {
				SyslogReporter sys = new SyslogReporter(loggerParser
						.getContainerName(), loggerParser.getSyslogHostName(),
						loggerParser.getSyslogPort(), includeThreadId);
				addReporter(loggerParser.getContainerName(), loggerParser
						.getStartSeverity(), loggerParser.getEndSeverity(), sys,
						loggerParser.getTypeSpecificParams(), loggerParser
								.getContainerName());
			} catch (UnknownHostException uhe) {
				// An unresolvable syslog host drops only that logger, and the error is raised as
				// an alarm.
				Message.alarm("The host name specified is wrong :"
						+ uhe.toString());
			}
		}
	}

	/**
	 * Any failure is caught here, including a non-numeric event id from parseLong or a missing
	 * native library.
	 */
	private void addEventReporter(Parser loggerParser) {
		if ((loggerParser.getLogDestinationName().toUpperCase())
				.equals(LOG_DESTINATIONS[4])) {
			try {
				EventReporter eventReporter = new EventReporter(loggerParser
						.getHostMachine(), loggerParser.getSource(), Long
						.parseLong(loggerParser.getEventId()));
				addReporter(loggerParser.getContainerName(), loggerParser
						.getStartSeverity(), loggerParser.getEndSeverity(),
						eventReporter, loggerParser.getTypeSpecificParams(),
						loggerParser.getContainerName());
			} catch (Exception e) {
				Message.alarm("Unable to log to NTEvent Log " + e.toString());
			} catch (LinkageError e) {
				Message.alarm("Unable to log to NTEvent Log " + e.toString());
			}
		}
	}

	/**
	 * Logs an incoming error record to every reporter whose severity range
	 * covers the message severity
	 * 
	 * @param message
	 *            ~ Message (includes the error severity and the actual message)
	 */
	public void log(Message message) {
		// The severity range is inclusive at both ends. Every matching reporter receives the
		// message, in the order it was registered.
		int severity = message.getSeverity();

		for (int x = 0; x < m_errorReporters.size(); ++x) {
			ReporterDataInterface data = (ReporterDataInterface) m_errorReporters
					.elementAt(x);

			if ((severity >= data.getStartSeverity())
					&& (severity <= data.getEndSeverity())) {
				data.getReporter().log(message);
			}
		}
	}

	/**
	 * Returns true if any loggers are active for the specified severity
	 */
	public boolean isListener(int severity) {
		// Returns false when no reporters are registered, so callers can skip building messages
		// nobody will receive.
		boolean found = false;

		for (int x = 0; x < m_errorReporters.size(); ++x) {
			ReporterDataInterface data = (ReporterDataInterface) m_errorReporters
					.elementAt(x);

			if ((severity >= data.getStartSeverity())
					&& (severity <= data.getEndSeverity())) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Adds a reporter to the ErrorHandler together with the severity range at
	 * which it should be notified.
	 * 
	 * @param name -
	 *            Reporter name ...
	 * @param start -
	 *            starting severity level
	 * @param end -
	 *            ending severity level
	 * @param reporter -
	 *            The reporter per se .. could be of the console, file,
	 *            message queue, syslog or NT event type.
	 */
	public void addReporter(String name, int start, int end,
		Reporter reporter, String typeSpecificParams, String reporterName) {

		// A reporter of any other class is still registered, under this placeholder type.
		String reporterType = "UNKNOWN REPORTER TYPE";
		
		if (reporter instanceof ConsoleReporter) {
			reporterType = LOG_DESTINATIONS[0];
		} else if (reporter instanceof FileReporter) {
			reporterType = LOG_DESTINATIONS[1];
		} else if (reporter instanceof MQReporter) {
			reporterType = LOG_DESTINATIONS[2];
		} else if (reporter instanceof SyslogReporter) {
			reporterType = LOG_DESTINATIONS[3];
		} else if (reporter instanceof EventReporter) {
			reporterType = LOG_DESTINATIONS[4];
		}

		ReporterDataInterface reporterData = ReporterDataFactory
				.createReporterData(name, reporter, start, end, reporterType,
					typeSpecificParams, reporterName);

		m_errorReporters.add(reporterData);
	}

	public void removeReporters() {
		// The vector is replaced rather than cleared, so a log call already iterating the old
		// vector finishes against it.
		m_errorReporters = new Vector();
	}

	/*
	 * Reads and returns all the loggers specified in the system properties
	 * 
	 * @Param props ~ System properties
	 * 
	 * @return -- the List of all the loggers
	 */
	private List getAllLoggers(Properties props) {
		// Every property whose name merely starts with "logger" is picked up, for example
		// "loggerX" as well as "logger.1". The property's value, not its name, is kept.
		List result = new ArrayList();
		String propKey = new String();

		for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
			propKey = (String) e.nextElement();
			if (propKey.startsWith(LOG_PROPERTY)) {
				result.add(props.getProperty(propKey));
			}
		}

		return result;
	}

	/**
	 * The id is the count before incrementing plus the epoch milliseconds, for example
	 * "0:1700000000000" and then "1:…". The counter is not synchronized, so concurrent callers can
	 * receive the same count.
	 */
	public String allocateErrorId() {
		Date d = new Date();
		String id = m_errorCount + ":" + d.getTime();
		m_errorCount += 1;
		return id;
	}

	private List getLoggersInDatabase(List newLoggerNames) {
		List result = null;

		if (EJBUtils.isAppServerWebsphere()) {
			result = ReporterDataFactory.getLoggersInDatabase(newLoggerNames);
		} else {
			result = new ArrayList();
		}

		return result;
	}

	private List getLoggerNames(List givenLoggers) {
		List loggerNames = new ArrayList(givenLoggers.size());

		for (int i = 0; i < givenLoggers.size(); i++) {
			Parser loggerParser = new Parser((String) givenLoggers.get(i));

			loggerNames.add(loggerParser.getContainerName());
		}

		return loggerNames;
	}
}
