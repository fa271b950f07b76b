package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.DataSet;
import com.evvalio.standardinfrastructure.multiissuer.DataSetNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * <p>Title: NonVersionableDbStore </p>
 * <p>Description: Used to apply/create/store non versionable objects
 * to  the database via the createDbObject method.
 *
 */

public class NonVersionableDbStore implements DbStore {

    /**
     * Unit of work every lookup, create and commit in this store goes through; it must be set via
     * setUnitOfWork before any other method is called, since none of them check it for null.
     */
    protected UnitOfWork uow;

    private final static Logger log = Logger.getLogger(NonVersionableDbStore.class);

    public NonVersionableDbStore() {
    }

    /**
     * Apply the passed configbeans to the persistence layer..
     * Each bean representing a configuration item is created if
     * it is new, or amended if it already exists
     * @param beans ConfigBean
     * @throws IllegalConstructionException
     */
    public void apply(ConfigBean[] beans) throws IllegalConstructionException, DuplicateVersionException {
        // Beans are applied in array order with no rollback here; if one throws, the earlier beans
        // stay applied in the unit of work until it is committed or discarded.
        for (int i = 0; i < beans.length; i++) {
                apply(beans[i]);
            }
    }

    /**
     * Applies one bean by dispatching on its header command: 1 creates, 2 emergency edits, 3
     * modifies info fields, 4 discontinues. A bean with no header is treated as a create.
     */
    public void apply(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
        // The version bean is built before the work so the log shows what was being applied even
        // when the command throws.
        log.info("  applying - " + VersionBeanHelper.createVersionBean(bean).toString());
            if (bean.getHeader() != null) {
                switch (bean.getHeader().getCommand()) {
                    case VersionHeaderBean.CMD_CREATE:
                    {
                        log.trace("Command CMD_CREATE 1");
                        createDbObject(bean);
                        break;
                    }
                    case VersionHeaderBean.CMD_EMERGENCY_EDIT:
                    {
                        log.trace("Command CMD_EMERGENCY_EDIT 2");
                        emergencyEditDbObject(bean);
                        break;
                    }
                    case VersionHeaderBean.CMD_MODIFY_INFO_FIELDS:
                    {
                        log.trace("Command CMD_MODIFY_INFO_FIELDS 3");
                        modifyInfoDbObject(bean);
                        break;
                    }
                    case VersionHeaderBean.CMD_DISCONTINUE_EXISTING:
                    {
                        log.trace("Command CMD_DISCONTINUE_EXISTING 4");
                        discontinueDbObject(bean);
                        break;
                    }
                    default:
                    {
                        // Any command outside 1 to 4 is rejected rather than ignored, so a bad
                        // header stops the whole batch at this bean.
                        throw new IllegalConstructionException("Unknown command type:" + bean.getHeader().getCommand() + " whilst trying to apply beans");
                    }
                }
            }
            else {
                // no header: treat the bean as a new object
                createDbObject(bean);
            }
        log.info(" - applied" + VersionBeanHelper.createVersionBean(bean).toString());
    }

    /**
     * Discontinue an existing Scope or Area
     * @param bean ConfigBean - the bean encapsulating the data used to
     * discontinue the existing object
     */
    private Object discontinueDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
        // Discontinues an existing Scope or Area. Any other classification is located by scope
        // only and then left untouched.
        log.trace("enter discontinueDbObject");
        Object nonVers = null;
        String type = bean.getClassification();
        try {
            // The scope is always resolved first; for an Area it is also the parent used for the
            // lookup, so a bad scope name fails before the area is looked at.
            nonVers = Scope.locate(uow,bean.getScopeName());
            if (type.equals("Scope")) {
                ((Scope)nonVers).discontinueExisting((ScopeBean)bean);
            }
            else if (type.equals("Area")) {
                // Areas are found by id within their scope, so the same id under another scope is
                // a different area.
                nonVers = Area.locate(uow,(Scope)nonVers,bean.getId());
                ((Area)nonVers).discontinueExisting((AreaBean)bean);
            }
        }
        catch (ScopeNotFoundException ex) {
            // Not-found lookups are rethrown as IllegalConstructionException so apply reports a
            // single exception type for a bean that names something missing.
            throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        }
        catch (AreaNotFoundException ex) {
            throw new IllegalConstructionException("Unable to find area:" + ex.getAreaName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        }
        return nonVers;
    }

