/*
 * Runs a Flour program by walking its parse tree and giving each expression a Val, leaving
 * declarations to the earlier symbol pass. All visits share one mutable current scope. Blocks,
 * loop passes, comprehensions, match arms, with and catch each install a child scope and restore
 * the outer one in a finally block. Returns, breaks, continues and yields travel as thrown RetVal,
 * Break, Continue and BreakWithVal objects, caught by units, loop passes and block expressions.
 * Calls pick an overload with choose; invoke then binds type parameters on TypeVisitor's stacks
 * and shapes arguments and results through coerce, while conform and fit shape values to declared
 * types.
 */
package de.sollavan;

import de.sollavan.lang.Archetype;
import de.sollavan.lang.BareFatalFlourException;
import de.sollavan.lang.Break;
import de.sollavan.lang.BreakWithVal;
import de.sollavan.lang.CatchableFlourException;
import de.sollavan.lang.Continue;
import de.sollavan.lang.FatalFlourException;
import de.sollavan.lang.Function;
import de.sollavan.lang.FunctionSignature;
import de.sollavan.lang.IntrinsicSymbols;
import de.sollavan.lang.RetVal;
import de.sollavan.lang.Scope;
import de.sollavan.lang.Table;
import de.sollavan.lang.Type;
import de.sollavan.lang.Type.BaseType;
import de.sollavan.lang.Val;
import de.sollavan.lang.ValHash;
import de.sollavan.lang.ValList;
import de.sollavan.lang.ValMutex;
import de.sollavan.lang.ValOpaque;
import de.sollavan.lang.ValTuple;
import de.sollavan.lang.num.ValFloat;
import de.sollavan.lang.num.ValInt;
import de.sollavan.lang.num.ValNumeric;
import de.sollavan.lang.num.ValReal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.antlr.v4.misc.OrderedHashMap;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.misc.Pair;
import org.antlr.v4.runtime.tree.ParseTree;

import static de.sollavan.Vomit.vomit;

/**
 * Evaluates a parse tree in a scope. Declarations were registered by SymbolVisitor before, so they
 * are skipped here. Every visit of an expression gives a Val; a statement set gives null when it
 * has no value.
 */
public class EvalVisitor extends FlourBaseVisitor<Val> {

    /**
     * The scope that declarations and lookups use right now. Control-flow signals and errors leave
     * visits by exception, so every construct that swaps in a child scope must put the outer one
     * back in a finally block. A missed restore would leave later statements running in the wrong
     * scope.
     */
    private Scope scope;
    /**
     * Declared functions by signature. invoke hands this map to every called function, and choose
     * looks overloads up in it by name.
     */
    private final Map<FunctionSignature, Function> functions;
    /**
     * Archetypes by name, with enum variants keyed as lhs:rhs (see archetype). This map is also
     * handed to every called function.
     */
    private final Map<String, Archetype> archetypes;

    public EvalVisitor(Scope scope, Map<FunctionSignature, Function> functions, Map<String, Archetype> archetypes) {
        this.scope = scope;
        this.functions = functions;
        this.archetypes = archetypes;
    }

    /**
     * These getters return the live fields themselves, so the scope seen through them changes as
     * blocks are entered and left.
     */
    public Map<FunctionSignature, Function> getCurrentCallingFunctions() {
        return functions;
    }

    public Scope getCurrentCallingScope() {
        return scope;
    }

    public Map<String, Archetype> getCurrentCallingArchetypes() {
        return archetypes;
    }

    /**
     * Turns the null that a statement without a value gives into void, so the expression forms of
     * statements always yield a Val.
     */
    private static Val orVoid(Val v) {
        return v == null ? Val.VOID : concrete(v);
    }

    /**
     * A value held as a union or any type, such as a variable declared int | str, read with the
     * type of what it holds.
     */
    private static Val concrete(Val v) {
        // Rebuilds the Val from its held object, which drops the declared union or wild type; any
        // other value is returned as it is.
        BaseType b = v.getBaseType();
        return b == BaseType.UNION || b == BaseType.WILD ? new Val(v.getObj()) : v;
    }

    /**
     * Gives an error without a position the position of ctx.
     */
    private static <T> T at(ParserRuleContext ctx, Supplier<T> s) {
        try {
            return Vomit.flourTry(s, ctx);
        } catch (FatalFlourException fe) {
            // Equal localized and plain messages are taken to mean no position was attached yet,
            // so the error is rethrown at ctx's start line and column. An error that already has a
            // position passes through unchanged, so when at calls nest the innermost position
            // wins.
            if (fe.getLocalizedMessage().equals(fe.getMessage()))
                throw new FatalFlourException(fe.getMessage(), ctx.start.getLine(), ctx.start.getCharPositionInLine());
            throw fe;
        }
    }

    /*
        Statements and blocks
     */

    @Override
    public Val visitUnit(FlourParser.UnitContext ctx) {
        // Only the statements deferred while this unit runs are run at its end: the count taken
        // here is where runDeferred starts.
        int deferred = scope.getDeferred().size();
        try {
            // A top-level return arrives as a thrown RetVal, and its value, or void, becomes the
            // unit's value. The finally runs the deferred statements on a return, a normal end or
            // an error alike.
            return orVoid(visit(ctx.simpleStatementSet()));
        } catch (RetVal rv) {
            return orVoid(rv.val);
        } finally {
            runDeferred(deferred);
        }
    }

    @Override
    public Val visitSimpleStatementSet(FlourParser.SimpleStatementSetContext ctx) {
        // Statements run only for their effects. The set's value is its tail expression, or null
        // when it has none; orVoid later turns that null into void where a value is needed.
        for (FlourParser.StatementContext s : ctx.statement())
            visit(s);
        return ctx.blockTail() == null ? null : visit(ctx.blockTail());
    }

    @Override
    public Val visitBlockTail(FlourParser.BlockTailContext ctx) {
        return at(ctx, () -> visit(ctx.expression()));
    }

    @Override
    public Val visitBlock(FlourParser.BlockContext ctx) {
        Scope outer = scope;
        // Each block gets a fresh child scope, so names declared inside it vanish when it ends.
        scope = new Scope(outer);
        try {
            return visit(ctx.simpleStatementSet());
        } finally {
            try {
                // Deferred statements run while the block's scope is still current, so they can
                // see its variables. The index starts at 0 because this fresh scope holds only
                // this block's defers. The nested finally restores the outer scope even when a
                // deferred statement throws.
                runDeferred(0);
            } finally {
                scope = outer;
            }
        }
    }

    /**
     * Runs the current scope's deferred statements from index from on, in the order they were
     * deferred.
     */
    private void runDeferred(int from) {
        // The size is read again on each step, so a deferred statement that itself defers another
        // gets that one run too, after the rest already queued.
        List<FlourParser.StatementContext> deferred = scope.getDeferred();
        for (int i = from; i < deferred.size(); i++)
            visit(deferred.get(i));
    }

    /**
     * A function's body, with its local typedefs in force.
     */
    @Override
    public Val visitStatementSet(FlourParser.StatementSetContext ctx) {
        // Local typedefs exist only on a function declaration's body; under any other parent
        // nothing is pushed.
        FlourParser.LocalTypedefsContext typedefs = ctx.getParent() instanceof FlourParser.FuncDeclareContext fd
                ? fd.localTypedefs() : null;
        // The typedefs are pushed before the body and popped in the finally, so the TypeVisitor
        // stack stays balanced even when the body ends by a RetVal or an error.
        if (typedefs != null)
            TypeVisitor.pushLocalTypedefs(SymbolVisitor._visitLocalTypedefs(typedefs));
        try {
            // A block body gets its own scope through visitBlock. An expression body is evaluated
            // in place, wrapped so that its errors carry the body's position.
            return ctx.block() != null ? visit(ctx.block()) : at(ctx, () -> visit(ctx.expression()));
        } finally {
            if (typedefs != null)
                TypeVisitor.popLocalTypedefs();
        }
    }

    @Override
    public Val visitStatement(FlourParser.StatementContext ctx) {
        return at(ctx, () -> {
            // A return leaves by throwing RetVal with its value, or with null for a bare return,
            // which visitUnit turns into void. Every other statement visits its single child and
            // gives null, so a statement never has a value.
            if (ctx.Return() != null)
                throw new RetVal(ctx.expression() == null ? null : visit(ctx.expression()));
            visit(ctx.getChild(0));
            return null;
        });
    }

    // Declarations belong to SymbolVisitor.

    @Override
    public Val visitFuncDeclare(FlourParser.FuncDeclareContext ctx) {
        // Each declaration visit returns null because the symbol pass has already registered the
        // declaration.
        return null;
    }

    @Override
    public Val visitConstructorDeclare(FlourParser.ConstructorDeclareContext ctx) {
        return null;
    }

    @Override
    public Val visitEnumDeclare(FlourParser.EnumDeclareContext ctx) {
        return null;
    }

    @Override
    public Val visitArchDeclare(FlourParser.ArchDeclareContext ctx) {
        return null;
    }

    @Override
    public Val visitTypeDef(FlourParser.TypeDefContext ctx) {
        return null;
    }

    @Override
    public Val visitParameterizedTypeDef(FlourParser.ParameterizedTypeDefContext ctx) {
        return null;
    }

