package com.evvalio.standardinfrastructure.utilities;

/**
 * This class represents an simple element (any Object) attached
 * to a Priority.
 */
class PrioritisedElement { // package scope
    /**
     * The fields are package-visible and set only by the constructor.
     */
    Priority priority;
    Object element;
    
    PrioritisedElement(Priority priority, Object element) {
	this.priority = priority;
	this.element = element;
    }
}
