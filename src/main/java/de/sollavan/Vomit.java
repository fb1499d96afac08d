/*
 * Reports Flour errors as FatalFlourException carrying a source line and column. The position
 * comes from a parse-tree node, a token, a terminal node or explicit numbers, and every vomit
 * overload always throws. The flourTry variants run code and turn any BareFatalFlourException it
 * throws into a positioned FatalFlourException.
 */
package de.sollavan;

import de.sollavan.lang.BareFatalFlourException;
import de.sollavan.lang.FatalFlourException;

import java.util.function.Supplier;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNode;

public class Vomit {

    public static final String RUNTIME_ERROR_INDENT = "               ";

    /**
     * The position is that of the node's first token.
     */
    public static void vomit(String message, ParserRuleContext problem) {
        throw new FatalFlourException(message, problem.start.getLine(), problem.start.getCharPositionInLine());
    }

    public static void vomit(String message, Token problem) {
        throw new FatalFlourException(message, problem.getLine(), problem.getCharPositionInLine());
    }

    public static void vomit(String message, TerminalNode problem) {
        throw new FatalFlourException(message, problem.getSymbol().getLine(), problem.getSymbol().getCharPositionInLine());
    }

    /**
     * The exception carries no source position.
     */
    public static void vomit(String message) {
        throw new FatalFlourException(message);
    }

    /**
     * Returns the supplier's value. Only BareFatalFlourException is converted, using the given
     * position, and every other exception passes through unchanged.
     */
    public static <T> T flourTry(Supplier<T> s, int line, int col) {
        try {
            return s.get();
        } catch (BareFatalFlourException bfe) {
            throw FatalFlourException.fromBare(bfe, line, col);
        }
    }

    public static void flourTry(Runnable r, int line, int col) {
        try {
            r.run();
        } catch (BareFatalFlourException bfe) {
            throw FatalFlourException.fromBare(bfe, line, col);
        }
    }

    /**
     * Uses the line and column of the node's first token. The token and Runnable overloads below
     * work the same way.
     */
    public static <T> T flourTry(Supplier<T> s, ParserRuleContext possibleProblem) {
        return flourTry(s, possibleProblem.start.getLine(), possibleProblem.start.getCharPositionInLine());
    }

    public static <T> T flourTry(Supplier<T> s, Token possibleProblem) {
        return flourTry(s, possibleProblem.getLine(), possibleProblem.getCharPositionInLine());
    }

    public static void flourTry(Runnable r, ParserRuleContext possibleProblem) {
        flourTry(r, possibleProblem.start.getLine(), possibleProblem.start.getCharPositionInLine());
    }

    public static void flourTry(Runnable r, Token possibleProblem) {
        flourTry(r, possibleProblem.getLine(), possibleProblem.getCharPositionInLine());
    }

}
