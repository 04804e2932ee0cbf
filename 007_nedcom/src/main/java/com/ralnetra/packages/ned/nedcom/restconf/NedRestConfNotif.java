/*
 * Receives RESTCONF notifications over a server-sent-events stream and hands them to the
 * notification framework as XML strings. setup opens the stream and starts a listener thread. The
 * listener parses SSE events and appends them to the shared messages list, notifying waiters.
 * waitForNotif blocks in getMsg on that list, converts JSON payloads to XML after inbound
 * transforms, and passes other text through unchanged. Listener failures other than a closed
 * socket are stored in errorMessage and interrupt the worker; isError uses that stored message to
 * decide whether an interruption counts as an error. newInstance sets the stream path and replay
 * flag before setup.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.grack.nanojson.JsonObject;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.NedNotif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.ConnectionClosedException;

/**
 * Generic RESTCONF notification ned implementation.
 */
public class NedRestConfNotif extends NedNotif {

    protected NedComGenericRestConfBase ned;
    protected String path = null;
    /**
     * This list is shared between the listener thread and the waiting worker. Every access is
     * guarded by its own monitor.
     */
    protected List<String> messages = new ArrayList<String>();
    protected SSEListener sse = null;
    protected boolean replayCapable = false;
    /**
     * Holds the listener's last real failure message; it stays null while only expected socket
     * closes occur.
     */
    protected AtomicReference<String> errorMessage = new AtomicReference<String>(null);

    protected class SSEListener implements Runnable {
        private InputStream in;
        private NedWorker master;
        private AtomicBoolean shutdown;
        private boolean skipLf = false;

        public SSEListener(InputStream in, NedWorker creator) {
            this.shutdown = new AtomicBoolean(false);
            this.in = in;
            this.master = creator;
        }

        /**
         * Bytes are read one at a time up to and including a CR or LF. After a CR, an LF at the
         * start of the next call is skipped, so CRLF counts as one terminator. For example, "data:
         * x\r\n\r\n" yields "data: x\r" and then "\r". A read returning 0 or end of stream (-1)
         * throws.
         */
        private String readLine() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int i;
            while ((i = in.read()) > 0) {
                if (skipLf) {
                    skipLf = false;
                    if (i == '\n') {
                        continue;
                    }
                }
                line.write(i);
                if (i == '\n' || i == '\r') {
                    skipLf = i == '\r';
                    break;
                }
            }
            if (i <= 0) {
                throw new IOException("Server closed connection");
            }
            return new String(line.toByteArray(), StandardCharsets.UTF_8);
        }

        /**
         * Lines are collected until a line beginning with CR or LF ends the event. The values of
         * "data" fields are concatenated, including the text after the colon and each line
         * terminator. Other fields are ignored. A line that starts with ':' after trimming is
         * returned at once as a comment.
         */
        private String getSSE() throws Exception {
            String tag, value, line;
            int i;
            StringBuilder data = new StringBuilder();
            do {
                line = readLine();
                if (line.trim().startsWith(":")) {
                    return line;
                }
                i = line.indexOf(':');
                if (i > 0) {
                    tag = line.substring(0, i).trim();
                    value = line.substring(i + 1);
                    if ("data".equalsIgnoreCase(tag)) {
                        data.append(value);
                    }
                }
            } while (!line.startsWith("\n") && !line.startsWith("\r"));
            return data.toString();
        }

        private void postMsg(String event) {
            synchronized (messages) {
                messages.add(event);
                messages.notifyAll();
            }
        }

        protected void shutdown() {
            shutdown.set(true);
        }

        /**
         * A ConnectionClosedException or SocketException whose message contains "closed" is
         * treated as the stream being closed deliberately.
         */
        private boolean socketClosedByNSOAction(Throwable e) {
            String msg = e.getMessage();
            return (e instanceof ConnectionClosedException || e instanceof SocketException) && (msg != null && msg.contains("closed"));
        }

        /**
         * The cause chain is walked, stopping at a self-referencing cause. The message is recorded
         * only when no link in the chain is such a deliberate close.
         */
        private void checkException(Exception e) {
            boolean isRealError = true;
            Throwable c = e;
            while (c != null && c.getCause() != c) {
                if (socketClosedByNSOAction(c)) {
                    isRealError = false;
                    break;
                }
                c = c.getCause();
            }
            if (e != null && isRealError) {
                errorMessage.set(e.getMessage());
            }
        }

