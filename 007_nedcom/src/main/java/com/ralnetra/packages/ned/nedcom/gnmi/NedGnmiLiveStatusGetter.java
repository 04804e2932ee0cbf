/*
 * Reads operational (live-status) data for a gNMI device by overriding hooks of the configuration
 * getter it extends. The overrides point it at the live-status tree, use the live-status inbound
 * transforms and write results straight into the caller's transaction. Each node is served by
 * getFromDevice. It answers two models locally, notification state and notification stream info,
 * and fetches everything else with a gNMI get of type ALL. loadData turns the returned JSON into
 * XML with the NED's namespace map and stores it under the node's path. The outer class cannot be
 * instantiated, so newInstance is the only way to obtain a getter.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.NedNotif;

import java.util.List;
import java.util.Map;

public class NedGnmiLiveStatusGetter {
    private NedGnmiLiveStatusGetter() {

    }

    public static class DefaultLiveStatusGetter extends NedGnmiConfigGetter.DefaultConfigGetter {
        protected DefaultLiveStatusGetter(NedComGenericGnmiBase ned) {
            super(ned);
        }

        /**
         * Builds the reply for the notification model from ned.notifStreamList, one stream per
         * map, named by its "__key__" value; a null list yields an empty stream array.
         */
        protected JsonObject getNotifStreamInfo(NavuNode node) throws Exception {
            JsonObject streams = new JsonObject();
            JsonArray stream = new JsonArray();
            streams.put("stream", stream);
            if(ned.notifStreamList != null){
                for(Map<String, String> m : ned.notifStreamList) {
                    JsonObject s = new JsonObject();
                    s.put("name", m.get("__key__"));
                    String descr = m.get("description");
                    String mode = m.get("mode");
                    String paths = m.get("paths");
                    // Missing fields become empty strings. Example: description "cpu", paths
                    // "/a,/b", mode "SAMPLE" and interval "10" give "cpu paths: [/a,/b], mode:
                    // SAMPLE, interval: 10".
                    String info = String.format("%s paths: [%s], mode: %s",
                                                (descr != null ? descr : ""),
                                                (paths != null ? paths : ""),
                                                (mode != null ? mode : ""));
                    // Any mode other than ON_CHANGE, including a missing one, gets the interval
                    // appended.
                    if(!"ON_CHANGE".equals(mode)){
                        info = String.format("%s, interval: %s", info, m.get("interval"));
                    }
                    s.put("description", info);
                    // Replay is reported as unsupported for every stream.
                    s.put("replaySupport", false);
                    stream.add(s);
                }
            }
            JsonObject w1 = new JsonObject();
            w1.put("streams", streams);
            JsonObject w2 = new JsonObject();
            // Resulting shape: {"ralnetra-ncs-generic-ned-notification:internal": {"streams":
            // {"stream": [...]}}}.
            w2.put(String.format("%s:%s", "ralnetra-ncs-generic-ned-notification", "internal"), w1);
            return w2;
        }

        @Override
        protected int indexOfDeviceXpath(String xpath) {
            // Returns the position just past the 16-character tag. For
            // ".../ncs:device{r1}/ncs:live-status/if:interfaces" it points at the "/" before
            // "if:interfaces".
            String tag = "/ncs:live-status";
            return xpath.indexOf(tag) + tag.length();
        }

        /**
         * Empty override: live-status reads record no transaction id.
         */
        @Override
        protected void updateTransId(String config, boolean isTopNode) throws Exception {

        }

        @Override
        protected List<JsonTransforms.SchemaAwareTransform> getInboundTransforms() {
            return ned.inboundLiveStatusTransforms;
        }

        /**
         * Chooses the source from the node's data model. The two local models give a one-element
         * array; device reads return whatever the gNMI client returns.
         */
        @Override
        protected JsonArray getFromDevice(NavuNode node, NavuNode top) throws Exception {
            JsonArray ret = new JsonArray();
            String m = NavuUtils.getDataModel(node);
            if(m.equals(NedMetaData.statsModuleName)){
                ret.add(NedNotif.getNotifStateInfo(ned.getDeviceId(), node));
            }
            else if(m.equals("ralnetra-ncs-generic-ned-notification")){
                ret.add(getNotifStreamInfo(node));
            }
            else {
                // Not-found errors are made to fail this get. The previous setting is restored in
                // finally, whether the get succeeds or throws.
                boolean oldVal = ned.connection.ignoreNotFound();
                ned.connection.setIgnoreNotFound(false);
                try {
                    ret = ned.client.get(node, top, "ALL");
                } catch (Exception e) {
                    // Only list entries are removed; for any other node the exception is rethrown
                    // with the tree unchanged.
                    if(node instanceof NavuListEntry){
                        // Remove the oper list entry that could not be read
                        NavuListEntry entry = (NavuListEntry) node;
                        entry.delete();
                    }
                    throw e;
                } finally {
                    ned.connection.setIgnoreNotFound(oldVal);
                }
            }
            return ret;
        }

        @Override
        protected NavuContainer top(int th) throws Exception {
            return NavuUtils.getNavuTopLiveStatusNode(ned, th);
        }

        /**
         * Converts the device JSON to XML using the NED's namespace map and sets the resulting
         * values at the node's ConfPath in transaction th.
         */
        @Override
        protected void loadData(NavuNode node, int th, String json) throws Exception {
            String xml = JsonUtils.json2xml(JsonUtils.parse(json), null, true, ned.nsMap)
                    .toString();
            ned.getLogger().debug("generated xml for path:\n   %s\n%s", node.getKeyPath(), xml);
            ConfPath cp = node.getConfPath();
            ned.maapi.setValues(th, ConfXMLParam.toXMLParams(xml, cp), cp);
        }

        /**
         * Returns the caller's handle unchanged, so no separate session is opened and loaded data
         * lands directly in th.
         */
        @Override
        protected int tmpSession(NedWorker worker, int th) throws Exception {
            return th;
        }
    }

    /**
     * Factory used in place of a public constructor; the returned getter holds on to ned.
     */
    public static NedGnmiConfigGetter.ConfigGetter newInstance(NedComGenericGnmiBase ned) {
        return new DefaultLiveStatusGetter(ned);
    }
}
