package com.evvalio.standardinfrastructure.database;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.descriptors.DescriptorEvent;
import org.eclipse.persistence.descriptors.DescriptorEventAdapter;
import org.eclipse.persistence.platform.database.DatabasePlatform;
import org.eclipse.persistence.platform.database.oracle.Oracle10Platform;
import org.eclipse.persistence.sequencing.DefaultSequence;
import org.eclipse.persistence.sequencing.TableSequence;
import org.eclipse.persistence.sessions.Connector;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Creates a TOPLink Project by instantiating the configured TOPLink project class and setting up its login.<BR/>
 * Toplink is further configured by using the System properties prefixed with "DB".
 */
public class TOPLinkDeploymentOrDevelopmentProjectCreator implements TOPLinkProjectCreator {
	
	private static Logger log = Logger.getLogger(TOPLinkDeploymentOrDevelopmentProjectCreator.class);

    private DBDetails dbDetails = null;
    private boolean useExternalTransactionController;

	static {
		// Echoes the fixed login settings that create() applies, once per class load, so the
		// console shows the defaults before any DB system property overrides them.
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setUsesByteArrayBinding(false)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setUsesStreamsForBinding(false)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setUsesStringBinding(false)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setShouldForceFieldNamesToUpperCase(false)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setShouldOptimizeDataConversion(true)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setShouldTrimStrings(true)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setUsesBatchWriting(true)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setShouldBindAllParameters(true)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setShouldCacheAllStatements(true)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: setUsesJDBCBatchWriting(true)");
		System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: CIN_SEQUENCE(1)");
	}
 
	/**
	 * Holds what create() needs to build a login. The connection field is either a DataSource or a
	 * JDBC connection string.
	 */
	class DBDetails { // to hold connection and user information
		
		String userName;
		
		String passWord;
		
		Object connection;
		
		String projectName;

        DBDetails(String userName, String passWord, Object connection, String projectName) {
			this.userName = userName;
			this.passWord = passWord;
			this.connection = connection;
			this.projectName = projectName;
		}
	}

	public TOPLinkDeploymentOrDevelopmentProjectCreator(DataSource dataSource, String user, String password, 
			String toplinkMappingClassName, boolean useExternalTransactionController) {
        // The DataSource goes into the connection slot and the mapping class name into
        // projectName. create() branches on the runtime type of connection.
        this.dbDetails = new DBDetails(user, password, dataSource, toplinkMappingClassName);
        this.useExternalTransactionController = useExternalTransactionController;
    }

	protected DBDetails getDBDetails() {
		return dbDetails;
	}
	
