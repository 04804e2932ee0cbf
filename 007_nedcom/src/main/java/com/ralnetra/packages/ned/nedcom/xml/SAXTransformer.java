package com.ralnetra.packages.ned.nedcom.xml;

import com.ralnetra.packages.ned.nedcom.XMLUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * Utility base class for transforming an XML source into some other text orientated output format
 *
 * The class is a sub-class of the SAX DefaultHandler and delegates the startElement, endElement,
 * characters, etc. events to the supplied SAXTransformerHandler, which can override various methods
 * to modify the XML as it is written on to the supplied Writer, or prevented from being written.
 * The handler thus has access to the element tag's text content, as well as the content in the children.
 *
 * Since we are writing the XML to a writer we just touch up the xmlns attributes
 * in the callbacks and the XML documents properly declare namespaces with the new prefix names
 * everywhere where under the element where the namespace was introduced.
 *
 * There is also the advantage over the pure SAX DefaultHandler that it keeps track of the
 * current XPath in the XML document, which may be practical for processing XML elements
 * to output of some format (flat, JSON, Lisp).
 *
 * Use cases:
 *
 * - Rewriting an input XML document with a modified namespace prefix (init with local <> ns).
 * - Stripping elements from the XML hierarchy for outside the handler.
 * - Parsing the entire encountered source XML document.
 * - Inserting in output XML document text not part of the source.
 * - Buffering and processing input before writing to output.
 *
 * The options can be combined.
 *
 *
 * Example for 2 levels of stripped wrappers, add more if needed:
 *
 * * <notification>  <---- strip
 * *   <event-time>2022-02-21T04:40:00-00:00</event-time>
 * *   <eventRecord xmlns="urn:example:ned">
 * *      <syslog xmlns="" xmlns:test="urn:example:test">
 * *          <test:test>hello</test:test>
 * *      </syslog>
 * *   </eventRecord>  <---- strip
 * * </notification>   <--- strip
 *
 *
 */
public class SAXTransformer extends DefaultHandler {

    StringBuilder charBufCurrent, charBufLast;      // current and last characters() text content
    String curPath;                                 // xpath for current ele
    boolean isTopNode;
    String curTag;                                  // localName or tag of ele
    String curQTag;                                 // qname of ele
    Map<String,String> curAttrMap;                  // attributes in current ele
    NamespaceSupport nsMap;                         // namespace with declarations nesting support
    boolean isXMLNamespaceAware;

    /**
     * True between startPrefixMapping and the startElement it precedes.
     */
    boolean didPush;

    String capturingSubTree;                  // current subtree being captured.

    Writer xmlWriter;               // base XML document writer - canonical output
    Writer curWriter;               // current doc writer (captured sub-tree)
    SAXTransformerHandler handler;  // assoc. SAX transformation handler

    boolean stripWrapper;           // stripping elements to the left are not sent to the handler
    List<String> stripTagPath;      // assoc. path of stripped elements we will find, nulls match any tag
    List<String> origStripTP;       //  saved copy
    String wrapperTag;              //      the stripped element's tag
    Map<String,String> wrapperAttrMap;  //   assoc. attributes


    public interface SAXTransformerHandler {

        /**
         * Called when new document is starting.
         * @param tf instance for communication
         * @throws IOException
         */
        default void enterDocument(SAXTransformer tf) throws IOException {}

        /**
         * Called after an element's attributes have been pulled from the parser. Tag and qTag can be obtained
         * from the tf.
         * @param tf Transformer instance
         * @param nodePath Current path including the tag
         * @param attrMap Map of attributes
         * @throws IOException
         */
        default void enterNode(SAXTransformer tf, String nodePath, Map<String, String> attrMap) throws IOException {}

        /**
         * Converts attributes into a string builder of
         *    <key1>="<value1>" <key2>="<value2>" .. etc
         *
         * This method is called from a writeStartElement(). Override it to format the attributes.
         *
         * @param tf transformer instance
         * @param path current path
         * @param attrMap map of attributes as provided by the parser. It includes xmlns declarations.
         * @return new StringBuilder with the format: key=value key=value pairs
         */
        default StringBuilder renderAttributes(SAXTransformer tf, String path, Map<String, String> attrMap) {
            return SAXTransformer.renderAttributes(attrMap);
        }

