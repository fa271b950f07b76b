/*
 * Extracts one integer from a bean; RangeValidRule checks the value it returns.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;

public interface IntVisitor {
	int visit(ConfigBean bean);
}
