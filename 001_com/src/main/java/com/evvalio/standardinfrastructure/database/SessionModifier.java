package com.evvalio.standardinfrastructure.database;

import org.eclipse.persistence.sessions.Session;

/**
 * Interface intended for applications to modify a session before it is used.
 */

public interface SessionModifier {

	/**
	 * Modify the session before it is returned to the client.
	 * @param session session passed from the client
	 */
	void modifySession(Session session);
	
}
