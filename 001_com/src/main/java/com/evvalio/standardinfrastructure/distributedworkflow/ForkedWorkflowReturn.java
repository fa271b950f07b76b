package com.evvalio.standardinfrastructure.distributedworkflow;

import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This is a return class that indicates the calling workflow is partially
 * forked. A process message for the workflow is queued ahead of the other
 * pending messages.
 */ 
public class ForkedWorkflowReturn extends WaitingWorkflowReturn{
    ForkedWorkflowReturn(int timeOutInMinutes){
        super(timeOutInMinutes);
    }
    
    void applyToStub (WorkflowStub stub){
        if (stub.isActive()){
            stub.setListening(false);
            stub.setFullyForked(false);
            stub.setForked(true);
            stub.setParked(false);
        }
        super.applyToStub(stub);
    }

	void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages){
        WorkflowMessage newMessage = WorkflowMessage.createProcess(stub);
        // Inserted at index zero so the workflow is processed again before any other pending
        // message.
        pendingMessages.add(0,newMessage);
        super.processReturn(unitOfWork,wm,stub,pendingMessages);
	}

    String getDescription(){
        return "Workflow is partially forked";
    }
 }
