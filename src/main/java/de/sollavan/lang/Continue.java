/*
 * Control-flow exception with an optional label, which is null when not given.
 */
package de.sollavan.lang;

public class Continue extends RuntimeException {

    public final String label;

    public Continue(String label) {
        this.label = label;
    }

    public Continue() {
        this(null);
    }

}
