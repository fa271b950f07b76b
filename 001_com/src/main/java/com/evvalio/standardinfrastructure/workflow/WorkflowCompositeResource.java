package com.evvalio.standardinfrastructure.workflow;

import com.evvalio.standardinfrastructure.utilities.ArrayPriorityQueue;
import com.evvalio.standardinfrastructure.utilities.Priority;
import com.evvalio.standardinfrastructure.utilities.PriorityQueue;

/**
 * This class is used to manage a priority queue of workflow tasks that all
 * require the same set of limited resources.
 */
public class WorkflowCompositeResource {
  /**
   * Tasks are ordered by priority and then by time priority.
   */
  private PriorityQueue _queue = new ArrayPriorityQueue();
  private WorkflowLimitedResource[] _resources = null;

  /**
   * Called by the factory when creating a new composite.
   */
  WorkflowCompositeResource(WorkflowLimitedResource[] resources) {
    _resources = resources;
  }

  /**
   * Return the highest priority of any member of the composite. The priority is of the next
   * element that would be returned. If all of the resources are not available then no
   * task can get this far so the engine will not be tempted to return tasks in spite of limited resources.
   */
  Priority getHighestPriority() {
    // Returning null while any resource is unavailable keeps the engine from picking a task it
    // cannot run.
    if (checkResourcesAreAvailable() && _queue.size() > 0) {
        return _queue.getMostImportantPriority();
    }
    return null;
  }

  /**
   * Retrieve the highest priority task from this composite. This method is called if
   * the engine decides that this task has a higher priority than the rest of the
   * tasks on the engine queue and also that sufficient resources have become available.
   */
  WorkflowProxy returnHighestPriorityTask() throws WorkflowException {
    WorkflowProxy nextTask = null;
    WorkflowResourceToken[] tokens = null;
    if (_queue.size() == 0) {
      throw new WorkflowException("Workflow queue is empty.");
    }
    /**
     * Acquire the resources
     */
    tokens = acquireResources();
    // The task is taken off the queue only after all its resources are held, so a failed
    // acquisition leaves it queued.
    nextTask = (WorkflowProxy) _queue.takeMostImportantElement();
    // The task carries the tokens so they can be released when it finishes.
    nextTask._tokens = tokens;
    return nextTask;
  }

  /**
   * Adds a task to the queue, ordered by its priority and time priority.
   */
  public void enqueue(WorkflowProxy task) {
    _queue.addElement(new Priority(task._priority, task._timePriority), task);
  }

  /**
   * Returns the number of queued tasks.
   */
  public int size() {
    return _queue.size();
  }

  /**
   * Returns a text representation of this composite listing its resource names.
   */
  @Override
  public String toString() {
    StringBuffer buff = new StringBuffer();
    buff.append("Queue resources: ");
    for (int i = 0; i < _resources.length; i++) {
      buff.append(_resources[i].getName());
      buff.append(" ");
    }
    return buff.toString();
  }

  /**
   * Returns false if any part of the composite is not available.
   */
  private boolean checkResourcesAreAvailable() {
    for (int i = 0; i < _resources.length; i++) {
      if (!_resources[i].availableResource()) {
        return false;
      }
    }
    return true;
  }

  /**
   * This must not return a partial set of resources. Interrogate each resource in turn until either
   * they are all acquired or one finds that it cannot be acquired. In the latter case acquisition
   * must be aborted and each resource released.
   */
  private WorkflowResourceToken[] acquireResources() throws WorkflowException {
    // Unfilled slots stay null, which is how the cleanup tells which tokens were acquired.
    WorkflowResourceToken[] tokens = new WorkflowResourceToken[_resources.length];
    try {
      for (int i = 0; i < _resources.length; i++) {
        tokens[i] = _resources[i].getToken();
      }
    } catch (WorkflowException e) {
      /**
       * Clean up the tokens in the failure case. The API contract of acquire methods requires
       * that they do not return partial success.
       */
      for (int i = 0; i < tokens.length; i++) {
        if (tokens[i] != null) {
          tokens[i].release();
        }
      }
     // The original failure is thrown again once the partial set has been released.
     throw e;
    }
    return tokens;
  }
}
