/*
 * Drives the embedding API directly. It registers a Java intrinsic and an archetype, evaluates
 * source strings in one EvalContext, and calls a language function from Java. Each eval returns a
 * result whose toString gives the value or the error text.
 */
package de.sollavan.embedded;

import de.sollavan.Main;
import de.sollavan.lang.Archetype;
import de.sollavan.lang.Type;
import de.sollavan.lang.Val;
import de.sollavan.lang.num.ValInt;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EvalContextTest {

    @Test
    void embedsJavaFunctionsArchetypesAndCallsBack() {
        EvalContext ctx = new EvalContext();
        // The lambda takes the single int argument, doubles it as a long and wraps it as a Val.
        // twice(21) therefore gives 42.
        ctx.createBasicIntrinsicFunction("twice", List.of(Type.BaseType.INT),
                vals -> new Val(new ValInt(vals.get(0).asNumeric().longValue() * 2)), new Type(Type.BaseType.INT));
        ctx.putArchetype("Point", new Archetype("Point",
                Map.of("x", new Type(Type.BaseType.INT), "y", new Type(Type.BaseType.INT))));
        ctx.eval("fn plus(a: int, b: int): int = a + b;");

        assertEquals("42", ctx.eval("twice(21)").toString());
        assertEquals("3", ctx.eval("let p = @Point{x: 1, y: 2}; p.x + p.y").toString());
        // &plus evaluates to a function value, which functionCall then invokes with 2 and 3 to
        // give 5.
        Val plus = ctx.eval("&plus").getVal().orElseThrow();
        assertEquals("5", ctx.functionCall(plus.asFunction(), List.of(new Val(new ValInt(2)), new Val(new ValInt(3))))
                .toString());
        // Leaving out field y makes the constructor fail as an Err result instead of throwing into
        // Java.
        assertTrue(ctx.eval("@Point{x: 1}").isErr());
    }

    // The REPL evaluates every input in one context.
    @Test
    void keepsStateAcrossInputsAndGoesOnAfterErrors() {
        EvalContext ctx = new EvalContext();
        // A declaration prints as void.
        assertEquals("void", ctx.eval("let x = 5;").toString());
        // A parse error returns "Parse Cancelled" and leaves the context usable.
        assertEquals("Parse Cancelled", ctx.eval("let = ;").toString());
        assertTrue(ctx.eval("y + 1").isErr());
        ctx.eval("fn sq(n: int): int {\n  n * n\n}");
        ctx.eval("archetype P { v: int }");
        // x = 5 still holds after the failed inputs, so the result is 5 * 5 + 1 = 26.
        assertEquals("26", ctx.eval("sq(x) + @P{v: 1}.v").toString());
        // An uncaught throw comes back as a result string, not as a Java exception.
        assertEquals("Uncaught: boom (val = 1)", ctx.eval("throw \"boom\", 1;").toString());
    }

    // Spawning reads the context's own evaluator, not the one a program run through Main left.
    @Test
    void spawnsWithoutAMainProgram() {
        Main.mainVisitor = null;
        EvalContext ctx = new EvalContext();
        // n is an int, so share<n> accepts it, and the spawned task returns 7 through join.
        assertEquals("7", ctx.eval("let n = 7;\njoin(__spawn(share<n> fn(): int => n))").toString());
    }
}
