/*
 * Static helpers that build EclipseLink read queries for a class and an Expression, run them in
 * the caller's UnitOfWork, and return a Vector or a single object. readAllObjects and readObject
 * conform results in the unit of work, while readSelectedObjects returns one page ordered by
 * primaryKey. readCount runs no query and returns 0.
 */
package com.evvalio.standardinfrastructure.database;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Query utilities
 * to do : to have a catalog of structured queries
 */
public class QueryUtils 
{
  private static Logger log = Logger.getLogger(QueryUtils.class);
  
  public static Vector readAllObjects(UnitOfWork uow, Class searchClass, Expression expression) 
  {
		log.trace("Enter ReadAllObjects for searchClass :" + searchClass);
		ReadAllQuery query = new ReadAllQuery();
		query.setReferenceClass(searchClass);
		query.setSelectionCriteria(expression);
		// Conforming makes results reflect objects registered, changed or deleted in this unit of
		// work but not yet committed.
		query.conformResultsInUnitOfWork();
		
		Object results = uow.executeQuery(query);
		Vector retVal = (Vector) results;
		log.trace("Exit ReadAllObjects for searchClass :" + searchClass);
		return retVal;
  }
  
  public static Vector readSelectedObjects(UnitOfWork uow, Class searchClass, Expression expression, int from, int max) {
		log.trace("readSelectedObjects - enter");
		ReadAllQuery query = new ReadAllQuery();
		query.setReferenceClass(searchClass);
		// A fixed order on the primaryKey attribute keeps pages from overlapping between calls.
		query.addAscendingOrdering("primaryKey");
		query.setSelectionCriteria(expression);
		query.setFirstResult(from);
		// Max rows counts from the first row, not from firstResult, so from 20 and max 10 gives
		// 30, returning rows 21 to 30. A max of 0 or less is passed unchanged.
		query.setMaxRows(max > 0 ? from + max : max);
		Object results = uow.executeQuery(query);
		
		Vector retVal = (Vector) results;
		log.trace("readAllObjects - exit");
		return retVal;
	}

  public static Object readObject(UnitOfWork uow, Class searchClass, Expression expression)
  {
		ReadObjectQuery query = new ReadObjectQuery();
		query.setReferenceClass(searchClass);
		query.setSelectionCriteria(expression);
		query.conformResultsInUnitOfWork();
		Object result = uow.executeQuery(query);
		return result;	  
  }

  public static int readCount(UnitOfWork uow, Class searchClass, Expression expression)
  {
	  return 0;
  }
  
}
