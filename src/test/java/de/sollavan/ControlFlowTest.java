/*
 * Runs programs that cover typematch, labelled loops, if, case and match expressions, and with
 * blocks, then compares the printed results.
 */
package de.sollavan;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ControlFlowTest {

    @Test
    void branchesLoopsAndMatches() throws Exception {
        // In the labelled loop, a = 0 and a = 1 print their "a" line and continue outer on "b". At
        // a = 2 the loop breaks before printing, giving "0a 1a ", followed by i = 3. match (1, 1)
        // falls to default because 1 does not equal the pattern's 0. with m -> v yields 5 * 10,
        // and an if with no else on a false condition yields void.
        assertEquals("""
                str
                0a 1a 3
                big small 42 three low
                x=4 P y got 9 d
                50 int void
                """, Run.program("""
                archetype P { name: str }
                let u: int | str = "s";
                println(typematch u { int -> { "int" } str -> { "str" } });
                let i = 0;
                while i < 3 { i = i + 1; }
                outer: for a in 0..3 { for c in "ab" { if c == "b" { continue outer; } if a == 2 { break outer; } print(a + c + " "); } }
                println(i);
                fn size(n: int): str { if n > 2 { "big" } else if n > 1 { "mid" } else { "small" } }
                printi("{} {} {} {} {}\\n", [size(i), size(0), toStr(loop { yield 42; }), case 3 { 1, 2 -> "low", 3 -> "three", default -> "hi" },
                    case 1 { 1, 2 -> "low", default -> "hi" }]);
                let p = @P{name: "y"};
                printi("{} {} {} {}\\n", [match (4, 0) { (x, 0) -> "x=" + x, default -> "d" }, match p { @P{name} -> "P " + name, default -> "d" },
                    match 9 { 1 -> "one", other -> "got " + other }, match (1, 1) { (x, 0) -> "no", default -> "d" }]);
                let m = mutex(5);
                let w = with m -> v { v * 10 };
                println(toStr(w) + " " + typematch 1 { str -> { "str" } default -> { "int" } } + " " + toStr(if false { 1 }));
                """));
    }

    @Test
    void conditionsMustBeBools() throws Exception {
        // Column 3 points at the condition 1, not at the if keyword.
        assertEquals("RUNTIME ERROR: Expected a bool, got 'int'.\nSee near [1:3]\n", Run.program("if 1 { }"));
    }

    @Test
    void rangesPastIntAndVoidPatterns() throws Exception {
        // Ranges hold values beyond 32 bits and still exclude the end, so 4294967296..4294967298
        // prints two numbers. parseInt("x") yields void, which the void pattern matches.
        assertEquals("4294967296 4294967297 n12 nan\n", Run.program("""
                for big in 4294967296..4294967298 { print(big + " "); }
                fn num(s: str): str = match parseInt(s) { void -> "nan", n -> "n" + n };
                println(num("12") + " " + num("x"));
                """));
    }
}
