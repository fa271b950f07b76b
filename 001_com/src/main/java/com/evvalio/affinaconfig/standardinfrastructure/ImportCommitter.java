package com.evvalio.affinaconfig.standardinfrastructure;

import java.util.Vector;

/**
 * Decides how an import is checked and whether its result is committed.
 */
public interface ImportCommitter {
	/**
	 * Returns whether the imported input shall be checked against the rules.
	 *
	 * @return boolean
	 */
	public boolean shallRuleCheck();

	/**
	 * Returns whether view commands may be treated as creates.
	 *
	 * @return boolean
	 */
	public boolean allowViewCommandAsCreate();

	/**
	 * Returns whether the import shall be committed.
	 * @param ruleViolations  Vector of RuleViolation objects
	 * @return boolean  Whether to commit import
	 */
	public boolean shallCommit(Vector ruleViolations);
}
