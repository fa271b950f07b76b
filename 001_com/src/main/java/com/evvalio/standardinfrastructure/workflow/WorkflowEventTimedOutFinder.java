package com.evvalio.standardinfrastructure.workflow;

/** 
 * This is an interface to allow a  workflow user to define a finder that finds
 * workflows that are due to have timed out events processed for them.<br>
 * A timed out finder is used to find all workflows that are having a timeout event
 * processed in them.  Prior to calling the finder to get the list of timed out events
 * , the workflow processes all events -  which are - not timedout but are being awaited upon.
 *
 */
public interface WorkflowEventTimedOutFinder {

	/**
	 * Called only after all awaited events that have not timed out have been processed.
	 */
	Workflow[] findEventTimedOutWorkflows() throws WorkflowException;

}
