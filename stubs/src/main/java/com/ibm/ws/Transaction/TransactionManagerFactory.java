/*
 * Stand-in for WebSphere's TransactionManagerFactory, which EclipseLink's
 * WebSphereTransactionController (superclass of ToplinkWAS6_1ExternalTransactionController) calls
 * by reflection for the server's JTA transaction manager. Here it hands out the transaction
 * manager of the host it runs in, as that host publishes it at java:comp/TransactionManager
 * (TomEE does).
 */
package com.ibm.ws.Transaction;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;

public class TransactionManagerFactory {

    public static TransactionManager getTransactionManager() {
        try {
            return (TransactionManager) new InitialContext().lookup("java:comp/TransactionManager");
        } catch (NamingException e) {
            throw new IllegalStateException("No transaction manager at java:comp/TransactionManager: " + e.getMessage(), e);
        }
    }
}
