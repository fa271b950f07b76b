/*
 * Stand-in for WebSphere's StaleConnectionException: the SQLException its data sources throw
 * for a connection that is no longer usable. Nothing off WebSphere throws it.
 */
package com.ibm.websphere.ce.cm;

import java.sql.SQLException;

public class StaleConnectionException extends SQLException {

    public StaleConnectionException(String reason) {
        super(reason);
    }
}
