/*
 * Holds the version identity and descriptive header of a versionable object and enforces the
 * command protocol for changing it. create, emergencyEdit, modifyInfoFields and
 * discontinueExisting each require a fixed command code in the VersionHeaderBean, 1 to 4 in that
 * order, and all but create also require the existing id and version. versionOff fixes version and
 * area once and appends the owning versionable to its trail. After that, isVersionedOff is true,
 * and checkForMutation rejects changes unless emergency editing is switched on by a system
 * property. constructConfigBean turns a versioned-off mark back into a header bean.
 */
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/*
 * <p><b>VersionMark concept:</b><br>
 *
 * Mark to be used to implement Versioning concept...
 *
 */

public class VersionMark implements Serializable
{
    private static final Logger log = Logger.getLogger(VersionMark.class);

    /**
     * Null until versionOff; a non-null value is what marks the object as versioned off.
     */
    private String version;
    /**
     * Starts empty, is copied from the header by populateFields, and is replaced with the trail's
     * id in versionOff.
     */
    private String id = "";
    /**
     * Set only by versionOff.
     */
    private Area area;

    // A versionable object can either be owned by it's own areas configuration (tl_configuration==getConfigurationOwner())
    // or an object which isn't owned in it's own right, in which case the attribute getConfigurationOwner() is also set to null)
    private Configuration tl_configuration;

    private String name = "";
    private String description = "";
    private String owner = "";
    private String notes = "";
    /**
     * Holds one of the VersionHeaderBean STATUS_ codes tested by the isIn...State methods.
     */
    private int productionStatus;

    /**
     * Checks for command 1, copies the descriptive fields and resolves the owning configuration;
     * version and area stay unset until versionOff.
     */
    public static VersionMark create(UnitOfWork uow, VersionHeaderBean bean) throws IllegalConstructionException
    {
        VersionMark mark = new VersionMark();

        mark.checkCommand(bean, 1);
        mark.populateFields(bean);
        mark.populateConfiguration(uow, bean);

        return mark;
    }

    /**
     * Replaces the descriptive fields and, when the header names a configuration, the owner; a
     * header without a configuration reference keeps the current owner.
     */
    public void emergencyEdit(UnitOfWork uow, VersionHeaderBean bean) throws IllegalConstructionException
    {
        checkCommand(bean, 2);
        checkIdAndVersion(bean);

        populateFields(bean);
        populateConfiguration(uow, bean);
    }

    public void modifyInfoFields(VersionHeaderBean bean) throws IllegalConstructionException
    {
        checkCommand(bean, 3);
        checkIdAndVersion(bean);
        populateFields(bean);
    }

    public void discontinueExisting(VersionHeaderBean bean) throws IllegalConstructionException
    {
        checkCommand(bean, 4);
        checkIdAndVersion(bean);
        productionStatus = bean.getProductionStatus();
    }

    /**
     * The header uses command 0. A missing owner is written as a VersionBean with empty scope, id
     * and version and the Configuration classification, the same shape that populateConfiguration
     * treats as having no owner.
     */
    public VersionHeaderBean constructConfigBean() throws IllegalConstructionException
    {
        if (isVersionedOff() == false)
            throw new IllegalConstructionException("VersionMark " + this + " is not versioned");

        VersionHeaderBean header = new VersionHeaderBean();

        header.setCommand(0);
        header.setScopeName(getArea().getScope().getName());
        header.setAreaName(getArea().getName());
        header.setId(id);
        header.setVersion(version);
        header.setProductionStatus(productionStatus);
        header.setName(name);
        header.setDescription(description);
        header.setOwner(owner);
        header.setNotes(notes);

        Configuration config = getConfigurationOwner();

        if (config == null)
            header.setConfiguration(new VersionBean("", "", "", Configuration.getVersionClassification()));
        else
            header.setConfiguration(VersionableHelper.createVersionBean(config));

        return header;
    }

    /**
     * Both id and version must be equal: a header for id "a", version "2" is rejected by a mark at
     * "a", "1".
     */
    private void checkIdAndVersion(VersionHeaderBean bean) throws IllegalConstructionException
    {
        if (bean.getId().equals(this.id) == false || bean.getVersion().equals(version) == false)
            throw new IllegalConstructionException("Id and/or version in VersionHeaderBean are not correct for VersionMark.  These need to be as per the existing versionable!");
    }

    /**
     * Codes in use are 1 for create, 2 for emergency edit, 3 for info change and 4 for
     * discontinue.
     */
    private void checkCommand(VersionHeaderBean bean, int expectedCommand) throws IllegalConstructionException
    {
        if (bean.getCommand() != expectedCommand)
            throw new IllegalConstructionException("Command is " + bean.getCommand() + " but should be " + expectedCommand);
    }

    /**
     * Never copies version or area; id is copied here, but versionOff later replaces it with the
     * trail's id.
     */
    private void populateFields(VersionHeaderBean bean)
    {
        this.id = bean.getId();
        productionStatus = bean.getProductionStatus();
        name = bean.getName();
        description = bean.getDescription();
        owner = bean.getOwner();
        notes = bean.getNotes();
    }

