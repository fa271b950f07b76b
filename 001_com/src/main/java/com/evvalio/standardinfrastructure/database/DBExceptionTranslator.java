package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.workflow.WorkflowResourceException;

import java.io.EOFException;
import java.io.StreamCorruptedException;

import org.apache.log4j.Logger;
import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.OptimisticLockException;
import org.eclipse.persistence.exceptions.QueryException;

// Classifies database related exceptions into the return codes declared below.
public class DBExceptionTranslator {

	private final static Logger log = Logger.getLogger(DBExceptionTranslator.class);

    // ----- 
    // Oracle error texts
    // -----
	
	// The classifyDBException method will use these error texts to identify a portion of the text within the exception message.
	// If it identifies the text it will return the corresponding error code.
	
        // Oracle constraint error
        private static final String dbErrorProperty = "constraintErrorString";
        
        // Multi-insert constraint error (Note - this is not an Oracle standard, applications using Affina should create
        // a trigger which throws an error with this code in the event of a sequential insert constraint violation.)
        private static final String miErrorProperty = "miConstraintErrorString";
        
        // Oracle Stream already closed error
            private static final String sacErrorProperty = "StreamAlreadyClosedErrorString";
            
        // Oracle Invalid Index error
            private static final String iiErrorProperty = "InvalidIndexErrorString";
        
        // Oracle Fetch out of sequence error
            private static final String fosErrorProperty = "FetchOutOfSequenceErrorString";
        
        // Oracle No Data error
            private static final String nodErrorProperty = "NoDataErrorString";
        
        // Oracle For Update Nowait error
            private static final String noWaitProperty = "NoWaitString";
            
        // Value stream contains no object as deserialization attempted on 0 byte data
            private static final String eofProperty = "EofString";

    // ----- 
    // TopLink Unactivated Unit of Work error
    // -----
    private static final String unactivatedUowProperty = "unactivatedUowString";
    
    // ----- 
    // TopLink StreamCorruptedException error
    // -----
    private static final String streamCorruptedProperty = "streamCorruptedProperty";

    // ----- 
    // TopLink Oracle TNS listener error
    //
    //  Inner Exception: java.sql.SQLException: ORA-12516, TNS:listener could not f
    //  ind available handler with matching protocol stack . This message can apply
    //   to Oracle servers starting with version 8.0, as well as version 7 and 8i w
    //  hen a resource limit is reached. The V$RESOURCE_LIMIT view describes the li
    //  mits for some resources.Action: The client program should wait and reconnec
    //  t.
    // -----
    private static final String tnsListenerProperty = "tnsListenerProperty";


    // ----- 
    // SCI error
    // -----
    private static final String sciProperty = "sciProperty";

    // ----- 
    // Return codes
    // ----- 
    public static final int UNKNOWN_EXCEPTION = 0;

    // Optimistic locking exception. Generally indicates that this entity has been changed by someone else
    public static final int OPTIMISTIC_LOCKING_EXCEPTION = 1;

    // Connstraint violation exception. Generally indicates a duplicate key or a foreign key constraint.
    public static final int CONSTRAINT_VIOLATION_EXCEPTION = 2;

    // Workflow Resource exception. 
    public static final int WORKFLOW_RESOURCE_EXCEPTION = 3;

    // Multi-insert constraint violation.
    public static final int MI_CONSTRAINT_VIOLATION_EXCEPTION = 4;

    // Stream Already Closed
    public static final int STREAM_ALREADY_CLOSED_EXCEPTION = 5;
    
    // Invalid Index
    public static final int INVALID_INDEX_EXCEPTION = 6;
    
    // Invalid Fetch out of sequence
    public static final int FETCH_OUT_OF_SEQUENCE_EXCEPTION = 7;
   
    // No Data Exception
    public static final int NO_DATA_EXCEPTION = 8;
 
    // Oracle No Wait Exception
    public static final int NO_WAIT_EXCEPTION = 9;
    
    // 0 byte value stream exception
    public static final int EOF_EXCEPTION = 10;
    
    // Unactive UOW exception
    public static final int UNACTIVE_UOW_EXCEPTION = 11;

    // Stream corrupted exception
    public static final int STREAM_CORRUPTED_EXCEPTION = 12;
    
    // TNS listener issue
    public static final int TNS_LISTENER_EXCEPTION = 13;
    
    // SCI exception
    public static final int SCI_EXCEPTION = 14;

    // Code to represent Database exception "ORA-01653: unable to extend table <table name>
    // by 1024 in tablespace <TBLCL,PUB,PPOL,etc>
    public static final int UNABLE_TO_EXTEND_EXCEPTION = 15;

    // Code to represent a NullPointer occuring in Eclipse.persistence code
    public static final int EL_NULL_POINTER_EXCEPTION = 16;

    // Code to represent an exception thrown inside the WebSphere JDBC statement cache
    public static final int JDBC_SQL_CACHE_EXCEPTION = 17;
    public static final int BIND_TOO_BIG_EXCEPTION = 18;

    // Code to represent a NullPointer occuring and having "retry" string in the stacktrace
    public static final int RETRY_NULL_POINTER_EXCEPTION = 19;
    
    // Catch all for other database errors
    public static final int RETRY_DATABASE_EXCEPTION = 20;

