package com.evvalio.standardinfrastructure.workflow;

import java.util.LinkedList;

class WorkflowDispatcherManager 
{
	private static Object						_lock			= new Object();
	private static WorkflowDispatcherManager	_manager		= null;

	/**
	 * Double-checked creation of the singleton. _manager is not volatile.
	 */
	public static WorkflowDispatcherManager instance()
	{
		if (_manager == null)
			synchronized (_lock) {
				if (_manager == null)
					_manager = new WorkflowDispatcherManager(); 
			}
		return _manager;
	}
	
		final int DEFAULT_MAX_POOL_SIZE	= 64;
	/**
	 * The manager starts shut down, and dispatchWorkflow() discards requests until
	 * startProcessing() is called.
	 */
	boolean							_fShutdown		= true;
	int 								_maxPoolSize		= DEFAULT_MAX_POOL_SIZE;
	int								_currentPoolSize	= 0;
	LinkedList						_pool				= new LinkedList();
	
	WorkflowDispatcherManager()
	{
		int maxPoolSize = 0;
		String maxPoolSizeString = null;
		// Overrides the default of 64 threads. A value that is not a number is logged and the
		// default is kept.
		if ((maxPoolSizeString = System.getProperty("workflow.dispatcher.numthreads")) != null) {
			try {
				maxPoolSize = new Integer(maxPoolSizeString).intValue();
				setMaxPoolSize(maxPoolSize);
			} catch (NumberFormatException e) {
				WorkflowUtilities.error(" Invalid property value workflow.dispatcher.numthreads: " + maxPoolSizeString);
			}
		}
	}

	//
	//	Set the maximum size of the thread pool. 
	// Notes: Calling this method at any random point in the
	// life of the engine may cause unexpected results.
	//
	void setMaxPoolSize(int maxSize)
	{
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowDispatcherManager.setMaxPoolSize() method entered. Max: " + maxSize);
		synchronized (_pool) {
			_maxPoolSize = maxSize;
		}
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowDispatcherManager.setMaxPoolSize() method exited.");
	}
	
	//
	//	Get the maximum size of the thread pool.
	//
	int getMaxPoolSize()
	{
		return _maxPoolSize;
	}
	
	//
	//	Dispatch a workflow.
	//
	void dispatchWorkflow(WorkflowProxy request)
	{
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowDispatcherManager.dispatchWorkflow() method entered.");
		
		boolean fNewDispatcher = false;
		WorkflowDispatcher dispatcher = null;
		
		// Synchronize on the pool and try and dispatch.
		synchronized (_pool)
		{
			// If we are shutting down, return immediately.
			if (_fShutdown) {
				if (WorkflowUtilities.traceOn)
					WorkflowUtilities.trace("WorkflowDispatcherManager.dispatchWorkflow() discarding request as system is shutdown.");
				return;
			}
			
			// If there is an available dispatcher, use it.
			if (_pool.size() > 0) {
				dispatcher = (WorkflowDispatcher)_pool.removeFirst();
				if (WorkflowUtilities.traceOn)
					WorkflowUtilities.trace("WorkflowDispatcherManager.dispatchWorkflow() using cached dispatcher. New cache size: " + _pool.size());
			}
			// Otherwise, if the max pool size is not exceeded, create a
			// new dispatcher. 
			else if (_currentPoolSize < _maxPoolSize) {
				// Up the pool size and create a dispatcher.
				_currentPoolSize++;
				dispatcher = new WorkflowDispatcher(this);
				fNewDispatcher = true;
				if (WorkflowUtilities.traceOn)
					WorkflowUtilities.trace("WorkflowDispatcherManager.dispatchWorkflow() created new dispatcher. Current pool size: " + _currentPoolSize);		
			}
			else {
				if (WorkflowUtilities.traceOn)
					WorkflowUtilities.trace("WorkflowDispatcherManager.dispatchWorkflow() waiting for dispatcher to be returned to pool. Current pool size: " + _currentPoolSize);
				// When every dispatcher is busy and the pool is at its maximum, the caller blocks
				// here until a dispatcher is returned or shutdown sends a notify.
				while (!_fShutdown && _pool.size() == 0) {
					try { _pool.wait(); }
					catch (InterruptedException ie) {}
				}
				if(!_fShutdown)
					dispatcher = (WorkflowDispatcher)_pool.removeFirst();
			}
		}
		
		// A dispatcher taken under the lock is always started or woken, even if shutdown follows.
		if (dispatcher != null)
		{
			// Set the workflow.
			dispatcher.setWorkflow(request);
		
			if (fNewDispatcher)
				dispatcher.start();
			else
				synchronized (dispatcher) {
					// The dispatcher's monitor must be held to notify, and it can only be taken
					// while the dispatcher is inside wait().
					dispatcher.notify();
				}
		}
			
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowDispatcherManager.dispatchWorkflow() method exited.");		
	}
	
