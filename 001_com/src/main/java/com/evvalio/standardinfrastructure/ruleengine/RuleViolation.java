/*
 * Immutable record of one rule failure. It holds the severity, the command and version bean
 * proposed as a remedy, the version bean of the offending item, and a text explanation.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.VersionBean;

public class RuleViolation {
	public static final int WARNING = 0;
	public static final int ERROR = 1;
	/**
	 * Rules pass either VersionHeaderBean.CMD_CREATE, when the remedy is to create a missing
	 * referenced item, or the failing bean's own command.
	 */
	private int remedyCommandType;
	private int severity;
	private String explanation;
	private VersionBean remedyVersion;
	private VersionBean sourceVersion;

	/**
	 * The remedy version comes before the source version in the arguments, the reverse of the
	 * order toString prints them.
	 */
	public RuleViolation(int severity,int remedyCommandType, VersionBean remedyVersion, VersionBean sourceVersion,
			String explanation) {
		this.severity = severity;
		this.remedyCommandType = remedyCommandType;
		this.remedyVersion = remedyVersion;
		this.sourceVersion = sourceVersion;
		this.explanation = explanation;
	}

	/**
	 * @return severity, either WARNING or ERROR
	 * @see #WARNING
	 * @see #ERROR
	 */
	public int getSeverity() {
		return this.severity;
	}

	public int getRemedyCommandType() {
		return this.remedyCommandType;
	}

	public String getExplanation() {
		return this.explanation;
	}

	public VersionBean getRemedyVersion() {
		return this.remedyVersion;
	}

	public VersionBean getSourceVersion() {
		return this.sourceVersion;
	}

	public String toString() {
		String returnString = "RuleViolation: Severity=";
		// Any severity other than ERROR prints as warning.
		if (this.getSeverity() == ERROR) {
			returnString += "error";
		} else {
			returnString += "warning";
		}
		returnString += ", Source=" + this.getSourceVersion();
		returnString += ", Remedy=" + this.getRemedyVersion();
		returnString += ", Explanation=" + this.getExplanation();
		return returnString;
	}
}
