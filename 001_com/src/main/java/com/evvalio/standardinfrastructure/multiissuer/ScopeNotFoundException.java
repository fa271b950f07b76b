package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Exception thrown when given scope does not exist.
 * 
 *
 */
public class ScopeNotFoundException extends Exception {
    /**
	 * Name of the scope that didn't exist.
	 */
    private String name = null;

    /**
	 * Constructor. 
	 * 
	 * @param name Name of the scope that didn't exist.
	 */
    public ScopeNotFoundException(String name) {
        // Also used with whole sentences as the name, so the message can nest quotes.
        super("Scope '" + name + "' not found");
        this.name = name;
    }
    
    /**
	 * @return Name of the scope that could not be found.
	 */
    public String getScopeName() {
        return name;
    }
}
