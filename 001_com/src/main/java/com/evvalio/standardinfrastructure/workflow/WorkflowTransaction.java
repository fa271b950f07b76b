package com.evvalio.standardinfrastructure.workflow;

import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 *
 * Manages transactions for the dispatch and workflow engine.
 * The transaction mechanism uses the SessionManagerNonTx class
 * to obtain a unit of work per thread.
 */
public class WorkflowTransaction
{

  // Inner class to hold transaction information.

  static class TransactionDetails
  {
    UnitOfWork _uow = null;

    TransactionDetails (UnitOfWork uow_)
      {
        super ();

        this._uow = uow_;
      }
  }


  // Static Members.

    private static Hashtable _transactions = new Hashtable(16); // Map of threads to transaction details.

    // This map is a lookup from workflow objects to the units of work in which they are running.
      private static Hashtable _workflowTransactions = new Hashtable(16); // Map of workflows to UOWs.

 // Member Methods.

  //
  // Data service methods.
  // The add delete etc methods uses the default transaction table to manipulate
  // persistable objects using the unit of work associated with the current thread.
  //

    // Deletes the given object in the context of the current transaction.
      public static void deleteObject (Object delObject)
      {
        UnitOfWork uow = getUnitOfWork();
        uow.deleteObject(delObject);

      } // deleteObject


    // Adds the given object to the current context.
      public static void newObject (Object newObject)
      {
        UnitOfWork uow = null;
        uow = getUnitOfWork();
        uow.registerNewObject(newObject);

      } // newObject


    // Returns an object of the specified class using the current unit of work
    // and the supplied expression. Assumes it will only return one row.
      public static Object findObject (Class classObj, Expression expression)
      {
        UnitOfWork uow = getUnitOfWork();
        Object object = uow.readObject(classObj, expression);

        return object;

      } // findObject


    // Returns a collection of objects of the specified class using
    // the current unit of work and the supplied expression. The object
    // returned is an array of objects.
      public static Object[] findCollection (Class classObj, Expression expression)
      {
        UnitOfWork uow = getUnitOfWork();
        Vector objects = uow.readAllObjects(classObj, expression);
        // Building the array with the requested class gives a result that can be cast to that
        // element type, and an empty result gives a zero-length array.
        java.lang.Object seq[] = (java.lang.Object[]) Array.newInstance(classObj, objects.size());
        return (java.lang.Object[]) objects.toArray(seq);

      } // findCollection


  // Accessor methods.

      public static UnitOfWork getUnitOfWork()
      {
        Thread current = Thread.currentThread();
        TransactionDetails details = null;

        // Transactions are keyed by Thread, so only a thread that has called begin has a unit of
        // work.
        if ((details = (TransactionDetails) _transactions.get(current)) == null)
        {
          throw new RuntimeException("No transaction for calling thread.");
        }

        return details._uow;
      }


  /**
   * Retrieves the unit of work affiliated with the specified workflow.
   * This unit of work is the one affiliated with the specified workflow even if the
   * calling thread is affiliated with another unit of work.
   *
   * @param workflow_ The workflow that you want to get the unit of work for.
   *
   */
  public static UnitOfWork
  getUnitOfWork (
      Workflow workflow_)
  {
    UnitOfWork uow;

      // This lookup ignores the calling thread, so a workflow resolves to its own unit of work
      // from any thread.
      if ((uow = (UnitOfWork) _workflowTransactions.get (workflow_)) == null)
        throw new RuntimeException ("No unit of work for specified workflow.");
    return uow;

  } // getUnitOfWork (for use in subclasses)

  /**
   * Package-private transaction management method. Only the engine should use this to register a
   * workflow / unit of work combo.
   */
  static void
  registerWorkflowWithUow (
      Workflow workflow_,
      UnitOfWork uow_)
    {
      // A null unit of work is never stored, because Hashtable rejects null values.
      if (uow_ != null)
        _workflowTransactions.put (workflow_, uow_);
    }

  /**
   * Package-private transaction management method. Only the engine should use this to unregister a
   * workflow / unit of work combo.
   */
  static void
  unregisterWorkflow (
      Workflow workflow_)
    {
      _workflowTransactions.remove (workflow_);
    }


  // Transaction Control

  // Starts a transaction for the calling thread if one is not already in play.
    static void begin()
    {
      Thread current = Thread.currentThread();
      UnitOfWork uow = null;

      // Only one transaction per thread is allowed, so a nested begin throws instead of replacing
      // the unit of work.
      if (_transactions.get(current) == null)
      {
        uow = SessionManagerNonTx.getUnitOfWork();
        _transactions.put(current, new TransactionDetails(uow));
      }
      else
      {
        throw new RuntimeException("A transaction already exists for the calling thread.");
      }
    }

    // Commits a transaction for the calling thread.
    static void commit()
    {
      Thread current = Thread.currentThread();
      TransactionDetails details = null;

      // The entry is removed before the commit, so a failed commit still leaves the thread without
      // a transaction and a new begin can follow.
      if ((details = (TransactionDetails) _transactions.remove(current)) != null)
      {
        try
        {
          details._uow.commit();
          SessionManagerNonTx.release();
        }
        finally {
          // Release workflows locked by this thread.
          WorkflowEngine.instance ().releaseWorkflows ();
        }
      }
      else
      {
        throw new RuntimeException("No transaction for calling thread.");
      }
    }

    // Terminates the current transaction and starts another
    // by obtaining a new unit of work. Returns the new unit
    // of work.
    static UnitOfWork commitAndReturnNewUnitOfWork()
    {
      Thread current = Thread.currentThread();
      TransactionDetails details = null;

      if ((details = (TransactionDetails) _transactions.get(current)) != null)
      {
        try
        {
          details._uow.commit();
          SessionManagerNonTx.release();

          // The same details object is kept for the thread with the new unit of work, so the
          // thread stays in a transaction.
          details._uow = SessionManagerNonTx.getUnitOfWork();
        }
        finally {
          // Release workflows locked by this thread.
          WorkflowEngine.instance ().releaseWorkflows ();
        }
        return details._uow;
      }
      else
      {
        throw new RuntimeException("No transaction for calling thread.");
      }
    }

    // Rolls back a transaction for the calling thread.
    static void rollback()
    {
      Thread current = Thread.currentThread();
      TransactionDetails details = null;

      if ((details = (TransactionDetails) _transactions.remove(current)) != null)
      {
        try
        {
          // Rollback releases the unit of work without committing, so its changes are dropped.
          details._uow.release();
          SessionManagerNonTx.release();
        }
        finally {
          // Release workflows locked by this thread.
          WorkflowEngine.instance ().releaseWorkflows ();
        }
      }
      else
      {
        throw new RuntimeException("No transaction for calling thread.");
      }
    }

} // class
