package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helper methods to manage XML docs. Uses javax.xml.
 */
public class XMLUtils {

    /** CDATA start marker. */
    public static final String CDATA_START = "<![CDATA[";
    /** CDATA end marker.*/
    public static final String CDATA_END = "]]>";

    /**
     * Throwing here stops the class from being instantiated even through reflection.
     */
    private XMLUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * These are the declaration-only outputs that isEmptyXml recognises.
     */
    private static String EMPTY_XML1 = "<?xml version=\"1.0\"?>";
    private static String EMPTY_XML2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static String EMPTY_XML3 = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";

    /**
     * Setup a transformer that allows for indentation in the output.
     * @return Transformer
     * @throws TransformerConfigurationException -
     */
    private static Transformer setupTransformer()
            throws TransformerConfigurationException {
        TransformerFactory tf = TransformerFactory.newInstance(
                "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl",
                XMLUtils.class.getClassLoader());
        // An empty string allows no protocol for external DTDs and stylesheets. References to them
        // then fail instead of being loaded.
        tf.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
        tf.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(
                "{http://xml.apache.org/xslt}indent-amount", String.valueOf(4));
        return transformer;
    }


    /**
     * Create an indented XML string from a DOM document.
     * @param doc DOM document
     * @return indented XML string
     * @throws TransformerFactoryConfigurationError -
     * @throws TransformerException -
     */
    public static String toXML(Document doc)
            throws TransformerFactoryConfigurationError, TransformerException {
        String xml;

        // Adjacent text nodes are merged so each run of text is written as one node.
        doc.normalize();
        StringWriter out = new StringWriter();
        Transformer transformer = setupTransformer();
        // The document element is transformed, not the Document node itself.
        transformer
                .transform(new DOMSource(doc.getDocumentElement()), new StreamResult(out));
        xml = out.getBuffer().toString();
        //
        // Remove empty default namespace declarations left in the output
        //
        xml = xml.replace(" xmlns=\"\"", "");
        try {
            // If the first transform produced only a declaration, it is returned unchanged. If
            // prettyPrint fails, the first transform's output is returned instead of an error.
            if (!isEmptyXml(xml)) {
                // The second pass strips whitespace-only text before indenting. Existing line
                // breaks are therefore not kept alongside the new indentation.
                xml = prettyPrint(xml);
            }
        } catch (Exception ignore) {
            // Ignore
        }
        return xml;
    }

    /**
     * pretty print with indent 4 space
     * @param rawXml XML text
     * @return Prettyprinted XML
     * @throws TransformerException For transformation errors
     */
    public static String prettyPrint(String rawXml) throws TransformerException {
        // This keeps the XML declaration and indents by 4 spaces.
        return prettyPrint(rawXml, false, 4);
    }

    /**
     * pretty print the xml string given with possible ommitting
     * xml declaration and specificying the number the number of whitespaces
     * to indent.
     *
     * @param rawXml XML text
     * @param omitXmlDeclaration Omit <?xml version="1.0" encoding="UTF-8"
     * standalone="no"?>
     * @param indentAmount Number of indent whitespaces
     * @return Prettyprinted XML
     * @throws TransformerException For transformation errors
     *
     */
    public static String prettyPrint(String rawXml, boolean omitXmlDeclaration,
            int indentAmount) throws TransformerException {
        final String omit = (omitXmlDeclaration) ? "yes" : "no";
        // This is an identity stylesheet: every attribute and node is copied unchanged. Only the
        // output settings differ. For example, indentAmount 2 gives xslt:indent-amount="2".
        String xslt = "<xsl:stylesheet version=\"1.0\"\n"
                + " xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:xslt=\"http://xml.apache.org/xslt\">\n"
                + "  <xsl:output method=\"xml\" omit-xml-declaration=\"" + omit
                + "\""
                + " indent=\"yes\" xslt:indent-amount=\"" + indentAmount + "\"/>\n"
                + "  <xsl:strip-space elements=\"*\"/>\n"
                + "  <xsl:template match=\"@*|node()\">\n"
                + "    <xsl:copy>\n"
                + "     <xsl:apply-templates select=\"@*|node()\"/>\n"
                + "    </xsl:copy>\n" + "  </xsl:template>\n" + "</xsl:stylesheet>";
        return transformXslt(rawXml, xslt);
    }

