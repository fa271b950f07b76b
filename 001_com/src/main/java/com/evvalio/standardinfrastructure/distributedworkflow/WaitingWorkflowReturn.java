/*
 * Base for returns that leave a stub waiting: an active stub is unparked, and its time-out is set
 * only when the constructor got a positive value.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

public abstract class WaitingWorkflowReturn extends WorkflowReturn {

    private int timeOutInMinutes = 0;
    
    WaitingWorkflowReturn(int timeOutInMinutes) {
    	this.timeOutInMinutes = timeOutInMinutes;
    }

	void applyToStub(WorkflowStub stub) {

    	if (stub.isActive()) {
    	
    		stub.setParked(false);
    	
    		// setup time-out
   		    if (timeOutInMinutes > 0)
   		    	stub.setTimeoutMinutesRemaining(timeOutInMinutes);
    	}
    }
 }
