/*
 * Administrative operations on the workflow stubs of one service, built on the session and
 * unit-of-work helpers of WorkflowMonitor. Suspend, park, cancel and suspendWorkflowStub look the
 * stub up in a unit of work and commit it in a finally block. Resumes and queries use a database
 * session that is returned in a finally block. Resuming clears no flags here; instead it resends
 * copies of the stub's unclaimed persisted messages, marked as resume, through the
 * OperationsMessenger. WorkflowNode processes such resume messages even for suspended or parked
 * stubs. The Map-returning variants report, per stub, whether a resume was enqueued.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException;
import com.evvalio.standardinfrastructure.jms.OperationsMessenger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Operations for finding, suspending, parking, resuming and cancelling workflows.
 */
public class WorkflowOperations extends WorkflowMonitor {
    /**
     * Used by sendMessage for every message sent from this class.
     */
    protected final OperationsMessenger messenger;

    public WorkflowOperations(String serviceName, AffinaTOPLinkSessionManager dbManager, OperationsMessenger messenger) {
        super(serviceName, dbManager);
        this.messenger = messenger;
    }

    /**
     * Clears parked so the stub is in only one held state. An unknown OID is a no-op, but the unit
     * of work is still committed.
     */
    public void suspendWorkflowWithOID(BigDecimal oid) {
        UnitOfWork unitOfWork = takeUnitOfWork();
        try {
            WorkflowStub stub = WorkflowFinder.findWorkflow(unitOfWork, oid);
            if (stub != null) {
                stub.setSuspended(true);
                stub.setParked(false);
            }
        } finally {
            commitUnitOfWork(unitOfWork);
        }
    }

    public void suspendAccountDeletionWorkflowWithOID(BigDecimal oid) {
        UnitOfWork unitOfWork = takeUnitOfWork();
        try {
            WorkflowStub stub = WorkflowFinder.findWorkflow(unitOfWork, oid);
            if (stub != null) {
                stub.setSuspended(true);
                stub.setParked(false);
            }
        } finally {
            commitUnitOfWork(unitOfWork);
        }
    }

    public void resumeWorkflowWithOID(BigDecimal oid) throws WorkflowOperationsException {
        DatabaseSession session = takeSession();
        try {
            WorkflowStub stub = WorkflowFinder.findWorkflow(session, oid);
            if (stub != null) {
                resumeStub(session, stub);
            }
        } finally {
            returnSession(session);
        }
    }

    /**
     * The exception is thrown inside the try block, so the unit of work is still committed before
     * it propagates. Parking leaves the stub's other flags untouched.
     */
    public void parkWorkflowWithOID(BigDecimal oid) throws WorkflowOperationsException {
        UnitOfWork unitOfWork = takeUnitOfWork();
        try {
            WorkflowStub stub = WorkflowFinder.findWorkflow(unitOfWork, oid);
            if (stub != null) {
                if (stub.isSuspended()) {
                    throw new WorkflowOperationsException("Workflow is already suspended and cannot be parked");
                }
                stub.setParked(true);
            }
        } finally {
            commitUnitOfWork(unitOfWork);
        }
    }

    /**
     * When the stub requires locking, it is refreshed and locked in this unit of work before it is
     * marked complete. Returns true only if a stub was found.
     */
    public boolean cancelWorkflowWithOID(BigDecimal oid)
            throws Exception {
        boolean result = false;
        UnitOfWork unitOfWork =  takeUnitOfWork();
        try {
            WorkflowStub stub = WorkflowFinder.findWorkflow(unitOfWork, oid);
            if (stub != null) {
                if (stub.shouldLockStub())
                    stub = (WorkflowStub) unitOfWork.refreshAndLockObject(stub, (short) 1);
                stub.setComplete(true);
                result = true;
            }
        } finally {
            commitUnitOfWork(unitOfWork);
        }

        return result;
    }


    /**
     * A failed send stops the loop, leaving the remaining stubs unresumed; the exception
     * propagates after the session is returned.
     */
    public void resumeAllParkedWorkflows() throws WorkflowOperationsException {
        DatabaseSession session = takeSession();
        try {
            Iterator stubs = WorkflowFinder.getParkedStubs(session, serviceName);
            while (stubs.hasNext()) {
                WorkflowStub stub = (WorkflowStub) stubs.next();
                resumeStub(session, stub);
            }
        } finally {
            returnSession(session);
        }
    }

    /**
     * Same as resumeAllParkedWorkflows, but for suspended stubs; stubs that are also parked are
     * requeued by either method.
     */
    public void resumeAllSuspendedWorkflows() throws WorkflowOperationsException {
        DatabaseSession session = takeSession();
        try {
            Iterator stubs = WorkflowFinder.getSuspendedStubs(session, serviceName);
            while (stubs.hasNext()) {
                WorkflowStub stub = (WorkflowStub) stubs.next();
                resumeStub(session, stub);
            }
        } finally {
            returnSession(session);
        }
    }