	//
	//	Called when a workflow completes. The dispatcher is returned to
	// the pool or terminates (if the engine has shutdown or the pool is
	// over max capacity).
	//
	boolean workflowCompleted(WorkflowDispatcher dispatcher)
	{
		boolean fReturn = true;
	
		if (!_fShutdown)
		{
			// We will return the thread to the pool.
			synchronized(_pool)
			{
				// A pool that is over its maximum, for example after setMaxPoolSize() was lowered,
				// shrinks by letting this thread exit.
				if (_fShutdown || _currentPoolSize > _maxPoolSize)
					fReturn = false;
				else
				{
					if (WorkflowUtilities.traceOn)
						WorkflowUtilities.trace("WorkflowDispatcherManager.workflowCompleted() returning dispatcher to pool. New cache size: " + (_pool.size() + 1));
				
					// Return the thread to the pool.
					_pool.addLast(dispatcher);
					// Each returned dispatcher wakes a single caller blocked in
					// dispatchWorkflow().
					_pool.notify();			
				}
			}
		}
		else
			fReturn = false;
			
		return fReturn;
	}
	
	//
	// Called by a dispatcher exiting. 
	//
	void dispatcherExiting(WorkflowDispatcher dispatcher)
	{
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowDispatcher.dispatcherExiting() method entered.");
		
		synchronized (_pool) {
			_currentPoolSize--;
			// notifyAll() wakes both shutdown(), which is waiting for the count to reach zero, and
			// any blocked dispatch.
			_pool.notifyAll();
		}
		
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowDispatcher.dispatcherExiting() method exited.");
	}

	void startProcessing()
	{
		_fShutdown = false;
	}

	void shutdown()
	{
		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowDispatcherManager.shutdown() method entered. Pool size: " + _currentPoolSize + " Cache size: " + _pool.size());
		
		int poolSize = 0;
		WorkflowDispatcher dispatcher = null;
		
		// Synchronize on the pool.
		synchronized(_pool) {

			// Set the flag and notify anyone waiting.
			_fShutdown = true;
			// Wakes one dispatchWorkflow() caller blocked for a free dispatcher so that it sees
			// the shutdown flag.
			_pool.notify();
			
			// Notify the dispatchers in the queue.
			poolSize  = _pool.size();
			int i = 0;
			while (i < poolSize)
			{
				// Take the first dispatcher off the pool and wake it so
				// that it exits.
				dispatcher = (WorkflowDispatcher)_pool.removeFirst();
				// The woken dispatcher has no workflow, so its run loop ends and it calls
				// dispatcherExiting().
				synchronized (dispatcher) { 
					dispatcher.notify(); 
					i++;
				}
			}
			
			// Wait for the threads to terminate.
			while (_currentPoolSize > 0)
			{
				try { _pool.wait(); }
				catch (InterruptedException ie) {}
			}
		}

		if (WorkflowUtilities.traceOn)
			WorkflowUtilities.trace("WorkflowDispatcherManager.shutdown() method exited.");
	}
}