	/**
	 * Return a newly created TOPLink Project fully configured for use 
	 */
	public Project create() {
		log.trace("create() - enter");

		Project project = null;
		DBDetails details = getDBDetails();
		
		try {
			String projectClassName = details.projectName;
			log.trace("projectClassName: " + projectClassName);
			
			// die() calls System.exit, so execution never goes on with a null class name.
			if (projectClassName == null) {
				String message = "Cannot find " + projectClassName + " -- set it using -D in the project properties";
				log.error(message);
				die(message);
			}
			
			try {
				log.trace("Using Toplink project classname: " + projectClassName);
	
				// The named class must be on the classpath, extend Project and have an accessible
				// no-arg constructor. Otherwise one of the catches below ends the JVM.
				Class projectClass = Class.forName(projectClassName);
				project = (Project) projectClass.newInstance();
	
				log.trace("creating Toplink DB login and setting properties");
				DatabaseLogin dbl = new DatabaseLogin();
				// DBPlatform names another EclipseLink platform class, e.g. MySQLPlatform for MariaDB.
				String platformClassName = System.getProperty("DBPlatform");
				dbl.usePlatform(platformClassName == null ? new Oracle10Platform() : (DatabasePlatform) Class.forName(platformClassName).newInstance());

				// A DataSource means container-pooled connections. Any other value is cast to
				// String and used as an Oracle JDBC URL, so a non-String here fails the cast and
				// reaches the Throwable catch.
				if (details.connection instanceof DataSource) {
					log.trace("telling Toplink to use external DataSource");
					DataSource ds = (DataSource) details.connection;
					Connector dsc = new AffinaTOPLinkDataSourceConnector(ds); 
					dbl.setUsesExternalConnectionPooling(true);
					dbl.setConnector(dsc);
					log.trace("Toplink is to use an external transaction controller?: " + useExternalTransactionController);
					dbl.setUsesExternalTransactionController(useExternalTransactionController);
				}
				else {
					dbl.setDriverClassName("oracle.jdbc.driver.OracleDriver");
					dbl.setConnectionString((String) details.connection);
					dbl.setUsesExternalConnectionPooling(false);
				}
	
				dbl.setUserName(details.userName);
				dbl.setPassword(details.passWord);
				dbl.useNativeSequencing();
				// DBSequenceTable switches to table sequencing (NAME, SEQUENCE_NO), which alone gives a new
				// object its key only at commit or on assignSequenceNumber; the listener gives it its key when
				// it is registered. The table is updated in a transaction of its own unless one is open. Under
				// an external controller it is always the container's: the sequence then keeps its unused keys
				// with the session (released after each transaction) rather than in a per-transaction listener
				// of the controller, which all sessions share and each logout clears.
				String sequenceTable = System.getProperty("DBSequenceTable");
				if (sequenceTable != null) {
					TableSequence sequence = new TableSequence("", sequenceTable, "NAME", "SEQUENCE_NO");
					sequence.setShouldUseTransaction(!dbl.shouldUseExternalTransactionController());
					dbl.setDefaultSequence(sequence);
					DescriptorEventAdapter keyOnRegister = new DescriptorEventAdapter() {
						public void prePersist(DescriptorEvent event) {
							((UnitOfWork) event.getSession()).assignSequenceNumber(event.getSource());
						}
					};
					for (ClassDescriptor descriptor : project.getDescriptors().values()) {
						descriptor.getEventManager().addListener(keyOnRegister);
					}
				}
	            // Both sequences use a preallocation size of 1, so each new id costs one sequence
	            // fetch.
	            dbl.addSequence(new DefaultSequence("CIN_SEQUENCE_", 1));
	            dbl.addSequence(new DefaultSequence("CERT_SN_SEQUENCE_", 1));
	            
				dbl.setUsesByteArrayBinding(false);
				dbl.setUsesStreamsForBinding(false);
				dbl.setUsesStringBinding(false);
				if (dbl.shouldUseByteArrayBinding()) {
					dbl.setUsesStreamsForBinding(false);
				}
				dbl.setShouldForceFieldNamesToUpperCase(false);
				dbl.setShouldOptimizeDataConversion(true);
				dbl.setShouldTrimStrings(true);
				dbl.setUsesBatchWriting(true);
				dbl.setShouldBindAllParameters(true);
				dbl.setShouldCacheAllStatements(true);
				dbl.setStatementCacheSize(1000); 
				// JDBC batch writing is turned on only on top of batch writing.
				if (dbl.shouldUseBatchWriting()) {
					dbl.setUsesJDBCBatchWriting(true);
				}
				
				// The login must be attached here, because setLoginOptions reads it back through
				// project.getLogin().
				project.setLogin(dbl);
	
			} catch (ClassNotFoundException e) {
				log.error("Error setting up toplink properties", e);
				die(projectClassName + " class not found -- set correct class name using -D in the project properties");
			} catch (Throwable e) {
				log.error("Error setting up toplink properties", e);
				die("Attempt to instantiate " + projectClassName + " failed. Exception: " + e.toString());
			}
		} catch (Throwable t) {
			log.error("Failed to get Toplink project", t);
            die("Failed to get Toplink project. Exception: " + t.toString());
		}
		
		// Every failure path above exits the JVM, so project is non-null here. The assert only
		// runs with -ea.
		assert project != null;
		
		// System properties are applied after the hard-coded defaults, so a DB* property always
		// wins. This call is outside the try, so a bad DBStatementCacheSize throws
		// NumberFormatException to the caller instead of calling die().
		setLoginOptions(project.getLogin());		
		log.trace("create() - exit");
		
        return project;
	}

