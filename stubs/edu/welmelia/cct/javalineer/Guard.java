/*
 * Stand-in for the javalineer library's Guard, which no registry serves: only the members this
 * project calls, written from its callers.
 */
package edu.welmelia.cct.javalineer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock that guarded tasks hold while they run. Guards sort by the order they were made in, and
 * a task takes its guards in that order.
 */
public class Guard implements Comparable<Guard> {
    private static final AtomicLong nextId = new AtomicLong();

    private final long id = nextId.getAndIncrement();
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Whether the current thread holds the guard.
     */
    public static boolean has(Guard g) {
        return g.lock.isHeldByCurrentThread();
    }

    /**
     * Runs the task on the Pool once it holds every guard of the set, and lets them go after.
     */
    public static void runGuarded(TreeSet<Guard> guards, Runnable task) {
        List<Guard> ordered = new ArrayList<>(guards);
        Pool.run(() -> {
            ordered.forEach(g -> g.lock.lock());
            try {
                task.run();
            } finally {
                for (int i = ordered.size() - 1; i >= 0; i--)
                    ordered.get(i).lock.unlock();
            }
        });
    }

    @Override
    public int compareTo(Guard o) {
        return Long.compare(id, o.id);
    }
}
