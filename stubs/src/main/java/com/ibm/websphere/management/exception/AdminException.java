/*
 * Stand-in for WebSphere's AdminException, thrown when an MBean cannot be activated.
 */
package com.ibm.websphere.management.exception;

public class AdminException extends Exception {

    public AdminException(String message) {
        super(message);
    }
}
