/*
 * Implements the gNOI formatters that turn input parameters into JSON request payloads and JSON
 * responses into output parameters. GnoiFormatter's default methods map parameters generically,
 * through NedGnmiCommandUtils, using the command's schema path. The Builtin classes override one
 * side for particular commands. Ping, Traceroute and Time render replies as readable text lines.
 * Get rebuilds and checks a downloaded file, and Put splits a local file into streamed chunk
 * messages. Get keeps the destination from formatInput for its later formatOutput call, so both
 * calls must be made on the same instance.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.common.io.Files;
import com.grack.nanojson.JsonObject;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NedGnoi {

    /**
     * These element names are added by the formatters themselves to hold repeated responses and
     * their position.
     */
    public static final String GNOI_PREDEFINED_RESPONSE_TAG = "response";
    public static final String GNOI_PREDEFINED_INDEX_TAG = "index";

    // Missing values are shown as "-"
    private static String format(Object p) {
        return p != null ? p.toString() : "-";
    }

    /**
     * Each command uses one formatter per call. formatInput produces the request payloads, and
     * formatOutput receives every response message the command returned.
     */
    public interface GnoiFormatter {

        /**
         * A single response is mapped straight under schemaPath. With several responses, each is
         * wrapped in its own "response" entry that carries an "index" key. For example, two
         * responses under "/a/b" become two "response" entries with index "0" and "1", and their
         * fields are mapped under "/a/b/response".
         */
        default ConfXMLParam[] formatOutput(JsonObject[] responses, String schemaPath, String prefix) throws Exception{
            List<ConfXMLParam> params = new ArrayList<ConfXMLParam>();
            boolean isList = responses.length > 1;
            String path = isList ? String.format("%s/%s",schemaPath, GNOI_PREDEFINED_RESPONSE_TAG) : schemaPath;
            String p;
            for (int i = 0; i < responses.length; i++) {
                JsonObject r = responses[i];
                if (isList) {
                    params.add(new ConfXMLParamStart(prefix,GNOI_PREDEFINED_RESPONSE_TAG));
                    p  = String.format("%s/%s",path, GNOI_PREDEFINED_INDEX_TAG);
                    // The index value is typed from the schema at path/index and holds the
                    // response's position in the array.
                    params.add(new ConfXMLParamValue(prefix,GNOI_PREDEFINED_INDEX_TAG,ConfValue.getValueByString(p, String.valueOf(i))));
                }
                NedGnmiCommandUtils.objectToParam(r,params,path,prefix);
                if (isList) {
                    params.add(new ConfXMLParamStop(prefix,GNOI_PREDEFINED_RESPONSE_TAG));
                }
            }
            return params.toArray(new ConfXMLParam[0]);
        }

        /**
         * Builds exactly one JSON payload from all input parameters, so the command is sent as a
         * single request.
         */
        default JsonObject[] formatInput(ConfXMLParam[] params, String schemaRoot) throws Exception{
            JsonObject o = new JsonObject();
            NedGnmiCommandUtils.paramToObject(params, schemaRoot, o);
            return new JsonObject[]{o};
        }
    }

    public static class Builtin {
        static class SystemFormatters {
            private static final String TIME_TAG = "time";
            private static final String TIME_STAMP_TAG = "timestamp";

            /**
             * Renders each ping reply as a text line like the classic ping tool, and the final
             * message as a summary. The last array element is taken as the statistics message.
             */
            static class Ping implements GnoiFormatter {
                /**
                 * Converts a nanosecond count, given as any object whose string form is an
                 * integer, into milliseconds as a decimal string. For example, 1500000 becomes
                 * "1.5". It returns null for null input, which format then shows as "-".
                 */
                private static String nanotomilli(Object nano) {
                    String ret = null;
                    if (nano != null) {
                        double millis = ((double)Long.parseLong(nano.toString()))/1000000.0;
                        ret = Double.toString(millis);
                    }
                    return ret;
                }
                @Override
                public ConfXMLParam[] formatOutput(JsonObject[] responses, String schemaPath, String prefix) throws Exception {
                    String ret;
                    List<ConfXMLParam> params = new ArrayList<ConfXMLParam>();
                    int i;
                    // Every element except the last is treated as a single reply. After the loop,
                    // i points at the last element.
                    for (i = 0; i < responses.length-1; ++i) {
                        // icmp_seq is the loop position, not a value read from the reply.
                        ret = String.format("%s bytes from %s: icmp_seq=%s ttl=%s time=%sms", NedGnoi.format(responses[i].get("bytes")), NedGnoi.format(responses[i].get("source")),
                                                                                              i, NedGnoi.format(responses[i].get("ttl")), NedGnoi.format(nanotomilli(responses[i].get("time"))));
                        // Each reply line is added as a one-element list value under "response",
                        // so the replies form repeated entries.
                        params.add(new ConfXMLParamValue(prefix, GNOI_PREDEFINED_RESPONSE_TAG,
                                                         new ConfList(new ConfObject[]{new ConfBuf(ret)})));

                    }
                    // The summary reads the sent and received counts and the min, avg and max
                    // times from the last element, converting the times to milliseconds.
                    ret = String.format("%s packets sent, %s packets received, round-trip min/avg/max = %s/%s/%s ms", NedGnoi.format(responses[i].get("sent")), NedGnoi.format(responses[i].get("received")),
                                                                                                                       NedGnoi.format(nanotomilli(responses[i].get("minTime"))), NedGnoi.format(nanotomilli(responses[i].get("avgTime"))),
                                                                                                                       NedGnoi.format(nanotomilli(responses[i].get("maxTime"))));
                    params.add(new ConfXMLParamValue(prefix, "statistics",new ConfBuf(ret)));
                    return params.toArray(new ConfXMLParam[0]);
                }
            }

            /**
             * The first response carries the destination, the hop limit and the packet size. Each
             * later response describes one hop and becomes its own "hop" line.
             */
            static class Traceroute implements GnoiFormatter {

                private static final String DESTINATION_NAME = "destinationName";
                private static final String DESTINATION_ADDRESS = "destinationAddress";
                private static final String HOPS = "hops";
                private static final String HOP = "hop";
                private static final String PACKET_SIZE = "packetSize";
                private static final String STATISTICS = "statistics";
                private static final String NAME = "name";
                private static final String ADDRESS = "address";
                private static final String RTT = "rtt";

                /**
                 * Divides a nanosecond count by 1000 to give microseconds as a decimal string. For
                 * example, 2500 becomes "2.5". It returns null for null input.
                 */
                private static String nanotomicro(Object nano) {
                    String ret = null;
                    if (nano != null) {
                        double millis = ((double)Long.parseLong(nano.toString()))/1000;
                        ret = Double.toString(millis);
                    }
                    return ret;
                }
                @Override
                public ConfXMLParam[] formatOutput(JsonObject[] responses, String schemaPath, String prefix) throws Exception {
                    String ret;
                    int i = 0;
                    // The destination name is shown when it is present; otherwise the address
                    // appears both as the name and in parentheses.
                    String name = responses[i].containsKey(DESTINATION_NAME) ? DESTINATION_NAME : DESTINATION_ADDRESS;
                    ret = String.format("traceroute to %s (%s), %s max hops, %s byte packet size", NedGnoi.format(responses[i].get(name)), NedGnoi.format(responses[i].get(DESTINATION_ADDRESS)),
                                                                                                   NedGnoi.format(responses[i].get(HOPS)), NedGnoi.format(responses[i].get(PACKET_SIZE)));
                    List<ConfXMLParam> params = new ArrayList<ConfXMLParam>();
                    params.add(new ConfXMLParamValue(prefix, STATISTICS,new ConfBuf(ret)));
                    // Starts at 1 because element 0 was used for the header line.
                    for (i = 1; i < responses.length; ++i) {
                        name = responses[i].containsKey(NAME) ? NAME : ADDRESS;
                        // The line shows the hop number, then the name (or the address when no
                        // name is given), the address and the round-trip time in microseconds.
                        ret = String.format("%s %s (%s) %sus", NedGnoi.format(responses[i].get(HOP)), NedGnoi.format(responses[i].get(name)), NedGnoi.format(responses[i].get(ADDRESS)), NedGnoi.format(nanotomicro(responses[i].get(RTT))));
                        params.add(new ConfXMLParamValue(prefix, HOP,
                                                         new ConfList(new ConfObject[]{new ConfBuf(ret)})));

                    }
                    return params.toArray(new ConfXMLParam[0]);
                }
            }

            /**
             * Returns the device time twice: as the raw number from the reply and as a local
             * date-time string.
             */
            static class Time implements GnoiFormatter {
                private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

                @Override
                public ConfXMLParam[] formatOutput(JsonObject[] responses, String schemaPath, String prefix) throws Exception {
                    List<ConfXMLParam> params = new ArrayList<ConfXMLParam>();
                    // The reply's "time" is read as a string and parsed into nanoseconds since the
                    // epoch.
                    long time = Long.parseLong(responses[0].getString("time"));
                    params.add(new ConfXMLParamValue(prefix, TIME_STAMP_TAG,new ConfBuf(NedGnoi.format(time))));
                    // Dividing by 1000000 turns nanoseconds into milliseconds, which are then
                    // shown in the JVM's default time zone.
                    LocalDateTime localTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(time/1000000), ZoneId.systemDefault());
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATE_FORMAT);
                    params.add(new ConfXMLParamValue(prefix, TIME_TAG,new ConfBuf(formatter.format(localTime))));
                    return params.toArray(new ConfXMLParam[0]);
                }
            }
        }

        public static class FileFormatters {

            private static final String CONTENTS_TAG = "contents";
            private static final String HASH_TAG = "hash";
            private static final String METHOD_TAG = "method";
            private static final String SOURCE_TAG = "source";
            private static final String DESTINATION_TAG = "destination";
            private static final String REMOTE_FILE_TAG = "remoteFile";
            private static final String OPEN_TAG = "open";
            private static final String PERMISSIONS_TAG = "permissions";

            /**
             * Downloads a remote file. The result is returned as text or written to a local path
             * when a destination was given.
             */
            public static class Get implements GnoiFormatter {
                /**
                 * This is set by formatInput and read by formatOutput. It stays null when the
                 * input has no destination.
                 */
                private String destination = null;

                /**
                 * Concatenates the Base64-decoded "contents" chunks in arrival order. It takes the
                 * expected digest and method from a "hash" message, and a later hash message
                 * replaces an earlier one.
                 */
                public static ByteArrayOutputStream getContents(JsonObject[] responses) throws Exception {
                    ByteArrayOutputStream contents = new ByteArrayOutputStream();
                    // This maps the method names from the hash message to the names MessageDigest
                    // accepts. An unlisted method gives null and turns verification off.
                    Map<String,String> methodMap = new HashMap<String,String> ();
                    methodMap.put("SHA256","SHA-256");
                    methodMap.put("SHA512","SHA-512");
                    methodMap.put("MD5","MD5");
                    String method = null;
                    String hash = null;
                    for(JsonObject r: responses) {
                        if (r.containsKey(CONTENTS_TAG)) {
                            String c = r.getString(CONTENTS_TAG);
                            contents.write(Base64.getDecoder().decode(c));
                        } else if (r.containsKey(HASH_TAG)) {
                            JsonObject h = r.getObject(HASH_TAG);
                            hash = h.getString(HASH_TAG);
                            method = methodMap.get(h.getString(METHOD_TAG));
                        }
                    }
                    // The check runs only when both the digest and a known method arrived. The
                    // expected value is compared as a Base64 string of the computed digest.
                    if (hash != null && method != null) {
                        byte[] digest = MessageDigest.getInstance(method).digest(contents.toByteArray());
                        String calcHash = Base64.getEncoder().encodeToString(digest);
                        if (!calcHash.equals(hash)) {
                            String err = String.format("Hash mismatch. Expected: %s. Calculated: %s", hash, calcHash);
                            throw new RuntimeException(err);
                        }
                    }
                    return contents;
                }

                @Override
                public ConfXMLParam[] formatOutput(JsonObject[] responses, String schemaPath, String prefix) throws Exception {
                    ByteArrayOutputStream contents = getContents(responses);
                    List<ConfXMLParam> params = new ArrayList<ConfXMLParam>();
                    // With no destination, the file is returned as a UTF-8 "contents" value. An
                    // empty file produces no output parameters at all.
                    if (destination == null) {
                        if (contents.size() > 0) {
                            params.add(new ConfXMLParamValue(prefix, FileFormatters.CONTENTS_TAG, new ConfBuf(contents.toString(StandardCharsets.UTF_8.name()))));
                        }
                    } else {
                        // With a destination, the bytes go to a local file, which is created or
                        // overwritten, and no output parameters are returned. The stream is closed
                        // even if the write fails.
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(new File(destination));
                            contents.writeTo(fos);
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                    return params.toArray(new ConfXMLParam[0]);
                }

                /**
                 * Sends only the remote path, taken from the "source" input as "remoteFile". The
                 * "destination" input is kept on this instance for formatOutput.
                 */
                @Override
                public JsonObject[] formatInput(ConfXMLParam[] params, String schemaRoot) throws Exception{
                    JsonObject input = new JsonObject();
                    NedGnmiCommandUtils.paramToObject(params, schemaRoot, input);
                    JsonObject o = new JsonObject();
                    o.put("remoteFile", input.get(SOURCE_TAG));
                    destination = input.getString(DESTINATION_TAG);
                    return new JsonObject[]{o};
                }
            }

            /**
             * Uploads a local file as a stream of request messages: an open message, the content
             * chunks, then a hash message.
             */
            static class Put implements GnoiFormatter {
                /**
                 * The digest of the whole file is always computed with this method and sent in the
                 * final message.
                 */
                private static final String hashMethod = "MD5";

                /**
                 * The first request names the remote file from "destination" together with its
                 * permissions. The file named by "source" is read whole into memory.
                 */
                @Override
                public JsonObject[] formatInput(ConfXMLParam[] params, String schemaRoot) throws Exception{
                    JsonObject input = new JsonObject();
                    NedGnmiCommandUtils.paramToObject(params, schemaRoot, input);
                    List<JsonObject> requests = new ArrayList<JsonObject>();
                    JsonObject request = new JsonObject();
                    JsonObject open = new JsonObject();
                    request.put(OPEN_TAG,open);
                    open.put(REMOTE_FILE_TAG,input.get(DESTINATION_TAG));
                    open.put(PERMISSIONS_TAG,input.get(PERMISSIONS_TAG));
                    requests.add(request);
                    File source = new File(input.getString(SOURCE_TAG));
                    byte[] contents = Files.toByteArray(source);
                    // Chunks are at most 64 KiB. A file of 150000 bytes gives chunks of 65536,
                    // 65536 and 18928 bytes, so five requests are built in all.
                    int chunkSize = 64*1024;
                    int i = 0;  // Buffer start address
                    // i moves through the whole file across chunks, while j restarts at 0 for each
                    // chunk. An empty file gives no chunk messages, only open and hash.
                    while (i < contents.length) {
                        byte[] chunk = new byte[Math.min(chunkSize, contents.length - i)];
                        int j = 0;  // Chunk start address
                        while (j < chunk.length) {
                            chunk[j] = contents[i];
                            ++i;
                            ++j;
                        }
                        request = new JsonObject();
                        request.put(CONTENTS_TAG,Base64.getEncoder().encodeToString(chunk));
                        requests.add(request);
                    }
                    // The digest covers the whole file, not single chunks, and is Base64-encoded
                    // like the chunk data.
                    byte[] digest = MessageDigest.getInstance(hashMethod).digest(contents);
                    String calcHash = Base64.getEncoder().encodeToString(digest);
                    request = new JsonObject();
                    JsonObject hash = new JsonObject();
                    request.put(HASH_TAG,hash);
                    hash.put(METHOD_TAG,hashMethod);
                    hash.put(HASH_TAG,calcHash);
                    requests.add(request);
                    return requests.toArray(new JsonObject[0]);
                }
            }
        }
    }
}
