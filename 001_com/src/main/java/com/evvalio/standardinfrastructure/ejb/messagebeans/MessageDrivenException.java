package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.JMSException;

/**
* Exception to propagate any MessageDriven Container errors.
**/
public class MessageDrivenException extends JMSException {

	public MessageDrivenException(String exception){
		super(exception);
	}

}
