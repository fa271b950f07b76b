/*
 * Records a single edit of a versioned object: the edited class, id and version, stamped with the
 * time the record was created.
 */
package com.evvalio.standardinfrastructure.versioning;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class VersionEdit
{
    private BigDecimal primaryKey;
    /**
     * Set when the object is built; getTimeStamp renders it in Timestamp's yyyy-mm-dd
     * hh:mm:ss.fffffffff form.
     */
    private Timestamp timestamp = new Timestamp(System.currentTimeMillis());
    private String editedClass;
    private String id;
    private String version;

    public String getTimeStamp()
    {
        return timestamp.toString();
    }

    public void setEditedClass(String aClass)
    {
        editedClass = aClass;
    }

    public String getEditedClass()
    {
        return editedClass;
    }

    public void setId(String aId)
    {
        id = aId;
    }

    public String getId()
    {
        return id;
    }

    public void setVersion(String aVersion)
    {
        version = aVersion;
    }

    public String getVersion()
    {
        return version;
    }
}
