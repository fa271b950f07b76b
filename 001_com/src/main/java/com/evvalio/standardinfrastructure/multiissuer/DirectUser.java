package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.database.QueryUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Contains user-specific data: logon name, scope and roles. User has many
 * roles (this is implemented by direct one-to-many relationship between User
 * and Role).
 * 
 */
public class DirectUser {
    /**
     * Surrogate key filled in by the persistence layer; no code here reads or writes it.
     */
    private BigDecimal primaryKey = null;

    /**
	 * User's logon name
	 */
    private String name = null;
    /**
     * Must match the mapped attribute name, because locate builds its query from this string.
     */
    static final String nameAttributeName = "name";

    /**
	 * User's scope.
	 */
    private Scope scope = null;
    static final String scopeAttributeName = "scope";

    /**
	 * Roles that the user has.
	 */
    private Vector roles = null;

    /**
	 * Locates a direct user. Uses expression querying, so it's
	 * unit-of-work-dependent.
	 * 
	 * @param unitOfWork
	 *            unit of work to use
	 * @param scope
	 *            scope in which the user is defined
	 * @param name
	 *            name of the user in the scope
	 * 
	 * @return a user with the given name in the given scope or null if none
	 *         found
	 */
    public static DirectUser locate(UnitOfWork unitOfWork, Scope scope, String name) {
        ExpressionBuilder builder = new ExpressionBuilder();
        // Matches on both name and scope, so the same name may exist once in each scope.
        Expression expression = builder.get(nameAttributeName).equal(name).and(builder.get(scopeAttributeName).equal(scope));
        Vector list = QueryUtils.readAllObjects(unitOfWork, DirectUser.class, expression);
        // No match gives null rather than an exception; callers such as create rely on that.
        if (list.isEmpty()) {
            return null;
        }
        // If the store ever held duplicates, only the first one read is returned.
        return (DirectUser) list.elementAt(0);
    }

    /**
	 * Creates a direct user.
	 * 
	 * @param unitOfWork
	 *            unit of work to use
	 * @param scope
	 *            scope in which the user is to be defined
	 * @param name
	 *            user name
	 * @param roles
	 *            List of {@link Role} objects the user shall have.
	 * 
	 * @return newly created direct user
	 */
    public static DirectUser create(UnitOfWork unitOfWork, Scope scope, String name, Iterator roles) throws ScopeUniquenessException {
        // The uniqueness check runs in the same unit of work before registration, so objects not
        // yet committed in it are also seen by the query.
        if (locate(unitOfWork, scope, name) != null) {
            throw new ScopeUniquenessException(scope.getName(), DirectUser.class.getName(), name);
        }
        DirectUser user = new DirectUser(scope, name, roles);
        // Keep the registered working copy that registerNewObject returns; later changes go
        // through it.
        user = (DirectUser) unitOfWork.registerNewObject(user);
        return user;
    }

    /**
	 * Empty constructor for TopLink.
	 */
    public DirectUser() {
    }

    private DirectUser(Scope scope, String name, Iterator roles) {
        super();
        this.scope = scope;
        this.name = name;
        // A fresh Vector is filled from the iterator, so the user never shares the caller's
        // collection. A null iterator throws here.
        this.roles = new Vector();
        while (roles.hasNext()) {
            this.roles.add((Role) roles.next());
        }
    }

    /**
	 * @return user's name.
	 */
    public String getName() {
        return name;
    }

    /**
	 * @return user's scope.
	 */
    private Scope getScope() {
        return scope;
    }

    /**
	 * @return iterator over {@link Role} objects that the user has.
	 */
    public Iterator getRoles() {
        return roles.iterator();
    }

    /**
	 * @return Man-readable representation of the user with all his attributes.
	 */
    public String toString() {
        // The format is scope name, a backslash, the user name, then each role name followed by a
        // space. For example "S\bob with roles: A B ". Throws if scope is null.
        String user = getScope().getName() + "\\" + getName() + " with roles: ";
        Iterator roles = getRoles();
        while (roles.hasNext()) {
            Role role = (Role) roles.next();
            user += role.getName() + " ";
        }
        return user;
    }
}
