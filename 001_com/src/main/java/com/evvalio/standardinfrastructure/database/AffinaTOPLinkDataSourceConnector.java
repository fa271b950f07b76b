package com.evvalio.standardinfrastructure.database;

import com.ibm.websphere.ce.cm.StaleConnectionException;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.ValidationException;
import org.eclipse.persistence.sessions.Connector;
import org.eclipse.persistence.sessions.Session;

public class AffinaTOPLinkDataSourceConnector
	 implements Connector
{
	private static Logger log = Logger.getLogger(AffinaTOPLinkDataSourceConnector.class);

	/** DataSource used to supply connections
	 */
	private DataSource dataSource = null;

	/**
	 * Constructor for a AffinaTOPLinkDataSourceConnector object.
	 * The datasource provided is used to supply the connection.
	 */
	public AffinaTOPLinkDataSourceConnector(DataSource ds)
	{
		dataSource = ds;
	}
	/**
	 * Method connect. A stale connection is retried once after 5s.
	 * @return java.sql.Connection
	 */
	public Connection connect(Properties properties, Session session)
		throws DatabaseException, ValidationException
	{
		Connection connection = null;
		DataSource datasource = getDataSource();
		// Two attempts in total: the first call plus one retry after a stale connection.
		int retry = 2;

		while (retry > 0 && connection == null) {
			try {
				// Only StaleConnectionException is retried; any other SQLException fails at once.
				connection = datasource.getConnection();
			} catch (StaleConnectionException ex) {
				// With retry starting at 2, the first stale failure sleeps and retries; the second
				// throws.
				if (--retry > 0) {
					log.warn("connect(): StaleConnectionException caught getting connection,"
							+ "retry count:"+retry+"  retrying in 5s...");
					Message.alarm("Database unavailable and attempting to reconnect in 5s");
					try {
						// Interruption during the 5000 ms wait is swallowed and the retry proceeds
						// immediately.
						Thread.sleep(5000);
					} catch (InterruptedException ie) {
					} 
				} else {
					log.error("connect(): SQLException caught getting connection,"
							+ "run out of retries", ex);
					throw DatabaseException.sqlException(ex);
				}
			} catch (SQLException sqlException) {
				log.error("connect(): SQLException caught getting connection", sqlException);
				Message.alarm("Database unavailable...");
				throw DatabaseException.sqlException(sqlException);
			}
		}
		// Null only if the data source itself returns null on both attempts.
		return connection;
	}
	/**
	 * Method getDataSource.
	 * @return javax.sql.DataSource
	 */
	public DataSource getDataSource()
	{
		return dataSource;
	}
	/**
	 * Method toString. Logs the connection details; the writer is not used.
	 * @param writer
	 */
	public void toString(PrintWriter writer)
	{
		// Output goes to the log, not the writer passed in.
		log.info(getConnectionDetails());
	}
	/**
	 * Method getConnectionDetails.
	 * @return java.lang.String
	 */
	public String getConnectionDetails()
	{
		return "connected using AffinaTOPLinkDataSourceConnector";
	}
	/**
	 * Method clone.
	 * @return java.lang.Object
	 */
	@Override
	public Object clone()
	{
		try {
			// Shallow copy; the clone shares the same data source.
			return super.clone();
		} catch (Exception exception) {
			throw new InternalError("Clone failed");
		}
	}
}
