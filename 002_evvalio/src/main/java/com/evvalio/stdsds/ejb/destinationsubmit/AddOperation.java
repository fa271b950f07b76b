/*
 * Operation that adds an application by identifier with its image and any follow-up
 * personalisation operations; its text form shows only the identifier.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

public class AddOperation extends Operation
{
	static final long serialVersionUID = -2000380859970340825L;
	public String aid;
	public BuildableImage image;
	public Operation[] persoOperations;
	public String dummy;
	public String toString() {
		
		String s = "AddOperation:" + aid;
		return s;
	}
	
	
}
