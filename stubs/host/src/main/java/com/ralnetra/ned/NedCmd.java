// Part of the stand-in for the host application's API: the command a worker runs for the host,
// with the connection data of the device.
package com.ralnetra.ned;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class NedCmd {
    public static final int CREATE_SUBSCRIPTION = 30;
    public static final int FILTER_SUBTREE = 1;

    private final int command;
    private final InetAddress ip;
    private final int port;
    private final String remoteUser;
    private final String password;
    private final String secondaryPassword;
    private final int connectTimeout;
    private final int readTimeout;
    private String additionalInfo;

    public NedCmd(int command, InetAddress ip, int port, String remoteUser, String password,
        String secondaryPassword, int connectTimeout, int readTimeout) {
        this.command = command;
        this.ip = ip;
        this.port = port;
        this.remoteUser = remoteUser;
        this.password = password;
        this.secondaryPassword = secondaryPassword;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /** A key (its wire form) the host knows for a device or a user. */
    public static class NedPublicKey {
        private final byte[] blob;

        public NedPublicKey(byte[] blob) {
            this.blob = blob.clone();
        }

        public byte[] getPublicKeyBlob() {
            return blob.clone();
        }
    }

    public int getCommand() {
        return command;
    }

    public InetAddress getIP() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /** The local address to connect from: any. */
    public InetSocketAddress getSourceAddress() {
        return null;
    }

    public String getRemoteUser() {
        return remoteUser;
    }

    public String getPassword() {
        return password;
    }

    String getSecondaryPassword() {
        return secondaryPassword;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /** The SSH authentication methods to try, in order: the stand-in knows passwords only. */
    public String[] getAuthOrder() {
        return new String[] {"password", "keyboard-interactive"};
    }

    /** How host keys are checked: 0, not at all, as the stand-in knows no host keys. */
    public int getHostKeyVerify() {
        return 0;
    }

    // The SSH clients read these through reflection, as the host's own command has them: no
    // host key is checked, so any algorithm and any key is taken.
    private String getHostKeyVerifAsString() {
        return "none";
    }

    private String[] getHostKeyAlgos() {
        return new String[0];
    }

    private ch.ethz.ssh2.ServerHostKeyVerifier getHostKeyVerifier() {
        return null;
    }

    private boolean getServerKeyMismatch() {
        return false;
    }

    public Object[] getHostKeys() {
        return new NedPublicKey[0];
    }

    public Object[] getPublicKeys() {
        return new NedPublicKey[0];
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String info) {
        this.additionalInfo = info;
    }
}
