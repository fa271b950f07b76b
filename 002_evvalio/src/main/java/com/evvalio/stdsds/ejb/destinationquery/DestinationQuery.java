package com.evvalio.stdsds.ejb.destinationquery;

import javax.ejb.EJBObject;

/**
 *
 * Remote Interface
 */
public interface DestinationQuery
	    extends EJBObject, DestinationQueryBusiness
    
 {
    
 }
