/*
 * Keeps one yang-push subscription over RESTCONF. setup builds an establish-subscription body from
 * this stream's settings in ned.yangPushStreams and posts it. It then stores the returned id and
 * opens the returned uri as an event stream, read by an SSEListener on its own thread.
 * waitForNotif takes each message from getMsg and turns the JSON notification into XML. It wraps
 * the pushed datastore contents, or each merge/create patch value, in a CDATA section and passes
 * the element to createNotif. cleanup posts delete-subscription with the stored id, so it relies
 * on setup having set streamId and encoding first.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonStringWriter;
import com.grack.nanojson.JsonWriter;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.NedNotif;
import com.ralnetra.packages.ned.nedcom.XMLUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NedRestConfYangPush extends NedRestConfNotif {

    public static String YANG_PUSH_NOTIF_MSG_PUSH_UPDATE = "push-update";
    public static String YANG_PUSH_NOTIF_MSG_PUSH_CHANGE_UPDATE = "push-change-update";
    public static String YANG_PUSH_NOTIF_MSG_PUSH_DATASTORE_CONTENTS = "datastore-contents";
    public static String YANG_PUSH_NOTIF_MSG_PUSH_DATASTORE_CHANGES = "datastore-changes";
    public static String YANG_PUSH_NOTIF_MSG_INCOMPLETE_UPDATE = "datastore-push:incomplete-update";
    public static String YANG_PUSH_NOTIF_MSG_YANG_PATCH = "yang-patch";

    public static String YANG_PATCH_OPERATION = "operation";
    public static String YANG_PATCH_VALUE = "value";
    public static String YANG_PATCH_TARGET = "target";
    public static String YANG_PATCH_EDIT_ID = "edit-id";

    public static String YANG_PATCH_OPERATION_CREATE = "create";
    public static String YANG_PATCH_OPERATION_MERGE = "merge";
    public static String YANG_PATCH_OPERATION_DELETE = "delete";

    public static String NS_IYP_NOTIF = "ietf-yang-push";

    protected static String
        YANG_PUSH_PATH_ESTABLISH_SUBSCRIPTION = "/ietf-subscribed-notifications:establish-subscription",
        YANG_PUSH_PATH_DELETE_SUBSCRIPTION = "/ietf-subscribed-notifications:delete-subscription",
        YANG_PUSH_MSG_ESTABLISH_SUBSCRIPTION = "ietf-subscribed-notifications:input",
        YANG_PUSH_MSG_STREAM = "stream",
        YANG_PUSH_MSG_STREAM_XPATH_FILTER = "stream-xpath-filter",
        YANG_PUSH_MSG_DATASTORE = "ietf-yang-push:datastore",
        YANG_PUSH_MSG_DATASTORE_XPATH_FILTER = "ietf-yang-push:datastore-xpath-filter",
        YANG_PUSH_MSG_PERIODIC = "ietf-yang-push:periodic",
        YANG_PUSH_MSG_PERIODIC_PERIOD = "period",
        YANG_PUSH_MSG_PERIODIC_ANCHOR_TIME = "anchor-time",
        YANG_PUSH_MSG_ON_CHANGE = "ietf-yang-push:on-change",
        YANG_PUSH_MSG_ON_CHANGE_DAMPENING_PERIOD = "dampening-period",
        YANG_PUSH_MSG_ON_CHANGE_SYNC_ON_START = "sync-on-start",
        YANG_PUSH_MSG_ON_CHANGE_EXCLUDED_CHANGE = "excluded-change",

        YANG_PUSH_NOTIF_MSG_NOTIFICATION = "ietf-restconf:notification",
        YANG_PUSH_NOTIF_MSG_EVENT_TIME = "eventTime",

        NOTIF_PUSH = "push",
        NOTIF_PUSH_TYPE = "push-type",
        NOTIF_PUSH_TYPE_CONTENTS = "contents",
        NOTIF_PUSH_TYPE_UPDATES = "updates",
        NOTIF_PUSH_TIMESTAMP = "timestamp",
        NOTIF_PUSH_DATA = "data",
        NOTIF_PUSH_INCOMPLETE_UPDATE = "incomplete-update",
        //Namespace value holder for NC notifications
        NS_NC_NOTIF = "urn:ietf:params:xml:ns:netconf:notification:1.0";

    protected static String
        NED_SETTING_YANG_PUSH_DEVICE_DATASTORE = "device/datastore",
        NED_SETTING_YANG_PUSH_DEVICE_STREAM = "device/stream",
        NED_SETTING_YANG_PUSH_NAME = "name",
        NED_SETTING_YANG_PUSH_XPATH_FILTER = "xpath-filter",
        NED_SETTING_YANG_PUSH_SUBSCRIPTION_TYPE = "subscription-type",
        NED_SETTING_YANG_PUSH_TYPE_PERIODIC = "periodic",
        NED_SETTING_YANG_PUSH_TYPE_ON_CHANGE = "on-change",
        NED_SETTING_YANG_PUSH_ENCODING = "encoding",
        NED_SETTING_YANG_PUSH_ENCODING_XML = "xml",
        NED_SETTING_YANG_PUSH_ENCODING_JSON = "json",

        NED_SETTING_YANG_PUSH_PERIODIC_PERIOD = "periodic-settings/period",
        NED_SETTING_YANG_PUSH_PERIODIC_ANCHOR_TIME = "periodic-settings/anchor-time",

        NED_SETTING_YANG_PUSH_ON_CHANGE_DAMPENING_PERIOD = "on-change-settings/dampening-period",
        NED_SETTING_YANG_PUSH_ON_CHANGE_SYNC_ON_START = "on-change-settings/sync-on-start",
        NED_SETTING_YANG_PUSH_ON_CHANGE_EXCLUDED_CHANGE = "on-change-settings/excluded-change";

    /**
     * Holds -1 until setup stores the id assigned by the device; cleanup sends whatever value is
     * held here.
     */
    protected int streamId = -1;
    /**
     * Set in setup from the stream's encoding setting; only the exact value "json" makes the
     * transforms embed JSON text, and any other value, including null, embeds the XML of the node.
     */
    protected String encoding = null;

    protected NedRestConfYangPush(NedInterface nif, String stream) throws Exception {
        super(nif, stream);
    }

    /**
     * Builds the establish-subscription body for the settings map of key. Only the
     * subscription-type entry fills the on-change or periodic object. Each other entry in the loop
     * writes the datastore or stream source again, and put overwrites it with the same values, so
     * the number of entries does not change the result.
     */
    protected String subscriptionMsg(String key) {
        JsonObject msg = new JsonObject();
        JsonObject o = new JsonObject();
        Map<String,String> p = ned.yangPushStreams.get(key);
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (NED_SETTING_YANG_PUSH_SUBSCRIPTION_TYPE.equals(e.getKey())) {
                // Any subscription-type other than "on-change" takes the periodic branch.
                if (NED_SETTING_YANG_PUSH_TYPE_ON_CHANGE.equals(e.getValue())) {
                    o.put(YANG_PUSH_MSG_ON_CHANGE_DAMPENING_PERIOD,
                          p.get(NED_SETTING_YANG_PUSH_ON_CHANGE_DAMPENING_PERIOD));
                    if (p.containsKey(NED_SETTING_YANG_PUSH_ON_CHANGE_EXCLUDED_CHANGE)) {
                        JsonArray a = new JsonArray();
                        // The excluded-change setting is split on single spaces, so "create
                        // delete" becomes the array ["create","delete"].
                        a.addAll(Arrays.asList(p.get(NED_SETTING_YANG_PUSH_ON_CHANGE_EXCLUDED_CHANGE).split(" ")));
                        o.put(YANG_PUSH_MSG_ON_CHANGE_EXCLUDED_CHANGE, a);
                    }
                    if (p.containsKey(NED_SETTING_YANG_PUSH_ON_CHANGE_SYNC_ON_START)) {
                        o.put(YANG_PUSH_MSG_ON_CHANGE_SYNC_ON_START,
                              "true".equals(p.get(NED_SETTING_YANG_PUSH_ON_CHANGE_SYNC_ON_START)));
                    }
                    msg.put(YANG_PUSH_MSG_ON_CHANGE, o);
                }
                else {
                    o.put(YANG_PUSH_MSG_PERIODIC_PERIOD,
                          p.get(NED_SETTING_YANG_PUSH_PERIODIC_PERIOD));
                    if (p.containsKey(NED_SETTING_YANG_PUSH_PERIODIC_ANCHOR_TIME)) {
                        o.put(YANG_PUSH_MSG_PERIODIC_ANCHOR_TIME,
                              p.get(NED_SETTING_YANG_PUSH_PERIODIC_ANCHOR_TIME));
                    }
                    msg.put(YANG_PUSH_MSG_PERIODIC, o);
                }
            }
            else if (p.containsKey(NED_SETTING_YANG_PUSH_DEVICE_DATASTORE)) {
                msg.put(YANG_PUSH_MSG_DATASTORE,
                        p.get(NED_SETTING_YANG_PUSH_DEVICE_DATASTORE));
                if (p.containsKey(NED_SETTING_YANG_PUSH_XPATH_FILTER)) {
                    msg.put(YANG_PUSH_MSG_DATASTORE_XPATH_FILTER,
                            p.get(NED_SETTING_YANG_PUSH_XPATH_FILTER));
                }
            }
            else if (p.containsKey(NED_SETTING_YANG_PUSH_DEVICE_STREAM)) {
                msg.put(YANG_PUSH_MSG_STREAM,
                        p.get(NED_SETTING_YANG_PUSH_DEVICE_STREAM));
                if (p.containsKey(NED_SETTING_YANG_PUSH_XPATH_FILTER)) {
                    msg.put(YANG_PUSH_MSG_STREAM_XPATH_FILTER,
                            p.get(NED_SETTING_YANG_PUSH_XPATH_FILTER));
                }
            }
        }

        boolean hasType = msg.containsKey(YANG_PUSH_MSG_ON_CHANGE) || msg.containsKey(YANG_PUSH_MSG_PERIODIC);
        boolean hasSource =  msg.containsKey(YANG_PUSH_MSG_DATASTORE) || msg.containsKey(YANG_PUSH_MSG_STREAM);
        boolean hasXpath = msg.containsKey(YANG_PUSH_MSG_DATASTORE_XPATH_FILTER) ||
            msg.containsKey(YANG_PUSH_MSG_STREAM_XPATH_FILTER);

        // An xpath-filter must be present along with a type and a source, otherwise the settings
        // are rejected; the message names the stream field rather than key.
        if (!(hasType && hasSource && hasXpath)) {
            throw new RuntimeException(String.format("bad configuration for stream %s",stream));
        }

        return JsonUtils.prettyPrint(msg);
    }

    @Override
    public void setup() throws Exception {
        // The establish-subscription RPC is posted under /operations below the url base.
        encoding = ned.yangPushStreams.get(stream).get(NED_SETTING_YANG_PUSH_ENCODING);
        // A null reply from post is treated as a failed subscription; the reply is expected to
        // hold "id" and an absolute "uri", and new URL throws if the uri is not absolute.
        String ret = ned.restconf.post("/operations" + YANG_PUSH_PATH_ESTABLISH_SUBSCRIPTION, subscriptionMsg(stream));
        if (ret == null) {
            throw new RuntimeException("failed to establish yang-push subscription");
        }
        JsonObject subscription = JsonUtils.parse(ret);
        streamId = subscription.getInt("id");
        URL url = new URL(subscription.getString("uri"));
        ned.getLogger().debug("established yang-push subscription with id=%d on path %s", streamId, url.getPath());

        // The stream is opened on the full returned URL. The listener thread reads it in the
        // background, and waitForNotif gets its messages through getMsg.
        InputStream in = ned.restconf.getStream(ned.getWorker(), url);
        sse = new SSEListener(in, ned.getWorker());
        Thread listener = new Thread(sse);
        listener.setName(String.format("NedYangPush-%s", ned.getInstanceName()));
        listener.start();
    }

    /**
     * Returns the first direct child whose node name equals tag exactly, prefix included; when
     * there is none it throws, which aborts the transform and, through waitForNotif, stops the
     * listener.
     */
    private static Node getChildNode(Node top, String tag) throws Exception {
        NodeList nl = top.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node c = nl.item(i);
            if (tag.equals(c.getNodeName())) {
                return c;
            }
        }
        throw new Exception("invalid yang-push notification structure");
    }

    /**
     * Returns a new element with the same name in node's document, whose only child is a CDATA
     * section. When anyData is null, a deep clone is printed in a separate document with indent 4.
     * Tags carrying the node's name are then stripped by regex, so "<value><a>1</a></value>"
     * leaves "<a>1</a>" plus whitespace.
     */
    private static Node makeCDATANode(Node node, String anyData) throws Exception {
        Document tmp = XMLUtils.newDocument(true);
        Node clone = node.cloneNode(true);
        tmp.adoptNode(clone);
        tmp.appendChild(clone);

        if (anyData == null) {
            String xml = XMLUtils.prettyPrint(XMLUtils.toXML(tmp), true, 4);
            anyData = xml.replaceAll(String.format("</*%s[^>]*>",node.getNodeName()), "");
        }
        
        // createElement gives the new element the node name only, without the original attributes
        // or namespace.
        Node newContents = node.getOwnerDocument().createElement(node.getNodeName());
        CDATASection cdata = node.getOwnerDocument().createCDATASection(anyData);
        newContents.appendChild(cdata);

        return newContents;
    }

    /**
     * Replaces the datastore-contents child of top. With json encoding the CDATA holds the JSON of
     * msg's datastore-contents member, otherwise the inner XML. The new element is appended, so it
     * ends up after the other children of top.
     */
    public static void transformPushUpdate(Node top, JsonObject msg, String encoding) throws Exception {
        Node contents = getChildNode(top, YANG_PUSH_NOTIF_MSG_PUSH_DATASTORE_CONTENTS);
        String json = null;
        if (NED_SETTING_YANG_PUSH_ENCODING_JSON.equals(encoding)) {
            json = ((JsonStringWriter) JsonWriter.string().value(msg.get(YANG_PUSH_NOTIF_MSG_PUSH_DATASTORE_CONTENTS))).done();
        }
        Node newContents = makeCDATANode(contents, json);
        top.removeChild(contents);
        top.appendChild(newContents);
    }

    /**
     * Edits of the XML patch are paired with the JSON edit array by position. editIndex counts
     * every edit, deletes included, so for edits [delete, merge] the merge uses JSON entry 1.
     */
    public static void transformPushChangeUpdate(Node top, JsonObject msg, String encoding) throws Exception {
        Node yp = getChildNode(getChildNode(top, YANG_PUSH_NOTIF_MSG_PUSH_DATASTORE_CHANGES),
                               YANG_PUSH_NOTIF_MSG_YANG_PATCH);
        JsonArray editList = msg.getObject(YANG_PUSH_NOTIF_MSG_PUSH_DATASTORE_CHANGES)
            .getObject(YANG_PUSH_NOTIF_MSG_YANG_PATCH).getArray("edit");

        NodeList nl = yp.getChildNodes();
        int editIndex = 0;
        for (int i = 0; i < nl.getLength(); i++) {
            Node c = nl.item(i);
            if ("edit".equals(c.getNodeName())) {
                Node op = getChildNode(c, YANG_PATCH_OPERATION);
                // Only merge and create edits carry a value that is turned into CDATA. Delete
                // edits are left as they are.
                if (YANG_PATCH_OPERATION_MERGE.equals(op.getTextContent()) ||
                    YANG_PATCH_OPERATION_CREATE.equals(op.getTextContent())) {
                    Node value = getChildNode(c, YANG_PATCH_VALUE);
                    String json = null;
                    if (NED_SETTING_YANG_PUSH_ENCODING_JSON.equals(encoding)) {
                        json = ((JsonStringWriter) JsonWriter.string().value(editList.getObject(editIndex)
                            .get(YANG_PATCH_VALUE))).done();
                    }
                    Node newValue = makeCDATANode(value, json);
                    // The new value is appended, so it moves after the other children of the edit.
                    c.removeChild(value);
                    c.appendChild(newValue);
                }
                editIndex++;
            }
        }
    }

    @Override
    public String[] waitForNotif() throws Exception {
        NedLogger log = ned.getLogger();
        try {
            String n = getMsg();

            if (n != null && !n.trim().isEmpty()) {
                // Dropping "ietf-yang-patch:" makes the patch member key plain "yang-patch", which
                // transformPushChangeUpdate looks up in the JSON.
                log.debug("yang-push: " + n);
                // Normalize the module prefixes in the notification names
                n = n
                    .replace("ietf-yang-push:", String.format("%s:", NS_IYP_NOTIF))
                    .replace("ietf-yang-patch:", "");

                // eventTime is removed so that the first remaining member of the notification is
                // the push-update or push-change-update, which is taken as the payload below.
                JsonObject msg = JsonUtils.parse(n, false).getObject(YANG_PUSH_NOTIF_MSG_NOTIFICATION);
                msg.remove(YANG_PUSH_NOTIF_MSG_EVENT_TIME);
                String xml = JsonUtils.json2xml(msg, null, false, ned.nsMap).toString();
                Document doc = XMLUtils.newDocument(xml, true);
                Node top = doc.getDocumentElement();
                Map.Entry<String, Object> entry = msg.entrySet().iterator().next();
                msg = (JsonObject)entry.getValue();

                // Any top element not named push-update is handled as a change update;
                // getChildNode throws if its structure does not match.
                if (YANG_PUSH_NOTIF_MSG_PUSH_UPDATE.equals(top.getNodeName())) {
                    transformPushUpdate(top, msg, encoding);
                }
                else {
                    transformPushChangeUpdate(top, msg, encoding);
                }

                return new String[] { createNotif(doc.getDocumentElement()) };
            }
            // A null or blank message is logged and yields an empty array instead of a
            // notification.
            log.error("received empty notif");
            return new String[0];
        }
        catch (Exception e) {
            // Any failure shuts down the SSE listener before rethrowing, so one bad message ends
            // the stream.
            sse.shutdown();
            throw e;
        }
    }

    /**
     * Posts {"delete-subscription":{"id":streamId}}; any exception is logged and not rethrown.
     */
    @Override
    public void cleanup() {
        JsonObject deleteSubscription = new JsonObject();
        JsonObject id = new JsonObject();
        deleteSubscription.put("delete-subscription", id);
        id.put("id", streamId);

        try {
            ned.restconf.post("/operations" + YANG_PUSH_PATH_DELETE_SUBSCRIPTION,
                              JsonUtils.prettyPrint(deleteSubscription));
        }
        catch (Exception e) {
            ned.getLogger().error("failed to delete yang-push subscription with id:%d (%s)",
                                  streamId, e.getMessage());
        }
    }

    /**
     * Factory that builds this handler for the given stream.
     */
    protected static NedNotif newInstance(NedInterface nif, String stream)
        throws Exception {
        return new NedRestConfYangPush(nif, stream);
    }
}