    /**
     * Transform XML with XSLT
     * Does not understand or change namespaces. Use with care.
     * @param xml XML doc
     * @param xslt XSLT
     * @return Transformed XML
     * @throws TransformerException For transformation errors
     */
    public static String transformXslt(String xml, String xslt)
            throws TransformerException {
        // A new factory and transformer are built on every call. The xslt is compiled again each
        // time.
        TransformerFactory tf = TransformerFactory.newInstance(
                "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl",
                XMLUtils.class.getClassLoader());
        tf.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
        tf.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
        // The xslt string itself is compiled as the stylesheet.
        Transformer transformer = tf.newTransformer(new StreamSource(new StringReader(xslt)));
        StringWriter outWriter = new StringWriter();
        transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(
                outWriter));

        return outWriter.getBuffer().toString();
    }

    private static XPathExpression compileXPathExpression(String xpathExpression)
            throws XPathExpressionException {
        // A new XPath is created per call. The expression is compiled again each time.
        XPathFactory xPathfactory = XPathFactory.newInstance();
        XPath xpath = xPathfactory.newXPath();
        return xpath.compile(xpathExpression);
    }

    /**
     * Evaluate XPATH and return a node list of matches
     * @param doc XML document
     * @param xpathExpression XPATH expression
     * @return Evaluation result
     * @throws XPathExpressionException For xpath errors
     */
    public static NodeList evalXpath(Document doc, String xpathExpression)
            throws XPathExpressionException {
        XPathExpression expr = compileXPathExpression(xpathExpression);
        // The NODESET result is a live DOM node list over doc.
        NodeList list = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
        return list;
    }

    /**
     *
     * Evaluate XPATH on a XML doc in string form
     * @param xml XML doc in string form
     * @param xpathExpression XPATH expression
     * @return Nodlist matching the search
     * @throws XPathExpressionException For XPATH errors
     * @throws SAXException For SAX errors
     * @throws IOException For IO-errors
     * @throws ParserConfigurationException For parser configuration errors
     */
    public static NodeList evalXpath(String xml, String xpathExpression)
            throws XPathExpressionException, SAXException, IOException,
            ParserConfigurationException {
        // The document is parsed without namespace awareness. Unprefixed XPath names then match
        // elements by their literal tag name, regardless of any default namespace.
        return evalXpath(newDocument(xml, false), xpathExpression);
    }

    /**
     * Return first occurence of search
     *
     * @param doc XML doc
     * @param xpathExpression XPATH expression
     * @return value of search
     * @throws XPathExpressionException For xpath errors
     */
    public static String getXpathValue(Document doc, String xpathExpression)
            throws XPathExpressionException {
        XPathExpression expr = compileXPathExpression(xpathExpression);
        // A STRING result is the string value of the first matching node in document order. It is
        // "" when nothing matches.
        return expr.evaluate(doc, XPathConstants.STRING).toString();
    }

    /**
     * Return first occurence of search
     *
     * @param node XML Node
     * @param xpathExpression XPATH expression
     * @return value of search
     * @throws XPathExpressionException For xpath errors
     */
    public static String getXpathValue(Node node, String xpathExpression)
            throws XPathExpressionException {
        XPathExpression expr = compileXPathExpression(xpathExpression);
        return expr.evaluate(node, XPathConstants.STRING).toString();
    }

    private static DocumentBuilderFactory newFactory(boolean nameSpaceAware) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // An empty string allows no protocol for external DTDs and schemas during parsing.
        factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
        factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalSchema", "");
        factory.setNamespaceAware(nameSpaceAware);
        // Namespace awareness is the only setting that differs between the newDocument variants.
        return factory;
    }

    /**
     * Create an empty namespace aware DOM document.
     * @return Document
     * @throws ParserConfigurationException for parser errors
     */
    public static Document newDocument() throws ParserConfigurationException {
        // This is namespace-aware, unlike evalXpath(String), which parses without it.
        return newFactory(true).newDocumentBuilder().newDocument();
    }

    /**
     * Get a DOM doc for a XML-string with namespaceaware feature turned on.
     * @param xml XML-string doc
     * @return DOM representation of the string
     * @throws SAXException For SAX errors i.e invalid xml
     * @throws IOException For IO-errors
     * @throws ParserConfigurationException For parser errors
     */
    public static Document newDocument(String xml)
            throws SAXException, IOException, ParserConfigurationException {
        return newFactory(true).newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Create an empty DOM document.
     *
     * @param nameSpaceAware namespace-awareness
     * @return Document
     * @throws ParserConfigurationException For parser errors
     */
    public static Document newDocument(boolean nameSpaceAware)
            throws ParserConfigurationException {
        return newFactory(nameSpaceAware).newDocumentBuilder().newDocument();
    }

    /**
     * Get a DOM doc for a XML-string
     * @param xml XML-string
     * @param nameSpaceAware namespace-awareness
     * @return Document
     * @throws SAXException For SAX errors
     * @throws IOException For IO errors
     * @throws ParserConfigurationException For parser errors
     */
    public static Document newDocument(String xml, boolean nameSpaceAware)
            throws SAXException, IOException, ParserConfigurationException {
        return newFactory(nameSpaceAware).newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Check if an XML-string contains nothing but an XML declaration.
     * @param xml XML-string doc
     * @return true or false
     */
    public static boolean isEmptyXml(String xml) {
        // The trimmed text must equal one of exactly three declaration forms. Any other spacing or
        // quoting counts as not empty. A null xml throws NullPointerException.
        return (EMPTY_XML1.equals(xml.trim())
                || EMPTY_XML2.equals(xml.trim()) ||
                        EMPTY_XML3.equals(xml.trim()));
    }

    /**
     * Escape the plain text content and return a separate strin buffer
     *
     * @param text plain text
     * @return Escaped text
     */
    public static StringBuilder xmlEscape(CharSequence text) {
        // A new builder is used, so the result holds only the escaped text.
        StringBuilder xml = new StringBuilder();
        return xmlEscape(xml, text);
    }

    /**
     * Escape the plain text content and append the results to given string
     * buffer.
     *
     * @param xml string buffer to append to
     * @param text plain text
     * @return The string buffer
     */
    public static StringBuilder xmlEscape(StringBuilder xml, CharSequence text) {
        return XMLUtils.xmlEscape(xml, text, false);
    }

    /**
     * Escape the plain text content and append the results to given string
     * buffer.
     *
     * @param xml string buffer to append to
     * @param text plain text
     * @param attrib if the escape applies to an attribute or element
     * @return The string buffer
     */
    public static StringBuilder xmlEscape(StringBuilder xml, CharSequence text, boolean attrib) {
        char c;
        for (int i = 0; i < text.length(); i++) {
            c = text.charAt(i);
            switch (c) {
            // Quotes, CR and LF are escaped only when attrib is true. Attribute value
            // normalization would otherwise turn a literal CR or LF into a space. Element text
            // keeps them as-is. For example, with attrib true "a\nb" becomes "a&#10;b".
            case '\'':
                if (attrib) {
                    xml.append("&apos;");
                } else {
                    xml.append(c);
                }
                break;
            case '"':
                if (attrib) {
                    xml.append("&quot;");
                } else {
                    xml.append(c);
                }
                break;
            case '&':
                xml.append("&amp;");
                break;
            case '<':
                xml.append("&lt;");
                break;
            case '>':
                xml.append("&gt;");
                break;
            case '\r':
                if (attrib) {
                    xml.append("&#13;");
                } else {
                    xml.append(c);
                }
                break;
            case '\n':
                if (attrib) {
                    xml.append("&#10;");
                } else {
                    xml.append(c);
                }
                break;
            case '\t':
                xml.append(c);
                break;
            default:
                // Other control characters below 0x20 become decimal references. For example 0x01
                // becomes "&#1;". Tab is excluded above and always kept literal.
                if (c <= 0x1f) {
                    xml.append(String.format("&#%d;", (int) c));
                } else {
                    xml.append(c);
                }
            }
        }
        return xml;
    }


    /**
     * UnEscape XML text and return a separate string buffer
     *
     * @param text XML text
     * @return UnEscaped text
     */
    public static StringBuilder xmlUnEscape(CharSequence text) {
        // A new builder is used, so the result holds only the unescaped text.
        return xmlUnEscape(new StringBuilder(), text);
    }

    /**
     * UnEscape XML text and append the results to given string
     * buffer.
     *
     * @param xml string buffer to append to
     * @param text escaped text
     * @return The string buffer
     */
    public static StringBuilder xmlUnEscape(StringBuilder xml,
            CharSequence text) {
        // While esc is non-null, the characters between '&' and ';' are being collected rather
        // than copied. A ';' outside such a run is copied as-is.
        StringBuilder esc = null;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (esc == null) {
                if (c == '&') {
                    esc = new StringBuilder();
                } else {
                    xml.append(c);
                }
            } else {
                if (c == ';') {
                    // A numeric reference is decimal unless the first character after '#' is 'x'.
                    // For example "&#65;" and "&#x41;" both append 'A'.
                    if (esc.charAt(0) == '#') {
                        int radix = 10;
                        int offs = 1;
                        if (esc.charAt(offs) == 'x') {
                            radix = 16;
                            offs += 1;
                        }
                        xml.appendCodePoint(Integer.parseInt(esc.substring(offs), radix));
                    } else {
                        switch (esc.toString()) {
                        case "quot":
                            xml.append('"');
                            break;
                        case "apos":
                            xml.append('\'');
                            break;
                        case "amp":
                            xml.append('&');
                            break;
                        case "lt":
                            xml.append('<');
                            break;
                        case "gt":
                            xml.append('>');
                            break;
                        default:
                            // Only the five predefined XML entities are known. Any other name,
                            // such as "&nbsp;", throws instead of passing through.
                            throw new RuntimeException(
                                    String.format("Invalid xml escape: '&%s;'",
                                            esc));
                        }
                    }
                    esc = null;
                } else {
                    esc.append(c);
                }
            }
        }
        return xml;
    }

    /**
     * XML2Schema: SAX handler for parsing XML text into Maapi kind of datatree.
     */
    static class XML2Schema extends DefaultHandler {
        /**
         * This holds the text since the most recent start tag.
         */
        StringBuilder charBuf;

        /**
         * dataTree is the root returned by getTree. current is the node the next child element is
         * added under.
         */
        Schema.TreeNode dataTree;

        Schema.TreeNode current;

        // Used for stripping out elements from path
        List<String> stripTagList;

        /**
         * Create a XML2Schema handler for parsing XML into maapi data tree.
         *
         * @param schema Maapi data tree
         * @param stripPath Elements to strip out, separate with '/'
         */
        XML2Schema(Schema schema, String stripPath) {
            dataTree = schema.newDataTree();
            current = dataTree;
            charBuf = new StringBuilder();
            // A leading '/' is optional. For example "/x4:config/x4:modules" and
            // "x4:config/x4:modules" both give [x4:config, x4:modules]. An empty path strips
            // nothing.
            if (stripPath.length() > 0 && stripPath.charAt(0) == '/')
                stripPath = stripPath.substring(1);
            stripTagList = new ArrayList<String>();
            if (stripPath.length() > 0)
                stripTagList.addAll(Arrays.asList(stripPath.split("/")));
        }

        /*
         * (non-Javadoc)
         *
         * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
         * java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            // The buffer is cleared at every start tag. A leaf therefore gets only the text after
            // its own start tag.
            charBuf.setLength(0);
            // Strip tags are consumed in order and matched by qualified name, prefix included.
            // While any remain, no element descends into the data tree, even one that does not
            // match the next strip tag.
            if (stripTagList.size() > 0) {
                if (stripTagList.get(0).equals(qName)) {
                    stripTagList.remove(0);
                }
            } else {
                if (current != null) {
                    current = current.getTree(qName, true);
                }
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,java.lang
         * .String, java.lang.String)
         */
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // End tags that arrive while strip tags remain must not move current upward. Otherwise
            // the walk would climb above dataTree.
            if (stripTagList.size() > 0)
                return;
            if (current instanceof Schema.TreeLeaf) {
                ((Schema.TreeLeaf) current).setValue(charBuf.toString());
            } else if (current instanceof Schema.TreeListEntry) {
                ((Schema.TreeListEntry) current).addToKeyedInstances();
            }
            // Once current is null it stays null for the rest of the parse. Both handlers only
            // move it when non-null.
            if (current != null) {
                current = current.parent;
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
         */
        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // SAX may deliver one text run in several calls, so chunks are appended rather than
            // replaced.
            charBuf.append(ch, start, length);
        }

        /**
         * Returns the generated maapi data tree.
         *
         * @return maapi data tree
         */
        public Schema.TreeNode getTree() {
            return dataTree;
        }
    }

    /**
     * Convert XML data into the supplied Maapi data model.
     *
     * @param xml XML-source
     * @param schema Maapi data model
     * @return data tree
     * @throws SAXException SAX errors
     */
    public static Schema.TreeNode xml2schema(String xml, Schema schema)
            throws SAXException {
        // An empty stripPath maps the whole document from the root element.
        return xml2schema(xml, schema, "");
    }

    /**
     * Convert XML data into the supplied Maapi data model.
     *
     * <br>
     * Use stripPath for removing leading elements from the input XML tree,
     * given as their qualified names separated with '/'. For example
     * <em>x4:config/x4:modules</em>.
     *
     * @param xml XML-source
     * @param schema Maapi data model
     * @param stripPath eventual elements that needs to be stripped out from the
     *        input xml
     * @return data tree
     * @throws SAXException SAX errors
     */
    public static Schema.TreeNode xml2schema(String xml, Schema schema,
            String stripPath) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            XMLReader parser = factory.newSAXParser().getXMLReader();
            // External DTDs and schemas get no allowed protocol, as in newFactory.
            parser.setProperty("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
            parser.setProperty("http://javax.xml.XMLConstants/property/accessExternalSchema", "");
            XML2Schema converter = new XML2Schema(schema, stripPath);
            InputSource source = new InputSource(
                    new StringReader(xml));
            // The converter is built per call, so strip state never carries over between parses.
            parser.setContentHandler(converter);
            parser.parse(source);
            return converter.getTree();
        } catch (ParserConfigurationException | IOException e) {
            // Parser setup and read failures become an Error. SAX parse errors propagate as
            // SAXException.
            throw new Error("Error parsing XML: " + e.getMessage());
        }
    }

    /**
     * SAX handler mapping each element path to the text of its first
     * occurrence.
     */
    public static class TagPathValueMapper extends DefaultHandler {

        StringBuilder charBuf;
        String curPath;
        public final Map<String, String> mappings;

        /**
         * Each instance is meant for a single document, since mappings are never cleared.
         */
        TagPathValueMapper() {
            this.mappings = new HashMap<>();
            this.charBuf = new StringBuilder();
            this.curPath = "";
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) {
            charBuf.setLength(0);
            // The key is built from qualified names, so prefixes are part of the path. For example
            // "/x:a/x:b".
            this.curPath = this.curPath + "/" + qName;
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // Chunks are appended because one text run can arrive in several calls.
            charBuf.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {

            if (curPath.length() > 0) {
                // Only the first occurrence of a path is kept. For example <a><b>1</b><b>2</b></a>
                // yields "/a/b" -> "1".
                if (!mappings.containsKey(curPath)) {
                    mappings.put(curPath, charBuf.toString());
                }
                // Clearing here means a parent records only the text after its last child's end
                // tag, so "/a" maps to "" in the example above.
                charBuf.setLength(0);
            }
            // This pops "/" + qName, the reverse of the append in startElement. curPath returns to
            // "" after the root closes.
            this.curPath = this.curPath.substring(0, this.curPath.length() - qName.length() - 1);
        }
    }

    /**
     * Extract the query params from a URN or PATH
     *
     * @param urn can be /x/11/k/k or /a?b=1&y=2
     * @return Map of query parameters
     */
    public static Map<String, String> extractQueryParams(String urn) {

        // Only the part after the first '?' is read. A string without '?' yields an empty map.
        int i = urn.indexOf('?');
        Map<String, String> qParams = new HashMap<>();
        if (i > -1) {
            String paras = urn.substring(i + 1, urn.length());
            String[] paraArr = paras.split("&");
            for (String nvs : paraArr) {
                // Only pairs with exactly one '=' and text on both sides are kept. For example
                // "flag", "a=" and "a=b=c" are dropped. For duplicate names, the last one wins.
                // Values are not URL-decoded.
                String[] nv = nvs.split("=");
                if (nv.length == 2) {
                    qParams.put(nv[0], nv[1]);
                }
            }
        }

        return qParams;
    }

    public static void parseXML(String xml, DefaultHandler handler)
            throws IOException {
        // The string is wrapped in a reader. Errors surface as IOException.
        parseXML(new StringReader(xml), handler);
    }

    public static void parseXML(Reader xml, DefaultHandler handler)
            throws IOException {

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            XMLReader parser = factory.newSAXParser().getXMLReader();
            parser.setProperty("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
            parser.setProperty("http://javax.xml.XMLConstants/property/accessExternalSchema", "");
            InputSource source = new InputSource(xml);
            // The handler keeps any state it collected, so a fresh handler is needed for each
            // parse.
            parser.setContentHandler(handler);
            parser.parse(source);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Every failure, including SAXException, becomes an IOException. Only the message is
            // carried over, not the cause.
            throw new IOException("Error parsing XML: " + e.getMessage());
        }
    }

    public static Map<String, String> xml2map(String xml) throws IOException {
        return xml2map(new StringReader(xml));
    }

    /**
     * A new mapper is created for each call, so maps never mix documents.
     */
    public static Map<String, String> xml2map(Reader xml) throws IOException {
        TagPathValueMapper mapper = new TagPathValueMapper();
        parseXML(xml, mapper);
        // The returned map is the handler's own HashMap and is not copied.
        return mapper.mappings;
    }
}
