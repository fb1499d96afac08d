/*
 * Wraps a Val in an unchecked exception so it can be thrown and caught, carrying the value with
 * it.
 */
package de.sollavan.lang;

public class RetVal extends RuntimeException {
    public final Val val;

    public RetVal(Val val) {
        this.val = val;
    }
}
