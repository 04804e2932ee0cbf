// Part of the stand-in for the host application's API: the thread a driver runs a host command
// in. Every reply, error, trace and progress call is kept (replies()) and printed as one line
// "worker: <call> <arguments>".
package com.ralnetra.ned;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NedWorker extends Thread implements NedTracer {
    /** How a driver's transaction ids are formed. */
    public enum TransactionIdMode {
        NONE,
        UNIQUE_STRING
    }

    private final NedCmd cmd;
    private final String nedId;
    private final int usid;
    private final int fromTh;
    private final int toTh;
    private final ConfPath currentPath;
    private final List<String> replies = Collections.synchronizedList(new ArrayList<>());

    public NedWorker(NedCmd cmd, String nedId, int usid, int fromTh, int toTh, ConfPath currentPath) {
        this(cmd, nedId, usid, fromTh, toTh, currentPath, null);
    }

    /** A worker whose thread runs body (the host's worker is this class itself, not a subclass). */
    public NedWorker(NedCmd cmd, String nedId, int usid, int fromTh, int toTh, ConfPath currentPath,
                     Runnable body) {
        super(body);
        this.cmd = cmd;
        this.nedId = nedId;
        this.usid = usid;
        this.fromTh = fromTh;
        this.toTh = toTh;
        this.currentPath = currentPath;
    }

    /** The calls recorded so far, one line each (line breaks in arguments written as \n). */
    public List<String> replies() {
        return new ArrayList<>(replies);
    }

    private void record(String call, Object... args) {
        StringBuilder sb = new StringBuilder(call);
        for (Object a : args) {
            sb.append(" ").append(a instanceof Object[] ? Arrays.toString((Object[]) a) : a);
        }
        String line = sb.toString().replace("\r", "\\r").replace("\n", "\\n");
        replies.add(line);
        System.out.println("worker: " + line);
    }

    public NedCmd currentCommand() {
        return cmd;
    }

    /** The SSH agent to authenticate with (read through reflection): none in the stand-in. */
    private ch.ethz.ssh2.auth.AgentProxy getAuthenticationAgent() {
        return null;
    }

    public String getNedId() {
        return nedId;
    }

    public int getUsid() {
        return usid;
    }

    public int getFromTransactionId() {
        return fromTh;
    }

    public int getToTransactionId() {
        return toTh;
    }

    public ConfPath getCurrentPath() {
        return currentPath;
    }

    public String getRemoteUser() {
        return cmd.getRemoteUser();
    }

    public String getPassword() {
        return cmd.getPassword();
    }

    public String getSecondaryPassword() {
        return cmd.getSecondaryPassword();
    }

    public void setAdditionalInfo(String info) {
        cmd.setAdditionalInfo(info);
        record("setAdditionalInfo", info);
    }

    /** Gives the command this many more milliseconds. */
    public void setTimeout(int ms) {
        record("setTimeout", ms);
    }

    @Override
    public void trace(String msg, String direction, String device) {
        record("trace", direction, device, msg);
    }

    public void setProvisionalTransId(String id) {
        record("setProvisionalTransId", id);
    }

    public void notification(String xml) {
        record("notification", xml);
    }

    public void error(int cmd, String msg) {
        record("error", cmd, msg);
    }

    public void error(int cmd, NedErrorCode code, String msg) {
        record("error", cmd, code, msg);
    }

    public void connectError(NedErrorCode code, String msg) throws NedException {
        record("connectError", code, msg);
    }

    public void showCliResponse(String config) throws java.io.IOException {
        record("showCliResponse", config);
    }

    public void showGenericResponse() throws java.io.IOException {
        record("showGenericResponse");
    }

    public void prepareResponse() throws java.io.IOException {
        record("prepareResponse");
    }

    public void prepareDryResponse(String text) throws java.io.IOException {
        record("prepareDryResponse", text);
    }

    public void abortResponse() throws java.io.IOException {
        record("abortResponse");
    }

    public void revertResponse() throws java.io.IOException {
        record("revertResponse");
    }

    public void commitResponse() throws java.io.IOException {
        record("commitResponse");
    }

    public void persistResponse() throws java.io.IOException {
        record("persistResponse");
    }

    public void commandResponse() throws java.io.IOException {
        record("commandResponse");
    }

    public void commandResponse(ConfXMLParam[] params) throws java.io.IOException {
        try {
            record("commandResponse", ConfXMLParam.toXML(params));
        } catch (ConfException e) {
            throw new java.io.IOException(e.getMessage(), e);
        }
    }

    public void getTransIdResponse(String id) throws java.io.IOException {
        record("getTransIdResponse", id);
    }

    public void createSubscriptionResponse() throws java.io.IOException {
        record("createSubscriptionResponse");
    }

    public void showStatsResponse(NedTTL[] ttls) throws java.io.IOException {
        record("showStatsResponse", (Object) ttls);
    }

    public void showStatsPathResponse(NedTTL[] ttls) throws java.io.IOException {
        record("showStatsPathResponse", (Object) ttls);
    }

    public void showStatsListResponse(int ttl, NedTTL[] ttls) throws java.io.IOException {
        record("showStatsListResponse", ttl, ttls);
    }

    public void showStatsFilterResponse() throws java.io.IOException {
        record("showStatsFilterResponse");
    }
}
