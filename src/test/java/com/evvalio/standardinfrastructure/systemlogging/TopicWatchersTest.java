package com.evvalio.standardinfrastructure.systemlogging;

import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageSendProperties;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageSender;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.mq.TestBroker;

class TopicWatchersTest {

    @Test
    void daemonWatchersLogWhatIsPublishedOnTheirTopics(@TempDir Path dir) throws Exception {
        TestBroker.start();
        // All set before DaemonAPWatchers is created. The log files go under the temporary
        // directory, which is removed after the test.
        System.setProperty("connectionFactory", "ivtTCF");
        System.setProperty("Alarm_destination", "ALARMS");
        System.setProperty("Progress_destination", "PROGRESS");
        System.setProperty("Alarm_logFile", dir.resolve("alarms.log").toString());
        System.setProperty("Progress_logFile", dir.resolve("progress.log").toString());
        new DaemonAPWatchers();
        try {
            // a queue send first leaves a queue-only connection in the senders' shared pool
            new MessageSender(new MessageSendProperties("dynamicQueues/watchQ", "Queue", "ivtQCF", TestBroker.JNDI_PROVIDER))
                    .sendTextMessage("queued", 4);
            final MessageSender alarms = new MessageSender(
                    new MessageSendProperties("ALARMS", "Topic", "ivtTCF", TestBroker.JNDI_PROVIDER));
            final MQMessage alarm = new MQMessage();
            alarm.reason = "HSM not reachable";
            alarm.severity = Message.ALARM;
            // assertTimeout is not preemptive: a send that hangs still stalls the test, but a send
            // taking over 4 seconds fails it.
            assertTimeout(Duration.ofSeconds(4), () -> alarms.sendObjectMessage(alarm, 4, null));
            new MessageSender(new MessageSendProperties("PROGRESS", "Topic", "ivtTCF", TestBroker.JNDI_PROVIDER))
                    .sendTextMessage("batch 12 done", 4);

            // The watchers write their logs asynchronously, so the files are polled.
            assertTrue(waitFor(dir.resolve("alarms.log"), "HSM not reachable"));
            assertTrue(waitFor(dir.resolve("progress.log"), "batch 12 done"));
        } finally {
            // Closed in finally so the watchers' connection does not outlive the test.
            DaemonAPWatchers.closeConnection();
        }
    }

    /**
     * Re-reads the whole file every 20 ms for up to 5 seconds. A false result means the text never
     * appeared.
     */
    private static boolean waitFor(Path file, String text) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
