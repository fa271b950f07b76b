package com.evvalio.standardinfrastructure.ejb.utils;

import javax.ejb.EJBObject;

/**
 * @see AfterCompletionHome
 */
public interface AfterCompletion extends EJBObject, AfterCompletionBusiness {
}
