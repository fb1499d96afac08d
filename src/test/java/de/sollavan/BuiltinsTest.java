/*
 * Runs scripts through Run.program and compares the whole printed output with the expected text,
 * one test per group of built-in functions: text output and string handling, numbers, lists and
 * hashes, regexes, files, shell calls and JSON. Each expected block follows from tracing the
 * script's calls in order; several of them pack many results into one printi line so a single
 * mismatch shows which value differs.
 */
package de.sollavan;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BuiltinsTest {

    @Test
    void outputAndText() throws Exception {
        // fixed prints 3.0 as 3 and keeps 3.5; parseInt("x") gives void; 1.5 + 1.25 gives 2.75;
        // the lengths 4 + 2 + 1 give 7.
        assertEquals("""
                a1
                1 + 2
                list<int> [1, 2]|3|3.5|str hash<int, str>
                43 true 2.75 7
                list<str> [a, b] list<str> [a, b, c] a-b lourf A65
                x.b --- 4 true ABcd2 P(a)
                """, Run.program("""
                print("a"); print(1); println("");
                printi("{} + {}\\n", [1, 2]);
                println(toStr([1, 2]) + "|" + fixed(3.0) + "|" + fixed(3.5) + "|" + typeOf("s") + " " + typeOf(#[1 -> "a"]));
                printi("{} {} {} {}\\n", [toStr((parseInt("42") as int) + 1), toStr(parseInt("x") == void && parseInt("7") is int),
                    toStr((parseFloat("1.5") as float) + (parseReal("1.25") as real)), toStr(len("abcd") + len([1, 2]) + len(#[1 -> 2]))]);
                printi("{} {} {} {} {}\\n", [toStr(split("a,b,,", ",")), toStr(split("abc")), join(["a", "b"], "-"),
                    substring("flour", 1, 3) + substring("flour", 3) + char("flour", 0), chr(65) + toStr(ord("A"))]);
                archetype P : to_string { name: str }
                impl fn P.toString(): str = "P(" + this.name + ")";
                printi("{} {} {} {} {} {}\\n", [replaceFirst("a.b", ".", "x"), replaceAll("1.5", ".", "-"),
                    toStr(indexOf([1, 2, 3, 2], 2) + lastIndexOf([1, 2, 3, 2], 2)),
                    toStr(startsWith("flour", "fl") && contains("flour", "lo") && contains([1, 2], 2)),
                    toUpper("ab") + toLower("CD") + toStr(occurrence([1, 2, 2], 2)), @P{name: "a"}.toString()]);
                """));
    }

    @Test
    void numbers() throws Exception {
        // The random values are only checked against their ranges; the expected results of the bit
        // and rounding calls are 12 AND 10 = 8, OR = 14, XOR = 6, not(5) = -6, round(2.5) = 3 and
        // trunc(-2.7) = -2.
        assertEquals("""
                true
                list<int> [8, 14, -6, 6] list<int> [2, 3, 3, -2] 3.14 FF real
                """, Run.program("""
                let r = rand(1, 5);
                println(rand() < 1.0 && r >= 1.0 && r < 5.0);
                printi("{} {} {} {}\\n", [toStr([and(12, 10), or(12, 10), not(5), xor(12, 10)]),
                    toStr([floor(2.7), ceil(2.1), round(2.5), trunc(-2.7)]), toStr(round(3.14159, 2)), hex(255) + " " + typeOf(getTime())]);
                """));
    }

    @Test
    void listsAndHashes() throws Exception {
        // range ends before its third argument, giving [2, 3]; compare(1, 2) + compare("b", "a")
        // is -1 + 1 = 0.
        assertEquals("""
                false list<int> [2, 3] list<int> [1, 2, 3] 0
                list<int> [0, 3, 1, 2, 4] 7 true 3
                list<(int, int)> [(1, 4), (2, 5)]
                list<bool> [true, false, true] bvoida list<int> [2, 3] list<str> [b, c] list<str> [name] 0
                list<bool> [true, false] int
                """, Run.program("""
                let l = [3, 1, 2];
                printi("{} {} {} {}\\n", [toStr(isEmpty(l) || !isEmpty([])), toStr(range([1, 2, 3, 4], 1, 3)), toStr(sorted(l)),
                    toStr(compare(1, 2) + compare("b", "a"))]);
                add(l, 4); add(l, 0, 0);
                printi("{} {} {} {}\\n", [toStr(l), toStr(remove(l, 1) + pop(l)),
                    toStr(unique([3, 1, 3, 1]) == [1, 3] || unique([3, 1, 3, 1]) == [3, 1]), toStr(last([1, 2, 3]))]);
                println(zipN([[1, 2, 3], [4, 5]]));
                let h = #[1 -> "a", 2 -> "b"];
                printi("{} {} ", [toStr([hasKey(h, 1), hasKey(h, 9), hasVal(h, "b")]), get(h, 2) + toStr(put(h, 3, "c")) + remove(h, 1)]);
                printi("{} {} {} ", [toStr(keys(h)), toStr(vals(h)), toStr(keys(@{name: "n"}))]);
                clear(h, 0);
                println(len(h));
                println(toStr([hasInnerType(type<list<int>>), hasInnerType(type<int>)]) + " " + toStr(innerType(type<list<int>>)));
                """));
    }

    @Test
    void regex() throws Exception {
        // group(0) is the whole match and group(2) the second group; an out-of-range group or a
        // failed match yields a regex_err table instead of a string, which match destructures; a
        // raw-string pattern replaces every digit run (a-b-) or only the first (a-b22).
        assertEquals("""
                12-34 34
                table<@regex_err> {what=Group index out of bounds.}
                No match.
                a-b-a-b22 true
                """, Run.program("""
                let m = r"(\\d+)-(\\d+)".matcher("ab 12-34");
                println(m.group(0) + " " + m.group(2));
                println(m.group(3));
                match r"x".matcher("abc").group(0) { @regex_err{what} -> println(what), s -> println(s) }
                println(replaceAll("a1b22", r"\\d+", "-") + replaceFirst("a1b22", r"\\d+", "-") + " " + toStr(r"a" is pattern));
                """));
    }

    @Test
    void files() throws Exception {
        // A fresh temporary directory keeps the file listings free of other entries.
        Path dir = Files.createTempDirectory("flour");
        // After truncate(2) only the first two bytes remain, zero leaves nothing to read, and
        // reading after close throws the invalid-handle error; open in a missing directory also
        // throws.
        assertEquals("""
                hello w! true
                list<int> [104, 101]
                0 false
                File handle is invalid
                caught
                6 true true
                """, Run.program("let dir = \"" + dir + "\";\n" + """
                let f = open(dir + "/a.txt");
                f.append("hello ");
                f.appendBytes([119, 33]);
                println(f.read() + " " + toStr(f.valid()));
                f.truncate(2);
                println(f.readBytes());
                f.zero();
                let size = len(f.read());
                f.close();
                println(toStr(size) + " " + toStr(f.valid()));
                try { f.read(); } catch e { println(e.what); }
                try { open(dir + "/no/x.txt"); } catch e { println("caught"); }
                let g = open(dir + "/b.log"); g.close();
                printi("{} {} {}\\n", [toStr(len(ls(dir)) + len(lsFiles(dir)) + len(lsGlob(dir, "**.log"))), toStr(rm(dir + "/b.log")),
                    toStr(lsFiles(dir) == [dir + "/a.txt"])]);
                """));
    }

    @Test
    void shellAndPlatform() throws Exception {
        // sh takes a command string or an argument list and returns a tuple of exit code and
        // output, printed as (0, hi) for both; the third value is expected to be false.
        assertEquals("(0, hi) (0, hi) false\n",
                Run.program("printi(\"{} {} {}\\n\", [toStr(sh(\"echo hi\")), toStr(sh([\"echo\", \"hi\"])), "
                        + "toStr(onWindows() || platform() == \"\")]);"));
    }

    @Test
    void json() throws Exception {
        // A tuple serializes as an object with __mj_hint and __mj_val, and deserializing that
        // object gives back a tuple, so d.t.1 is x; malformed input throws an error whose what is
        // JSON deserialization error.
        assertEquals("""
                {"name":"n"} [1,2]{"__mj_hint":"tuple","__mj_val":[1,"a"]}true2.5
                list<int> [1, 2] xqfalse
                JSON deserialization error
                """, Run.program("""
                archetype P { name: str }
                println(serialize(@P{name: "n"}) + " " + serialize([1, 2]) + serialize((1, "a")) + serialize(true) + serialize(2.5));
                let d = deserialize("{\\"a\\": [1, 2], \\"t\\": {\\"__mj_hint\\": \\"tuple\\", \\"__mj_val\\": [1, \\"x\\"]}, \\"s\\": \\"q\\", \\"b\\": false}");
                println(toStr(d.a) + " " + d.t.1 + d.s + toStr(d.b));
                try { deserialize("{bad"); } catch e { println(e.what); }
                """));
    }
}
