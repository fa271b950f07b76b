package com.evvalio.standardinfrastructure.distributedworkflow;

import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
	 * For internal use only - defines what happens to the stub when notify returns with success code
	 * 
	 */
    public class SucceededWorkflowReturn extends WorkflowReturn {

     	SucceededWorkflowReturn() {}

     	/**
     	 * Only an active stub is reset. Clearing the parked, listening and fork flags and the
     	 * timeout leaves it free to run its next step.
     	 */
     	void applyToStub(WorkflowStub stub) {

    		if (stub.isActive()) {
    			stub.setParked(false);
 				stub.setListening(false);
    			stub.setFullyForked(false);
     			stub.setForked(false); // this has completed
    			stub.clearTimeOut();
    		}
    	}

		void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages) {

			// Queues a process message for the same stub straight away, rather than waiting for an
			// event.
			WorkflowMessage newMessage = WorkflowMessage.createProcess(stub); // go and do next step - don't wait
			pendingMessages.add(newMessage);
			super.processReturn(unitOfWork, wm, stub, pendingMessages);

    	}

    	String getDescription() {
    		return "Message succeeded";
    	}
    }
