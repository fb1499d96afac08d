/*
 * Runs external commands and returns their exit code together with their merged output text. A
 * single string is run through the platform shell, cmd.exe /c on Windows or sh -c elsewhere. A
 * list of arguments runs directly and is wrapped only on Windows. Both paths end in one helper
 * that starts the process and collects its output.
 */
package de.sollavan.lang;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.misc.Pair;

/**
 * Calls shell utilities.
 */
public class Sh {
    public static final String platform = System.getProperty("os.name");
    public static final boolean onWindows = platform.toLowerCase().startsWith("windows");

    private Sh() {
    }

    static Pair<Integer, String> sh(final String cmd) {
        ArrayList<String> l = new ArrayList<>(Collections.singleton(cmd));
        if (onWindows) {
            //On Windows use cmd.exe
            l.add(0, "/c");
            // Inserting at index 0 in reverse order yields cmd.exe, /c, then the command.
            l.add(0, "cmd.exe");
        } else {
            //non-Windows; use sh
            l.add(0, "-c");
            l.add(0, "sh");
        }

        ProcessBuilder pb = new ProcessBuilder(l.toArray(new String[0]));

        return sh(pb, new Val(cmd));
    }

    static Pair<Integer, String> sh(final List<String> cmd) {
        ArrayList<String> l = new ArrayList<>(cmd);
        if (onWindows) {
            //On Windows use cmd.exe
            l.add(0, "/c");
            l.add(0, "cmd.exe");
        }

        ProcessBuilder pb = new ProcessBuilder(l.toArray(new String[0]));
        return sh(pb, new Val(new ValList(
                cmd.stream().map(Val::new).collect(Collectors.toList())
        )));
    }

    private static Pair<Integer, String> sh(ProcessBuilder pb, Val ifErr) {
        try {
            pb.redirectErrorStream(true);

            Process p = pb.start();
            p.getOutputStream().close(); //Prevent any processes from hanging for input

            LinkedList<String> sout = new LinkedList<>();
            InputStream is = p.getInputStream();
            CompletableFuture.runAsync(() -> {
                // Output lines are read on another thread, and get() blocks until the stream ends
                // before waitFor returns the exit code. The lines are joined with newlines, so no
                // trailing newline remains.
                new BufferedReader(new InputStreamReader(is)).lines().forEach(sout::add);
            }).get();

            int x = p.waitFor();
            return new Pair<>(x, String.join("\n", sout));
        } catch (Exception ioe) {
            // Any failure, including interruption, becomes a catchable error carrying the original
            // command as its value.
            throw new CatchableFlourException(ioe.getLocalizedMessage(), ifErr);
        }
    }
}
