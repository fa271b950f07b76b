/*
 * A per-key lock owned by a thread, where claimants counts the threads that have staked a claim
 * but not yet taken ownership. A thread calls stakeClaim(), then takeOwnership(), which blocks
 * until the owner calls releaseOwnership(). create() gives the new lock to the calling thread
 * without any claim.
 */
package com.evvalio.standardinfrastructure.workflow;

class WorkflowLock {

	private Object owner 		= null;
	private String key			= null;
	// the number of threads that may one day own this lock.
	private int claimants		= 0;

	public static WorkflowLock create(String id) {
		WorkflowLock lock = new WorkflowLock();
		lock.key = id;
		lock.owner = getCurrentTransaction();
		return lock;
	}

	private WorkflowLock() {
	}

	public String toString() {
		return "Workflow Lock: " + key + ", Owner: " + (owner == null ? "<no owner>" : owner.toString()) + ", claimants: " + claimants;
	}
	
	static Object getCurrentTransaction() {
		return Thread.currentThread();
	}
	
	public synchronized boolean isClaimed() {
		return claimants > 0;
	}

	public synchronized boolean isClaimedByMany() {
		return claimants > 1;
	}
	
	/**
	 * Returns false without counting when the calling thread already owns the lock; that thread
	 * must not call takeOwnership(), which would then wait on itself.
	 */
	public synchronized boolean stakeClaim() {
		if (isOwnedByCurrent()) {
			if (WorkflowUtilities.traceOn)
				WorkflowUtilities.trace(getCurrentTransaction().toString() + ": Already has lock: " + toString());
			return false;
		} else {
			claimants++;
			return true;
		}
	}

	public String getKey() {
		return key;
	}

	public synchronized boolean isOwned() {
		return owner != null;
	}

	public synchronized boolean isOwnedByCurrent() {
		if (isOwned()) {
			return owner.equals(getCurrentTransaction());
		} else
			return false;
	}
		
	public synchronized void releaseOwnership() {
		owner = null;
		notify();
	}

	public synchronized void takeOwnership() {
		// wait() is repeated until no other thread owns the lock, so a wakeup alone does not
		// grant ownership.
		while (isOwned()) {
			WorkflowUtilities.trace(getCurrentTransaction().toString() + ": Waiting on lock: " + toString());
			try { wait(); } catch (InterruptedException ie) { 
				WorkflowUtilities.error(getCurrentTransaction().toString() + ": WorkflowLock interrupted while waiting", ie); }
		}
		owner = getCurrentTransaction();
		// Uses up the claim made by stakeClaim(); for example, with two claimants, one taking
		// ownership leaves 1, so isClaimed() still reports a waiter.
		claimants--;
		WorkflowUtilities.trace(getCurrentTransaction().toString() + ": Obtained lock: " + toString());
	}
}