	/**
	 * Will set up login options based on System Properties passed in.
	 * @param login
	 */
	private void setLoginOptions(DatabaseLogin login) {
		// Later groups can override earlier ones. For example, DBStreamBinding in
		// setBindingOptions is applied after the batch settings.
		setBatchOptions(login);
		setSequenceOptions(login);
		setBindingOptions(login);
		setCacheOptions(login);
		
		// DBNativeSQL
		String value = System.getProperty("DBNativeSQL");
		if (value != null) {
			login.setUsesNativeSQL(Boolean.valueOf(value));
			log.trace("Database native SQL is " + value);
			System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: DBNativeSQL = " + value);
		}
	}

	/**
	 * Will set up batch options based on System Properties passed in.
	 * @param login
	 */
	private void setBatchOptions(DatabaseLogin login) {
		// DBBatchWriting
		String value = System.getProperty("DBBatchWriting");
		if (value != null) {
			login.setUsesBatchWriting(Boolean.valueOf(value));
			log.trace("Database sessions will use Batch Writing " + value);
			System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: DBBatchWriting = " + value);
		}

		// DBJDBCBatchWriting
		value = System.getProperty("DBJDBCBatchWriting");
		// Only a value that parses as true acts here. "false" leaves the batch settings from
		// create() as they are.
		if ((null != value) && (Boolean.valueOf(value))) {
			login.useBatchWriting();
			login.useJDBCBatchWriting();
			log.trace("Database sessions will use JDBC Batch Writing ");
			System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: DBJDBCBatchWriting = " + value);
		}
	}

	/**
	 * Will set up sequencing options based on System Properties passed in.
	 * @param login
	 */
	private void setSequenceOptions(DatabaseLogin login) {
		// DBSequencePreallocationSize is only reported, not applied
		String value = System.getProperty("DBSequencePreallocationSize");
		if (value != null) {
			log.trace("Database preallocation size is " + value);
			System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: DBSequencePreallocationSize = " + value);
		}

		// DBNativeSequencing
		value = System.getProperty("DBNativeSequencing");
		if (value != null) {
            // A false value is only logged. It does not turn off the native sequencing already set
            // in create().
            if (Boolean.valueOf(value)) {
                login.useNativeSequencing();
            }
			log.trace("Database native sequencing is " + value);
			System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: DBNativeSequencing = " + value);
		}
	}

	/**
	 * Will set up binding options based on System Properties passed in.
	 * @param login
	 */
	private void setBindingOptions(DatabaseLogin login) {
		// DBBindAllParameters
		String value = System.getProperty("DBBindAllParameters");
		if (value != null) {
			login.setShouldBindAllParameters(Boolean.valueOf(value));
			log.trace("Database bind all parameters is " + value);
			System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: DBBindAllParameters = " + value);
		}

		// DBStreamBinding
		value = System.getProperty("DBStreamBinding");
		if (value != null) {
			login.setUsesStreamsForBinding(Boolean.valueOf(value));
			log.trace("Database stream binding is " + value);
			System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: DBStreamBinding = " + value);
		}
	}

	/**
	 * Will set up cache options based on System Properties passed in.
	 * @param login
	 */
	private void setCacheOptions(DatabaseLogin login) {
		// DBCacheAllStatements
		String value = System.getProperty("DBCacheAllStatements");
		if (value != null) {
			login.setShouldCacheAllStatements(Boolean.valueOf(value));
			log.trace("Database cache all statements is " + value);
			System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: DBCacheAllStatements = " + value);
		}

		// DBStatementCacheSize
		value = System.getProperty("DBStatementCacheSize");
		if (value != null) {
			// The value must be a decimal int, for example "500". Anything else throws
			// NumberFormatException.
			login.setStatementCacheSize(Integer.parseInt(value));
			log.trace("Database statement cache size is " + value);
			System.out.println("** TOPLinkDeploymentOrDevelopmentProjectCreator: DBStatementCacheSize = " + value);
		}
	}

