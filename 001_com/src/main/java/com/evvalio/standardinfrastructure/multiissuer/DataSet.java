/*
 * Holds named sets of string values that belong to an Area, such as postcode prefixes, persisted
 * through EclipseLink with each value stored as a DataSetElements row linked back to its DataSet.
 * Config beans come in through create and emergencyEdit, and both end in populateFields, which
 * rebuilds the whole element Vector from the bean; constructConfigBean turns the stored state back
 * into a bean. Lookups go through locate, which uses the reference session when
 * AffinaTOPLinkSessionManager asks for it and otherwise runs the query from
 * createLocateByDataSetQueryName in the caller's unit of work. isPresent and isPostCodeBlackListed
 * both call locate and then scan the element Vector.
 */
package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.configbeans.DataSetBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetDataBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

public class DataSet implements Serializable {

    private static final Logger log = Logger.getLogger(DataSet.class);

    private BigDecimal primaryKey = null;

    private String dataElement;
    
    private Area area;
    /**
     * Attribute name used both as the mapped field in the createLocateByDataSetQueryName
     * expression and as the name of that query's single argument.
     */
    static final String nameAttributeName = "dataElement";
    /**
     * Indirection holder for the DataSetElements owned by this set; it starts as an empty Vector,
     * so getDataSetElements returns an empty list rather than null before populateFields or a
     * database read fills it.
     */
    private ValueHolderInterface dataSetElements = new ValueHolder(new Vector());
    
    public static final String LocateByDataSetQueryName = "DataSet_LocateByDataSetName";
    
    public DataSet() {
    }

    private DataSet(DataSetBean dataBean) {
        // isEdit is false here, so the id and the area are taken from the bean along with its
        // values.
        populateFields(dataBean, false);
    }

    public BigDecimal getPrimaryKey() {
        return primaryKey;
    }

    public String getDataElement() {
        return dataElement;
    }

    /**
     * Private, so code outside the class reaches the values only through constructConfigBean,
     * isPresent and isPostCodeBlackListed.
     */
    private Vector getDataSetElements() {
        return (Vector) dataSetElements.getValue();
    }


    public Area getArea() {
        return area;
    }

    /*
     * creates a new DataSet based on the contents of the supplied configuration bean
     */
    public static DataSet create(UnitOfWork uow, DataSetBean bean) throws IllegalConstructionException {
        DataSet dataSet = null;
        log.trace("Enter create");
        // With a null bean nothing is looked up or registered, and create returns null.
        if(bean != null) {
            String scopeName = bean.getScopeName();
            String areaName = bean.getAreaName();
            Area area;
            try{
                Scope scope = Scope.locate(uow,scopeName);
                // The scope and area are resolved by name first, so a missing one is reported as
                // IllegalConstructionException with the data set id in the message.
                area = Area.locate(uow,scope,areaName);
            } catch (ScopeNotFoundException ex) {
                String msg = "Cannot create/edit DataSet " + bean.getId() + " scope not found:" + scopeName;
                log.error(msg);
                throw new IllegalConstructionException(msg);
            } catch (AreaNotFoundException ex) {
                String msg = "Cannot create/edit DataSet " + bean.getId() + " area not found:" + bean.getAreaName();
                log.error(msg);
                throw new IllegalConstructionException (msg);
            }
            
            try {
                // locate throws DataSetNotFoundException when no set has this id, and that is the
                // path that creates the object; if locate returns, the
                // IllegalConstructionException below is thrown, and because the catch only handles
                // DataSetNotFoundException it reaches the caller.
                locate(uow, bean.getId());
                throw new IllegalConstructionException ("DataSet " + bean.getId()+ " already exists ");
            } catch (DataSetNotFoundException ex) {
                // The resolved Area is stored on the bean because populateFields reads the area
                // from the bean rather than taking it as an argument.
                bean.setArea(area);
                // registerObject returns the unit of work's working copy, and the caller gets that
                // copy, not the object built here.
                dataSet = (DataSet) uow.registerObject(new DataSet(bean));
            }
        }
        log.debug("exit create");
        return dataSet;
    }

