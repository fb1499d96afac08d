/*
 * A double-precision number, ranked 1, between int and real, when the number operations pick a
 * result kind.
 */
package de.sollavan.lang.num;

import java.math.BigDecimal;

public class ValFloat extends ValNumeric {
    private final double value;

    public ValFloat(double value) {
        this.value = value;
    }

    @Override
    int rank() {
        return 1;
    }

    @Override
    public BigDecimal bigDecimalValue() {
        return BigDecimal.valueOf(value);
    }

    @Override
    public long longValue() {
        // The cast drops the fraction toward zero, so -2.7 gives -2.
        return (long) value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public String toString() {
        // Whole values keep a trailing .0, so 3 prints as 3.0.
        return Double.toString(value);
    }
}
