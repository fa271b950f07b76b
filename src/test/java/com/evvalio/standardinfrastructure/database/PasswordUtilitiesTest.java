/*
 * Feeds a typed password to PasswordUtilities.main through standard input and reads what it logs
 * to the Message logger. The test checks that the prompt was shown and that the password still
 * matches after its round trip.
 */
package com.evvalio.standardinfrastructure.database;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class PasswordUtilitiesTest {

    @Test
    void typedPasswordSurvivesTheRoundTrip() {
        StringWriter log = new StringWriter();
        // The %m%n layout logs each message bare, one per line, so the captured text can be
        // searched directly.
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
        InputStream in = System.in;
        Logger.getLogger("Message").addAppender(appender);
        System.setIn(new ByteArrayInputStream("Pa55word\n".getBytes()));
        try {
            PasswordUtilities.main(new String[0]);
        } finally {
            // Standard input and the logger are restored even if main throws, so later tests are
            // unaffected.
            System.setIn(in);
            Logger.getLogger("Message").removeAppender(appender);
        }

        assertTrue(log.toString().contains("Enter password:"), log.toString());
        assertTrue(log.toString().contains("Same = true"), log.toString());
    }
}
