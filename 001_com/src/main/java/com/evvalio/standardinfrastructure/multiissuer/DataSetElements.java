/*
 * Represents one stored value of a DataSet, kept as a string in dataElementValues with a lazily
 * held reference back to the owning DataSet; DataSet.populateFields builds these and links each
 * one to its set through setDataSetId. create builds an instance from a DataSetElementsBean
 * instead and keeps only that bean's value array. constructConfigBean reads the owner to fill its
 * header, so the back-reference must be set before it is called.
 */
package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.configbeans.DataSetDataBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetElementsBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

public class DataSetElements implements Serializable{

    private static final Logger log = Logger.getLogger(DataSetElements.class);
    
    private BigDecimal primaryKey = null;
    
    /**
     * Indirection holder for the owning DataSet; it starts empty, so getDataSetId returns null
     * until setDataSetId is called or the link is read from the database.
     */
    private ValueHolderInterface dataSetId = new ValueHolder();

    private String dataElementValues = null;

    /**
     * Filled only from a DataSetElementsBean, through the private constructor or the setter;
     * DataSet never reads it.
     */
    private DataSetDataBean[] dataSetDataBean = null;

    /** Creates a new instance of DataSetElements */
    public DataSetElements() {       
    }       

    public BigDecimal getPrimaryKey() {
        return primaryKey;
    }

    public DataSetDataBean[] getDataSetDataBean() {
        return dataSetDataBean;
    }

    public void setDataSetDataBean(DataSetDataBean[] dataSetDataBean) {
        this.dataSetDataBean = dataSetDataBean;
    }    

    public DataSet getDataSetId() {
        return (DataSet) dataSetId.getValue();
    }

    public void setDataSetId(DataSet dataSetId) {
        this.dataSetId.setValue(dataSetId);
    }

    public String getDataElementValues() {
        return dataElementValues;
    }

    public void setDataElementValues(String dataElementValues) {
        this.dataElementValues = dataElementValues;
    }       
    
    private DataSetElements(DataSetElementsBean bean) {
        populateFields(bean);
    }       
    
    private void populateFields(DataSetElementsBean bean) {        
        // Copies only the value array from the bean; dataElementValues and the owner link stay
        // unset.
        dataSetDataBean = bean.getDataSetData();        
    }
    
    /*
     * creates a new DataSetElements based on the contents of the supplied configuration bean
     */
    public static DataSetElements create(UnitOfWork uow, DataSetElementsBean bean) throws IllegalConstructionException, DuplicateVersionException {
        log.debug("enter create");             
        // The unit of work's registered copy is returned, not the object built here.
        DataSetElements app = (DataSetElements) uow.registerObject(new DataSetElements(bean));
        log.debug("exit create");
        return app;
    }
    /**
     * Gets an iterator over all persistent DataSetElements' 
     * @param uow the prevailing UnitOfWork
     * @return the Iterator
     */
    public static Iterator locateAll(UnitOfWork uow){
        // The assert is checked only when Java assertions are enabled.
        assert uow.isActive() :  "Attempt to use inactive UnitOfWork";
        ReadAllQuery query = new ReadAllQuery();
        query.setReferenceClass(DataSetElements.class);
        Iterator result = ( (Vector)uow.executeQuery(query)).iterator();
        return result;
    }
    /* 
     * generate a configuration bean from the DataSetElements
     */
    public DataSetElementsBean constructConfigBean() throws IllegalConstructionException{
        DataSetElementsBean bean = new DataSetElementsBean();
        // populate version header
        VersionHeaderBean header = new VersionHeaderBean();
        // The header names the owning data set and its scope, as DataSet.constructConfigBean does.
        header.setId(getDataSetId().getDataElement());
        header.setName(getDataSetId().getDataElement());
        // Requires the owner, its area and that area's scope to be non-null; unlike
        // DataSet.constructConfigBean, no version or area name is set.
        header.setScopeName(getDataSetId().getArea().getScope().getName());
        bean.setHeader(header);
        return bean;
    }
     
    
}
