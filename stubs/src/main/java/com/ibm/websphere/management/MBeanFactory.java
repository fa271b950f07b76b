/*
 * Stand-in for WebSphere's MBeanFactory, written from this project's callers. Nothing off
 * WebSphere implements it (AdminServiceFactory.getMBeanFactory() returns null).
 */
package com.ibm.websphere.management;

import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.ibm.websphere.management.exception.AdminException;

public interface MBeanFactory {

    MBeanServer getMBeanServer();

    ObjectName activateMBean(String type, RuntimeCollaborator collaborator, String id,
            String descriptor, Properties keyProperties) throws AdminException;
}
