/*
 * Reports the configuration version recorded in a config's header as its one dependant, classified
 * "Configuration".
 */
package com.evvalio.standardinfrastructure.configmechanisms.configtype;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class ConfigurationDependency implements ConfigTypeDependency
{
public VersionBean[] getDependants(ConfigBean config)
{
	VersionBean[] vb = new VersionBean[1];
	// Both config and its header must be non-null here, since both are dereferenced.
	vb[0] = config.getHeader().getConfiguration();
	return vb;
}

public String getDependantClassification()
{
	return "Configuration";
}
}
