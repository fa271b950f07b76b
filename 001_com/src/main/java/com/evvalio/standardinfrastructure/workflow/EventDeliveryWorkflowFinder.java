/*
 * Loads stored EventDeliveryWorkflow records and reattaches the transient engine and target-class
 * finder, which are not stored with them. The finder table maps a target workflow class name to
 * its WorkflowFinder and is shared with the code that builds this object; it is only read here.
 */
package com.evvalio.standardinfrastructure.workflow;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;

class EventDeliveryWorkflowFinder implements WorkflowFinder {
	private Hashtable _finders = null;
	private WorkflowEngine _engine = null;

	EventDeliveryWorkflowFinder(Hashtable finders, WorkflowEngine engine) {
		_finders = finders;
		_engine = engine;
	}

	/**
	 * Retrieves the event delivery workflow with the given key from the database and attaches
	 * the engine and the finder for its target class.
	 */
	public Workflow findInstance(String key) throws WorkflowException {

		// Builder
		ExpressionBuilder builder = new ExpressionBuilder();
		// Expression
		Expression expression = builder.get(EventDeliveryWorkflow.PRIMARY_KEY_PROPERTY_NAME).equal(new BigDecimal(key));
		// DB operation
		EventDeliveryWorkflow eventWorkflow = (EventDeliveryWorkflow)WorkflowTransaction.findObject(
				EventDeliveryWorkflow.class, expression);
		if (eventWorkflow != null) {
			eventWorkflow._engine = _engine;
			// The target finder is null when the stored class name has no entry in the table;
			// findInstance does not filter such records.
			eventWorkflow._finder = (WorkflowFinder)_finders.get(eventWorkflow._className);
			return eventWorkflow;
		} else {
			// A missing record is an error, not a null result, so callers need no null check.
			throw new WorkflowException("Requested event delivery workflow not found. Key: " + key);
		}
	}

	/**
	 * Returns each stored delivery not yet at END_STATE whose target class has a registered
	 * finder; the others are skipped, not deleted.
	 */
	public Workflow[] findPendingWorkflows() throws WorkflowException {
		// Builder
		ExpressionBuilder builder = new ExpressionBuilder();
		// Expression
		Expression expression = builder.get(EventDeliveryWorkflow.STATE_PROPERTY_NAME).notEqual(
				EventDeliveryWorkflow.END_STATE);
		// DB operation
		EventDeliveryWorkflow[] eventWorkflows = (EventDeliveryWorkflow[])((EventDeliveryWorkflow[])
				WorkflowTransaction.findCollection(EventDeliveryWorkflow.class, expression));
		// Filter out requests for classes that we don't support
		Set recognisedEventWorkflows = new HashSet();
		for (int i = 0; i < eventWorkflows.length; i++) {
			EventDeliveryWorkflow workflow = eventWorkflows[i];
			WorkflowFinder finder = (WorkflowFinder)_finders.get(workflow._className);
			if (finder != null) {
				workflow._finder = ((WorkflowFinder)_finders.get(workflow._className));
				workflow._engine = _engine;
				recognisedEventWorkflows.add(workflow);
			}
		}

		// Results pass through a HashSet, so their order is not that of the query.
		return (Workflow[])((Workflow[])recognisedEventWorkflows
				.toArray(new EventDeliveryWorkflow[recognisedEventWorkflows.size()]));
	}
}
