/*
 * Fatal error raised without a source position. FatalFlourException's constructors and fromBare
 * copy its message and attach a line and column taken from a number pair, parser context, token or
 * terminal node.
 */
package de.sollavan.lang;

public class BareFatalFlourException extends RuntimeException {

    public BareFatalFlourException(final String message) {
        super(message);
    }

    public BareFatalFlourException() {
        super();
    }

    public BareFatalFlourException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public BareFatalFlourException(final Throwable cause) {
        super(cause);
    }

    protected BareFatalFlourException(
            String message,
            final Throwable cause,
            final boolean enableSuppression,
            final boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
