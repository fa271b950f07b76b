/*
 * Reads the start and the end of a bean's validity period as dates.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;

import java.util.Date;

public interface DateVisitor {
	Date getValidFrom(ConfigBean bean);
	Date getValidTo(ConfigBean bean);
}
