package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts stubs/server.py (the stand-in frames and ads servers) once per test JVM and gives its
 * base address on 127.0.0.1.
 */
public final class StubServer {
    private static String base;

    private StubServer() {
    }

    public static synchronized String base() throws Exception {
        if (base == null) {
            final Process process = new ProcessBuilder("python3", "stubs/server.py", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            base = "http://127.0.0.1:" + line.substring("PORT ".length());
        }
        return base;
    }
}
