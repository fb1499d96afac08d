/*
 * Dispatches each binary operation on the higher rank of its two operands: 0 for int, 1 for float,
 * 2 for real. Each subclass exposes its value as long, double and BigDecimal, and the chosen
 * branch reads both operands through the accessor that matches the rank. Comparison, equality and
 * hashing go through the same rank dispatch, so numbers of different kinds that hold the same
 * value compare equal.
 */
package de.sollavan.lang.num;

import de.sollavan.lang.CatchableFlourException;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A number of the language: int (ValInt), float (ValFloat) or real (ValReal). An operation on two
 * kinds gives the wider one, int widening to float and float to real.
 */
public abstract class ValNumeric extends Number {

    /**
     * A whole double within int range becomes an int, anything else a float.
     */
    public static ValNumeric from(double d) {
        // 3.0 becomes an int 3, while 2.5, 3e10 and NaN become floats; infinity is whole but fails
        // the range check.
        if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE)
            return new ValInt((long) d);
        return new ValFloat(d);
    }

    abstract int rank();

    public abstract BigDecimal bigDecimalValue();

    /**
     * For example, int 2 plus float 0.5 has rank 1 and gives the float 2.5.
     */
    private static int rank(ValNumeric a, ValNumeric b) {
        return Math.max(a.rank(), b.rank());
    }

    public ValNumeric plus(ValNumeric o) {
        return switch (rank(this, o)) {
            case 0 -> new ValInt(longValue() + o.longValue());
            case 1 -> new ValFloat(doubleValue() + o.doubleValue());
            default -> new ValReal(bigDecimalValue().add(o.bigDecimalValue()));
        };
    }

    public ValNumeric minus(ValNumeric o) {
        return switch (rank(this, o)) {
            case 0 -> new ValInt(longValue() - o.longValue());
            case 1 -> new ValFloat(doubleValue() - o.doubleValue());
            default -> new ValReal(bigDecimalValue().subtract(o.bigDecimalValue()));
        };
    }

    public ValNumeric times(ValNumeric o) {
        return switch (rank(this, o)) {
            case 0 -> new ValInt(longValue() * o.longValue());
            case 1 -> new ValFloat(doubleValue() * o.doubleValue());
            default -> new ValReal(bigDecimalValue().multiply(o.bigDecimalValue()));
        };
    }

    /**
     * Int division truncates. Dividing an int or real by zero is a catchable error.
     */
    public ValNumeric div(ValNumeric o) {
        int r = rank(this, o);
        // Only the int and real branches check for zero; float division follows IEEE rules and
        // gives an infinity or NaN.
        if (r != 1 && o.bigDecimalValue().signum() == 0)
            throw new CatchableFlourException("Division by zero");
        return switch (r) {
            // Java long division rounds toward zero, so -7 / 2 gives -3.
            case 0 -> new ValInt(longValue() / o.longValue());
            case 1 -> new ValFloat(doubleValue() / o.doubleValue());
            // DECIMAL128 keeps 34 significant digits, so 1 / 3 gives 0.333… with 34 threes.
            default -> new ValReal(bigDecimalValue().divide(o.bigDecimalValue(), MathContext.DECIMAL128));
        };
    }

    public ValNumeric mod(ValNumeric o) {
        int r = rank(this, o);
        if (r != 1 && o.bigDecimalValue().signum() == 0)
            throw new CatchableFlourException("Division by zero");
        return switch (r) {
            // The remainder takes the dividend's sign, so -7 % 2 gives -1.
            case 0 -> new ValInt(longValue() % o.longValue());
            case 1 -> new ValFloat(doubleValue() % o.doubleValue());
            default -> new ValReal(bigDecimalValue().remainder(o.bigDecimalValue()));
        };
    }

    /**
     * An int to a negative int power gives a float.
     */
    public ValNumeric pow(ValNumeric o) {
        int r = rank(this, o);
        // An int base with a non-negative int exponent is computed exactly as a BigDecimal and
        // then read back as a long, so 2 to the 10 gives 1024.
        if (r == 0 && o.longValue() >= 0)
            return new ValInt(BigDecimal.valueOf(longValue()).pow((int) o.longValue()).longValue());
        // A real base with an int exponent stays exact to 34 digits; negative exponents go through
        // the same MathContext.
        if (r == 2 && o.rank() == 0)
            return new ValReal(bigDecimalValue().pow((int) o.longValue(), MathContext.DECIMAL128));
        // Any other case involving a real, including an int base with a real exponent, is computed
        // in doubles and turned back into a BigDecimal.
        if (r == 2)
            return new ValReal(new BigDecimal(Math.pow(doubleValue(), o.doubleValue())));
        // Reached by float operands and by an int raised to a negative int, so 2 to the -1 gives
        // 0.5.
        return new ValFloat(Math.pow(doubleValue(), o.doubleValue()));
    }

    public ValNumeric negate() {
        // Subtracting from an int zero keeps the operand's kind, because the rank of int 0 is the
        // lowest.
        return new ValInt(0).minus(this);
    }

    public boolean eq(ValNumeric o) {
        return cmp(o) == 0;
    }

    /**
     * Compares in the widest kind of the pair, so int 1 and float 1.0 compare as doubles and are
     * equal.
     */
    public int cmp(ValNumeric o) {
        if (rank(this, o) == 0)
            return Long.compare(longValue(), o.longValue());
        if (rank(this, o) == 1)
            return Double.compare(doubleValue(), o.doubleValue());
        return bigDecimalValue().compareTo(o.bigDecimalValue());
    }

    @Override
    public int intValue() {
        return (int) longValue();
    }

    @Override
    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValNumeric n && eq(n);
    }

    @Override
    public int hashCode() {
        // Hashes through the double value, so an int and a float or real that are equal under eq
        // get the same hash.
        return Double.hashCode(doubleValue());
    }
}
