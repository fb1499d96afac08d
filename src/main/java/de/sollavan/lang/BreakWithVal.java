/*
 * Break that also carries a Val alongside its optional label.
 */
package de.sollavan.lang;

public class BreakWithVal extends Break {

    public final Val val;

    public BreakWithVal(Val val) {
        this(null, val);
    }

    public BreakWithVal(String label, Val val) {
        super(label);
        this.val = val;
    }

}
