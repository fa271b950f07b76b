package com.evvalio.standardinfrastructure.systemlogging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class MessageTest {

    @Test
    void alarmsAndProgressCarryNoPrefixBeforeStart() {
        StringWriter log = new StringWriter();
        // "%m|" writes each message followed by '|' and nothing else. The expected string
        // therefore shows both the order and that no prefix was added.
        WriterAppender appender = new WriterAppender(new PatternLayout("%m|"), log);
        Logger.getLogger("net.cytelin.affina").addAppender(appender);
        try {
            Message.progressMessage("p-one");
            Message.alarm("v3-A3");
            Message.progressMessage("p-two");
        } finally {
            // Removed in finally so the appender does not pick up logging from other tests.
            Logger.getLogger("net.cytelin.affina").removeAppender(appender);
        }
        assertEquals("p-one|v3-A3|p-two|", log.toString());
    }
}
