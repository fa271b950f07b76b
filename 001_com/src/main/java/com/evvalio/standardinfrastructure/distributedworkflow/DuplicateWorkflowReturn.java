package com.evvalio.standardinfrastructure.distributedworkflow;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This is a return class that indicates a duplicate message has been received.
 * The given duplicate messages are added back to the pending messages.
 */ 
public class DuplicateWorkflowReturn extends WorkflowReturn{
    
    private Iterator duplicateMessages=null;
    
    DuplicateWorkflowReturn(Iterator duplicateMessages){
        this.duplicateMessages=duplicateMessages;
    }

    void applyToStub (WorkflowStub stub){
        if (stub.isActive()){
            stub.setParked(false);
        }
    }

	/**
	 * Each duplicate is unwrapped from its persistent form and queued again as a plain workflow
	 * message.
	 */
	void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages){
        // The iterator is consumed here, so a second call queues nothing more.
        while (duplicateMessages.hasNext()){
            PersistentWorkflowMessage pwm = (PersistentWorkflowMessage)duplicateMessages.next();
            pendingMessages.add(pwm.getWorkflowMessage());
        }
        super.processReturn(unitOfWork,wm,stub,pendingMessages);
	}

    String getDescription(){
        return "Duplicate message detected";
    }
};
