package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedWorker;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * NedLiveStatsParser for XSLT templates.
 *
 * Show output that is XML (such as data read from CDB) is transformed as it is, wrapped in an
 * &lt;output&gt; element. Any other output is handed to the stylesheet as
 * &lt;output&gt;&lt;line&gt;...&lt;/line&gt;...&lt;/output&gt;, one &lt;line&gt; per line. The
 * parameter "top" holds the name of the node being populated. The stylesheet's result root is a
 * wrapper, and its element children are the parsed entries. The template
 * {@link NedLiveStatsMetaData#XSL_TEMPLATE_NONE} copies the input unchanged.
 */
public class NedLiveStatsParserXSL implements NedLiveStatsParser {

    private static final String OUTPUT = "output";
    private static final String LINE = "line";
    private static final String PARAM_TOP = "top";

    /**
     * Characters that XML 1.0 does not allow, such as the bell or escape codes of a terminal.
     */
    private static final String XML_INVALID_CHARS = "[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]";

    private String xslTemplate;
    private NedConnectionBase owner;
    private DocumentBuilderFactory factory;
    private TransformerFactory transformerFactory;

    /**
     * Compiled stylesheet, null for the identity transform.
     */
    private Templates templates = null;

    /**
     * The template is loaded and compiled here, so a missing or broken one fails at once.
     */
    protected NedLiveStatsParserXSL(NedWorker worker, String template, NedConnectionBase owner)
        throws NedLiveStatsException {
        this.xslTemplate = template;
        this.owner = owner;
        try {
            factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Disallow access to external DTDs and schemas
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

            transformerFactory = TransformerFactory.newInstance();
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            // Includes and imports may only come from the package itself.
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "file,jar");
        } catch (Exception e) {
            throw new NedLiveStatsException("NedLiveStatsParserXSL :: Error :: " + e.getMessage(), e);
        }
        if (!NedLiveStatsMetaData.XSL_TEMPLATE_NONE.equals(template)) {
            templates = loadTemplates();
        }
    }

    private Templates loadTemplates() throws NedLiveStatsException {
        InputStream in = NedLiveStatsResourceLoader.loadStream(owner, xslTemplate);
        if (in == null) {
            throw new NedLiveStatsException(xslTemplate + " not found");
        }
        try {
            StreamSource source = new StreamSource(in);
            // The system id lets relative includes resolve beside the template.
            URL url = owner.getClass().getResource(xslTemplate);
            if (url != null) {
                source.setSystemId(url.toExternalForm());
            }
            return transformerFactory.newTemplates(source);
        } catch (TransformerConfigurationException e) {
            throw new NedLiveStatsException(String.format("NedLiveStatsParserXSL :: Error in %s :: %s",
                                                          xslTemplate, e.getMessageAndLocation()), e);
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
            }
        }
    }

    @Override
    public boolean generatesTopNode() {
        return false;
    }

    @Override
    public boolean hasListKeysSorted() {
        return false;
    }

    /**
     * Returns the first element child of the result root, or null when the stylesheet produced
     * none; the other entries follow as its element siblings.
     */
    @Override
    public Node parse(NedWorker worker, String cliDump, String topName) throws NedLiveStatsException {
        try {
            Document input = toInput(cliDump != null ? cliDump : "");
            Document result = factory.newDocumentBuilder().newDocument();

            Transformer transformer = (templates != null)
                ? templates.newTransformer()
                : transformerFactory.newTransformer();
            if (topName != null) {
                transformer.setParameter(PARAM_TOP, topName);
            }
            transformer.transform(new DOMSource(input), new DOMResult(result));

            NedLiveStats.cleanWhiteSpace(result);
            return NedLiveStats.getFirstNodeChild(result.getDocumentElement());
        } catch (Exception e) {
            throw new NedLiveStatsException(String.format("NedLiveStatsParserXSL :: Error :: %s :: %s",
                                                          xslTemplate, e.getMessage()), e);
        }
    }

    /**
     * XML output is parsed as it is; anything else, or XML that does not parse, becomes lines.
     */
    private Document toInput(String data) throws ParserConfigurationException, IOException {
        if (data.trim().startsWith("<")) {
            String xml = data.replaceAll("<\\?xml[^>]*\\?>", "");
            try {
                InputSource is = new InputSource(new StringReader("<" + OUTPUT + ">" + xml + "</" + OUTPUT + ">"));
                return factory.newDocumentBuilder().parse(is);
            } catch (SAXException notXml) {
                // Text that merely starts with '<', handled as lines below
            }
        }
        Document doc = factory.newDocumentBuilder().newDocument();
        Element root = doc.createElement(OUTPUT);
        doc.appendChild(root);
        for (String line : data.split("\r?\n")) {
            Element elem = doc.createElement(LINE);
            elem.setTextContent(line.replace("\r", "").replaceAll(XML_INVALID_CHARS, ""));
            root.appendChild(elem);
        }
        return doc;
    }
}
