package com.evvalio.standardinfrastructure.distributedworkflow;

import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This is a return class that indicates the calling workflow is completely forked.
 * If the workflow has already joined with all of its children it
 * moves directly into a fully joined state. 
 */ 
public class FullyForkedWorkflowReturn extends WaitingWorkflowReturn{
    FullyForkedWorkflowReturn(int timeOutInMinutes){
        super(timeOutInMinutes);
    }

    void applyToStub (WorkflowStub stub){
        if (stub.isActive()){
            stub.setListening(false);
            stub.setForked(false);
            stub.setFullyForked(true);
            stub.setParked(false);
        }
        super.applyToStub(stub);
    }
        
    void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages){
        // If every child has already joined, the fully joined return is used in place of waiting.
        if (stub.allChildrenJoined()){
            WorkflowReturn wr = WorkflowReturn.createJoined();
            wr.processReturn(unitOfWork,wm,stub,pendingMessages);
        }
        else{
            super.processReturn(unitOfWork,wm,stub,pendingMessages);
        }
    }

    String getDescription(){
        return "Workflow is fully forked";
    }
}
