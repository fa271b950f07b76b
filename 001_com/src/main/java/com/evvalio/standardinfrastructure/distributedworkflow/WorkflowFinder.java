package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.ReportQueryResult;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Static query helpers for workflow stubs and persistent workflow messages; every method builds a
 * fresh EclipseLink query and runs it on the session or unit of work it is given.
 */
public class WorkflowFinder
{
	private static final Logger log = Logger.getLogger(WorkflowFinder.class);

	/**
	 * This method finds a workflow stub in the database and returns it.
	 * @param session
	 * @param workflowOID Workflow stub primary key.
	 * @return The stub.
	 */
	public static WorkflowStub findWorkflow(Session session,
			BigDecimal workflowOID)
	{
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression expression = builder.get("primaryKey").equal(workflowOID);
		ReadObjectQuery qry = new ReadObjectQuery();
		qry.setReferenceClass(WorkflowStub.class);
		qry.setSelectionCriteria(expression);
		// Conforming lets a stub registered or changed in the current unit of work be found before
		// it is committed.
		qry.conformResultsInUnitOfWork();
		WorkflowStub workflowStub = (WorkflowStub) session.executeQuery(qry);
		return workflowStub;
	}

	/**
	 * Gets a list of stubs in a certain claimed state (parked or active).
	 * @param serviceName
	 * @param getParked
	 * @param getSuspended
	 * @return Iterator containing WorkflowStubs.
	 */
	static Iterator getStubsByState(Session session, String serviceName,
			boolean getParked, boolean getSuspended)
	{
		ExpressionBuilder builder = new ExpressionBuilder();

		Expression this_service = builder.get("serviceName").equal(serviceName);
		Expression parked = builder.get("parked").equal(getParked);
		// Despite the name, this matches stubs whose suspended flag equals getSuspended, so
		// getSuspendedStubs passes true here.
		Expression not_suspended = builder.get("suspended").equal(getSuspended);
		Expression not_completed = builder.get("complete").equal(false);

		ReadAllQuery qry = new ReadAllQuery();
		qry.setReferenceClass(WorkflowStub.class);
		qry.addDescendingOrdering("lastTransactionTimestamp");

		qry.setSelectionCriteria(not_completed.and(this_service.and(parked.and(not_suspended))));

		// The whole result is read into memory; use the paged overload for large sets of stubs.
		Iterator result = ((Vector) session.executeQuery(qry)).iterator();
		return result;
	}

	/**
	 * Gets one page of parked, non-suspended and not completed stubs.
	 * @param serviceName The service the stubs belong to.
	 * @param getParked Not used; parked stubs are always loaded.
	 * @param getSuspended Not used; suspended stubs are never loaded.
	 * @param pageNumber The 1-based number of the page to load, each page
	 * having 10 rows.
	 * @return Iterator to step through the stubs.
	 */
	static ListIterator getStubsByState(Session session, String serviceName,
			boolean getParked, boolean getSuspended, int pageNumber)
	{
		// Converts the 1-based page number to 0-based, so page 1 becomes 0.
		pageNumber--;
		int pageSize = 10;
		int firstRow = 0;
		int maxRows = 0;

		if(pageNumber == 0)
		{
			firstRow = 0;
			maxRows = pageSize;
		}
		else
		{
			// maxRows is an end row rather than a page length: for page 3, pageNumber is 2, so
			// firstRow is 20 and maxRows is 30, giving rows 20 to 29.
			maxRows = (pageNumber + 1) * pageSize;
			firstRow = pageNumber * pageSize;
		}

		ExpressionBuilder builder = new ExpressionBuilder();

		Expression this_service = builder.get("serviceName").equal(serviceName);
		// The flags are compared with 1 and 0, so the getParked and getSuspended arguments have no
		// effect on this query.
		Expression parked = builder.get("parked").equal(1);
		Expression not_suspended = builder.get("suspended").equal(0);
		Expression not_completed = builder.get("complete").equal(0);

		ReadAllQuery qry = new ReadAllQuery();
		qry.setReferenceClass(WorkflowStub.class);

		qry.setSelectionCriteria(not_completed.and(this_service.and(parked.and(not_suspended))));

		// Paging relies on this ordering; without it, pages could overlap or skip rows between
		// calls.
		qry.addDescendingOrdering("lastTransactionTimestamp");
		
		qry.setFirstResult(firstRow);
		qry.setMaxRows(maxRows);

		WorkflowFinder.setCacheOptionsOnQuery(qry);

		// Executes the call on the database.
		Vector v = (Vector) session.executeQuery(qry);
		log.debug("pageNumber = " + pageNumber + " firstRow = " + firstRow + " maxRows= " + maxRows + " result = "+v.size());
		
		// Returns an iterator to step through the results.
		ListIterator result = v.listIterator();

		return result;
	}

