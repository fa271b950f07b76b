package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Thrown when a specified area is not defined in a given scope
 *
 */
public class AreaNotFoundException extends Exception {

    private String scopeName = null;
    private String areaName = null;
    
    public AreaNotFoundException(String scopeName, String areaName) {
        // The message joins scope and area as 'scope:area'.
        super("Area '" + scopeName + ":" + areaName + "' not found");
        this.scopeName = scopeName;
        this.areaName = areaName;
    }
    
    public String getAreaName() {
        return areaName;
    }

    public String getScopeName() {
        return scopeName;
    }
    
}
