/*
 * Builds a VersionBean reference from a versionable's scope name, id, version and classification;
 * the versionable needs a non-null area.
 */
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.VersionBean;

public class VersionBeanHelper
{
    public static VersionBean createVersionBean(Versionable versionable)
    {
        return new VersionBean(versionable.getArea().getScope().getName(), versionable.getId(), versionable.getVersion(), versionable.getClassification());
    }
}
