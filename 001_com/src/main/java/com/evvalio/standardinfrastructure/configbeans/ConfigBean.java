package com.evvalio.standardinfrastructure.configbeans;

/**
 * Base interface for all config beans.
 */
public interface ConfigBean extends CloneableBean {
    
    /**
     * Gets the header for this bean
     * @return {@link VersionHeaderBean}
     */
    public VersionHeaderBean getHeader () ;

    /**
     * Sets the header for this bean
     */
    public void setHeader (VersionHeaderBean header) ;

    /**
     * Getter for id.
     * @return id
     */
    public String getId();

    /**
     * Getter for version.
     * @return The version of the configuration.
     */
    public String getVersion();

    /**
     * Getter for classification.
     * @return classification
     */
    public String getClassification();

    /**
     * Getter for scope.
     * @return scope name
     */
    public String getScopeName();
    
    /**
     * Getter for operation. 
     * @return ConfigOperations value as an int.
     */
    public int getCommand();
    
    /**
     * The order this bean will be retrieved in when looking up a set of configuration.
     * 
     * @return the sort order
     */
    public String getOrder();

    /**
     * Merges this beans persisted state with the command bean passed in to create a new bean that
     * 
     * will be used as a replacement object to enable the changes within the system.
     * 
     * @param aBean An object which contains changes to be applied to this bean.
     * @return A merged bean that can be used to replace the current one.
     * @throws IllegalConstructionException Thrown if the given bean is of an incorrect type.
     * @pre aBean must be a valid service bean object.
     * @post none.  No internal state changes should be made when this method is invoked.
     * 
     */
    public ConfigBean merge(ConfigBean aBean) throws IllegalConstructionException;

}