	/**
	 * Counts the incomplete stubs of a service with the given parked and suspended flags; scope is
	 * not used.
	 */
	static int getStubsByStateCount(Session session, String serviceName,
			String scope, boolean getParked, boolean getSuspended)
	{
		ExpressionBuilder builder = new ExpressionBuilder();

		Expression this_service = builder.get("serviceName").equal(serviceName);
		Expression parked = builder.get("parked").equal(getParked);
		Expression not_suspended = builder.get("suspended").equal(getSuspended);
		Expression not_completed = builder.get("complete").equal(0);

		ReportQuery qry = new ReportQuery(WorkflowStub.class, builder);

		qry.setSelectionCriteria(not_completed.and(this_service.and(parked.and(not_suspended))));

		WorkflowFinder.setCacheOptionsOnQuery(qry);
		// A count with no other report items yields one row holding one value, which is read back
		// below as an Integer.
		qry.addCount();

		Vector vector = (Vector) session.executeQuery(qry);

		ReportQueryResult result = (ReportQueryResult) vector.get(0);
		Integer count = (Integer) result.getByIndex(0);

		return count.intValue();
	}

	static void claimMessage(UnitOfWork uow, BigDecimal messageOID)
	{
		if (log.isTraceEnabled())
			log.trace("Claiming message with OID: " + messageOID);
		
		// A null OID is ignored, so claiming a message that has no OID does nothing.
		if (messageOID != null)
		{
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression expression = builder.get("primaryKey").equal(messageOID);
			PersistentWorkflowMessage pwm = (PersistentWorkflowMessage) uow.readObject(
					PersistentWorkflowMessage.class, expression);
			// Claiming removes the message row when the unit of work commits; a message already
			// gone is skipped.
			if (pwm != null)
				uow.deleteObject(pwm);
		}
	}

	/**
	 * This method returns an interator with all the (not yet claimed) messages for a specific stub.
	 * @param session
	 * @param stub The stub to find all the unclaimed messages for.
	 * @return Iterator that steps through the messages.
	 */
	public static Iterator getUnclaimedMessagesForStub(Session session,
			WorkflowStub stub)
	{
		ExpressionBuilder builder = new ExpressionBuilder();

		Expression unclaimed = builder.get("claimed").equal(false);

		// Uses a database field instead of java property because the mapping
		// uses a one-to-many relationship, so the target of the messages are
		// not known in this object.
		Expression this_stub = builder.getField("TARGET_WORKFLOW_OID").equal(stub.getPrimaryKey());

		ReadAllQuery qry = new ReadAllQuery();
		qry.setReferenceClass(PersistentWorkflowMessage.class);

		// A cursored stream holds the database cursor open while the returned iterator is read.
		qry.useCursoredStream();

		qry.setSelectionCriteria(this_stub.and(unclaimed));

		ExpressionBuilder orderingBuilder = new ExpressionBuilder(PersistentWorkflowMessage.class);
		// Ordering by OID delivers the messages in the order their keys were assigned.
		qry.addOrdering(orderingBuilder.getField("OID"));

		CursoredStream stream = (CursoredStream) session.executeQuery(qry);

		CursoredStreamIterator result = new CursoredStreamIterator(stream);

		return result;
	}

	/**
	 * This method returns an interator with all the (not yet claimed) messages sent from a specific stub.
	 * @param session
	 * @param stub The stub to find all the unclaimed sent messages for.
	 * @return Iterator that steps through the messages.
	 */
	public static Iterator getMessagesSentFromStub(Session session,
			WorkflowStub stub)
	{
		ExpressionBuilder builder = new ExpressionBuilder();

		Expression unclaimed = builder.get("claimed").equal(false);

		// No ordering is set, so the order of the sent messages is whatever the database returns.
		Expression this_stub = builder.get("sourceWorkflow").equal(stub);

		ReadAllQuery qry = new ReadAllQuery();
		qry.setReferenceClass(PersistentWorkflowMessage.class);

		qry.useCursoredStream();

		qry.setSelectionCriteria(this_stub.and(unclaimed));

		CursoredStream stream = (CursoredStream) session.executeQuery(qry);

		CursoredStreamIterator result = new CursoredStreamIterator(stream);

		return result;
	}

	/**
	 * This method returns an iterator with all the stubs which have a specific stub as their parent.
	 * @param session
	 * @param stub
	 */
	public static Iterator getChildWorkflowsOfStub(Session session,
			WorkflowStub stub)
	{
		ExpressionBuilder builder = new ExpressionBuilder();

		Expression this_stub = builder.get("parent").equal(stub);

		ReadAllQuery qry = new ReadAllQuery();
		qry.setReferenceClass(WorkflowStub.class);
		qry.setSelectionCriteria(this_stub);

		Iterator result = ((Vector) session.executeQuery(qry)).iterator();
		return result;
	}

