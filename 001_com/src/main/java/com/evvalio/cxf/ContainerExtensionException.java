/*
 * Checked exception that carries only a message for container extension failures.
 */
package com.evvalio.cxf;

public class ContainerExtensionException extends Exception {

    public ContainerExtensionException(String message) {
        super(message);
    }
}
