/*
 * Ties a config type to one other classification and names, for a given bean, the versions it
 * depends on.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

public interface ConfigTypeDependency {

	public VersionBean[] getDependants(ConfigBean configBean);
	public String getDependantClassification();
}
