/*
 * Stand-in for WebSphere's AdminService, written from this project's callers: the cell, node
 * and process names of this server, stable for the life of the JVM and set by the system
 * properties websphere.cell, websphere.node and websphere.process.
 */
package com.ibm.websphere.management;

public class AdminService {

    public String getCellName() {
        return System.getProperty("websphere.cell", "localCell");
    }

    public String getNodeName() {
        return System.getProperty("websphere.node", "localNode");
    }

    public String getProcessName() {
        return System.getProperty("websphere.process", "server1");
    }
}
