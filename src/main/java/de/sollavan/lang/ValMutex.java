/*
 * Wraps one language value with a reentrant lock that scripts take and release themselves, plus
 * one condition for waiting and signalling. unlock and the three condition calls all require that
 * the current thread hold the lock. get and set read and replace the value without taking the
 * lock, and set checks each new value against the recorded inner type. As a ValShareOrdered it
 * sorts with meta order 1, and acquire and release map onto lock and unlock.
 */
package de.sollavan.lang;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds a Val behind a reentrant lock with one condition for wait and notify.
 */
public class ValMutex extends ValShareOrdered {
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition cond = lock.newCondition();
    /**
     * Volatile because get and set run without the lock, so a write by one thread must be visible
     * to the next reader.
     */
    private volatile Val val;
    /**
     * Starts as the type of the first value and stays unless setInnerType replaces it; set checks
     * every later value against it.
     */
    private Type innerType;

    public ValMutex(final Val val) {
        this.val = val;
        this.innerType = val.getType();
    }

    public Type getInnerType() {
        return innerType;
    }

    public void setInnerType(Type innerType) {
        this.innerType = innerType;
    }

    public Val get() {
        return val;
    }

    public void set(final Val v) {
        // A WILD inner type accepts any value; otherwise the new value's type must be assignable
        // to it.
        if (!(innerType.getBaseType() == Type.BaseType.WILD || innerType.assignableFrom(v.getType())))
            throw new BareFatalFlourException(String.format("Cannot set() with value of type '%s' in mutex<%s>",
                    v.getType(), innerType));
        this.val = v;
    }

    public void lock() {
        lock.lock();
    }

    /**
     * Unlocking a mutex this thread doesn't hold is an error.
     */
    public void unlock() {
        // The lock is reentrant, so a thread that locked twice must unlock twice before another
        // thread can take it.
        if (!lock.isHeldByCurrentThread())
            throw new BareFatalFlourException("Called unlock() on a mutex without owning the lock.");
        lock.unlock();
    }

    public void condWait() {
        if (!lock.isHeldByCurrentThread())
            throw new BareFatalFlourException("Called wait() on a mutex without owning the lock.");
        // Releases the lock while waiting and holds it again on return; an interrupt does not end
        // the wait.
        cond.awaitUninterruptibly();
    }

    public void condNotify() {
        if (!lock.isHeldByCurrentThread())
            throw new BareFatalFlourException("Called notify() on a mutex without owning the lock.");
        cond.signal();
    }

    public void condNotifyAll() {
        if (!lock.isHeldByCurrentThread())
            throw new BareFatalFlourException("Called notifyAll() on a mutex without owning the lock.");
        cond.signalAll();
    }

    @Override
    public int getMetaOrder() {
        // Orders mutexes against other shared kinds before their creation order is compared.
        return 1;
    }

    @Override
    public void acquire() {
        lock();
    }

    @Override
    public void release() {
        unlock();
    }

    @Override
    public String toString() {
        return String.format("[Mutex@%d]", orderId);
    }
}