        /**
         * Called after a new element is started - props available from tf.
         *
         * @param tf transformer instance
         * @param path current path
         * @throws IOException
         */
        default void wroteStartNode(SAXTransformer tf, String path) throws IOException {}


        /**
         * Called after the element is finished - if the element is empty then the start and end
         * methods will be called back to back, since there is no characters() content.
         *
         * @param tf transformer instance
         * @param path current path
         * @throws IOException
         */
        default void exitNode(SAXTransformer tf, String path) throws IOException {}

        /**
         * Called after the element endTag has been emitted.
         *
         * @param tf transformer instance
         * @param path current path
         * @throws IOException
         */
        default void wroteEndNode(SAXTransformer tf, String path) throws IOException {}

        /**
         * Called when the end of the captured subtree has been reached and the normal writer is restored.
         * Replacement strings can be written via the tf.
         *
         * @param tf transformer instance
         * @param captureWriter the writer that was used during the capture
         * @param nodePath current path
         * @throws IOException
         */
        default void capturedSubTree(SAXTransformer tf, Writer captureWriter, String nodePath) throws IOException {}

        /** Returns true if XML elements have namespaces - used for the SAX parser */
        default boolean isNamespaceAware() { return true;}

        /** Returns number of levels a wrapper XML element hierarchy (element parent) needs to be
         * stripped from the XML document before initial content will be output.
         * Positive numbers are used to specify a generic stripping for that numbers of elements.
         * @return 0 (no stripping) or steps to go down
         * */
        default int stripWrapperLevels() { return 0; }

        /** Returns the path for a wrapper XML element hierarchy needs to be
         * stripped from the XML document before initial content will be output.
         * * a/b/c
         * * /a/b/c
         * @return null or the path to strip
         * */
        default String stripWrapperPath() { return null; }
    }

    SAXTransformer(Writer writer, SAXTransformerHandler handler) {
        this.xmlWriter = writer;
        this.curWriter = xmlWriter;
        this.handler = handler;

        charBufCurrent = new StringBuilder();
        charBufLast = new StringBuilder();
        curAttrMap = new LinkedHashMap<>();
        curPath = "";
        capturingSubTree = null;
        nsMap = new NamespaceSupport();
        isXMLNamespaceAware = handler.isNamespaceAware();
        stripTagPath = new ArrayList<>();
        origStripTP = new ArrayList<>();

        // A positive level count takes precedence over stripWrapperPath(). Each level is a null
        // entry that matches any tag.
        int stripLevels = handler.stripWrapperLevels();
        if (stripLevels > 0) {
            for (int i = 0 ; i < stripLevels; i++)
                stripTagPath.add(null);
        } else {
            String stripPath = handler.stripWrapperPath();
            if (stripPath != null) {    // cmd line path
                if (stripPath.charAt(0) == '/')      // strip off / , and put each token in the array strip from left to right
                    stripPath = stripPath.substring(1);        // e.g. /a/b/c -> a/b/c
                // "/a/b/c" gives [a, b, c], consumed left to right by startElement.
                stripTagPath.addAll(new ArrayList<>(Arrays.asList(stripPath.split("/"))));
                // Copy kept intact so endElement can put consumed tags back; the level-based
                // branch leaves it empty.
                origStripTP = new ArrayList<>(stripTagPath);
            }
        }
        // Fixed at construction, while stripTagPath shrinks and grows during parsing.
        stripWrapper = !stripTagPath.isEmpty();     // there are wrappers to strip of

        wrapperTag = null;
        didPush = false;    // if no namespace declarations are made, then we need to know if we were called without a prior push
    }

