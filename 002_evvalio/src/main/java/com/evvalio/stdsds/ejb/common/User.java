/*
 * Serializable user name together with its array of Role entries.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

public class User implements Serializable {
   
	static final long serialVersionUID = 1618041142990197497L;
	
	public String name;
	public Role[] roles;
   
}
