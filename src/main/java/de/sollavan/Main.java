/*
 * Runs a Flour program from the command line, or hands off to the interactive loop when the first
 * argument is "-repl". It picks the program file and the script arguments, then parses the file
 * with the generated lexer and parser. After parsing, it runs two passes over the same tree: a
 * SymbolVisitor first fills the shared function, archetype and type maps, then an EvalVisitor runs
 * the program using those maps. Language errors that reach the top are printed to standard error
 * and are not rethrown.
 */
package de.sollavan;

import de.sollavan.lang.Archetype;
import de.sollavan.lang.Args;
import de.sollavan.lang.BareFatalFlourException;
import de.sollavan.lang.CatchableFlourException;
import de.sollavan.lang.FatalFlourException;
import de.sollavan.lang.Function;
import de.sollavan.lang.FunctionSignature;
import de.sollavan.lang.IntrinsicSymbols;
import de.sollavan.lang.Scope;
import de.sollavan.lang.Type;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.tree.ParseTree;

public class Main {

    /**
     * Relative default. main replaces it with the main file's folder, ending in a separator.
     */
    static String mainDirectory = "src" + File.separator + "main" + File.separator + "resources" + File.separator;
    public static EvalVisitor mainVisitor;
    public static FlourParser parser;

    public static void main(String[] args) throws IOException {

        if (args.length > 0 && args[0].equals("-repl")) { // -repl flag?
            Repl.repl();
            return;
        }

        String mainFile;

        // A first argument of "--" means no file was named, so the built-in default path is used
        // and every later argument goes to the script.
        if (args.length > 0 && !args[0].equals("--")) {
            mainFile = args[0];
        } else {
            mainFile = "src/main/resources/program.mj"; // main file path
        }

        File f = new File(mainFile);

        // Keeps the folder of the main file, ending in a separator; for example
        // "/home/u/app/prog.mj" gives "/home/u/app/".
        if (f.getAbsolutePath().contains(File.separator)) {
            mainDirectory = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf(File.separator)) + File.separator; // set main directory
        }

        if (args.length > 0) { // are there args specified?

            List<String> argsList = Arrays.asList(args);
            // Only arguments after the first "--" reach the script; "prog.mj -- a b" gives dashes
            // = 1 and adds "a" and "b", while a trailing "--" adds nothing.
            int dashes = argsList.indexOf("--"); // where does it find the first dashes token?

            if (dashes != -1 && args.length > (dashes + 1)) { // did it find valid dashes?
                Args.args.addAll(argsList.subList(dashes + 1, args.length)); // populate args
            }

        }

        FlourLexer lexer = new FlourLexer(CharStreams.fromFileName(mainFile));

        parser  = new FlourParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);
        // The first syntax error throws, which stops parsing. ANTLR's default console listener
        // stays registered, so the message is still printed before this listener runs.
        parser.addErrorListener(new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg, RecognitionException e) {
                throw new ParseCancellationException(e);
            }
        });

        ParseTree tree;

        try {
            tree = parser.unit();
        } catch (ParseCancellationException ignored) {
            // A parse failure ends the run quietly here, since the syntax message has already been
            // printed.
            return;
        }

        Scope globalScope = new Scope();
        Map<FunctionSignature, Function> functions = new HashMap<>();
        // The intrinsics receive a supplier because mainVisitor is assigned only before evaluation
        // below. They read it when they are called, not now.
        IntrinsicSymbols.putIntrinsicFunctions(functions, () -> mainVisitor);
        Map<String, Archetype> archetypes = new HashMap<>();
        IntrinsicSymbols.putIntrinsicArchetypes(archetypes);
        Map<String, Type> typeDefs = new HashMap<>() {{
           // "number" is predefined as the union of INT, FLOAT and REAL.
           put("number", new Type(List.of(new Type(Type.BaseType.INT), new Type(Type.BaseType.FLOAT), new Type(Type.BaseType.REAL)), Type.BaseType.UNION));
        }};
        Map<String, java.util.function.Function<List<Type>, Type>> paramTypeDefs = new HashMap<>();

        // The type visitor gets the same map objects as the symbol pass, so types that the symbol
        // pass registers can be seen through it.
        TypeVisitor.globalTypeVisitor = new TypeVisitor(archetypes, typeDefs, paramTypeDefs);

        try {
            SymbolVisitor symbolVisitor = new SymbolVisitor(functions, archetypes, typeDefs, paramTypeDefs);
            // Declarations must be collected before evaluation starts, so that calls can find
            // functions and archetypes declared later in the file.
            symbolVisitor.visit(tree);
            EvalVisitor visitor = new EvalVisitor(globalScope, functions, archetypes);
            // This must be assigned before visit, because intrinsic functions read it through
            // their supplier while the program runs.
            mainVisitor = visitor;
            visitor.visit(tree);
        } catch (FatalFlourException fe) {
            System.err.println("RUNTIME ERROR: " + fe.getLocalizedMessage());
        } catch (CatchableFlourException cfe) {
            System.err.println("UNCAUGHT EXCEPTION: " + cfe.getLocalizedMessage());
        } catch (ParseCancellationException pe) {
            System.err.println("PARSE ERROR: " + pe.getCause().getLocalizedMessage());
        } catch (BareFatalFlourException bfe) {
            System.err.println("DEBUG: UNHANDLED BAREFLOUREXCEPTION CAUGHT!");
            bfe.printStackTrace();
        }

    }

}
