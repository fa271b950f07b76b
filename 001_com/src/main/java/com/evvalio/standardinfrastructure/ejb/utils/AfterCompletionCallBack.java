package com.evvalio.standardinfrastructure.ejb.utils;

/**
 * Object calling this class will callback when the underlying
 * EJB transaction completes.
 */
public interface AfterCompletionCallBack {
    /**
     * This method is called by a session bean upon completion
     * of the underlying JTA transaction. If the
     * transaction fails, this call is not made.
     */
    public void afterCompletion();
}
