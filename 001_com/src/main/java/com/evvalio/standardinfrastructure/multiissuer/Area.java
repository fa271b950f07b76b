package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Instances of this class describe areas under a given scope.
 */
public class Area implements Serializable {

    private BigDecimal primaryKey = null;
    private Scope scope;
    /**
     * Attribute names used when building expressions against this mapping; they must match the
     * field names mapped for persistence.
     */
    static final String scopeAttributeName="scope";
    private String name;
    static final String nameAttributeName="name";

    public static final String LocateByScopeAndNameQueryName = "Area_LocateByScopeAndName";
    /**
     * Names under which the reference session looks up prepared queries; each query's argument
     * order must match the values passed by the locate methods.
     */
    public static final String LocateByOIDQueryName = "Area_LocateByOID";public static final String LocateByScopeQueryName = "Area_LocateByScope";

    /**
     * locates the set of Areas which fall within the indicated scope
     * @param unitOfWork
     * @param scope
     * @return
     * @throws AreaNotFoundException
     */
    public static Vector locate(UnitOfWork unitOfWork, Scope scope)
         throws AreaNotFoundException
     {
         // The parameter is the scope's name, which createLocateByScopeQuery compares with the
         // scope's name attribute; the cast assumes the named query returns a Vector.
         return (Vector) unitOfWork.executeQuery(LocateByScopeQueryName, Area.class, scope.getName());
     }


    /**
     * Locate the area by OID
     * @param unitOfWork The current unit of work.
     * @param id the unique area OID
     * @return the area
     */
    public static Area locate(UnitOfWork unitOfWork, BigDecimal id)
    {
        Area thisArea=null;
        // With a reference session the named query runs there and the unit of work is not
        // consulted, so objects registered but not yet committed are not seen.
        if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
            thisArea=(Area)AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByOIDQueryName, Area.class, id);
        else
        {
            ObjectLevelReadQuery query = createLocateByOIDQuery();
            // Conforming lets objects registered in this unit of work but not yet committed be
            // found, and skipping the query cache keeps a stale cached result from being returned.
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            List args = new ArrayList(1);
            args.add(id);
            thisArea = (Area)unitOfWork.executeQuery((DatabaseQuery)query, args);
        }

        // An unknown OID raises an unchecked exception, unlike the scope-and-name lookup, which
        // throws the checked AreaNotFoundException.
        if (thisArea == null)
        {
            throw new RuntimeException( "Area not found by OID: " + id);
        }

        return thisArea;
    }

