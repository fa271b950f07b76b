/*
 * Serializable scope-and-id pair naming a package, with a toString that renders it as multi-line
 * struct text.
 */
package com.evvalio.stdsds.ejb.common;

import java.io.Serializable;

public class PackageId
	implements Serializable
{
	
	static final long	serialVersionUID	= -419822136007440446L;
	
	public String		scope;
	public String		id;
	
	 /**
	    * Produces a String representation of this object
	    * @return The String representation of this object
	    */
	   public String toString ()
	   {
	      StringBuffer _ret = new StringBuffer("struct com.evvalio.stdsds.ejb.common.PackageId {");
	      _ret.append("\n");
	      
	      _ret.append("java.lang.String scope=");
	      // A non-null value is wrapped in double quotes, while a null field appends the bare text
	      // null. For example, scope a with id null prints scope="a", then id=null.
	      _ret.append((scope!= null)? '"' +scope+ '"'  : null);
	      _ret.append(",");
	      _ret.append("\n");
	      
	      _ret.append("java.lang.String id=");
	      _ret.append((id!= null)? '"' +id+ '"'  : null);
	      _ret.append("\n");
	      
	      _ret.append("}");
	      return _ret.toString();
	   }
	
}
