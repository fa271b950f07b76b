/*
 * Handles a notify that ended with a transient or runtime failure. It records the throwable on the
 * message and logs it, then blocks the calling thread for a pause. After that it rolls back the
 * unit of work and replaces every pending message with a single retry of the same message, before
 * the base return handling runs.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
	 * For internal use only - defines what happens to the stub when notify returns with a transient exception or runtime exception of some kind
	 * 
	 */
    public class RetryWorkflowReturn extends WorkflowReturn {

    	private Throwable throwable = null;
    	private int pauseInMinutes = 0;
    	private String reason = null;
    	
    	RetryWorkflowReturn(int pauseInMinutes, String reason, Throwable throwable) {
    		this.throwable = throwable;
    		this.pauseInMinutes = pauseInMinutes;
    		this.reason = reason;
    	}

    	/**
    	 * The pause is one minute when the reason contains the not-ready text or pauseInMinutes is
    	 * zero, and pauseInMinutes otherwise; for example, a pause of 5 sleeps 5 * 60 * 1000 =
    	 * 300000 ms.
    	 */
    	void processReturn(UnitOfWork unitOfWork, WorkflowMessage wm, WorkflowStub stub, Vector pendingMessages) {
    	
    		wm.setException(throwable);
    		
     		// The error is logged with its stack when there is a throwable, and only traced when
     		// there is none.
     		if (throwable != null)
     			Message.error(getDescription(stub.getPrimaryKey()), throwable);
     		else
    			Message.trace(getDescription(stub.getPrimaryKey()));
    			 						
        	if (reason.indexOf("Request not yet ready to accept notification") > -1) {
    			// not yet ready to accept notifications - pause for a minute and retry
    			try {
    				Thread.sleep(60000);
                } catch(InterruptedException ie) {
                } catch (IllegalMonitorStateException e) {
               		Message.trace(" inside IllegalMonitorStateException " + e.getMessage());
                }
    		} else {
    			if (pauseInMinutes != 0)
    				try {
    					Thread.sleep(pauseInMinutes * 60 * 1000);
                    } catch(InterruptedException ie) {
                    } catch (IllegalMonitorStateException e) {
                    	Message.trace(" inside IllegalMonitorStateException " + e.getMessage());
                    }
    				else {
    					try {
    						Thread.sleep(60000);
                        } catch(InterruptedException ie) {
                        } catch (IllegalMonitorStateException e) {
                           	Message.trace(" inside IllegalMonitorStateException " + e.getMessage());
                        }
    				}
    		}
    			
    			// Reverting discards the failed attempt's changes but keeps the unit of work
    			// usable, and clearing pendingMessages drops anything the attempt queued, so only
    			// the retry message goes out.
    			unitOfWork.revertAndResume();
    			pendingMessages.clear();
    			pendingMessages.add(WorkflowMessage.makeRetry(wm));
    			// The resource is taken from the message so the base processing sees the same
    			// resource the failed attempt used.
    			setResource(wm.getResource());
     			super.processReturn(unitOfWork, wm, stub, pendingMessages);
     	}

    	String getDescription() {
    		return "Workflow message will be retried: " + reason;
    	}

    	public Throwable getException() {
    		return throwable;
    	}
    }
