/*
 * Handles a stub whose time-out has expired. An active stub is unparked, and processing queues a
 * timed-out message created from the stub before the base return handling runs.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
	 * For internal use only - defines what happens to stub when a WorkflowStub times out
	 * 
	 */
    public class TimedOutWorkflowReturn extends WorkflowReturn {

    	TimedOutWorkflowReturn() {}
    
    	void applyToStub(WorkflowStub stub) {

    		// An inactive stub is left unchanged.
    		if (stub.isActive())
    	    	stub.setParked(false);
     	}

		void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages) {
			WorkflowMessage newMessage;

			newMessage = WorkflowMessage.createTimedOut(stub);
			pendingMessages.add(newMessage);
			super.processReturn(unitOfWork, wm, stub, pendingMessages);
		}

		String getDescription() {

			return "Workflow timed-out";
		}
	}
