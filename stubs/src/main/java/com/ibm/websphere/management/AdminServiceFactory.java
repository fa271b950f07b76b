/*
 * Stand-in for WebSphere's AdminServiceFactory (the host's admin service), written from this
 * project's callers. It hands out an AdminService whose names come from system properties.
 * No MBean factory exists off WebSphere, so getMBeanFactory() returns null and callers skip
 * MBean registration.
 */
package com.ibm.websphere.management;

public class AdminServiceFactory {

    private static final AdminService ADMIN_SERVICE = new AdminService();

    public static AdminService getAdminService() {
        return ADMIN_SERVICE;
    }

    public static MBeanFactory getMBeanFactory() {
        return null;
    }
}
