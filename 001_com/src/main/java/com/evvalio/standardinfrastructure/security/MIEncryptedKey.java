/*
 * Adds versioning to EncryptedKey: each instance carries a VersionMark that ties it to one version
 * of an id on a VersionTrail, scoped to an Area within a Scope. create builds the key from a bean,
 * registers it with an EclipseLink UnitOfWork and then versions it off onto the trail. locate
 * finds either the head version or a named version by id and scope. emergencyEdit rewrites the key
 * fields, while modifyInfoFields and discontinueExisting touch only the header, and equality
 * compares versions through the mark.
 */
package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.EncryptedKeyBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.UnfinishedObjectException;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import org.eclipse.persistence.sessions.UnitOfWork;

public class MIEncryptedKey extends EncryptedKey implements DataStoreElementReferenceable, Versionable {
    static final long serialVersionUID = 4527091128166816716L;
    /**
     * Starts as an empty mark for the public constructor; the private constructor replaces it with
     * one built from the bean's header.
     */
    private VersionMark mark = new VersionMark();


    public MIEncryptedKey() {
    }


    private MIEncryptedKey(VersionMark amark, EncryptedKeyBean abean) throws IllegalConstructionException {
        mark = amark;
        super.populateFields(abean);
    }


    /**
     * The order matters: the mark is made from the header first, then scope and area are resolved
     * by name (a missing one becomes IllegalConstructionException), then the trail is found or
     * created for the header id, and only the registered copy is versioned off. A
     * DuplicateVersionException from versionOff passes straight out, while an
     * UnfinishedObjectException is rewrapped.
     */
    public static MIEncryptedKey create(UnitOfWork uow, EncryptedKeyBean bean)
            throws DuplicateVersionException, IllegalConstructionException {
        VersionHeaderBean header = bean.getHeader();
        VersionMark mark = VersionMark.create(uow, header);
        Scope scope = null;
        Area area = null;
        try {
            scope = Scope.locate(uow, header.getScopeName());
            area = Area.locate(uow, scope, header.getAreaName());
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create MIEncryptedKey " + header.getName()
                    + " scope not found:" + header.getScopeName());
        } catch (AreaNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create MIEncryptedKey " + header.getName()
                    + " area not found:" + header.getAreaName());
        }
        VersionTrail trail = VersionTrail.locateOrCreate(uow, header.getId(), getVersionClassification(), scope, area);
        MIEncryptedKey miKey = new MIEncryptedKey(mark, bean);
        // registerObject returns the working copy that the unit of work tracks, so that copy, not
        // the new instance, is versioned off and returned.
        miKey = (MIEncryptedKey) uow.registerObject(miKey);
        try {
            miKey.versionOff(uow, trail, header.getVersion(), area);
        } catch (UnfinishedObjectException ex) {
            throw new IllegalConstructionException(ex.getMessage());
        }
        return miKey;
    }


    /**
     * Updates the header in place and then rebuilds the wrapped key from the bean, replacing the
     * old key completely.
     */
    public void emergencyEdit(UnitOfWork uow, EncryptedKeyBean bean) throws IllegalConstructionException {
        mark.emergencyEdit(uow, bean.getHeader());
        populateFields(bean);
    }


    /**
     * Passes only the header to the mark; the wrapped key is untouched.
     */
    public void modifyInfoFields(EncryptedKeyBean bean) throws IllegalConstructionException {
        mark.modifyInfoFields(bean.getHeader());
    }


    /**
     * Like modifyInfoFields, this only forwards the header to the mark.
     */
    public void discontinueExisting(EncryptedKeyBean bean) throws IllegalConstructionException {
        mark.discontinueExisting(bean.getHeader());
    }


    public EncryptedKeyBean constructConfigBean() throws IllegalConstructionException {
        EncryptedKeyBean bean = super.constructConfigBean();
        bean.setHeader(mark.constructConfigBean());
        return bean;
    }


    public String getVersion() {
        return mark.getVersion();
    }


    public String getId() {
        return mark.getId();
    }


    /**
     * Must return the same string as getVersionClassification, because create and locate find
     * trails with the static value while getTrail uses this one.
     */
    public String getClassification() {
        return "EncryptedKey";
    }


    // Static so a trail can be located without an instance
    public static String getVersionClassification() {
        return "EncryptedKey";
    }


    public Area getArea() {
        return mark.getArea();
    }


    public void versionOff(UnitOfWork uow, VersionTrail trail, String version, Area area) throws DuplicateVersionException, UnfinishedObjectException {
        mark.versionOff(uow, trail, version, area, this);
    }


    public boolean isVersionedOff() {
        return mark.isVersionedOff();
    }


    public VersionTrail getTrail(UnitOfWork uow) {
        return mark.getTrail(uow, getClassification());
    }


    public Configuration getConfigurationOwner() {
        return mark.getConfigurationOwner();
    }


    /**
     * Prints the area and scope names only when they are present, then the id and version, then
     * the inherited key description.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("ENCRYPTED KEY : \n");
        if (getArea() != null) {
            s.append("\tArea        : " + getArea().getName() + "\n");
            if (getArea().getScope() != null) {
                s.append("\tScope       : " + getArea().getScope().getName() + "\n");
            }
        }
        s.append("\tId          : " + getId() + "\n");
        s.append("\tVersion     : " + getVersion() + "\n");
        s.append(super.toString());
        return s.toString();
    }


    /**
     * Returns the head version on the trail for this id and scope, or null when no trail exists.
     */
    public static MIEncryptedKey locate(UnitOfWork uow, Scope scope, String id) {
        VersionTrail trail = VersionTrail.locate(uow, id, getVersionClassification(), scope);
        MIEncryptedKey miKey;
        if (trail == null) {
            miKey = null;
        } else {
            miKey = (MIEncryptedKey) trail.getHeadVersionable();
        }
        return miKey;
    }


    /**
     * Same lookup as the other locate, but picks the named version from the trail instead of the
     * head.
     */
    public static MIEncryptedKey locate(UnitOfWork uow, Scope scope, String id, String version) {
        VersionTrail trail = VersionTrail.locate(uow, id, getVersionClassification(), scope);
        MIEncryptedKey miKey;
        if (trail == null) {
            miKey = null;
        } else {
            miKey = (MIEncryptedKey) trail.getSpecificVersionable(version);
        }
        return miKey;
    }


    /**
     * Hashes a string built from classification, id and version, such as "EncryptedKey.K1.2", so
     * key contents play no part.
     */
    public int hashCode() {
        String h = getVersionClassification() + "." + getId() + "." + getVersion();
        return h.hashCode();
    }


    /**
     * Anything that is not an MIEncryptedKey, including null, is unequal; otherwise the two marks
     * decide whether both name the same version.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof MIEncryptedKey)) {
            return false;
        }
        MIEncryptedKey other = (MIEncryptedKey) o;
        return mark.isSameVersion(other.mark);
    }
}
