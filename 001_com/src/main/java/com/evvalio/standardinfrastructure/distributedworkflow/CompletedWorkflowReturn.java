package com.evvalio.standardinfrastructure.distributedworkflow;

import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This is a return class that indicates the workflow has completed.
 * If the workflow has a parent, a successful join message is queued for it.
 */ 
public class CompletedWorkflowReturn extends WorkflowReturn{
    
    CompletedWorkflowReturn(){
    }

    /**
     * Marks an active stub as complete and clears every waiting state and its time-out.
     */
    void applyToStub (WorkflowStub stub){
        if (stub.isActive()){
            stub.setParked(false);
            stub.setComplete(true);
            stub.setListening(false);
            stub.setFullyForked(false);
            stub.setForked(false);
            stub.clearTimeOut();
        }
    }

	void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages){
        // A child reports success to its parent through a join message carrying the parent's
        // read-only data and the child's key.
        if (stub.hasParent()){

            WorkflowMessage newMessage =
              WorkflowMessage.createJoin(
                stub.getReadOnlyParentData(), 
                true, 
                stub.getPrimaryKey());

            pendingMessages.add(newMessage);
        }
        super.processReturn(unitOfWork,wm,stub,pendingMessages);
	}

    String getDescription(){
        return "Workflow completed";
    }

	public void setResource(String bdkName){
	}
}
