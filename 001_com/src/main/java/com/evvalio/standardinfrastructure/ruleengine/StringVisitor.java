/*
 * Extracts one string field from a bean for StringValidRule to check.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;

public interface StringVisitor {
	String visit(ConfigBean bean);
}
