/*
 * Control-flow exception with an optional label, which is null when not given.
 */
package de.sollavan.lang;

public class Break extends RuntimeException {

    public final String label;

    public Break() {
        this(null);
    }

    public Break(String label) {
        this.label = label;
    }

}
