/*
 * Counts the tokens handed out for a named resource against a concurrency limit taken from a
 * WorkflowResource, and listens to that resource for changes in its availability.
 * availableResource() and getToken() both need the resource to be available, and freeToken()
 * lowers the count when a token is given back.
 */
package com.evvalio.standardinfrastructure.workflow;

//	A resource with a limited number of concurrent users. Tokens are
// handed out while the resource is available and below its maximum.

public class WorkflowLimitedResource implements ResourceAvailabilityListener
{
	private String					_name	  	 = null;
	
	boolean							_fAvailable  = false;
	int								_activeCount = 0;
	int								_maxConcurrent = 0;
	
	private WorkflowResource 	_resource = null;
	
	/**
	 * With only a name, the resource starts unavailable with a limit of 0, so getToken() throws
	 * until setResource() is called.
	 */
	WorkflowLimitedResource(String name)
	{
		_name = name;
	}
	
	WorkflowLimitedResource(WorkflowResource resource)
	{
		_name = resource.getName();
		_maxConcurrent = resource.getMaxConcurrent();
		_resource = resource;
		_fAvailable = _resource.addResourceAvailabilityListener(this);
	}
	
	public synchronized void setResource(WorkflowResource resource)
	{
		_maxConcurrent = resource.getMaxConcurrent();
		_resource = resource;
		_fAvailable = _resource.addResourceAvailabilityListener(this);
	}
	
	public synchronized void unsetResource()
	{
		_resource.removeResourceAvailabilityListener(this);
		_resource = null;
		_fAvailable = false;
	}
	
	public String getName() { return _name; }
	
	synchronized boolean availableResource()
	{
		// A limit of -1 means no limit; for example, a limit of 3 with 3 active tokens gives
		// false.
		if (_fAvailable && (_maxConcurrent == -1 || _activeCount < _maxConcurrent))
			return true;
		else
			return false;	
	}
	synchronized WorkflowResourceToken getToken() throws WorkflowException
	{
		checkAvailable();
		// With a limit of -1 this check never matches, since the count starts at 0 and only rises
		// here.
		if (_activeCount == _maxConcurrent)
			throw new WorkflowException("Maximum concurrent tokens exceeded. Resource name: "+ _name);		
		_activeCount++;
		return new WorkflowResourceToken(this);
	}
	
	synchronized void freeToken(WorkflowResourceToken token)
	{
		_activeCount--;
	}
	
	private void checkAvailable() throws WorkflowException
	{
		if (!_fAvailable)	
			throw new WorkflowException("Requested resource is not available. Resource name: "+ _name);	
	}

	public void availabilityChanged(boolean newState)
	{
		_fAvailable = newState;
	}

};
