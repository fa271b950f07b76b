/*
 * Stand-in for WebSphere's ExtendedJTATransaction, written from this project's callers: the
 * object bound at java:comp/websphere/ExtendedJTATransaction on WebSphere. No host here binds it.
 */
package com.ibm.websphere.jtaextensions;

public interface ExtendedJTATransaction {

    int getLocalId();

    void registerSynchronizationCallbackForCurrentTran(SynchronizationCallback callback)
            throws NotSupportedException;
}
