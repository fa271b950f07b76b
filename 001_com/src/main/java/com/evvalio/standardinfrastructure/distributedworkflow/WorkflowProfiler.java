package com.evvalio.standardinfrastructure.distributedworkflow;

// Per-thread timing of a single workflow run, added to its WorkflowProfile when stopped.
public class WorkflowProfiler {
    /**
     * The constructor binds each new profiler here, and it stays bound to that thread until
     * another profiler is constructed on the same thread.
     */
    private static ThreadLocal instance = new ThreadLocal();
    /**
     * Shared fallback that is abandoned from the start, so stopping it never records anything.
     */
    private static WorkflowProfiler nullProfiler = new WorkflowProfiler();

    private final WorkflowProfile profile;
    private long start = 0L;
    private long stop = 0L;
    private long commit = 0L;
    private long process = 0L;
    private boolean abandoned = false;

    private WorkflowProfiler() { /* for the null instance */
        profile = new WorkflowProfile("__NullProfiler");
        abandoned = true;
    }

    public WorkflowProfiler(WorkflowProfile profile) {
        this.profile = profile;
        instance.set(this);
    }

    public static WorkflowProfiler getInstance() {
        WorkflowProfiler wp = (WorkflowProfiler) instance.get();
        if (wp == null) {
            wp = nullProfiler;
        }
        return wp;
    }


    /**
     * The calls are expected in the order start, commit, stop. For example, load 1000, start at
     * 1040, commit at 1100 and stop at 1130 give load 40, workflow 60, commit 30 and total 130.
     */
    public void start(long load) {
        // The total time is measured from the given load time, not from this call
        start = load;
        process = System.currentTimeMillis();
    }

    /**
     * Calling abandon before stop keeps this run out of the profile.
     */
    public void stop() {
        stop = System.currentTimeMillis();
        if (!abandoned) {
            profile.addProfiler(this);
        }
    }

    public void abandon() {
        abandoned = true;
    }

    public void commit() {
        commit = System.currentTimeMillis();
    }

    public long getTotalTime() {
        return stop - start;
    }

    public long getCommitTime() {
        return stop - commit;
    }

    public long getWorkflowTime() {
        return commit - process;
    }

    public long getLoadTime() {
        return process - start;
    }

    public String getProfileName() {
        return profile.getKey();
    }

}
