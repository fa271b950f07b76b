/*
 * Stand-in for WebSphere's jtaextensions NotSupportedException: no transaction to register with.
 */
package com.ibm.websphere.jtaextensions;

public class NotSupportedException extends Exception {

    public NotSupportedException(String message) {
        super(message);
    }
}
