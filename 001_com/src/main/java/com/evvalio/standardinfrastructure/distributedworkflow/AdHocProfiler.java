/*
 * Times a block of code under a profile key and hands the finished timer to that key's
 * WorkflowProfile. Calls must go start then stop, and each transition happens at most once, so
 * repeated or out-of-order calls do nothing. getTotalTime reports 0 until stop has run.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

/**
 * A class that facilitates the adding of profilers from outside the workflow system.
 */ 
public class AdHocProfiler{
    private static final int NOT_STARTED = 0;
    private static final int STARTED = 1;
    private static final int STOPPED = 2;
    
    private final WorkflowProfile profile;
    
    private long start=0; 
    private long stop=0;
    
    private int state=NOT_STARTED;
    
    public AdHocProfiler(String key){
        profile = WorkflowProfiles.getInstance().getProfile(key);    
    }
    
    public AdHocProfiler start(){
        if (state==NOT_STARTED){
            state=STARTED;
            start= System.currentTimeMillis();
        }
        return this;
    }
    
    public AdHocProfiler stop(){
        if (state==STARTED){
            state=STOPPED;
            stop=System.currentTimeMillis();
            profile.addProfiler(this);
        }
        return this;
    }

    public long getTotalTime(){
        if (state==STOPPED){
            return stop-start;
        }
        return 0;
    }
    
}
