/*
 * Checks lists, hashes, tuples and string indexing in the language by running small programs
 * through Run and comparing their whole printed output. Each expected string includes any trailing
 * RUNTIME ERROR report, so these tests also pin down the error wording and the [line:column]
 * position.
 */
package de.sollavan;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CollectionsTest {

    @Test
    void buildsReadsAndWritesListsHashesAndTuples() throws Exception {
        // The comprehension over 0..5 yields [0, 1, 4, 9, 16], so ranges exclude their end.
        // Appending 25 and then overwriting index 0 gives the first line. Likewise "hello"[1..4]
        // is "ell", and t.1 + q + (p + r) is "x" + "x" + 3.5.
        assertEquals("""
                list<int> [100, 1, 4, 9, 16, 25]
                list<int> [1, 4] ell h
                2 hash<str, int>
                xx3.5
                """, Run.program("""
                let xs = [for i in 0..5 { push i * i; }];
                xs << 25;
                xs[0] = 100;
                println(xs);
                printi("{} {} {}\\n", [toStr(xs[1..3]), "hello"[1..4], "hello"[0]]);
                let h = #["a" -> 1];
                h["b"] = 2;
                println(toStr(h["b"]) + " " + typeOf(h));
                let t = (1, "x", 2.5);
                let (p, q, r) = t;
                println(t.1 + q + (p + r));
                """));
    }

    @Test
    void indexErrorsAreCatchableAndElementTypesAreKept() throws Exception {
        assertEquals("""
                Index out of bounds (3 >= 3)
                Index out of bounds (-1 < 0)
                Key not found
                RUNTIME ERROR: Cannot insert element of type 'str' into list<int>
                See near [5:0]
                """, Run.program("""
                let xs = [1, 2, 3];
                try { println(xs[3]); } catch e { println(e.what); }
                try { println("abc"[-1]); } catch e { println(e.what); }
                try { println(#[1 -> 2][5]); } catch e { println(e.what); }
                xs << "a";
                """));
        // Column 12 is the position of the "a" element: columns count from 0, while lines count
        // from 1.
        assertEquals("RUNTIME ERROR: Cannot insert element of type 'str' into list<int>\nSee near [1:12]\n",
                Run.program("let l = [1, \"a\"];"));
    }

    @Test
    void deconstructionNeedsMatchingArity() throws Exception {
        assertEquals("RUNTIME ERROR: Cannot deconstruct 2 values into 3 variables.\nSee near [1:0]\n",
                Run.program("let (a, b, c) = (1, 2);"));
    }

    @Test
    void declaredElementTypesApplyToStoredValues() throws Exception {
        // Declared element types convert ints on the way in, so fl[0] / 2 is 0.5 rather than
        // integer 0. Because t is declared (float, real), t.0 + t.1 has type real.
        assertEquals("list<float> [1.0, 2.0, 2.5] 0.5 0.5 real\n", Run.program("""
                let l: list<float> = [1, 2];
                l << 2.5;
                let fl: list<float> = [];
                fl << 1;
                let h: hash<str, float> = #["a" -> 1];
                let t: (float, real) = (1, 2);
                printi("{} {} {} {}\\n", [toStr(l), toStr(fl[0] / 2), toStr(h["a"] / 2), typeOf(t.0 + t.1)]);
                """));
    }
}
