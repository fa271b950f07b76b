package com.evvalio.standardinfrastructure.systemlogging;

import java.util.HashMap;

/**
 * <p>The base functions for all the reporters.</p>
 */
class BaseReporter {

	// Map from JVM ID to Thread simple name
	private static HashMap _threadNames = new HashMap(16);

	/**
	 * Constructor
	 */
	public BaseReporter() {
	}

	/**
	 * <p>Hook for prefixing a message with the current thread identifier;
	 * the message is currently returned unchanged.</p>
	 * 
	 * @return
	 *   the message
	 */
	protected static String prefixThreadId(String msg) {
		return msg;
	}

	// PRIVATE ////////////////////////////////////////////////////////////////

	/**
	 * <p>Return the simple string identifier of the current thread.</p>
	 */
	private static String getThreadId() {
		String threadId = null;
		Thread thread = Thread.currentThread();
		String hashCode = Integer.toString(thread.hashCode());

		synchronized (_threadNames) {
			if ((threadId = (String) _threadNames.get(hashCode)) == null) {
				// Ids are issued in first-seen order, e.g. the third distinct thread gets "T3";
				// keys are hash codes, so two threads with equal hash codes share an id.
				threadId = "T" + (_threadNames.size() + 1);
				_threadNames.put(hashCode, threadId);
			}
		}

		return threadId;
	}

}
