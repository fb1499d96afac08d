/*
 * Embeds the interpreter: four shared maps (functions, archetypes, type definitions and
 * parameterised type definitions) are handed as the same objects to a symbol visitor and an
 * evaluation visitor. The constructor builds both visitors, fills in the intrinsic archetypes and
 * functions, and then stores a new TypeVisitor over those maps in a static field. Host code can
 * add intrinsic functions and archetypes to the same maps between calls. eval lexes and parses
 * source text, runs the symbol pass and then the evaluation pass on one tree, and wraps either the
 * value or a caught error in a Result.
 */
package de.sollavan.embedded;

import de.sollavan.EvalVisitor;
import de.sollavan.FlourLexer;
import de.sollavan.FlourParser;
import de.sollavan.Main;
import de.sollavan.SymbolVisitor;
import de.sollavan.TypeVisitor;
import de.sollavan.lang.Archetype;
import de.sollavan.lang.BareFatalFlourException;
import de.sollavan.lang.CatchableFlourException;
import de.sollavan.lang.FatalFlourException;
import de.sollavan.lang.Function;
import de.sollavan.lang.FunctionSignature;
import de.sollavan.lang.IntrinsicSymbols;
import de.sollavan.lang.Scope;
import de.sollavan.lang.Type;
import de.sollavan.lang.Val;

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

public class EvalContext {
    private final EvalVisitor evalVisitor;
    private final SymbolVisitor symbolVisitor;
    private final Map<FunctionSignature, Function> functions = new HashMap<>();
    private final Map<String, Archetype> archetypes = new HashMap<>();
    private final Map<String, Type> typeDefs = new HashMap<>();
    private final Map<String, java.util.function.Function<List<Type>, Type>> paramTypeDefs = new HashMap<>();

    public EvalContext() {
        symbolVisitor = new SymbolVisitor(functions, archetypes, typeDefs, paramTypeDefs);
        evalVisitor = new EvalVisitor(new Scope(), functions, archetypes);
        IntrinsicSymbols.putIntrinsicArchetypes(archetypes);
        // The evaluator is passed as a supplier lambda, so it is read from this object's field
        // each time the supplier is called.
        IntrinsicSymbols.putIntrinsicFunctions(functions, () -> evalVisitor);
        // This is a static field, so a later EvalContext overwrites the type visitor set here.
        TypeVisitor.globalTypeVisitor = new TypeVisitor(archetypes, typeDefs, paramTypeDefs);
    }

    public void createIntrinsicFunction(String id, List<Type> formalParams, java.util.function.Function<List<Val>, Val> func) {
        Function.createIntrinsicFunction(functions, id, formalParams, func);
    }

    public void createIntrinsicFunction(String id, List<Type> formalParams, java.util.function.Function<List<Val>, Val> func, Type ret) {
        Function.createIntrinsicFunction(functions, id, formalParams, func, ret);
    }

    public void createBasicIntrinsicFunction(String id, List<Type.BaseType> formalParams, java.util.function.Function<List<Val>, Val> func) {
        Function.createBasicIntrinsicFunction(functions, id, formalParams, func);
    }

    public void createBasicIntrinsicFunction(String id, List<Type.BaseType> formalParams, java.util.function.Function<List<Val>, Val> func, Type ret) {
        Function.createBasicIntrinsicFunction(functions, id, formalParams, func, ret);
    }

    public void putArchetype(String key, Archetype a) {
        archetypes.put(key, a);
    }

    public Val functionCall(Function f, List<Val> params) {
        // Invokes f with params using the evaluator's current calling functions, scope and
        // archetypes, so the call sees whatever state the evaluator is in at that moment.
        return f.invoke(params, evalVisitor.getCurrentCallingFunctions(), evalVisitor.getCurrentCallingScope(), evalVisitor.getCurrentCallingArchetypes());
    }

    public Result eval(String str) {
        FlourLexer lexer = new FlourLexer(CharStreams.fromString(str));
        FlourParser parser = new FlourParser(new CommonTokenStream(lexer));

        parser.setBuildParseTree(true);
        // This is also a static field on Main, so each eval call overwrites it.
        Main.parser = parser;
        parser.addErrorListener(new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg, RecognitionException e) {
                throw new ParseCancellationException("line " + line + ":" + charPositionInLine + " " + msg, e);
            }
        });

        try {
            ParseTree tree = parser.unit();

            // The symbol pass runs over the whole tree before evaluation starts, and if it throws,
            // nothing is evaluated.
            symbolVisitor.visit(tree);
            return new Result(evalVisitor.visit(tree));
        } catch (CatchableFlourException | FatalFlourException | BareFatalFlourException | ParseCancellationException e) {
            return new Result(e);
        }
    }
}
