/*
 * Holds a persistable companion of a WorkflowMessage. createPersistentCopy, also reached through
 * createPersistentMessage, copies twelve message fields into a fresh embedded WorkflowMessage,
 * with a back-pointer to the source stub, a null primaryKey and claimed set to false.
 * createMessageCopy builds a new WorkflowMessage from those fields and sets its messageOID to
 * primaryKey. getWorkflowMessage stamps the key onto the embedded instance and returns that
 * instance itself.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.math.BigDecimal;

/**
 * A persistent copy of a workflow message.
 */
public class PersistentWorkflowMessage {
	// this is a companion object to a WorkflowMessage.
	// It's used to be able to persist the much simpler WorkflowMessage.

	static final String CLAIMED_PROPERTY_NAME = "claimed";
	/**
	 * These name the mapped attributes; the target is given as a path into the embedded wm.
	 */
	static final String PRIMARY_KEY_PROPERTY_NAME = "primaryKey";
	static final String SOURCE_PROPERTY_NAME = "sourceWorkflow";
	static final String TARGET_PROPERTY_NAME = "wm.targetWorkflowOID";

	private WorkflowStub sourceWorkflow = null;
	private BigDecimal primaryKey = null;
	private WorkflowMessage wm = new WorkflowMessage();
	private boolean claimed = false;

	public BigDecimal getPrimaryKey(){
		return primaryKey;	
	}


	/**
	 * Field assignment copies references, so object-valued fields are shared with the source
	 * message; messageOID is not carried over.
	 */
	static PersistentWorkflowMessage createPersistentCopy(
			WorkflowMessage message,WorkflowStub backpointer) {
		PersistentWorkflowMessage pwm = new PersistentWorkflowMessage();

		WorkflowMessage wm = new WorkflowMessage();
		wm.targetWorkflowOID = message.targetWorkflowOID;
		wm.childOID = message.childOID;
		wm.childSucceeded = message.childSucceeded;
		wm.messageType = message.messageType;
		wm.data = message.data;
		wm.eventNumber = message.eventNumber;
		wm.retryNumber = message.retryNumber;
		wm.timeOutMinutesReduction = message.timeOutMinutesReduction;
		wm.resource = message.resource;
		wm.nodeType = message.nodeType;
		wm.priority = message.priority;
		wm.messageID = message.messageID;

		pwm.wm = wm;
		pwm.primaryKey = null;
		pwm.sourceWorkflow = backpointer;
		pwm.claimed = false;

		return pwm;
	}

	/**
	 * Copies the same twelve fields back out; messageOID is null while primaryKey is unset, as it
	 * is right after createPersistentCopy.
	 */
	WorkflowMessage createMessageCopy() {
		WorkflowMessage message = new WorkflowMessage();
		message.targetWorkflowOID = wm.targetWorkflowOID;
		message.childOID = wm.childOID;
		message.childSucceeded = wm.childSucceeded;
		message.messageType = wm.messageType;
		message.data = wm.data;
		message.eventNumber = wm.eventNumber;
		message.retryNumber = wm.retryNumber;
		message.timeOutMinutesReduction = wm.timeOutMinutesReduction;
		message.resource = wm.resource;
		message.nodeType = wm.nodeType;
		message.priority = wm.priority;
		message.messageID = wm.messageID;

		// copy in the instance primaryKey number
		message.messageOID = primaryKey;

		return message;
	}
	
	/**
	 * Sets the held message's OID as a side effect and returns the stored instance, so callers
	 * share it and can change it.
	 */
	public WorkflowMessage getWorkflowMessage(){
		this.wm.setMessageOID(getPrimaryKey());
		return this.wm;
	}
	
	public static PersistentWorkflowMessage createPersistentMessage(
			WorkflowMessage message,WorkflowStub backpointer) {
		return createPersistentCopy(message,backpointer);
	} 
}
