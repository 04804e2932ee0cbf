// Part of the stand-in for the host application's API: an SSH connection to a device, opened
// and authenticated.
package com.ralnetra.ned;

import ch.ethz.ssh2.Connection;

public class SSHConnection {
    final Connection connection;

    public SSHConnection(Connection connection) {
        this.connection = connection;
    }
}
