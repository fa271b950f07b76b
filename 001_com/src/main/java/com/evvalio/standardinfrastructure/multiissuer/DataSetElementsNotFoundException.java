/*
 * Checked exception naming a DataSetElements that could not be found; the name given to the
 * constructor is kept and returned by getDataSetElements.
 */
package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Thrown when a specified DataSetElements is not found
 * 
 */
public class DataSetElementsNotFoundException extends Exception {

    private String name = null;
    
    public DataSetElementsNotFoundException(String name) {
        super("DataSetElements '" + name + "' not found");
        this.name = name;
    }
    
    public String getDataSetElements() {
        return name;
    }

}