    public Map<String,String> mergeNSDeclWithAttrs(Map<String,String> attrs) {
        // getDeclaredPrefixes lists only prefixes declared in the current context, so a
        // declaration is emitted on the element that introduces it and not repeated on
        // descendants. A namespace-aware SAX parser by default leaves xmlns attributes out of
        // Attributes, so they are rebuilt here from nsMap.
        for (Enumeration<String> declaredPrefixes = nsMap.getDeclaredPrefixes() ; declaredPrefixes.hasMoreElements() ; ) {
            String prefix = declaredPrefixes.nextElement();
            // Returns null when attrs is null and nothing is declared; a non-null attrs is changed
            // in place and returned.
            if (attrs == null)
                attrs = new LinkedHashMap<>();
            if ("xml".equals(prefix))       // skip standard xmlns:xml URI from merge
                continue;
            String decl = null;
            // The default namespace has the empty prefix and maps to plain xmlns.
            if (prefix.length() == 0)
                decl = "xmlns";
            else
                decl = "xmlns:" + prefix;
            if (! attrs.containsKey(decl)) {        // don't override user settings
                attrs.put(decl, nsMap.getURI(prefix));
            }
        }
        return attrs;
    }

    /** Adds name=value to xml as <space>name="value" */
    public static void renderAttribute(StringBuilder xml, String name, String value) {
        xml.append(" ");
        xml.append(name);
        xml.append("=\"");
        XMLUtils.xmlEscape(xml, value, true);
        xml.append("\"");
    }

    /**
     * renders  {a: "1", b: "2", xmlns:c: "jk"}"
     * as. <space> xmlns:c="jk" a="1" b="2"
     * So ns declarations are first in the output string
     *
     * @param attributes attributes
     * @return StringBuilder with the render
     */
    public static StringBuilder renderAttributes(Map<String,String> attributes) {

        // Returns null for a null or empty map; writeOpenElement then writes no attributes.
        StringBuilder decls = null;
        if (attributes != null && attributes.size() > 0) {
            StringBuilder attrs = null;
            decls = new StringBuilder();

            for (Map.Entry<String, String> e : attributes.entrySet()) {
                String name = e.getKey();
                String value = e.getValue();
                // Declarations collect in decls and other attributes in attrs, which is appended
                // last, so declarations come first. Each group keeps the map's iteration order.
                if (name.startsWith("xmlns")) {
                    renderAttribute(decls, name, value);
                } else {
                    if (attrs == null)
                        attrs = new StringBuilder();
                    renderAttribute(attrs, name, value);
                }
            }
            if (attrs != null)
                decls.append(attrs);
        }
        return decls;
    }

    /** Get Writer to receive raw text on */
    public Writer getCurrentWriter() { return curWriter; }

    /** Begin emitting out the open element that has the tag qName, with a set of possible attributes
     * @param qName qualified name
     * @param attributes nullable if none
     * */
    private void writeOpenElement(String qName, Map<String,String> attributes) throws IOException {
        curWriter.append("<");
        curWriter.append(qName);
        // Adds this element's own namespace declarations before rendering; the handler may still
        // reformat them.
        attributes = this.mergeNSDeclWithAttrs(attributes);
        StringBuilder attrs =  this.handler.renderAttributes(this, curPath, attributes);
        if (attrs != null)
            curWriter.append(attrs);
    }

    /** Swap to new buffer for the next characters sequence */
    private void swapCharBufs() {
        // Swapping reuses both builders instead of copying; the text just written stays readable
        // as previousCharacters() until the next swap.
        final StringBuilder tmp = charBufLast;
        charBufLast = charBufCurrent;
        charBufCurrent = tmp;
        charBufCurrent.setLength(0);
    }

    /**
     * Insert start element, that may be relayed later.
     *
     * @throws IOException -
     */
    public void writeStartElement(String qName, Map<String,String> attributes) throws IOException {
        writeOpenElement(qName, attributes);
        curWriter.append(">");
    }

    /** Insert end element, that may be relayed later. */
    public void writeEndElement(String qName) throws IOException {
        curWriter.append("</");
        curWriter.append(qName);
        curWriter.append(">");
    }

