/*
 * Covers function overloading, variadics, generics, archetype member functions with virtual, impl
 * and override, function references, and closures and captures. It also checks the error messages
 * for bad calls.
 */
package de.sollavan;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FunctionsTest {

    @Test
    void callsFunctionsMembersAndClosures() throws Exception {
        // The overload choices are kind(1) taking int over number, and one(1) taking the fixed
        // form over the variadic one. half(1) converts 1 to float, giving 0.5. The sum is 1 + 6 +
        // 30 = 37. Dog inherits legs 4 while Bird overrides it to 2. c.inc() makes n 2, so the two
        // gets add to 4. g(2, 3) + (g)(1, 1) is 6 + 1 = 7, and &kind(str) picks the str overload.
        assertEquals("""
                int number str
                one many 0.5 37
                t4 list<str> [w, w]
                rex says woof 4 2 true
                4 42 7 str
                15 5 14
                """, Run.program("""
                fn kind(x: int): str = "int";
                fn kind(x: number): str = "number";
                fn kind(x: str): str { return "str"; }
                println(kind(1) + " " + kind(1.5) + " " + kind("s"));
                fn one(x: int): str = "one";
                fn one(...xs: int): str = "many";
                fn half(x: float): float = x / 2;
                fn sum(first: int, ...rest: int): int {
                    let s = first;
                    for r in rest { s = s + r; }
                    s
                }
                printi("{} {} {} {}\\n", [one(1), one(1, 2), toStr(half(1)), toStr(sum(1) + sum(1, 2, 3) + sum(...[10, 20]))]);
                fn id<T>(x: T): T = x;
                fn wrap<T>(x: T): list<$T> { return [x, x]; }
                println(id<str>("t") + id(4) + " " + toStr(wrap("w")));

                archetype Animal { name: str }
                virtual fn Animal.sound(): str;
                fn Animal.intro(): str = this.name + " says " + this.sound();
                fn Animal.legs(): int = 4;
                archetype Dog : Animal { age: int }
                impl fn Dog.sound(): str = "woof";
                archetype Bird : Animal {}
                impl fn Bird.sound(): str = "tweet";
                override fn Bird.legs(): int = 2;
                let d = @Dog{name: "rex", age: 3};
                printi("{} {} {}\\n", [d.intro() + " " + d.legs(), toStr(@Bird{name: "b"}.legs()), toStr(d is Animal)]);

                archetype Counter { private n: int }
                pure fn Counter.get(): int = this.n;
                fn Counter.inc() { this.n = this.n + 1; }
                let c = @Counter{n: 1};
                c.inc();
                fn times(a: int, b: int): int = a * b;
                let g = &times;
                printi("{} {} {} {}\\n", [toStr(c.get() + (imut c).get()), toStr(6:times(7)), toStr(g(2, 3) + (g)(1, 1)),
                    (&kind(str))("x")]);

                let base = 10;
                let addBase = fn(x: int): int => x + base;
                fn adder(n: int): fn(int): int { return fn(x: int): int { return x + n; }; }
                let n2 = 7;
                let twice = share<n2> fn(): int => n2 * 2;
                printi("{} {} {}\\n", [toStr(addBase(5)), toStr(adder(2)(3)), toStr(twice())]);
                """));
    }

    @Test
    void reportsWrongArgumentsAndReturns() throws Exception {
        // Each bad program is only checked for its message, not for the full output.
        assertTrue(Run.program("fn f(a: int): int = a;\nf(1, 2);")
                .contains("Wrong number of arguments. Expected 1, got 2.\nSee near [2:0]"));
        assertTrue(Run.program("fn f(a: int): int = a;\nf(\"s\");")
                .contains("Cannot pass value of type 'str' to formal parameter 'a' of type 'int'."));
        assertTrue(Run.program("fn f(a: int): str = a;\nf(1);").contains("Can't return int from a function with return type str"));
        assertTrue(Run.program("fn f(): int { }\nf();").contains("Can't return void from a function with return type int"));
        assertTrue(Run.program("nothing(1);").contains("Function 'nothing' is undefined."));
        // A virtual function declared without any impl fails only when it is called.
        assertTrue(Run.program("archetype A {}\nvirtual fn A.v(): int;\n@A{}.v();")
                .contains("Cannot call a virtual function that has no implementation."));
        // An impl with no matching virtual is rejected when called, and the message names the
        // receiver as table<@A>.
        assertTrue(Run.program("archetype A {}\nimpl fn A.v(): int = 1;\n@A{}.v();")
                .contains("Impl member function v(table<@A>) does not implement anything."));
    }

    @Test
    void shareCapturesRefuseMutableValues() throws Exception {
        // Column 10 is the share keyword; a mutable list is refused even though the closure never
        // uses xs.
        assertEquals("RUNTIME ERROR: Cannot capture variable 'xs' of type 'list<int>' in share<> capture list because it "
                + "is not sharable.\nSee near [2:10]\n", Run.program("let xs = [1];\nlet bad = share<xs> fn() { };"));
    }

    @Test
    void declaredParameterTypesApplyToArguments() throws Exception {
        // pick<float>(1, 2) returns 1.0, so halving gives 0.5. The function-typed variable g
        // accepts a lambda of the declared signature, and x.name + n concatenates to "two2".
        assertEquals("0.5 two2\n", Run.program("""
                archetype Shape { name: str }
                fn pick<T>(a: T, b: T): T = a;
                let g: fn(Shape, int): str = fn(x: Shape, n: int): str => x.name + n;
                println(toStr(pick<float>(1, 2) / 2) + " " + g(@Shape{name: "two"}, 2));
                """));
    }

    @Test
    void closuresRunAfterAUniqueValueIsMoved() throws Exception {
        assertEquals("3\n8\nRUNTIME ERROR: Cannot use a unique value which has been moved.\nSee near [7:8]\n", Run.program("""
                let un: unique list<int> = [5];
                let moved = un;
                fn apply(f: fn(int): int, x: int): int = f(x);
                println(apply(fn(x: int): int => x + 1, 2));
                let g = fn(x: int): int => x * 2;
                println(g(4));
                println(un);
                """));
    }

    @Test
    void pureFunctionsWithoutAnArchetypeAndShadowedCaptures() throws Exception {
        // mk returns the closure built in the inner block, so it sees the shadowing x = 2 rather
        // than the outer 1.
        assertEquals("9 2\n", Run.program("""
                pure fn sq(x: int): int = x * x;
                fn mk(): fn(): int { let x = 1; let g = { let x = 2; fn(): int => x }; return g; }
                println(toStr(sq(3)) + " " + toStr(mk()()));
                """));
    }
}
