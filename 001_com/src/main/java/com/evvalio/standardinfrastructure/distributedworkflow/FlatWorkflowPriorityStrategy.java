/*
 * A priority strategy whose every increment is zero, so fully joined, event, join, fork and spawn
 * steps add nothing to a priority.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

/**
 * WorkflowPriorityStrategy indicating that all workflows are equal.
 */ 
public class FlatWorkflowPriorityStrategy extends WorkflowPriorityStrategy{
    
    public int getWorkflowFullyJoinedIncrement(){
        return 0;
    }
    
    public int getEventIncrement(){
        return 0;
    }
    
    public int getJoinIncrement(){
        return 0;
    }
    
    public int getForkIncrement(){
        return 0;
    }
    
    public int getSpawnIncrement(){
        return 0;
    }

}
