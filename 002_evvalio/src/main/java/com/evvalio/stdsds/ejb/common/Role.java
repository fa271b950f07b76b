/*
 * Serializable pair of a scope and a role name, used by User.roles.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

public class Role implements Serializable {
   
	static final long serialVersionUID = -7358095191525725407L;
	
	public String scope;
   public String roleName;
   
}
