/*
 * Checked exception for a missing DataSet, identified either by name or by an integer id;
 * whichever constructor is used, the other field keeps its default of null or 0.
 */
package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Thrown when a specified DataSet is not found
 * 
 */
public class DataSetNotFoundException extends Exception {

    private String name = null;
    private int id;
    

    public DataSetNotFoundException(String name) {
        super("DataSet '" + name + "' not found");
        this.name = name;
    }
    public DataSetNotFoundException(int id) {
        super("DataSet '" + id + "' not found");
        this.id = id;
    }    
    public int getId() {
        return id;
    }
    
    public String getDataSetName() {
        return name;
    }

}
