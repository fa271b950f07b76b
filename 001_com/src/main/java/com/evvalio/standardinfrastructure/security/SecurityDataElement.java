package com.evvalio.standardinfrastructure.security;

import java.math.BigDecimal;

/**
 * The Security Data Element.
 * This is the wrapper class for a discrete unit of SecurityData.
 * It connects a piece of SecurityData to a SecurityDataSet.
 */
public class SecurityDataElement
{
    private BigDecimal primaryKey;

    private SecurityData securityData;

    private SecurityDataSet tl_set;

	/**
	 * Both links stay null, so getSecurityData returns null.
	 */
	public SecurityDataElement()
	{
		super();
	}

    /**
     * Links data to its set without null checks.
     */
    public SecurityDataElement(SecurityData data, SecurityDataSet set)
    {
        this.securityData = data;
        this.tl_set = set;
    }
    public SecurityData getSecurityData()
    {
        return securityData;
    }
}
