/*
 * Returns the version beans that one bean refers to, for VersionBeansAreUniqueRule to compare
 * pairwise.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

public interface VersionBeanVisitor {
	VersionBean[] visit(ConfigBean bean);
}
