/*
 * Fatal interpreter error with an optional source position. The position-taking constructors read
 * the line and column from an explicit pair, from a parser rule's start token, from a token, or
 * from a terminal node's symbol, and reuse a BareFatalFlourException's message.
 * getLocalizedMessage appends the position to the message.
 */
package de.sollavan.lang;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FatalFlourException extends RuntimeException {

    /**
     * Both stay 0 when no position is given, and 0:0 is treated as having no position.
     */
    private int line, col;

    public FatalFlourException(final String message) {
        super(message);
    }

    public FatalFlourException(final String message, final int line, final int col) {
        super(message);
        this.line = line;
        this.col = col;
    }

    public FatalFlourException() {
        super();
    }

    public FatalFlourException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public FatalFlourException(final Throwable cause) {
        super(cause);
    }

    public FatalFlourException(final BareFatalFlourException bfe, final int line, final int col) {
        this(bfe.getLocalizedMessage(), line, col);
    }

    public FatalFlourException(final BareFatalFlourException bfe, final ParserRuleContext problem) {
        // The rule's first token is used, so the column reported is where the rule begins.
        this(bfe.getLocalizedMessage(), problem.start.getLine(), problem.start.getCharPositionInLine());
    }

    public FatalFlourException(final BareFatalFlourException bfe, final Token problem) {
        this(bfe.getLocalizedMessage(), problem.getLine(), problem.getCharPositionInLine());
    }

    public FatalFlourException(final BareFatalFlourException bfe, final TerminalNode problem) {
        this(bfe.getLocalizedMessage(), problem.getSymbol().getLine(), problem.getSymbol().getCharPositionInLine());
    }

    protected FatalFlourException(
            String message,
            final Throwable cause,
            final boolean enableSuppression,
            final boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static FatalFlourException fromBare(final BareFatalFlourException bfe, final int line, final int col) {
        return new FatalFlourException(bfe, line, col);
    }

    @Override
    public String getLocalizedMessage() {
        if (line == 0 && col == 0) return getMessage();
        return getMessage()
                + "\nSee near [" + line + ":" + col + "]";
    }
}
