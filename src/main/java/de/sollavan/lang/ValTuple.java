/*
 * Wraps the value list of a tuple and derives its type on demand from the current element types.
 */
package de.sollavan.lang;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A fixed-size sequence of values, each of its own type.
 */
public class ValTuple {
    private final List<Val> tup;

    public ValTuple(final List<Val> tup) {
        this.tup = tup;
    }

    public List<Val> getTup() {
        return tup;
    }

    public Type getTupleType() {
        // Rebuilt on each call: the tuple (1, "a") gives a TUPLE type whose inner types are int
        // and str, in that order.
        return new Type(tup.stream().map(Val::getType).collect(Collectors.toList()), Type.BaseType.TUPLE);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ValTuple t && tup.equals(t.tup);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tup);
    }

    @Override
    public String toString() {
        // Joins the elements with a comma and a space, so a tuple of 0 and "hi" prints as (0, hi).
        return "(" + tup.stream().map(Val::toString).collect(Collectors.joining(", ")) + ")";
    }
}
