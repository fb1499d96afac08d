/*
 * ValAtomic holds one Val for optimistic updates: get records in a per-thread slot the box it
 * read, and set succeeds only if the shared reference still points at that exact box. Each write
 * wraps the Val in a new box, and set checks the new Val against the inner type, which WILD makes
 * open to any value.
 */
package de.sollavan.lang;

import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings("unused")
public class ValAtomic {
    /**
     * compareAndSet compares references, so a fresh box for each write makes set fail after any
     * other write, even one that stored the same Val.
     */
    private static class Unique {
        final Val data;

        Unique(Val data) {
            this.data = data;
        }
    }

    private final AtomicReference<Unique> ref;
    private final ThreadLocal<Unique> lastRead;
    private Type innerType;

    public ValAtomic(final Val v) {
        Unique val = new Unique(v);
        this.ref = new AtomicReference<>(val);
        this.lastRead = new ThreadLocal<>();
        // Only the constructing thread starts with a last read. Another thread must call get()
        // before set(), or its slot is null and the compare against the never-null reference
        // fails.
        lastRead.set(val);
        this.innerType = v.getType();
    }

    public Type getInnerType() {
        return innerType;
    }

    public void setInnerType(Type innerType) {
        this.innerType = innerType;
    }

    public Val get() {
        Unique u = ref.get();
        lastRead.set(u);
        return u.data;
    }

    /**
     * A lost race returns false and changes nothing, while a type mismatch throws instead.
     */
    public boolean set(final Val newVal) {
        assertUniform(newVal);
        Unique oldRef = lastRead.get();
        Unique newRef = new Unique(newVal);
        if (ref.compareAndSet(oldRef, newRef)) {
            lastRead.set(newRef);
            return true;
        }
        return false;
    }

    private void assertUniform(final Val v) {
        if (!(innerType.getBaseType() == Type.BaseType.WILD || innerType.assignableFrom(v.getType())))
            throw new BareFatalFlourException(String.format("Cannot set() with value of type '%s' in atomic<%s>",
                    v.getType(), innerType));
    }

    @Override
    public String toString() {
        return "[Atomic]";
    }
}
