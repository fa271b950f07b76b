/*
 * Serializable record of an id, a success flag, a numeric code and a message; all fields start
 * unset.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

public class OperationResult  implements Serializable {

	static final long serialVersionUID = 5764271163511300598L;
	
	public String operationId;
	public boolean successful;
	public long resultCode;
	public String resultMessage;

}
