/*
 * Checked exception for workflow operations that keeps an optional cause in its own field. The
 * cause is not passed to Exception, so getCause returns null.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

public class WorkflowOperationsException extends Exception {
    private Throwable nested = null;
    public WorkflowOperationsException(String reason) {
        super(reason);
    }

    public WorkflowOperationsException(String reason, Throwable nested) {
        super(reason);
        this.nested = nested;
    }

    public boolean hasNestedException() {
        return(nested != null);
    }

    public Throwable getNestedException() {
        return(nested);
    }
}
