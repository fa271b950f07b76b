/*
 * Names that rules carry and that callers list in the ruleNames filter. A filter entry must match
 * one of these strings exactly, case included, to select its rule.
 */
package com.evvalio.standardinfrastructure.ruleengine;

public class RuleNames {
	public static final String HEADER = "header";
	public static final String ID = "id";
	public static final String VERSION = "version";
	public static final String NAME = "name";
	public static final String NOTES = "notes";
	public static final String OWNER = "owner";
	public static final String DESCRIPTION = "description";
	public static final String CONFIGURATION_VERSION = "configVersion";
	public static final String STATUS = "status";
	public static final String SCOPE = "scope";
	public static final String AREA = "area";
	public static final String CONFIGURATION_VERSIONS_IDENTICAL = "configVersionsIdentical";
}
