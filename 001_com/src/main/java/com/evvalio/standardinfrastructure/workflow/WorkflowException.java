package com.evvalio.standardinfrastructure.workflow;

public class WorkflowException extends Exception 
{
	/**
	 * Null when the no-argument constructor was used.
	 */
	public String	_reason			= null;
//
// WorkflowException()
// Constructor used when specific exceptions need to be thrown.
//
	public WorkflowException() { }
//
// WorkflowException(String reason)
// Constructor used when generic exception needs to be thrown.
//
	public WorkflowException(String reason)
	{
		super(reason);
		_reason = reason;
	}
}
