package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import org.eclipse.persistence.sessions.DatabaseLogin;

/**
 * The parameters required to connect to a database.
 */

public class DatabaseLoginParameters {
		
	private String userName;
	private String password;
	private String connection;
	private String driverClassName;
	private String platformClassName;
	
	/**
	 * Constructs DatabaseLoginParameters object with the DB parameters
	 * @param userName The username to log in with.
	 * @param password The password to log in with.
	 * @param connection The JDBC connection string - format is database specific, but looks like "some_server:1521:SYSTEM" for Oracle
	 * @param driverClassName The class name of the driver that should be loaded for this login.
	 * @param useOSAuth Whether to drop the user name and password when the OS_AUTH system property is "true".
	 */
		
	public DatabaseLoginParameters(String userName, String password,
			String connection, String driverClassName, boolean useOSAuth) {
		
		// The user name and password are cleared only when both the OS_AUTH property is "true"
		// (trimmed, any case) and useOSAuth is set. Otherwise the given credentials are kept.
		Message.trace("useOSAuth :"+useOSAuth);
		String osAuth = System.getProperty("OS_AUTH");
		Message.trace("osAuth :"+osAuth);
		if(osAuth!=null && osAuth.trim().equalsIgnoreCase("true")){
			if(useOSAuth){
				this.userName = null;
				this.password = null;
			}
			else {
				this.userName = userName;
				this.password = password;
			}
		}else{
			this.userName = userName;
			this.password = password;
		}
		
		this.connection = connection;
		this.driverClassName = driverClassName;
	}

	/**
	 * Constructs DatabaseLoginParameters object with the DB parameters
	 * @param userName The username to log in with.
	 * @param password The password to log in with.
	 * @param connection The JDBC connection string - format is database specific, but looks like "some_server:1521:SYSTEM" for Oracle
	 * @param driverClassName The class name of the driver that should be loaded for this login.
	 */
	
	public DatabaseLoginParameters(String userName, String password, String connection, String driverClassName){
		// Defaults to useOSAuth = true, so this constructor drops the credentials whenever OS_AUTH
		// is "true".
		this(userName, password, connection, driverClassName, true);
	}
	
	/**
	 * Applies these database login parameters to the given <code>DatabaseLogin</code>.
	 * This allows setting of various details about the login in a single method call.
	 * 
	 * @param login <code>DatabaseLogin</code> to set the details on.
	 * @see org.eclipse.persistence.sessions.DatabaseLogin
	 */
		
	public void applyToLogin(DatabaseLogin login) {
		// toString masks the password, so the credentials can be traced here.
		Message.trace("Applying login parameters to TOPLink DatabaseLogin...\n" + this);
		
		login.setUserName(userName);
		login.setPassword(password);
		login.setDriverClassName(driverClassName);
		login.setConnectionString(connection);
		
		// Oracle JDBC driver compatibility setting
		login.setProperty("oracle.jdbc.V8Compatible", "true");
		
		// Only the presence of the property matters; any value, including "false", turns stream
		// binding on.
		if (System.getProperty("UseStreamBinding") != null) {
			login.setUsesStreamsForBinding(true);
		}
	}

	/**
	 * Note please note that this method does not print the password.
	 * @return A human readable representation of the data in this object.
	 */
		
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("DatabaseLoginParameters:");
		buffer.append("\n\tUserName: " + this.userName);
		buffer.append("\n\tPassword: ****************");
		buffer.append("\n\tDriverClassName: " + this.driverClassName);
		buffer.append("\n\tConnection: " + this.connection + "\n");
		
		return buffer.toString();
	}
}
