package com.evvalio.standardinfrastructure.systemlogging;

/**
 * <p>The reporter which writes to System.out by default. The format of the
 * output is determine by implementations of the Message.toString()
 * methods.</p>
 */
public class ConsoleReporter extends BaseReporter implements Reporter {

	private boolean _fIncludeThreadId = false;

	/**
	 * Constructor
	 */
	public ConsoleReporter() {
	}

	/**
	 * Constructor
	 * @param includeThreadId true is the thread ID should be included
	 */
	public ConsoleReporter(boolean includeThreadId) {
		_fIncludeThreadId = includeThreadId;
	}

	/**
	 * <p>Log the given message. <code>System.out</code> is
	 * the output destination. The format of the messages is per
	 * Message.toString().</p>
	 * 
	 * @param message
	 *      the message to log
	 */
	public void log(Message message) {
		String msg = message.toString();
		if (_fIncludeThreadId) {
			// Has no visible effect while prefixThreadId returns the message unchanged.
			msg = prefixThreadId(msg);
		}
		System.out.println(msg);
	}
	
}
