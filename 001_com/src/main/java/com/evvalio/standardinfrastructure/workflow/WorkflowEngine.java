package com.evvalio.standardinfrastructure.workflow;

import com.evvalio.standardinfrastructure.serverlifecycle.LifeCycleListener;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.utilities.Priority;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;

/*
Setting the system property workflow.scheduling.oldestfirst ( using an -D on the
command line ) keeps the time of a workflow's first enqueue as its time priority,
instead of restamping it on every enqueue.
*/
public class WorkflowEngine implements Runnable, LifeCycleListener, ResourceAvailabilityListener {

	private static final String RETRY_COUNT_PROPERTY_NAME = "workflow.engine.retry.count";
    private static final String OLDEST_FIRST_SCHEDULING_ALGORITHM = "workflow.scheduling.oldestfirst";
	public static final String EXPIRE_WORKFLOW_DISPATCH_PERIOD_PROPERTY_NAME = "workflow.engine.expireperiod";
	private static final int DEFAULT_FAILED_WORKFLOW_RETRY_COUNT = 3;
	private static Object MUTEX_LOCK = new Object();
	private static WorkflowEngine SINGLETON_ENGINE = null;
	private static final int DEFAULT_ENGINE_ID = -1;
	private int engineid = DEFAULT_ENGINE_ID;
		private static WorkflowLockMap lockMap = new WorkflowLockMap();
		
//-> Sets a lock for the specified workflow object. A null primary key is ignored.
public void lockWorkflow(String workflowClassName, String workflowPrimaryKey) {
	if (workflowPrimaryKey != null)
			lockMap.lockWorkflow(workflowClassName,workflowPrimaryKey);
}
//-> Sets a lock for the specified workflow object. A null primary key is ignored.
public void lockWorkflow(String workflowClassName, BigDecimal workflowPrimaryKey) {
	if (workflowPrimaryKey != null)
			lockMap.lockWorkflow(workflowClassName,workflowPrimaryKey.toString());
}
//-> Releases the workflow locks.
public void releaseWorkflows() {
	lockMap.releaseWorkflows();
}
// Tracks persistent workflows currently on a queue so that they are not enqueued twice.
class WorkflowSet {
	
	private Set <String> workflowSet = new HashSet<String>();
	
