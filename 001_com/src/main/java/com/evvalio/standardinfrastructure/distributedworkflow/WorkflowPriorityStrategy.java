/*
 * A single process-wide strategy is created lazily, and setInstance can replace it at any time.
 * Both accessors synchronise on the class, so the first getInstance call loads the strategy
 * exactly once.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

/**
 * Supplies the priority increments applied to workflow messages. The implementation is
 * chosen by the Workflow.PriorityStrategy system property, falling back to
 * SingleConsignmentWorkflowPriorityStrategy.
 */
public abstract class WorkflowPriorityStrategy {
    private static WorkflowPriorityStrategy instance = null;

    public static synchronized void setInstance(WorkflowPriorityStrategy strategy) {
        instance = strategy;
    }

    public static synchronized WorkflowPriorityStrategy getInstance() {
        if (instance == null) {
            String strategyClassName = System.getProperty("Workflow.PriorityStrategy", SingleConsignmentWorkflowPriorityStrategy.class.getName());
            // A class that cannot be found or instantiated is only printed, and the default below
            // is used. A class that is not a WorkflowPriorityStrategy throws ClassCastException,
            // which is not caught.
            try {
                Class projectClass = Class.forName(strategyClassName);
                instance = (WorkflowPriorityStrategy) projectClass.newInstance();

            } catch (ClassNotFoundException cnfe) {
                cnfe.printStackTrace(System.err);
            } catch (IllegalAccessException iae) {
                iae.printStackTrace(System.err);
            } catch (InstantiationException ie) {
                ie.printStackTrace(System.err);
            }

            if (instance == null) {
                instance = new SingleConsignmentWorkflowPriorityStrategy();
            }

            // Printed only when the instance is created here, never on later calls.
            System.out.println("** Workflow Priority Strategy is "+instance.getClass().getName());
        }

        return instance;
    }

    public abstract int getWorkflowFullyJoinedIncrement();
    public abstract int getEventIncrement();
    public abstract int getJoinIncrement();
    public abstract int getForkIncrement();
    public abstract int getSpawnIncrement();
}
