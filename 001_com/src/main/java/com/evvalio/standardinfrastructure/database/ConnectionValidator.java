/*
 * Background thread started when the database connection is lost: it logs a trace and an alarm,
 * notifies the other threads that use database connections through
 * DatabaseDisconnectedThreadsController, and then clears the static connectionValidater reference
 * held by DatabaseNotConnectedException.
 */
package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.utilities.DatabaseDisconnectedThreadsController;

import java.sql.Connection;

class ConnectionValidator extends Thread
{
  Exception databaseException ;
  boolean noException =  false;

 

  // --------------------- Sets the database exception -------------------------------------------
  public void setDatabaseException(Exception e)
  {
    databaseException = e;
  }

  // ----------------------------------------------------------------------------------------------
  @Override
  public void run()
  {
    Connection connection = null;

    Message.trace("Retrying to get valid Database Connection");
	Message.alarm("- Database disconnected, attempting to reconnect");

	// As the database connection has been lost, notify the other affina threads that use
	// database connections.
	DatabaseDisconnectedThreadsController  threadsController = new DatabaseDisconnectedThreadsController();
	threadsController.notifyAllThreads();
	
	DatabaseNotConnectedException.connectionValidater = null;
  }

}
