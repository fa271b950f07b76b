/*
 * Pairs a name with a reference to one versioned MIEncryptedKey and converts both to and from a
 * KeySecurityDataBean. On the way in, populateFields resolves the bean's version reference to the
 * stored key through VersionTrail inside the given UnitOfWork. On the way out, constructConfigBean
 * turns the key back into a version bean. Both create and emergencyEdit run populateFields, so an
 * edit replaces the name and the key reference together.
 */
package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.KeySecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataBean;
import com.evvalio.standardinfrastructure.versioning.VersionBeanHelper;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;

import java.math.BigDecimal;

import org.eclipse.persistence.sessions.UnitOfWork;

public class KeySecurityData implements SecurityData {
    private java.math.BigDecimal primaryKey;
    private String name;
    private MIEncryptedKey importedKey;


    /**
     * Leaves the name and the key null.
     */
    public KeySecurityData() {
    }


    public String getName() {
        return name;
    }


    public MIEncryptedKey getKey() {
        return importedKey;
    }


    private KeySecurityData(UnitOfWork uow, KeySecurityDataBean abean)
            throws IllegalConstructionException, DuplicateVersionException {
        populateFields(uow, abean);
    }


    public static KeySecurityData create(UnitOfWork uow, KeySecurityDataBean bean)
            throws DuplicateVersionException, IllegalConstructionException {
        return new KeySecurityData(uow, bean);
    }


    public SecurityDataBean constructConfigBean() throws IllegalConstructionException {
        KeySecurityDataBean bean = new KeySecurityDataBean();
        bean.setEncryptedKey(VersionBeanHelper.createVersionBean(importedKey));
        bean.setName(name);
        return bean;
    }


    /**
     * Looks the key up under MIEncryptedKey's version classification, so the bean's reference must
     * point at an encrypted key version.
     */
    private void populateFields(UnitOfWork uow, KeySecurityDataBean bean)
            throws IllegalConstructionException, DuplicateVersionException {
        importedKey = (MIEncryptedKey) VersionTrail.locateViaVersionBean(uow, bean.getEncryptedKey(),
                MIEncryptedKey.getVersionClassification());
        name = bean.getName();
    }


    public void emergencyEdit(UnitOfWork uow, KeySecurityDataBean bean)
            throws IllegalConstructionException, DuplicateVersionException {
        populateFields(uow, bean);
    }


    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("ImportedKey : [");
        s.append("Name : " + name + "]");
        s.append("\n\t" + importedKey);
        return s.toString();
    }
}
