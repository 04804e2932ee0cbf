/*
 * Base NETCONF session over a raw input and output byte stream. It holds the peer capabilities,
 * the declared modules and namespaces, and the framing state. It builds hello messages and reads
 * and writes messages in either end-of-message delimiter framing or chunked framing, as
 * legacyFraming selects. It also offers string helpers that unwrap an outer tag and parse
 * attributes. TreeBuilder is a SAX handler that maps XML replies by reflection onto public fields
 * of NodeHandler subclasses, so reply types are declared as plain field trees. legacyFraming
 * starts true, so messages use the delimiter until something clears it.
 */
package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.packages.ned.nedcom.NedCommonLib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles network streams and provides basic operations for Netconf 1.1 (rfc 6241)
 */
public class Netconf {

    /**
     * Allows augmenting rpcs sent by netconf
     */
    public interface RPCAugmentor {
        /** Replace/augment the edit-config */
        public default void augmentEditConfig(StringBuilder rpc) throws IOException {
        }
        /** Add additional lines in commit */
        public default void augmentCommit(StringBuilder rpc) throws IOException {
        }
        /** Return an alternative filter for config fetch */
        public default String augmentConfigFilter(String filter) {
            // By default the config filter is used unchanged.
            return filter;
        }
        /** Add additional config attributes (edit-config) */
        public default String addConfigAttributes() {
            // By default no extra attributes are added.
            return "";
        }
    }

    protected OutputStream ncOut;
    protected InputStream ncIn;
    protected String sessionId;
    protected Set<String> peerCapas;
    protected String defaultBasicMode; // standard|explicit|trim, depends on default value for device
    /**
     * Decides whether base:1.1 is advertised by defaultCapas().
     */
    boolean supportNetconf1_1 = true;

    public final Set<String> defaultSupportedModes = new HashSet<>();

    /** Supported Device URL schemes, default none, subclass to override */
    public final Set<String> supportedURLSchemes = new HashSet<>();

    /**
     * Speaking this yang and following the rules thereby
     */
    public final Map<String, NedCommonLib.NedDeviceModel> declaredModules = new HashMap<>();
    /**
     * NedYangRPCNetconf checks this set for the monitoring and YANG library namespaces to pick its
     * module sources.
     */
    public final Set<String> declaredNamespaces = new HashSet<>();
    // For reading framed
    byte[] frameBuffer;
    /**
     * True means messages end with MSG_DELIM. False means chunked framing with \n#len\n headers
     * and a \n##\n end marker. readFrame and writeFrame both follow it.
     */
    boolean legacyFraming = true;

    /**
     * End-of-message marker for delimiter framing. createHello always appends it.
     */
    public static final String MSG_DELIM = "]]>]]>";
    // Netconf settings
    public static final String NETCONF_BASE_1_0  = "urn:ietf:params:netconf:base:1.0";
    public static final String NETCONF_BASE_1_1  = "urn:ietf:params:netconf:base:1.1";
    public static final String NETCONF_NS_1_0 =    "urn:ietf:params:xml:ns:netconf:base:1.0";

    // Capabilities:
    static final String NC_CAPA = "urn:ietf:params:netconf:capability:";
    public static final String CAPABILITY_CANDIDATE             = NC_CAPA + "candidate:1.0";
    public static final String CAPABILITY_VALIDATE_1_0          = NC_CAPA + "validate:1.0";
    public static final String CAPABILITY_VALIDATE_1_1          = NC_CAPA + "validate:1.1";
    public static final String CAPABILITY_ROLLBACK_ON_ERROR     = NC_CAPA + "rollback-on-error:1.0";
    public static final String CAPABILITY_WRITABLE_RUNNING      = NC_CAPA + "writable-running:1.0";
    public static final String CAPABILITY_NOTIFICATION_1_0      = NC_CAPA + "notification:1.0";
    public static final String CAPABILITY_STARTUP               = NC_CAPA + "startup:1.0";
    public static final String CAPABILITY_URL                   = NC_CAPA + "url:1.0";
    public static final String CAPABILITY_WITH_DEFAULTS         = NC_CAPA + "with-defaults:1.0";
    public static final String CAPABILITY_XPATH                 = NC_CAPA + "xpath:1.0";
    public static final String CAPABILITY_INTERLEAVE            = NC_CAPA + "interleave:1.0";
    public static final String CAPABILITY_PARTIAL_LOCK          = NC_CAPA + "partial-lock:1.0";
    public static final String CAPABILITY_CONFIRMED_COMMIT_1_0  = NC_CAPA + "confirmed-commit:1.0";
    public static final String CAPABILITY_CONFIRMED_COMMIT_1_1  = NC_CAPA + "confirmed-commit:1.1";
    public static final String CAPABILITY_YANG_LIB_1_0          = NC_CAPA + "yang-library:1.0";
    public static final String CAPABILITY_YANG_LIB_1_1          = NC_CAPA + "yang-library:1.1";
    public static final String CAPABILITY_TIME                  = NC_CAPA + "time:1.0";

