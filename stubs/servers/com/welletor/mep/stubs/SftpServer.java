package com.welletor.mep.stubs;

/*
 * Stand-in for the SFTP server that receives the recorded paths (SFTPServerConnection): Apache MINA
 * sshd-sftp on 127.0.0.1, user "mep" with the password the app sends, files written under a root
 * folder that holds home/ubuntu/MEP/MEP_Traces, the folder the app moves into.
 */

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

public class SftpServer {

    private static final String USER = "mep";
    private static final String PASSWORD = "YOUR_PASSWORD";

    private final SshServer sshd;

    /** serves the folder root on a free port */
    public SftpServer(Path root) throws IOException {
        Files.createDirectories(root.resolve("home/ubuntu/MEP/MEP_Traces"));
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolveSibling(root.getFileName() + "-hostkey.ser")));
        sshd.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshd.start();
    }

    public int getPort() {
        return sshd.getPort();
    }
}