    /**
     * Returns one of the codes above, checked in this order so the first match wins. A message
     * containing the unable-to-extend text outranks every type test, even an
     * OptimisticLockException. A QueryException whose message lacks the unactivated text, and any
     * other type, falls through to UNKNOWN_EXCEPTION. The argument must not be null.
     */
    public static int classifyDBException(Throwable t) {

        log.trace("classifyDBException");
        // unableToExtendString is a literal assignment with no system property, so it is never
        // null here. toString() includes the class name, so the match covers more than
        // getMessage().
        if (t.toString().indexOf(unableToExtendString) > -1) {
            return UNABLE_TO_EXTEND_EXCEPTION;
        }
        else if (t instanceof OptimisticLockException) {
            return OPTIMISTIC_LOCKING_EXCEPTION;
        }
        else if (t instanceof DatabaseException) {
            // DatabaseException's nested exception may be the error we want, eg, a SQLException with an Oracle error code
            String message = t.getMessage();
            // Each configurable text is checked for null because a property could in principle
            // leave it unset. The message itself is not checked and must be non-null. Constraint
            // texts are tested before the others, so a message carrying two codes reports the
            // earlier one.
            if (errorString != null && message.indexOf(errorString) > -1) {
                return CONSTRAINT_VIOLATION_EXCEPTION;
            }
            else if (miErrorString != null && message.indexOf(miErrorString) > -1) {
                return MI_CONSTRAINT_VIOLATION_EXCEPTION;
            }
            else if (sacErrorString != null && message.indexOf(sacErrorString) > -1) {
                return STREAM_ALREADY_CLOSED_EXCEPTION;
            }
            else if (iiErrorString != null && message.indexOf(iiErrorString) > -1) {
                return INVALID_INDEX_EXCEPTION;
            }
            else if (fosErrorString != null && message.indexOf(fosErrorString) > -1) {
                return FETCH_OUT_OF_SEQUENCE_EXCEPTION;
            }
            else if (nodErrorString != null && message.indexOf(nodErrorString) > -1) {
                return NO_DATA_EXCEPTION;
            }
            else if (noWaitString != null && message.indexOf(noWaitString) > -1) {
                return NO_WAIT_EXCEPTION;
            }
            else if (tnsListenerString != null && message.indexOf(tnsListenerString) > -1) {
               return TNS_LISTENER_EXCEPTION;
            }
            else if (message.indexOf(bindTooBigString) > -1) {
                return BIND_TOO_BIG_EXCEPTION;
             }
            
            else {
                // Every DatabaseException not matched by a known text lands here rather than in
                // UNKNOWN_EXCEPTION.
                return RETRY_DATABASE_EXCEPTION;
            }
        }
        else if (t instanceof WorkflowResourceException) {
            return WORKFLOW_RESOURCE_EXCEPTION;
        }
        else if (t instanceof EOFException) {
            return EOF_EXCEPTION;
        }
        else if (t instanceof QueryException) {
            String message = t.getMessage();
            // A QueryException without this text does not return here; control reaches the final
            // UNKNOWN_EXCEPTION.
            if (unactivatedUowString != null && message.indexOf(unactivatedUowString) > -1) {
                return UNACTIVE_UOW_EXCEPTION;
            }
        }
        else if (t instanceof StreamCorruptedException) {
            return STREAM_CORRUPTED_EXCEPTION;
        }
        else if ((t instanceof NullPointerException) && (stackTraceIncludes(t, "org.eclipse.persistence."))){
            return EL_NULL_POINTER_EXCEPTION;
        }
       else if ((t instanceof ArrayIndexOutOfBoundsException) && (stackTraceIncludes(t, "com.ibm.ws.rsadapter.spi.CacheMap"))){
            return JDBC_SQL_CACHE_EXCEPTION;
        } 
      else if ((t instanceof ArithmeticException) && (stackTraceIncludes(t, "com.ibm.ws.rsadapter.spi.CacheMap"))){
        return JDBC_SQL_CACHE_EXCEPTION;
    } 
        return UNKNOWN_EXCEPTION ;
    }

	/**
	 * Matches by substring of each frame's class name, so a package prefix also matches its
	 * subpackages. An empty stack trace gives false.
	 */
	private static boolean stackTraceIncludes(Throwable t, String packageName) {
		
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().contains(packageName)) {
				return true;
			}
		}
		return false;
	}

	// Property Strings initialised - default string is for Oracle, can be overridden by a system property
    protected static String errorString = System.getProperty(dbErrorProperty,"ORA-00001");
    protected static String miErrorString = System.getProperty(miErrorProperty,"ORA-20001");
    protected static String sacErrorString = System.getProperty(sacErrorProperty,"Stream has already been closed");
    protected static String iiErrorString = System.getProperty(iiErrorProperty,"Internal error: Invalid index for data access");
    protected static String fosErrorString = System.getProperty(fosErrorProperty,"ORA-01002");
    protected static String nodErrorString = System.getProperty(nodErrorProperty,"ORA-01403");
    protected static String noWaitString = System.getProperty(noWaitProperty,"ORA-00054");
    protected static String eofString = System.getProperty(eofProperty,"SerializedObjectMapping");
    
    // for when bind size too big
    protected static String bindTooBigString =  System.getProperty(eofProperty,"ORA-01483");
    
    protected static String unactivatedUowString = System.getProperty(unactivatedUowProperty,"Query sent to a unactivated UnitOfWork");
    protected static String streamCorruptedString = System.getProperty(streamCorruptedProperty,"InputStream does not contain a serialized object");
    protected static String tnsListenerString = System.getProperty(tnsListenerProperty,"ORA-12516");
    protected static String sciString = System.getProperty(sciProperty,"Problem using SCI");

    /**
     * Fixed text with no property override.
     */
    protected static String unableToExtendString = "ORA-01653";

	
}
