package com.evvalio.standardinfrastructure.workflow;

import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.LinkedList;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This class contains utility methods that may be useful for writing
 * finder implementations.<br>
 * The method findWorkflowProxies() takes as input an engine, the finder to create
 * the WorkflowRequestProxies for, the type of records required and the expression
 * to execute against the database.<br>
 * This is useful if you want the created proxies to record a lock if required, 
 * without having to write the code yourself
 *
 */
public class WorkflowFinderUtilities {

 /**
  * The query runs in the parent session of the current unit of work, so the workflows returned are
  * not registered in the unit of work. Each result is wrapped in a WorkflowRequestProxy bound to
  * the given finder and engine. An empty result gives an empty array, never null.
  */
 public static Workflow[] findWorkflowProxies(WorkflowEngine engine,
		WorkflowFinder finder, Class classToFind, Expression expr) {

		 // The results are read as a cursored stream and each WorkflowRequestProxy
		 // is created while the stream is iterated, so that a large number of
		 // results does not have to be held in memory at once.
		 UnitOfWork uow = WorkflowTransaction.getUnitOfWork();
		 CursoredStream stream = null;
		
		 ReadAllQuery query = new ReadAllQuery();
		 query.setReferenceClass(classToFind);
		 query.useCursoredStream();
		 query.setSelectionCriteria(expr);

		 Message.event(Thread.currentThread().getName()  + ": findWorkflowProxies, executing query for " + classToFind.getName());			
		 // The cast holds because useCursoredStream() was called on the query above.
		 stream= (CursoredStream)uow.getParent().executeQuery(query);
		 
		 LinkedList proxies = new LinkedList();
		 Message.event(Thread.currentThread().getName() + ": findWorkflowProxies, collating results for " + classToFind.getName());
		 CursoredStreamIterator iter = new CursoredStreamIterator(stream);
		 while(iter.hasNext()) { 
			Workflow workflow = (Workflow)iter.next();
			proxies.add(new WorkflowRequestProxy(workflow, finder, engine));
		}
		Message.event(Thread.currentThread().getName() + ": findWorkflowProxies, returning " + proxies.size() + " results for " + classToFind.getName());
		return (Workflow[])proxies.toArray(new Workflow[proxies.size()]);
	}
}