	/**
	 * Get a System Property and perform failure processing if it is not found.
	 * @param name String, Name of the Property to get
	 * @return String, Value of the Property nominated.
	 */
	static String getProperty(String name) {
		// A missing property ends the JVM with status -1, so callers never receive null.
		String value = System.getProperty(name);
		if (value == null) {
			log.error("Cannot find system property: " + name);
			System.exit(-1);
		}
		return value;
	}
	
	/**
	 * Get a database password based on the System Properties passed in.
	 * Optionally decrypt it (as determined by the System Properties passed in).
	 * @param passwordProperty
	 * @param encryptedFlagProperty
	 * @return String, the database password
	 */
	static String getPassword(String passwordProperty, String encryptedFlagProperty) {
		String password = getProperty(passwordProperty);
		
		boolean encryptedPassword = true;
		// Only the exact string "false", or an absent flag, means plain text. Any other value,
		// such as "FALSE" or "no", is treated as encrypted.
		if (System.getProperty(encryptedFlagProperty, "false").equals("false")) {
			encryptedPassword = false;
		}				
		if (encryptedPassword) {
			log.trace("Encrypted password supplied.  Decrypting...");
			return decryptPassword(password);
		} else {
			log.trace("Unencrypted password supplied.");
			return password;
		}
	}
	
	/**
	 * Reverses encryptPassword: two hex digits per byte, each byte XORed with xorMask. XOR with
	 * the same mask is its own inverse.
	 */
	public static String decryptPassword(String encryptedPassword) {
		byte[] bytes = hexToBytes(encryptedPassword);
		for (int lp = 0; lp < bytes.length; lp++) {
			bytes[lp] = (byte) (bytes[lp] ^ xorMask);
		}
		return new String(bytes);
	}
	
	/**
	 * getBytes() and new String(bytes) in decryptPassword both use the platform default charset,
	 * so encrypt and decrypt must run with the same one for non-ASCII passwords.
	 */
	public static String encryptPassword(String password) {
		byte[] bytes = password.getBytes();
		for (int lp = 0; lp < bytes.length; lp++) {
			bytes[lp] = (byte) (bytes[lp] ^ xorMask);
		}
		return bytesToHex(bytes);		
	}
	
	private static final byte xorMask = 52 ;
	
	private static byte[] hexToBytes (String str) {

		// Integer division drops a trailing odd character. For example, "abc" yields one byte from
		// "ab".
		byte[] result = new byte[str.length() / 2] ;
		
		for (int i = 0 ; i < str.length() /2 ; i++) {
			String byteStr = "0x" ;
			byteStr = byteStr + str.substring(i * 2 , (i * 2) + 2) ;
			// Integer.decode accepts "0xff" as 255, and the cast to byte gives -1. Non-hex
			// characters throw NumberFormatException.
			result[i] = (byte) Integer.decode(byteStr).intValue() ;			
		}
		return result ;
	}
	
	private static String toHexString(byte b) {

		String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"} ;

		// The & 15 after the shift undoes sign extension. For example, byte -1 gives index 15
		// twice, producing "ff".
		return hexDigits[(b >> 4) & 15] + hexDigits[b & 15] ;
	}

	private static String bytesToHex(byte[] bytes) {

		StringBuffer sb = new StringBuffer() ;

		if (bytes.length > 0) {
			String aByteString = toHexString(bytes[0]) ;
			if (aByteString.length() == 1) sb.append('0') ;
			sb.append(aByteString) ;
			for (int loop = 1 ; loop < bytes.length ; loop++) {
				aByteString = toHexString(bytes[loop]) ;
				if (aByteString.length() == 1) sb.append('0') ;
				sb.append(aByteString) ;
			}
		}
		return new String(sb) ;
	}
	
	/**
	 * Ends the JVM after logging. Callers treat this as not returning.
	 */
	public static void die(String message) {
		log.error("Terminating abnormally:");
		log.error(message);
		System.exit(-1);		
	}

}
