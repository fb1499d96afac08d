/*
 * Holds the outcome of one eval call: either a value or the runtime exception that stopped it. The
 * two are told apart by a flag set in the constructor, not by which field is null. toString
 * renders the value, or a short text chosen by the error's type.
 */
package de.sollavan.embedded;

import de.sollavan.lang.CatchableFlourException;
import de.sollavan.lang.Val;

import java.util.Optional;

import org.antlr.v4.runtime.misc.ParseCancellationException;

public final class Result {
    private final Val value;
    private final RuntimeException err;
    private final boolean isErr;

    /**
     * A null value still counts as a value, so isVal is true while getVal is empty.
     */
    Result(Val value) {
        this.value = value;
        this.err = null;
        this.isErr = false;
    }

    Result(RuntimeException err) {
        this.value = null;
        this.err = err;
        this.isErr = true;
    }

    public boolean isErr() {
        return isErr;
    }

    public boolean isVal() {
        return !isErr;
    }

    public Optional<Val> getVal() {
        return Optional.ofNullable(value);
    }

    public Optional<RuntimeException> getErr() {
        return Optional.ofNullable(err);
    }

    @Override
    public String toString() {
        if (isErr) {
            assert err != null;
            if (err instanceof ParseCancellationException) {
                return "Parse Cancelled";
            } else if (err instanceof CatchableFlourException) {
                return String.format("Uncaught: %s", err.getLocalizedMessage());
            } else {
                return err.getLocalizedMessage();
            }
        } else {
            return String.valueOf(value);
        }
    }
}
