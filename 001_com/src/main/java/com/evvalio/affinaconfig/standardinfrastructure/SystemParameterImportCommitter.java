/*
 * Answers the ImportCommitter questions from JVM system properties. Yes/true flags control rule
 * checking, view-as-create and data gathering validation, and a workspace property gives the path.
 * shallCommit prints errors, then warnings, to standard output, then follows the ImportCommit
 * policy.
 */
package com.evvalio.affinaconfig.standardinfrastructure;

import com.evvalio.standardinfrastructure.ruleengine.RuleViolation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class SystemParameterImportCommitter implements ImportCommitter
{
	private static final String WORKSPACE = "workspace";
	private static final String CHECK_RULES = "CheckRules";
	private static final String ALLOW_VIEW_COMMAND_AS_CREATE = "AllowViewCommandAsCreate";
	private static final String IMPORT_COMMIT = "ImportCommit";
	private static final String VALIDATE_DATAGATHERING = "validateDataGathering";

	/**
	 *  Method that returns the workdirectory to import data from
	 */
	public String getPath()
	{
		// When the workspace property is unset, a message is printed and null is returned, so
		// callers must handle null.
		String path = System.getProperty(WORKSPACE);
		if (path==null)
			System.out.println("Exception in Import.main: workspace parameter not supplied");

		return path;
	}

	/**
	 *  Method that indicates whether the input should be checked against the rules.
	 *  @return true if the CheckRules property is "yes" or "true".
	 */
	public boolean shallRuleCheck()
	{
	    // A missing property defaults to "false". Only "yes" or "true", in any case, give true;
	    // "1" or "on" give false.
	    String check = System.getProperty(CHECK_RULES, "false");
            return (check.equalsIgnoreCase("YES") || check.equalsIgnoreCase("TRUE"));
	}

	public boolean shallValidateDataGathering()
	{
	    String check = System.getProperty(VALIDATE_DATAGATHERING, "false");
            return (check.equalsIgnoreCase("YES") || check.equalsIgnoreCase("TRUE"));
	}

	public boolean allowViewCommandAsCreate()
	{
		// Parsed the same yes/true way as shallRuleCheck, with false as the default.
		String check = System.getProperty(this.ALLOW_VIEW_COMMAND_AS_CREATE, "false");
		return (check.equalsIgnoreCase("YES") || check.equalsIgnoreCase("TRUE"));
	}

	/**
	 * Returns whether the import shall be committed.
	 *
	 * @param ruleViolations Vector  of RuleViolation objects
	 * @return boolean       Whether to commit import
	 */
	public boolean shallCommit(Vector ruleViolations)
	{
		if (ruleViolations.size() == 0)
			System.out.println("There are no rule violations");
		else
			System.out.println("There are the following rule violations:");

		// Violations of severity 1 are printed before those of severity 0
		for(int i=0; i != ruleViolations.size(); i++)
		{
			RuleViolation violation = (RuleViolation)ruleViolations.get(i);
			if(violation.getSeverity() == RuleViolation.ERROR)
			{
				System.out.println(i + ":" + violation.toString());
			}
		}

		for(int i=0; i != ruleViolations.size(); i++)
		{
			RuleViolation violation = (RuleViolation)ruleViolations.get(i);
			if(violation.getSeverity() == RuleViolation.WARNING)
			{
				System.out.println(i + ":" + violation.toString());
			}
		}

		// Policy values are compared ignoring case. "always" commits regardless, and
		// "ifNoViolations" commits only on an empty list, so a single warning blocks it. Any other
		// value, including the default "Ask", prompts the user.
		String commit = System.getProperty(this.IMPORT_COMMIT, "Ask");
		if (commit.equalsIgnoreCase("always")) {
			return true;
		} else if (commit.equalsIgnoreCase("ifNoViolations")) {
		    return (ruleViolations.size()==0);
		} else {
			String message;
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				System.out.println("Do you still want to commit import (y/n)?");
				// Any answer other than y or Y returns false. At end of input readLine returns
				// null; the resulting NullPointerException is caught and false is returned.
				return in.readLine().equalsIgnoreCase("y");
			}
			catch(Exception e)
			{
				message = "Error reading input " + e;
				System.out.println(message);
				return false;
			}
		}
	}

	/**
	 * Builds the same listing that shallCommit prints, errors first and then warnings, one
	 * "index:violation" line each. An empty list gives an empty string with no header.
	 */
	public String giveRuleViolations(Vector ruleViolations)
	{
		String returnMessage = new String();

		if(ruleViolations.size() != 0)
		{
		  returnMessage = "There are the following rule violations:\n";
		  // Violations of severity 1 are listed before those of severity 0
		  for(int i=0; i != ruleViolations.size(); i++)
		  {
		    RuleViolation violation = (RuleViolation)ruleViolations.get(i);
		    if(violation.getSeverity() == RuleViolation.ERROR)
		    {
						returnMessage += i + ":" + violation.toString() + "\n";
		    }
		  }

		  for(int i=0; i != ruleViolations.size(); i++)
		  {
		    RuleViolation violation = (RuleViolation)ruleViolations.get(i);
		    if(violation.getSeverity() == RuleViolation.WARNING)
		    {
						returnMessage += i + ":" + violation.toString() + "\n";
		    }
		  }
		}

		return returnMessage;
	}
}
