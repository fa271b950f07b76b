/*
 * Assembles a composite rule named "header" entirely in its constructor by calling addRule. Most
 * child rules read one field of a ConfigBean through an anonymous visitor and hand it to a generic
 * string or range rule. Dedicated rules cover the version trail, scope, area and identical
 * configuration versions.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * checks the header of version beans. Adds rules for ID, Version, Name, Notes, Description, Owner, Scope, Area, Status and identical configuration versions.
 *
 */
public class VersionHeaderValidRule extends RuleList implements Rule
{
	/**
	 * create rule
	 */
	public VersionHeaderValidRule()
	{
		super("header");
		
		// id and version are read from the bean itself rather than its header, so these visitors
		// need no header null check.
		addRule(new StringValidRule("id", new StringVisitor()
		{
			public String visit(ConfigBean bean)
			{
				return bean.getId();
			}
		}, 700));
		addRule(new StringValidRule("version", new StringVisitor()
		{
			public String visit(ConfigBean bean)
			{
				return bean.getVersion();
			}
		}, 700));
		// VersionValidRule checks stored version trails, separately from the plain string check on
		// the version field above.
		addRule(new VersionValidRule());
		addRule(new StringValidRule("name", new StringVisitor()
		{
			public String visit(ConfigBean bean)
			{
				// A missing header yields an empty string instead of dereferencing null, so the
				// string rule gets a value to judge.
				if (bean.getHeader() == null) return ("");
				return bean.getHeader().getName();
			}
		}, 100));
		addRule(new StringValidRule("notes", new StringVisitor()
		{
			public String visit(ConfigBean bean)
			{
				if (bean.getHeader() == null) return ("");
				return bean.getHeader().getNotes();
			}
		}, 700));
		addRule(new StringValidRule("description", new StringVisitor()
		{
			public String visit(ConfigBean bean)
			{
				if (bean.getHeader() == null) return ("");
				return bean.getHeader().getDescription();
			}
		}, 700));
		addRule(new StringValidRule("owner", new StringVisitor()
		{
			public String visit(ConfigBean bean)
			{
				if (bean.getHeader() == null) return ("");
				return bean.getHeader().getOwner();
			}
		}, 100));
		addRule(new ScopeExistsRule());
		addRule(new AreaExistsRule());
		addRule(new RangeValidRule("status", new IntVisitor()
		{
			public int visit(ConfigBean bean)
			{
				// Without a header the visitor reports STATUS_TEST, the same value passed as the
				// range's lower bound.
				if (bean.getHeader() == null) return VersionHeaderBean.STATUS_TEST;
				return bean.getHeader().getProductionStatus();
			}
		}, VersionHeaderBean.STATUS_TEST, VersionHeaderBean.STATUS_DISCONTINUED));
		
		addRule(new ConfigurationVersionsIdenticalRule());
		
	}
}
