package com.evvalio.standardinfrastructure.distributedworkflow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import javax.jms.Message;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.junit.jupiter.api.Test;

class WorkflowMessageTest {

    @Test
    void tokenMessageIsLabelledForSending() throws Exception {
        WorkflowMessage token = WorkflowMessage.makeHighPriority(new BigDecimal(42), WorkflowMessage.TOKEN_MESSAGE, "node", 5);
        // Used only as a plain Message to carry properties; no broker is needed.
        Message message = new ActiveMQObjectMessage();

        WorkflowEngineBean.addPropertiesToMessage(message, token);

        // Correlation ID is K-> and the target oid: 42 gives "K->42".
        assertEquals("K->42", message.getJMSCorrelationID());
        assertEquals("node", message.getStringProperty("NODE_TYPE"));
    }
}
