/*
 * Processes one workflow message against its stub inside the caller's unit of work and returns an
 * iterator over the messages it produces. processWorkflowMessage runs the first call for each
 * workflow class, profiling context and message description under a lock, then delegates to
 * processWorkflowMessageImpl. processWorkflowMessageImpl applies the message and maps exceptions
 * to retry or park results. It then creates stubs and process messages for forked and spawned
 * workflows, handles the stub's pending events, and lets the result add its own messages. Every
 * one of these steps appends to the same pendingMessages vector. The gate map is static and shared
 * by all nodes, and a synchronisation registered with AffinaTOPLinkSessionManager empties it on
 * invalidate.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.database.AffinaReferenceDataCacheSynchronisation;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.DBExceptionTranslator;
import com.evvalio.standardinfrastructure.utilities.ParkWorkflowException;
import com.evvalio.standardinfrastructure.utilities.RetryableException;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

public class WorkflowNode {
	private static final Logger log = Logger.getLogger(WorkflowNode.class);
	private UnitOfWork unitOfWork = null;
	private WorkflowMessage wm = null;
	private WorkflowStub stub = null;
	/**
	 * Outgoing messages collected by spawnWorkflow, processPendingEvent and processReturn; both
	 * return paths hand back an iterator over this same vector.
	 */
	private Vector pendingMessages = new Vector();

	WorkflowNode(UnitOfWork uow, WorkflowMessage workflowMessage, WorkflowStub stub) {
		if (log.isTraceEnabled()) {
			log.trace("New WorkflowNode, workflowMessage="+workflowMessage+", workflowMessage.OID="+workflowMessage.getMessageOID()+", workflowStub.OID="+stub.getPrimaryKey());
		}

		this.unitOfWork = uow;
		this.wm = workflowMessage;
		this.stub = stub;
	}

	/**
	 * The object returned by registerNewObject replaces the parameter so that the sequence number
	 * and OID land on the copy the unit of work tracks. assignSequenceNumber must run before
	 * getPrimaryKey, or the workflow would be given no stub OID.
	 */
	private void spawnWorkflow(WorkflowStub workflowStub) {
		workflowStub = (WorkflowStub) unitOfWork.registerNewObject(workflowStub);
		unitOfWork.assignSequenceNumber(workflowStub);

		workflowStub.getWorkflow().setWorkflowStubOID(workflowStub.getPrimaryKey());
		WorkflowMessage newMessage = WorkflowMessage.createProcess(workflowStub);
		pendingMessages.add(newMessage);
	}


	public class FirstCallGate {
		public boolean firstCallDone = false;
	}

	/**
	 * Guarded by its own monitor, both for lookup-or-create below and for clearing in invalidate.
	 */
	private static final HashMap<String, FirstCallGate > firstCallGates = new HashMap<String, FirstCallGate>();

	static {
		// Registered once per class load; invalidate drops every gate, so the next call for each
		// key is serialised again.
		AffinaReferenceDataCacheSynchronisation synch =
			new AffinaReferenceDataCacheSynchronisation () {

				@Override
				public void initialise() { /* no-op */ }

				@Override
				public void invalidate() { synchronized(firstCallGates) {
					firstCallGates.clear();
				}}
			};
		AffinaTOPLinkSessionManager.addSynchronisation(synch);
	}

	// The first call for each workflow class, profiling context and message description
	// is serialised; once it has completed, later calls for that key run unsynchronised.
	Iterator processWorkflowMessage(WorkflowMessage token) {
		// For example, a workflow of class a.B with context "x" and description "d" gives the key
		// "a.B::x<<d".
		String keyName = stub.getWorkflow().getClass().getName() + "::" + stub.getProfilingContext()+"<<"+wm.getDescription();
		FirstCallGate gate = null;
		synchronized (firstCallGates) {
			gate = firstCallGates.get(keyName);
			if (gate == null) {
				gate = new FirstCallGate();
				firstCallGates.put(keyName, gate);
			}
		}

		// The first caller holds the gate's lock for the whole run, so other callers with the same
		// key wait. The finally block sets the flag even if the call throws, so a failed first
		// call does not leave later calls serialised.
		synchronized (gate) {
			if (!gate.firstCallDone) try {
				return processWorkflowMessageImpl(token);
			} finally {
				gate.firstCallDone = true;
			}
		}

		// Reached only once firstCallDone is true, and runs with no lock held.
		return processWorkflowMessageImpl(token);
	}

	Iterator processWorkflowMessageImpl(WorkflowMessage token) {
		if (log.isTraceEnabled()) {
			log.trace("processWorkflowMessage() - enter");
		}

		// A suspended or parked stub only processes resume messages
		if (stub.isSuspended() || stub.isParked()) {
			if (wm.isResume()) {
				// Process the resume message as usual
			} else {
				// Do nothing. Don't claim the message and don't send post processing messages (or events)
				log.trace("Not claiming message; keeping in the database ready to be re-sent");
				if (log.isTraceEnabled()) {
					log.trace("processWorkflowMessage() - exit");
				}
				return pendingMessages.iterator();
			}
		}

		// Process the workflow message
		WorkflowReturn wr;
		// Exceptions become results rather than propagating. Retryable and concurrent-modification
		// failures retry, and park exceptions park. Any other exception whose text contains
		// "Unable to send message" parks; this check comes before classification. Otherwise the
		// exception retries if the database translator recognises it, and parks if not.
		try {
			wr = wm.applyToWorkflow(stub, true, token);
		} catch (RetryableException re) {
			wr = WorkflowReturn.createRetrying(0, "RetryableException caught", re);
		} catch (ParkWorkflowException pe) {
			wr = WorkflowReturn.createParked("ParkWorkflowException caught", pe);
		} catch (ConcurrentModificationException cme) {
			wr = WorkflowReturn.createRetrying(0, "RetryableException caught", cme);
		} catch (Exception ex) {
			System.err.println("Exception caught processing Workflow:");
			ex.printStackTrace(System.err);

			int classification = DBExceptionTranslator.classifyDBException(ex);

			if (ex.toString().indexOf("Unable to send message")>-1) {
				wr = WorkflowReturn.createParked("ParkWorkflowException caught", ex);
			} else if (classification != DBExceptionTranslator.UNKNOWN_EXCEPTION) {
				System.err.println("Workflow will be retried");
				wr = WorkflowReturn.createRetrying(0, "Retryable Exception caught "+ex.toString());
			} else {
				System.err.println("Workflow will be parked");
				wr = WorkflowReturn.createParked("ParkWorkflowException caught", ex);
			}
		}

		// The fork and spawn checks below read the stub after this result has been applied to it.
		wr.applyToStub(stub);

		// Each forked child gets its own stub, linked to this one, and a process message.
		if (stub.hasForked()) {
			Iterator children = stub.getForkedChildren();
			while (children.hasNext()) {
				DistributedWorkflow child = (DistributedWorkflow) children.next();
				// For example, a parent priority of 5 with a fork increment of 2 gives the child
				// priority 7.
				int priority =
						stub.getPriority()
								+ WorkflowPriorityStrategy.getInstance().getForkIncrement();
				WorkflowStub newStub =
					new WorkflowStub(child, stub, priority, stub.getNodeType());

				spawnWorkflow(newStub);

				stub.incrementForkedChildrenCount();
			}
		}

		// A spawned workflow is started as a top level workflow with no parent stub.
		if (stub.hasSpawned()) {
			Iterator spawns = stub.getSpawnedWorkflows();
			while (spawns.hasNext()) {
				DistributedWorkflow workflow = (DistributedWorkflow) spawns.next();
				int priority =
						stub.getPriority()
								+ WorkflowPriorityStrategy.getInstance().getSpawnIncrement();
				// Carries the parent's correlation ID, although no parent stub is passed.
				WorkflowStub newStub =
					new WorkflowStub(workflow, priority, stub.getNodeType(), stub.getCorrelationID());

				spawnWorkflow(newStub);
			}
		}


		// Each event is handled with this message's text as the requester named when a target stub
		// is locked.
		Iterator eventMessages = stub.getPendingEventMessages();
		while (eventMessages.hasNext()) {
			WorkflowMessage pendingEvent = (WorkflowMessage) eventMessages.next();
			processPendingEvent(pendingEvent, wm.toString());
		}

		if (log.isTraceEnabled()) {
			log.trace("processReturn: wr = "+wr.toString()+", workflowMessage="+wm+", workflowStub.OID: "+stub.getPrimaryKey());
		}
		// processReturn receives pendingMessages and may append to it, after the fork, spawn and
		// event messages already queued.
		wr.processReturn(unitOfWork, wm, stub, pendingMessages);

		if (WorkflowServices.isTracingOn()) {
			WorkflowEngineBean.log("Result of workflow message: "+wr.getDescription());
		}

		if (log.isTraceEnabled()) {
			log.trace("processWorkflowMessage() - exit");
		} // end of if trace

		return pendingMessages.iterator();
	}

	// Inline events are applied to their target workflow straight away and the resulting
	// messages are queued; other events are queued as they are.
	private void processPendingEvent(WorkflowMessage wm, String requester) {
		// The parameter wm shadows the field of the same name. The target is read through a unit
		// of work from WorkflowServices, locked if its stub requires it, and then processed with a
		// null token. Its messages are collected in a separate vector and appended afterwards.
		if (wm.isInlineEvent()) {
			UnitOfWork uow = WorkflowServices.getUnitOfWork();
			WorkflowStub target = WorkflowFinder.findWorkflow(uow, wm.getTargetWorkflowOID());
			if (target.shouldLockStub()) {
				target = WorkflowEngineBean.lockStub(uow, target, requester);
			}

			WorkflowReturn wr = wm.applyToWorkflow(target, false, null);

			Vector targetMessages = new Vector();
			wr.applyToStub(target);
			wr.processReturn(unitOfWork, wm, target, targetMessages);

			pendingMessages.addAll(targetMessages);
		} else if (wm.isEvent()) {
			pendingMessages.add(wm);
		}
	}
}
