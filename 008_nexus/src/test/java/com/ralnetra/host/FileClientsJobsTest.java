package com.ralnetra.host;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.devices.CliDevice;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.file.FileClientsExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The README's file-client example (examples/file): SCP, SFTP and FTP on the example driver
 * connected through the runner, against the CLI device stand-in with its FTP listener.
 */
class FileClientsJobsTest {
    @TempDir
    static Path dir;
    static int ssh;
    static int ftp;

    @BeforeAll
    static void startDevice() throws Exception {
        Files.copy(NexusJobsTest.EXAMPLE.resolve("device/running-config"), dir.resolve("running-config"));
        ssh = NexusJobsTest.freePort();
        ftp = NexusJobsTest.freePort();
        String[] args = {"--dir", dir.toString(), "--ssh-port", "" + ssh, "--telnet-port", "0", "--ftp-port", "" + ftp};
        Thread t = new Thread(() -> assertDoesNotThrow(() -> CliDevice.main(args))); // ends with the JVM
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 100 && !(NexusJobsTest.listening(ssh) && NexusJobsTest.listening(ftp)); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void sendAndReadBackByEachProtocolAndAWrongPath() throws Exception {
        Path file = dir.resolve("ssh.properties");
        Files.writeString(file, Files.readString(NexusJobsTest.EXAMPLE.resolve("ssh.properties"))
            .replace("port=10022", "port=" + ssh));
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Runner r = new Runner(file.toString());
            r.connect();
            String config = Files.readString(Path.of("..", "examples", "file", "config.cfg"));
            FileClientsExample.run((NedComCliBase) r.driver(), ftp, config);
        } finally {
            System.setOut(out);
        }
        String o = buf.toString();
        for (String p : new String[] {"scp", "sftp", "ftp"}) {
            assertTrue(o.contains(p + ": sent " + p + ".cfg (6 lines), read back equal"), o);
        }
        assertTrue(o.contains("scp: no-such-dir/scp.cfg: net.schmizz.sshj.xfer.scp.SCPRemoteException: Remote SCP"
                              + " command returned error: /no-such-dir/scp.cfg: no such file or directory"), o);
        assertTrue(o.contains("sftp: no-such-dir/sftp.cfg: net.schmizz.sshj.sftp.SFTPException: No such file"), o);
        assertTrue(o.contains("ftp: no-such-dir/ftp.cfg: java.io.IOException: 550 /no-such-dir/ftp.cfg: No such"), o);
        // one files folder for the three: what each wrote is there
        assertEquals(Files.readString(dir.resolve("files/scp.cfg")), Files.readString(dir.resolve("files/ftp.cfg")));
    }
}
