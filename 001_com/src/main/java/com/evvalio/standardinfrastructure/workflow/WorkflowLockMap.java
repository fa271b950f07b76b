package com.evvalio.standardinfrastructure.workflow;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is a repository of locks on workflows.  Workflows are, of
 * course, locked one at a time, the first time a workflow is dispatched
 * for processing.  However, since multiple threads may try to work on
 * a single workflow, or may start multiple simultaneous work on a single
 * workflow, both within the dispatcher and within the thread management
 * system, locks must be used.  In addition, the locks tak ekeys representing
 * primary keys for persisted workflows so that a workflow instance
 * (separate in heap memory) can be locked properly.
 *
 * LOCKING METHOD AND DEADLOCKS
 * As mentioned, workflows are locked one at a time.  To create loc,
 * a key is generated from the workflow class name and the workflow
 * primary key.  This key is in the form Class[PrimaryKey] and is used
 * to find a lock.  If the lock doesn't exist, one is created and put in a
 * map.  If one does exist it is used.
 *
 * The WorkflowLockMap class is synchronized to the static lockMap member
 * (hashtable) so locks can be created on a transaction basis.  Once the lock
 * is either acquired or created, however, the mutex is released.
 *
 * So how is all of this atomic lock acquisition and deadlock? Well
 * we want to get a lock on the lockMap when we (i) acquire, (ii)
 * create and lock a workflow lock for a transaction. To avoid deadlock,
 * we require that we lock the lockMap first, and while that is locked,
 * get workflow locks. When that's done, the lockMap and then all its
 * workflow locks are unlocked. For removal of locks from the lockMap,
 * we must (i) lock the lockMap, (ii) lock a workflow lock (iii) remove
 * it and unlock both. So theoretically deadlock is not possible, by the
 * discipline of lock order. If the classes themselves are modified the
 * reason this works WILL go away.
 *
 */
class WorkflowLockMap {


    // Static Members.

      static Map lockMap = new Hashtable ();


    // Member Methods.

      /**
       * Constructions a unique id from the class and primary
       * key.
       */
      private String makeKey (
          String workflowClassName,
          String workflowPrimaryKey)
        {
          // The key joins class name and primary key, so two heap instances of the same persisted
          // workflow map to one lock; for example class "A" and key "7" give "A[7]".
          return workflowClassName + "[" + workflowPrimaryKey + "]";
        }

      /**
       * Locks the specifed workflow.  Reentrant and (supposedly) deadlock
       * free.
       */
      public void
      lockWorkflow (
          String workflowClassName,
          String workflowPrimaryKey)
        {
          String id = makeKey (workflowClassName, workflowPrimaryKey);
          if (WorkflowUtilities.traceOn)
            WorkflowUtilities.trace (
                WorkflowLock.getCurrentTransaction ().toString () +
                ": Getting lock on object: " + id);
          WorkflowLock lock = null;
          synchronized (lockMap)
            {
              // No lock: create one.
              if (!lockMap.containsKey (id))
                {
                  // A new lock is put in the map inside the map mutex, so two threads cannot both
                  // create a lock for one key.
                  lock = WorkflowLock.create (id);
                  lockMap.put (id, lock);

                  if (WorkflowUtilities.traceOn)
                    WorkflowUtilities.trace (WorkflowLock.getCurrentTransaction ().toString() +
                        ": Created new lock: " + lock.toString ());
                  // The creating thread returns here without calling takeOwnership, so only the
                  // create call marks the lock as held.
                  return;
                }
              // Race condition: what if we stake our claim but then the
              // workflow class throws and system exception. For example,
              // what if the resource used is not available.  If the class
              // breaks after staking a claim, we will have a lock with no
              // owner.
              else
                {
                  lock = (WorkflowLock) lockMap.get (id);
                  // When stakeClaim returns false the method returns at once and skips
                  // takeOwnership.
                  if (!lock.stakeClaim ()) return;
                } // lock exists.
            } // lock map synchronized.
          // takeOwnership runs outside the map mutex, so a thread waiting on one workflow does not
          // hold every other thread out of the map.
          lock.takeOwnership ();

          if (WorkflowUtilities.traceOn)
            WorkflowUtilities.trace (
                WorkflowLock.getCurrentTransaction ().toString () +
                ": Locked: " + lock.toString ());
        } // lockworkflow

      /**
       * Releases all locks owned by this transaction.
       */
      public void
      releaseWorkflows ()
        {
          synchronized (lockMap)
            {
              if (WorkflowUtilities.traceOn)
                WorkflowUtilities.trace (WorkflowLock.getCurrentTransaction ().toString() +
                    ": Releasing all locks");

              // Get all the workflow locks held by this transaction. Lock a
              // copy of it.
              Iterator iterator = lockMap.values ().iterator ();
              // The owned locks are copied to a set before any removal, because removing from the
              // map while iterating its values view could break the iterator.
              Set toGo = new HashSet ();
              while (iterator.hasNext ())
                {
                  WorkflowLock lock = (WorkflowLock) iterator.next ();
                  if (lock.isOwnedByCurrent ())
                    toGo.add (lock);
                }

              // For each Workflow Lock that is not claimed remove from lock map.
              iterator = toGo.iterator ();
              while (iterator.hasNext ())
                {
                  WorkflowLock lock = (WorkflowLock) iterator.next ();
                  // Each lock is held while isClaimed is checked and its entry removed, so the
                  // order is always map first, then workflow lock.
                  synchronized (lock)
                    {
                      // A lock claimed by another transaction stays in the map, so that claimant
                      // still finds the same lock object by its key.
                      if (!lock.isClaimed ())
                        {
                          if (WorkflowUtilities.traceOn)
                            WorkflowUtilities.trace (
                                WorkflowLock.getCurrentTransaction ().toString () +
                                ": Removing unused lock: " + lock.toString ());

                          // Just get rid of the lock.
                          lockMap.remove (lock.getKey ());
                        }
                    }
                } // Remove unused workflow locks.

              // Release all workflow locks.
              iterator = toGo.iterator ();
              while (iterator.hasNext ())
                {
                  WorkflowLock lock = (WorkflowLock) iterator.next ();
                  if (WorkflowUtilities.traceOn)
                    WorkflowUtilities.trace (
                        WorkflowLock.getCurrentTransaction ().toString () +
                        ": Releasing lock: " + lock.toString ());
                  // Ownership is released only after the unclaimed entries are gone, so a thread
                  // taking the map next finds no key for a lock that is about to go free.
                  lock.releaseOwnership ();
                } // Release workflow claimed locks.
            } // release all locks
        } // releaseWorkflows (for release Map)

} // class
