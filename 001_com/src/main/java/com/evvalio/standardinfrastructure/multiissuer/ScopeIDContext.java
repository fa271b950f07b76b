package com.evvalio.standardinfrastructure.multiissuer;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Parses and contains information about a scope. Used for parsing operational
 * object IDs of the form "scope:id" or just "id".
 * 
 *
 */
public class ScopeIDContext {
    /**
	 * Separator of scope's name and ID.
	 */
    static final String separator = ":";

    /**
     * Initial value, read from the "DefaultScopeName" system property; setDefaultScope may change it.
     */
    static String defaultScopeName = System.getProperty("DefaultScopeName", "Luottokunta");

    /**
	 * Operational object key and its components.
	 */
    private String key = null, id = null, scopeName = null;

    /**
	 * Defines the default scope used to operate within - if none specified,
	 * this scope will be used for searching (and adding). Don't call this
	 * method if you're not sure it's right - instead, use the constructor and
	 * the getScope method.
	 * 
	 * @param scope
	 *            Default scope to use.
	 */
    public static void setDefaultScope(Scope scope) {
        // Static and shared by every context. It changes the fallback used by all later getScope
        // calls that carry no scope.
        defaultScopeName = scope.getName();
    }

    /**
	 * Defines the default scope used to operate within - if none specified,
	 * this scope will be used for searching (and adding). Make sure that this
	 * method succeeds (it throws exception when the scope is not found) -
	 * otherwise, use the constructor and the getScope method. Still, this is
	 * the method to use for critical operations (e.g. scope creation).
	 * 
	 * @param unitOfWork
	 *            Unit of work used for locating the scope.
	 * @param name
	 *            Name of the scope requested.
	 */
    public static void setDefaultScope(UnitOfWork unitOfWork, String name) throws ScopeNotFoundException {
        // Scope.locate throws rather than returning null, so the null check below never fires. An
        // unknown name leaves the default unchanged.
        Scope scope = Scope.locate(unitOfWork, name);
        if (scope == null) {
            throw new ScopeNotFoundException("Default scope '" + name + "' does not exist");
        }
        defaultScopeName = name;
    }

    /**
	 * Grants read access to the separator.
	 */
    public static String getSeparator() {
        return separator;
    }

    /**
	 * Constructor. Parses the key.
	 * 
	 * @param unitOfWork
	 *            Unit of work passed on to parsing.
	 */
    public ScopeIDContext(UnitOfWork unitOfWork, String key) {
        parseKey(unitOfWork, key);
    }

    /**
	 * Grants read access to the key part.
	 * 
	 * @return ID part of the operational key.
	 */
    public String getID() {
        return id;
    }

    /**
	 * Grants read access to the whole key.
	 * 
	 * @return Key of the operational object describe by this.
	 */
    public String getKey() {
        return key;
    }

    /**
	 * @return true if the key contained scope name, false otherwise.
	 */
    public boolean hasScope() {
        return this.scopeName != null;
    }

    /**
	 * Locates the Scope named in the key, or the default scope if the key
	 * contains no scope name.
	 * 
	 * @param unitOfWork
	 *            Unit of work to use.
	 * 
	 * @return Scope requested or default scope, or throws an exception.
	 */
    public Scope getScope(UnitOfWork unitOfWork) throws ScopeNotFoundException {
        String name = null;
        if (hasScope()) {
            name = this.scopeName;
        } else {
            // The default is read at call time, so it may change between construction and this
            // call.
            name = ScopeIDContext.defaultScopeName;
        }
        Scope scope = Scope.locate(unitOfWork, name);
        if (scope == null) {
            throw new ScopeNotFoundException("Scope '" + name + "' does not exist");
        }
        return scope;
    }

    /**
	 * Splits the key at its last separator into scope name and ID.
	 * 
	 * @param unitOfWork
	 *            Unit of work to use.
	 * @param key
	 *            String to parse.
	 */
    private void parseKey(UnitOfWork unitOfWork, String key) {
        this.key = key;
        // Splits at the last separator, so the scope name may itself hold separators. For example
        // "a:b:c" gives scope "a:b" and id "c". A null key throws.
        int separatorIndex = key.lastIndexOf(ScopeIDContext.getSeparator());
        if (separatorIndex == -1) {
            // No separator means there is no scope part, and getScope falls back to the default.
            this.scopeName = null;
            this.id = key;
        } else {
            // An empty prefix such as ":x" gives an empty scope name, not null, so hasScope stays
            // true.
            this.scopeName = key.substring(0, separatorIndex);
            this.id = key.substring(separatorIndex + 1);
        }
    }

    public String toString() {
        if (hasScope()) {
            return this.scopeName + ScopeIDContext.getSeparator() + this.id;
        } else {
            // Shows the current default scope name, which may differ from the one in force at
            // parse time.
            return ScopeIDContext.defaultScopeName + ScopeIDContext.getSeparator() + this.id;
        }
    }
}
