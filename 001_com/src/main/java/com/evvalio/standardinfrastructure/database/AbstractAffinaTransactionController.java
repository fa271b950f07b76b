package com.evvalio.standardinfrastructure.database;

import org.eclipse.persistence.sessions.ExternalTransactionController;

/**
 * Interface AbstractAffinaTransactionController allows the setting of a
 * AffinaTOPLinkSessionManager instance.
 *
 */
public interface AbstractAffinaTransactionController extends ExternalTransactionController
{
/**
 * Set the session manager object.
 *
 * @param mngr com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager
 */
public void setSessionManager(AffinaTOPLinkSessionManager mngr);
}