	/**
	 * Having no primary key is what makes a workflow transient. Transient workflows are never
	 * recorded in the set.
	 */
	private boolean isWorkflowTransient(WorkflowProxy workflow) {
		return (workflow._primaryKey == null);
	}
	private String makeKey(WorkflowProxy workflow) {
		// For example, "Order[42]", or "Order[transient]" when there is no key.
		return workflow._class+"["+(isWorkflowTransient(workflow)?"transient":workflow._primaryKey.toString())+"]";
	}
	synchronized boolean isWorkflowOnQueue(WorkflowProxy workflow) {
		if (isWorkflowTransient(workflow))
			return false;
		return workflowSet.contains(makeKey(workflow));
	}	
	synchronized void addWorkflowToQueue(WorkflowProxy workflow) {
		String key = makeKey(workflow);
		if (!isWorkflowTransient(workflow)) {
			if (workflowSet.contains(key)) {
				Message.trace("Workflow object: "+key+" ignoring multiple enqueue.");
			} else {
				workflowSet.add(key);
			}	
		}	
	}	
	synchronized void removeWorkflowFromQueue(WorkflowProxy workflow) {
		String key = makeKey(workflow);
		if (!isWorkflowTransient(workflow)) {
			if (!workflowSet.contains(key)) {
				Message.trace("Workflow object: "+key+" not on queue.");
			} else {
				workflowSet.remove(key);
			}	
		}	
	}	
} // End nested class
private WorkflowSet workflowSet = new WorkflowSet();
	public static WorkflowEngine instance() {
		// Double-checked creation of the single engine under MUTEX_LOCK.
		if (SINGLETON_ENGINE == null)
			synchronized(MUTEX_LOCK) {
				if (SINGLETON_ENGINE == null)
					SINGLETON_ENGINE = new WorkflowEngine();
			} // End synchronizing
		return SINGLETON_ENGINE;
	}
	private Object _stopLock = new Object();
	private boolean _oldestFirst = false;
	private Hashtable _finders =  new Hashtable(16);
	private Hashtable _timeOutFinders = new Hashtable(16); 
	private HashMap _resources = new HashMap(16);
	class ResourceHolder {
		WorkflowLimitedResource _resource = null;
		Object _object = null;
	} // End nested class
	private LinkedList _failedWorkflows = new LinkedList();
	class FailedWorkflow {
		long _failTime = 0;
		WorkflowProxy _workflow = null;
	} // End nested class
	private Object _queueLock = new Object();
	private Hashtable _queues = new Hashtable(16);
	class WorkflowQueueKey {
		int _hash = 0;
		String[] _names = null;
		WorkflowQueueKey(String[] names) {
			_names = names;
			// Sorts the caller's array in place, case-insensitively, so the same resources named
			// in any order map to one queue. For example, {"b","A"} becomes {"A","b"}. Equality
			// below is still case-sensitive, so "A" and "a" give two different keys.
			Arrays.sort(_names,String.CASE_INSENSITIVE_ORDER);
		} // End constructor
		public boolean equals(Object obj) {
			if (obj instanceof WorkflowQueueKey) {
				WorkflowQueueKey compare = (WorkflowQueueKey)obj;
				if (_names.length == compare._names.length) {
					for (int i=0;i<_names.length;i++) {
						if (!_names[i].equals(compare._names[i]))
							return false;
					} // End for each name
					return true;
				} // End found composites same length
			} // End found instance of correct type
			return false;
		} // End equals method
		public int hashCode() {
			// Zero means the hash has not been computed yet. The hash is cached because the names
			// must not change once the key is in _queues.
			if (_hash == 0)
				_hash = toString().hashCode();
			return _hash;
		} // End hash code method
		/**
		 * Joins the sorted names with ':'. For example, {"A","b"} gives "A:b". Both hashCode and
		 * the shutdown statistics use this text.
		 */
		public String toString() {
			StringBuffer buff = new StringBuffer();
			for (int i=0;i<_names.length;i++) {
				buff.append(_names[i]);
				if (i < (_names.length - 1))
					buff.append(':');
			} // End for each name
			return buff.toString();
		} // End to string method
	} // End nested class
	private boolean _fShutdown = true;
	private boolean _fStopped = false;
	public static int _maxRetryCount = DEFAULT_FAILED_WORKFLOW_RETRY_COUNT;
	private WorkflowDispatcherManager _poolMgr = null;
	private WorkflowEventExpiryDispatcher _expiryThread = null;
	private FailedWorkflowMonitor _failedThread = null;
private WorkflowEngine() {
	super();
	String retryString = null;
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine constructor entered.");
	if ((retryString = System.getProperty(RETRY_COUNT_PROPERTY_NAME)) != null) {
		try {
			// _maxRetryCount is static, so this value applies to every engine. An unparsable value
			// keeps the default and is logged.
			_maxRetryCount = Integer.parseInt(retryString);
		} catch(NumberFormatException e) {
			Message.error("Invalid property: "+RETRY_COUNT_PROPERTY_NAME+" Value: "+retryString);
		} // End catch number format exception
	} // End found property
        if (System.getProperty(OLDEST_FIRST_SCHEDULING_ALGORITHM) != null)
            _oldestFirst = true;
	_poolMgr = WorkflowDispatcherManager.instance();
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine constructor exited.");
} // End no parameter constructor
/**
 * Change the maximum size of the dispatcher thread pool.
 */
public void setMaxPoolSize(int maxSize) {
	_poolMgr.setMaxPoolSize(maxSize);
}
/**
 * Set the engine id to be used by the engine.
 */
public void setEngineId(int id) {
	// The first assignment is logged as an event. Any later change is raised as an alarm.
	if (engineid == DEFAULT_ENGINE_ID)
			Message.event("WorkflowEngine : Setting Engine Id to '" + id + "'");
	else
			Message.alarm("WorkflowEngine : Resetting Engine Id from '" + engineid + "' to '" + id + "'");
	engineid = id;
}
/**
 * Accessor for the engine ID
 */
public int getEngineId() {
	return engineid; 
}
/**
 * Register an instance of a workflow object finder.
 */
public void registerFinder(String className, WorkflowFinder finder) {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.registerFinder() method entered. Class name: "+className);
	_finders.put(className,finder);
	if (finder instanceof WorkflowEventTimedOutFinder)
			_timeOutFinders.put(className,finder);
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.registerFinder() method exited.");
} // End registerFinder method
/**
 * Unregister an instance of a workflow object finder.
 */
public void unregisterFinder(String className) {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.unregisterFinder() method entered. Class name: "+className);
	_finders.remove(className);
	_timeOutFinders.remove(className);
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.unregisterFinder() method exited.");
} // End unregisterFinder method
/**
 * Register a resource and associate an external object with that resource.
 */
public void registerResource(WorkflowResource resource, Object object) throws WorkflowException {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.registerResource() method entered. Name: "+resource.getName()+", max: "+resource.getMaxConcurrent());
	String name = null;
	WorkflowLimitedResource res = null;
	ResourceHolder hldr = null;
	synchronized(_resources) {
		name = resource.getName();
		if ((hldr = (ResourceHolder)_resources.get(name)) == null) {
			hldr = new ResourceHolder();
			hldr._object = object;
			hldr._resource = new WorkflowLimitedResource(resource);
			_resources.put(name,hldr);
			resource.addResourceAvailabilityListener(this);
		} else {
			// Re-registering keeps the same WorkflowLimitedResource, which existing composite
			// queues already hold. The dispatcher is woken because the new limit may allow waiting
			// work to run.
			hldr._resource.setResource(resource);
			hldr._object = object;
			resource.addResourceAvailabilityListener(this);
			synchronized(_queueLock) {
				_queueLock.notify();
			} // End synchronized on queue lock
		} // End updated resource
	} // End synchronized on resources
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.registerResource() method exited.");
} // End method registerResource
/**
 * Unregister a resource and remove the associated object from the internal
 * management structure.
 */
public void unregisterResource(WorkflowResource resource) throws WorkflowException {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.unregisterResource() method entered. Name: "+resource.getName()+", max: "+resource.getMaxConcurrent());
	String name = null;
	WorkflowLimitedResource res = null;
	ResourceHolder hldr = null;
	name = resource.getName();
	synchronized(_resources) {
		if ((hldr = (ResourceHolder)_resources.get(name)) == null) {
			throw new WorkflowException("Specified resource is not registered.");
		} else {
			// The holder stays in the map because composite queues still refer to its resource.
			// Only the resource and the external object are cleared.
			hldr._resource.unsetResource();
			hldr._object = null;
		} // End re-used, updated resource
	} // End synchronized on resources
	resource.removeResourceAvailabilityListener(this);
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.unregisterResource() method exited.");
} // End method unregisterResource
/**
 * Get the external object associated with a given resource name.
 */
public Object getNamedResource(String name) {

	Object resourceObject = null;
	ResourceHolder holder = null;
	synchronized(_resources) {
		holder = (ResourceHolder)_resources.get(name);
	} // End synchronized on resources
	if (holder != null)
		resourceObject = holder._object;
	return resourceObject;
} // End method getNamedResource
/**
 * Add a workflow object to the processing queue.
 */
public void processWorkflow(Workflow workflow) throws WorkflowException {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.processWorkflow() method entered.");
	WorkflowFinder finder = null;
	if (_fShutdown)
		throw new WorkflowException("The worflow engine is shutdown.");
	if (workflow instanceof WorkflowRequestProxy) {
		WorkflowRequestProxy proxy = (WorkflowRequestProxy)workflow;
		if (!proxy._complete && !proxy._awaitingEvent)
			enqueue((WorkflowRequestProxy)workflow);
		else if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("Workflow is completed or waiting ( no processing carried out! ): "+workflow.getPrimaryKey());
	} else {
		// A persistent workflow has to have a registered finder. A transient workflow is wrapped
		// with a null finder.
		if (workflow.getPrimaryKey() != null) {
			finder = (WorkflowFinder)_finders.get(workflow.getClass().getName());
			if (finder == null)
				throw new WorkflowException("There is no WorkflowFinder registered for this persistent workflow type: "+workflow.getClass().getName());
		} // End persistent type workflow
		if (workflow.isComplete()) {
			if (WorkflowUtilities.traceOn)
				WorkflowUtilities.trace("Workflow is completed ( no processing carried out! ): "+workflow.getPrimaryKey());
		} else if (!workflow.awaitingEvent()) {
			enqueue(new WorkflowRequestProxy(workflow,finder,this));
		} // End not yet completed
	} // End found transient
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.queueWorkflow() method exited.");
} // End processWorkflow method
/**
 * Deliver one of the possible event types to a specific workflow, or workflows.
 */
public void deliverEvent(String className, String key, int eventId) throws WorkflowException {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.deliverEvent() method entered.");
	boolean fSuccess = false;
	WorkflowFinder finder = null;
	if (_fShutdown)
		throw new WorkflowException("The worflow engine is shutdown.");
	finder = (WorkflowFinder)_finders.get(className);
	if (finder == null)
		throw new WorkflowException("No finder registered for workflow type: "+className);
	try {
		WorkflowTransaction.begin();
		EventDeliveryWorkflow eventWorkflow = new EventDeliveryWorkflow(this,finder,className,key,eventId);
		WorkflowTransaction.newObject(eventWorkflow);
		// fSuccess is set before commit, so a commit that fails is not rolled back. An exception
		// from processWorkflow after the commit does not undo the stored event workflow either.
		fSuccess = true;
		WorkflowTransaction.commit();
		processWorkflow(eventWorkflow);
	} finally {
		if (!fSuccess)
			WorkflowTransaction.rollback();
	} // End finally block
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.deliverEvent() method exited.");
} // End deliverEvent method
/**
 * Enqueue a workflow onto the processing queue.
 */
private void enqueue(WorkflowProxy workflow) {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.enqueue() method entered.");
		// A persistent workflow already waiting on a queue is not queued a second time. A
		// transient one, with no primary key, is never treated as already queued.
		synchronized(workflowSet) {
			if (workflowSet.isWorkflowOnQueue(workflow)) {
				return;
			}
			workflowSet.addWorkflowToQueue(workflow);
		}
	ResourceHolder hldr = null;
	WorkflowQueueKey queueKey = null;
	WorkflowCompositeResource queue = null;
	// The WorkflowQueueKey constructor sorts this array in place, so workflow._resources is left
	// in sorted order.
	String[] names = workflow._resources;
	queueKey = new WorkflowQueueKey(names);
	// Double-checked creation: the first lookup has no lock, and the second lookup inside
	// _queueLock makes sure only one composite queue is ever made per key.
	if ((queue = (WorkflowCompositeResource)_queues.get(queueKey)) == null) {
		synchronized(_queueLock) {
			if ((queue = (WorkflowCompositeResource)_queues.get(queueKey)) == null) {
				if (WorkflowUtilities.traceOn)
					WorkflowUtilities.trace("WorkflowEngine.enqueue() creating new composite queue: "+queueKey);
				WorkflowLimitedResource[] resources = new WorkflowLimitedResource[names.length];
				synchronized(_resources) {
					for (int i=0;i<resources.length;i++) {
						hldr = (ResourceHolder)_resources.get(names[i]);
						// A name that has not been registered gets a placeholder holder with no
						// external object. A later registerResource call then updates this same
						// holder instead of adding a new one.
						if (hldr == null) {
							hldr = new ResourceHolder();
							hldr._object = null;
							hldr._resource = new WorkflowLimitedResource(names[i]);
							_resources.put(names[i],hldr);
						} // End holder not found
						resources[i] = hldr._resource;
					}
				}
				queue = new WorkflowCompositeResource(resources);
				_queues.put(queueKey,queue);
			} // End created queue was not created for us
		} // End synchronized on queue lock
	} // End queue not found
	// In oldest first mode only stamp a workflow that has not been timestamped before
        if (_oldestFirst) {
            // -1L marks a workflow that has never been stamped. In oldest-first mode the first
            // stamp is kept across re-enqueues and retries.
            if (workflow._timePriority == -1L)
                workflow._timePriority = System.currentTimeMillis();
        } else
            workflow._timePriority = System.currentTimeMillis();
	if (workflow instanceof WorkflowRequestProxy) {
		WorkflowRequestProxy proxy = (WorkflowRequestProxy)workflow;
		// A proxy with a finder drops its request object while it is queued. Only a proxy without
		// a finder keeps its request between dispatches.
		if (proxy._finder != null)
			proxy._request = null;
	}
	queue.enqueue(workflow);
		// The workflow went into the set before it was put on the queue. The stateTransition callbacks
		// take it out again before any re-enqueue.
	synchronized(_queueLock) {
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowEngine.enqueue() notifying run method.");
		// Wakes run() if it is waiting for work, so the new entry gets a dispatch.
		_queueLock.notify();
	} // End synchronized on queue lock
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.enqueue() method exited.");
} // End method enqueue
/**
 * The processing method. Waits on the processing monitors and dispatches the
 * highest priority queued task to the thread pooling manager.
 */
public void run() {

	Priority nextPriority = null;
	Priority highestPriority = null;
	WorkflowProxy task = null;
	WorkflowCompositeResource nextQueue = null;
	WorkflowCompositeResource highestQueue = null;
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.run() method entered.");
	// Each pass scans every queue under _queueLock, dispatches at most one task, and waits when
	// all queues are empty.
	while (!_fShutdown) {
		if (_fStopped) {
			synchronized(_stopLock) {
				if (WorkflowUtilities.traceOn)
					WorkflowUtilities.trace("WorkflowEngine.run() method waiting on stop lock.");
				try {
					if (_fStopped)
						_stopLock.wait();
				} catch(InterruptedException e) {
				}
			}
		} // End stopped
		if (!_fShutdown) {
			synchronized(_queueLock) {
				// Find the queued message with the highest priority
				Iterator iter = _queues.values().iterator();
				while (iter.hasNext()) {
					nextQueue = (WorkflowCompositeResource)iter.next();
					if ((nextPriority = nextQueue.getHighestPriority()) != null) {
						if (highestPriority == null) {
							highestQueue = nextQueue;
							highestPriority = nextPriority;
						} else if (nextPriority.moreImportantThan(highestPriority)) {
							highestQueue = nextQueue;
							highestPriority = nextPriority;
						} // End have found a higher priority message
					} // End found next queue was not empty
				} // End for all queues
			if (highestPriority == null) {
					try {
						if (WorkflowUtilities.traceOn)
							WorkflowUtilities.trace("WorkflowEngine.run() method waiting for work.");
						_queueLock.wait();
						if (WorkflowUtilities.traceOn)
							WorkflowUtilities.trace("WorkflowEngine.run() method woken up...");
					} catch(InterruptedException e) {
					}
			}
			} // End synchronized on queue lock
			if (highestPriority != null) {
				try {
					task = highestQueue.returnHighestPriorityTask();
					_poolMgr.dispatchWorkflow(task);
				} catch(WorkflowException e) {
					Message.error("Attempt to dispatch workflow failed.",e);
				}
				// Cleared so that the next pass starts its search from nothing. Otherwise a null
				// highestPriority is also what sends the loop to wait.
				highestQueue = null;
				highestPriority = null;
				task = null;
			} // End found highest queue
		} // End not shutdown
	} // End while not shutdown
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.run() method exited.");
} // End run method
/**
 * This method is called when a workflow has completed a state transition.
 * A workflow that is neither complete nor awaiting an event is put back on
 * the processing queue.
 */
void stateTransitionComplete(WorkflowRequestProxy workflow) {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.stateTransitionComplete() method entered.");
        // Taken out of the set first, so that the enqueue below is not skipped as a duplicate.
        workflowSet.removeWorkflowFromQueue(workflow);    
	if (workflow.isComplete()) {
		if (WorkflowUtilities.traceOn) {
			if (workflow.getPrimaryKey() != null)
				WorkflowUtilities.trace("=============>Persistent Workflow completed: "+workflow._request.getClass().getName()+" key: "+workflow.getPrimaryKey());
			else
				WorkflowUtilities.trace("=============>Transient Workflow completed: "+workflow._request.getClass().getName());
		} // End tracing workflow completion
		synchronized(_queueLock) {
			_queueLock.notify();
		} // End synchronized on queue lock
	} else if (!workflow.awaitingEvent()) {
		try {
			// Required resources are read again, so the next state may run on a different
			// composite queue.
			workflow._resources = workflow.getRequiredResources();
			if (workflow._finder == null)
				enqueue(workflow);
			else {
				workflow._request = null;
				enqueue(workflow);
			}
		} catch(Throwable e) {
			Message.error("Attempt to enqueue workflow failed.",e);
		}
	} else {
		// A workflow waiting for an event keeps no request object. It comes back through
		// processWorkflow or deliverEvent.
		workflow._request = null;
		synchronized(_queueLock) {
			_queueLock.notify();
		} // End synchronized on queue lock
	} // End not awaiting some event
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.stateTransitionComplete() method exited.");
} // End method stateTransitionComplete
	void stateTransitionFailed(WorkflowRequestProxy workflow) {
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowEngine.stateTransitionFailed() method entered.");
                // Removed from the set before the retry decision, so the FailedWorkflowMonitor can
                // enqueue it again later.
                workflowSet.removeWorkflowFromQueue(workflow);		
		// Each failed workflow is retried while _noRetries is below _maxRetryCount, which is 3 by
		// default. After that, only a WorkflowForceFailureFinder is told.
		if (workflow._noRetries < _maxRetryCount) {
			FailedWorkflow failed = new FailedWorkflow();
			if (workflow._finder == null)
				failed._workflow = workflow;
			else {
				workflow._request = null;
				failed._workflow = workflow;
			}
			// Entries are added at the tail with the current time, so the list stays ordered by
			// fail time. The monitor depends on this order when it stops at the first entry that
			// is not due.
			failed._failTime = System.currentTimeMillis();
			synchronized(_failedWorkflows) {
				_failedWorkflows.addLast(failed);
			} // End synchronized on failed workflows
		} else {
			if (workflow._finder != null && workflow._finder instanceof WorkflowForceFailureFinder) {
				try {
					((WorkflowForceFailureFinder)workflow._finder).forcedFailure(workflow);
				} catch(WorkflowException e) {
					WorkflowUtilities.error("Attempt to force fail workflow failed. Workflow class: "+workflow._request.getClass().getName()+" Primary Key: "+workflow._primaryKey,e);
				}
			}
		}
		// A failure may have freed resources, so the dispatcher is woken to look again.
		synchronized(_queueLock) {
			_queueLock.notify();
		} // End synchronized on queue lock
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowEngine.stateTransitionFailed() method exited.");
	} // End method stateTransitionFailed
public void availabilityChanged(boolean newState) {

	if (newState) {
		synchronized(_queueLock) {
			_queueLock.notify();
		} // End synchronized on queue lock
	} // End now available notification
} // End method availabilityChanged
/**
 * Registers the finder for event delivery workflows before processing starts.
 */
public void prepareStart() {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.prepareStart() method entered.");
	registerFinder(EventDeliveryWorkflow.class.getName(),new EventDeliveryWorkflowFinder(_finders,this));
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.prepareStart() method exited.");
} // End method prepareStart
public void startProcessing() {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.startProcessing() method entered.");
	// _fShutdown starts out true, so the first call starts the dispatcher, the recovery workflow
	// and both monitor threads. A later call only resumes an engine that has been stopped.
	if (_fShutdown) {
		_fShutdown = false;
		_poolMgr.startProcessing();
		Thread thread = new Thread(this);
		thread.start();
		try {
			// A failure to queue the recovery workflow is ignored, and startup carries on.
			processWorkflow(new RecoveryWorkflow(_finders,this));
		} catch(WorkflowException e) {
		}
		_expiryThread = new WorkflowEventExpiryDispatcher(this);
		_expiryThread.start();
		_failedThread = new FailedWorkflowMonitor(this);
		_failedThread.start();
	} else if (_fStopped) {
		synchronized(_stopLock) {
			_fStopped = false;
			_stopLock.notifyAll();
		}
	} // End previously stopped
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.startProcessing() method exited.");
} // End method startProcessing
/**
 * Method to temporarily stop the process.  A future call to startProcessing
 * resumes normal operation.
 */
public void stopProcessing() {

	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.stopProcessing() method entered.");
	// The threads are woken so that each one sees _fStopped and parks on _stopLock.
	_fStopped = true;
	synchronized(_queueLock) {
		_queueLock.notify();
	} // End synchronized on queue lock
	if (_expiryThread != null) {
		synchronized(_expiryThread) {
			_expiryThread.notify();
		} // End synchronized on expiry thread
	}
	if (_failedThread != null) {
		synchronized(_failedThread) {
			_failedThread.notify();
		} // End synchronized on failed thread
	}
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.stopProcessing() method exited.");
} // End method stopProcessing
/**
 * Shuts the engine down, wakes the worker threads, logs the queue statistics
 * and clears the queues.
 */
public void prepareShutdown() {

	StringBuffer buff = null;
	WorkflowCompositeResource res = null;
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.prepareShutdown() method entered.");
	_fShutdown = true;
	// Threads parked on _stopLock are released all at once. When they wake they see _fShutdown and
	// leave their loops.
	if (_fStopped) {
		synchronized(_stopLock) {
			_fStopped = false;
			_stopLock.notifyAll();
		}
	} else {
		synchronized(_queueLock) {
			_queueLock.notify();
		} // End synchronized on queue lock
		if (_expiryThread != null) {
			synchronized(_expiryThread) {
				_expiryThread.notify();
			} // End synchronized on expiry object
		}
		if (_failedThread != null) {
			synchronized(_failedThread) {
				_failedThread.notify();
			} // End synchronized on failed thread
		}
	} // End not stopped
	_expiryThread = null;
	_failedThread = null;
	buff = new StringBuffer();
	res = null;
	buff.append("==========> WorkflowEngine shutdown statistics:\n\n");
	Iterator iter = _queues.values().iterator();
	while (iter.hasNext()) {
		res = (WorkflowCompositeResource)iter.next();
		buff.append("\t\t\t\t");
		buff.append(res.size());
		buff.append("\t entries: ");
		buff.append(res.toString());
		buff.append(". ");
		buff.append("\n");
	} // End for all internal work queues
	buff.append("\n\t\t\t\tEnd of shutdown statistics.\n");
	WorkflowUtilities.message(buff.toString());
	// Entries still queued are only counted in the statistics above and are then dropped.
	_queues.clear();
	_poolMgr.shutdown();
	unregisterFinder(EventDeliveryWorkflow.class.getName());
	if (WorkflowUtilities.traceOn)
		WorkflowUtilities.trace("WorkflowEngine.prepareShutdown() method exited.");
} // End method prepareShutdown
public boolean isRunning() {

	return (!_fShutdown && !_fStopped);
} // End method isRunning
/**
 * The shutdown method.
 */
void shutdown() {


} // End method shutdown
class WorkflowEventExpiryDispatcher extends Thread {

