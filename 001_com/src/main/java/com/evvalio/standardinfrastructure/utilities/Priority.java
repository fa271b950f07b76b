package com.evvalio.standardinfrastructure.utilities;

import com.evvalio.standardinfrastructure.systemlogging.Message;

/**
 * Priority represents a priority of an object
 * in a queue-system. The ordering is like this:
 * if two priorities P1 and P2 are given, P1 has
 * a higher priority than P2, when userPriority
 * of P1 is < userPriority of P2 OR userPriority
 * is equal AND timeOrder of P1 is older than
 * timeOrder of P2.
 */
public class Priority implements Cloneable {
    private long userPriority;
    private long timeOrder;
    
    /**
     * Create a priority with given user priority and given timestamp
     * @param userPriority user priority, lower values represent higher priorities
     * @param timeOrder time order value; lower values represent older entries
     */
    public Priority(long userPriority, long timeOrder) {
	this.userPriority = userPriority;
	this.timeOrder = timeOrder;
    }

    
    /**
     * Create a priority with given user priority; timestamp is set to
     * current time.
     * @param userPriority user priority, lower values represent higher priorities. 
     */
    public Priority(long userPriority) {
	this.userPriority = userPriority;
	// Priorities created in the same millisecond tie on timeOrder, so their relative order is not
	// defined.
	this.timeOrder = System.currentTimeMillis();
    }

    
    /**
     * True if this priority is more important than the given other priority
     * @param other the other priority
     */
    public boolean moreImportantThan(Priority other) {
	// Equal priorities with equal timeOrder are neither more nor less important than each other.
	if(this.userPriority == other.userPriority) {
	    return (this.timeOrder < other.timeOrder);
	} else {
	    return (this.userPriority < other.userPriority);
	}
    }

    
    /**
     * True if this priority is less important than the given other priority
     * @param other the other priority
     */
    public boolean lessImportantThan(Priority other) {
	if(this.userPriority == other.userPriority) {
	    return (this.timeOrder > other.timeOrder);
	} else {
	    return (this.userPriority > other.userPriority);
	}
    }


    /**
     * Clone this priority object.
     */
    public Object clone() {
	try {
	    // Both fields are primitive longs, so the shallow copy made by Object.clone is fully
	    // independent.
	    return super.clone();
	} catch(CloneNotSupportedException ex) {
	    Message.error("Cloning this is not supported -- extremely strange...");
	    // This cannot happen while the class implements Cloneable, but callers would get null if
	    // it did.
	    return null;
	}
    }

    
    public String toString() {
	return "Priority(" + userPriority + " / " + timeOrder + ")";
    }
}