        /**
         * Events are read and posted until the first exception. The worker is interrupted only
         * when it is still alive and shutdown was not requested, which ends its wait in getMsg.
         * The thread then exits.
         */
        public void run() {
            String event = "";
            boolean active = true;
            while (active) {
                try {
                    event = getSSE();
                    postMsg(event);
                } catch (Exception e) {
                    if (!shutdown.get() && master.isAlive()) {
                        checkException(e);
                        master.interrupt();
                    }
                    active = false;
                }
            }
        }
    }

    protected NedRestConfNotif(NedInterface nif, String stream) throws Exception {
        super(nif, stream);
        ned = (NedComGenericRestConfBase)nif;
    }

    @Override
    protected String getErrorMsg() {
        return errorMessage.get();
    }

    /**
     * Waits up to notifResetInactiveStreamTmo seconds for a message. For example, 300 gives
     * wait(300000), and a value of 0 waits until notified. A still-empty list throws, which resets
     * the connection. Queued SSE comments are logged and skipped.
     */
    protected String getMsg() throws Exception {
        long tmo = ned.notifResetInactiveStreamTmo;
        synchronized (messages) {
            while (true) {
                if (messages.isEmpty()) {
                    messages.wait(tmo * 1000);
                    if (messages.isEmpty()) {
                        // no notifs received for tmo - reset the connection
                        String msg = String.format("connection reset due to inactivity for %s seconds", tmo);
                        throw new RuntimeException(msg);
                    }
                } else {
                    String msg = messages.remove(0);
                    if (msg.startsWith(":")) {
                        ned.getLogger().debug("ignoring received in-band sse comment: %s", msg);
                    } else {
                        return msg;
                    }
                }
            }
        }
    }

    /**
     * Only text whose first non-blank character is '{' is treated as JSON; anything else is passed
     * on as already-formatted text.
     */
    private boolean isJson(String dump) {
        return dump != null && dump.trim().startsWith("{");
    }

    /**
     * General inbound transforms are applied first. Notification transforms run only if
     * configured. Their code takes the second entry under "ietf-restconf:notification" as the
     * notification name "module:tag". It maps the module to its XML prefix to look up a schema
     * node, which may be null. Any failure there is only logged, and the XML is built anyway.
     */
    private String toXml(String json) throws Exception {
        JsonObject o = JsonUtils.parse(json, false);
        o = ned.applyInboundTransforms(null, null, o);
        if (o != null && ned.inboundNotifTransforms != null && !ned.inboundNotifTransforms.isEmpty()) {
            try {
                Iterator<Map.Entry<String, Object>> it = o.getObject("ietf-restconf:notification").entrySet().iterator();
                it.next(); // eventTime
                String notifName = it.next().getKey();
                // Create a CSNode needed for schema aware transforms
                // Convert module:notif-tag -> prefix:notif-tag
                String tag = notifName.split(":")[1];
                String prefix = (String) JsonUtils.json2xmlPxMap().get(notifName.split(":")[0]);
                StringBuilder baseNotifPath = new StringBuilder("/devices/device/notifications/received-notifications/notification/data/");
                MaapiSchemas.CSNode csNotif = MaapiSchemasUtils.findCSNode(baseNotifPath.append(prefix + ":" + tag).toString());
                // NOTE: CSNode may be null.
                // Furthermore note that the notification part of the json
                // is passed to transforms (not the full notif string).
                JsonTransforms.applySchemaAwareTransforms(csNotif, o.getObject("ietf-restconf:notification"), tag, ned.inboundNotifTransforms);
            } catch (Exception e) {
                // parser error
                ned.getLogger().debug("notification parser error: received non-compliant RESTCONF notification. cannot apply schema-aware transforms");
            }
        }
        return JsonUtils.json2xml(o, null, false, ned.nsMap).toString();
    }

    /**
     * A null filter leaves the current filter untouched. Subtree filters are rejected; other types
     * go to the base class.
     */
    @Override
    public void setFilter(String filter, int filterType) throws Exception {
        if (filter != null) {
            if (filterType == NedCommonLib.getNedCmdConstant("FILTER_SUBTREE")) {
                throw new Exception("Subtree filters not supported");
            } else {
                super.setFilter(filter, filterType);
            }
        }
    }

    protected void setPath(String path) {
        this.path = path;
    }

    protected void setReplayCapable(boolean replayCapable) {
        this.replayCapable = replayCapable;
    }

    @Override
    public String getConnectionInfo() throws Exception {
        return ned.restconf.getConnectionInfo();
    }

    /**
     * Must run before waitForNotif, since it creates the listener that fills messages. The stream
     * request carries the replay start time and filter.
     */
    @Override
    public void setup() throws Exception {
        InputStream in = ned.restconf.getStream(ned.getWorker(), path, startTime, filter);
        this.sse = new SSEListener(in, ned.getWorker());
        Thread listener = new Thread(sse);
        listener.setName(String.format("NedNotif-%s", ned.getInstanceName()));
        listener.start();
        // The namespace entry lets json2xml qualify the "ietf-restconf" notification wrapper in
        // later conversions.
        ned.nsMap.put("ietf-restconf", "urn:ietf:params:xml:ns:netconf:notification:1.0");
    }

    /**
     * An interruption is an error only when the listener stored a message. Every other exception
     * is an error.
     */
    @Override
    protected boolean isError(Exception e) {
        if (e instanceof InterruptedException) {
            return getErrorMsg() != null;
        }
        return true;
    }

    /**
     * Empty or blank events give an empty array. On any exception the listener is marked shut down
     * before rethrowing, so its later read failure neither records an error nor interrupts the
     * worker.
     */
    @Override
    public String[] waitForNotif() throws Exception {
        NedLogger log = ned.getLogger();
        try {
            String n = getMsg();
            if (n != null && !n.trim().isEmpty()) {
                String xml;
                if (isJson(n)) {
                    log.debug("json notif: " + n);
                    xml = toXml(n);
                } else {
                    xml = n;
                }
                log.debug("xml notif: " + xml);
                return new String[]{xml};
            }
            log.error("received empty notif");
            return new String[0];
        } catch (Exception e) {
            sse.shutdown();
            throw e;
        }
    }

    /**
     * A null stream parameter means the stream name is unknown and fails with that name in the
     * message.
     */
    protected static NedNotif newInstance(NedInterface nif, String stream, NedComGenericRestConfBase.NotifParam np) throws Exception {
        if (np == null) {
            String errMsg = String.format("No stream with name \"%s\" found", stream);
            throw new Exception(errMsg);
        }
        NedRestConfNotif notif = new NedRestConfNotif(nif, stream);
        notif.setPath(np.path);
        notif.setReplayCapable(np.replay);
        return notif;
    }
}
