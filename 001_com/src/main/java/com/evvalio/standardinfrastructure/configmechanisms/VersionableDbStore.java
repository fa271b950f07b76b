package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.EncryptedKeyBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetTemplateBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.security.MIEncryptedKey;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;
import com.evvalio.standardinfrastructure.security.SecurityDataSetTemplate;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.VersionLink;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * <p>Title: VersionableDbStore </p>
 * <p>Description: A class for applying ConfigBeans representing
 * configuration items to the persistence layer
 *
 */

public class VersionableDbStore implements DbStore {

    /**
     * Unit of work used for every trail lookup, create and commit in this store; setUnitOfWork
     * must be called before use, because nothing here checks it for null.
     */
    protected UnitOfWork uow;

    private final static Logger log = Logger.getLogger(VersionableDbStore.class);

    public VersionableDbStore() {
    }

    /**
     * Apply the passed configbeans to the persistence layer..
     * Each bean representing a configuration item is created if
     * it is new, or amended if it already exists
     * @param beans ConfigBean
     * @throws IllegalConstructionException
     * @throws DuplicateVersionException
     */
    public void apply(ConfigBean [] beans) throws IllegalConstructionException, DuplicateVersionException{
        // Beans are applied in order with no rollback of earlier beans if a later one throws.
        log.trace("Enter apply()");
        for (int i = 0; i < beans.length; i++) {
            apply(beans[i]);
        }
        log.trace("Exit apply()");
    }
public void apply(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException{
    // The source description is built once and reused in the error for an unknown command, so that
    // message names the bean being applied.
    String source = VersionBeanHelper.createVersionBean(bean).toString();
    log.info("  applying - " + source);
    // Unlike the non-versionable store, a missing header is not treated as a create here: every
    // bean must carry a header with a command from 1 to 4.
    switch(bean.getHeader().getCommand()) {
      case VersionHeaderBean.CMD_CREATE: {
    log.trace("Command CMD_CREATE 1");
          createDbObject(bean);
          break;
      }
      case VersionHeaderBean.CMD_EMERGENCY_EDIT: {
    log.trace("Command CMD_EMERGENCY_EDIT 2");
          emergencyEditDbObject(bean);
          break;
      }
      case VersionHeaderBean.CMD_MODIFY_INFO_FIELDS: {
    log.trace("Command CMD_MODIFY_INFO_FIELDS 3");
          modifyInfoDbObject(bean);
          break;
      }
      case VersionHeaderBean.CMD_DISCONTINUE_EXISTING: {
    log.trace("Command CMD_DISCONTINUE_EXISTING 4");
          discontinueDbObject(bean);
          break;
      }
      default: {
          throw new IllegalConstructionException("Unknown command type:"+bean.getHeader().getCommand()+" whilst trying to apply beans at "+source);
      }
    }
        log.info(" - applied" + VersionBeanHelper.createVersionBean(bean).toString());

  }

  /**
   * Locate and return ConfigBean representations of every version on every
   * version trail of the requested classification within the named scope
   */
   public ConfigBean[] locate(String scopeName, String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
    // Returns every version on every trail of the classification across all areas of the named
    // scope, each trail from its head back to its first version.
    ArrayList<ConfigBean> al  = new ArrayList<ConfigBean>();
    Scope scope = Scope.locate(uow,scopeName);
    Iterator areaIt = Area.locate(uow,scope).iterator();
    while (areaIt.hasNext())
    {
      Area area = (Area) areaIt.next();

      Iterator allTrailsIt = VersionTrail.locate(uow,area, classification);

      while (allTrailsIt.hasNext())
      {
        VersionTrail vt = (VersionTrail)allTrailsIt.next();

        // walk the trail from the head back to the first version
        for (VersionLink link  = vt.getHeadLink();
             link != null ;
             link = link.getPrevious())
        {
          // Objects of an unknown type give a null bean, and that null is added to the list
          // unfiltered.
          ConfigBean bean = constructConfigBean(link.getVersionable());
          al.add(bean);
        }
      }
    }
    return ConfigBeanHelper.createConfigBeanArray(al);
  }

    /**
     * @return ConfigBean[] - ConfigBean[] of all ConfigBean instances of the passed
     * classification
     * @param classification String - the classification we wish to locate and return
     * all instances for
     */
  @SuppressWarnings("unchecked")
    public ConfigBean[] locateAll(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
    // Returns every version of every trail of the classification across all areas in all scopes;
    // versions of unknown type, which build a null bean, are left out.
    log.trace("Enter locateAll(): "+classification);
    Iterator it = Area.locateAll(uow);
    ArrayList allBeansAL = new ArrayList();
    while(it.hasNext()) {
      Area area = (Area)it.next();
      Iterator trails = VersionTrail.locate(uow,area, classification);
      while(trails.hasNext()) {
        VersionTrail vt = (VersionTrail)trails.next();
        Iterator vers = vt.getVersionables();
        while(vers.hasNext()) {
            ConfigBean bean = constructConfigBean(vers.next());
            if (bean!=null) {
                allBeansAL.add(bean);
            }
        }
      }
    }
    log.trace("Exit locateAll()");
    return ConfigBeanHelper.createConfigBeanArray(allBeansAL);
  }

  /**
   * Locate the ConfigBean for the specific version described by the
   * passed version bean
   * @param versionBean VersionBean
   * @throws ScopeNotFoundException
   * @throws AreaNotFoundException
   * @throws IllegalConstructionException
   * @return ConfigBean - null if the trail or version cannot be found
   * @see ConfigBean locateTrail(VersionBean);
   */
  public ConfigBean locateOne(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
    ConfigBean bean = null;
    Object obj = null;

    // A missing scope throws; a missing trail or version returns null instead.
    Scope scope = Scope.locate(uow,versionBean.getScopeName());
    VersionTrail vt = VersionTrail.locate(uow, versionBean.getId(), versionBean.getClassification(), scope);
    if (vt==null) {
        return null;
    }

    // Picks the exact version number requested, not the head.
    obj = vt.getSpecificVersionable(versionBean.getVersion());
    if (obj == null) {
        return null;
    }
    bean = constructConfigBean(obj);
    return bean;
  }

  /**
   * Locate the ConfigBeans for all versions on the version trail
   * described by the passed version bean
   * @param versionBean VersionBean
   * @throws ScopeNotFoundException
   * @throws AreaNotFoundException
   * @throws IllegalConstructionException
   * @return ConfigBean[]
   * @see ConfigBean locateOne(VersionBean);
   */
  public ConfigBean[] locateTrail(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
    // An unknown trail gives an empty array, but a missing scope still throws.
    Scope scope = Scope.locate(uow,versionBean.getScopeName());
    VersionTrail vt = VersionTrail.locate(uow, versionBean.getId(), versionBean.getClassification(), scope);
    if (vt==null){
        return new ConfigBean[0];
    }
    Iterator it = vt.getVersionables();
    ArrayList allBeansAL = new ArrayList();
    while (it.hasNext()) {
      Object obj = it.next();
      ConfigBean bean = constructConfigBean(obj);
      // Unlike locateAll, null beans from unrecognised versionables are kept in the list here.
      allBeansAL.add(bean);
    }
    return ConfigBeanHelper.createConfigBeanArray(allBeansAL);

  }

  /**
   * Returns one bean per trail, its head version, for the classification across every area.
   */
  public ConfigBean[] locateHeads(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
    Iterator it = Area.locateAll(uow);
    ArrayList allBeansAL = new ArrayList();
    while(it.hasNext()) {
      Area area = (Area)it.next();
      Iterator trails = VersionTrail.locate(uow,area, classification);
      while(trails.hasNext()) {
        VersionTrail vt = (VersionTrail)trails.next();
        ConfigBean bean = constructConfigBean(vt.getHeadVersionable());
       allBeansAL.add(bean);
      }
    }
    return ConfigBeanHelper.createConfigBeanArray(allBeansAL);
  }
  /**
   * Builds the bean for one of the four versionable types. An unrecognised or null object is
   * logged and gives null, while a recognised object that builds no bean throws.
   */
  public ConfigBean constructConfigBean(Object obj) throws IllegalConstructionException {
    ConfigBean bean = null;
    if (obj instanceof Configuration) {
      bean = ((Configuration) obj).constructConfigBean();
    }
    else if (obj instanceof SecurityDataSetTemplate) {
      bean = ((SecurityDataSetTemplate) obj).constructConfigBean();
    }
    else if (obj instanceof SecurityDataSet) {
      bean = ((SecurityDataSet) obj).constructConfigBean();
    }
    else if (obj instanceof MIEncryptedKey) {
      bean = ((MIEncryptedKey) obj).constructConfigBean();
    }
    else {
      log.error("Object obj type is not an instance any of Configuration/SecurityDataSetTemplate/SecurityDataSet/MIEncryptedKey...");
      // Describing the object for the log must not hide the null result, so any exception from
      // toString is only logged.
      try{
         if (obj!=null) {
             log.error("Object description..."+obj.toString());
         }
       } catch(Exception e) {
         log.error(e.getStackTrace());
       }
       return null;
      }
      if (bean == null)
      {
          throw new IllegalConstructionException("Cannot determine bean from located object in PMADbStore");
      }

    return bean;
  }

    public UnitOfWork getUnitOfWork() {
      return uow;
    }

    public void setUnitOfWork(UnitOfWork u) {
      uow = u;
    }

    /**
     * Commit work on the unit of work the store is using
     */
    public void commitWork() {
        uow.commitAndResume();
        Message.trace("committed uow for DbStore");
    }

  /**
   * Creates a Configuration, SecurityDataSetTemplate, SecurityDataSet or EncryptedKey from the
   * bean. registerObject returns the unit-of-work copy, and that copy, not the created object, is
   * what callers get back.
   */
  private Versionable createDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {

       log.trace("Enter createDbObject()");
      Versionable vers = null;
      String type = bean.getClassification();
    log.trace("type "+type);
      if (type.equals("Configuration")) {
        vers = Configuration.create(uow, (ConfigurationBean)bean);
      }
      else if (type.equals("SecurityDataSetTemplate")) {
        vers = SecurityDataSetTemplate.create(uow, (SecurityDataSetTemplateBean)bean);
      }
      else if (type.equals("SecurityDataSet")) {
        vers = SecurityDataSet.create(uow, (SecurityDataSetBean)bean);
      }
      else if (type.equals("EncryptedKey")) {
        vers = MIEncryptedKey.create(uow, (EncryptedKeyBean)bean);
      }

      log.trace("Exit createDbObject()");
      return (Versionable)uow.registerObject(vers);
    }

    /**
     * Stop referencing an existing Object - this means we assume an emergency edit
     * must be carried out to move head of version trail back to before
     * the existing object, so that a new object can be created for this item
     * @param bean ConfigBean - the bean encapsulating the data to emergency edit
     * the new object with
     */
    private Versionable discontinueDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
        // Discontinues the version the bean identifies: Configuration, EncryptedKey,
        // SecurityDataSetTemplate and SecurityDataSet are acted on.
        Versionable instance = null;
        try {
            // verifies that the scope exists
            Scope scope = Scope.locate(uow,bean.getScopeName());
            // The version is found from the bean's own id, version and classification.
            instance = VersionTrail.locateViaVersionBean(uow,VersionBeanHelper.createVersionBean(bean), bean.getClassification());

            Versionable vers = null;
            String type = bean.getClassification();

            if (type.equals("EncryptedKey")) {
                ((MIEncryptedKey)instance).discontinueExisting((EncryptedKeyBean)bean);
            }
            else if (type.equals("SecurityDataSetTemplate")) {
                 ((SecurityDataSetTemplate)instance).discontinueExisting((SecurityDataSetTemplateBean)bean);
            }
            else if (type.equals("SecurityDataSet")) {
                 ((SecurityDataSet)instance).discontinueExisting((SecurityDataSetBean)bean);
            }
            else if (type.equals("Configuration")) {
                 ((Configuration)instance).discontinueExisting((ConfigurationBean)bean);
            }
        }
        catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        }
        return instance;
    }

    /**
     * Emergency edit the passed bean onto an existing Object - this means we assume an emergency edit
     * must be carried out to move head of version trail back to before
     * the existing object, so that a new object can be created for this item
     * @param bean ConfigBean - the bean encapsulating the data to emergency edit
     * the new object with
     */
    private Object emergencyEditDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
        // Emergency edits the located version of a Configuration or of one of the three security
        // types.
        Versionable instance = null;
        try {
            // verifies that the scope exists
            Scope scope = Scope.locate(uow,bean.getScopeName());
            // If no version matches the bean, instance stays null, and the cast calls below would
            // then throw NullPointerException instead of IllegalConstructionException.
            instance = VersionTrail.locateViaVersionBean(uow,VersionBeanHelper.createVersionBean(bean), bean.getClassification());

            Versionable vers = null;
            String type = bean.getClassification();

            if (type.equals("SecurityDataSetTemplate")) {
                 ((SecurityDataSetTemplate)instance).emergencyEdit(uow, (SecurityDataSetTemplateBean)bean);
            }
            else if (type.equals("SecurityDataSet")) {
                 ((SecurityDataSet)instance).emergencyEdit(uow, (SecurityDataSetBean)bean);
            }
            else if (type.equals("EncryptedKey")) {
                ((MIEncryptedKey)instance).emergencyEdit(uow, (EncryptedKeyBean)bean);
            }
            else if (type.equals("Configuration")) {
                ((Configuration)instance).emergencyEdit(uow, (ConfigurationBean)bean);
            }
        }
        catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        }
        return instance;
    }

    /**
     * Modify Info Fields the passed bean onto an existing Object - this means we assume an modify info fields
     * style edit must be carried out to move head of version trail back to before
     * the existing object, so that a new object can be created for this item
     * @param bean ConfigBean - the bean encapsulating the data to modify info fields edit
     * the new object with
     */
    private Object modifyInfoDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
        // Modifies info fields on the located version of a Configuration or of one of the three
        // security types.
        Versionable instance = null;
        try {
            // verifies that the scope exists
            Scope scope = Scope.locate(uow,bean.getScopeName());
            instance = VersionTrail.locateViaVersionBean(uow,VersionBeanHelper.createVersionBean(bean), bean.getClassification());

            Versionable vers = null;
            String type = bean.getClassification();

            if (type.equals("EncryptedKey")) {
                ((MIEncryptedKey)instance).modifyInfoFields((EncryptedKeyBean)bean);
            }
            else if (type.equals("SecurityDataSetTemplate")) {
                 ((SecurityDataSetTemplate)instance).modifyInfoFields((SecurityDataSetTemplateBean)bean);
            }
            else if (type.equals("SecurityDataSet")) {
                 ((SecurityDataSet)instance).modifyInfoFields((SecurityDataSetBean)bean);
            }
            else if (type.equals("Configuration")) {
                 ((Configuration)instance).modifyInfoFields((ConfigurationBean)bean);
            }
        }
        catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));

        }
        return instance;
    }
}
