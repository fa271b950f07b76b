/*
 * Drives AffinaTaskTimer.run by hand, with the start of waiting set in the past, to check it exits
 * only once sixty seconds have passed.
 */
package com.evvalio.standardinfrastructure.clearqueues;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class AffinaTaskTimerTest {

    @Test
    void exitsOnlyAfterSixtyQuietSeconds() {
        // Without a ClearMessageView (it needs MQ), reaching exit throws a NullPointerException.
        AffinaTaskTimer timer = new AffinaTaskTimer(null);
        // Thirty-five seconds of waiting is under the limit, so both runs return normally.
        timer.setStartOfWaitingTime(System.currentTimeMillis() - 35000);
        timer.run();
        timer.run();

        timer.setStartOfWaitingTime(System.currentTimeMillis() - 61000);
        assertThrows(NullPointerException.class, timer::run);
    }
}
