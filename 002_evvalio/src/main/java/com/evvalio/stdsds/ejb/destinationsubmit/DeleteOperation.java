/*
 * Operation that deletes an application by identifier, with a list of pre-delete command
 * operations.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

public class DeleteOperation extends Operation
{
	static final long serialVersionUID = 1885278179976714041L;
	public String aid;
	public CommandOperation[] preDeleteOperations;
}
