/*
 * Builds a VersionBean from a versionable's scope name, id, version and classification, passed in
 * that constructor order.
 */
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.VersionBean;

public class VersionableHelper {
	public static VersionBean createVersionBean(Versionable versionable) {
		return new VersionBean(versionable.getArea().getScope().getName(), versionable.getId(), versionable.getVersion(), versionable.getClassification());
	}
}
