package com.evvalio.standardinfrastructure.workflow;

import com.evvalio.standardinfrastructure.database.DBExceptionTranslator;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.OptimisticLockException;
import org.eclipse.persistence.sessions.UnitOfWork;

//	This class is used to dispatch workflows and process events.
//	Multiple instances of this class are used to process events and
//	workflows concurrently.
//
class WorkflowDispatcher extends Thread 
{
	private WorkflowRequestProxy	_workflow	= null;
	private boolean						_fContinue	= true;
	private	WorkflowDispatcherManager	_mgr		= null;
	
	//
	// Constructor.
	WorkflowDispatcher(WorkflowDispatcherManager mgr)
	{
		_mgr = mgr;
	}
	
	//	Set the workflow to be processed.
	//
	void setWorkflow(WorkflowProxy request)
	{

		_workflow = (WorkflowRequestProxy)request;
	}
	
	/**
	 * run() holds this dispatcher's monitor for its whole life, so the manager's synchronized
	 * notify() can only get in while this thread is inside wait().
	 */
	public synchronized void run()
	{
		// The loop body runs only while a workflow is set; after each request the thread parks in
		// wait() on itself until the manager sets a new workflow and calls notify(), or until
		// shutdown wakes it with no workflow so the loop ends.
		while (_fContinue && _workflow != null)
		{
			// Process the workflow (state change).
			try
			{
				processRequest();
			}
			catch(Throwable e) { e.printStackTrace(); }

			//Request is complete so null out.
			_workflow = null;
			
			// Notify the manager that we've completed.
			// This also returns us to the pool and we need
			// to do a wait().
			if (_mgr.workflowCompleted(this))
			{
				// We were returned to the pool, do a wait()
				try { wait(); }
				catch(InterruptedException ie) {}
			}
			else
				_fContinue = false;
		}
		
		//Notify manager that we're exiting.
		_mgr.dispatcherExiting(this);
	}
	
