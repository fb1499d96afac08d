/*
 * An exact decimal number, ranked 2, the highest, so any operation with a real operand uses
 * BigDecimal arithmetic.
 */
package de.sollavan.lang.num;

import java.math.BigDecimal;

/**
 * An exact decimal number.
 */
public class ValReal extends ValNumeric {
    private final BigDecimal value;

    public ValReal(BigDecimal value) {
        this.value = value;
    }

    @Override
    int rank() {
        return 2;
    }

    @Override
    public BigDecimal bigDecimalValue() {
        return value;
    }

    @Override
    public long longValue() {
        // Drops any fraction, so 2.9 gives 2.
        return value.longValue();
    }

    @Override
    public double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public String toString() {
        // Prints without an exponent, so a value stored as 1E+3 prints as 1000.
        return value.toPlainString();
    }
}
