package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A workflow return indicating that a workflow should be parked.
 * <br><br><b>Extenders beware</b><br>
 * Be sure to include a call to super.processReturn in your subclass.
 */
public class ParkedWorkflowReturn extends WorkflowReturn {
	/*
	 * This is the return for cases where the 
	 * calculation of what to do next is not possible and therefore
	 * human intervention is needed.
	 */
	private Throwable throwable = null;
	private String reason = null;
	private String trackingReference = null;

	/**
	 * Either argument may be null; getDescription picks a wording for each combination.
	 */
	ParkedWorkflowReturn(String reason, Throwable throwable) {
		this.reason = reason;
		this.throwable = throwable;
	}

	@Override
	void applyToStub(WorkflowStub stub) {
	}

	@Override
	void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages) {
		// Set here so getDescription can include the tracking id; before this call it is null.
		trackingReference = stub.getWorkflow().getTrackingId();
		if (throwable != null) {
			Message.alarm(getDescription(stub.getPrimaryKey()), throwable);
		} else {
			Message.alarm(getDescription(stub.getPrimaryKey()));
		}
		unitOfWork.revertAndResume();
		pendingMessages.clear();
		if (stub.isActive()){
			stub.setParked(true);
		}
		super.processReturn(unitOfWork, wm, stub, pendingMessages);
	}
	
	/**
	 * A parked return never claims the message.
	 */
	@Override
	boolean claimMessage() {
		return false;
	}
	
	/**
	 * Ignored on purpose: a parked return keeps no resource.
	 */
	@Override
	public void setResource(String resource) {		
	}

	@Override
	String getDescription() {
		
		if (trackingReference != null && throwable != null) {
			return "of Request : " 
			+ trackingReference + " will be parked: "  
			+ reason + ". cause : " + throwable;
		}else if (trackingReference != null){
			return "of Request : " 
			+ trackingReference + " will be parked: " 
			+ reason + ".";
		}else if (throwable != null){
			return "will be parked: " 
			+ reason + ". cause : " + throwable;
		}
		return "will be parked: " 
		+ reason + ".";
	}
}
