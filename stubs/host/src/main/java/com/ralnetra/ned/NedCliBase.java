// Part of the stand-in for the host application's API: the base of CLI drivers, with the
// connection data the host gives them.
package com.ralnetra.ned;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Objects;

public abstract class NedCliBase extends NedConnectionBase {
    public String device_id;
    public InetAddress ip;
    public int port;
    public String proto;
    public String ruser;
    public String pass;
    public String secpass;
    public boolean trace;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public CliSession session;
    public NedMux mux;

    @Override
    public String device_id() {
        return device_id;
    }

    /** Whether this instance is connected with these data (so the host can reuse it). */
    public boolean isConnection(String deviceId, InetAddress ip, int port, String proto,
        String ruser, String pass, String secpass, String keydir, boolean trace,
        int connectTimeout, int readTimeout, int writeTimeout) {
        return Objects.equals(deviceId, device_id) && Objects.equals(ip, this.ip)
            && port == this.port && Objects.equals(proto, this.proto)
            && Objects.equals(ruser, this.ruser) && Objects.equals(pass, this.pass)
            && Objects.equals(secpass, this.secpass) && trace == this.trace
            && connectTimeout == this.connectTimeout && readTimeout == this.readTimeout
            && writeTimeout == this.writeTimeout;
    }

    /** Closes the session to the device. */
    public void close(NedWorker worker) throws IOException, NedException {
        if (session != null) {
            session.close();
            session = null;
        }
    }
}