/**
     * Find the Area given the scope and the name of the area.
     *
     * @param unitOfWork           the current unit of work
     * @param name                 the name of the area
     * @param scope         is the scope
     * @return
     * @throws AreaNotFoundException
     */
    public static Area locate(UnitOfWork unitOfWork, Scope scope, String name)
        throws AreaNotFoundException
    {
        Area thisArea = null;
        if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
            thisArea=(Area)AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByScopeAndNameQueryName, Area.class, scope.getName(),name);
        else
        {
            ObjectLevelReadQuery query = createLocateByScopeAndNameQuery();
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            // Argument order must follow the order of addArgument in
            // createLocateByScopeAndNameQuery: scope name first, then area name.
            List args = new ArrayList(2);
            args.add(scope.getName());
            args.add(name);
            thisArea = (Area)unitOfWork.executeQuery((DatabaseQuery)query, args);
        }

        if ( thisArea == null)
        {
            throw new AreaNotFoundException(scope.getName(),name);
        }

        return thisArea;
    }
    /**
     * Gets an iterator over all persistent Area's
     * @param uow the prevailing UnitOfWork
     * @return the Iterator
     */
    public static Iterator locateAll(UnitOfWork uow)
    {
        // Only checked when assertions are enabled; otherwise an inactive unit of work reaches
        // executeQuery unchecked.
        assert uow.isActive() :  "Attempt to use inactive UnitOfWork";
        ReadAllQuery query = new ReadAllQuery();
        query.setReferenceClass(Area.class);
        Iterator result = ( (Vector)uow.executeQuery(query)).iterator();
        return result;
    }

    public Area()
    {
    }

    private Area(Scope scope, String name)
    {
        this.scope = scope;
       this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Scope getScope()
    {
        return scope;
    }

    public String getPK()
    {
        // Throws NullPointerException for an Area that has not been given a primary key.
        return primaryKey.toString();
    }

    public BigDecimal getOID()
    {
        return primaryKey;
    }

    public String toString()
    {
        // Produces "scope\name", for example scope "S1" and area "A1" give "S1\A1".
        return getScope().getName() + "\\"
            + getName();
    }

    private Area(AreaBean areaBean, Scope scope) {
        populateFields(areaBean, scope);
    }

    /*
     * creates a new Area based on the contents of the supplied configuration bean
     */
    public static Area create(UnitOfWork uow, AreaBean areaBean) throws IllegalConstructionException, DuplicateVersionException {
        // locate Scope
        Scope scope = null;
        try{
            // The scope must exist before the area can be created, and a missing scope is reported
            // as a construction error.
            scope = Scope.locate(uow,areaBean.getScopeName());
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException ("Cannot create Area " + areaBean.getId() + " scope not found:" + areaBean.getScopeName());
        }
        // check area is not already present
        try {
            // A successful lookup means the name is already taken in this scope, so finding the
            // area is the failure case.
            locate(uow, scope, areaBean.getId());
            throw new IllegalConstructionException ("Area " + areaBean.getId()+ " already exists in scope " + scope.getName());
        } catch (AreaNotFoundException ex) {
            // not present yet, so it can be created
        }
        // The registered clone is returned, and later changes must be made to it so the unit of
        // work records them.
        Area app = (Area) uow.registerObject(new Area(areaBean, scope));
        return app;
    }

    /*
     * Alter the details held for this area, including its scope.
     */
    public void emergencyEdit(UnitOfWork uow, AreaBean areaBean) throws IllegalConstructionException {
        try{
            // The scope field is reassigned here even if populateFields is never reached.
            scope = Scope.locate(uow,areaBean.getScopeName());
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException ("Cannot edit Area " + areaBean.getId() + " scope not found:" + areaBean.getScopeName());
        }
        populateFields(areaBean, scope);
    }

    /**
    * Used to update the InfoFields of an object of this class
    * represented in the database.
    * @param objectbean The changes to apply to the database object
    * @throws com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException
    */
    public void modifyInfoFields(AreaBean objectbean)
        throws IllegalConstructionException
    {
    } // modifyInfoFields()

   /**
    * Areas are not versionable, so this always fails.
    * @param objectBean
    * @throws com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException
    */
   public void discontinueExisting(AreaBean objectBean)
       throws IllegalConstructionException
   {
       throw new IllegalConstructionException(
           "Areas cannot be discontinued. Only versionable items can be discontinued");
   }


    /**
     * generate a configuration bean from the area
     */
    public AreaBean constructConfigBean() throws IllegalConstructionException{
        AreaBean areaBean = new AreaBean();
        // populate version header
        VersionHeaderBean header = new VersionHeaderBean();
        header.setName(name);
        // The area name serves as both the bean's id and its name, matching populateFields, which
        // reads the name back from getId.
        header.setId(name);
        header.setScopeName(scope.getName());
        areaBean.setHeader(header);
        return areaBean;
    }

    /*
     * transfers the fields of the supplied configuration bean into the this object
     * to update TOPlink persistence.
     */
    private void populateFields(AreaBean areaBean, Scope scope) {
        this.scope = scope;
        // The bean's id becomes the area name, which is the key used by the scope-and-name lookup.
        name = areaBean.getId();
    }


// Custom Queries

    /**
     * createLocateByScopeAndNameQuery: Creates a read query for an Area
     * by scope name and area name.
     *
     * usage: arguments.get(0) = scopeName;
     * arguments.get(1) = areaName;
     *
     * @return ReadObjectQuery
     */
    public static ReadObjectQuery createLocateByScopeAndNameQuery()
    {
        ReadObjectQuery query = new ReadObjectQuery(Area.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        final Expression expression
                = eb.get("name").equal(eb.getParameter("areaName")).and(eb.get("scope").get("name").equal(eb.getParameter("scopeName")));
        query.setSelectionCriteria(expression);
        query.addArgument("scopeName");
        query.addArgument("areaName");
        // Callers in a unit of work switch this query to conforming and turn off result caching
        // before running it.
        query.checkCacheThenDatabase();
        query.cacheQueryResults();
        query.bindAllParameters();
        return query;
    }

    /**
     * createLocateByOIDQuery: Creates a read query for an Area by OID.
     *
     * usage: ReadObjectQuery query = Area.createLocateByOIDQuery();
     * List arguments = {};
     * arguments.add();
     * arguments.get(0) = OID;
     * Area instance;
     * if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
     * {
     *  instance = (Area) AffinaTOPLinkSessionManager.referenceSessionQuery(Area.LocateByOIDQueryName,
     * arguments);
     * }
     * else
     * {
     *  instance = (Area)unitOfWork.executeQuery(query,
     * arguments);
     * }
     *
     * @return ReadObjectQuery
     */
    public static ReadObjectQuery createLocateByOIDQuery()
    {
        ReadObjectQuery query = new ReadObjectQuery(Area.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        final org.eclipse.persistence.expressions.Expression expression
                = eb.get("primaryKey").equal(eb.getParameter("oid"));
        query.setSelectionCriteria(expression);
        query.addArgument("oid");
        query.checkCacheThenDatabase();
        query.cacheQueryResults();
        query.bindAllParameters();
        return query;
    }
    /**
     * createLocateByScopeQuery: Creates a read query for all Areas
     * of a scope.
     *
     * usage: ReadAllQuery query = Area.createLocateByScopeQuery();
     * List arguments = {};
     * arguments.add( );
     * arguments.get(0) = scopeName;
     * Vector instances;
     * instances = (Vector)unitOfWork.executeQuery(query,
     * arguments);
     *
     * @return ReadAllQuery
     */
    public static ReadAllQuery createLocateByScopeQuery()
    {
        ReadAllQuery query = new ReadAllQuery(Area.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        final Expression expression
                = eb.get("scope").get("name").equal(eb.getParameter("scopeName"));
        query.setSelectionCriteria(expression);
        query.addArgument("scopeName");
        query.cacheQueryResults();
        query.bindAllParameters();
        return query;
    }




}
