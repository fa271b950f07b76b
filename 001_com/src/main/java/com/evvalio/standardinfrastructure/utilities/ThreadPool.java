package com.evvalio.standardinfrastructure.utilities;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.LinkedList;

/**
 * This class provides a thread pool.  It dispatches commands to worker
 * threads, creating threads as required.  New threads are created when
 * a command is sent and all current threads are busy, up to the specified
 * maximum number of worker threads.
 */
public class
ThreadPool
{
    // True to print copious information to stdout.
    final boolean verbose;

    /**
     * Workers share this queue. The queue object is also the monitor for waiting and notify.
     */
    private final CommandQueue queue;
    private final Pool pool;


    /**
     * The queue of commands that have been sent, but not yet processed.
     */
    class
    CommandQueue
    {
        // Accessed with synchronization on the owning CommandQueue.
        private final LinkedList queue = new LinkedList();

        // Maximum number of queued commands; no limit unless positive.
        private final int maxSize;

        int
        size()
        {
            return queue.size();
        }

        int
        maxSize()
        {
            return maxSize;
        }

        boolean
        isEmpty()
        {
            return queue.size () == 0;
        }

        // Put a new command into the queue.
        void
        put (Runnable command)
        {
            // At a positive limit, put throws when the queue is full. For example, with maxSize 2,
            // a third pending command is rejected.
            if (maxSize > 0 && queue.size () >= maxSize)
            {
                throw new RuntimeException("Too many commands in queue");
            }
            queue.add(command);
        }

        // Take a command out of the queue.  Returns null if no commands
        // are on the queue.
        Runnable
        take()
        {
            if (isEmpty())
            {
                return null;
            }
            return (Runnable)queue.removeFirst();
        }

        // Create a new command queue.
        CommandQueue (int maxSize)
        {
            this.maxSize = maxSize;
        }
    }


    /**
     * The worker-thread class used by the pool to process commands.
     */
    class
    CommandWorker
    implements Runnable
    {
        private final CommandQueue queue;
        private final Pool pool;

        // Create a new command worker.
        CommandWorker (CommandQueue queue, Pool pool)
        {
            this.queue = queue;
            this.pool = pool;
        }

        // Take commands off the queue and run them.
        public void
        run()
        {
            if (verbose)
            {
                log("New thread created");
            }

            Runnable command;
            try
            {
                while (true)
                {
                    // Take and wait happen under the queue lock so that the notify from run()
                    // cannot be lost between an empty check and the wait.
                    synchronized (queue)
                    {
                        command = null;
                        while (command == null)
                        {
                            command = queue.take();
                            if (command == null)
                            {
                                // The idle count is raised before waiting and lowered on wake. A
                                // spurious wake simply loops back to take again.
                                if (queue.isEmpty())
                                {
                                    pool.threadIdle(this);
                                    queue.wait();
                                    pool.threadBusy(this);
                                }
                            }
                        }
                    }

                    if (verbose)
                    {
                        log("Processing command: " + command.toString());
                    }

                    try
                    {
                        command.run();
                    }
                    catch (RuntimeException re)
                    {
                        // Runtime exceptions are logged as alarms so the worker keeps running.
                        // Errors still kill the thread.
                        Message.alarm("A command has thrown an exception",re);
                    }
                }
            }
            catch (InterruptedException ie)
            {
                // Interrupted: the worker stops
            }
        }
    }


    /**
     * The thread pool itself, tracking idle and total worker threads.
     */
    class
    Pool
    {
        // Number of idle worker threads.  Goes up when a worker waits for
        // a command and down when it wakes up again.
        private int availableThreads = 0;
        // Count of threads created.
        private int totalThreads = 0;
        private final int maxThreads;
        private final int warmThreads;

        private final CommandQueue queue;

        // Create a new pool.
        Pool (CommandQueue queue, int warmThreads, int maxThreads)
        {
            this.queue = queue;

            this.warmThreads = warmThreads;
            this.maxThreads = maxThreads;
        }

        // Start the warm threads.
        synchronized void
        initialiseWarmThreads()
        {
            // Starts warmThreads workers at once. If warmThreads is greater than maxThreads, the
            // pool starts above the maximum.
            while (totalThreads < warmThreads)
            {
                addWarmThread();
            }
        }

        synchronized void
        threadBusy (CommandWorker worker)
        {
            if (availableThreads == 0)
            {
                System.err.println ("Internal error: No available threads");
            }
            availableThreads--;

            if (verbose)
            {
                log("Thread busy");
            }
        }

        synchronized void
        threadIdle (CommandWorker worker)
        {
            if (availableThreads == maxThreads)
            {
                System.err.println ("Internal error: Too many available threads");
            }
            availableThreads++;

            if (verbose)
            {
                log("Thread available");
            }
        }

        synchronized int
        getAvailableThreads()
        {
            return availableThreads;
        }

        synchronized int
        getTotalThreads()
        {
            return totalThreads;
        }

        // Create and start one more worker thread.
        private void
        addWarmThread()
        {
            Thread thread = new Thread (new CommandWorker ( queue, this));
            totalThreads++;
            thread.start();
        }

        // True if another thread should be added.  At this point, no
        // threads are idle, and the new thread would not exceed the maximum.
        boolean
        canUseAnotherThread()
        {
            // Read without a lock in the first check, so it is repeated under the pool lock before
            // a thread is added.
            return availableThreads == 0 && totalThreads < maxThreads;
        }

        // Add a thread if one is needed, rechecking under the pool lock.
        void
        addThread()
        {
            if (canUseAnotherThread())
            {
                synchronized (this)
                {
                    if (canUseAnotherThread())
                    {
                        addWarmThread();
                    }
                }
            }
        }
    }


    // Always print to stdout.
    void
    log(String s)
    {
        // Reads counts from both queue and pool without holding the queue lock, so the numbers are
        // approximate.
        System.out.println
                (
                        Thread.currentThread().toString()
                                + ":["
                                + queue.size()
                                + "/"
                                + queue.maxSize()
                                + ":"
                                + pool.getAvailableThreads()
                                + "/"
                                + pool.getTotalThreads()
                                + "] "
                                + s
                );
    }


    // Create a new thread pool;
    // allocating (warmThreads) to start with, never
    // exceeding (maxThreads) and never queueing
    // more than (maxQueueSize) commands when that is positive.
    public
    ThreadPool (int warmThreads, int maxThreads, int maxQueueSize, boolean verbose)
    {
        this.verbose = verbose;
        queue = new CommandQueue (maxQueueSize);
        pool = new Pool(queue, warmThreads, maxThreads);
        pool.initialiseWarmThreads();
    }


    // Run a new command asynchronously.  Throws an exception if too
    // many commands are already queued.
    public void
    run (Runnable command)
    {
        if (verbose)
        {
            log("Accepting command: " + command.toString());
        }

        // Check if we need a new thread, and if so, create and start it
        pool.addThread();

        synchronized (queue)
        {
            queue.put (command);
            // Wakes one waiting worker. A full queue throws before this line, so nothing is
            // enqueued.
            queue.notify();
        }
    }
}
