package com.evvalio.sds.bureaudestination;

import javax.ejb.EJBObject;

/**
 * Remote component interface; its business method comes from PackageSenderBusiness.
 */
public interface PackageSender extends EJBObject, PackageSenderBusiness {
}
