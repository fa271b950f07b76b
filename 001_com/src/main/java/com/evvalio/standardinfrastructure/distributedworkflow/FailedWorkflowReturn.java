/*
 * Ends a workflow as failed. applyToStub marks an active stub complete and clears its waiting
 * flags and time-out. processReturn records the workflow's tracking id and, when there is a
 * parent, queues a join carrying success false before the shared base processing runs.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This is a return class for terminating a workflow with a failure.
 */ 
public class FailedWorkflowReturn extends WorkflowReturn{
    private Throwable throwable=null;
    private String reason=null;
    private String trackingReference=null;
    FailedWorkflowReturn(){
    }

    FailedWorkflowReturn(String reason, Throwable t){
        this.reason=reason;
        this.throwable=t;
    }

    void applyToStub (WorkflowStub stub){
        if (stub.isActive()){
            stub.setParked(false);
            stub.setComplete(true);
            stub.setListening(false);
            stub.setFullyForked(false);
            stub.setForked(false);
            stub.clearTimeOut();
        }
    }

	void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages){
        // Captured here so that getDescription can name the request; until processReturn runs, the
        // field is null.
        trackingReference=stub.getWorkflow().getTrackingId();
        if (stub.hasParent()){

            // tell the parent that this child has failed
            WorkflowMessage newMessage =
              WorkflowMessage.createJoin(
                stub.getReadOnlyParentData(),
                false,
                stub.getPrimaryKey());
            
            pendingMessages.add(newMessage);
        }
        super.processReturn(unitOfWork,wm,stub,pendingMessages);
	}

    String getDescription(){
        // The text takes one of four forms, chosen by whether a tracking reference and a throwable
        // are present. The reason is always included and prints as null when the no-argument
        // constructor was used.
        if(trackingReference!=null && throwable!=null){
            return "of Request : "+trackingReference+" failed: "+reason+". cause : "+throwable;
        }
        else if(trackingReference!=null){
            return "of Request : "+trackingReference+" failed: "+reason+".";
        }
        else if(throwable!=null){
            return " failed: "+reason+". cause : "+throwable;
        }
        else{
            return " failed: "+reason+".";
        }
    }
	
	public void setResource(String bdkName){
	}
	
	public Throwable getException(){
		return throwable;
	}
}
