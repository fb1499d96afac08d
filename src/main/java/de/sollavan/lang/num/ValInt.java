/*
 * A 64-bit whole number with rank 0, so the long arithmetic path is only taken when both operands
 * are ints.
 */
package de.sollavan.lang.num;

import java.math.BigDecimal;

public class ValInt extends ValNumeric {
    private final long value;

    public ValInt(long value) {
        this.value = value;
    }

    @Override
    int rank() {
        return 0;
    }

    @Override
    public BigDecimal bigDecimalValue() {
        return BigDecimal.valueOf(value);
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        // Widening to double may round values beyond 2^53.
        return value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