    /**
     * Emergency edit the passed bean onto an existing Scope, Area or DataSet
     * @param bean ConfigBean - the bean encapsulating the data to emergency edit
     * the existing object with
     */
    private Object emergencyEditDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
        // Emergency edits an existing Scope, Area or DataSet. Unlike the other edit commands,
        // DataSet is handled here.
        log.trace("enter emergencyEditDbObject");
        Object nonVers = null;
        String type = bean.getClassification();
        try {
            // The scope lookup runs for DataSet beans too, so a DataSet edit also fails when its
            // bean's scope name is unknown, even though DataSet.locate does not take the scope.
            nonVers = Scope.locate(uow,bean.getScopeName());
            if (type.equals("Scope")) {
                ((Scope)nonVers).emergencyEdit(uow, (ScopeBean)bean);
            }
            else if (type.equals("Area")) {
                nonVers = Area.locate(uow,(Scope)nonVers,bean.getId());

                ((Area)nonVers).emergencyEdit(uow, (AreaBean)bean);
            }
                else if (type.equals("DataSet")){
                    // emergency edit a dataset
                    nonVers = DataSet.locate(uow,bean.getId());
                    DataSet dbDataSet = (DataSet) nonVers;
                    // The located dataset is passed both as receiver and as argument, so the edit
                    // applies to the instance already held by this unit of work.
                    dbDataSet.emergencyEdit(uow, dbDataSet, (DataSetBean)bean);
                    log.trace("New DataSetElements overridden");
                }
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        } catch (AreaNotFoundException ex) {
            throw new IllegalConstructionException("Unable to find area:" + ex.getAreaName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        } catch (DataSetNotFoundException ex) {
            throw new IllegalConstructionException("Unable to find DataSet:" + ex.getDataSetName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        }
        log.trace("exit emergencyEditDbObject");
        return nonVers;
    }


    /**
     * Modify the info fields of an existing Scope or Area from the passed bean
    * @param bean ConfigBean - the bean encapsulating the data to modify info fields edit
     * the existing object with
     */
    private Object modifyInfoDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
        // Modifies only the info fields of an existing Scope or Area. Other classifications pass
        // the scope check and then do nothing.
        Object nonVers = null;

        String type = bean.getClassification();
        try {
            nonVers = Scope.locate(uow,bean.getScopeName());
            if (type.equals("Scope")) {
                ((Scope)nonVers).modifyInfoFields((ScopeBean)bean);
            }
            else if (type.equals("Area")) {
                nonVers = Area.locate(uow,(Scope)nonVers,bean.getId());
                ((Area)nonVers).modifyInfoFields((AreaBean)bean);
            }
        }
        catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        }
        catch (AreaNotFoundException ex) {
            throw new IllegalConstructionException("Unable to find area:" + ex.getAreaName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        }
        return nonVers;
    }

