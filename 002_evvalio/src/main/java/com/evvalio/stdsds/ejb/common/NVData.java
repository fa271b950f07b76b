/*
 * Serializable name–value pair; the value can be any Object but must itself be serializable to be
 * written out.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

public class NVData implements Serializable {
   
	public static final long serialVersionUID = 2100853497425029360L;
	
	public String name;
	public Object value;
	
}
