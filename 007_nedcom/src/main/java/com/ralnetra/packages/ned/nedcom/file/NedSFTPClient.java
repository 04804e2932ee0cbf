/*
 * Moves config over SFTP. Each call clones the NED's SSH client, then connects and authenticates
 * it, and closes it in finally, so every transfer uses its own session.
 */
package com.ralnetra.packages.ned.nedcom.file;

import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;

import java.io.IOException;

/**
 * File transfers using SFTP
 */
public class NedSFTPClient extends NedSecureFileClient {

    public NedSFTPClient(NedComCliBase ned) throws IOException {
        super(ned);
    }

    @Override
    public String get(NedWorker worker, String file) throws IOException {

        NedSSHClient client = NedSSHClient.clone(this.ned.getNedSSHClient());

        try {

            client.connect();
            client.authenticate();

            return client.createSFTP().get(file);

        } finally {
            client.close();
        }
    }

    @Override
    public void put(NedWorker worker, String config, String file, String dir) throws IOException {

        NedSSHClient client = NedSSHClient.clone(this.ned.getNedSSHClient());

        try {
            client.connect();
            client.authenticate();

            // A null or "." dir leaves file as given; e.g. "cfg" with "a.txt" gives "cfg/a.txt".
            if (dir != null && !".".equals(dir))
                file = String.format("%s/%s", dir, file);

            client.createSFTP().put(config, file);

        } finally {
            client.close();
        }
    }
}
