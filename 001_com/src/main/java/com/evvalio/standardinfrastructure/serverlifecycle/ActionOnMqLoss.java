/*
 * Reads the ON_MQ_LOSS system property once, when the class loads, and reports which of three
 * named actions it holds; an unset or unrecognised value makes all three checks return false.
 */
package com.evvalio.standardinfrastructure.serverlifecycle;

import org.apache.log4j.Logger;

public class ActionOnMqLoss {

	private static final Logger logger = Logger.getLogger(com.evvalio.standardinfrastructure.serverlifecycle.ActionOnMqLoss.class);

	public static final int WAIT_TIME = 30000;

	private static final String GRACEFUL_SHUTDOWN = "GRACEFUL_SHUTDOWN";

	private static final String ON_MQ_LOSS = "ON_MQ_LOSS";

	private static final String FORCE_SHUTDOWN = "FORCE_SHUTDOWN";

	private static final String RETRY = "RETRY_CONNECT";

	private static final String ACTION = System.getProperty(ON_MQ_LOSS);

	public static final boolean isForceShutdown() {
		// Calling equals on the constant keeps a null ACTION from throwing.
		return FORCE_SHUTDOWN.equals(ACTION);
	}

	public static final boolean isGracefulShutdown() {
		return GRACEFUL_SHUTDOWN.equals(ACTION);
	}

	public static final boolean isRetry() {
		return RETRY.equals(ACTION);
	}


}