    /**
     * This operation sends a copy of all the unclaimed messages in the WorkflowMessage table for every active workflow stub of this service.
     */
    public void repopulateWorkflowMessageQueue() throws WorkflowOperationsException {
        // Calls requeueStub directly rather than resumeStub, so every active stub is resent
        // whatever its suspended or parked state.
        DatabaseSession session = takeSession();
        try {
            Iterator stubs = WorkflowFinder.getActiveStubs(session, serviceName);
            while (stubs.hasNext()) {
                WorkflowStub stub = (WorkflowStub) stubs.next();
                requeueStub(session, stub);
            }
        } finally {
            returnSession(session);
        }
    }

    /**
     * The resume mark lets a suspended or parked stub process this message instead of leaving it
     * unclaimed.
     */
    public void nudgeWorkflowWithOID(BigDecimal oid, WorkflowMessage message)
            throws WorkflowOperationsException {
        message.setResume();
        sendMessage(message);
    }


    /**
     * Send a message to JMS
     *
     * @param wm workflow message
     * @throws WorkflowOperationsException
     */
    protected void sendMessage(WorkflowMessage wm) throws WorkflowOperationsException {
        try {
            // A MessageDrivenException is wrapped in a WorkflowOperationsException that keeps it
            // as the nested exception.
            messenger.sendObjectMessage(wm, "", wm.toString());
        } catch (MessageDrivenException mde) {
            throw new WorkflowOperationsException("Exception occurred sending message", mde);
        }
    }

    /**
     * Resend a message
     *
     * @param session DatabaseSession
     * @param stub WorkflowStub
     * @throws WorkflowOperationsException
     */
    protected void requeueStub(DatabaseSession session, WorkflowStub stub) throws WorkflowOperationsException {
        // The persisted message is not sent; a copy marked as resume is. A stub with no unclaimed
        // messages sends nothing.
        Iterator messages = WorkflowFinder.getUnclaimedMessagesForStub(session, stub);
        while (messages.hasNext()) {
            PersistentWorkflowMessage message = (PersistentWorkflowMessage) messages.next();
            WorkflowMessage wm = message.createMessageCopy();
            wm.setResume();
            sendMessage(wm);
        }
    }

    /**
     * Resume the workflow stub
     *
     * @param session DatabaseSession
     * @param stub WorkflowStub
     * @throws WorkflowOperationsException
     */
    protected void resumeStub(DatabaseSession session, WorkflowStub stub) throws WorkflowOperationsException {
        // A null stub, or one that is neither suspended nor parked, is left alone and nothing is
        // sent.
        if ((stub != null) &&
                (stub.isSuspended() || stub.isParked())) {

            requeueStub(session, stub);
        }
    }

    /**
     * Get all the active stubs
     *
     * @param serviceName serviceName
     * @return Iterator
     * @throws WorkflowOperationsException
     * @throws Exception
     */
    public Iterator getActiveStubs(String serviceName)
            throws com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsException, Exception {
        // The serviceName parameter shadows the field. Any failure is rethrown as a plain
        // Exception that keeps only the message text and drops the cause.
        DatabaseSession session = takeSession();
        try {
            return WorkflowFinder.getActiveStubs(session, serviceName);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            returnSession(session);
        }
    }

    /**
     * Find the workflow stub for this OID
     *
     * @param oid
     *            BigDecimal The desired OID
     * @return WorkflowStub The stub that matches the OID, or null.
     */
    public WorkflowStub findWorkflowForOID(BigDecimal oid)
            throws com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsException {
        DatabaseSession session = takeSession();
        try {
            WorkflowStub stub =
                    WorkflowFinder.findWorkflow(session, oid);
            return stub;
        } finally {
            returnSession(session);
        }
    }

    public Iterator getParkedStubs(String serviceName)
            throws WorkflowOperationsException {
        DatabaseSession session = takeSession();
        try {
            return(WorkflowFinder.getParkedStubs(session, serviceName));
        } finally {
            returnSession(session);
        }
    }

    public ListIterator getParkedStubs(String service, String scope,
            int pageNumber)
            throws WorkflowOperationsException {
        DatabaseSession session = takeSession();
        try {
            // The page number is passed to WorkflowFinder, which returns that page of parked
            // stubs.
            return(WorkflowFinder.getParkedStubs(session, service,
                    pageNumber));
        } finally {
            returnSession(session);
        }
    }