    /**
     * Create a new non-versionable Object from the passed bean and
     * register it with the unit of work
     * @param bean ConfigBean
     */
    private void createDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
        // Creates and registers a new Scope, Area or DataSet from the bean.
        log.trace("enter createDbObject");
        Object nonVers = null;
        String type = bean.getClassification();
        log.trace("type " + type);
        if (type.equals("Scope")) {
            nonVers = Scope.create(uow, (ScopeBean)bean);
        }
        else if (type.equals("Area")) {
            nonVers = Area.create(uow, (AreaBean)bean);
        }
        else if (type.equals("DataSet")) {
            nonVers = DataSet.create(uow, (DataSetBean)bean);
        }
        // For a classification other than Scope, Area or DataSet, nonVers is still null when it is
        // registered here.
        uow.registerNewObject(nonVers);
        log.trace("exit createDbObject");
    }

    /**
     * Locate and return ConfigBean representations of the requested
     * classification within the named scope
     */
    public ConfigBean[] locate(String scopeName, String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException  {
        // Returns the scope itself for "Scope", every area of the scope for "Area", the data sets
        // in the scope's areas for "DataSet", and an empty array for any other classification.
        ArrayList<ConfigBean> allBeans = new ArrayList<ConfigBean>();
        Scope scope = Scope.locate(uow,scopeName);
        if (classification.equals("Scope")) {
            allBeans.add(scope.constructConfigBean());
        }
        else if (classification.equals("Area")) {
            Vector areas = Area.locate(uow,scope);
            // The index runs from 0 up to the vector size, so an empty vector adds nothing.
            for(int a=0;a!=areas.size();a++) {
                allBeans.add(((Area)areas.get(a)).constructConfigBean());
            }
        }
        else if (classification.equals("DataSet")) {
            for (Iterator it = DataSet.locateAll(uow); it.hasNext();) {
                DataSet dataSet = (DataSet)it.next();
                if (dataSet.getArea().getScope().getName().equals(scope.getName())) allBeans.add(dataSet.constructConfigBean());
            }
        }

        return ConfigBeanHelper.createConfigBeanArray(allBeans);
    }

    /**
     * @return ConfigBean[] - ConfigBean[] of all ConfigBean instances of the passed
     * classification
     * @param classification String - the classification we wish to locate and return
     * all instances for
     */
    @SuppressWarnings("unchecked")
    public ConfigBean[] locateAll(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
        // Returns beans for every stored object of one classification; an unknown classification
        // leaves the iterator null and gives an empty array.
        log.debug("inside locateAll: classification: "+classification);
        Iterator it = null;

        ArrayList<ConfigBean> allBeans = new ArrayList<ConfigBean>();
        if (classification.equals("Scope")) {
            it = Scope.locateAll(uow);
        }
        else if (classification.equals("Area")) {
            it = Area.locateAll(uow);
        }
        else if (classification.equals("DataSet")) {
            it = DataSet.locateAll(uow);
        }

        // The null check covers classifications that matched no branch above.
        while (it != null && it.hasNext() ) {
            ConfigBean bean = null;
            Object obj = it.next();
            if (obj instanceof Scope) {
                log.trace("Add Scope ");
                bean = ((Scope)obj).constructConfigBean();
                allBeans.add(bean);
            }
            else if (obj instanceof Area) {
                log.trace("Add Area ");
                bean = ((Area)obj).constructConfigBean();
                allBeans.add(bean);
            }
            else if (obj instanceof DataSet) {
                log.trace("Add DataSet ");
                bean = ((DataSet)obj).constructConfigBean();
                allBeans.add(bean);
            }
            else {
                // Objects of an unexpected type are logged and skipped instead of failing the
                // whole listing.
                log.error("Cannot determine bean from located object in NonVersionableDbStore");
            }
        }
        ConfigBean[] cbs = ConfigBeanHelper.createConfigBeanArray(allBeans);
        log.debug("exit locateAll()");
        return cbs;
    }

    /**
     * @return ConfigBean - the single bean to be located
     * @param versionBean a version bean representation of the object to locate
     */
    public ConfigBean locateOne(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
        // Returns null when a Scope, Area or DataSet with the given id is not found, or when the
        // classification is unknown.
        log.trace("Enter locateOne()");
        ConfigBean bean = null;
        Object obj;
        if (versionBean.getClassification().equals("Scope")) {
            try {
                // Scopes are looked up by the version bean's id, not by its scope name.
                obj = Scope.locate(uow, versionBean.getId());
                bean = ((Scope) obj).constructConfigBean();
            }
            catch (ScopeNotFoundException ex) {
                log.trace("ScopeNotFoundException " + ex.getMessage());
            }
        }
        else if (versionBean.getClassification().equals("Area")) {
            // The parent scope is looked up outside the try, so a missing scope throws
            // ScopeNotFoundException to the caller, while a missing area only returns null.
            Scope scp = Scope.locate(uow,versionBean.getScopeName());
            try {
                obj = Area.locate(uow,scp,versionBean.getId());
                bean = ((Area) obj).constructConfigBean();
            }
            catch (AreaNotFoundException ex) {
                log.trace("AreaNotFoundException " + ex.getMessage());
            }
        }
        else if (versionBean.getClassification().equals("DataSet")) {
            try{
                obj = DataSet.locate(uow,versionBean.getId());
                bean = ((DataSet) obj).constructConfigBean();
            }
            catch (DataSetNotFoundException ex) {
                log.trace("DataSetNotFoundException " + ex.getMessage());
            }
        }
        log.trace("Exit locateOne()");
        return bean;
    }


    /**
     * Since this class represents non-versionable objects, only the
     * latest version of the requested item is returned - this is the
     * same as locateOne, but returns a ConfigBean array instead of just a
     * single ConfigBean
     * @param versionBean VersionBean
     * @throws AreaNotFoundException
     * @throws ScopeNotFoundException
     * @throws IllegalConstructionException
     * @return ConfigBean[] - an array holding the latest version of the requested
     * ConfigBean
     */
    public ConfigBean[] locateTrail(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
        // A null result from locateOne becomes an empty array, so callers never get a null array.
        ConfigBean bean = locateOne(versionBean);
        if (bean != null) {
            return new ConfigBean[]{bean};
        }
        else {
            return new ConfigBean[]{};
        }
    }

  /**
   * There is no concept of heads and trails for these Objects they are just nonVersionable
   * so return all the Objects for the specified classification
   * @param classification String
   * @throws IllegalConstructionException
   * @throws ScopeNotFoundException
   * @throws AreaNotFoundException
   * @return ConfigBean[]
   */
  public ConfigBean[] locateHeads(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
    // With no versions, every object counts as its own head.
    return locateAll(classification);
  }

    public UnitOfWork getUnitOfWork() {
      return uow;
    }

    public void setUnitOfWork(UnitOfWork u) {
      uow = u;
    }

    public void commitWork() {
        // commitAndResume writes the changes but keeps the unit of work open, so this store can go
        // on using it after the commit.
        uow.commitAndResume();
        Message.trace("committed uow for DbStore");
    }

}
