/*
 * Represents a versioned configuration that groups other versionables and may depend on other
 * configurations, with its version identity kept in a VersionMark. New instances come from create:
 * it validates a ConfigurationBean, resolves scope, area, trail and dependencies, registers the
 * object with the EclipseLink unit of work and then versions it off onto its trail. locate fetches
 * a specific version or the head version from a trail. A process-wide current configuration, held
 * in a static field, is read by VersionMark.versionOff to give newly versioned objects a default
 * owner. Edits and bean export go through the mark, and this class adds the creation time and the
 * dependency list.
 */
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

/*
 * <p><b>Configuration concept:</b><br>
 *
 * A Configuration is a versionable that groups versioned data and allows dependency
 * between configurations.
 *
 */

public class Configuration implements Versionable
{
    /**
     * Never assigned in this class; getVersionables matches versionables against it.
     */
    private BigDecimal primaryKey;
    /**
     * Holds id, version, area and descriptive fields, and equals delegates identity to it.
     */
    private VersionMark mark = new VersionMark();
    /**
     * The public constructor stamps the current time, while create and emergencyEdit overwrite it
     * with the bean's created date.
     */
    private Timestamp created;

    /**
     * Resolved from the bean's version references; null when the bean lists none.
     */
    private Configuration[] dependsOn;

    /**
     * Shared by all threads, read and written only through the synchronized static accessors, and
     * read by VersionMark.versionOff as the default owner.
     */
    private static Configuration currentConfiguration;

    public Configuration()
    {
        created = new Timestamp(System.currentTimeMillis());
    }

    private Configuration(Configuration[] dependsOn)
    {
        this.dependsOn = dependsOn;
    }

    /**
     * Returns null when no trail exists for the id in that scope. A null or empty version selects
     * the trail head, so locate(uow, "cfg", "", s) gives the latest version, while "1.2" asks the
     * trail for that exact version.
     */
    public static synchronized Configuration locate(UnitOfWork uow, String id, String version, Scope scope)
    {
        VersionTrail trail = VersionTrail.locate(uow, id, getVersionClassification(), scope);

        if (trail == null)
            return null;

        Configuration config = null;

        if (version != null && version.equals("") == false)
            config = (Configuration) trail.getSpecificVersionable(version);
        else
            config = (Configuration) trail.getHeadVersionable();

        return config;
    }

    public static synchronized void setCurrentConfiguration(Configuration config)
    {
        currentConfiguration = config;
    }

    public static synchronized Configuration getCurrentConfiguration()
    {
        return currentConfiguration;
    }

    /**
     * Queries every Versionable whose configuration attribute equals this primary key and returns
     * an iterator over the result Vector, which is loaded in full before returning.
     */
    public synchronized Iterator getVersionables(Session session)
    {
        ReadAllQuery query = new ReadAllQuery();

        ExpressionBuilder expressionBuilder = new ExpressionBuilder();

        query.setReferenceClass(Versionable.class);
        query.setSelectionCriteria(expressionBuilder.get("configuration").equal(getPrimaryKey()));

        Vector vec = (Vector) session.executeQuery(query);

        return vec.iterator();
    }

    public BigDecimal getPrimaryKey()
    {
        return primaryKey;
    }

    public String getVersion()
    {
        return mark.getVersion();
    }

    public String getId()
    {
        return mark.getId();
    }

    public Area getArea()
    {
        return mark.getArea();
    }

    public String getClassification()
    {
        return getVersionClassification();
    }

    /**
     * Requires a creation time and an area. The mark then checks the version against the trail,
     * fixes id, version and area, and appends this configuration to the trail; it throws
     * DuplicateVersionException if the mark is already versioned off.
     */
    public synchronized void versionOff(UnitOfWork uow, VersionTrail trail, String version, Area area) throws DuplicateVersionException, UnfinishedObjectException
    {
        if (created == null || area == null)
            throw new UnfinishedObjectException("Configuration needs a description, owner, releaseNote, notes, area and the date created\n\r created = " + created + "\n\r area = " + area);

        mark.versionOff(uow, trail, version, area, this);
    }

    public boolean isVersionedOff()
    {
        return mark.isVersionedOff();
    }

    public VersionTrail getTrail(UnitOfWork uow)
    {
        return mark.getTrail(uow, getClassification());
    }

    public static String getVersionClassification()
    {
        return "Configuration";
    }

    /**
     * A configuration is its own owner, unlike other versionables, whose owner comes from their
     * mark.
     */
    public Configuration getConfigurationOwner()
    {
        return this;
    }

    /**
     * Used by create; created stays null until populateFields copies it from the bean.
     */
    private Configuration(VersionMark mark, ConfigurationBean bean, Configuration[] dependsOn)
    {
        this.mark = mark;
        populateFields(bean, dependsOn);
    }

