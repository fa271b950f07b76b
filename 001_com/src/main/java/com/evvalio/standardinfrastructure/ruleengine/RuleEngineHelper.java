/*
 * Registers the header, area and scope checks on the all-beans list and returns the same engine
 * for chaining.
 */
package com.evvalio.standardinfrastructure.ruleengine;

public class RuleEngineHelper {

	public static RuleEngine addRules(RuleEngine ruleEngine) {
		ruleEngine.addRule(new VersionHeaderValidRule(), null);
		ruleEngine.addRule(new AreaExistsRule(), null);
		ruleEngine.addRule(new ScopeExistsRule(), null);
		return ruleEngine;
	}
}
