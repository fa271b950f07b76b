/*
 * Hooks the workflow engine into a container's lifecycle. initialise reads the
 * Workflow.Housekeeper.Start system property to decide whether this node runs the housekeeper, and
 * logs the engine settings. containerStarted runs the subclass hooks around starting the
 * housekeeper, and shutDown stops it. The started and hasHousekeeper flags carry state between
 * these calls, so initialise must run before containerStarted for the housekeeper to start.
 * Failures during start or shutdown are rethrown as ContainerExtensionException carrying only the
 * original's toString text.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.cxf.ContainerExtension;
import com.evvalio.cxf.ContainerExtensionException;
import com.evvalio.standardinfrastructure.systemlogging.Message;

/**
 * AN ABSTRACT CLASS FOR CONTAINERS TO INCORPORATE THE WORKFLOW ENGINE
 * 
 * HOUSEKEEPER
 *
 */
public abstract class WorkflowContainerExtension implements ContainerExtension {

    private WorkflowHousekeeper engineDelegate;
    private boolean started = false;
    private boolean hasHousekeeper = false; 
    
	/**
	 * Default Constructor
	 */
	public WorkflowContainerExtension() {
		super();
	}

	/**
	 * Handles pre-initialisation
	 * 
	 * @throws ContainerExtensionException
	 */
	public void initialise() throws ContainerExtensionException {
		// Only "true", in any letter case, enables the housekeeper; a missing property defaults to
		// "false".
		String housekeepFlag = System.getProperty("Workflow.Housekeeper.Start", "false");
		hasHousekeeper = housekeepFlag.equalsIgnoreCase("true");
		 
		if(WorkflowServices.isTracingOn())
            Message.trace("Distributed Workflow Extension : Initialising ....");
        if (hasHousekeeper) {
		    engineDelegate = WorkflowHousekeeper.instance();
            if (WorkflowServices.isTracingOn()) 
                Message.trace("Distributed Workflow Extension : Housekeeper Preparing for Start");
		    // The singleton is only prepared here; its processing starts later in
		    // containerStarted.
		    engineDelegate.prepareStart();
            if(WorkflowServices.isTracingOn())
                Message.event("Distributed Workflow Extension : Initialised");
        } else {
            // Logged even when tracing is off, so every node records whether it runs the
            // housekeeper.
            Message.trace("Distributed Workflow Extension : Not starting housekeeper on this node.");
        }
        Message.trace("Distributed Workflow Engine : Max. Retries: " + WorkflowServices.getMaxTryCount());
        Message.trace("Distributed Workflow Engine : Put Back: " + WorkflowServices.isPutBackOn());
        Message.trace("Distributed Workflow Engine : Pessimistic Locking: " + WorkflowServices.isPessimisticLockOn());
        Message.trace("Distributed Workflow Engine : Profiling: " + WorkflowServices.isProfilingOn());
        Message.trace("Distributed Workflow Engine : Node Type: " + WorkflowServices.getNodeType());
        Message.trace("Distributed Workflow Engine : Service Name: " + WorkflowServices.getServiceName());
	}

    /**
     * Subclass hooks: beforeEngineStart runs before the housekeeper starts processing and
     * afterEngineStart runs after it. An exception from either aborts startup and leaves started
     * false.
     */
    public abstract void beforeEngineStart() throws ContainerExtensionException;
    public abstract void afterEngineStart() throws ContainerExtensionException;


	/**
	 * Handles initialisation of Workflow Engine with the container
	 * 
	 * @throws ContainerExtensionException
	 */
	public void containerStarted() throws ContainerExtensionException {
		try {
		    if(WorkflowServices.isTracingOn())
                Message.trace("Distributed Workflow Extension : Starting ...");
            
		    if(WorkflowServices.isTracingOn())
                Message.trace("Distributed Workflow Extension : Doing additional pre-initialisation...");
			beforeEngineStart();
	            
            if(WorkflowServices.isTracingOn())
                Message.trace("Distributed Workflow Extension : Engine Initialised");
	
            if (hasHousekeeper) {
    			// The instance is fetched again here rather than relying on the field set in
    			// initialise.
    			engineDelegate = WorkflowHousekeeper.instance();
    			engineDelegate.startProcessing();
            }
            if(WorkflowServices.isTracingOn())
                Message.trace("Distributed Workflow Extension : Doing additional post-initialisation...");
			afterEngineStart();
			
			// Set only after both hooks and the housekeeper start succeed, so shutDown does
			// nothing after a failed start.
			started = true;
			Message.event("Distributed Workflow Extension : Started");
		} catch(Throwable t) {
            // The stack trace is printed to standard output because the wrapping exception keeps
            // only t.toString(), not the cause.
            t.printStackTrace(System.out);
			throw new ContainerExtensionException("Distributed Workflow Extension : Exception starting WorkflowEngine Container Extension, " + t.toString());
		}	
	}

    /**
     * Handles shutting down of Workflow Engine with the container
     * 
     * @throws ContainerExtensionException 
     */
    public void shutDown() throws ContainerExtensionException {

        try {
            // Profiles are logged for any started node. The started flag is reset only inside the
            // housekeeper branch, so on a node without a housekeeper it stays true.
            if(started) {
                if(WorkflowServices.isProfilingOn())
                    WorkflowServices.logProfiles();
                if (hasHousekeeper) {
                    if(WorkflowServices.isTracingOn())
                        Message.trace("Distributed Workflow Extension : Shutting Down ...");
                    
                    if(WorkflowServices.isTracingOn())
                        Message.trace("Distributed Workflow Extension : Stop Housekeeper Processing now...");
                    // Processing stops before shutdown preparation, the reverse of the
                    // prepareStart-then-startProcessing order at startup.
                    engineDelegate.stopProcessing();
                    if(WorkflowServices.isTracingOn())
                        Message.trace("Distributed Workflow Extension : Preparing for shutdown...");
                    engineDelegate.prepareShutdown();

                    started = false;
                    Message.event("Distributed Workflow Extension : Shut Down");
                }
            }
        } catch(Throwable t) {
            throw new ContainerExtensionException("Distributed Workflow Extension : Exception finalising Container : " + t.toString());
        }
    }
}
