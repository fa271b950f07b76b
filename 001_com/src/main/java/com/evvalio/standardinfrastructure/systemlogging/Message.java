package com.evvalio.standardinfrastructure.systemlogging;

import com.evvalio.standardinfrastructure.Version;
import com.evvalio.standardinfrastructure.websphere.WebsphereAdmin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 *	Representation of an object sent for logging through the infrastructure message service.
 *
 *	This object serves to differentiate the different severity of messages and to provide the support for the logging of messages.
 *
 *	Messages are written to the log through one of the static convenience methods.
 */
public class Message
{
	private static final Logger messageLog = Logger.getLogger("Message");
	private static final Logger progressLog = Logger.getLogger("net.cytelin.affina.progress");
	private static final Logger alarmLog = Logger.getLogger("net.cytelin.affina.alarms");

	// Message Type Constants
	
	/** Alarm Message Type Const */
	public final static int ALARM			= 10;
	
	/** Error Message Type Const */
	public final static int ERROR			= 20;
	
	/** Progress Message Type Const */
	public final static int PROGRESS		= 30; 
	
	/** Event Message Type Const */
	public final static int EVENT 			= 40;
	
	/** Message Type Const */
	public final static int MESSAGE 		= 50;
	
	



	// set by start() and cleared by stop()
	private static boolean startMessaging = false;
	
	/** Date format object used to format time stamp on log messages*/
    private static SimpleDateFormat _formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");


	/**
	 * Static, so they are shared by every Message and stay null until start() runs.
	 */
	private static String causedby;
 	private static String causedbyString;

	/** High level error description associated with <i>this</i> Message */
	private final String m_message;

	/** This message's severity level.*/
	private final int m_severity;

	/** The time stamp string created for this Message */
	private final String m_timestamp;

	/** client program specific Error ID */
	private String m_errorid;

	/** Handle to process all writing of messages to the log */
	private final ErrorHandler handler;



	/** Creates a message of a given severity with the given message and the current time stamp.
	 *	@Param message <code>String</code> the message to be sent.
	 *	@Param severity <code>int</code> severity of the message.  One of ALARM, ERROR, PROGRESS, EVENT, MESSAGE.
	 */
	public Message(String message, int severity)
	{
		handler = ErrorHandler.getInstance();
		m_message = message;
		m_severity = severity;
		// The time stamp is fixed when the Message is built, not when it is written.
		m_timestamp = getCurrentTimeStamp();
	}

	/** Creates a message of a given severity with the given message and associated throwable object and current time stamp.
	 *	@Param message <code>String</code> the message to be sent.
	 *	@Param severity <code>int</code> severity of the message.  One of ALARM, ERROR, PROGRESS, EVENT, MESSAGE.
	 *	@Param t <code>Throwable</code> exception/error to be appended to message before sending.
	 */
	public Message(String message, int severity, Throwable t)
	{
		// The stack trace is folded into the message text before delegating, so getMessage()
		// returns both. t must not be null.
		this(addThrowable(message, t), severity);
	}




	/**
	 * Sets the flag, initialises logging and only then writes the version lines, before looking up
	 * the process name.
	 */
	public static void start(){
		startMessaging = true;
		ErrorHandler.getInstance().initialiseLogging();

		//write out version information
		Version.logVersions();

		 // If the process name cannot be obtained, both fields become empty, so alarm and progress
		 // lines get no prefix.
		 try {
			 WebsphereAdmin wsAdmin = new WebsphereAdmin();
			  causedby = wsAdmin.getThisProcess();
			  causedbyString = "\n[ " + causedby + " ]";
		} catch (Exception ex) {
			  causedby = "";
				causedbyString = "";
	   }


	}

	/**
	 * Only clears the flag; the process name set by start() is kept.
	 */
	public static void stop(){
		startMessaging = false;
	}





	/** Convenience method wrapped around messageLog.debug
	 * @param traceMessage
	 */
	public static void trace(String traceMessage){
		messageLog.debug(traceMessage);
	}

	public static void progressMessage(String progressMessage){
		// Before start() the prefix is null; using empty instead keeps "null" out of the line.
		// With process "srv1", progress "done" logs as "\n[ srv1 ]done".
		causedbyString = causedbyString != null ? causedbyString : "";
		progressLog.info( causedbyString + progressMessage);

	}

	public static void error(String errorMessage){
		messageLog.error(errorMessage);
	}

	public static void error(String errorMessage, Throwable t){
		messageLog.error(errorMessage, t);
	}

	public static void event(String eventMessage){
		messageLog.info(eventMessage);
	}

	public static void alarm(String alarm){
		// Same null guard as progressMessage; the process prefix goes in front of the alarm text.
		causedbyString = causedbyString != null ? causedbyString : "";
		alarmLog.fatal(causedbyString + alarm);
	}
	public static void alarm(String alarm, Throwable t){
		causedbyString = causedbyString != null ? causedbyString : "";
		alarmLog.fatal(causedbyString + alarm, t);
	}




    /** Appends the stack trace of the Throwable to the base message.*/
	private static String addThrowable(String message, Throwable t)
	{
		Writer sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		// 3000 is only the starting capacity; the buffer grows for longer traces.
		return new StringBuffer(3000).append(message).append("\n").append(sw.toString()).toString();
	}

