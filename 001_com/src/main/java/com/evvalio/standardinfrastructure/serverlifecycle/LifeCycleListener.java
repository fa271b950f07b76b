package com.evvalio.standardinfrastructure.serverlifecycle;

/**
 * Describes the server lifecycle
 */
public interface LifeCycleListener {

	/**
	 * Prepare for the server startup
	 */
	public void prepareStart();

	/**
	 * Start processing work
	 */
	public void startProcessing();
	
	/**
	 * Stop processing work
	 */
	public void stopProcessing();	
	
	/**
	 * Prepare for shutdown
	 */
	public void prepareShutdown();	
	
}
