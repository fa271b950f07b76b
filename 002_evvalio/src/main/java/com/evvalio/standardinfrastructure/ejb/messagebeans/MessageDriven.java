/*
 * Remote EJB interface for a message-driven component: callers can read its
 * MessageDrivenProperties or hand it a JMS Message to process, which may throw any Exception.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.jms.Message;

public interface MessageDriven extends EJBObject {

    public    MessageDrivenProperties getMessageProperties()                        throws MessageDrivenException,RemoteException;

    public    void                    receivedMessage(Message msg)         throws java.lang.Exception,  RemoteException;

}
