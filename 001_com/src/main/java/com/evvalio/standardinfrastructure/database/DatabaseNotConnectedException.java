package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.utilities.DatabaseDisconnectedThreadsController;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.exceptions.ExceptionHandler;

/**
 * Mechanism for handling TopLink DatabaseException when it occurs.
 * User can map this class to an ExceptionHandler by implementing the
 * method mapExceptionHandler in their LoggedInDescriptorSystem.
 * 
 */

public class DatabaseNotConnectedException implements ExceptionHandler {
	
	/**
	 * Shared by all handler instances, so at most one validator thread is started per class
	 * loader. The synchronized block below locks on the instance, which guards creation only
	 * within that instance.
	 */
	static ConnectionValidator connectionValidater = null;
	private int count = 0;
	String currentThread = null;
	public static boolean DBERRORFLAG = false;

	/**
	 * This has a void return type, so it is an ordinary method and not a constructor.
	 */
	public void DatabaseNotConnectedException(){
		
	}
	
	/**
	 * Mechanism for handling TopLink exceptions when they occur
	 * User can map this class to an ExceptionHandler by implementing the
	 * method mapExceptionHandler in their LoggedInDescriptorSystem
	 */
	
	
	public Object handleException(RuntimeException exception){
		String message = exception.toString();
		
		// Setting the REPUserName property selects the reconnect-and-retry path. Failures there
		// are returned rather than thrown, and an unmatched exception is rethrown.
		if(System.getProperty("REPUserName") != null){
			try{
				if (exception instanceof DatabaseException) {
					// Only error code 4002 with one of the listed ORA connection-loss codes in the
					// message is treated as a lost connection and retried.
					if(((DatabaseException)exception).getErrorCode() == DatabaseException.SQL_EXCEPTION) {					
						if ( message.indexOf("ORA-03113") > -1 || message.indexOf("ORA-12535") > -1 || message.indexOf("ORA-03114") > -1 ||  message.indexOf("ORA-01092") > -1 || message.indexOf("ORA-01034") > -1 || message.indexOf("ORA-01033") > -1 || message.indexOf("ORA-01089") > -1) {
							if(((DatabaseException)exception).getAccessor() != null && ((DatabaseException)exception).getSession() != null){
								((DatabaseException)exception).getAccessor().reestablishConnection(((DatabaseException)exception).getSession());
							}
							if(((DatabaseException)exception).getSession() != null && ((DatabaseException)exception).getQuery() != null){
								// Reruns the failed query on the same session and returns its
								// result in place of the exception.
								return (((DatabaseException)exception).getSession()).executeQuery(((DatabaseException)exception).getQuery());
							}
						}
					}
				}
			}
			catch(Exception ex){
				Message.trace("In Exception block:");
				// Any failure during reconnect or retry is replaced by a new exception carrying
				// this code, and the original cause is lost.
				return new RuntimeException("OG1001");
			}
			Message.trace("Returning exception");
			throw exception;
		}
		else{
			// Count the repeated failures of the first thread that came through here
			if(currentThread == null) {
				// Only the first thread ever to arrive here is counted. Failures in other threads
				// never raise count.
				currentThread = Thread.currentThread().toString();
				count = 1;
			}
			
			if(currentThread.equals(Thread.currentThread().toString()))
				count ++;
			
			if (exception instanceof DatabaseException) {
				if(((DatabaseException)exception).getErrorCode() == DatabaseException.SQL_EXCEPTION) {					
					if ( message.indexOf("ORA-03113") > -1 || message.indexOf("ORA-12535") > -1 || message.indexOf("ORA-03114") > -1 ||  message.indexOf("ORA-01092") > -1 || message.indexOf("ORA-01034") > -1 || message.indexOf("ORA-01033") > -1 || message.indexOf("ORA-01089") > -1) {
						Message.trace(""+Thread.currentThread()+" is going to wait ");
						// Clears this thread's interrupt flag so the wait it registers for is not
						// cut short by an earlier interrupt.
						Thread.interrupted();	
						try {
							// Only one ConnectionValidator is created and started
							synchronized (this) {
								if (connectionValidater == null) {
									// create new ConnectionValidator object for the first time,
									connectionValidater = new ConnectionValidator();
									// start ConnectionValidator thread
									connectionValidater.start();
								}
							}
							DatabaseDisconnectedThreadsController threadsController = new DatabaseDisconnectedThreadsController();
							threadsController.addThread(Thread.currentThread());
						}
						catch(InterruptedException ex1)
						{
			    			System.out.println("Inside InterruptedException ");
						} catch (Exception e) {
							e.printStackTrace();
						}
		
						if(((DatabaseException)exception).getAccessor() != null && ((DatabaseException)exception).getSession() != null){
							((DatabaseException)exception).getAccessor().reestablishConnection(((DatabaseException)exception).getSession());
						}
						
						if(((DatabaseException)exception).getSession() != null && ((DatabaseException)exception).getQuery() != null){
							// Sets a global flag that is never reset in this class.
							DBERRORFLAG = true;
							return (((DatabaseException)exception).getSession()).executeQuery(((DatabaseException)exception).getQuery());
						}
					}
				}
			}
			
			// After repeated failures the exception is returned instead of thrown, once; the next
			// failing thread then starts a new count
			if (count > 30) {
				currentThread = null;
				return exception;
			}
			
				throw exception;
				
			}
		}

}
