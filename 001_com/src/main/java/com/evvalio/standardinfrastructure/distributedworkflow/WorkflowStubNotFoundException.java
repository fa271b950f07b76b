package com.evvalio.standardinfrastructure.distributedworkflow;

/** Thrown when a workflow stub cannot be found */
public class WorkflowStubNotFoundException extends Exception {
	/**
	 * The message describes which stub lookup failed.
	 */
	public WorkflowStubNotFoundException(String message) {
		super(message);
	}
}
