package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Indicates a scope uniqueness violation - this exception will be thrown when
 * tring to create an operational object unique in particular scope (user,
 * operational objects, roles), but with the name already present in that scope.
 * 
 *
 */
public class ScopeUniquenessException extends java.lang.Exception {
    /**
     * Data that helps identify the problem
     */
    private String scopeName = null;

    /**
     * Left null by the one-argument constructor.
     */
    private String operationalObjectID = null;

    private String operationalObjectType = null;

    /**
     * Constructor. Sets standard exception message.
     * 
     * @param scopeName
     *            Scope name in which the uniqueness violation took place.
     * @param operationalObjectType
     *            Type of operational object in question - a user, currency,
     *            country, etc.
     * @param operationalObjectID
     *            Full ID of the operational object not unique in the scope.
     */
    public ScopeUniquenessException(String scopeName, String operationalObjectType, String operationalObjectID) {
        // Message format: type, then "with ID 'x' already exists in Scope" and the scope name. For
        // example "Role with ID 'R' already exists in Scope S".
        super(operationalObjectType + " with ID '" + operationalObjectID + "' already exists in Scope " + scopeName);
        this.scopeName = scopeName;
        this.operationalObjectID = operationalObjectID;
        this.operationalObjectType = operationalObjectType;
    }

    /**
     * Leaves scopeName null, so hasOperationalData returns false.
     */
    public ScopeUniquenessException(String reason) {
        super(reason);
    }

    /**
     * @return Scope name where uniqueness constraint violated.
     */
    public String getScopeName() {
        return this.scopeName;
    }

    /**
     * @return Type of operational object being added to scope and not unique
     */
    public String getOperationalObjectType() {
        return this.operationalObjectType;
    }

    /**
     * @return ID of object being added to scope and not unique
     */
    public String getOperationalObjectID() {
        return this.operationalObjectID;
    }

    /**
     * @return True if object is an operational object and has operational data
     *         attached. False if it's a generic object and can't use scope
     *         prefixing.
     */
    public boolean hasOperationalData() {
        // Depends only on whether a scope name was given. With the three-argument constructor it
        // is true even if the name passed was null.
        return this.scopeName != null;
    }
}
