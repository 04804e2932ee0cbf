package com.ralnetra.packages.ned.nedcom.file;

import com.ralnetra.host.Runner;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The README's file-client example: a CLI driver, connected through the host stand-in's runner,
 * sends a config to the device and reads it back by SCP, SFTP and FTP, then asks each for a file
 * in a folder the device does not have.
 *
 *   java -cp 'target/lib/*' com.ralnetra.packages.ned.nedcom.file.FileClientsExample
 *       SETTINGS FTP-PORT CONFIG-FILE
 *
 * It lives in the file clients' package, as NedFTPClient's constructor is package-private. SCP and
 * SFTP use the driver's SSH connection (its address and port); NedFTPClient connects to the
 * driver's ip and port as they are, so for the FTP step the driver's port is the device's FTP
 * port. The FTP client ends every line it reads with CRLF: the text read back is compared line by
 * line.
 */
public class FileClientsExample {

    public static void main(String[] args) throws Exception {
        Runner runner = new Runner(args[0]);
        runner.connect();
        if (runner.driver() == null) {
            System.exit(1);
        }
        run((NedComCliBase) runner.driver(), Integer.parseInt(args[1]), Files.readString(Path.of(args[2])));
        System.exit(0);
    }

    /** The transfers by each protocol, on a connected driver, on a worker thread as the host calls it. */
    public static void run(NedComCliBase ned, int ftpPort, String config) throws Exception {
        Exception[] failed = new Exception[1];
        NedWorker worker = new NedWorker(null, null, 1, -1, -1, null, () -> {
            try {
                run((NedWorker) Thread.currentThread(), ned, ftpPort, config);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        worker.start();
        worker.join();
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    static void run(NedWorker worker, NedComCliBase ned, int ftpPort, String config) throws Exception {
        transfer(worker, "scp", new NedSCPClient(ned), config);
        transfer(worker, "sftp", new NedSFTPClient(ned), config);
        int port = ned.port;
        ned.port = ftpPort;
        NedFTPClient ftp = new NedFTPClient(ned);
        ftp.setConnectRetry(0, 1);
        try {
            transfer(worker, "ftp", ftp, config);
        } finally {
            ftp.close();
            ned.port = port;
        }
    }

    /** Sends the config as <protocol>.cfg and reads it back; then reads a wrong path. */
    static void transfer(NedWorker worker, String protocol, NedFileClient client, String config)
        throws Exception {
        String file = protocol + ".cfg";
        client.put(worker, config, file);
        String back = client.get(worker, file);
        System.out.println(protocol + ": sent " + file + " (" + config.lines().count()
            + " lines), read back " + (back.lines().toList().equals(config.lines().toList())
                                       ? "equal" : "DIFFERENT:\n" + back));
        try {
            client.get(worker, "no-such-dir/" + file);
            System.out.println(protocol + ": no-such-dir/" + file + " read");
        } catch (Exception e) {
            System.out.println(protocol + ": no-such-dir/" + file + ": " + e);
        }
    }
}