    public int getParkedStubsCount(String service, String scope)
            throws WorkflowOperationsException {
        DatabaseSession session = takeSession();
        try {
            return (WorkflowFinder.getStubsByStateCount(session,
                    service,
                    scope,
                    true,
                    false));
        } finally {
            returnSession(session);
        }
    }

    public Iterator getSuspendedStubs(String serviceName)
            throws WorkflowOperationsException {
        DatabaseSession session = takeSession();
        try {
            return(WorkflowFinder.getSuspendedStubs(session, serviceName));
        } finally {
            returnSession(session);
        }
    }

    /**
     * The result is one of three strings: "failed (stub not found)", "failed (no unclaimed
     * messages)", or "Resume message is enqueued". A stub counts as enqueued once it has unclaimed
     * messages.
     */
    public String resumeWorkflow(BigDecimal workflowoid)
            throws WorkflowOperationsException {
        String resumed = "failed (stub not found)";
        DatabaseSession session = takeSession();
        try {
            WorkflowStub stub = WorkflowFinder.findWorkflow(session, workflowoid);
            if (stub != null) {
                resumed = "failed (no unclaimed messages)";
                if (WorkflowFinder.getUnclaimedMessagesForStub(session, stub).hasNext()) {
                    resumeStub(session, stub);
                    resumed = "Resume message is enqueued";
                }
            }
        } finally {
            returnSession(session);
        }
        return resumed;
    }

    /**
     * The map is keyed by the stubs found. Every OID with no stub therefore shares the single null
     * key, and duplicate OIDs collapse, so the map can hold fewer entries than the list.
     */
    public Map resumeWorkflow (ArrayList workflowoid) throws WorkflowOperationsException {
        String resumed = "failed";
        HashMap workflow = new HashMap(50);
        DatabaseSession session = takeSession();
        try {
            for (int i = 0; i < workflowoid.size(); i++) {
                // Reset on each pass so that one stub's success is not reported for the next.
                resumed = "failed";
                WorkflowStub stub = WorkflowFinder.findWorkflow(session, (BigDecimal)workflowoid.get(i));
                if (stub != null) {
                    if (WorkflowFinder.getUnclaimedMessagesForStub(session, stub).hasNext()) {
                        resumeStub(session, stub);
                        resumed = "Resume message is enqueued";
                    }
                }
                workflow.put(stub, resumed);
            }
        }
        finally {
            returnSession(session);
        }
        return workflow;
    }

    /**
     * Each parked stub maps to "failed" if it has no unclaimed messages, or to "Resume message is
     * enqueued" once resumeStub has run.
     */
    public Map resumeAllParkedWorkflowStubs () throws WorkflowOperationsException {
        DatabaseSession session = takeSession();
        String resumed = "failed";
        HashMap workflow = new HashMap(50);
        try {
            Iterator stubs = WorkflowFinder.getParkedStubs(session, serviceName);
            while (stubs.hasNext()) {
                resumed = "failed";
                WorkflowStub stub = (WorkflowStub) stubs.next();
                if (stub != null) {
                    if (WorkflowFinder.getUnclaimedMessagesForStub(session, stub).hasNext()) {
                        resumeStub(session, stub);
                        resumed = "Resume message is enqueued";
                    }
                }
                workflow.put(stub,  resumed);
            }
        } finally {
            returnSession(session);
        }
        return workflow;
    }

    /**
     * Same as resumeAllParkedWorkflowStubs, but for suspended stubs.
     */
    public Map resumeAllSuspendedWorkflowStubs () throws WorkflowOperationsException {
        DatabaseSession session = takeSession();
        String resumed = "failed";
        HashMap workflow = new HashMap(50);
        try {
            Iterator stubs = WorkflowFinder.getSuspendedStubs(session, serviceName);
            while (stubs.hasNext()) {
                resumed = "failed";
                WorkflowStub stub = (WorkflowStub) stubs.next();
                if (stub != null) {
                    if (WorkflowFinder.getUnclaimedMessagesForStub(session, stub).hasNext()) {
                        resumeStub(session, stub);
                        resumed = "Resume message is enqueued";
                    }
                }
                workflow.put(stub, resumed);
            }
        } finally {
            returnSession(session);
        }
        return workflow;
    }

    public void suspendWorkflowStub(WorkflowStub workflowstub) throws Exception {
        UnitOfWork unitOfWork =  takeUnitOfWork();
        try {
            // Looked up again by primary key so the change is made on the copy this unit of work
            // registers and commits.
            WorkflowStub stub = WorkflowFinder.findWorkflow(unitOfWork, workflowstub.getPrimaryKey());
            if (stub!=null) {
                stub.setSuspended(true);
                stub.setParked(false);
            }
        } finally {
            commitUnitOfWork(unitOfWork);
        }
    }

}
