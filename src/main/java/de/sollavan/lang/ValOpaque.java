package de.sollavan.lang;

/**
 * A JVM object the language only hands on, such as a regex Pattern or Matcher.
 */
public class ValOpaque {
    private final Object val;

    public ValOpaque(final Object val) {
        this.val = val;
    }

    public Object getVal() {
        return val;
    }

    @Override
    public String toString() {
        return "[Opaque]";
    }
}
