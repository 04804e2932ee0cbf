package com.ralnetra.host;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.devices.CliDevice;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.file.FileClientsExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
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

    /** The example on the driver of these example settings; returns what was printed. */
    static String run(String settings, String config) throws Exception {
        Path file = dir.resolve(settings);
        Files.writeString(file, Files.readString(NexusJobsTest.EXAMPLE.resolve(settings))
            .replace("port=10022", "port=" + ssh)
            // a device of its own: the store keeps a device's ned-settings for the JVM's other runs
            .replace("device=sw1", "device=" + settings.replace(".properties", "")));
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Runner r = new Runner(file.toString());
            r.connect();
            FileClientsExample.run((NedComCliBase) r.driver(), ftp, config);
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    void sendAndReadBackByEachProtocolAndAWrongPath() throws Exception {
        String o = run("ssh.properties", Files.readString(Path.of("..", "examples", "file", "config.cfg")));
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

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void theGanymedClientLeavesTheBytesOfTheTextAndReadsThemBack() throws Exception {
        run("ssh-ganymed.properties", Files.readString(Path.of("..", "examples", "file", "config.cfg")));
        // then a shorter text with a non-ASCII line: each file holds exactly the new text
        String config = "hostname sw1\nvlan 10\n  name caf\u00e9-users\n";
        String o = run("ssh-ganymed.properties", config);
        assertTrue(o.contains("scp: sent scp.cfg (3 lines), read back"), o);
        assertArrayEquals(config.getBytes(), Files.readAllBytes(dir.resolve("files/scp.cfg")));
        assertTrue(o.contains("sftp: sent sftp.cfg (3 lines), read back equal"), o);
        assertArrayEquals(config.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(dir.resolve("files/sftp.cfg")));
    }
}