    /** Insert empty element that may be relayed later. */
    public void writeEmptyElement(String qName, Map<String,String> attributes) throws IOException {
        writeOpenElement(qName, attributes);
        curWriter.append("/>");
    }

    /** Convenience for <qName attributes>value</qName> */
    public void writeLeaf(String qName, String value, Map<String,String> attributes) throws IOException {
        writeStartElement(qName, attributes);
        // The value is appended without escaping.
        curWriter.append(value);
        writeEndElement(qName);
    }

    /** Raw write to output Writer without any encoding */
    public void writeRaw(CharSequence raw) throws IOException { writeRaw(raw, false); }

    /** Raw write to output Writer with optional xml escaping.
     *
     * @param raw Sequence to send forward
     * @param xmlEscape General XML escape for & < > ' "
     * */
    public void writeRaw(CharSequence raw, boolean xmlEscape) throws IOException {
        if (xmlEscape)
            raw = XMLUtils.xmlEscape(raw);
        curWriter.append(raw);
    }

    /**  Returns current buffered characters */
    public StringBuilder currentCharacters() { return charBufCurrent; }

    /** Returns previous buffered characters */
    public StringBuilder previousCharacters() { return charBufLast; }

    /** Redirects the output from the current path on to the supplied captureWriter.
     *
     * The capture goes on until the ending tag for the current path is reached or endCapture() is called.
     *
     * Once the capture ends the buffered content is NOT committed to the main xmlWriter - use the
     * capturedSubTree() callback to carry out the write in the handler.
     *
     * This implies that only one subtree can be captured.
     *
     * */
    public void captureSubtree(Writer captureWriter) {
        // Capture ends when endElement reaches this path. A second call replaces the earlier path
        // and writer.
        capturingSubTree = curPath;
        startCapture(captureWriter);
    }

    /** Return possible capturing path */
    public String getCapturingPath() { return capturingSubTree; }

    /** Restarts capture from this path with new captureWriter. Use this to catch a capture that started
     * with captureSubTree(). */
    public void restartCapture(String capturingPath, Writer captureWriter) {
        capturingSubTree = capturingPath;
        startCapture(captureWriter);
    }

    public void startCapture(Writer captureWriter) {
        // Redirects all later output, including the write helpers, until endCapture.
        this.curWriter = captureWriter;
    }

    public void endCapture() {
        this.curWriter = xmlWriter;
    }

    /** Returns current path */
    public String getCurrentPath() { return curPath; }

    /** Returns true if this is a top node */
    public boolean isTopNode() { return isTopNode; }

    /** Returns all the attributes delivered by the XML parser, and is valid in all the handler's lifecycle
     * methods until a new xml tag is parsed. */
    public Map<String,String> getCurrentAttributes() { return curAttrMap; }

    /** Returns top node's wrapperTag if in a strip */
    public String getWrapperTag() { return wrapperTag; }

    /** Returns top node's wrapperAttrs if in a strip */
    public Map<String,String> getWrapperAttributes() { return wrapperAttrMap; }

    /** Returns tag localName for the current path */
    public String getTag() { return curTag; }

    /** Returns qTag properties (which includes possibly prefix) */
    public String getQTag() { return curQTag; }

    /** Allow qTag to be modified on the fly - effects the output */
    public void setQTag(String newQTag) { curQTag = newQTag; }

    /** Returns current URI */
    public String getURI() { return nsMap.getURI(""); }

    /** Returns the namespace mapping for the current element */
    public NamespaceSupport getNSMap() { return nsMap; }

    public void startDocument() throws SAXException {
        try {
            this.handler.enterDocument(this);
        } catch (IOException e) {
            throw new SAXException("Error in enterDocument callback : ", e);
        }
    }

