/*
 * Serializable outcome of one operation within a delivery result: its id, success flag, result
 * code and message, plus two descriptive strings.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import java.io.Serializable;

public class OperationResult implements Serializable {
   
	static final long serialVersionUID = 794198543523420783L;
	
	public String operationId;
	public boolean successful;
	public long resultCode;
	public String resultMessage;
	public String businessApp;
	public String cardOpr;

}
