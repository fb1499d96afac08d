/*
 * Covers type aliases, unions, generic bounds and where clauses, module imports, and type tests on
 * numbers.
 */
package de.sollavan;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TypesTest {

    @Test
    void typedefsUnionsAndBoundedGenerics() throws Exception {
        assertEquals("""
                (a, 1) 2.5 2 9
                str int
                RUNTIME ERROR: No overload of 'clamp' takes (str).
                See near [13:0]
                """, Run.program("""
                type Num = int | float;
                type Pair<A, B> = (A, B);
                fn swap(p: Pair<int, str>): Pair<str, int> = (p.1, p.0);
                fn look(h: hash<str, Num>): Num = h["k"];
                fn apply(f: fn(covariant number): int): int = f(1);
                fn firstOf(xs: L): int where L = list<int> { return xs[0]; }
                printi("{} {} {} {}\\n", [toStr(swap((1, "a"))), toStr(look(#["k" -> 2.5])), toStr(apply(fn(x: int): int => x + 1)),
                    toStr(firstOf([9, 8]))]);
                let u: int | str = "u";
                fn clamp<T <: number>(x: T): T = x;
                fn clamp(x: bool): bool = x;
                println(typematch u { int -> { "int" } str -> { "str" } } + " " + typeOf(clamp(2)));
                clamp("s");
                """));
    }

    @Test
    void importsByPathAndByNameBringExports() throws Exception {
        // lib and cycle import each other, so a cyclic import must still resolve. sub/paths.mj is
        // imported by its absolute path.
        Path dir = Files.createTempDirectory("flour");
        Files.writeString(dir.resolve("lib.mj"), """
                import cycle;
                export fn triple(x: int): int = x * 3;
                export archetype Shape { name: str }
                export fn Shape.describe(): str = "shape " + this.name;
                export enum Opt { None, Some(v: int) }
                fn hidden(): int = 1;
                """);
        Files.writeString(dir.resolve("cycle.mj"), "import lib;\nexport fn back(): int = 2;");
        Files.createDirectory(dir.resolve("sub"));
        Files.writeString(dir.resolve("sub/paths.mj"), "export fn viaPath(): str = \"path import\";");
        Files.writeString(dir.resolve("main.mj"), "import lib;\nimport \"" + dir.resolve("sub/paths.mj") + "\";\n" + """
                println(triple(3));
                println(@Shape{name: "sq"}.describe());
                println(@Opt:Some{v: 1} is Opt);
                println(viaPath() + back());
                hidden();
                """);
        assertEquals("9\nshape sq\ntrue\npath import2\nRUNTIME ERROR: Function 'hidden' is undefined.\nSee near [7:0]\n",
                Run.main(dir.resolve("main.mj").toString()));
        Files.writeString(dir.resolve("broken.mj"), "import nowhere;\nprintln(1);");
        // A missing module is reported as a runtime error rather than a syntax error.
        assertTrue(Run.main(dir.resolve("broken.mj").toString()).contains("RUNTIME ERROR: IMPORT ERROR"));
    }

    @Test
    void typeTestsDoNotWidenNumbers() throws Exception {
        // The int value 1 is not a float, and typematch picks the int arm even though the float
        // arm comes first.
        assertEquals("false int\n", Run.program("""
                let w: int | float = 1;
                println(toStr(1 is float) + " " + typematch w { float -> { "float" } int -> { "int" } default -> { "d" } });
                """));
    }
}
