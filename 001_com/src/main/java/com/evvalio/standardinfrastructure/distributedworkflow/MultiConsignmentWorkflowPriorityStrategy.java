/*
 * A priority strategy returning an increment of 1 for events and joins and 0 for fully joined,
 * fork and spawn, so only events and joins raise the priority.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

/**
 * WorkflowPriorityStrategy that increments the priority for events and joins.
 */ 
public class MultiConsignmentWorkflowPriorityStrategy extends WorkflowPriorityStrategy{
    
    public int getWorkflowFullyJoinedIncrement(){
        return 0;
    }
    
    public int getEventIncrement(){
        return 1;
    }
    
    public int getJoinIncrement(){
        return 1;
    }
    
    public int getForkIncrement(){
        return 0;
    }
    
    public int getSpawnIncrement(){
        return 0;
    }

}
