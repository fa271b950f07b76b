package com.evvalio.standardinfrastructure.distributedworkflow;

import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This is a return class that indicates all children of the calling workflow
 * have completed.
 */ 
public class JoinedWorkflowReturn extends WorkflowReturn{
    
    JoinedWorkflowReturn(){
    }

    void applyToStub (WorkflowStub stub){
        if (stub.isActive()){
            stub.setParked(false);
        }

        /*
         * Raise the priority by the fully joined increment of the strategy
         */ 
		int priority=stub.getPriority() +  
            WorkflowPriorityStrategy.getInstance().getWorkflowFullyJoinedIncrement();
		stub.setPriority(priority);
    }

	void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages){

        /*
         * Generate a fully joined message for the workflow to pick up
         */ 
        WorkflowMessage newMessage = WorkflowMessage.createFullyJoined(stub);
        // The workflow picks this message up later as its fully joined entry point.
        pendingMessages.add(newMessage);

        super.processReturn(unitOfWork,wm,stub,pendingMessages);
	}

    String getDescription(){
        return "All children have completed";
    }
}
