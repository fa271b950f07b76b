/*
 * Remote EJB interface that returns the properties of every message-driven bean, the container's
 * properties, and a MessageDriven reference looked up by queue name. It redeclares
 * locateMessageDrivenBean from MessageDrivenLocator with the same signature, so a single
 * implementation satisfies both interfaces.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * <code>MessageDrivenCoordinator</code>
 * <p>Title: MessageDrivenCoordinator </p>
 * <p>Description: Centralised topic/queue level look-up for sending Message objects.       </p>
 */

 public interface MessageDrivenCoordinator extends EJBObject ,MessageDrivenLocator
 {

         public MessageDrivenProperties[     ]   getMessageDrivenBeanProperties()  throws MessageDrivenException, RemoteException;

         public ContainerProperties              getContainerProperties()          throws MessageDrivenException, RemoteException;

         public MessageDriven        locateMessageDrivenBean(String qname)         throws MessageDrivenException, RemoteException;

 }