	/**
	 * Produces a list of the all the workflows that should be timing out.
	 * 
	 * @return Iterator to step through the workflow stubs.
	 */
	public static Iterator getTimingOutStubs(Session session, String serviceName)
	{
		ExpressionBuilder builder = new ExpressionBuilder();

		Expression this_service = builder.get("serviceName").equal(serviceName);
		Expression timing_out = builder.get("timingOut").equal(true);
		Expression not_parked = builder.get("parked").equal(false);
		Expression not_suspended = builder.get("suspended").equal(false);
		Expression not_completed = builder.get("complete").equal(false);

		ReadAllQuery qry = new ReadAllQuery();
		qry.setReferenceClass(WorkflowStub.class);
		// A stream is used so that a large number of timing-out stubs is not read into memory at
		// once.
		qry.useCursoredStream();

		// Only incomplete, timing-out stubs of this service that are neither parked nor suspended.
		qry.setSelectionCriteria(not_completed.and(this_service.and(timing_out.and(not_parked
				.and(not_suspended)))));

		CursoredStream stream = (CursoredStream) session.executeQuery(qry);

		CursoredStreamIterator result = new CursoredStreamIterator(stream);

		return result;
	}

	/**
	 * Gets a list of all active stubs.
	 * @param serviceName
	 * @return Iterator to step through the workflow stubs.
	 */
	public static Iterator getActiveStubs(Session session, String serviceName)
	{
		return getStubsByState(session, serviceName, false, false);
	}

	/**
	 * Gets a list of all parked stubs.
	 * @param serviceName
	 * @return Iterator to step through the workflow stubs.
	 */
	public static Iterator getParkedStubs(Session session, String serviceName)
	{
		return getStubsByState(session, serviceName, true, false);
	}

	/**
	 * Gets one page of parked stubs.
	 * @param serviceName
	 * @param pageNumber The 1-based page number.
	 * @return Iterator to step through the workflow stubs.
	 */
	public static ListIterator getParkedStubs(Session session,
			String serviceName, int pageNumber)
	{
		return getStubsByState(session, serviceName, true, false, pageNumber);
	}

	/**
	 * Gets a list of all suspended stubs.
	 * @param serviceName
	 * @return Iterator to step through the workflow stubs.
	 */
	public static Iterator getSuspendedStubs(Session session, String serviceName)
	{
		return getStubsByState(session, serviceName, false, true);
	}

	/**
	 * Examines the message box of this stub if any messages are available for
	 * delivery. Returns the next available message.
	 * 
	 * @param workflowOID The workflow stub primary key.
	 * @return The next message or <b>null </b> if the messagebox is empty.
	 */
	public static WorkflowMessage findNextMessage(BigDecimal workflowOID)
	{
		if (log.isTraceEnabled())
			log.trace("Looking for workflow messages for target workflow stub: "+workflowOID);		
		String nodeType = WorkflowServices.getNodeType();
		ExpressionBuilder builder = new ExpressionBuilder();
		// The message attributes are reached through the "wm" mapping of
		// PersistentWorkflowMessage.
		Expression targetExp = builder.get("wm").get("targetWorkflowOID").equal(workflowOID);
		Expression nodeExp = builder.get("wm").get("nodeType").equal(nodeType);
		ReadAllQuery qry = new ReadAllQuery();
		qry.setReferenceClass(PersistentWorkflowMessage.class);
		qry.setSelectionCriteria(targetExp.and(nodeExp));
		// This runs on the shared workflow unit of work rather than a session passed in, and
		// conforming lets messages added in it be found before commit.
		qry.conformResultsInUnitOfWork();
		// Only the message with the lowest messageType is returned, so lower message types are
		// always delivered first.
		qry.setMaxRows(1);
		Expression typeOrder = builder.get("wm").get("messageType");
		qry.addOrdering(typeOrder.ascending());
		Vector v = (Vector) WorkflowServices.getUnitOfWork().executeQuery(qry);
		if (v.size() > 0)
		{
			WorkflowMessage wm = ((PersistentWorkflowMessage) v.get(0))
					.getWorkflowMessage();
			if (log.isTraceEnabled())
				log.trace("Found "+v.size()+" workflow messages for target workflow stub: "+workflowOID+", returning: "+wm.toString());
			return wm;
		}
		else
		{
			if (log.isTraceEnabled())
				log.trace("Found no workflow messages for target workflow stub: "+workflowOID);
		}

		return null;
	}

	public static void setCacheOptionsOnQuery(ObjectLevelReadQuery query)
	{
		// Results are not cached on the query, so repeated calls such as paging always read from
		// the database.
		query.doNotCacheQueryResults();
	}
}
