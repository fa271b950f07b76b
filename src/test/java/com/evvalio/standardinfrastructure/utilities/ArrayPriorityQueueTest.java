package com.evvalio.standardinfrastructure.utilities;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class ArrayPriorityQueueTest {

    @Test
    void selfTestSortsEveryQueueWithoutErrors() {
        StringWriter log = new StringWriter();
        // The "%p" level prefix is what lets the ERROR check below find error lines.
        WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);
        Logger.getLogger("Message").addAppender(appender);
        try {
            ArrayPriorityQueue.main(new String[0]);
        } finally {
            Logger.getLogger("Message").removeAppender(appender);
        }

        // The whole log is the failure message, so a failing run shows what the self-test
        // reported.
        assertTrue(log.toString().contains("DEBUG Created and sorted 1000 priority queues"), log.toString());
        assertFalse(log.toString().contains("ERROR"), log.toString());
    }
}
