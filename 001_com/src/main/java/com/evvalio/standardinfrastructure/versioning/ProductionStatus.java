/*
 * Integer codes for production status: test is 0, live 1, discontinued 2.
 */
package com.evvalio.standardinfrastructure.versioning;

public class ProductionStatus
{
    public static final int TEST=0;
    public static final int LIVE=1;
    public static final int DISCONTINUED=2;
}
