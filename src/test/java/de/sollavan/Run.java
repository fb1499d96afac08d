/*
 * program writes the source to a fresh temporary main.mj and calls main with that path followed by
 * the given arguments. main captures everything Main prints.
 */
package de.sollavan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a program through Main as the jar does, and gives what it printed to stdout and stderr.
 */
final class Run {
    private Run() {}

    /**
     * Each call gets its own temporary directory, so runs never share a script file. The script
     * path must come before args because Main reads the first argument as the file.
     */
    static String program(String source, String... args) throws IOException {
        Path dir = Files.createTempDirectory("flour");
        Path file = dir.resolve("main.mj");
        Files.writeString(file, source);
        List<String> argv = new ArrayList<>(List.of(file.toString()));
        argv.addAll(List.of(args));
        return main(argv.toArray(new String[0]));
    }

    static String main(String... argv) throws IOException {
        // The previous streams are kept so they can be restored afterwards.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes every println reach buf before it is read.
        PrintStream capture = new PrintStream(buf, true);
        System.setOut(capture);
        // Pointing stderr at the same buffer keeps error reports in order with normal output.
        System.setErr(capture);
        try {
            Main.main(argv);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString();
    }
}
