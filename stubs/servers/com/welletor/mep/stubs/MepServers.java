package com.welletor.mep.stubs;

/*
 * Starts the stand-in servers (the MEPService stand-in) once per JVM on free ports of this machine
 * and points the app at them through the system properties its services read when they load.
 * Tests and the start call start() before any app service class loads.
 */

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public final class MepServers {

    private static final String SEED = "stubs/servers/com/welletor/mep/stubs/mep-seed.json";
    /** set once the servers run; Robolectric's sandbox loads this class again, the JVM's properties stay */
    private static final String STARTED = "mep.servers.started";

    private MepServers() {
    }

    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) return;
        try {
            Path outbox = Files.createTempFile("mep-outbox", ".txt");
            MepBackend backend = new MepBackend(0, Paths.get(System.getProperty("mep.seed", SEED)), outbox);
            System.setProperty("mep.outbox", outbox.toString());
            System.setProperty("mep.service.url", "http://127.0.0.1");
            System.setProperty("mep.service.port", String.valueOf(backend.getPort()));
            System.setProperty(STARTED, "true");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** the last code the backend "e-mailed" to the address, null if none */
    public static String lastCode(String email) {
        try {
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("mep.outbox")), StandardCharsets.UTF_8);
            String code = null;
            for (String line : lines) {
                if (line.startsWith(email + " ")) code = line.substring(email.length() + 1);
            }
            return code;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