    @Override
    public Val visitImportFile(FlourParser.ImportFileContext ctx) {
        return null;
    }

    @Override
    public Val visitAssertion(FlourParser.AssertionContext ctx) {
        // The message expression is evaluated only when the assertion fails, and it is joined to
        // the text through its string form.
        if (!asBool(visit(ctx.expression(0)), ctx.expression(0)))
            vomit("Assertion failed" + (ctx.expression(1) != null ? ": " + visit(ctx.expression(1)) : "."), ctx);
        return null;
    }

    @Override
    public Val visitPush(FlourParser.PushContext ctx) {
        // The value is handed to the scope's pushed values; visitListComp collects them from the
        // accumulator scope it sets up.
        scope.pushVal(visit(ctx.expression()));
        return null;
    }

    @Override
    public Val visitDeferStatement(FlourParser.DeferStatementContext ctx) {
        // Only the statement is stored, not a value. Its expressions are evaluated when the
        // enclosing block or unit ends, and they see the variables as they are at that time.
        scope.addDeferred(ctx.statement());
        return null;
    }

    /*
        Variables
     */

    /**
     * A number stored as a wider kind of number takes that kind; a type parameter stands for its
     * bound type.
     */
    private static Val coerce(Val v, Type t) {
        // A type parameter is first replaced by what it is bound to under the mappings TypeVisitor
        // currently holds. This is why invoke pushes its mappings before it coerces arguments.
        if (t.isTemplateType())
            t = TypeVisitor.globalTypeVisitor.resolveTemplateMapping(t);
        // Conversion happens only when both sides are numbers of different kinds and t accepts v's
        // type. Otherwise v comes back unchanged, and no error is raised here; conform does the
        // checking.
        if (t.getBaseType().isNumeric() && v.getBaseType().isNumeric() && t.getBaseType() != v.getBaseType()
                && t.assignableFrom(v.getType()))
            return new Val(convert(v.asNumeric(), t.getBaseType()));
        return v;
    }

    private static ValNumeric convert(ValNumeric n, BaseType kind) {
        // INT goes through longValue and FLOAT through doubleValue. Every other kind, REAL
        // included, becomes a ValReal built from bigDecimalValue.
        return switch (kind) {
            case INT -> new ValInt(n.longValue());
            case FLOAT -> new ValFloat(n.doubleValue());
            default -> new ValReal(n.bigDecimalValue());
        };
    }

    /**
     * Checks that v may be stored as t, then fits it to t.
     */
    private static Val conform(Val v, Type t, String what) {
        // Assignability is checked first, so fit only ever shapes values that t accepts.
        if (!t.assignableFrom(v.getType()))
            throw new BareFatalFlourException("Cannot assign value of type '" + v.getType() + "' to " + what
                    + " of type '" + t + "'.");
        return fit(v, t);
    }

    /**
     * Stores v as t: a table of an archetype's keys takes the archetype, an untyped list or hash is
     * bound to t's element types, and numbers, elements, tuple parts and fields take the kinds t
     * declares.
     */
    private static Val fit(Val v, Type t) {
        Type inner = t.getInnerType();
        // A table aimed at a table-of-archetype type must have the archetype's keys. When it has
        // no archetype yet, each declared field is fitted in place to its key's type, and the
        // table is then aliased as t. A table that already has an archetype falls through to the
        // checks below.
        if (t.getBaseType() == BaseType.TABLE && inner != null && inner.isArchetype() && v.getBaseType() == BaseType.TABLE) {
            Table.assertSatisfiesArchetype(inner.asArchetype(), v.asTable().getMap());
            if (v.asTable().getArchetype() == null) {
                inner.asArchetype().getKeys().forEach((k, kt) -> v.asTable().getMap().computeIfPresent(k, (key, f) -> fit(f, kt)));
                return v.downcastAlias(t);
            }
        }
        // A list whose element type differs from t's is changed itself, not copied. Every element
        // is fitted to t's element type, and the list is rebound to that type before being aliased
        // as t.
        if (v.getBaseType() == BaseType.LIST && inner != null && !inner.equals(v.asList().getInnerType())) {
            v.asList().getList().replaceAll(e -> fit(e, inner));
            v.asList().rebindType(inner);
            return v.downcastAlias(t);
        }
        if (v.getBaseType() == BaseType.HASH && t.getHashKeyType() != null) {
            // A hash with no types yet is bound in place to t's key and value types and falls
            // through. A typed hash whose value type differs is copied instead, and the copy's
            // values are fitted, so the original hash keeps its types.
            if (v.asHash().getKeyType() == null)
                v.asHash().bindTypes(t.getHashKeyType(), t.getHashValType());
            else if (!t.getHashValType().equals(v.asHash().getValType())) {
                ValHash h = v.asHash().copyBind(t.getHashKeyType(), t.getHashValType());
                h.getMap().replaceAll((k, e) -> fit(e, t.getHashValType()));
                return new Val(h);
            }
        }
        // Tuples are rebuilt with each part fitted to the type at the same position, so t must
        // list a part type for every part of v.
        if (v.getBaseType() == BaseType.TUPLE && t.getBaseType() == BaseType.TUPLE) {
            List<Val> parts = new ArrayList<>(v.asTuple().getTup());
            for (int i = 0; i < parts.size(); i++)
                parts.set(i, fit(parts.get(i), t.getTupleTypes().get(i)));
            return new Val(new ValTuple(parts));
        }
        return coerce(v, t);
    }

    @Override
    public Val visitVarDeclare(FlourParser.VarDeclareContext ctx) {
        String id = ctx.Identifier().getText();
        Val v = visit(ctx.expression());
        boolean fin = ctx.Final() != null;
        // With a declared type, the value is checked and fitted to it and the variable keeps that
        // type; without one, the variable takes the value's own type. For example, if float
        // accepts int, a variable declared float and given 1 stores the float 1.0.
        if (ctx.typeName() != null) {
            Type t = TypeVisitor.resolveType(ctx.typeName());
            scope.declare(id, conform(v, t, "variable '" + id + "'"), t, fin);
        } else {
            scope.declare(id, v, fin);
        }
        return null;
    }

    @Override
    public Val visitAssignment(FlourParser.AssignmentContext ctx) {
        String id = ctx.Identifier().getText();
        Val v = visit(ctx.expression());
        Type t = declaredType(id);
        // Only numeric kind coercion to the declared type happens here; reAssign receives the
        // result.
        scope.reAssign(id, t != null ? coerce(v, t) : v);
        return null;
    }

    /**
     * The type the variable id was declared with, or null when it is undefined. A moved value
     * still tells it.
     */
    private Type declaredType(String id) {
        // Walks outward with resolveLocal rather than resolve, so the declared type is found even
        // for a variable whose unique value was moved out.
        for (Scope s = scope; s != null; s = s.parent())
            if (s.resolveLocal(id) != null)
                return s.resolveLocal(id).getType();
        return null;
    }

    @Override
    public Val visitDeconstructionDeclare(FlourParser.DeconstructionDeclareContext ctx) {
        Val v = visit(ctx.expression());
        // Only tuples and lists can be taken apart. The count must match exactly, so two values
        // into three names is an error rather than a partial binding.
        List<Val> parts = v.getBaseType() == BaseType.TUPLE ? v.asTuple().getTup()
                : v.getBaseType() == BaseType.LIST ? v.asList().getList() : null;
        if (parts == null)
            vomit("Cannot deconstruct a value of type '" + v.getType() + "'.", ctx.expression());
        List<String> ids = ids(ctx.idList());
        if (parts.size() != ids.size())
            vomit("Cannot deconstruct " + parts.size() + " values into " + ids.size() + " variables.", ctx);
        // Names are declared in order, and all of them share the final flag.
        for (int i = 0; i < ids.size(); i++)
            scope.declare(ids.get(i), parts.get(i), ctx.Final() != null);
        return null;
    }

    @Override
    public Val visitTableDeconstructionDeclare(FlourParser.TableDeconstructionDeclareContext ctx) {
        // Each listed name is declared with the field under the same key; field refuses missing
        // keys and unreachable private keys.
        Table t = table(visit(ctx.expression()), ctx.expression());
        for (String id : ids(ctx.idList()))
            scope.declare(id, field(t, id, ctx), ctx.Final() != null);
        return null;
    }

    private static List<String> ids(FlourParser.IdListContext ctx) {
        // A missing name list gives an empty list, so such a pattern or declaration binds nothing.
        return ctx == null ? List.of() : ctx.Identifier().stream().map(ParseTree::getText).collect(Collectors.toList());
    }

    /*
        Literals
     */

    @Override
    public Val visitIntExpression(FlourParser.IntExpressionContext ctx) {
        return intLiteral(ctx.getText(), 10, ctx);
    }

    @Override
    public Val visitHexNumberExpression(FlourParser.HexNumberExpressionContext ctx) {
        // Drops the two-character prefix and parses the rest in base 16.
        return intLiteral(ctx.getText().substring(2), 16, ctx);
    }