    /*
     * Replaces the elements of the given data set with those of the bean.
     */
    public void emergencyEdit(UnitOfWork uow, DataSet dataSet, DataSetBean bean) throws IllegalConstructionException {
        log.debug("enter emergencyEdit");
        // Acts on the dataSet argument rather than on the receiver; with isEdit true the data
        // element name and area stay as they were and only the values are replaced.
        dataSet.populateFields(bean,true);
        log.debug("exit emergencyEdit");
    }

    /**
     * Used to update the InfoFields of an object of this class
     * represented in the database.
     * @param objectbean The changes to apply to the database object
     * @throws com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException
     */
    public void modifyInfoFields(DataSetBean objectbean)
        throws IllegalConstructionException
    {
    } // modifyInfoFields()

    /**
     * Data sets are not versionable, so this always fails.
     * @param objectBean
     * @throws com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException
     */
    public void discontinueExisting(DataSetBean objectBean)
        throws IllegalConstructionException
    {
        throw new IllegalConstructionException(
            "DataSet cannot be discontinued. Only versionable items can be discontinued");
    }

   /**
    * generate a configuration bean from the dataElement
    */
   public DataSetBean constructConfigBean()
       throws IllegalConstructionException
   {
       log.trace("Enter constructConfigBean()");
       DataSetBean dataBean = new DataSetBean();
       // populate version header
       VersionHeaderBean header = new VersionHeaderBean();
       header.setId(getDataElement());
       header.setName(getDataElement());
       // Data sets are not versioned, so the header always carries version "0".
       header.setVersion("0");
       // getArea() must be non-null, because the scope name is read through it.
       header.setScopeName(getArea().getScope().getName());
       header.setAreaName(getArea().getName());
       dataBean.setHeader(header);
       
       Vector dataSetElements = getDataSetElements ();
       // One bean per stored element, in Vector order; with three elements the array has length 3
       // and slots 0 to 2 are filled, because cnt advances only after each slot's value is set.
       DataSetDataBean[] dataSetDataBeans = new DataSetDataBean[dataSetElements.size()];
       Iterator it = dataSetElements.iterator();
       int cnt = 0;
       while (it.hasNext()) {
           DataSetElements element = (DataSetElements)it.next();
           log.trace("Add " + cnt + " : " + element.getDataElementValues());
           dataSetDataBeans[cnt] = new DataSetDataBean();
           dataSetDataBeans[cnt++].setValue(element.getDataElementValues());
       }
       dataBean.setDataSetData(dataSetDataBeans);
       log.trace("Exit constructConfigBean()");
       
       return dataBean;

   }

    /*
     * transfers the fields of the supplied configuration bean into the this object
     * to update TOPlink persistence.
     */
    private void populateFields(DataSetBean bean,boolean isEdit) {
        log.debug("enter populateFields");
        // A fresh Vector replaces the old one wholesale, so an edit drops every earlier value;
        // with a null bean the set ends up with no elements.
        Vector obj = new Vector();
        
        if(bean!=null){
           if(!isEdit){
            this.dataElement = bean.getId();
            this.area = bean.getArea();
           }
           DataSetElements dataSetEle = null;
           // Each value bean becomes a new DataSetElements whose back-reference points to this
           // data set, so elements and owner are linked in both directions.
           for(int inti = 0; inti < bean.getDataSetData().length; inti++) {
               dataSetEle  = new DataSetElements();              
               dataSetEle.setDataElementValues(bean.getDataSetData()[inti].getValue());
               dataSetEle.setDataSetId(this);
               obj.add(dataSetEle);
           }
        }
        this.dataSetElements.setValue(obj);
        log.debug("populateFields done " );
    }
    /**
     * Gets an iterator over all persistent DataSet's
     * @param uow the prevailing UnitOfWork
     * @return the Iterator
     */
    public static Iterator locateAll(UnitOfWork uow)
    {
        // The assert is checked only when Java assertions are enabled.
        assert uow.isActive() :  "Attempt to use inactive UnitOfWork";
        ReadAllQuery query = new ReadAllQuery();
        query.setReferenceClass(DataSet.class);
        Vector dsv = ( (Vector)uow.executeQuery(query));
        log.trace("DataSets found: "  + dsv.size());
        return dsv.iterator();
    }

