/*
 * Read-only view of a WorkflowStub for display, delegating each query to the stub and deriving a
 * single state label from its flags.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Adapter exposing the state of a WorkflowStub to the UI.
 */
public class WorkflowOperationsAdapter {
    protected final WorkflowStub stub;

    public WorkflowOperationsAdapter(WorkflowStub stub) {
        super();
        this.stub = stub;
    }

    public BigDecimal getWorkflowStubOID() {
        return stub.getPrimaryKey();
    }

    public String getLogDescription() {
        return stub.getLoggingContext();
    }

    public boolean isParked() {
        return stub.isParked();
    }

    public boolean isSuspended() {
        return stub.isSuspended();
    }

    public boolean isComplete() {
        return stub.isComplete();
    }

    public boolean isListeningForEvent() {
        return stub.isListening();
    }

    public boolean isWaitingForChildWorkflows() {
        return stub.isFullyForked();
    }

    /**
     * The first matching test wins: a stub that is both complete and suspended shows "Complete",
     * and one that is parked and listening shows "Parked". "Running" appears only when every flag
     * is false.
     */
    public String getWorkflowState() {
        if (isComplete()) {
            return "Complete";
        } else if (isSuspended()) {
            return "Request Suspended";
        } else if (isParked()) {
            return "Parked";
        } else if (isListeningForEvent()) {
            return "Waiting for event";
        } else if (isWaitingForChildWorkflows()) {
            return "Waiting for child workflows";
        } else {
            return "Running";
        }
    }

    /**
     * @return Returns the lastStateTransitionTime.
     */
    public Timestamp getLastStateTransitionTime() {
        return stub.getLastTransactionTimestamp();
    }
}