    private static Val intLiteral(String digits, int radix, ParserRuleContext ctx) {
        try {
            // Long.parseLong rejects values beyond the signed 64-bit range with
            // NumberFormatException, which becomes the out-of-range error. So 9223372036854775808
            // in decimal, or sixteen F digits in hex, is refused.
            return new Val(new ValInt(Long.parseLong(digits, radix)));
        } catch (NumberFormatException e) {
            vomit("Integer literal '" + ctx.getText() + "' is out of range.", ctx);
            return null;
        }
    }

    @Override
    public Val visitNumberExpression(FlourParser.NumberExpressionContext ctx) {
        // Double.parseDouble does not fail on size: a literal too large for a double becomes
        // infinity.
        return new Val(new ValFloat(Double.parseDouble(ctx.getText())));
    }

    @Override
    public Val visitRealExpression(FlourParser.RealExpressionContext ctx) {
        String s = ctx.getText();
        // The last character is a suffix and is dropped; BigDecimal keeps the remaining digits
        // exactly.
        return new Val(new ValReal(new BigDecimal(s.substring(0, s.length() - 1))));
    }

    @Override
    public Val visitStringExpression(FlourParser.StringExpressionContext ctx) {
        String s = ctx.getText();
        StringBuilder b = new StringBuilder();
        // Starts after the opening quote and stops before the closing one. A backslash consumes
        // the next character: n, t, r and 0 become control characters, and any other character
        // stands for itself, so a backslash before a quote gives the quote.
        for (int i = 1; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                b.append(switch (c) {
                    case 'n' -> '\n';
                    case 't' -> '\t';
                    case 'r' -> '\r';
                    case '0' -> '\0';
                    default -> c;
                });
            } else {
                b.append(c);
            }
        }
        return new Val(b.toString());
    }

    /**
     * r"..." gives a regex pattern table; only \" is unescaped.
     */
    @Override
    public Val visitRegexStringExpression(FlourParser.RegexStringExpressionContext ctx) {
        String s = ctx.getText();
        // Strips the two opening characters and the closing quote. Only an escaped quote is turned
        // into a plain quote, so other backslashes, such as the one in \d, reach Pattern
        // unchanged.
        String regex = s.substring(2, s.length() - 1).replace("\\\"", "\"");
        // A syntax error is turned into a flour error carrying Pattern's own description, raised
        // inside at with the literal's context.
        Pattern p = at(ctx, () -> {
            try {
                return Pattern.compile(regex);
            } catch (java.util.regex.PatternSyntaxException e) {
                throw new BareFatalFlourException("Invalid regex: " + e.getDescription());
            }
        });
        // The compiled pattern is wrapped as an opaque value under the key pattern, in a table
        // built with the regex pattern archetype.
        return new Val(new Table(Map.of("pattern", new Val(new ValOpaque(p))), IntrinsicSymbols.REGEX_PATTERN_ARCHETYPE));
    }

    @Override
    public Val visitBoolExpression(FlourParser.BoolExpressionContext ctx) {
        // Any text other than true gives false.
        return new Val(ctx.getText().equals("true"));
    }

    @Override
    public Val visitVoidExpression(FlourParser.VoidExpressionContext ctx) {
        return Val.VOID;
    }

    /**
     * Reading a unique value moves it out of its variable.
     */
    @Override
    public Val visitIdentifierExpression(FlourParser.IdentifierExpressionContext ctx) {
        // use() is where a unique value is moved out of its variable; concrete then drops a union
        // or wild declared type.
        return at(ctx, () -> concrete(scope.resolve(ctx.getText()).use()));
    }

    @Override
    public Val visitExpressionExpression(FlourParser.ExpressionExpressionContext ctx) {
        return visit(ctx.expression());
    }

    /*
        Operators
     */

    private static boolean asBool(Val v, ParserRuleContext ctx) {
        // asBool and num check the base type before unwrapping, and name the offending type in
        // their message.
        if (v.getBaseType() != BaseType.BOOL)
            vomit("Expected a bool, got '" + v.getType() + "'.", ctx);
        return v.asBool();
    }

    private static ValNumeric num(Val v, ParserRuleContext ctx) {
        if (!v.getBaseType().isNumeric())
            vomit("Expected a number, got '" + v.getType() + "'.", ctx);
        return v.asNumeric();
    }

    /**
     * Both operands as numbers of the wider of their declared kinds.
     */
    private static ValNumeric[] operands(Val a, Val b, ParserRuleContext ctx) {
        // Both values are checked to be numbers, then converted to the kind Type.widen picks from
        // their two kinds. For example, if it picks FLOAT for INT and FLOAT, 2 becomes 2.0 before
        // it meets 0.5.
        ValNumeric x = num(a, ctx), y = num(b, ctx);
        BaseType kind = Type.widen(a.getBaseType(), b.getBaseType());
        return new ValNumeric[]{convert(x, kind), convert(y, kind)};
    }

    @Override
    public Val visitNotExpression(FlourParser.NotExpressionContext ctx) {
        return new Val(!asBool(visit(ctx.expression()), ctx));
    }

    @Override
    public Val visitAndExpression(FlourParser.AndExpressionContext ctx) {
        // Java's && skips the second operand when the first is false, so that operand is neither
        // evaluated nor type-checked. The || below does the same when the first is true.
        return new Val(asBool(visit(ctx.expression(0)), ctx) && asBool(visit(ctx.expression(1)), ctx));
    }

    @Override
    public Val visitOrExpression(FlourParser.OrExpressionContext ctx) {
        return new Val(asBool(visit(ctx.expression(0)), ctx) || asBool(visit(ctx.expression(1)), ctx));
    }

    @Override
    public Val visitCompExpression(FlourParser.CompExpressionContext ctx) {
        Val a = visit(ctx.expression(0)), b = visit(ctx.expression(1));
        // compareTo runs inside at, so an error from comparing unlike values gets this
        // expression's position. Any operator besides <, <= and > takes the >= branch.
        int c = at(ctx, () -> a.compareTo(b));
        return new Val(switch (ctx.op.getText()) {
            case "<" -> c < 0;
            case "<=" -> c <= 0;
            case ">" -> c > 0;
            default -> c >= 0;
        });
    }

    @Override
    public Val visitEqExpression(FlourParser.EqExpressionContext ctx) {
        // Both sides are always evaluated. Comparing the operator test with the equality flips the
        // result for !=: equal values give true for == and false for the other operator.
        boolean eq = visit(ctx.expression(0)).equals(visit(ctx.expression(1)));
        return new Val(ctx.op.getText().equals("==") == eq);
    }

    /**
     * Numbers add; a string on either side concatenates.
     */
    @Override
    public Val visitAddExpression(FlourParser.AddExpressionContext ctx) {
        Val a = visit(ctx.expression(0)), b = visit(ctx.expression(1));
        // Only + concatenates, and a string on either side is enough, with the other side in its
        // string form: the string a plus 1 gives a1. A minus with a string goes on to operands and
        // fails its number check.
        if (ctx.op.getText().equals("+") && (a.getBaseType() == BaseType.STRING || b.getBaseType() == BaseType.STRING))
            return new Val(a.toString() + b);
        ValNumeric[] n = operands(a, b, ctx);
        return new Val(ctx.op.getText().equals("+") ? n[0].plus(n[1]) : n[0].minus(n[1]));
    }

    @Override
    public Val visitMultExpression(FlourParser.MultExpressionContext ctx) {
        ValNumeric[] n = operands(visit(ctx.expression(0)), visit(ctx.expression(1)), ctx);
        // Both operands share one kind after widening. Any operator other than * and / is taken as
        // the remainder.
        return new Val(switch (ctx.op.getText()) {
            case "*" -> n[0].times(n[1]);
            case "/" -> n[0].div(n[1]);
            default -> n[0].mod(n[1]);
        });
    }

    @Override
    public Val visitPowerExpression(FlourParser.PowerExpressionContext ctx) {
        ValNumeric[] n = operands(visit(ctx.expression(0)), visit(ctx.expression(1)), ctx);
        return new Val(n[0].pow(n[1]));
    }

    @Override
    public Val visitUnaryMinusExpression(FlourParser.UnaryMinusExpressionContext ctx) {
        Val v = visit(ctx.expression());
        // The number is converted to its own declared kind before it is negated.
        return new Val(convert(num(v, ctx), v.getBaseType()).negate());
    }

    /**
     * ~x moves the value out of x and gives it without its unique flag.
     */
    @Override
    public Val visitSquiggleExpression(FlourParser.SquiggleExpressionContext ctx) {
        return visit(ctx.expression()).moveCheat();
    }

    @Override
    public Val visitMutableExpression(FlourParser.MutableExpressionContext ctx) {
        // The operand is evaluated once, and the Val method of the same name decides what comes
        // back; the immutable and unique forms below work the same way.
        return visit(ctx.expression()).mutableSplit();
    }

    @Override
    public Val visitImmutableExpression(FlourParser.ImmutableExpressionContext ctx) {
        return visit(ctx.expression()).immutableSplit();
    }

    @Override
    public Val visitUniqueExpression(FlourParser.UniqueExpressionContext ctx) {
        return visit(ctx.expression()).uniqueSplit();
    }

    /**
     * Numbers convert to another kind; any other value must fit the type, which it then takes.
     */
    @Override
    public Val visitCastExpression(FlourParser.CastExpressionContext ctx) {
        Val v = visit(ctx.expression());
        Type t = TypeVisitor.resolveType(ctx.typeName());
        // A number cast to a numeric type never goes through assignability; it is simply converted
        // to the target kind.
        if (t.getBaseType().isNumeric() && v.getBaseType().isNumeric())
            return new Val(convert(v.asNumeric(), t.getBaseType()));
        // Other values are copied first because fit can change lists and tables in place, so those
        // changes land on the copy. The copy then takes the cast type.
        return at(ctx, () -> conform(v.copy(), t, "a cast").downcastCopy(t));
    }

    /**
     * Whether the value has the type; a table is of an archetype only when it was built as one.
     */
    private static boolean isOf(Val v, Type t) {
        return t.assignableFrom(v.getType(), true);
    }

    @Override
    public Val visitIsExpression(FlourParser.IsExpressionContext ctx) {
        return new Val(isOf(visit(ctx.expression()), TypeVisitor.resolveType(ctx.typeName())));
    }

    @Override
    public Val visitExprTypeValExpression(FlourParser.ExprTypeValExpressionContext ctx) {
        return new Val(visit(ctx.expression()).getType());
    }

    @Override
    public Val visitNameTypeValExpression(FlourParser.NameTypeValExpressionContext ctx) {
        return new Val(TypeVisitor.resolveType(ctx.typeName()));
    }

    @Override
    public Val visitDefaultExpression(FlourParser.DefaultExpressionContext ctx) {
        // Type.Defaults.of gives null for a type with no default, which is reported here together
        // with the type.
        Type t = TypeVisitor.resolveType(ctx.typeName());
        Val v = Type.Defaults.of(t);
        if (v == null)
            vomit("Type '" + t + "' has no default value.", ctx);
        return v;
    }

    /*
        Calls
     */

    private List<Val> args(FlourParser.TExprListContext ctx) {
        List<Val> args = new ArrayList<>();
        if (ctx == null)
            return args;
        // Arguments are evaluated left to right. A splatted list or tuple adds its elements in
        // place of itself, so a 1 followed by a splatted list of 2 and 3 passes the three
        // arguments 1, 2 and 3. Any other splatted value is an error.
        for (FlourParser.ExprOrSplatContext e : ctx.exprOrSplat()) {
            if (e.splat() == null) {
                args.add(visit(e.expression()));
                continue;
            }
            Val v = visit(e.splat().expression());
            if (v.getBaseType() == BaseType.LIST)
                args.addAll(v.asList().getList());
            else if (v.getBaseType() == BaseType.TUPLE)
                args.addAll(v.asTuple().getTup());
            else
                vomit("Cannot splat a value of type '" + v.getType() + "'.", e);
        }
        return args;
    }

    private static List<Type> types(List<Val> vals) {
        return vals.stream().map(Val::getType).collect(Collectors.toList());
    }

    /**
     * Among the overloads that take the arguments, the one whose parameters the others all take and
     * that doesn't strictly take theirs; one without rest parameter before one with.
     */
    private static Function mostSpecific(List<Function> candidates) {
        // One pass keeps a current best. A candidate replaces it when the candidate has no rest
        // parameter and the best does. It also replaces it when both agree on rest parameters,
        // have the same arity, the best's parameters take the candidate's, and the candidate's do
        // not strictly take the best's. So with overloads on float and int, where float takes int
        // but not the reverse, an int argument picks the int one.
        Function best = candidates.get(0);
        for (Function c : candidates) {
            List<Type> cp = c.getParamTypes(), bp = best.getParamTypes();
            boolean fixed = c.getVariadicOn() == null, bestFixed = best.getVariadicOn() == null;
            // When no overload is more specific than another, the pass keeps whichever it already
            // holds, so the candidates' order decides between them.
            if (c != best && (fixed && !bestFixed
                    || fixed == bestFixed && cp.size() == bp.size() && takes(bp, cp, false) && !takes(cp, bp, true)))
                best = c;
        }
        return best;
    }

    private static boolean takes(List<Type> formal, List<Type> actual, boolean strict) {
        // Compares position by position over formal's length, so actual must be at least as long;
        // mostSpecific compares only lists of equal size.
        for (int i = 0; i < formal.size(); i++)
            if (!formal.get(i).assignableFrom(actual.get(i), strict))
                return false;
        return true;
    }

    /**
     * Picks the overload of name in fns for the argument types; a plain table goes to one that takes
     * a table rather than an archetype where there is one. With none that takes them, a sole
     * function of that name is still called, so that it reports what is wrong.
     */
    private static Function choose(Map<FunctionSignature, Function> fns, String name, List<Type> argTypes,
                                   ParserRuleContext ctx) {
        // getSatisfactory gives the overloads that accept these argument types.
        List<Function> candidates = Function.getSatisfactory(fns, name, argTypes);
        if (!candidates.isEmpty()) {
            // Drops candidates that would receive a plain table where they declare an archetype
            // table, unless that would drop them all. The most specific of what is left wins.
            List<Function> asTables = candidates.stream().filter(c -> IntStream.range(0, argTypes.size())
                    .noneMatch(i -> plainForArchetype(argTypes.get(i), formal(c, i)))).collect(Collectors.toList());
            return mostSpecific(asTables.isEmpty() ? candidates : asTables);
        }
        // No overload fits here. A single function of that name is still chosen so that its own
        // argument checks produce the message. Otherwise the error says either that the name is
        // unknown or which argument types no overload takes.
        List<Function> named = Function.getByName(fns, name);
        if (named.size() == 1)
            return named.get(0);
        if (named.isEmpty())
            vomit("Function '" + name + "' is undefined.", ctx);
        vomit("No overload of '" + name + "' takes (" + argTypes.stream().map(Type::toString)
                .collect(Collectors.joining(", ")) + ").", ctx);
        return null;
    }

    private static boolean plainForArchetype(Type actual, Type formal) {
        // True for a table type without archetype facing a table type whose inner type is an
        // archetype. A null formal, which means an index past the parameters, never matches.
        return actual.getBaseType() == BaseType.TABLE && actual.getInnerType() == null && formal != null
                && formal.getBaseType() == BaseType.TABLE && formal.getInnerType() != null && formal.getInnerType().isArchetype();
    }

    /**
     * Calls fn, on a receiver when thisVal is given. A generic function's type parameters are bound
     * to the explicit type arguments, or else to those the argument types show.
     */
    private Val invoke(Function fn, List<Val> args, List<Type> typeArgs, Val thisVal, ParserRuleContext ctx) {
        if (fn instanceof Function.VirtualFunction)
            vomit("Cannot call a virtual function that has no implementation.", ctx);
        // A number passed or returned as another kind of number takes that kind, and a plain table
        // passed for an archetype whose keys it has takes the archetype.
        int offset = thisVal != null ? 1 : 0;
        List<Type> tps = fn.getTypeParameters();
        boolean generic = tps != null && !tps.isEmpty();
        if (generic) {
            Map<String, Type> mapping = new HashMap<>();
            // Explicit type arguments must match the parameters one for one. Without them, each
            // argument's type is matched against its formal, and the first binding found for each
            // name is kept.
            if (typeArgs != null) {
                if (typeArgs.size() != tps.size())
                    vomit("Expected " + tps.size() + " type arguments, got " + typeArgs.size() + ".", ctx);
                for (int i = 0; i < tps.size(); i++)
                    mapping.put(tps.get(i).getTemplateName(), typeArgs.get(i));
            } else {
                for (int i = 0; i < args.size(); i++)
                    infer(formal(fn, i + offset), args.get(i).getType(), mapping);
            }
            // Bounds are checked before anything is pushed, so a failing check leaves
            // TypeVisitor's stacks untouched.
            checkBounds(tps, mapping, ctx);
            // The parameters and mappings are pushed before the arguments are coerced, because
            // coerce resolves type parameters through these mappings. They are popped in reverse
            // order in the finally.
            TypeVisitor.pushTypeParameters(tps);
            TypeVisitor.pushTypeParameterMappings(mapping);
        }
        List<Val> passed = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            Type formal = formal(fn, i + offset);
            Val a = args.get(i);
            // A plain table that has all the keys of an archetype parameter is aliased as that
            // archetype's table. Each argument is then coerced to its formal, and arguments past
            // the formals are passed as they are.
            if (plainForArchetype(a.getType(), formal) && Table.satisfiesArchetype(formal.getInnerType().asArchetype(), a.asTable().getMap()))
                a = a.downcastAlias(formal);
            passed.add(formal != null ? coerce(a, formal) : a);
        }
        try {
            // The call runs inside at, so errors without a position get the call's. A result is
            // coerced to the return type, and a null result stays null for the caller's orVoid.
            Val r = at(ctx, () -> thisVal == null
                    ? fn.invoke(passed, functions, scope, archetypes)
                    : fn.invokeThis(passed, functions, scope, archetypes, thisVal));
            return r == null ? null : coerce(r, fn.getRetType());
        } finally {
            if (generic) {
                TypeVisitor.popTypeParameterMappings();
                TypeVisitor.popTypeParameters();
            }
        }
    }

    /**
     * The type that fn's parameter at index f takes: a rest parameter's element type, or null past
     * the parameters.
     */
    private static Type formal(Function fn, int f) {
        List<Type> formals = fn.getParamTypes();
        // Any index at or past the last parameter falls to the rest element type. For an int
        // parameter followed by a rest parameter of str, index 0 gives int and indices 1, 2 and 3
        // give str. Without a rest parameter, index 2 of two parameters gives null.
        if (fn.getVariadicOn() != null && f >= formals.size() - 1)
            return fn.getVariadicOn();
        return f < formals.size() ? formals.get(f) : null;
    }

    private static void infer(Type formal, Type actual, Map<String, Type> mapping) {
        // A missing formal or actual side stops the walk.
        if (formal == null || actual == null)
            return;
        // A type parameter binds the non-unique form of the actual type, and putIfAbsent keeps the
        // first binding, so a formal pair T, T met by int then str binds T to int. Hashes, tuples
        // of equal length and function types of equal arity are walked part by part. Otherwise
        // types with the same base type recurse into their inner types, so a list of T against a
        // list of int binds T to int.
        if (formal.isTemplateType()) {
            mapping.putIfAbsent(formal.getTemplateName(), actual.nonUniqueSplit());
        } else if (formal.getBaseType() == BaseType.HASH && actual.getBaseType() == BaseType.HASH) {
            infer(formal.getHashKeyType(), actual.getHashKeyType(), mapping);
            infer(formal.getHashValType(), actual.getHashValType(), mapping);
        } else if (formal.isTupleType() && actual.isTupleType()
                && formal.getTupleTypes().size() == actual.getTupleTypes().size()) {
            for (int i = 0; i < formal.getTupleTypes().size(); i++)
                infer(formal.getTupleTypes().get(i), actual.getTupleTypes().get(i), mapping);
        } else if (formal.isFnType() && actual.isFnType()
                && formal.asFnType().a.size() == actual.asFnType().a.size()) {
            for (int i = 0; i < formal.asFnType().a.size(); i++)
                infer(formal.asFnType().a.get(i), actual.asFnType().a.get(i), mapping);
            infer(formal.asFnType().b, actual.asFnType().b, mapping);
        } else if (formal.getBaseType() == actual.getBaseType()) {
            infer(formal.getInnerType(), actual.getInnerType(), mapping);
        }
    }

    /**
     * Each bound type argument must lie within its parameter's bounds and have its attributes.
     */
    private static void checkBounds(List<Type> tps, Map<String, Type> mapping, ParserRuleContext ctx) {
        // Each parameter is mapped to itself while checking, so bounds that mention type
        // parameters see the parameters rather than any outer binding of the same name. The
        // mapping is popped in the finally.
        Map<String, Type> unbound = new HashMap<>();
        tps.forEach(tp -> unbound.put(tp.getTemplateName(), tp));
        TypeVisitor.pushTypeParameterMappings(unbound);
        try {
            for (Type tp : tps) {
                Type arg = mapping.get(tp.getTemplateName());
                // Parameters with no binding are skipped.
                if (arg != null && !tp.assignableFrom(arg))
                    vomit("Type '" + arg + "' does not satisfy type parameter '" + tp + "'.", ctx);
            }
        } finally {
            TypeVisitor.popTypeParameterMappings();
        }
    }

    private Val callValue(Val f, List<Val> args, ParserRuleContext ctx) {
        // Only function values can be called this way, and they get no type arguments and no
        // receiver.
        if (f.getBaseType() != BaseType.FN)
            vomit("Cannot call a value of type '" + f.getType() + "'.", ctx);
        return orVoid(invoke(f.asFunction(), args, null, null, ctx));
    }

    @Override
    public Val visitFunctionCall(FlourParser.FunctionCallContext ctx) {
        String name = ctx.name.getText();
        List<Val> args = args(ctx.tExprList());
        // A variable holding a function is consulted only when no declared function has this name,
        // so declared functions shadow such variables. The arguments are already evaluated at this
        // point, even when the lookup then fails.
        if (Function.getByName(functions, name).isEmpty()) {
            Val f = scope.resolve(name, false);
            if (f != null)
                return callValue(f, args, ctx);
        }
        // Explicit type arguments are resolved only for declared functions; a call through a
        // variable ignores them.
        List<Type> typeArgs = ctx.typeArgumentList() == null ? null : ctx.typeArgumentList().typeName().stream()
                .map(TypeVisitor::resolveType).collect(Collectors.toList());
        return orVoid(invoke(choose(functions, name, types(args), ctx), args, typeArgs, null, ctx));
    }

    @Override
    public Val visitFunctionCallExpression(FlourParser.FunctionCallExpressionContext ctx) {
        return visit(ctx.functionCall());
    }

    @Override
    public Val visitExpressionFunctionCallExpression(FlourParser.ExpressionFunctionCallExpressionContext ctx) {
        return callValue(visit(ctx.expression()), args(ctx.tExprList()), ctx);
    }

    /**
     * recv.name(args) calls a member of the receiver's archetype or of its supertypes.
     */
    private Val memberCall(FlourParser.ExpressionContext recvCtx, String name, FlourParser.TExprListContext argsCtx,
                           ParserRuleContext ctx) {
        // The receiver is evaluated before the arguments.
        Val recv = visit(recvCtx);
        List<Val> args = args(argsCtx);
        // Only tables built with an archetype have members; getFlatHierarchyMembers gathers them
        // from the archetype and its supertypes.
        if (recv.getBaseType() != BaseType.TABLE || recv.asTable().getArchetype() == null)
            vomit("Cannot call member '" + name + "' on a value of type '" + recv.getType() + "'.", ctx);
        Map<FunctionSignature, Function> members = at(ctx, () -> recv.asTable().getArchetype().getFlatHierarchyMembers());
        // The receiver's type leads the argument types because members take the receiver as their
        // first parameter; invoke then shifts its indices by one for it.
        List<Type> argTypes = new ArrayList<>();
        argTypes.add(recv.getType());
        argTypes.addAll(types(args));
        if (Function.getByName(members, name).isEmpty())
            vomit("Archetype '" + recv.asTable().getArchetype() + "' has no member '" + name + "'.", ctx);
        return orVoid(invoke(choose(members, name, argTypes, ctx), args, null, recv, ctx));
    }

    /**
     * recv:name(args) calls the function name with the receiver as its first argument.
     */
    private Val colonCall(FlourParser.ExpressionContext recvCtx, String name, FlourParser.TExprListContext argsCtx,
                          ParserRuleContext ctx) {
        // The receiver becomes the first ordinary argument, and the name is looked up among
        // declared functions, not archetype members, so xs:f(y) calls f(xs, y).
        List<Val> args = new ArrayList<>();
        args.add(visit(recvCtx));
        args.addAll(args(argsCtx));
        return orVoid(invoke(choose(functions, name, types(args), ctx), args, null, null, ctx));
    }

    @Override
    public Val visitMemberCall(FlourParser.MemberCallContext ctx) {
        return memberCall(ctx.expression(), ctx.Identifier().getText(), ctx.tExprList(), ctx);
    }

    @Override
    public Val visitMemberCallExpression(FlourParser.MemberCallExpressionContext ctx) {
        return memberCall(ctx.expression(), ctx.Identifier().getText(), ctx.tExprList(), ctx);
    }

    @Override
    public Val visitColonCall(FlourParser.ColonCallContext ctx) {
        return colonCall(ctx.expression(), ctx.Identifier().getText(), ctx.tExprList(), ctx);
    }

    @Override
    public Val visitColonCallExpression(FlourParser.ColonCallExpressionContext ctx) {
        return colonCall(ctx.expression(), ctx.Identifier().getText(), ctx.tExprList(), ctx);
    }

    /**
     * &name is the function of that name; with a type list, the overload of those parameter types.
     */
    @Override
    public Val visitFnRefExpression(FlourParser.FnRefExpressionContext ctx) {
        String name = ctx.Identifier().getText();
        // With a type list, only overloads whose parameter types equal it exactly are kept, with
        // no assignability test. With extra children but no type list, only overloads without
        // parameters are kept. Exactly one must remain.
        List<Function> fns = Function.getByName(functions, name);
        if (ctx.typeList() != null) {
            List<Type> want = ctx.typeList().possiblyCovariantTypeName().stream()
                    .map(t -> TypeVisitor.resolveType(t.typeName())).collect(Collectors.toList());
            fns = fns.stream().filter(f -> f.getParamTypes().equals(want)).collect(Collectors.toList());
        } else if (ctx.getChildCount() > 2) {
            fns = fns.stream().filter(f -> f.getParamTypes().isEmpty()).collect(Collectors.toList());
        }
        if (fns.size() != 1)
            vomit(fns.isEmpty() ? "Function '" + name + "' is undefined."
                    : "Function '" + name + "' is overloaded; name its parameter types.", ctx);
        return new Val(fns.get(0));
    }

    @Override
    public Val visitAnonFnExpression(FlourParser.AnonFnExpressionContext ctx) {
        return visit(ctx.anonFn());
    }

    /**
     * A function value closing over the current scope. share<...> and acquire<...> capture only
     * the listed variables.
     */
    @Override
    public Val visitAnonFn(FlourParser.AnonFnContext ctx) {
        // buildAnonFnType gives the parameter types and the return type as a pair.
        Pair<List<Type>, Type> type = TypeVisitor.globalTypeVisitor.buildAnonFnType(ctx.typeName(), ctx.paramList())
                .asFnType();
        OrderedHashMap<String, Type> params = new OrderedHashMap<>();
        List<FlourParser.ParamContext> paramCtxs = ctx.paramList().param();
        // OrderedHashMap keeps the parameter order. A non-null result from put means the name was
        // already used.
        for (int i = 0; i < paramCtxs.size(); i++)
            if (params.put(paramCtxs.get(i).id.getText(), type.a.get(i)) != null)
                vomit("Duplicate formal parameter", paramCtxs.get(i));
        FlourParser.RestParamContext rest = ctx.paramList().restParam();
        Type variadicOn = null;
        if (rest != null) {
            // The body sees the rest parameter as a list of its element type, while variadicOn
            // keeps the element type itself for argument matching.
            variadicOn = TypeVisitor.resolveType(rest.typeName());
            params.put(rest.id.getText(), new Type(BaseType.LIST, variadicOn));
        }
        // A block body with no declared return type and no value returns void.
        Type ret = ctx.typeName() == null && ctx.block() != null && ctx.block().simpleStatementSet().blockTail() == null
                ? new Type(BaseType.VOID) : type.b;
        ParseTree body = ctx.block() != null ? ctx.block() : ctx.expression();

        // Without share or acquire, a block body gives a plain Function and an expression body an
        // ExpressionFunction. With share or acquire, the listed names go to a ShareFunction or an
        // AcquireShareFunction.
        Function fn = at(ctx, () -> {
            if (ctx.shareKeyword() == null)
                return ctx.block() != null ? new Function(params, body, ret, false, scope)
                        : new Function.ExpressionFunction(params, body, ret, scope);
            List<String> captures = ctx.shareKeyword().shareCaptureList().Identifier().stream()
                    .map(ParseTree::getText).collect(Collectors.toList());
            return ctx.shareKeyword().Share() != null
                    ? new Function.ShareFunction(params, body, ret, scope, captures)
                    : new Function.AcquireShareFunction(params, body, ret, scope, captures);
        });
        // The rest parameter is set on the function after construction, and snapshot is called
        // last, with the global type visitor.
        if (variadicOn != null) {
            fn.setVariadicOn(variadicOn);
            fn.setVariadicId(rest.id.getText());
        }
        fn.snapshot(TypeVisitor.globalTypeVisitor);
        return new Val(fn);
    }

    /*
        Collections
     */

    @Override
    public Val visitListExpression(FlourParser.ListExpressionContext ctx) {
        return visit(ctx.listLiteral() != null ? ctx.listLiteral() : ctx.listComp());
    }

    @Override
    public Val visitListLiteral(FlourParser.ListLiteralContext ctx) {
        // Each element is evaluated, then added inside at, so an error from add is placed at that
        // element.
        ValList l = new ValList();
        if (ctx.exprList() != null)
            for (FlourParser.ExpressionContext e : ctx.exprList().expression()) {
                Val v = visit(e);
                at(e, () -> l.add(v));
            }
        return new Val(l);
    }

    /**
     * The values the loop pushes, in order.
     */
    @Override
    public Val visitListComp(FlourParser.ListCompContext ctx) {
        Scope outer = scope;
        // The loop runs in an accumulator scope. After it ends, the values pushed into that scope
        // become the list in push order, and any value yielded by the loop is discarded.
        scope = new Scope(outer);
        scope.setAccumulator(true);
        try {
            visit(ctx.rangeLoop());
            ValList l = new ValList();
            for (Val v : scope.getPushedVals())
                at(ctx, () -> l.add(v));
            return new Val(l);
        } finally {
            scope = outer;
        }
    }

    @Override
    public Val visitHashExpression(FlourParser.HashExpressionContext ctx) {
        return visit(ctx.hashLiteral());
    }

    @Override
    public Val visitHashLiteral(FlourParser.HashLiteralContext ctx) {
        ValHash h = new ValHash();
        if (ctx.kvList() != null)
            for (FlourParser.KvPairContext kv : ctx.kvList().kvPair()) {
                // For each pair, the key and then the value are evaluated, in source order; an
                // error from put is placed at the pair.
                Val k = visit(kv.expression(0)), v = visit(kv.expression(1));
                at(kv, () -> h.put(k, v));
            }
        return new Val(h);
    }

    @Override
    public Val visitTupleExpression(FlourParser.TupleExpressionContext ctx) {
        return visit(ctx.tuple());
    }

    @Override
    public Val visitTuple(FlourParser.TupleContext ctx) {
        List<Val> l = new ArrayList<>();
        // The grammar holds the first expression separately, so it is put first, then the others
        // in order.
        l.add(visit(ctx.expression()));
        if (ctx.exprList() != null)
            ctx.exprList().expression().forEach(e -> l.add(visit(e)));
        return new Val(new ValTuple(l));
    }

    @Override
    public Val visitTupleDotIndexExpression(FlourParser.TupleDotIndexExpressionContext ctx) {
        Val t = visit(ctx.expression());
        if (t.getBaseType() != BaseType.TUPLE)
            vomit("Cannot take an element of a value of type '" + t.getType() + "'.", ctx);
        // The index is a literal, parsed as a Java int and bounds-checked by element.
        int i = Integer.parseInt(ctx.Int().getText());
        return at(ctx, () -> element(t.asTuple().getTup(), i));
    }

    private static Val element(List<Val> l, long i) {
        // The index is a long so that numbers beyond the int range are rejected before the cast.
        // Index 5 into three elements fails with the message 5 >= 3, and both failures can be
        // caught by the program.
        if (i < 0)
            throw new CatchableFlourException("Index out of bounds (" + i + " < 0)");
        if (i >= l.size())
            throw new CatchableFlourException("Index out of bounds (" + i + " >= " + l.size() + ")");
        return l.get((int) i);
    }

    private Pair<Long, Long> range(FlourParser.RangeContext ctx) {
        // The start and then the end are evaluated; each must be a number and is taken as its long
        // value.
        return new Pair<>(num(visit(ctx.expression(0)), ctx).longValue(), num(visit(ctx.expression(1)), ctx).longValue());
    }

    /**
     * xs[i] on lists, strings and tuples, h[k] on hashes, xs[a..b] a slice of a list or string.
     */
    @Override
    public Val visitIndexExpression(FlourParser.IndexExpressionContext ctx) {
        Val v = visit(ctx.expression(0));
        if (ctx.range() != null) {
            // The range is evaluated before the value's type is checked.
            Pair<Long, Long> r = range(ctx.range());
            return at(ctx, () -> {
                int size = v.getBaseType() == BaseType.STRING ? v.asString().length()
                        : v.getBaseType() == BaseType.LIST ? v.asList().size() : -1;
                if (size < 0)
                    throw new BareFatalFlourException("Cannot slice a value of type '" + v.getType() + "'.");
                // The slice is half-open and needs 0 <= a <= b <= size. On a five-letter string,
                // 1..3 gives the letters at 1 and 2, and 5..5 gives an empty string.
                if (r.a < 0 || r.a > r.b || r.b > size)
                    throw new CatchableFlourException("Slice out of bounds (" + r.a + ".." + r.b + " of " + size + ")");
                if (v.getBaseType() == BaseType.STRING)
                    return new Val(v.asString().substring(r.a.intValue(), r.b.intValue()));
                // A list slice is a new ValList with the source's element type, holding the
                // elements of the range.
                ValList l = v.asList().getInnerType() == null ? new ValList() : new ValList(v.asList().getInnerType());
                l.addAll(v.asList().getList().subList(r.a.intValue(), r.b.intValue()));
                return new Val(l);
            });
        }
        Val i = visit(ctx.expression(1));
        return at(ctx, () -> switch (v.getBaseType()) {
            // Lists and tuples go through element, and a string gives the one character at the
            // index as a string. Looking up a missing hash key is a catchable error carrying the
            // key, and indexing anything else is fatal.
            case LIST -> element(v.asList().getList(), num(i, ctx).longValue());
            case TUPLE -> element(v.asTuple().getTup(), num(i, ctx).longValue());
            case STRING -> new Val(String.valueOf(v.asString().charAt(
                    (int) stringIndex(v.asString(), num(i, ctx).longValue()))));
            case HASH -> {
                Val r = v.asHash().get(i);
                if (r == null)
                    throw new CatchableFlourException("Key not found", i);
                yield r;
            }
            default -> throw new BareFatalFlourException("Cannot index a value of type '" + v.getType() + "'.");
        });
    }

    private static long stringIndex(String s, long i) {
        // Uses the same bounds as element, with messages of the same form.
        if (i < 0 || i >= s.length())
            throw new CatchableFlourException("Index out of bounds (" + i + (i < 0 ? " < 0)" : " >= " + s.length() + ")"));
        return i;
    }

    private static void assertMutable(Val v, ParserRuleContext ctx) {
        if (v.isImmutable())
            vomit("Cannot change an immutable value of type '" + v.getType() + "'.", ctx);
    }

    @Override
    public Val visitIndexPoke(FlourParser.IndexPokeContext ctx) {
        // The target, the index and the value are all evaluated before the mutability check.
        Val target = visit(ctx.expression(0));
        Val i = visit(ctx.expression(1));
        Val v = visit(ctx.expression(2));
        assertMutable(target, ctx);
        at(ctx, () -> {
            if (target.getBaseType() == BaseType.LIST) {
                // element is called only for its bounds check, made on the long index before the
                // int conversion that set uses.
                element(target.asList().getList(), num(i, ctx).longValue());
                Type inner = target.asList().getInnerType();
                return target.asList().set(num(i, ctx).intValue(), inner == null ? v : fit(v, inner));
            } else if (target.getBaseType() == BaseType.HASH) {
                Type inner = target.asHash().getValType();
                // A hash key need not exist already: put adds or replaces it. In both branches the
                // value is fitted to a declared element or value type, and the result of set or
                // put is ignored.
                return target.asHash().put(i, inner == null ? v : fit(v, inner));
            }
            throw new BareFatalFlourException("Cannot index a value of type '" + target.getType() + "'.");
        });
        return null;
    }

    /**
     * xs << v appends v to the list xs.
     */
    @Override
    public Val visitInsert(FlourParser.InsertContext ctx) {
        Val target = visit(ctx.expression(0));
        Val v = visit(ctx.expression(1));
        // Only lists take insertion. The value is fitted to the list's element type when it has
        // one, then appended at the end.
        if (target.getBaseType() != BaseType.LIST)
            vomit("Cannot insert into a value of type '" + target.getType() + "'.", ctx);
        assertMutable(target, ctx);
        Type inner = target.asList().getInnerType();
        at(ctx, () -> target.asList().add(inner == null ? v : fit(v, inner)));
        return null;
    }

    /*
        Tables
     */

    @Override
    public Val visitTableExpression(FlourParser.TableExpressionContext ctx) {
        return visit(ctx.tableLiteral());
    }

    private Archetype archetype(FlourParser.EnumVariantTypeNameContext variant, org.antlr.v4.runtime.tree.TerminalNode id,
                                ParserRuleContext ctx) {
        // When neither name is given, the table is plain. An enum variant is looked up under its
        // two names joined by a colon.
        if (variant == null && id == null)
            return null;
        String name = variant != null ? variant.lhs.getText() + ":" + variant.rhs.getText() : id.getText();
        Archetype a = archetypes.get(name);
        if (a == null)
            vomit("Archetype '" + name + "' is undefined.", ctx);
        return a;
    }

    /**
     * @{k: v, ...} is a plain table, @Name{...} a table of that archetype, which it must satisfy.
     */
    @Override
    public Val visitTableLiteral(FlourParser.TableLiteralContext ctx) {
        Archetype a = archetype(ctx.enumVariantTypeName(), ctx.Identifier(), ctx);
        // LinkedHashMap keeps the keys in the order written, and a second value for the same key
        // is refused.
        Map<String, Val> map = new LinkedHashMap<>();
        if (ctx.tableKvList() != null)
            for (FlourParser.TableKvContext kv : ctx.tableKvList().tableKv())
                if (map.put(kv.Identifier().getText(), visit(kv.expression())) != null)
                    vomit("Duplicate key '" + kv.Identifier().getText() + "' in table.", kv);
        Val v = new Val(new Table(map));
        // For a named archetype, the table is fitted to a table-of-archetype type. That checks it
        // has the archetype's keys, fits its fields to their types and aliases it.
        return a == null ? v : at(ctx, () -> fit(v, new Type(BaseType.TABLE, new Type(a))));
    }

    private static Table table(Val v, ParserRuleContext ctx) {
        if (v.getBaseType() != BaseType.TABLE)
            vomit("Expected a table, got '" + v.getType() + "'.", ctx);
        return v.asTable();
    }

    /**
     * A private field is reachable only from the members of its archetype.
     */
    private void assertReachable(Table t, String key, ParserRuleContext ctx) {
        Archetype a = t.getArchetype();
        // Only tables with an archetype have private keys, and the scope decides whether the
        // running code may reach them.
        if (a != null && a.keyIsPrivate(key) && !scope.isPrivileged(a))
            vomit("Cannot access private field '" + key + "' of archetype '" + a + "'.", ctx);
    }

    private Val field(Table t, String key, ParserRuleContext ctx) {
        assertReachable(t, key, ctx);
        // An absent key gives an error rather than a void value.
        Val v = t.getMap().get(key);
        if (v == null)
            vomit("Table has no key '" + key + "'.", ctx);
        return v;
    }

    @Override
    public Val visitDotIndexExpression(FlourParser.DotIndexExpressionContext ctx) {
        return field(table(visit(ctx.expression()), ctx), ctx.Identifier().getText(), ctx);
    }

    @Override
    public Val visitDotIndexPoke(FlourParser.DotIndexPokeContext ctx) {
        Val target = visit(ctx.expression(0));
        Table t = table(target, ctx);
        String key = ctx.Identifier().getText();
        Val v = visit(ctx.expression(1));
        // The target and the value are evaluated before the mutability and privacy checks.
        assertMutable(target, ctx);
        assertReachable(t, key, ctx);
        // A key the archetype declares gets its value checked and fitted to the declared type. Any
        // other key, and every key of a plain table, is stored as given, and put adds it if it is
        // absent.
        Type declared = t.getArchetype() == null ? null : t.getArchetype().getKeys().get(key);
        t.getMap().put(key, declared == null ? v : at(ctx, () -> conform(v, declared, "field '" + key + "'")));
        return null;
    }

    /*
        Control flow
     */

    private static String label(FlourParser.LabelContext ctx) {
        return ctx == null ? null : ctx.Identifier().getText();
    }

    /**
     * Whether a break or continue with this label is meant for a loop with that one.
     */
    private static boolean mine(String signal, String loop) {
        // An unlabelled signal belongs to the innermost loop; a labelled one belongs only to the
        // loop with that label. So a labelled break passes through unlabelled inner loops until it
        // reaches its loop or leaves them all.
        return signal == null || signal.equals(loop);
    }

    /**
     * Runs one pass of a loop body, with v bound to id when given. Returns false when the loop
     * must stop, and keeps a yielded value in result[0].
     */
    private boolean pass(FlourParser.BlockContext body, String id, Val v, String label, Val[] result) {
        Scope outer = scope;
        // Each pass has its own scope, so a loop variable or a name declared in one pass is gone
        // in the next. The body block then opens another scope inside it.
        scope = new Scope(outer);
        try {
            if (id != null)
                scope.declare(id, v);
            visit(body);
            return true;
        } catch (BreakWithVal b) {
            // A yield stops the loop and keeps its value, a break stops it, and a continue ends
            // only this pass. A signal meant for another label is rethrown to an outer loop.
            if (!mine(b.label, label))
                throw b;
            result[0] = b.val;
            return false;
        } catch (Break b) {
            if (!mine(b.label, label))
                throw b;
            return false;
        } catch (Continue c) {
            if (!mine(c.label, label))
                throw c;
            return true;
        } finally {
            scope = outer;
        }
    }

    @Override
    public Val visitRangeLoop(FlourParser.RangeLoopContext ctx) {
        String id = ctx.Identifier().getText(), label = label(ctx.label());
        Val[] result = new Val[1];
        if (ctx.range() != null) {
            // The range is half-open: 0..3 binds 0, 1 and 2, and an end not above the start runs
            // no pass. Without a yield, the loop's value is null.
            Pair<Long, Long> r = range(ctx.range());
            for (long i = r.a; i < r.b; i++)
                if (!pass(ctx.block(), id, new Val(new ValInt(i)), label, result))
                    break;
            return result[0];
        }
        Val over = visit(ctx.expression());
        // A list is iterated over a copy, so a body that changes the list does not change the
        // passes. A hash gives its keys, taken from a copy of the key set. A string gives
        // one-character strings, one per UTF-16 char.
        List<Val> items = switch (over.getBaseType()) {
            case LIST -> new ArrayList<>(over.asList().getList());
            case TUPLE -> over.asTuple().getTup();
            case HASH -> new ArrayList<>(over.asHash().keySet());
            case STRING -> over.asString().chars().mapToObj(c -> new Val(String.valueOf((char) c)))
                    .collect(Collectors.toList());
            default -> {
                vomit("Cannot loop over a value of type '" + over.getType() + "'.", ctx.expression());
                yield null;
            }
        };
        for (Val v : items)
            if (!pass(ctx.block(), id, v, label, result))
                break;
        return result[0];
    }

    @Override
    public Val visitWhileLoop(FlourParser.WhileLoopContext ctx) {
        Val[] result = new Val[1];
        // The condition is evaluated in the loop's outer scope before each pass, and it must be a
        // bool.
        while (asBool(visit(ctx.expression()), ctx.expression()))
            if (!pass(ctx.block(), null, null, label(ctx.label()), result))
                break;
        return result[0];
    }

    @Override
    public Val visitIndefLoop(FlourParser.IndefLoopContext ctx) {
        Val[] result = new Val[1];
        // Only a break or yield for this loop, or an exception, ends it.
        while (pass(ctx.block(), null, null, label(ctx.label()), result))
            ;
        return result[0];
    }

    @Override
    public Val visitLoopExpression(FlourParser.LoopExpressionContext ctx) {
        // A loop that ends without a yield gives null, which becomes void.
        return orVoid(visit(ctx.getChild(0)));
    }

    @Override
    public Val visitBreakStatement(FlourParser.BreakStatementContext ctx) {
        // Break and continue leave by exception, carrying the label or null, and pass catches
        // them.
        throw new Break(ctx.Identifier() == null ? null : ctx.Identifier().getText());
    }

    @Override
    public Val visitContinueStatement(FlourParser.ContinueStatementContext ctx) {
        throw new Continue(ctx.Identifier() == null ? null : ctx.Identifier().getText());
    }

    /**
     * yield v ends the innermost loop or block expression with the value v.
     */
    @Override
    public Val visitYieldStatement(FlourParser.YieldStatementContext ctx) {
        // The yield carries no label, so the innermost loop catches it, or failing that the
        // enclosing block expression.
        throw new BreakWithVal(visit(ctx.expression()));
    }

    @Override
    public Val visitBlockExpression(FlourParser.BlockExpressionContext ctx) {
        // An unlabelled yield in the block ends it with the yielded value, while a labelled signal
        // passes outward. A yield inside a loop within the block is caught by that loop first.
        try {
            return orVoid(visit(ctx.block()));
        } catch (BreakWithVal b) {
            if (b.label != null)
                throw b;
            return orVoid(b.val);
        }
    }

    @Override
    public Val visitIfStatement(FlourParser.IfStatementContext ctx) {
        // Conditions are evaluated in order, only until one is true, and that branch's block value
        // is the result. With no true branch and no else, the result is null.
        if (asBool(visit(ctx.ifPiece().expression()), ctx.ifPiece().expression()))
            return visit(ctx.ifPiece().block());
        for (FlourParser.ElseIfPieceContext e : ctx.elseIfPiece())
            if (asBool(visit(e.expression()), e.expression()))
                return visit(e.block());
        return ctx.elsePiece() == null ? null : visit(ctx.elsePiece().block());
    }

    @Override
    public Val visitIfExpression(FlourParser.IfExpressionContext ctx) {
        return orVoid(visit(ctx.ifStatement()));
    }

    private Val arm(FlourParser.BlockContext block, FlourParser.ExpressionContext expression) {
        return block != null ? visit(block) : visit(expression);
    }

    private boolean anyEquals(FlourParser.ExprListContext values, Val v) {
        // anyMatch stops at the first equal value, so the arm's later value expressions are not
        // evaluated.
        return values.expression().stream().anyMatch(e -> visit(e).equals(v));
    }

    @Override
    public Val visitCaseStatement(FlourParser.CaseStatementContext ctx) {
        // The subject is evaluated once and arms are tried in source order, so a default arm is
        // taken as soon as it is reached. When no arm matches, the result is null.
        Val v = visit(ctx.expression());
        for (FlourParser.CaseMappingContext m : ctx.caseMapping())
            if (m.Default() != null || anyEquals(m.exprList(), v))
                return arm(m.block(), m.expression());
        return null;
    }

    @Override
    public Val visitCaseExpression(FlourParser.CaseExpressionContext ctx) {
        return orVoid(visit(ctx.caseStatement()));
    }

    /**
     * Arms in order: a value or default (no names), a tuple template, a table pattern, or a name
     * that takes the whole value. The first that fits runs with its names bound.
     */
    @Override
    public Val visitMatchStatement(FlourParser.MatchStatementContext ctx) {
        Val v = visit(ctx.expression());
        // Children are walked in source order, and anything other than an arm is skipped. A named
        // arm binds into a fresh map, so names from a failed arm are dropped, and a matching arm
        // runs in a child scope holding its names.
        for (ParseTree c : ctx.children) {
            if (c instanceof FlourParser.MatchMappingNoNameContext m) {
                if (m.Default() != null || anyEquals(m.exprList(), v))
                    return arm(m.block(), m.expression());
            } else if (c instanceof FlourParser.MatchMappingContext m) {
                Map<String, Val> bound = new LinkedHashMap<>();
                if (!binds(m, v, bound))
                    continue;
                Scope outer = scope;
                scope = new Scope(outer);
                try {
                    bound.forEach(scope::declare);
                    return arm(m.block(), m.expression());
                } finally {
                    scope = outer;
                }
            }
        }
        return null;
    }

    private boolean binds(FlourParser.MatchMappingContext m, Val v, Map<String, Val> bound) {
        // A tuple template needs a tuple of the same size. A part given as an expression must
        // equal the value at that position, an underscore matches without binding, and a name
        // binds that part.
        if (m.tupleTemplate() != null) {
            List<FlourParser.TupleTemplateIdContext> ids = m.tupleTemplate().tupleTemplateId();
            if (v.getBaseType() != BaseType.TUPLE || v.asTuple().getTup().size() != ids.size())
                return false;
            for (int i = 0; i < ids.size(); i++) {
                Val part = v.asTuple().getTup().get(i);
                if (ids.get(i).Identifier() == null) {
                    if (!visit(ids.get(i).expression()).equals(part))
                        return false;
                } else if (!ids.get(i).getText().equals("_")) {
                    bound.put(ids.get(i).getText(), part);
                }
            }
            return true;
        }
        if (m.tablePattern() != null) {
            FlourParser.TablePatternContext p = m.tablePattern();
            Archetype a = archetype(p.enumVariantTypeName(), p.Identifier(), p);
            // A table pattern needs a table, and with a named archetype, a table built as one.
            // Each listed key must be present, and a present but private key is reported as an
            // error by field rather than skipping the arm.
            if (v.getBaseType() != BaseType.TABLE
                    || (a != null && !isOf(v, new Type(BaseType.TABLE, new Type(a)))))
                return false;
            for (String id : ids(p.idList())) {
                if (!v.asTable().getMap().containsKey(id))
                    return false;
                bound.put(id, field(v.asTable(), id, p));
            }
            return true;
        }
        // A bare name always matches and takes the whole value.
        bound.put(m.Identifier().getText(), v);
        return true;
    }

    @Override
    public Val visitMatchExpression(FlourParser.MatchExpressionContext ctx) {
        return orVoid(visit(ctx.matchStatement()));
    }

    @Override
    public Val visitTypeMatchStatement(FlourParser.TypeMatchStatementContext ctx) {
        Val v = visit(ctx.expression());
        // Each block sits at the same index as its type, and the types are tried in order. The
        // default block, when present, is the one after the last typed block.
        for (int i = 0; i < ctx.typeName().size(); i++)
            if (isOf(v, TypeVisitor.resolveType(ctx.typeName(i))))
                return visit(ctx.block(i));
        return ctx.Default() != null ? visit(ctx.block(ctx.typeName().size())) : null;
    }

    @Override
    public Val visitTypeMatchExpression(FlourParser.TypeMatchExpressionContext ctx) {
        return orVoid(visit(ctx.typeMatchStatement()));
    }

    /**
     * with m -> v { ... } holds the mutex m while the block runs, with v its value; any other value
     * is only bound.
     */
    @Override
    public Val visitWithStatement(FlourParser.WithStatementContext ctx) {
        Val v = visit(ctx.expression());
        // A mutex is locked before the block's scope is set up and unlocked after the outer scope
        // is restored, even when the block throws. The name then holds the mutex's value from get
        // rather than the mutex itself.
        ValMutex m = v.getBaseType() == BaseType.MUTEX ? (ValMutex) v.getObj() : null;
        if (m != null)
            m.lock();
        Scope outer = scope;
        scope = new Scope(outer);
        try {
            if (ctx.Identifier() != null)
                scope.declare(ctx.Identifier().getText(), m != null ? m.get() : v);
            return visit(ctx.block());
        } finally {
            scope = outer;
            if (m != null)
                m.unlock();
        }
    }

    @Override
    public Val visitWithExpression(FlourParser.WithExpressionContext ctx) {
        return orVoid(visit(ctx.withStatement()));
    }

    /*
        Errors
     */

    /**
     * A catchable error from the try block is bound, as its exception table, to the catch's name.
     */
    @Override
    public Val visitTryCatchStatement(FlourParser.TryCatchStatementContext ctx) {
        // Only CatchableFlourException is caught here; other exceptions pass through. The catch
        // block runs in a child scope that holds the error's table under the given name.
        try {
            return visit(ctx.tryPiece().block());
        } catch (CatchableFlourException e) {
            Scope outer = scope;
            scope = new Scope(outer);
            try {
                scope.declare(ctx.catchPiece().Identifier().getText(), e.getTable());
                return visit(ctx.catchPiece().block());
            } finally {
                scope = outer;
            }
        }
    }

    /**
     * throw "what", val; throw "what"; or throw an exception table.
     */
    @Override
    public Val visitThrowStatement(FlourParser.ThrowStatementContext ctx) {
        // The paired form needs a string message and attaches the second value. A lone string
        // throws just the message, and any other value is thrown as the exception value itself.
        if (ctx.exprPair() != null) {
            Val what = visit(ctx.exprPair().expression(0));
            if (what.getBaseType() != BaseType.STRING)
                vomit("Cannot throw a message of type '" + what.getType() + "'.", ctx);
            throw new CatchableFlourException(what.asString(), visit(ctx.exprPair().expression(1)));
        }
        Val v = visit(ctx.expression());
        if (v.getBaseType() == BaseType.STRING)
            throw new CatchableFlourException(v.asString());
        throw new CatchableFlourException(v);
    }
}
