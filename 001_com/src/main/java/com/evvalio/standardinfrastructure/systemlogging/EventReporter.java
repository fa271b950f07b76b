/*
 * Sends log messages to a native event log through a JNI method. The three-argument constructor
 * chains to the no-argument one, so the native library "EventReporter" is loaded before the fields
 * are set. log maps the message severity onto a short code, passes it to logEvent, and reports any
 * exception through Message.error instead of rethrowing it.
 */
package com.evvalio.standardinfrastructure.systemlogging;

public class EventReporter extends BaseReporter implements Reporter {

	String host;
	String eventSource;
	long eventId;

	/*
	 * constructors
	 */
	public EventReporter() {
		System.loadLibrary("EventReporter");
	}

	public EventReporter(String host, String eventSource, long eventId) {
		this();
		this.host = host;
		this.eventSource = eventSource;
		this.eventId = eventId;
	}

	/*
	 * operations
	 */
	// our native methods
	public native boolean logEvent(String host, short severity,
			String eventSource, long eventId, String message);

	public void log(Message message) {
		short severity;

		// map the message severity onto the event log severity code
		switch (message.getSeverity()) {
		case Message.ALARM:
			severity = 6;
			break;
		case Message.ERROR:
			severity = 2;
			break;
		case Message.PROGRESS:
			severity = 3;
			break;
		case Message.EVENT:
			severity = 4;
			break;
		case Message.MESSAGE:
			severity = 5;
			break;
		// Any severity not listed gets 4, the same code as EVENT.
		default: // unlisted
			severity = 4;
			break;
		}

		// send it
		try {
			logEvent(host, severity, eventSource, eventId, message.getMessage());
		} catch (Exception exception) {
			Message.error(exception.toString());
		}
	}
}
