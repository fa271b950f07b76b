package com.evvalio.standardinfrastructure.ruleengine;

public class RuleEngineHelper {

	public static RuleEngine addRules(RuleEngine ruleEngine) {
		ruleEngine.addRule(new VersionHeaderValidRule(), null);
		return ruleEngine;
	}
}