	/**
	 * Runs one state change in its own workflow transaction. Afterwards, success or a resource
	 * failure counts as a completed transition and anything else as a failed one.
	 */
	private void processRequest()
	{
		boolean fCommit	= false;
		boolean fSuccess	= false;
		boolean	fHaveAResourceFailure = false;
		boolean	fDoublyEnqueued	= false;
		boolean	fDoubleEnqueueEventDelivery	= false;
		
		try {
		try {

			// If there's a finder, first find workflow instance.
			if (WorkflowUtilities.traceOn)
				WorkflowUtilities.trace("WorkflowDispatcher.run() about to process new workflow.");
			WorkflowTransaction.begin();

			if (_workflow._finder != null)
			{
				//
				// Try to lock the workflow
				WorkflowEngine.instance().lockWorkflow(_workflow._class, _workflow._primaryKey);
				//
				// A failure while an EventDeliveryWorkflowFinder looks up
				// the instance is treated as a resource failure rather
				// than passed on to processException().
				//
				if (_workflow._finder instanceof EventDeliveryWorkflowFinder) {
					// The flag is set only for the duration of findInstance(), so only a failure
					// in the finder itself is turned into a resource failure.
					fDoubleEnqueueEventDelivery = true;
				}
				_workflow._request = _workflow._finder.findInstance(_workflow._primaryKey.toString());
				fDoubleEnqueueEventDelivery = false;
			} 

			// See if the workflow has subtransactions.
			try {
				WorkflowTransaction.registerWorkflowWithUow(_workflow._request, WorkflowTransaction.getUnitOfWork());
				if(_workflow._request instanceof WorkflowWithSubTxns && ((WorkflowWithSubTxns)_workflow._request).subTxnsInNextStateChange())
				{
					UnitOfWork uow = null;
					WorkflowWithSubTxns priorWorkflow = null;
					WorkflowWithSubTxns subWorkflow = (WorkflowWithSubTxns)_workflow._request;
					// Each sub-transaction is committed on its own. The workflow is then
					// re-registered in the new unit of work and locked again, and the retry count
					// is reset because the committed work is kept.
					while (subWorkflow.processSubTxn(priorWorkflow)) {
						priorWorkflow = subWorkflow;
						uow = WorkflowTransaction.commitAndReturnNewUnitOfWork();
						_workflow._noRetries = 0;

						WorkflowTransaction.unregisterWorkflow(_workflow._request);
						_workflow._request = subWorkflow = (WorkflowWithSubTxns)uow.registerExistingObject(subWorkflow);
						WorkflowEngine.instance().lockWorkflow(_workflow._class, _workflow._primaryKey);
						WorkflowTransaction.registerWorkflowWithUow(_workflow._request, uow);
					}
				}
				else if (_workflow.isComplete() || _workflow.awaitingEvent())
				{
					// The workflow is already complete or waiting for another
					// event, so this request was doubly enqueued. Mark it so
					// that the transaction (including any work done by the
					// finder) is rolled back below instead of committed.
					//
					fDoublyEnqueued = true;
				}
				else
					_workflow.moveToNextState();
			} finally {				
				// Unregister from the workflow engine.
				WorkflowTransaction.unregisterWorkflow(_workflow._request);
			}
				
			// A doubly enqueued request must not notify the parent again, because its work is
			// rolled back.
			if (_workflow.isComplete() && !fDoublyEnqueued)
				processComplete();
				
			// This is set before commit, so a failing commit is not followed by a second rollback
			// in the finally block.
			fCommit = true;
			if (!fDoublyEnqueued) {
				WorkflowTransaction.commit();
			} else {
				//
				// Undo the work done in this transaction.
				//
				WorkflowTransaction.rollback();
			}
			fSuccess = true;
			if (WorkflowUtilities.traceOn)
				WorkflowUtilities.trace("WorkflowDispatcher.run() workflow processed successfully.");
			
		}
		catch (Throwable e) {
			// processException() logs the failure and updates the retry count, but a finder
			// failure during event delivery skips both.
			if (!fDoubleEnqueueEventDelivery)
				fHaveAResourceFailure = processException(e);
			else
				fHaveAResourceFailure = true;
		}
		} // try {
		finally {
			//Re-evaluate the workflow
			
			// No exception trapped. Transition complete.
			if (fSuccess)
			{	
				// After a success the next failure starts counting retries again from zero.
				_workflow._noRetries = 0;
				_workflow.stateTransitionComplete();
			}
			else
			{
				// If we didn't get as far as committing, inform transaction.
				if (!fCommit)
					WorkflowTransaction.rollback();
			
				// We have a resource failure, update as though successful
				if (fHaveAResourceFailure)
					_workflow.stateTransitionComplete();
				else
					_workflow.stateTransitionFailed();
			}
		}
	
	}
	
	/**
	 * Delivers the completion event (code 2) to the parent under a lock and in the current unit of
	 * work. If the parent is left neither waiting nor complete, it is queued to run again.
	 * WorkflowExceptions are swallowed, so the child still commits.
	 */
	private void processComplete()
	{
		try {
			Workflow parentWorkflow = null;
			if ((parentWorkflow = _workflow.getParentWorkflow()) != null)
			{
				// Re-get the UOW as a subtransaction may have occurred
				UnitOfWork unitOfWork = WorkflowTransaction.getUnitOfWork();

				// Lock the parent.
				WorkflowEngine.instance().lockWorkflow(
									parentWorkflow.getClass().getName(), 
									parentWorkflow.getPrimaryKey());
			
				// Refresh the parent.
				parentWorkflow = (Workflow)unitOfWork.refreshObject(parentWorkflow);
				_workflow.setParentWorkflow(parentWorkflow);

				// Make the parent receive completion message.
				parentWorkflow.processEvent(2, _workflow._request);

				//If the parent isn't waiting for event and isn't complete...
				if(!parentWorkflow.awaitingEvent() && !parentWorkflow.isComplete())
				{
					// We need to throw this out for background processing.
					WorkflowEngine.instance().processWorkflow(parentWorkflow);
				}
			}
		}
		catch (WorkflowException we)
		{
			// Ignore at this point.
		}
	}
	
