/*
 * Reports one dependant version for a configuration, built from it as an area version, under the
 * classification "Area".
 */
package com.evvalio.standardinfrastructure.configmechanisms.configtype;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class AreaDependency implements
							 ConfigTypeDependency
{
/**
 * Default constructor for AreaDependency 
 */
public AreaDependency()
{
	super();
}

public VersionBean[] getDependants(ConfigBean config)
{
	VersionBean[] vb = new VersionBean[1];
	// The array always holds exactly one entry, and VersionBeanHelper derives it from the given
	// config with no type check first.
	vb[0] = VersionBeanHelper.createAreaVersionBean(config);
	return vb;
}

public String getDependantClassification()
{
	return "Area";
}
}
