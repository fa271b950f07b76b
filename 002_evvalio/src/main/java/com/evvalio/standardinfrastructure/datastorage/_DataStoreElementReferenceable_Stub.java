/*
 * Client-side RMI-IIOP stub for DataStoreElementReferenceable; the interface declares no methods,
 * so the stub only reports its repository id through _ids().
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.rmi.Remote;

import javax.rmi.CORBA.Stub;

public class _DataStoreElementReferenceable_Stub
	extends Stub
	implements DataStoreElementReferenceable, Remote
{

	public _DataStoreElementReferenceable_Stub()
	{
	}

	public String[] _ids()
	{
	    return _type_ids;
	}

	private static final String _type_ids[] = {
	    "RMI:com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable:0000000000000000"
	};
}
