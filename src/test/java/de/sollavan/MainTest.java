/*
 * Runs programs through the command-line entry point and checks argument passing, the default
 * program, syntax errors and runtime error positions.
 */
package de.sollavan;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

    // args() is read once per JVM, so every run with arguments here passes the same ones.
    @Test
    void runsAFileAndTheDefaultProgramWithArguments() throws Exception {
        // Arguments after "--" reach the script as args().
        assertEquals("a|b\n", Run.program("println(join(args(), \"|\"));", "--", "a", "b"));
        // With no script path, Main runs a default program that greets each argument.
        String out = Run.main("--", "a", "b");
        assertTrue(out.startsWith("Hello, a!\nHello, b!\n"), out);
    }

    @Test
    void aSyntaxErrorRunsNothing() throws Exception {
        String out = Run.program("println(\"before\");\nlet = ;\n");
        assertTrue(out.contains("line 2:4"), out);
        assertTrue(!out.contains("before"), out);
    }

    @Test
    void aRuntimeErrorGivesItsPosition() throws Exception {
        String out = Run.program("println(\"ran\");\nlet x: int = \"s\";\n");
        assertEquals("ran\nRUNTIME ERROR: Cannot assign value of type 'str' to variable 'x' of type 'int'.\n"
                + "See near [2:0]\n", out);
    }
}
