package com.evvalio.standardinfrastructure.ejb.utils;

import java.rmi.RemoteException;

/**
 * @see AfterCompletion
 */
public interface AfterCompletionBusiness {
    /**
     * This method can be used to register an object to be called back
     * upon completion of the underlying transaction. This bean must exist
     * inside a container managed transaction. The transaction must complete
     * successfully for the callback to be made.
     * 
     * @param callback the object to callback
     */
    public void registerAfterCompletionCallback(
            AfterCompletionCallBack callback) throws RemoteException;
}
