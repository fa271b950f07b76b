/*
 * Stand-in for WebSphere's SynchronizationCallback: told before and after the current
 * transaction completes.
 */
package com.ibm.websphere.jtaextensions;

public interface SynchronizationCallback {

    void beforeCompletion(int localId, byte[] globalId);

    void afterCompletion(int localId, byte[] globalId, boolean committed);
}
