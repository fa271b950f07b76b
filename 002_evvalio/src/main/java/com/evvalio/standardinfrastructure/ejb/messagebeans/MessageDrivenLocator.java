/*
 * Looks up a MessageDriven by queue name; the interface does not itself extend Remote.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.rmi.RemoteException;

    public interface MessageDrivenLocator
{
   public MessageDriven        locateMessageDrivenBean(String qname)         throws MessageDrivenException, RemoteException;
}
