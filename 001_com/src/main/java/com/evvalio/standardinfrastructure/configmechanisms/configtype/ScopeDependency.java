/*
 * Reports one dependant version for a configuration, built from it as a scope version, under the
 * classification "Scope".
 */
package com.evvalio.standardinfrastructure.configmechanisms.configtype;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class ScopeDependency implements ConfigTypeDependency
{
/**
 * Default constructor for ScopeDependency 
 */
public ScopeDependency()
{
	super();
}

public VersionBean[] getDependants(ConfigBean config)
{
	VersionBean[] vb = new VersionBean[1];
	// The array always holds exactly one entry, and VersionBeanHelper derives it from the given
	// config with no type check first.
	vb[0] = VersionBeanHelper.createScopeVersionBean(config);
	return vb;
}

public String getDependantClassification()
{
	return "Scope";
}
}
