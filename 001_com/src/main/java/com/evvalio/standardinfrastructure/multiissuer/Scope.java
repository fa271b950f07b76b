package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A configuration object that allows separation of different projects, scopes,
 * administrative units. It's just another layer put on top of operational
 * objects.
 * 
 * Every Scope has a unique name and represents part of a separate operational
 * data unit.
 * 
 * Scope objects have multiple roles: - they separate different data sets (e.g.
 * projects) - different scopes have different access rights - they are hidden
 * from users (so every human operational object or label has a name unique in
 * its Scope).
 * 
 * To sum up, Scope is an operational object, not a business object. It can't be
 * versioned.
 * 
 */
public class Scope implements Serializable {
    private BigDecimal primaryKey = null;

    /**
	 * Name (ID) of the scope. This is the only field that any scope possesses.
	 */
    private String name;
    /**
     * Doubles as the attribute name and the query parameter name in createLocateByNameQuery.
     */
    static final String nameAttributeName = "name";

    /**
	 * Scope-locating query name
	 */
    public static final String LocateByNameQueryName = "Scope_LocateByName";

    /**
	 * Locates the scope with a given name (ID). Uses reference session if
	 * enabled or expression querying otherwise.
	 * 
	 * @param unitOfWork
	 *            Unit of work to use for searching. In case of reference
	 *            session querying, it's not used but must be given.
	 * @param name
	 *            Name of the scope to find.
	 * 
	 * @return Scope with given name. Never null.
	 * 
	 * @throws ScopeNotFoundException
	 *             if no scope with the given name exists.
	 */
    public static Scope locate(UnitOfWork unitOfWork, String name) throws ScopeNotFoundException {
        Scope scope = null;
        // With the reference session the unit of work is ignored, so scopes that exist only in
        // this unit of work are not found on that path.
        if (AffinaTOPLinkSessionManager.shouldUseReferenceSession()) {
            scope = (Scope) AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByNameQueryName, Scope.class, name);
        } else {
            ObjectLevelReadQuery query = Scope.createLocateByNameQuery();
            // Conforming means scopes registered but not yet committed in this unit of work are
            // still found. Result caching is turned off here even though the built query asks for
            // it.
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            // The argument list position must match the single argument that
            // createLocateByNameQuery declares.
            List args = new ArrayList(1);
            args.add(name);
            scope = (Scope) unitOfWork.executeQuery((DatabaseQuery) query, args);
        }
        // Not found becomes an exception, so callers never get null back from this method.
        if (scope == null) {
            throw new ScopeNotFoundException(name);
        }
        return scope;
    }

    /**
	 * Iterates through all scopes that exist.
	 * 
	 * @param uow
	 *            Unit of work to use for browsing.
	 * 
	 * @return Iterator on all scopes in the system.
	 */
    public static Iterator locateAll(UnitOfWork uow) {
        ReadAllQuery query = new ReadAllQuery();
        query.setReferenceClass(Scope.class);
        // A cursored stream avoids loading every scope at once. The returned iterator holds the
        // open cursor.
        query.useCursoredStream();
        CursoredStream stream = (CursoredStream) uow.executeQuery(query);
        return new CursoredStreamIterator(stream);
    }

    /**
	 * Empty constructor for TopLink (called via reflection).
	 */
    public Scope() {
    }

    /**
	 * @return Standard toString representation - the name (ID) of the scope.
	 */
    public String toString() {
        return getName();
    }

    /**
	 * Private constructor that fills the fields from the config bean.
	 */
    private Scope(ScopeBean bean) {
        populateFields(bean);
    }

    /**
	 * @return Name (ID) of the scope.
	 */
    public String getName() {
        return name;
    }

    /**
	 * Creates a new scope (only needs XML config file).
	 * 
	 * @param uow
	 *            Unit of work to use.
	 * @param bean
	 *            XML config bean with scope config file data.
	 * @return The newly created Scope object.
	 */
    public static Scope create(UnitOfWork uow, ScopeBean bean) throws IllegalConstructionException, DuplicateVersionException {
        try {
            // Control flow runs through the exception: if locate returns, the scope exists and
            // creation is refused. Only ScopeNotFoundException leads on to creation.
            Scope.locate(uow, bean.getId());
            throw new IllegalConstructionException("Scope " + bean.getId() + " already exists.");
        } catch (ScopeNotFoundException snfe) {
            // Uses registerObject rather than registerNewObject and returns the registered clone.
            Scope app = (Scope) uow.registerObject(new Scope(bean));
            return app;
        }
    }

    /**
	 * Edits even info-unmodifiable fields, including the name, from the config
	 * bean.
	 */
    public void emergencyEdit(UnitOfWork uow, ScopeBean bean) throws IllegalConstructionException {
        // Overwrites the name too, which is the identity that locate searches on. Any lookups
        // still using the old name will then fail.
        populateFields(bean);
    }

    /**
	 * Doesn't do anything, as the default behavior is not to modify anything in
	 * info-unmodifiable fields. This method actually has no effect at all.
	 * 
	 * @param bean
	 *            Scope's config bean with new data.
	 */
    public void modifyInfoFields(ScopeBean bean) throws IllegalConstructionException {
    }

    /**
	 * To be never called actually. Throws an exception (so if XML file says it
	 * should be done, we get exception).
	 * 
	 * @throws IllegalConstructionException
	 *             (always)
	 */
    public void discontinueExisting(ScopeBean bean) throws IllegalConstructionException {
        // Always throws, whatever the bean holds.
        throw new IllegalConstructionException("Scopes cannot be discontinued. Only versionable items can be discontinued");
    }

    /**
	 * Constructs a valid XML config bean from itself.
	 * 
	 * @return newly constructed XML config bean representing the object.
	 */
    public ScopeBean constructConfigBean() throws IllegalConstructionException {
        ScopeBean bean = new ScopeBean();
        VersionHeaderBean header = new VersionHeaderBean();
        // Id, name and scope name are all set to the scope's own name, since the name is its only
        // field.
        header.setId(this.getName());
        header.setName(this.getName());
        header.setScopeName(this.getName());
        bean.setHeader(header);
        return bean;
    }

    private void populateFields(ScopeBean bean) {
        // The bean id becomes the scope name.
        this.name = bean.getId();
    }

    /**
	 * Builds the locating query.
	 * 
	 * @return Query object used for locating the Scope object.
	 */
    public static ReadObjectQuery createLocateByNameQuery() {
        ReadObjectQuery query = new ReadObjectQuery(Scope.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        // Name equals the bound parameter "name". The argument is given by position at execution.
        Expression nameExpression = eb.get(Scope.nameAttributeName).equal(eb.getParameter(Scope.nameAttributeName));
        query.setSelectionCriteria(nameExpression);
        query.addArgument(Scope.nameAttributeName);
        // The cache is checked first and results are cached, so repeated lookups by name can skip
        // the database.
        query.checkCacheThenDatabase();
        query.cacheQueryResults();
        query.bindAllParameters();
        return query;
    }
}
