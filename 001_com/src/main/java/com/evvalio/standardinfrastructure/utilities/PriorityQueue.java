package com.evvalio.standardinfrastructure.utilities;

/**
 * This interface represents a queue with priority.
 * Adding an element means adding it with a
 * specific (and arbitrary) priority to an internal collection.
 */
public interface PriorityQueue {
    /**
     * Add an element with a given priority.
     */
    public void addElement(Priority priority, Object element);
    
    /**
     * Returns the currently highest priority in the queue.
     * It does not remove an element, it is just the information
     * about the highest priority.
     */
    public Priority getMostImportantPriority();
    
    /**
     * Remove and return the element with the highest priority.
     */
    public Object takeMostImportantElement();
    
    /**
     * Return the number of elements currently in the queue.
     */
    public int size();
}