	private long _expiryWaitPeriod = 3600000; // default of 1 hour
	private long _lastExpiryCheckTime = 0;
	private WorkflowEngine _engine = null;
WorkflowEventExpiryDispatcher(WorkflowEngine engine) {
	super();
	long expirePeriod = 0;
	String expirePeriodString = null;
	_engine = engine;
	if ((expirePeriodString = System.getProperty(EXPIRE_WORKFLOW_DISPATCH_PERIOD_PROPERTY_NAME)) != null) {
		try {
			// An unparsable value keeps the default of one hour, which is 3600000 ms.
			expirePeriod = new Long(expirePeriodString).longValue();
			_expiryWaitPeriod = expirePeriod;
		} catch(NumberFormatException e) {
			WorkflowUtilities.error(" Invalid property value "+EXPIRE_WORKFLOW_DISPATCH_PERIOD_PROPERTY_NAME+" Value: "+expirePeriodString);
		} // End catch number format exception
	} // End found a property
} // End no parameter constructor
public void run() {

	while (!_fShutdown) {
		long elapsedTime = 0;
		long waitPeriod = 0;
		if (_fStopped) {
			synchronized(_stopLock) {
				if (WorkflowUtilities.traceOn)
					WorkflowUtilities.trace("WorkflowEventExpiryDispatcher.run() method waiting on stop lock.");
				try {
					if (_fStopped)
						_stopLock.wait();
				} catch(InterruptedException e) {
				}
			}
		} // End stopped
		if (!_fShutdown) {
			try {
				// _lastExpiryCheckTime starts at 0, so the first pass always queues a timeout
				// check. After that, the thread waits out whatever is left of the period. For
				// example, with a period of 3600000 and 600000 elapsed, it waits 3000000 ms.
				if ((elapsedTime = (System.currentTimeMillis() - _lastExpiryCheckTime)) >= _expiryWaitPeriod){
					processWorkflow(new EventTimedOutWorkflow(_finders,_timeOutFinders,_engine));
					_lastExpiryCheckTime = System.currentTimeMillis();
					waitPeriod = _expiryWaitPeriod;
				} else
					waitPeriod = _expiryWaitPeriod - elapsedTime;
			} catch(WorkflowException e) {
			} // End catch
			synchronized(this) {
				try {
					wait(waitPeriod);
				} catch(InterruptedException e) {
				} // End interrupted
			} // End synchronized on thread
		} // End not shutdown
	} // End not shutdown
} // End run method
} // End nested class
	class FailedWorkflowMonitor extends Thread {
		private static final String RETRY_WAIT_PERIOD_PROPERTY_NAME = "workflow.engine.retry.waitperiod";
		private static final long DEFAULT_FAILED_WORKFLOW_WAIT_PERIOD = 60000;
		private WorkflowEngine _engine = null;
		private long _failedWaitPeriod = DEFAULT_FAILED_WORKFLOW_WAIT_PERIOD;
	FailedWorkflowMonitor(WorkflowEngine engine) {
		super();
		_engine = engine;
		String retryString = null;
		if ((retryString = System.getProperty(RETRY_WAIT_PERIOD_PROPERTY_NAME)) != null) {
			try {
				// The property value is multiplied by 10 to give milliseconds. For example, 6000
				// gives 60000 ms, which is the default.
				_failedWaitPeriod = Long.parseLong(retryString) * 10;
			} catch(NumberFormatException e) {
				Message.error("Invalid property: "+RETRY_WAIT_PERIOD_PROPERTY_NAME+" Value: "+retryString);
			} // End catch number format exception
		} // End found property
	} // End no parameter constructor
	public void run() {

		// The polling interval is never below 10000 ms, even when the retry wait period is
		// shorter.
		long waitPeriod = 10000;
		if (_failedWaitPeriod > 10000)
			waitPeriod = _failedWaitPeriod;
		while (!_fShutdown) {
			if (_fStopped) {
				synchronized(_stopLock) {
					if (WorkflowUtilities.traceOn)
						WorkflowUtilities.trace("FailedWorkflowMonitor.run() method waiting on stop lock.");
					try {
						if (_fStopped)
							_stopLock.wait();
					} catch(InterruptedException e) {
					}
				}
			} // End stopped
			if (!_fShutdown) {
				long time = System.currentTimeMillis();
				LinkedList clone = null;
				FailedWorkflow next = null;
				synchronized(_failedWorkflows) {
					// The list is walked on a copy, so enqueue is never called while the
					// _failedWorkflows lock is held.
					clone = (LinkedList)_failedWorkflows.clone();
				} // End synchronized on failed workflow list
				ListIterator iter = clone.listIterator();
				while (iter.hasNext()) {
					next = (FailedWorkflow)iter.next();
					// Only entries that have waited at least _failedWaitPeriod are retried.
					if (time - next._failTime >= _failedWaitPeriod) {
						synchronized(_failedWorkflows) {
							_failedWorkflows.remove(next);
						}
						try {
							enqueue(next._workflow);
						} catch(Throwable e) {
							Message.error("Attempt to enqueue workflow failed.",e);
						}
					} else
						break; // remaining fails have not waited long enough yet.
				} // End for each finally failed workflow
				synchronized(this) {
					try {
						wait(waitPeriod);
					} catch(InterruptedException e) {
					} // End interrupted
				} // End synchronized on thread
			} // End not shutdown
		} // End while not shutdown
	} // End run method
} // End nested class
} // End class
