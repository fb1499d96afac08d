/*
 * ValGuard keeps a Val behind a Guard lock: get and set throw unless Guard.has reports that the
 * calling thread holds it. set also checks the new Val against the inner type, which starts as the
 * initial value's type and can be replaced by setInnerType. As a ValShareOrdered it reports meta
 * order 0, and toString prints the inherited orderId.
 */
package de.sollavan.lang;

import edu.welmelia.cct.javalineer.Guard;

public class ValGuard extends ValShareOrdered {
    private final Guard guard;
    private volatile Val val;
    private Type innerType;

    public ValGuard(final Val val) {
        this.guard = new Guard();
        this.val = val;
        this.innerType = val.getType();
    }

    public Type getInnerType() {
        return innerType;
    }

    public void setInnerType(Type innerType) {
        this.innerType = innerType;
    }

    public Guard getGuard() {
        return guard;
    }

    public Val get() {
        if (!Guard.has(guard))
            throw new BareFatalFlourException("Called get() on a guard without owning the lock.");
        return val;
    }

    public void set(final Val val) {
        if (!Guard.has(guard))
            throw new BareFatalFlourException("Called set() on a guard without owning the lock.");
        assertUniform(val);
        this.val = val;
    }

    private void assertUniform(final Val v) {
        // A WILD inner type accepts any value, and otherwise the new value's type must be
        // assignable to it.
        if (!(innerType.getBaseType() == Type.BaseType.WILD || innerType.assignableFrom(v.getType())))
            throw new BareFatalFlourException(String.format("Cannot set() with value of type '%s' in guard<%s>",
                    v.getType(), innerType));
    }

    @Override
    public int getMetaOrder() {
        return 0;
    }

    @Override
    public void acquire() {}

    @Override
    public void release() {}

    @Override
    public String toString() {
        return String.format("[Guard@%d]", orderId);
    }
}
