/*
 * Covers literals, arithmetic and comparison operators, string escapes, casts, type values, and
 * unique, imut and final values.
 */
package de.sollavan;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ValuesTest {

    @Test
    void evaluatesLiteralsVariablesAndOperators() throws Exception {
        // 7 / 2 + 7 % 2 * 10 is 3 + 10 = 13, since int division truncates. 2 ^ 3 ^ 2 groups to the
        // right: 2 ^ 9 = 512. "n=" + 1 + true concatenates to n=1true. f stays a float after f = 3
        // and prints 3.0, while 2.9 as int truncates to 2.
        assertEquals("""
                13
                256 3.5 2.5 512 -7
                true true n=1true
                tab\t"q"\\
                6 3.0
                5.0 2 true list<int> (int, str) true
                """, Run.program("""
                let a: int = 7;
                final b = 2;
                println(a / b + a % b * 10);
                printi("{} {} {} {} {}\\n", [toStr(0xFF + 1), toStr(1 + 2.5), toStr(1.5 + 1r), toStr(2 ^ 3 ^ 2), toStr(-a)]);
                printi("{} {} {}\\n", [toStr(1 == 1.0 && 2r > 1.5), toStr(!(3 <= 2) || false), "n=" + 1 + true]);
                println("tab\\t\\"q\\"\\\\");
                let f: float = 1;
                f = 3;
                println(toStr({ let y = 3; { y * 2 } }) + " " + toStr(f));
                printi("{} {} {} {} {} {}\\n", [toStr(5 as float), toStr(2.9 as int), toStr(1 is number),
                    toStr(type<list<int>>), toStr(type((1, "x"))), toStr(default(str) == "")]);
                """));
    }

    @Test
    void uniqueValuesMoveOnUse() throws Exception {
        assertEquals("list<int> [1]\nRUNTIME ERROR: Cannot use a unique value which has been moved.\nSee near [4:8]\n",
                Run.program("""
                        let u = unique [1];
                        let moved = u;
                        println(~moved);
                        println(u);
                        """));
    }

    @Test
    void immutableValuesRefuseChangesAndMutableCopiesTakeThem() throws Exception {
        assertEquals("list<int> [1, 2, 3]\nRUNTIME ERROR: Cannot change an immutable value of type 'imut list<int>'.\n"
                + "See near [4:0]\n", Run.program("""
                let im = imut [1, 2];
                let mm = mut im;
                mm << 3; println(mm);
                im << 3;
                """));
    }

    @Test
    void finalVariablesAndDisparateComparisonsAreRuntimeErrors() throws Exception {
        assertTrue(Run.program("final c = 1;\nc = 2;").contains("because it is final.\nSee near [2:0]"));
        assertTrue(Run.program("println(1 < \"a\");").contains("Cannot compare between disparate types"));
        // Division by zero is a thrown exception, so it reports as UNCAUGHT EXCEPTION rather than
        // RUNTIME ERROR.
        assertTrue(Run.program("println(1 / 0);").startsWith("UNCAUGHT EXCEPTION: Division by zero"));
    }
}
