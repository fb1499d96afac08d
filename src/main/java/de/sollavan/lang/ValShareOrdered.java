package de.sollavan.lang;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A value that share functions lock. Every such value sorts by its kind (getMetaOrder), then by the
 * order it was made in, so that every acquire function takes its locks in the same order.
 */
public abstract class ValShareOrdered implements Comparable<ValShareOrdered> {
    private static final AtomicLong nextOrderId = new AtomicLong();

    protected final long orderId = nextOrderId.getAndIncrement();

    public abstract int getMetaOrder();

    public abstract void acquire();

    public abstract void release();

    @Override
    public int compareTo(final ValShareOrdered o) {
        int c = Integer.compare(getMetaOrder(), o.getMetaOrder());
        return c != 0 ? c : Long.compare(orderId, o.orderId);
    }
}
