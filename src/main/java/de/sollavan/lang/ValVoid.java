/*
 * Every instance equals every other and hashes to 0, so any two voids compare equal.
 */
package de.sollavan.lang;

/**
 * The payload of Val.VOID.
 */
public class ValVoid {
    public static boolean isVoid(final Object o) {
        return o instanceof ValVoid;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ValVoid;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "void";
    }
}
