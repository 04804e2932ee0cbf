/*
 * Serves as the base for one notification subscription per worker: subclasses override the no-op
 * hooks for connecting, waiting, cleanup, connection info and error classification. run registers
 * the subscription's state, forwards each batch from waitForNotif to NSO and counts it, then
 * cleans up and unregisters. The shared static notifMap, keyed by device id and worker name, is
 * read back as JSON for live stats, and installNotifStreamInfo registers the parsers that serve
 * it. createNotif wraps an event node in a NETCONF notification envelope.
 */
package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.conf.ConfDatetime;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStats;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class NedNotif {

    protected String stream;
    protected NedInterface nif;
    protected String startTime;
    protected String filter;
    protected int filterType;

    /**
     * The outer key is the device id and the inner key the worker name; every access goes through
     * the synchronized static methods below.
     */
    protected static Map<String, Map<String, NotifStateInfo>> notifMap =
        new HashMap<>();

    /**
     * These JSON method specs are registered as live-stats parser info by installNotifStreamInfo.
     */
    protected static String NOTIF_LIVESTATS_GET_NOTIF_STREAM_INFO =
        ( "{'ned-show-method':'getNotifStreamInfo'}");

    protected static String NOTIF_LIVESTATS_GET_NOTIF_STATE =
        ( "{'ned-show-method':'getNotifStateInfo','ttl':'0'}");

    /**
     * Only stream is checked; nif is dereferenced later by run.
     */
    protected NedNotif(NedInterface nif, String stream) throws Exception {
        if (stream == null) {
            throw new Exception("stream argument is missing");
        }
        this.nif = nif;
        this.stream = stream;
    }

    /**
     * Set the start time for a replay subscription.
     * @param startTime replay start time
     * @throws Exception
     */
    public void setReplay(String startTime) throws Exception {
        this.startTime = startTime;
    }


    /**
     * Setup filter
     */
    public void setFilter(String filter, int filterType) throws Exception {
        this.filter = filter;
        this.filterType = filterType;
    }

    public void setup() throws Exception {
    }

    /**
     * Returning null ends run's loop, while an empty array delivers nothing and leads to another
     * wait.
     */
    public String[] waitForNotif() throws Exception {
        return new String[0];
    }

    public void cleanup() {
    }

    public String getConnectionInfo() throws Exception {
        return "";
    }

    /**
     * With this default, any exception from the loop is logged as an interruption and nothing is
     * reported to the worker.
     */
    protected boolean isError(Exception e) {
        return false;
    }

    protected String getErrorMsg() {
        return null;
    }

    /**
     * Calls no setup of its own, so waitForNotif must work once the subscription object exists.
     */
    public final void run() {
        final NedLogger log = nif.getLogger();
        final NedWorker worker = nif.getWorker();
        try {
            log.info("notif subscription started:\n   %s", worker.getName());

            this.registerNotifStateInfo();

            String[] notifs = null;
            // Interruption is checked only after a wait returns, so a batch received after the
            // worker is interrupted is not delivered.
            while ((notifs = this.waitForNotif()) != null) {
                if (worker.isInterrupted()) {
                    break;
                }
                for (final String notif : notifs) {
                    NedCommonLib.notification(nif.getWorker(), notif);
                }
                // The count rises only after the whole batch has been sent, by its size, for
                // example 3 for three notifications.
                this.incrementNotifStateInfo(notifs.length);
            }
        } catch (final Exception e) {
            // A subclass message is preferred over the exception text, and the error is reported
            // under the CREATE_SUBSCRIPTION command.
            if (this.isError(e)) {
                final String msg =
                    getErrorMsg() != null ? getErrorMsg() : e.getMessage();
                log.error("notif failed with error: %s", msg);
                worker.error(
                    NedCommonLib.getNedCmdConstant("CREATE_SUBSCRIPTION"),
                    NedErrorCode.CONNECT_CONNECTION_REFUSED,
                    msg);
                return;
            }
            // interrupted
            log.info("notif subscription interrupted");
            return;
        } finally {
            // Runs on every exit, including the returns in catch; cleanup comes before the state
            // entry is removed.
            log.info("notif subscription shutting down:\n   %s",
                     worker.getName());
            this.cleanup();
            this.unregisterNotifStateInfo(nif.getDeviceId());
        }
    }


    // -----------------------------------------------------------------------
    // Notif state reporting
    // -----------------------------------------------------------------------

    static class NotifStateInfo {
        public String stream;
        public String connection;
        public int rxCount = 0;

        public NotifStateInfo() {
        }

        /**
         * Used to hand out snapshots, so a caller never holds the stored object.
         */
        public NotifStateInfo (NotifStateInfo info) {
            this.stream = info.stream;
            this.connection = info.connection;
            this.rxCount = info.rxCount;
        }
    }

    private void registerNotifStateInfo () throws Exception {
        final NotifStateInfo info = new NotifStateInfo();
        info.stream = stream;
        info.connection = this.getConnectionInfo();
        putNotifStateInfo(nif.getWorker(), nif.getDeviceId(), info);
    }

    private void unregisterNotifStateInfo(String nedId) {
        removeNotifStateInfo(nif.getWorker(), nedId);
    }

    /**
     * Reads a copy, adds to it, and stores the copy back as the new entry; a zero count or an
     * already removed entry changes nothing.
     */
    private void incrementNotifStateInfo(int inc) {
        if (inc > 0) {
            final NotifStateInfo info =
                getNotifStateInfo(nif.getWorker(), nif.getDeviceId());
            if (info != null) {
                info.rxCount += inc;
                putNotifStateInfo(nif.getWorker(), nif.getDeviceId(), info);
                nif.getLogger().debug("incremented notifs with %d", inc);
            }
        }
    }

    /**
     * An emptied inner map stays in notifMap under its device id.
     */
    private static synchronized void removeNotifStateInfo(NedWorker worker, String nedId) {
        final Map<String, NotifStateInfo> map = notifMap.get(nedId);
        if (map != null) {
            map.remove(worker.getName());
        }
    }

    /**
     * Creates the inner map on first use; a second registration from the same worker name replaces
     * the earlier entry.
     */
    private static synchronized void putNotifStateInfo(NedWorker worker, String nedId, NotifStateInfo info) {
        Map<String, NotifStateInfo> map = notifMap.get(nedId);
        if (map == null) {
            map = new HashMap<>();
            notifMap.put(nedId, map);
        }
        map.put(worker.getName(), info);
    }

    private static synchronized NotifStateInfo getNotifStateInfo(NedWorker worker, String nedId) {
        Map<String, NotifStateInfo> map = notifMap.get(nedId);
        final NotifStateInfo info = (map != null ? map.get(worker.getName()) : null);
        return (info != null ? new NotifStateInfo(info) : null);
    }

    /**
     * Produces {"data":{"notif-state-info":[...]}}, one element per worker with worker, stream,
     * rx-count and connection, and an empty array for an unknown device.
     */
    public static synchronized final JsonObject getNotifStateInfo(final String nedId, final NavuNode node)
            throws Exception {
        // convert to json
        final JsonObject notif = new JsonObject();
        final JsonArray notifList = new JsonArray();
        notif.put("notif-state-info", notifList);

        final Map<String, NotifStateInfo> map = notifMap.get(nedId);
        if (map != null) {
            for (final Map.Entry<String, NotifStateInfo> n : map.entrySet()) {
                final JsonObject notifEntry = new JsonObject();
                notifEntry.put("worker", n.getKey());
                notifEntry.put("stream", n.getValue().stream);
                notifEntry.put("rx-count", n.getValue().rxCount);
                notifEntry.put("connection", n.getValue().connection);
                notifList.add(notifEntry);
            }
        }
        final JsonObject wrapper = new JsonObject();
        wrapper.put("data", notif);
        return wrapper;
    }

    final static void installNotifStreamInfo(NedInterface ned) throws Exception {
        final NedLiveStats nedLiveStats = ned.getNedLiveStats();
        if (nedLiveStats != null) {
            // The stream path is prefixed gnn for generic NEDs and cnn for the others; the state
            // path has no prefix.
            String prefix = (ned instanceof NedComGenericBase ? "gnn" : "cnn");
            nedLiveStats.installParserInfo(
                String.format("%s:internal/streams/stream", prefix),
                NOTIF_LIVESTATS_GET_NOTIF_STREAM_INFO);
            nedLiveStats.installParserInfo(
                "internal/notif-state-info",
                NOTIF_LIVESTATS_GET_NOTIF_STATE);
        }
    }

    public static String createNotif(Node event) throws Exception {
        if (event == null) {
            throw new Exception ("event argument is null");
        }

        final DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
        // An empty string permits no protocols for external DTD and schema access.
        df.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD, "");
        df.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");


        final Document doc = df.newDocumentBuilder().newDocument();

        // The root element is in the NETCONF notification namespace, while eventTime is created
        // without a namespace.
        final Node top =
            doc.createElementNS("urn:ietf:params:xml:ns:netconf:notification:1.0",
                                "notification");
        doc.appendChild(top);

        final Node date = doc.createElement("eventTime");
        // The timestamp is the time the envelope is built, not the time the event occurred.
        date.setTextContent(ConfDatetime.getConfDatetime().toString());
        top.appendChild(date);

        // Deep-cloning before adoption leaves the caller's node in its own document.
        Node clone = event.cloneNode(true);
        clone = doc.adoptNode(clone);
        top.appendChild(clone);

        return XMLUtils.toXML(doc);
    }
}
