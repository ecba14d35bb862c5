package com.welletor.mep.stubs;

/*
 * Starts the stand-in servers (MEPService, SFTP, Google Directions) once per JVM, on free ports of
 * this machine (Directions on 127.0.0.1:443, where the hosts file sends maps.googleapis.com), and
 * points the app at them through the system properties its classes read when they load. Tests and
 * the start call start() before any app service class loads.
 */

import java.io.IOException;
import java.security.GeneralSecurityException;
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

    private static MepBackend backend;
    private static Path outbox;

    private MepServers() {
    }

    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) return;
        try {
            outbox = Files.createTempFile("mep-outbox", ".txt");
            backend = new MepBackend(0, Paths.get(SEED), outbox);
            System.setProperty("mep.outbox", outbox.toString());
            System.setProperty("mep.service.url", "http://127.0.0.1");
            System.setProperty("mep.service.port", String.valueOf(backend.getPort()));
            Path sftpRoot = Files.createTempDirectory("mep-sftp");
            SftpServer sftp = new SftpServer(sftpRoot);
            System.setProperty("mep.sftp.root", sftpRoot.toString());
            System.setProperty("mep.sftp.host", "127.0.0.1");
            System.setProperty("mep.sftp.port", String.valueOf(sftp.getPort()));
            // the JVM trusts the Directions stand-in's certificate: the same store is its key store
            String keyStore = System.getProperty("javax.net.ssl.trustStore");
            if (keyStore != null) {
                new DirectionsServer(443, keyStore, System.getProperty("javax.net.ssl.trustStorePassword"));
            }
            System.setProperty(STARTED, "true");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops the backend (the app then finds no server), or starts it again on its port with the
     * seed data alone. Only in the class loader that started the servers.
     */
    public static synchronized void setBackendUp(boolean up) {
        try {
            if (!up) {
                backend.stop();
            } else {
                backend = new MepBackend(Integer.getInteger("mep.service.port"), Paths.get(SEED), outbox);
            }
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