    /** Flush the buffered characters and write all the information up till now to the output stream
     *
     * @param uri -
     * @param localName -
     * @param qName - can contain prefix, e.g. "ciscofxrc:foo"
     * @param attributes - xml text attributes
     * @throws SAXException -
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // endElement always pops one context per element, so each element must push exactly one.
        // startPrefixMapping pushes it when the element declares namespaces; otherwise it is
        // pushed here.
        if (!this.didPush)  // push a context unless startPrefixMapping already did
            nsMap.pushContext();
        // Reset so the next element's prefix mappings push a fresh context.
        this.didPush = false;

        curAttrMap.clear();
        for (int i = 0; i < attributes.getLength(); i++) {      // won't shadow prefixed names, e.g. ifx:name,ipx:name
            curAttrMap.put(attributes.getQName(i), attributes.getValue(i));
        }

        // While strip tags remain, elements are neither written nor passed to the handler. A null
        // entry matches any tag. A named entry must equal the qualified name; otherwise the
        // element is skipped without consuming the entry.
        if (!stripTagPath.isEmpty()) {
            String nextStripTag = stripTagPath.get(0);

            if (nextStripTag != null) {
                if (! nextStripTag.equals(qName)) {
                    return;
                }
            }
            stripTagPath.remove(0);
            // wrapper path match
            if (wrapperTag == null) {
                wrapperTag = qName;
                wrapperAttrMap = mergeNSDeclWithAttrs(curAttrMap);
            }
            else {
                // append to wrapper map
                wrapperAttrMap.putAll(curAttrMap);
                mergeNSDeclWithAttrs(wrapperAttrMap);
            }
            // mergeNSDeclWithAttrs returns the same map it was given, so after the first wrapper
            // wrapperAttrMap is the old curAttrMap. A fresh map keeps the next clear() from wiping
            // the wrapper attributes.
            curAttrMap = new LinkedHashMap<>();
            return;
        }


        // if wrapper -- fall through here
        isTopNode = "".equals(curPath);
        // Without namespace processing SAX may report an empty localName, so the qualified name is
        // used.
        curTag = isXMLNamespaceAware ? localName : qName;
        curQTag = qName;
        curPath = (curPath + "/" + qName);

        try {
            // enterNode runs before anything is written, so the handler can set the qTag, edit the
            // attribute map or start a capture. The pending text and the start tag then go to the
            // capture writer.
            this.handler.enterNode(this, curPath, curAttrMap);
            // Text collected since the previous tag is flushed before this start tag; the swap
            // keeps it as previousCharacters() for wroteStartNode.
            writeRaw(charBufCurrent, true);
            swapCharBufs();
            writeStartElement(curQTag, curAttrMap);
            this.handler.wroteStartNode(this, curPath);
        } catch (IOException e) {
            throw new SAXException("Error writing xml: ", e);
        }
    }

    /** When ending we first output any buffered characters on the line - this is done to
     * ensure that we don't get an element with children and parsed characters mixed up with them
     * will allow for proper transformations to go on.
     *
     * @param uri -
     * @param localName -
     * @param qName - can contain prefix, e.g. "ciscofxrc:foo"
     * @throws SAXException -
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // stripping path has suffix of current path
        if (this.stripWrapper && "".equals(curPath)) {                                  // stripping && top ele
            if (origStripTP.size() > stripTagPath.size()) {                             // stripping is active and also..
                // Picks the most recently consumed strip tag. With a/b/c fully consumed the index
                // is 3 - 1 - 0 = 2, giving "c"; once "c" is put back it is 3 - 1 - 1 = 1, giving
                // "b". Putting the tag back lets a later sibling wrapper of that name be stripped
                // again. Level-based stripping leaves origStripTP empty, so its wrappers are
                // stripped only once.
                String nextParent = origStripTP.get(origStripTP.size() - 1 - stripTagPath.size());      // next parent in stripPath is the one we take out..
                if (qName.equals(nextParent))                                           // top parent tag in strip path matches top HW tag
                    stripTagPath.add(0, nextParent);  // put back onto the strip path, so we prevent the handler from getting it
            }
            // curPath stays empty while wrappers are stripped, so this only balances the context
            // pushed in startElement; nothing is written for a stripped or skipped element.
            nsMap.popContext();
            charBufCurrent.setLength(0);
            return;
        }

        Writer captured;

        String parentPath = null;
        try {
            curTag = isXMLNamespaceAware ? localName : qName;
            curQTag = qName;
            // Drops "/" + qName from the end: "/a/b" with qName "b" gives 4 - 1 - 1 = 2, so "/a".
            // This uses the parser's qName, not a qTag changed through setQTag.
            parentPath = curPath.substring(0, curPath.length() - qName.length() - 1);
            isTopNode = "".equals(parentPath);
            // exitNode runs before the text and end tag are written, so the handler can edit
            // currentCharacters() or call setQTag() to change the output. After the swap the same
            // text is previousCharacters() in wroteEndNode.
            this.handler.exitNode(this, curPath);
            // SAX delivers text with entities resolved, so it is escaped again to keep the output
            // well formed.
            writeRaw(charBufCurrent, true);
            swapCharBufs();
            writeEndElement(curQTag);
            this.handler.wroteEndNode(this, curPath);

            // Checked after the end tag is written, so the capture writer holds the whole subtree
            // including its closing tag.
            if (curPath.equals(capturingSubTree)) {       // and we reached the end for the capturing path we who is still capturing
                captured = curWriter;                     // save the capturing
                // The normal writer is restored before the callback, so replacement text written
                // through tf reaches the main output.
                endCapture();                             // restore the normal writer
                capturingSubTree = null;                  // disable capturing
                this.handler.capturedSubTree(this, captured, curPath);
            }

        } catch (IOException e) {
            throw new SAXException("Error writing xml: ", e);
        }
        curPath = parentPath;
        nsMap.popContext();
    }

    /** The startPrefixMapping message comes in advance of the actual startElement() so we
     * can use it to set up the namespace push context.
     *
     * @param prefix - namespace name
     * @param uri - namespace URI
     */
    public void startPrefixMapping(String prefix, String uri) {
        // push only once for all prefix mappings of the coming element
        if (!didPush) {
            didPush = true;
            nsMap.pushContext();
        }
        nsMap.declarePrefix(prefix, uri);
    }

