/*
 * Checks that the workflow lock lets two waiting claimants take ownership one after the other when
 * ownership is released before either starts waiting. Both threads stake their claims first; the
 * main thread then releases ownership and only afterwards lets them call takeOwnership. Each
 * thread records its name while holding the lock and then releases it, so the list must end with
 * two names.
 */
package com.evvalio.standardinfrastructure.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class WorkflowLockTest {

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void twoClaimantsWhoseOwnerLeftBeforeTheyWaitTakeTheLockInTurn() throws Exception {
        WorkflowLock lock = WorkflowLock.create("W[1]");
        CountDownLatch staked = new CountDownLatch(2);
        CountDownLatch released = new CountDownLatch(1);
        // Synchronized because both claimant threads add to it.
        List<String> owners = Collections.synchronizedList(new ArrayList<>());
        Runnable claimant = () -> {
            lock.stakeClaim();
            staked.countDown();
            try {
                released.await();
            } catch (InterruptedException e) {
                return;
            }
            lock.takeOwnership();
            owners.add(Thread.currentThread().getName());
            lock.releaseOwnership();
        };
        List<Thread> threads = new ArrayList<>();
        for (String name : new String[] { "first", "second" }) {
            Thread thread = new Thread(claimant, name);
            // Daemon threads so a claimant stuck in takeOwnership cannot keep the JVM alive after
            // a timeout.
            thread.setDaemon(true);
            thread.start();
            threads.add(thread);
        }
        // Ownership is released only after both claims are staked and before either claimant
        // waits, which is the order the test name describes.
        staked.await();
        lock.releaseOwnership();
        released.countDown();
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(2, owners.size());
    }
}
