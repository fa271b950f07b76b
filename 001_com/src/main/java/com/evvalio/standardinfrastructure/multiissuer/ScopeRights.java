package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.database.QueryUtils;

import java.math.BigDecimal;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Defines rights that a role has in a scope
 * 
 *  
 */
public class ScopeRights {
    /**
     * Surrogate key managed by the persistence layer.
     */
    private BigDecimal primaryKey = null;

    private Role role = null;

    static String roleAttributeName = "role";

    private Scope scope = null;

    static String scopeAttributeName = "scope";

    /**
     * These int levels are the persisted form. The AccessLevel fields below are only a lazily
     * built cache of them.
     */
    private int toUsers = 0;

    private int toRoles = 0;

    private int toAreas = 0;

    private int toRights = 0;

    /**
     * Left null at construction and filled on first get, so after loading only the ints need to be
     * mapped.
     */
    private AccessLevel usersRights = null;

    private AccessLevel rolesRights = null;

    private AccessLevel areasRights = null;

    private AccessLevel rightsRights = null;

    /**
	 * Empty constructor for TopLink
	 */
    public ScopeRights() {
    }

    /**
	 * Private constructor. Must not be used directly !
	 */
    private ScopeRights(Scope scope, Role role, AccessLevel usersRights, AccessLevel rolesRights, AccessLevel areasRights, AccessLevel rightsRights) {
        this.scope = scope;
        this.role = role;
        // Every AccessLevel argument must be non-null. Only its level number is stored, not the
        // object passed in.
        this.toUsers = usersRights.getLevel();
        this.toRoles = rolesRights.getLevel();
        this.toAreas = areasRights.getLevel();
        this.toRights = rightsRights.getLevel();
    }

    /**
	 * Creates rights for the given role. There are NO default rights.
	 * 
	 * @param unitOfWork
	 *            Unit of work to use.
	 * @param scope
	 *            Scope in which the role should be given rights.
	 * @param role
	 *            Role to give rights to.
	 * @param usersRights
	 *            What does the role have to users ?
	 * @param rolesRights
	 *            What does the roles have to roles ?
	 * @param areasRights
	 *            What does the role have to areas ?
	 * @param rightsRights
	 *            What does the role have to rights ?
	 * 
	 * @return Newly created ScopeRights for the given role.
	 */
    public static ScopeRights create(UnitOfWork unitOfWork, Scope scope, Role role, AccessLevel usersRights, AccessLevel rolesRights, AccessLevel areasRights,
            AccessLevel rightsRights) throws ScopeUniquenessException {
        // At most one rights record per scope and role pair. A duplicate is reported with the role
        // name as its id.
        if (locate(unitOfWork, scope, role) != null) {
            throw new ScopeUniquenessException(scope.getName(), ScopeRights.class.getName(), role.getName());
        }
        ScopeRights rights = new ScopeRights(scope, role, usersRights, rolesRights, areasRights, rightsRights);
        // Returns the registered clone, which is the copy that gets committed.
        rights = (ScopeRights) unitOfWork.registerNewObject(rights);
        return rights;
    }

    /**
	 * Locates rights using expression querying.
	 * 
	 * @param unitOfWork
	 *            Unit of work to use.
	 * @param scope
	 *            Scope in which to look for the role rights.
	 * @param role
	 *            Role whose rights are sought.
	 * 
	 * @return Rights for the given role in the given scope or null if none
	 *         found.
	 */
    static ScopeRights locate(UnitOfWork unitOfWork, Scope scope, Role role) {
        ExpressionBuilder builder = new ExpressionBuilder();
        // Matches on both scope and role. The first match is returned, or null if there is none.
        Expression expression = builder.get(scopeAttributeName).equal(scope).and(builder.get(roleAttributeName).equal(role));
        Vector list = QueryUtils.readAllObjects(unitOfWork, ScopeRights.class, expression);
        if (list.isEmpty()) {
            return null;
        } else {
            return (ScopeRights) list.elementAt(0);
        }
    }

    /**
	 * @return What does the role have to users
	 */
    public AccessLevel getUsersRights() {
        // Built on first use from the stored level. A later change to toUsers would not reach the
        // cached object.
        if (usersRights == null) {
            usersRights = new AccessLevel(toUsers);
        }
        return usersRights;
    }

    /**
	 * @return What does the role have to roles
	 */
    public AccessLevel getRolesRights() {
        if (rolesRights == null) {
            rolesRights = new AccessLevel(toRoles);
        }
        return rolesRights;
    }

    /**
	 * @return What does the role have to areas
	 */
    public AccessLevel getAreasRights() {
        if (areasRights == null) {
            areasRights = new AccessLevel(toAreas);
        }
        return areasRights;
    }

    /**
	 * @return What does the role have to rights
	 */
    public AccessLevel getRightsRights() {
        if (rightsRights == null) {
            rightsRights = new AccessLevel(toRights);
        }
        return rightsRights;
    }

    /**
	 * @return Easy-to-read toString representation
	 */
    public String toString() {
        String rights = "";
        // Role.toString throws if the role's scope is null.
        rights += "Scope rights for role " + this.role;
        rights += "\nUsers : " + this.getUsersRights();
        rights += "\nRoles : " + this.getRolesRights();
        rights += "\nAreas : " + this.getAreasRights();
        rights += "\nRights : " + this.getRightsRights();
        return rights;
    }
}