    /** No need to pop the namespace context since the end element does it for us. */
    public void endPrefixMapping(String prefix) { }

    /** Set characters in buffer */
    public void characters(char[] pCh, int pStart, int pLength) throws SAXException {
        // The parser may split one text run over several calls, so the pieces are appended.
        charBufCurrent.append(pCh, pStart, pLength);
    }


    /** Helper writer class used by transform */
    static public class NullWriter extends Writer {

        @Override
        public Writer append(CharSequence csq) { return this; }

        @Override
        public void write(char[] c, int o, int l) {}

        @Override
        public void flush() {}

        @Override
        public void close() {}
    };

    static public void transformXML(Reader xmlIn, SAXTransformerHandler  handler) throws IOException  {

        // Output is discarded; this suits handlers that only gather data in the callbacks.
        transformXML(xmlIn, new NullWriter(), handler);

    }

    /** Transforms the supplied XML into the xmlOut Writer, and uses the transforms handler for element processing. */
    static public void transformXML(Reader xmlIn, Writer xmlOut, SAXTransformerHandler handler) throws IOException {
        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(handler.isNamespaceAware());
            SAXParser sp = factory.newSAXParser();
            XMLReader parser = sp.getXMLReader();

            // An empty value allows no protocol for fetching external DTDs and schemas.
            parser.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            parser.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

            InputSource  source = new InputSource(xmlIn);

            parser.setContentHandler(new SAXTransformer(xmlOut, handler));

            parser.parse(source);

        } catch (SAXException e) {

            // Handler IOExceptions reach here wrapped in SAXException by the callbacks. They are
            // unwrapped so callers see the original exception.
            Throwable cause = e.getCause();
            if (cause instanceof IOException)
                throw (IOException) cause;
            else
                throw new IOException("Error parsing XML: " + e.getMessage(), e);

        } catch (ParserConfigurationException | IOException e) {
            throw new IOException("Error parsing XML: " + e.getMessage(), e);
        }

    }
}
