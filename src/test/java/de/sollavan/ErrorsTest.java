/*
 * Covers throw, try and catch, deferred statements, and which errors the catch clause can and
 * cannot catch.
 */
package de.sollavan;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ErrorsTest {

    @Test
    void catchesThrownAndBuiltInErrorsAndRunsDeferredStatements() throws Exception {
        // A throw with no value leaves val as void. The expected order shows that function defers
        // run in written order (d1 before d2) before the caller prints 7. A loop defer runs at the
        // end of each iteration, including the one that breaks. The defer in the try block prints
        // "cleanup" before the catch runs.
        assertEquals("""
                boom 42
                void
                table<@exception>
                Index out of bounds (10 >= 3)
                ab
                loop 0
                loop 1
                d1
                d2
                7
                cleanup
                late
                """, Run.program("""
                try { throw "boom", 42; } catch e { println(e.what + " " + toStr(e.val)); }
                try { throw "plain"; } catch e { println(e.val); }
                try { throw @exception{what: "w", val: 1}; } catch e { println(type(e)); }
                try { remove([1, 2, 3], 10); } catch e { println(e.what); }
                try { ord("ab"); } catch e { println(e.val); }
                fn f(): int {
                  defer println("d1");
                  defer println("d2");
                  for i in 0..3 { defer println("loop " + toStr(i)); if i == 1 { break; } }
                  return 7;
                }
                println(f());
                try { defer println("cleanup"); throw "late", 0; } catch e { println(e.what); }
                """));
    }

    @Test
    void fatalErrorsAreNotCaught() throws Exception {
        // A name error is fatal, so "caught" never prints and the column points at nope.
        assertEquals("RUNTIME ERROR: Variable 'nope' is undefined.\nSee near [1:14]\n",
                Run.program("try { println(nope); } catch e { println(\"caught\"); }"));
        // A plain table without the exception archetype cannot be thrown and cannot be caught.
        assertEquals("RUNTIME ERROR: CatchableFlourException initialization with non-exception table\nSee near [1:0]\n",
                Run.program("throw @{what: 1, val: 1};"));
    }

    @Test
    void uncaughtThrowsAndFailedAssertionsEndTheProgram() throws Exception {
        // An uncaught throw stops the program at once, so the second println never runs.
        assertEquals("UNCAUGHT EXCEPTION: bad (val = 3)\n", Run.program("throw \"bad\", 3;\nprintln(\"not here\");"));
        // Deferred statements at top level still run before a failed assertion is reported.
        assertEquals("deferred\nRUNTIME ERROR: Assertion failed: x must be 1\nSee near [3:0]\n",
                Run.program("let x = 2;\ndefer println(\"deferred\");\nassert x == 1, \"x must be 1\";"));
    }
}
