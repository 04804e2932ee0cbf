/*
 * Turns a gNMI stream subscription's parameters into request paths, mode, interval and flags, then
 * picks a collector that converts each inbound message into notification strings. Messages come in
 * through postMessage and are queued; waitForNotif blocks on that queue, traces each message and
 * hands it to the collector. setup must run before errors have any effect, because postError only
 * acts once the handler thread is known. cleanup turns off error reporting before unsubscribing. A
 * reported error interrupts the handler thread, and isError counts that interruption as an error
 * only when a message was recorded.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.protobuf.Message;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedNotif;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class NedGnmiNotif extends NedNotif {
    protected static final String GNMI_NOTIF_MODE = "mode";
    protected static final String GNMI_NOTIF_NAME = "name";
    protected static final String GNMI_NOTIF_PATHS = "paths";
    protected static final String GNMI_NOTIF_INTERVAL = "interval";
    protected static final String GNMI_NOTIF_DESCRIPTION = "description";
    protected static final String GNMI_NOTIF_SUPPRESS_REDUNDANT = "suppress-redundant";
    protected static final String GNMI_NOTIF_HEARTBEAT_INTERVAL = "heartbeat-interval";
    protected static final String GNMI_NOTIF_ALLOW_AGGREGATION = "allow-aggregation";
    protected static final String GNMI_NOTIF_UPDATES_ONLY = "updates-only";

    protected static final String GNMI_NOTIF_MODE_ON_CHANGE = "ON_CHANGE";
    protected static final String GNMI_NOTIF_MODE_SAMPLE = "SAMPLE";
    protected static final String GNMI_NOTIF_MODE_SAMPLE_DO_GATHER = "gather-updates";

    /**
     * Multiplier for the interval and heartbeat-interval parameters, so a value of "10" is stored
     * as 10000000.
     */
    protected static final int M = 1000000;

    protected List<NotifPath> gnmiPaths = new ArrayList<>();
    protected String mode = GNMI_NOTIF_MODE_ON_CHANGE;
    protected Long interval = 0L;
    protected Long heartBeatInterval = 0L;
    protected boolean updatesOnly = false;
    protected boolean suppressRedundant = false;
    protected boolean allowAggregation = false;
    protected boolean doGatherUpdates = false;

    // internal variables
    private List<String> xpaths = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();
    private NedComGenericGnmiBase ned;
    private Thread notifHandler = null;
    /**
     * Set by postError and returned by getErrorMsg; while it stays null, an interruption is not
     * treated as an error.
     */
    private AtomicReference<String> errorMessage = new AtomicReference<>(null);
    /**
     * Cleared by cleanup, so errors raised while unsubscribing are not logged and do not interrupt
     * the handler.
     */
    private AtomicReference<Boolean> acceptingErrors = new AtomicReference<>(true);

    private NedGnmiNotifYangPush.Collector collector;

    class NotifPath {
        private String origin;
        private Map<String, Object> path;
        /**
         * Relies on the outer ned field, which the constructor assigns before it builds any
         * NotifPath.
         */
        NotifPath(String xpath) throws Exception {
            origin = NedGnmiUtils.getOrigin(ned, xpath);
            path = NedGnmiPathUtils.getPaths(ned, xpath, true);
        }

        String getOrigin() { return origin; }

        Map<String, Object> getPath() { return path; }
    }

    List<NotifPath> getPaths() { return gnmiPaths; }

    public NedGnmiNotif(NedInterface nif, String stream, Map<String, String> params) throws Exception {
        super(nif, stream);
        ned = (NedComGenericGnmiBase) nif;
        if (params == null) {
            throw new RuntimeException("no parameters found for this stream subscription");
        }
        String paths = params.get(GNMI_NOTIF_PATHS);
        if (paths == null || paths.isEmpty()) {
            throw new RuntimeException("no xpaths found for this stream subscription");
        }
        // Several paths are separated by " /"; for example "/a/b /c/d" splits into "/a/b" and
        // "c/d", and the second one gets its leading slash back. Without that separator the whole
        // string is used as one xpath.
        if (paths.contains(" /")) {
            for (String p : paths.split(" /")) {
                xpaths.add(p.startsWith("/") ? p : String.format("/%s",p));
            }
        } else {
            xpaths.add(paths);
        }

        for (String xpath : xpaths) {
            gnmiPaths.add(new NotifPath(xpath));
        }

        // A missing mode falls back to ON_CHANGE; any other value is handled as sampling when the
        // collector is chosen.
        mode = params.get(GNMI_NOTIF_MODE);
        mode = (mode == null) ? GNMI_NOTIF_MODE_ON_CHANGE : mode;
        if (params.containsKey(GNMI_NOTIF_HEARTBEAT_INTERVAL)) {
            // parseUnsignedLong throws NumberFormatException on non-numeric or negative input,
            // which makes the constructor fail.
            heartBeatInterval = Long.parseUnsignedLong(params.get(GNMI_NOTIF_HEARTBEAT_INTERVAL));
            heartBeatInterval *= M;
        }
        allowAggregation = "true".equals(params.get(GNMI_NOTIF_ALLOW_AGGREGATION));
        suppressRedundant = "true".equals(params.get(GNMI_NOTIF_SUPPRESS_REDUNDANT));
        updatesOnly = "true".equals(params.get(GNMI_NOTIF_UPDATES_ONLY));

        // interval and gather-updates are read only outside on-change mode, so on-change
        // subscriptions keep an interval of 0.
        if (!GNMI_NOTIF_MODE_ON_CHANGE.equals(mode)) {
            String intString = params.get(GNMI_NOTIF_INTERVAL);
            if (intString != null) {
                interval = Long.parseUnsignedLong(intString);
                interval *= M;
            }
            doGatherUpdates = "true".equals(params.get(GNMI_NOTIF_MODE_SAMPLE_DO_GATHER));
        }

        // Created last, because the choice depends on the final mode and doGatherUpdates values.
        collector = NedGnmiNotifYangPush.newInstance(ned, mode, doGatherUpdates);
    }

    protected Message getMessage() throws Exception {
        Message message;
        // Waits in a loop until a message is queued and returns messages in arrival order; an
        // interrupt from postError ends the wait with InterruptedException.
        synchronized (messages) {
            while (messages.isEmpty()) {
                messages.wait();
            }
            message = messages.remove(0);
        }
        return message;
    }

    protected void postMessage(Message msg) {
        synchronized (messages) {
            messages.add(msg);
            messages.notifyAll();
        }
    }

    protected void postError(String msg) {
        if (notifHandler != null && acceptingErrors.get()) {
            ned.getLogger().error("gnmi stream observer reported an error: %s", msg);
            errorMessage.set(msg);
            notifHandler.interrupt();
        }
    }

    @Override
    protected boolean isError(Exception e) {
        // An interruption with no recorded error message is not reported as a failure.
        if (e instanceof InterruptedException) {
            return ( getErrorMsg() != null );
        }
        return true;
    }

    @Override
    protected String getErrorMsg() {
        return errorMessage.get();
    }

    @Override
    public void setReplay(String startTime) throws Exception {
        throw new Exception("gnmi is not replay capable.");
    }

    @Override
    public void setFilter(String filter, int filterType) throws Exception {
        throw new Exception("filters not supported");
    }

    @Override
    public String getConnectionInfo() throws Exception {
        return ned.connection.toString();
    }

    @Override
    public void setup() throws Exception {
        // The thread returned by getWorker is the one that postError interrupts.
        notifHandler = ned.getWorker();
        // Device models go into the subscribe request only when includeUseModels is set.
        List<NedCommonLib.NedDeviceModel> m = ned.includeUseModels ? ned.deviceModels : null;
        NedGnmiMessage.SubscribeRequest request = new NedGnmiMessage.SubscribeRequest(this, m, ned.encoder.getEncoding());
        ned.connection.subscribe(request, this);
    }

    @Override
    public String[] waitForNotif() throws Exception {
        Message msg = getMessage();
        NedGnmiConnection.traceMessage(ned, "inbound", msg);
        return collector.collect(msg);
    }

    @Override
    public  void cleanup() {
        try {
            acceptingErrors.set(false);
            ned.connection.unsubscribe();
        } catch (Exception e) {
            ned.getLogger().error("failed to cleanup notif handler: %s", e.getMessage());
        }
    }

    protected static NedNotif newInstance(NedInterface nif, String stream, Map<String,String> params) throws Exception {
        return new NedGnmiNotif(nif, stream, params);
    }

}