    /**
     * Runs only when the header has a configuration reference with a non-empty id or version. The
     * scope must exist, and the configuration is then looked up by id and version, where an empty
     * version means the trail head; a missing scope or configuration throws.
     */
    private void populateConfiguration(UnitOfWork uow, VersionHeaderBean bean) throws IllegalConstructionException
    {
        if (bean.getConfiguration() != null && (bean.getConfiguration().getId().length() != 0 || bean.getConfiguration().getVersion().length() != 0))
        {
            Configuration config = null;

            String configId = bean.getConfiguration().getId();
            String configVersion = bean.getConfiguration().getVersion();

            Scope scope = null;

            try
            {
                scope = Scope.locate(uow, bean.getConfiguration().getScopeName());
            }
            catch (ScopeNotFoundException ex)
            {
                throw new IllegalConstructionException("Cannot create Configuration " + bean.getConfiguration().getId()+ " scope not found:" + bean.getConfiguration().getScopeName());
            }

            if ((configId.length() != 0 || configVersion.length() != 0) && scope != null)
            {
                config = Configuration.locate(uow, configId, configVersion, scope);

                if (config == null)
                    throw new IllegalConstructionException("Configuration (id = " + configId + ", vn = " + configVersion + ") not found");
            }

            // Overwrites any previous owner with the configuration just located.
            tl_configuration = config;
        }
    }

    /**
     * When the system property enableEmergencyEdit is exactly "true", the attempt is only logged
     * at debug level and allowed; otherwise a versioned-off mark throws VersionedOffException
     * naming the attribute.
     */
    public synchronized void checkForMutation(String attributeForMutation) throws VersionedOffException
    {
        if (System.getProperty("enableEmergencyEdit", "false").equals("true"))
        {
            log.debug("ATTEMPT TO UPDATE VERSIONABLE OBJECT " + attributeForMutation + " : " + getId() + " : " + getVersion());
            return;
        }

        if (isVersionedOff())
            throw new VersionedOffException(attributeForMutation);
    }

    public boolean isVersionedOff()
    {
        return (version != null);
    }

    public boolean isInProductionState()
    {
        return (productionStatus == VersionHeaderBean.STATUS_LIVE);
    }

    public boolean isInTestState()
    {
        return (productionStatus == VersionHeaderBean.STATUS_TEST);
    }

    public boolean isInDiscontinuedState()
    {
        return (productionStatus == VersionHeaderBean.STATUS_DISCONTINUED);
    }

    public String getVersion()
    {
        return version;
    }

    public String getId()
    {
        return id;
    }

    public Area getArea()
    {
        return area;
    }

    public Configuration getConfigurationOwner()
    {
        return tl_configuration;
    }

    public String getOwner()
    {
        return owner;
    }

    /**
     * The duplicate check and trail.checkVersion run before any field changes, so a failure in
     * either leaves the mark unchanged. id, version and area are set before the versionable is
     * added to the trail. If no owner was set and a current configuration exists, the owner
     * becomes that configuration's version located in this area's scope, which is null if it is
     * not found there.
     */
    public synchronized void versionOff(UnitOfWork unitOfWork, VersionTrail trail, String version, Area area, Versionable versionable) throws DuplicateVersionException
    {
        if (isVersionedOff())
            throw new DuplicateVersionException("Object already versioned. id = " + id + ", version = " + version);

        trail.checkVersion(version);

        // The trail's id takes precedence over the header id copied by populateFields.
        id = trail.getId();
        this.version = version;
        this.area = area;

        trail.addToTrail(unitOfWork, versionable);

        if (tl_configuration == null && Configuration.getCurrentConfiguration() != null)
            tl_configuration = Configuration.locate(unitOfWork, Configuration.getCurrentConfiguration().getId(), Configuration.getCurrentConfiguration().getVersion(), area.getScope());
    }

    public synchronized VersionTrail getTrail(UnitOfWork uow, String classification)
    {
        // Returns null before versionOff, because area is not set until then.
        if (isVersionedOff() == false)
            return null;

        return VersionTrail.locate(uow, id, classification, area.getScope());
    }

    public String getName()
    {
        return name;
    }

    public int getProductionStatus()
    {
        return productionStatus;
    }

    @Override
    public String toString()
    {
        return "VersionMark:  " +
            "id = " + id + ", " +
            "version = " + version + ", " +
            "area = " + area + ", " +
            "productionStatus = " + productionStatus + ", " +
            "name = " + name + ", " +
            "description = " + description + ", " +
            "owner = " + owner + ", " +
            "notes = " + notes + ", " +
            "configuration = " + tl_configuration;
    }

    /**
     * Compares id, version and scope name, but not the area itself or the descriptive fields, so
     * the same id and version in two areas of one scope count as the same version. This mark needs
     * a non-null version and area.
     */
    public boolean isSameVersion(VersionMark other)
    {
        if (other == null)
            return false;

        if (this == other)
            return true;

        if (getId().equals(other.getId()) == false)
            return false;

        if (getVersion().equals(other.getVersion()) == false)
            return false;

        if (getArea().getScope().getName().equals(other.getArea().getScope().getName()) == false)
            return false;

        return true;
    }
}
