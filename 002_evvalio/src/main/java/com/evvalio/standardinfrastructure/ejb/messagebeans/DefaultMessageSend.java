package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBObject;

/**
 * <code>DefaultMessageSend</code>
 * <p>Title: DefaultMessageSend </p>
 * <p>Description: This is the intereface for Message Sending Component.               </p>
 */



public interface DefaultMessageSend extends EJBObject
{

//     Options to send message.
    public String sendMessage (Serializable message,int mode,String destination) throws RemoteException,MessageDrivenException;

    /**
     * Ends messaging for this component; any sends made after this call are not covered by this
     * interface.
     */
    public void   closeMessageing() throws  RemoteException;

    /**
     * Same as the three-argument send, with properties passed along with the message.
     */
    public String sendMessage (Serializable message, int mode, String destination, Properties properties)  throws  RemoteException,MessageDrivenException;

    /**
     * Sends a text message tagged with a type string; the result is a String, as with the other
     * send variants.
     */
    public String sendMessage(String text, String type, int mode, String destination) throws RemoteException,MessageDrivenException;
}
