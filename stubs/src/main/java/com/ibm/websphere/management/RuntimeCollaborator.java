/*
 * Stand-in for WebSphere's RuntimeCollaborator: the base class of an MBean's implementation.
 */
package com.ibm.websphere.management;

public class RuntimeCollaborator {
}
