/*
 * Runs the command session as a JUnit test, so RobolectricTestRunner sets up the Android
 * environment with this class's graphics mode and landscape screen before any command runs. main
 * hands the optional input file to session through the "start.input" system property. session
 * launches the host and feeds it every line read.
 */
package com.sssoul.start;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start: runs the program under Robolectric (the Android host) and feeds it the command lines
 * read from standard input, or from the file given as the first argument.
 * {@code bash start.sh [file]}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h400dp-land-mdpi")
public class Start {
    public static void main(String[] args) {
        // JUnitCore calls session with no arguments, so the path has to travel through this
        // property.
        if (args.length > 0) System.setProperty("start.input", args[0]);
        Result result = new JUnitCore().run(Request.method(Start.class, "session"));
        for (Failure failure : result.getFailures()) {
            System.out.println("Start failed: " + failure.getTrace());
        }
        // The exit status is 0 only when session ran without a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        // Any value of START_LOG, even an empty one, sends Android log output to standard output.
        if (System.getenv("START_LOG") != null) ShadowLog.stream = System.out;
        String file = System.getProperty("start.input");
        if (file == null) {
            System.out.println("Reading commands from standard input.");
        }
        Host host = Host.launch();
        try (BufferedReader in = file == null
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
            // The flag is true only when reading a file, not standard input.
            host.runScript(in, file != null);
        }
    }
}
