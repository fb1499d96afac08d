package de.sollavan.lang;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Supplier;

public class Pool {
    /**
     * Cached pool: idle threads are reused and new ones are created on demand.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = Executors.defaultThreadFactory().newThread(r);
            // Daemon threads, so pending tasks never keep the JVM from exiting.
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Runs the supplier on a daemon thread and returns a future for its result. A catchable error
     * or any other runtime exception completes the future exceptionally. A fatal error prints its
     * message and ends the whole process.
     */
    public static CompletableFuture<Val> submit(Supplier<Val> r) {
        var doneFut = new CompletableFuture<Val>();
        POOL.submit(() -> {
            try {
                doneFut.complete(r.get());
            } catch (FatalFlourException | BareFatalFlourException fe) {
                System.err.println("RUNTIME ERROR IN THREAD: " + fe.getLocalizedMessage());
                System.exit(195948557);
                doneFut.completeExceptionally(fe);
                throw fe;
            } catch (RuntimeException re) {
                doneFut.completeExceptionally(re);
            }
        });
        return doneFut;
    }
}
