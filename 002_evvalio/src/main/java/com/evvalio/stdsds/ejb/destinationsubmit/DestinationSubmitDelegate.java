/*
 * Declares the contract for handing a delivery package to a destination for a user, and for
 * withdrawing a package; both calls take the same user and destination pair and report problems
 * through the same four checked exception types.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.DataContext;
import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.DelegateException;
import com.evvalio.stdsds.ejb.exception.InvalidClientIdException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;
import com.evvalio.stdsds.ejb.exception.SdsException;

/**
 *
 *	This is the master level interface for this 
 *	delegate implentation. 
 *
 */
public interface DestinationSubmitDelegate {
	
	/**
	 * Takes the data context and the package together with the user and the destination; returns
	 * nothing.
	 */
	public void submitPackage(User user,DestinationId destinationId,DataContext dataContext,DeliveryPackage deliveryPackage)
		throws InvalidDestinationException, InvalidClientIdException,DelegateException,SdsException;
		
	/**
	 * Names the package to withdraw only by its PackageId, with no data context.
	 */
	public void cancelPackage(User user,DestinationId destinationId,PackageId packageId)
		throws  InvalidDestinationException, InvalidClientIdException,DelegateException,SdsException;
	
}