    public static DataSet locate(UnitOfWork unitOfWork, String name) throws DataSetNotFoundException
    {
        log.debug("enter locate( "+ name +" )");
        DataSet dataSet = null;
        // On the reference session path the set is looked up through the named query
        // LocateByDataSetQueryName instead of a query built here.
        if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
            dataSet=(DataSet)AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByDataSetQueryName, DataSet.class, name);
        else
        {
            ObjectLevelReadQuery query = createLocateByDataSetQueryName();
            // Conforming lets the query also see data sets that are registered but not yet
            // committed in this unit of work, which is how create detects a duplicate made earlier
            // in the same unit; caching is then turned off for this run, although the built query
            // enables it.
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            List args = new ArrayList();
            args.add(name);
            dataSet = (DataSet)unitOfWork.executeQuery((DatabaseQuery)query, args);
        }

        if ( dataSet == null)
        {
            // A missing set is reported by this exception, never by a null return.
            throw new DataSetNotFoundException(name);
        }
        log.debug("exit locate");
        return dataSet;
    }

    /**
     * Prefix test: a postcode counts as listed when it starts with any stored value, so a stored
     * "AB1" matches "AB12 3CD", and the loop stops at the first hit; the set is read fresh through
     * locate by its name.
     */
    public static Boolean isPostCodeBlackListed(UnitOfWork uow, String dataSetID, String postCode)   throws DataSetNotFoundException
    {
        log.debug("enter isPostCodeBlackListed");
        boolean isPostCodeBlackListed = false;
        DataSet dataSet = locate(uow,dataSetID);
        Vector elements = dataSet.getDataSetElements();
        
        for (int inti = 0;inti < elements.size(); inti++){
            DataSetElements dataElements = (DataSetElements)elements.get(inti);
            String blackListedCode = dataElements.getDataElementValues();
            if(postCode.startsWith(blackListedCode) ){
                log.debug("PostCode from request:"+postCode);                
                isPostCodeBlackListed = true;
                break;
            }                
        }
        
          log.debug("exit isPostCodeBlackListed");             
        return isPostCodeBlackListed;
    }
    
// Custom Queries

    /**
     * createLocateByDataSetQueryName: Creates a read query for a DataSet
     * by its data element name.
     *
     * usage: arguments.get(0) = dataElement;
     *
     * @return ReadObjectQuery
     */
    public static ReadObjectQuery createLocateByDataSetQueryName()
    {
        log.debug("enter createLocateByDataSetQueryName");
        ReadObjectQuery query = new ReadObjectQuery(DataSet.class);        
        ExpressionBuilder eb = query.getExpressionBuilder();
        // The parameter has the same name as the attribute, so callers pass the data element name
        // as argument 0.
        final Expression expression = eb.get(nameAttributeName).equal(eb.getParameter(nameAttributeName));        
        query.setSelectionCriteria(expression);
        query.addArgument(nameAttributeName);
        // The query checks the identity cache before the database and caches its results; locate
        // overrides the caching for its own runs.
        query.checkCacheThenDatabase();
        query.cacheQueryResults();
        query.bindAllParameters();
        log.debug("exit createLocateByDataSetQueryName");
        return query;
    }
    /**
     * Only the name of the DataSet argument is used; its elements are read again through locate by
     * that name.
     */
    public static Boolean isPresent(UnitOfWork uow, DataSet postCode, String dataElement, boolean exactMatch)   throws DataSetNotFoundException
    {
        log.debug("enter isPresent");
        String dataSetName = postCode.getDataElement();
        boolean isPresent = false;
        
        // Prefix test when exactMatch is false; otherwise each stored value is compared for equality.
        if(!exactMatch){
            // Non-exact matching reuses the prefix test of isPostCodeBlackListed, so "AB12" is
            // present in a set holding "AB".
            isPresent = isPostCodeBlackListed(uow,dataSetName,dataElement);
        } else {
            Vector elements = locate(uow,dataSetName).getDataSetElements();
            // Exact matching stops at the first element whose value equals dataElement; with
            // values "X" and "Y" and dataElement "Y", the loop ends after the second pass with
            // true.
            for (int inti = 0; inti < elements.size() && !isPresent; inti++){
                isPresent = dataElement.equals(((DataSetElements)elements.get(inti)).getDataElementValues());
            }
        }   
        
        log.debug("exit isPresent");
        return isPresent;    
}


}