    /**
     * Steps run in order. The mark checks that the header command is 1 and resolves any owning
     * configuration. Scope and area are then resolved, with misses turned into
     * IllegalConstructionException. The trail is found or created, each dependency is resolved
     * through its VersionBean, and only then is the object registered and versioned off.
     */
    public static Configuration create(UnitOfWork uow, ConfigurationBean bean) throws IllegalConstructionException, DuplicateVersionException
    {
        VersionHeaderBean header = bean.getHeader();
        VersionMark mark = VersionMark.create(uow, header);
        Scope scope = null;
        Area area = null;

        try
        {
            scope = Scope.locate(uow, header.getScopeName());
            area = Area.locate(uow, scope, header.getAreaName());
        }
        catch (ScopeNotFoundException ex)
        {
            throw new IllegalConstructionException("Cannot create Configuration " + header.getName()+ " scope not found:" + header.getScopeName());
        }

        catch (AreaNotFoundException ex)
        {
            throw new IllegalConstructionException("Cannot create Configuration " + header.getName()+ " area not found:" + header.getAreaName());
        }

        VersionTrail trail = VersionTrail.locateOrCreate(uow, header.getId(), getVersionClassification(), scope, area);

        Configuration[] dependsOn = null;

        if (bean.getDependsOnConfigurations() != null)
        {
            dependsOn = new Configuration[bean.getDependsOnConfigurations().length];

            for (int a = 0; a != bean.getDependsOnConfigurations().length; a++)
            {
                // Each reference is cast to Configuration, so it must name a configuration
                // version.
                dependsOn[a] = (Configuration) VersionTrail.locateViaVersionBean(uow, bean.getDependsOnConfigurations()[a], getVersionClassification());
            }
        }

        // versionOff runs on the registered working copy, so the mark and trail changes are made
        // on the object the unit of work tracks.
        Configuration config = (Configuration) uow.registerObject(new Configuration(mark, bean, dependsOn));

        try
        {
            config.versionOff(uow, trail, header.getVersion(), area);
            return config;
        }
        catch (UnfinishedObjectException ex)
        {
            // An incomplete object reaches callers as a construction error.
            throw new IllegalConstructionException(ex.getMessage());
        }
    }

    /**
     * The header must carry command 2 and the same id and version as this mark. The mark's
     * descriptive fields and owner are replaced, then the dependencies and creation date are
     * rebuilt from the bean; a null dependency list clears them.
     */
    public void emergencyEdit(UnitOfWork uow, ConfigurationBean bean) throws IllegalConstructionException
    {
        mark.emergencyEdit(uow, bean.getHeader());

        Configuration[] dependsOn = null;

        if (bean.getDependsOnConfigurations() != null)
        {
            dependsOn = new Configuration[bean.getDependsOnConfigurations().length];

            for (int a = 0; a != bean.getDependsOnConfigurations().length; a++)
            {
                dependsOn[a] = (Configuration) VersionTrail.locateViaVersionBean(uow, bean.getDependsOnConfigurations()[a], getVersionClassification());
            }
        }

        populateFields(bean, dependsOn);
    }

    /**
     * Needs command 3 with matching id and version; only the mark's descriptive fields change,
     * while dependencies and creation time stay.
     */
    public void modifyInfoFields(ConfigurationBean bean) throws IllegalConstructionException
    {
        mark.modifyInfoFields(bean.getHeader());
    }

    /**
     * Needs command 4 with matching id and version; only the production status is taken from the
     * bean.
     */
    public void discontinueExisting(ConfigurationBean bean) throws IllegalConstructionException
    {
        mark.discontinueExisting(bean.getHeader());
    }

    /**
     * Fails through the mark unless the configuration is versioned off. The header carries command
     * 0, created is converted to a java.sql.Date, and dependencies are written back as version
     * references.
     */
    public ConfigurationBean constructConfigBean() throws IllegalConstructionException
    {
        ConfigurationBean bean = new ConfigurationBean();

        bean.setHeader(mark.constructConfigBean());

        bean.setCreated(new Date(created.getTime()));

        if (dependsOn != null)
        {
            VersionBean[] depends = new VersionBean[dependsOn.length];

            for (int a = 0; a != dependsOn.length; a++)
            {
                depends[a] = VersionableHelper.createVersionBean(dependsOn[a]);
            }

            bean.setDependsOnConfigurations(depends);
        }

        return bean;
    }

    private void populateFields(ConfigurationBean bean, Configuration[] dependsOn)
    {
        this.dependsOn = dependsOn;

        // bean.getCreated must be non-null, since its time is copied into a new Timestamp.
        created = new Timestamp(bean.getCreated().getTime());
    }

    @Override
    public int hashCode()
    {
        // Builds a key such as "Configuration.base.1.0"; objects that are equal share id and
        // version, so their hashes agree even though equals also compares scope.
        String h = getVersionClassification()+"."+getId()+"."+getVersion();

        return h.hashCode();
    }

    /**
     * Two configurations are equal when their marks have the same id, version and scope name.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        if (o instanceof Configuration == false)
            return false;

        Configuration other = (Configuration) o;

        return mark.isSameVersion(other.mark);
    }
}
