package com.evvalio.standardinfrastructure.distributedworkflow;

/**
 * This is a return class that indicates the workflow is listening for an
 * event, with the given time-out.
 */ 
public class ListeningWorkflowReturn extends WaitingWorkflowReturn{

    ListeningWorkflowReturn(int timeOutInMinutes){
        super(timeOutInMinutes);
    }

    void applyToStub (WorkflowStub stub){
        if (stub.isActive()){
            stub.setListening(true);
            stub.setFullyForked(false);
            stub.setForked(false);
            stub.setParked(false);
        }
        super.applyToStub(stub);
    }

    String getDescription(){
        return "Workflow is listening for an event";
    }

}
