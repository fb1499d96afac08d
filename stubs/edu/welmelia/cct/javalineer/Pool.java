/*
 * Stand-in for the javalineer library's Pool, which no registry serves: only the members this
 * project calls, written from its callers.
 */
package edu.welmelia.cct.javalineer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs guarded tasks on daemon threads and counts those not yet finished.
 */
public class Pool {
    private static final Object LOCK = new Object();
    private static int pending;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    private Pool() {}

    static void run(Runnable task) {
        synchronized (LOCK) {
            pending++;
        }
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                synchronized (LOCK) {
                    pending--;
                    LOCK.notifyAll();
                }
            }
        });
    }

    /**
     * Waits until every task given to the pool so far has finished.
     */
    public static void await() {
        synchronized (LOCK) {
            while (pending > 0) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
