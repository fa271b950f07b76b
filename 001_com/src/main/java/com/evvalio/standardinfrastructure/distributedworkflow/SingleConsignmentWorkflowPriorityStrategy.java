/*
 * Returns constant priority increments: 3 for a join and for a fully joined workflow, 1 for an
 * event and for a fork, and 0 for a spawn.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

/**
	 * Priority increments used for single-consignment workflows.
	 */
    public class SingleConsignmentWorkflowPriorityStrategy extends WorkflowPriorityStrategy {

        public int getWorkflowFullyJoinedIncrement() {
        	return 3;
        }
        
        public int getEventIncrement() {
        	return 1;
        }

        public int getJoinIncrement() {
         	return 3;
        }

        public int getForkIncrement() {
        	return 1;
       }

        public int getSpawnIncrement() {
        	return 0;
        }

     }