	/** Creates a current time stamp String.
	*	@return	<code>String</code> a nice timestamp "yyyy.MM.dd HH:mm:ss";
	*/
	private String getCurrentTimeStamp()
	{
		String dateString = null;

        // Formatter is not thread safe. It is ok to do this, but we need to synchronize it
        synchronized(_formatter) {
            // SimpleDateFormat keeps mutable state, so threads sharing this static instance take
            // turns on its lock.
            dateString = _formatter.format(new Date());
        }
        return dateString;
	}

	/**
	 * 	Return a nicely formatted date stamp for this message.
	 *	@return <code>String</code> a nice timestamp "yyyy.MM.dd HH:mm:ss"
	 */
	public String getTimeStamp()
	{
		return m_timestamp;
	}

	/**
	*	Return the string severity text for the code.
	*	@param sev <code>int</code> severity level.  One of ALARM, ERROR, PROGRESS, EVENT, MESSAGE.
	*	@return <code>String</code> a string representation of the <code>int</code>
	*/
	String getShortStrSeverity(int sev)
	{
		// Codes carry a space on each side so toString can join them directly: time stamp + " [ ER
		// ] " + message.
		switch (sev)
		{
			case ALARM:		return " [ AL ] ";
			case ERROR:		return " [ ER ] ";
			case PROGRESS: 	return " [ PR ] ";
			case EVENT:		return " [ EV ] ";
			case MESSAGE:	return " [ ME ] ";
			// Any code other than the five constants maps here, including the 0 that
			// MessageWatcher uses for text payloads.
			default:		return " [ UN ] ";
		}
	}


	/**
	 * 	Send the message to the Error Handler for the system to write to the log.
	 */
	private void log()
	{
		handler.log(this);
	}

	/**
	 * 	Return the severity level for this message.
	 * 	@return <code>int severity</code> representation. One of ALARM, ERROR, PROGRESS, EVENT, MESSAGE.
	 */
	public int getSeverity() {
		return m_severity;
	}

	/**
	 * 	Return a string severity level for this message.
	 * 	@return <code>String</code> severity representation. The <code>int severity</code> returned as a string showing the level.  One of ALARM, ERROR, PROGRESS, EVENT, MESSAGE.
	 */
	public String getStrSeverity() {
		return getStrSeverity(m_severity);
	}

	/**
	 * 	Return the maximum supported error code by the infrastructure.
	 * 	@return <code>int</code> representation of the maximum supported error severity code.
	 */
	public static int getMaxSupportedSeverity() {
		// The range assumes the constants ascend from ALARM (10) to MESSAGE (50). A new level
		// outside that range must change these bounds.
		return MESSAGE;
	}

	/**
	 * 	Return the minimum supported error code by the infrastructure.
	 * 	@return <code>int</code> representation of the minimum supported error severity code.
	 */
	public static int getMinSupportedSeverity() {
		return ALARM;
	}

	/**
	 * 	Return an array ordered from min to max, of the severity levels supported by the infrastructure.
	 * 	@return <code>int[]</code> representation of supported severity codes.
	 */
	public static int[] getAllSupportedSeverity() {
		// A new array on each call, so callers may change it without affecting others.
		int result[] = {	ALARM,
							ERROR,
							PROGRESS,
							EVENT,
							MESSAGE
							};

		return result;

	}
	/**
	*	Returns a string representation of this error's severity.
	*	@param sev
	*	@return String a string representation of the error severity, or <b>UNKNOWN</b> if not understood.
	*/
	public static String getStrSeverity(int sev)
	{
		switch (sev)
		{
			case ALARM: 	return "ALARM";
			case ERROR: 	return "ERROR";
			case PROGRESS:	return "PROGRESS";
			case EVENT: 	return "EVENT";
			case MESSAGE:	return "MESSAGE";
			default:		return "UNKNOWN";
		}
	}

	/**
	*	Returns int representation of this error's severity.
	*	@param sev severity as string
	*	@return int an int representation of the error severity, or -1 if not understood.
	*/
	public static int getIntSeverity(String sev)
	{
		// sev must not be null. Case and surrounding spaces are ignored, so " alarm " gives 10.
		// Any other text gives -1.
		if(sev.trim().equalsIgnoreCase("ALARM")){
			return ALARM;
		}
		if(sev.trim().equalsIgnoreCase("ERROR")){
			return ERROR;
		}
		if(sev.trim().equalsIgnoreCase("PROGRESS")){
			return PROGRESS;
		}
		if(sev.trim().equalsIgnoreCase("EVENT")){
			return EVENT;
		}
		if(sev.trim().equalsIgnoreCase("MESSAGE")){
			return MESSAGE;
		}
		return -1;
	}

	/**
	 * 	Return the message that is associated with this  Message.
	 * 	@return <code>String</code> message.
	 */
	public String getMessage() {
		return m_message;
	}


	/**
	 * 	Return the process/caller associated with this  Message.
	 * 	@return <code>String</code> process/caller.
	 */
	public String getCausedBy() {
		// This is the static process name shared by all messages. It is null until start() runs.
		return causedby;
	}

	/**
	 * 	Return the string id of this  Message.
	 * 	@return <code>String</code> Id.
	 */
	public String getErrorId() {
		return m_errorid ;
	}

	/** Build a string representation of this message.
	 *	@return <code>String</code> message string representation.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer(200);
		s.append(getTimeStamp()).append(getShortStrSeverity(m_severity)).append(m_message);
		return s.toString();
	}
}
