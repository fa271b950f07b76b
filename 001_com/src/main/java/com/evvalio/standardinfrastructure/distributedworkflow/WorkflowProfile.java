/*
 * Per-key totals built from many profiler runs, with best and worst tracking the single workflow
 * time of each run. Both add methods synchronise on the profile.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

public class WorkflowProfile {
    private final String key;
    private long load = 0L;
    private long workflow = 0L;
    private long commit = 0L;
    private int samples = 0;
    /**
     * Starts at Long.MAX_VALUE, so it stays at that value until the first sample arrives.
     */
    private long best = Long.MAX_VALUE;
    private long worst = 0L;

    public WorkflowProfile(String key) {
        this.key = key;
    }

    public synchronized void addProfiler(WorkflowProfiler profiler) {
        workflow += profiler.getWorkflowTime();
        commit += profiler.getCommitTime();
        load += profiler.getLoadTime();
        if (profiler.getWorkflowTime() > worst) {
            worst = profiler.getWorkflowTime();
        }
        if (profiler.getWorkflowTime() < best) {
            best = profiler.getWorkflowTime();
        }
        samples++;
    }

    /**
     * An ad-hoc run adds its total to the workflow time only, leaving load and commit unchanged.
     */
    public synchronized void addProfiler(AdHocProfiler profiler) {
        workflow += profiler.getTotalTime();
        if (profiler.getTotalTime() > worst) {
            worst = profiler.getTotalTime();
        }
        if (profiler.getTotalTime() < best) {
            best = profiler.getTotalTime();
        }
        samples++;
    }

    public int getSamples() {
        return samples;
    }

    public long getCommitTime() {
        return commit;
    }

    public long getWorkflowTime() {
        return workflow;
    }

    public long getLoadTime() {
        return load;
    }

    public long getBestTime() {
        return best;
    }

    public long getWorstTime() {
        return worst;
    }

    public String getKey() {
        return key;
    }
}
