package com.soldelio.magic;

import host.Boot;
import host.Console;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Test helper: boots the mod once per JVM through the launcher's own boot and types lines as the player. */
public final class Host {
    private Host() {}

    /** Types each line on the console and returns everything printed meanwhile. */
    public static synchronized String run(String... lines) {
        // Called on every run so whichever test comes first boots the host.
        Boot.start();
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is captured and decoded as UTF-8 both ways, so nothing is garbled between the
        // two.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) Console.run(line);
        } finally {
            // Restored in finally so a failing line never leaves System.out captured for later
            // tests.
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
