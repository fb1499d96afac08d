/*
 * ValHandle holds a result that is filled in later through a CompletableFuture. complete
 * type-checks the Val before completing the future, isDone wraps the done state as a boolean Val,
 * and get never waits but throws while the result is still pending.
 */
package de.sollavan.lang;

import java.util.concurrent.CompletableFuture;

@SuppressWarnings("unused")
public class ValHandle {
    private final CompletableFuture<Val> fut;
    private final Type innerType;

    public ValHandle(final CompletableFuture<Val> fut, Type innerType) {
        this.fut = fut;
        this.innerType = innerType;
    }

    public ValHandle(Type innerType) {
        this.fut = new CompletableFuture<>();
        this.innerType = innerType;
    }

    public Type getInnerType() {
        return innerType;
    }

    public Val isDone() {
        return new Val(fut.isDone());
    }

    public CompletableFuture<Val> getFut() {
        return fut;
    }

    public Val get() {
        // join on a future that is already done returns at once; a future completed with an
        // exception would throw from join.
        if (fut.isDone())
            return fut.join();
        else
            throw new BareFatalFlourException("Called get() on a handle which isn't done.");
    }

    public void complete(final Val val) {
        assertUniform(val);
        // CompletableFuture.complete ignores every completion after the first, so a second call
        // passes the type check but leaves the stored result unchanged.
        fut.complete(val);
    }

    private void assertUniform(final Val v) {
        if (!(innerType.getBaseType() == Type.BaseType.WILD || innerType.assignableFrom(v.getType())))
            throw new BareFatalFlourException(String.format("Cannot set() with value of type '%s' in handle<%s>",
                    v.getType(), innerType));
    }

    @Override
    public String toString() {
        return "[Handle]";
    }
}
