/*
 * Runs complete scripts through Run.program and compares their printed output or error text, so
 * each test fixes how archetypes, constructors, methods and enums behave end to end. One shared
 * declaration block is put in front of several scripts; the error positions asserted later count
 * lines from the start of that block. The tests also cover plain tables standing in for
 * archetype-typed values, and derived archetypes keeping their own type when stored in fields.
 */
package de.sollavan;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ArchetypesTest {

    private static final String DECLARATIONS = """
            archetype P { name: str, private age: int }
            archetype Q : P { extra: int }
            constructor P(n: str) { return @P{name: n, age: 0}; }
            constructor P(n: str, a: int) = @{name: n, age: a};
            fn P.getAge(): int = this.age;
            fn P.birthday() { this.age = this.age + 1; }
            enum E { A, B(v: int) }
            """;

    @Test
    void buildsTablesOfArchetypesAndEnums() throws Exception {
        // p starts with age 0 and birthday raises it to 1, giving y1; q inherits getAge from P; an
        // untagged table with P's keys is not P under is, while q, built as Q, is.
        assertEquals("""
                y1 7 4
                true false
                q2
                true false true
                true
                """, Run.program(DECLARATIONS + """
                let p = P("x");
                p.name = "y";
                p.birthday();
                let q = @Q{name: "q", age: 7, extra: 2};
                printi("{} {} {}\\n", [p.name + p.getAge(), toStr(q.getAge()), toStr(P("z", 4).getAge())]);
                println(toStr(q is P) + " " + toStr(@{name: "n", age: 1} is P));
                let {name, extra} = q;
                println(name + extra);
                let b = @E:B{v: 1};
                println(toStr(b is E:B) + " " + toStr(b is E:A) + " " + toStr(b is E));
                let held: * = q;
                println(held is Q);
                """));
    }

    @Test
    void guardsPrivateFieldsImmutableTablesAndArchetypeKeys() throws Exception {
        assertTrue(Run.program(DECLARATIONS + "println(P(\"x\").age);")
                .contains("Cannot access private field 'age' of archetype 'P'.\nSee near [8:8]"));
        assertTrue(Run.program(DECLARATIONS + "let p = imut P(\"x\");\np.name = \"z\";")
                .contains("Cannot change an immutable value of type 'imut table<@P>'.\nSee near [9:0]"));
        assertTrue(Run.program(DECLARATIONS + "let p = @P{name: \"x\"};")
                .contains("Key 'age' of type 'int' is absent from table."));
        assertTrue(Run.program(DECLARATIONS + "let p = P(\"x\");\np.name = 5;")
                .contains("Cannot assign value of type 'int' to field 'name' of type 'str'.\nSee near [9:0]"));
        // The constructor's table has w but lacks v, so it does not satisfy archetype A.
        assertTrue(Run.program("archetype A { v: int }\nconstructor A() = @{w: 1};\nA();")
                .contains("Can't return table from a constructor returning table<@A>; value does not satisfy archetype"));
    }

    /**
     * Plain tables are accepted where an archetype is declared, for variables, parameters, return
     * values and fields, while is on an untagged table stays false and overloads still tell the
     * two apart.
     */
    @Test
    void plainTablesWithTheKeysPassAsTheArchetype() throws Exception {
        String shapes = """
                archetype Shape { name: str }
                archetype Holder { s: Shape, n: int }
                fn Shape.get(): str = this.name;
                fn nm(s: Shape): str = s.get();
                fn mk(): Shape = @{name: "r"};
                fn which(s: Shape): str = "shape";
                fn which(t: table): str = "table";
                """;
        // which(@{name: "p"}) picks the table overload and gives table, while which(s) gives shape
        // because s was declared as Shape; h.s is Shape holds after assigning to the Shape field,
        // but a bare literal is not Shape.
        assertEquals("b p r x y true false table shape\n", Run.program(shapes + """
                let s: Shape = @{name: "a"};
                s = @{name: "b"};
                let h: Holder = @{s: @{name: "x"}, n: 1};
                let hx = h.s.name;
                h.s = @{name: "y"};
                printi("{} {} {} {} {} {} {} {} {}\\n", [s.name, nm(@{name: "p"}), mk().name, hx, h.s.name, toStr(h.s is Shape),
                    toStr(@{name: "p"} is Shape), which(@{name: "p"}), which(s)]);
                """));
        // The key check also reaches into nested tables: the inner table for s lacks name.
        assertTrue(Run.program(shapes + "let h: Holder = @{s: @{}, n: 1};").contains("Key 'name' of type 'str' is absent from table."));
        assertTrue(Run.program(shapes + "fn bad(): Shape = @{};\nbad();")
                .contains("Can't return table from a function with return type table<@Shape>"));
    }

    @Test
    void fieldsTakeTheirDeclaredKinds() throws Exception {
        assertEquals("0.5\nRUNTIME ERROR: Cannot insert element of type 'str' into list<int>\nSee near [4:0]\n", Run.program("""
                archetype FP { f: float }
                archetype Bag { items: list<int> }
                println(@FP{f: 1}.f / 2);
                @Bag{items: []}.items << "x";
                """));
    }

    @Test
    void tablesOfDerivedArchetypesKeepThemInFields() throws Exception {
        // Storing a Circle in a Shape field keeps its type table<@Circle>, and area dispatches to
        // Circle's implementation: 3.0 times 1.0 times 1.0 gives 3.0 through both paths.
        assertEquals("table<@Circle> table<@Circle>\n3.0\n3.0\n", Run.program("""
                archetype Shape { name: str }
                archetype Circle : Shape { r: float }
                virtual fn Shape.area(): float;
                impl fn Circle.area(): float = 3.0 * this.r * this.r;
                archetype Holder { s: Shape }
                let c = @Circle{name: "c", r: 1.0};
                let h1 = @Holder{s: c};
                println(typeOf(h1.s) + " " + typeOf(c));
                println(h1.s.area());
                println(c.area());
                """));
    }
}
