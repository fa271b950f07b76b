package com.evvalio.standardinfrastructure.distributedworkflow;

/**
 * This is a return class that indicates the workflow can silently ignore the 
 * message and that no state change is required.
 */ 
public class NullWorkflowReturn extends WorkflowReturn{

    private String reason = null;
    NullWorkflowReturn(String reason){
        this.reason=reason;
    }

    String getDescription(){
        return "Ignored message: "+reason;
    }

    public void setResource(String bdkName){
    }
}