    // Namespaces of interest
    static final String NS_IETF_YANG_PREFIX = "urn:ietf:params:xml:ns:yang:";
    public static final String NS_IETF_NETCONF_MONITORING = NS_IETF_YANG_PREFIX + "ietf-netconf-monitoring";
    public static final String NS_IETF_NETCONF_NMDA = NS_IETF_YANG_PREFIX + "ietf-netconf-nmda";
    public static final String NS_IETF_NETCONF_NOTIFICATIONS = NS_IETF_YANG_PREFIX + "ietf-netconf-notifications";
    public static final String NS_IETF_YANG_LIBRARY = NS_IETF_YANG_PREFIX + "ietf-yang-library";
    public static final String NS_IETF_WITH_DEFAULTS = NS_IETF_YANG_PREFIX + "ietf-netconf-with-defaults";
    public static final String NS_IETF_SUBSCRIBED_NOTIFICATIONS = NS_IETF_YANG_PREFIX + "ietf-subscribed-notifications";
    public static final String NS_IETF_YANG_PUSH = NS_IETF_YANG_PREFIX + "ietf-yang-push";
    public static final String NS_IETF_YANG_PATCH = NS_IETF_YANG_PREFIX + "ietf-yang-patch";

    static class SimpleHandler extends DefaultHandler {
        /**
         * Holds the text seen since the most recent start tag. Because it is cleared at each start
         * tag, at a leaf's end tag it holds just that leaf's text.
         */
        StringBuilder charBuf = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            charBuf.setLength(0);
            startElement(qName);
        }
        /**
         * Hook for subclasses that only need the qualified name.
         */
        public void startElement(String qName) throws SAXException {};
        @Override
        public void characters(char[] pCh, int pStart, int pLength) throws SAXException {
            charBuf.append(pCh, pStart, pLength);
        }
    }


    /**
     * current points at the handler of the innermost open element. Events are ignored until
     * current is set, and each start or end tag replaces current with the handler that tag leads
     * to.
     */
    public static class TreeBuilder extends SimpleHandler {
        protected NodeHandler current;
        /**
         * When true, an element with no matching field is skipped with its whole subtree instead
         * of raising UnknownFieldException.
         */
        protected boolean skipUnknown = true;

        /**
         * Raised only when skipping is off. It records the missing field, the enclosing node name
         * and the handler class.
         */
        public static class UnknownFieldException extends RuntimeException {
            final String field, inField;
            final Class<?> inClass;
            UnknownFieldException(String field, String inField, Class<?> inClass) {
                super(String.format("Field %s not found in %s (class %s)",
                                    field, inField, inClass.getName()));
                this.field = field;
                this.inField = inField;
                this.inClass = inClass;
            }
        }

        /**
         * Each element maps to a public field named after its local name with dashes turned into
         * underscores. A NodeHandler field gets a new child object, and a List of a NodeHandler
         * type gets a new entry per element. A String or List of String field receives the trimmed
         * leaf text at the end tag. Handler classes need public no-arg constructors, and list
         * fields must be non-null because entries are added to the existing list.
         */
        public static class NodeHandler {
            NodeHandler parent;
            /**
             * Underscore form of the element that created this handler. endTag compares against it
             * to know when to return to the parent.
             */
            String _nodeName;
            /**
             * Lets this handler skip unknown children even when the builder's skipUnknown is off.
             */
            boolean localSkipUnknown = false;

            NodeHandler startTag(TreeBuilder builder, String qName) {
                // E.g. <module-set> looks up the field module_set.
                String name = qName.replace("-", "_");
                NodeHandler next = this;
                try {
                    Field f = null;

                    f = this.getClass().getField(name);
                    // Nested container: a fresh instance replaces any earlier value, so a repeated
                    // container keeps only its last occurrence.
                    if (NodeHandler.class.isAssignableFrom(f.getType())) {
                        Constructor<?> constructor = f.getType().getConstructor();
                        next = (NodeHandler) constructor.newInstance();
                        next.setName(name);
                        f.set(this, next);
                        next.parent = this;
                    } else if (f.getType() == java.util.List.class) {
                        // The entry type is read from the generic signature, and a raw List is
                        // rejected.
                        Type gt = f.getGenericType();
                        if (gt instanceof ParameterizedType) {
                            Type entryType = ((ParameterizedType) gt).getActualTypeArguments()[0];
                            // A List of String needs no child handler; its value is added at the
                            // end tag, so next stays this.
                            if (entryType != String.class) {
                                Class<?> entryClass = (Class<?>) entryType;
                                Constructor<?> constructor = entryClass.getConstructor();
                                next = (NodeHandler) constructor.newInstance();
                                next.setName(name);
                                @SuppressWarnings("unchecked")
                                List<Object> list = (List<Object>) f.get(this);
                                list.add(next);
                                next.parent = this;
                            }
                        } else {
                            throw new RuntimeException("Invalid type in field: " + name);
                        }
                    } else {
                        // A String leaf keeps the current handler; its value is set in endTag.
                        if (f.getType() != String.class) {
                            throw new RuntimeException(String.format("Field %s in %s is not of type %s",
                                                                     name, this.getClass().getName(),
                                                                     f.getType()));
                        }
                    }
                } catch (NoSuchFieldException e) {
                    if (builder.skipUnknown || localSkipUnknown) {
                        // add an empty handler which will check for skipping balance
                        next = new SkipHandler();
                        next.parent = this;
                    } else {
                        throw new UnknownFieldException(name, _nodeName, getClass());
                    }
                } catch (NoSuchMethodException | InvocationTargetException
                         | InstantiationException | IllegalAccessException e) {
                    // Reflection failures, e.g. a missing public no-arg constructor, are printed
                    // and rethrown as RuntimeException.
                    e.printStackTrace();
                    throw new RuntimeException(String.format("Error while handling startTag %s in %s: ",
                                                             name, this.getClass().getName()));
                }
                return next;
            }

            /**
             * Terminate the current handler or set a leaf value for the supplied qName
             */
            NodeHandler endTag(TreeBuilder builder, String qName) {
                String name = qName.replace("-", "_");
                try {
                    NodeHandler next = this;
                    // A matching name closes this handler's own element and returns control to the
                    // parent. Any other name is treated as a leaf of this handler.
                    if (_nodeName.equals(name)) {
                        next = parent;
                    } else {
                        Field f = this.getClass().getField(name);
                        if (f.getType() == String.class) {
                            // Leaf text is trimmed, so whitespace-only content becomes an empty
                            // string.
                            f.set(this, builder.charBuf.toString().trim());
                        } else if (f.getType() == java.util.List.class) {
                            Type gt = f.getGenericType();
                            if (gt instanceof ParameterizedType) {
                                Type entryType = ((ParameterizedType) gt).getActualTypeArguments()[0];
                                if (entryType == String.class) {
                                    @SuppressWarnings("unchecked")
                                    List<Object> list = (List<Object>) f.get(this);
                                    list.add(builder.charBuf.toString().trim());
                                } else {
                                    throw new RuntimeException("Invalid List type in field: " + name);
                                }
                            } else {
                                throw new RuntimeException("Invalid type in field: " + name);
                            }
                        } else {
                            throw new RuntimeException(String.format(
                                "Unhandled field type in field %s: %s", name, f.getType().getName()));
                        }
                    }
                    return next;
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                    throw new RuntimeException(String.format("Error while handling endTag %s in %s: ",
                                                             name, this.getClass().getName()));
                }
            }

            void setName(String name) {
                this._nodeName = name;
            }
        }

        // Used when unknown fields should be skipped. They may have
        // sub nodes that must be skipped as well
        public static class SkipHandler extends NodeHandler {
            /**
             * Starts at 1 for the unknown element itself. Nested start and end tags move it up and
             * down, and reaching 0 hands control back to the parent. E.g. for <a><b/></a>: start b
             * gives 2, end b gives 1, end a gives 0.
             */
            int level = 1;
            @Override
            NodeHandler startTag(TreeBuilder builder, String qName) {
                level++;
                return this;
            }
            @Override
            NodeHandler endTag(TreeBuilder builder, String qName) {
                level--;
                return (level == 0 ? parent : this);
            }


        }

        @Override
        public void startElement(String qName) {
            if (current != null) {
                // Prefixes are dropped, so nc:data and data map to the same field.
                int i = qName.indexOf(':');
                if (i > -1) {
                    qName = qName.substring(i + 1);
                }
                current = current.startTag(this, qName);
            }
        }
        @Override
        public void endElement(String uri, String localName, String qName) {
            if (current != null) {
                // Prefixes are stripped the same way as in startElement, so end tags match the
                // names used at start.
                int i = qName.indexOf(':');
                if (i > -1) {
                    qName = qName.substring(i + 1);
                }
                current = current.endTag(this, qName);
            }
        }
    }


    /**
     * base:1.0 is always advertised, and base:1.1 only when the flag is set. E.g. true gives
     * base:1.0 then base:1.1.
     */
    public static List<String> defaultCapas(boolean supportNetconf1_1) {
        List<String> defaultCap = new ArrayList<>();
        defaultCap.add(Netconf.NETCONF_BASE_1_0);
        if (supportNetconf1_1) {
            defaultCap.add(Netconf.NETCONF_BASE_1_1);
        }
        return defaultCap;
    }

    public List<String> defaultCapas() {
        return defaultCapas(supportNetconf1_1);
    }


    /**
     * Defaults to the explicit basic mode. The frame buffer caps each read within a chunk at 16384
     * bytes.
     */
    protected Netconf(InputStream ncIn, OutputStream ncOut) {
        this.ncIn = ncIn;
        this.ncOut = ncOut;
        peerCapas = new HashSet<>();
        defaultBasicMode = "explicit";
        frameBuffer = new byte[16384];
    }


    /**
     * Strip the outer element, possibly prefixed, from xml, leaving its contents.
     * e.g. <nc:hello ...>data</nc:hello> leaves data
     *
     * @param tag e.g. "hello"
     * @param xml from first <
     * @return the prefix and the stripped start tag
     * @throws IOException
     */
    static String[] stripOuterTag(String tag, StringBuilder xml) throws IOException {
        // Skip xml declaration if any
        int i = xml.indexOf("<");
        int start = 0;
        // When the text begins with an XML declaration, i moves to the next tag. start is set so
        // that the returned start tag excludes the declaration, and the declaration is deleted
        // along with it.
        if (xml.charAt(i + 1) == '?') {
            i = xml.indexOf("<", i + 1);
            start = i;
        }

        // Find end of xml tag
        int j = xml.indexOf(tag, i + 1);

        // Now check if there is a prefix
        boolean hasPrefix = (j - i) > 1;
        String prefix = "";
        // Characters between < and the tag name are accepted only when they end in a colon. E.g.
        // <nc:hello yields prefix nc:, while <xhello is rejected.
        if (i == -1 || j == -1 || (hasPrefix && xml.charAt(j - 1) != ':')) {
            throw new IOException(String.format("Expected tag <%s> not found in: %s", tag, xml));
        }
        if (hasPrefix) {
            prefix = xml.substring(i + 1, j); // e.g. nc:
        }

        // Seek for the end of the initial tag
        i = xml.indexOf(">", i);
        // The start tag is returned with its attributes so callers can pass it to attributeMap,
        // and everything up to and including it is removed from xml.
        String stripped = xml.substring(start, i + 1);
        xml.delete(0, i + 1);

        // Check if tag was empty <foo/>
        if (stripped.charAt(stripped.length() - 2) != '/') {
            // The last closing tag with the same prefix is used, so nested elements of the same
            // name stay intact. For a self-closing start tag nothing after it is removed.
            i = xml.lastIndexOf(String.format("</%s%s", prefix, tag));
            if (i == -1) {
                throw new IOException(String.format("Expected ending tag </%s> not found in: %s", tag, xml));
            }
            xml.delete(i, xml.length());
        }
        // Index 0 is the prefix with its colon, or empty; index 1 is the stripped start tag.
        return new String[] { prefix, stripped };
    }

    /**
     * Convert attributes of a tag to a map
     *
     * @param tag
     * @return map
     */
    static Map<String, String> attributeMap(String tag) {
        Map<String, String> attrs = new HashMap<>();
        tag = tag.trim();
        // Find first space after tag (space ender name)
        int l = tag.indexOf(' ');
        // Each pass takes the name up to '=', reads the quote character right after it and the
        // value up to the matching quote, then jumps to the next space. E.g. <hello xmlns="x"
        // a='1'> gives xmlns=x and a=1. No spaces around '=' are expected.
        while (l > -1) {
            l++;
            int r = tag.indexOf('=', l); // Find text=
            String name = tag.substring(l, r);
            char q = tag.charAt(r + 1);  // q must be one of " or '
            l = r + 2;
            r = tag.indexOf(q, l);
            String value = tag.substring(l, r);
            l = tag.indexOf(' ', r);
            attrs.put(name, value);
        }

        return attrs;
    }

    static StringBuilder createHello(List<String> capas) {
        return createHello(capas, null);
    }

    /**
     * Construct the initial capa hello (client or server)
     *
     * @param capas
     * @param sessionId - optional
     */
    static StringBuilder createHello(List<String> capas, String sessionId) {
        StringBuilder hello = new StringBuilder();
        hello.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        hello.append(" <hello xmlns=\"");
        hello.append(NETCONF_NS_1_0);
        hello.append("\">\n");
        hello.append("  <capabilities>\n");
        for ( String c : capas ) {
            hello.append("  <capability>");
            hello.append(c);
            hello.append("</capability>\n");
        }
        hello.append("  </capabilities>\n");
        // The session-id element is included only when a session id is given.
        if (sessionId != null) {
            hello.append("  <session-id>");
            hello.append(sessionId);
            hello.append("</session-id>\n");
        }
        hello.append(" </hello>\n");
        // The delimiter is always appended. Passing the result to writeFrame in delimiter mode
        // would therefore add a second one.
        hello.append(Netconf.MSG_DELIM);
        return hello;
    }

    /** Read framing length */
    int readFrameLength() throws IOException {
        // Each chunk header is \n#digits\n. The end marker \n##\n yields no digits and so returns
        // -1.
        int pre0 = ncIn.read();
        int pre1 = ncIn.read();
        if (pre0 == -1 || pre1 == -1) {
            throw new IOException("EOF while reading frame length, server hung up");
        }
        if ((char)pre0 != '\n' || (char)pre1 != '#') {
            throw new IOException(String.format("Invalid framing, read (0x%x, 0x%x)'",
                                                pre0, pre1));
        }
        StringBuilder len = new StringBuilder();
        boolean done = false;
        while (!done) {
            // Read
            int c = ncIn.read();
            if (c == -1) throw new IOException("Premature EOF while reading frame length");
            // A '#' right after the header's '#' must be followed by a newline, which then ends
            // the loop with no digits read.
            if ((char)c == '#') {
                // End
                c = ncIn.read();
                if ((char)c != '\n') {
                    throw new IOException(String.format("Invalid char in frame end, expecting \\n got '%c'",
                                                        (char)c));
                }
            }

            if ((char)c == '\n') {
                done = true;
            } else if (((char)c >= '0') && ((char)c <= '9')) {
                len.append((char)c);
            } else{
                throw new IOException(String.format("Invalid char in frame length '%c'", (char)c));
            }
        }
        if (len.length() == 0) {
            // End signalled with \n##\n
            len.append("-1");
        }
        try {
            // E.g. header \n#4096\n returns 4096. Digits that overflow int fail to parse and are
            // reported as an invalid frame length.
            return Integer.parseInt(len.toString());
        } catch (NumberFormatException e) {
            throw new IOException(String.format("Invalid frame length '%s'", len));
        }
    }

    /** Convenience wrapper */
    StringBuilder readFrame() throws IOException {
        StringBuilder msg = new StringBuilder();
        return readFrame(msg);
    }

    /* Read either chunked or old-style end framing */
    StringBuilder readFrame(StringBuilder msg) throws IOException {
        boolean done = false;
        if (legacyFraming) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            // Bytes are matched one at a time against MSG_DELIM, and any mismatch resets the match
            // index. E.g. after ]]>]]> the index reaches 6 and reading stops. The delimiter bytes
            // are collected with the rest and removed afterwards.
            int eomCharIdx = 0;
            while (!done) {
                // Read
                int c = ncIn.read();
                if (c == -1) throw new IOException("Premature EOF");
                if (c == Netconf.MSG_DELIM.charAt(eomCharIdx)) {
                    // Optimistic eom compare
                    eomCharIdx++;
                    done = (eomCharIdx == Netconf.MSG_DELIM.length());
                } else {
                    // Start over
                    eomCharIdx = 0;
                }
                // Bytes are collected and decoded as UTF-8 once the message is complete.
                raw.write(c);
            }
            msg.append(new String(raw.toByteArray(), StandardCharsets.UTF_8));
            // Delete EOM string
            int n = msg.length();
            // The delimiter is ASCII, so its length in chars equals its byte count and this delete
            // removes exactly the delimiter.
            msg.delete(n - MSG_DELIM.length(), n);
        } else {
            // Chunks
            ByteArrayOutputStream chunk = new ByteArrayOutputStream();
            while (!done) {
                // Loops over chunks until the end marker returns -1.
                int len = readFrameLength();
                if (len > -1) {
                    // Add message chunk, read in pieces of at most the frame buffer size
                    while (len > 0) {
                        // A read may return fewer bytes than asked, so the loop runs until the
                        // chunk's length is consumed. E.g. a 40000-byte chunk takes at least three
                        // reads of up to 16384.
                        int n = ncIn.read(frameBuffer, 0, Math.min(len, frameBuffer.length));
                        if (n == -1) throw new IOException("Premature EOF");
                        chunk.write(frameBuffer, 0, n);
                        len -= n;
                    }
                } else {
                    // All chunks are decoded as UTF-8 together once the message ends.
                    msg.append(new String(chunk.toByteArray(), StandardCharsets.UTF_8));
                    done = true;
                }
            }
        }
        return msg;
    }

    /**
     * Writes one whole message in the current framing and flushes it. In chunked mode the header
     * length is the UTF-8 byte count, not the character count; e.g. a lone "é" gives \n#2\n.
     */
    void writeFrame(StringBuilder msg) throws IOException {
        if (legacyFraming) {
            ncOut.write(msg.toString().getBytes(StandardCharsets.UTF_8));
            ncOut.write(MSG_DELIM.getBytes(StandardCharsets.UTF_8));
        } else {
            // Output as a single chunk
            byte[] raw = msg.toString().getBytes(StandardCharsets.UTF_8);
            ncOut.write(String.format("\n#%d\n", raw.length).getBytes(StandardCharsets.UTF_8));
            ncOut.write(raw);
            ncOut.write("\n##\n".getBytes(StandardCharsets.UTF_8));
        }
        ncOut.flush();
    }
}