	/**
	 * Returns true only for WorkflowResourceException. Every database category returns false, so
	 * those failures are reported as failed transitions.
	 */
	private boolean processException(Throwable e)
	{
		if (e instanceof WorkflowResourceException) 
		{
			WorkflowUtilities.event("Workflow Resource exception trapped by workflow dispatcher for workflow : " + _workflow._class + " Exception : " + e.getMessage());
			return true;
		}

		switch (DBExceptionTranslator.classifyDBException(e)) {
		
			case DBExceptionTranslator.WORKFLOW_RESOURCE_EXCEPTION:
				WorkflowUtilities.event("Workflow resource unavailable exception trapped by workflow dispatcher for workflow: " + _workflow._class + " Exception: " + e.getMessage() + "  Retrying...");
				break;
				
			case DBExceptionTranslator.CONSTRAINT_VIOLATION_EXCEPTION:
			case DBExceptionTranslator.MI_CONSTRAINT_VIOLATION_EXCEPTION:
				DatabaseException dbe = (DatabaseException)e;
				// The accessor and query are cleared from the exception before it is kept or
				// logged further.
				dbe.setAccessor(null);
				dbe.setQuery(null);
				
				_workflow._noRetries++;	
				// The check is for equality, so the alarm fires once, on the retry that reaches
				// the maximum, and later failures only log the normal event.
				if (_workflow._noRetries == WorkflowEngine._maxRetryCount) {
					try { WorkflowUtilities.alarm("Constraint violation exception trapped by workflow dispatcher for workflow: " + _workflow._class + " Key: " + _workflow._primaryKey + "  Maximum retry count reached.", e); } catch (Throwable te) {}
					WorkflowUtilities.error("Constraint violation exception trapped by workflow dispatcher for workflow: " + _workflow._class + " Key: " + _workflow._primaryKey + "  Maximum retry count reached.", e); 
				} else
					WorkflowUtilities.event("Constraint violation exception trapped by workflow dispatcher for workflow: " + _workflow._class + " Key: " + _workflow._primaryKey + " Constraint: " + e.getMessage() + "  Retrying..."); 
				break;
			
			// Optimistic lock conflicts are logged and retried without increasing the retry count.
			case DBExceptionTranslator.OPTIMISTIC_LOCKING_EXCEPTION:
				WorkflowUtilities.event("Optimistic locking exception trapped by workflow dispatcher for workflow: " + _workflow._class + " Exception: " + e.getMessage() + "  Retrying...");
				OptimisticLockException ole = (OptimisticLockException)e;
				ole.setQuery(null);
				break;
				
			default:
				_workflow._noRetries++;	
				if (_workflow._noRetries == WorkflowEngine._maxRetryCount) {
					try { WorkflowUtilities.alarm("Exception trapped by workflow dispatcher for workflow: " + _workflow._class + " Key: " + _workflow._primaryKey + "  Maximum retry count reached.", e); } catch (Throwable te) {}
					WorkflowUtilities.error("Exception trapped by workflow dispatcher for workflow: " + _workflow._class + " Key: " + _workflow._primaryKey + "  Maximum retry count reached.", e); 
				} else {
					try { WorkflowUtilities.event("Exception trapped by workflow dispatcher for workflow: " + _workflow._class + " Key: " + _workflow._primaryKey + "  Retrying..." + e.getMessage()); } catch (Throwable te) {}
					WorkflowUtilities.error("Exception trapped by workflow dispatcher for workflow: " + _workflow._class + " Key: " + _workflow._primaryKey + "  Retrying...", e); 
				}
		}
		return false;
	}

}
