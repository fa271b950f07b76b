/*
 * Reads workflow stubs and scopes for monitoring, with the stub lookups tied to the service name
 * given at construction. Each query method takes a session or unit of work from the shared session
 * manager and releases it in a finally block, so the manager is released whether the lookup
 * returns or throws. Results come back as iterators, and the stalled-workflow and scope lookups
 * read all their rows into a list before that release. getScope works differently: it uses a
 * session supplied by the caller and neither takes nor releases one.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

public class WorkflowMonitor
{
    /**
     * Supplies every session and unit of work used here, and release is requested from it rather
     * than from the individual session.
     */
    protected final AffinaTOPLinkSessionManager dbManager;
    /**
     * Passed to the parked and suspended finders and compared with each stub's serviceName in the
     * stalled query.
     */
    protected final String serviceName;

    public WorkflowMonitor(final String serviceName, final AffinaTOPLinkSessionManager dbManager)
    {
        this.dbManager = dbManager;
        this.serviceName = serviceName;
    }

    public Iterator getAllParkedWorkflows()
    {
        final DatabaseSession session = this.takeSession();
        try
        {
            return WorkflowFinder.getParkedStubs(session, this.serviceName);
        }
        finally
        {
            this.returnSession(session);
        }
    }

    public Iterator getAllSuspendedWorkflows()
    {
        final DatabaseSession session = this.takeSession();
        try
        {
            return WorkflowFinder.getSuspendedStubs(session, this.serviceName);
        }
        finally
        {
            this.returnSession(session);
        }
    }

    /**
     * A stub counts as stalled when its last transaction is strictly before sinceTime and it is
     * not complete, parked or suspended. For example, with sinceTime at 10:00, a running stub last
     * touched at 09:59 is returned, but one touched at exactly 10:00 is not.
     */
    public Iterator getAllStalledWorkflows(final Timestamp sinceTime) 
    {
        final DatabaseSession session = this.takeSession();
        try
        {
            final ExpressionBuilder builder = new ExpressionBuilder();
            final Expression serviceTest = builder.get("serviceName").equal(this.serviceName);
            final Expression timeTest = builder.get("lastTransactionTimestamp").lessThan(sinceTime);
            final Expression parkedTest = builder.get("parked").equal(false);
            final Expression suspendedTest = builder.get("suspended").equal(false);
            final Expression completeTest = builder.get("complete").equal(false);
            final ReadAllQuery query = new ReadAllQuery();
            query.setReferenceClass(WorkflowStub.class);
            query.setSelectionCriteria(completeTest.and(serviceTest.and(timeTest.and(parkedTest.and(suspendedTest)))));
            // All rows are read here, before returnSession runs.
            return ((List) session.executeQuery(query)).iterator();
        }
        finally
        {
            this.returnSession(session);
        }
    }

    public WorkflowStub getWorkflowWithOID(final BigDecimal oid)
    {
        final DatabaseSession session = this.takeSession();
        try
        {
            return WorkflowFinder.findWorkflow(session, oid);
        }
        finally
        {
            this.returnSession(session);
        }
    }

    public Iterator getChildrenOfWorkflowWithOID(final BigDecimal oid) throws WorkflowOperationsException
    {
        final DatabaseSession session = this.takeSession();
        try
        {
            final WorkflowStub stub = WorkflowFinder.findWorkflow(session, oid);
            // An unknown OID raises a checked exception instead of yielding an empty iterator, so
            // callers can tell a missing workflow from one with no children.
            if (stub != null)
            {
                return WorkflowFinder.getChildWorkflowsOfStub(session, stub);
            }
            else
            {
                throw new WorkflowOperationsException("Workflow Stub " + oid + " not found");
            }
        }
        finally
        {
            this.returnSession(session);
        }
    }

    /**
     * Looks up the scope by exact name in the caller's session, which is never released here. A
     * missing name raises ScopeNotFoundException instead of returning null.
     */
    public Scope getScope(final Session session, final String name) throws ScopeNotFoundException
    {
        final ExpressionBuilder builder = new ExpressionBuilder();
        final Expression expression = builder.get("name").equal(name);
        final Scope scope = (Scope) session.readObject(Scope.class, expression);
        if (scope == null)
        {
            throw new ScopeNotFoundException(name);
        }
        return scope;
    }

    public Iterator getAllScopes()
    {
        final UnitOfWork unitOfWork = this.takeUnitOfWork();
        try
        {
            // The scopes are all read here, before the unit of work is released.
            final List scopes = new ArrayList();
            for (final Iterator scopeIterator = Scope.locateAll(unitOfWork); scopeIterator.hasNext();)
            {
                scopes.add(scopeIterator.next());
            }
            return scopes.iterator();
        }
        finally
        {
            // The unit of work is only read from, so it is rolled back rather than committed.
            this.rollbackUnitOfWork(unitOfWork);
        }
    }

    // TODO rationalise - or elimindate this method
    protected WorkflowStub getWorkflowStubForWorkflow(final String workflowType, final BigDecimal workflowOID)
    {
        final DatabaseSession session = this.takeSession();
        try
        {
            final ExpressionBuilder builder = new ExpressionBuilder();
            // Matches raw column names rather than mapped attributes, so this query depends on the
            // WORKFLOW_TYPE and WORKFLOW_OID fields mapped for WorkflowStub.
            final Expression typeTest = builder.getField("WORKFLOW_TYPE").equal(workflowType);
            final Expression oidTest = builder.getField("WORKFLOW_OID").equal(workflowOID);
            return (WorkflowStub) session.readObject(WorkflowStub.class, typeTest.and(oidTest));
        }
        finally
        {
            this.returnSession(session);
        }
    }

    protected UnitOfWork takeUnitOfWork()
    {
        return this.dbManager.getUnitOfWork();
    }

    protected DatabaseSession takeSession()
    {
        return this.dbManager.getSession();
    }

    /**
     * The session argument is not used; the release is requested from the manager as a whole.
     */
    protected void returnSession(final DatabaseSession session)
    {
        this.dbManager.release();
    }

    protected void commitUnitOfWork(final UnitOfWork uow)
    {
        // The manager is released even if the commit throws.
        try
        {
            uow.commit();
        }
        finally
        {
            this.dbManager.release();
        }
    }

    /**
     * Releases the unit of work before the manager, which discards any changes registered in it.
     */
    protected void rollbackUnitOfWork(final UnitOfWork uow)
    {
        uow.release();
        this.dbManager.release();
    }
}
