/*
 * Serializable value holder pairing a scope string with a name.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

public class DataContext implements Serializable
{
	
	public static final long serialVersionUID = -2418130086244193223L;
   public String scope;
   public String name;
}
