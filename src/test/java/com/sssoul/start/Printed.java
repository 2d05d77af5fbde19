package com.sssoul.start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** What the start prints while some steps run (the device apps print what they were handed). */
public final class Printed {
    public interface Steps {
        void run() throws Exception;
    }

    private Printed() {
    }

    public static String during(Steps steps) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush on, so everything printed is already in the buffer when the steps end.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            steps.run();
        } finally {
            // Restored and echoed in finally, so output still reaches the console when the steps
            // throw; the exception then propagates and nothing is returned.
            System.setOut(original);
            original.print(out.toString(StandardCharsets.UTF_8));
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
