/*
 * Checks that DatabaseNotConnectedException tracks failures per thread: after 29 throws and one
 * return on one thread, another thread still gets the failure thrown.
 */
package com.evvalio.standardinfrastructure.database;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;

class DatabaseNotConnectedExceptionTest {

    @Test
    void afterOneThreadsRepeatedFailuresAnotherThreadsFailureIsStillThrown() {
        DatabaseNotConnectedException handler = new DatabaseNotConnectedException();
        RuntimeException failure = new RuntimeException("query failed");
        for (int i = 0; i < 29; i++) {
            assertThrows(RuntimeException.class, () -> handler.handleException(failure));
        }
        // The thirtieth call on this thread returns the failure instead of throwing it.
        assertSame(failure, handler.handleException(failure));

        // supplyAsync runs the call on another thread, and join wraps the thrown failure in a
        // CompletionException.
        assertThrows(CompletionException.class,
                () -> CompletableFuture.supplyAsync(() -> handler.handleException(failure)).join());
    }
}
