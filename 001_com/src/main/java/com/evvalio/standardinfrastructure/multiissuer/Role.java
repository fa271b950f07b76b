package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.database.QueryUtils;

import java.math.BigDecimal;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * An operational object that allows for user role definition. NOT A BUSINESS
 * OBJECT ! (See {@link Scope}).
 * 
 * Roles represent separate universes of user profiles. User profiles in
 * different roles are separate (have different meanings), and different profile
 * universes may be set up with different access rights (e.g. role
 * "TellerManager" may have different rights on "TellerScreen" than the role
 * "Viewer").
 * 
 * Roles have their name and scope.
 * 
 */
public class Role {
    private BigDecimal primaryKey = null;

    /**
	 * Name (ID) of the role
	 */
    private String name = null;
    /**
     * Must match the mapped attribute name used in the locate expression.
     */
    static final String nameAttributeName = "name";

    /**
	 * Role's scope (ID) - this is not a business object !
	 */
    private Scope scope = null;
    static final String scopeAttributeName = "scope";

    /**
	 * Locates the Role object in a given scope. Uses expression querying.
	 * 
	 * @param unitOfWork
	 *            Unit of work to use.
	 * @param scope
	 *            Scope to search in.
	 * @param name
	 *            The role's name.
	 * 
	 * @return A role with given name in given scope or null if no such role
	 *         found.
	 */
    public static Role locate(UnitOfWork unitOfWork, Scope scope, String name) {
        ExpressionBuilder builder = new ExpressionBuilder();
        // Role names are unique only within their scope, so the query filters on both fields.
        Expression expression = builder.get(nameAttributeName).equal(name).and(builder.get(scopeAttributeName).equal(scope));
        Vector list = QueryUtils.readAllObjects(unitOfWork, Role.class, expression);
        if (list.isEmpty()) {
            return null;
        }
        // Returns the first match; null signals that no role exists, and create relies on that.
        return (Role) list.elementAt(0);
    }

    /**
	 * Creates a role object belonging to given scope if such an object with
	 * given scope and name does not exists.
	 * 
	 * @param unitOfWork
	 *            Unit of work to use.
	 * @param scope
	 *            Scope to define the role in.
	 * @param name
	 *            The role's name
	 * 
	 * @return The newly created role.
	 */
    public static Role create(UnitOfWork unitOfWork, Scope scope, String name) throws ScopeUniquenessException {
        // A duplicate name in the same scope is rejected before a new object is registered.
        if (locate(unitOfWork, scope, name) != null) {
            throw new ScopeUniquenessException(scope.getName(), Role.class.getName(), name);
        }
        Role role = new Role(scope, name);
        // The registered clone returned by registerNewObject is the object to return and edit.
        role = (Role) unitOfWork.registerNewObject(role);
        return role;
    }

    /**
	 * Empty constructor for TopLink.
	 */
    public Role() {
    }

    /**
	 * Private constructor, used by create.
	 */
    private Role(Scope scope, String name) {
        super();
        this.scope = scope;
        this.name = name;
    }

    /**
	 * @return name of the role
	 */
    public String getName() {
        return name;
    }

    /**
	 * @return role's scope - this must remain hidden, because user of the
	 *         system only sees names of roles, not scopes !!!
	 */
    private Scope getScope() {
        return scope;
    }

    /**
	 * Standard toString method to represent the role
	 */
    public String toString() {
        // Shown as "scope\name"; throws if the scope was never set.
        return getScope().getName() + "\\" + getName();
    }
}
