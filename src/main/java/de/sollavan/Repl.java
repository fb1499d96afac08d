/*
 * Runs an interactive loop in which each line entered is evaluated in one EvalContext, so state
 * from earlier lines carries over to later ones. JLine handles line editing, bracket auto-pairing
 * and continuation lines. Each result goes to standard error when it is an error and to standard
 * output otherwise. The older Scanner-based loop joins lines that end in a backslash before it
 * evaluates them.
 */
package de.sollavan;

import de.sollavan.embedded.EvalContext;
import de.sollavan.embedded.Result;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.jline.reader.EndOfFileException;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.reader.UserInterruptException;
import org.jline.reader.impl.DefaultParser;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;
import org.jline.widget.AutopairWidgets;

public class Repl {

    public static void repl() throws IOException {

        EvalContext ctx = new EvalContext();
        Terminal terminal = TerminalBuilder.builder()
                .name("Flour REPL")
                .system(true)
                .build();
        DefaultParser parser = new DefaultParser();

        // With these settings an unclosed brace, parenthesis or bracket makes JLine ask for more
        // lines under the secondary prompt, so the whole block is sent to eval as one input.
        parser.setEofOnUnclosedBracket(DefaultParser.Bracket.CURLY, DefaultParser.Bracket.ROUND, DefaultParser.Bracket.SQUARE);
        parser.setEofOnEscapedNewLine(true);
        // With no escape characters, backslashes stay in the line exactly as typed.
        parser.setEscapeChars(new char[]{});

        LineReader reader = LineReaderBuilder.builder()
                .terminal(terminal)
                .parser(parser)
                .variable("secondary-prompt-pattern", "%M%P > ")
                .variable("indentation", 2)
                .option(LineReader.Option.INSERT_BRACKET, true)
                .build();

        AutopairWidgets autopairWidgets = new AutopairWidgets(reader, true);
        autopairWidgets.enable();

        try {
            // Only Ctrl-C (UserInterruptException) or the end of input (Ctrl-D) ends this loop.
            while (true) {
                String line = reader.readLine("> ");
                Result res = ctx.eval(line);
                if (res.isErr()) {
                    System.err.println(res);
                } else {
                    System.out.println(res);
                }
            }
        } catch (UserInterruptException | EndOfFileException ignored) {
        }

        // This is printed after either exit, including Ctrl-D.
        System.err.print("^C");

    }

    @Deprecated
    public static void oldRepl() {

        EvalContext ctx = new EvalContext();
        Scanner sc = new Scanner(System.in);

        try {
            for (;;) {
                StringBuilder str = new StringBuilder();
                String in;
                do {
                    System.out.print("> ");
                    System.out.flush();
                    in = sc.nextLine();
                    // The trailing backslash is dropped and reading goes on, so "a\" followed by
                    // "b" evaluates "ab".
                    if (in.endsWith("\\")) {
                        in = in.substring(0, in.length() - 1);
                        str.append(in);
                    } else {
                        break;
                    }
                } while (true);
                // The last line, the one without a backslash, is appended only here, after the
                // inner loop breaks.
                str.append(in);

                Result r = ctx.eval(str.toString());
                System.out.println(r);

            }
        } catch (NoSuchElementException ignored) {

        }

    }

}
