/*
 * Turns CLI output into DOM nodes through a TextFSM template, using either an in-process TextFSM
 * engine or an external python script. The constructor decides which: if the template resource
 * loads, its lines build internalFSM; otherwise it derives classRoot from the location of the
 * owner's class file. parse dispatches on whether internalFSM is set. Both paths pass the engine's
 * XML text to processRawXML, which parses it, cleans whitespace and renames each top-level sibling
 * to the caller's top name. The flag methods report that no top node is generated and that list
 * keys are not sorted.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * NedLiveStatsParser for TextFSM.
 */
public class NedLiveStatsParserTextFSM implements NedLiveStatsParser {

    /**
     * Non-null only when the template loaded as a resource and the TextFSM built without
     * IOException; this fixes internal versus external parsing for the object's lifetime.
     */
    private TextFSM internalFSM = null;
    private String fsmTemplate = null;
    /**
     * Directory before /private-jar in the owner's class path, used as the base for utils/textfsm;
     * it stays null when the template loaded internally or the class URL was not found.
     */
    private String classRoot;



    /**
     * Namespace-aware factory reused by every parseXML call.
     */
    private DocumentBuilderFactory factory;
    private NedLogger log;

    protected NedLiveStatsParserTextFSM(NedWorker worker, String template, NedConnectionBase owner) {
        log = (((NedInterface)owner).getLogger());
        fsmTemplate = template;
        factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        InputStream in = NedLiveStatsResourceLoader.loadStream(owner, template);
        if (in != null) {
            // If this throws IOException, internalFSM stays null and classRoot is not set, so
            // parse takes the external path.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                internalFSM = new TextFSM(readLines(reader));
            }
            catch (IOException ignore) {
            }
            finally {
                try { in.close(); } catch (IOException ignore) {}
            }
        }
        else {
            log.debug("template %s not found internally, assuming external python textfsm", template);
            URL templateUrl = owner.getClass().getResource(String.format("%s.class", owner.getClass().getSimpleName()));
            if (templateUrl != null) {
                // Keeps the text between file: and /private-jar. For example,
                // file:/opt/pkg/private-jar/x.jar!/a/B.class becomes /opt/pkg, and a path without
                // that pattern is kept unchanged.
                classRoot = templateUrl.getPath().replaceAll("file:(.*?)/private-jar.*", "$1");
            }
        }
    }

    /**
     * Appends a newline after every line, so non-empty output always ends in \n and empty input
     * gives an empty string.
     */
    String readBuffer(BufferedReader in) {
        StringBuilder sb = new StringBuilder();
        List<String> lines = readLines(in);
        for (String l : lines) {
            sb.append(l).append("\n");
        }
        return sb.toString();
    }

    /**
     * A read error ends the loop silently, returning the lines read up to that point.
     */
    private List<String> readLines(BufferedReader in) {
        List<String> lines = new ArrayList<>();
        try {
            String line = null;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception ignore) {}
        return lines;
    }

    private Node parseXML(String xml) throws ParserConfigurationException, SAXException, IOException {
        // Disallow access to external DTDs and schemas
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        DocumentBuilder db = factory.newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));
        Document doc = db.parse(is);
        NedLiveStats.cleanWhiteSpace(doc);
        // The root element only wraps the results: the node returned is the first child chosen by
        // NedLiveStats.getFirstNodeChild, and its siblings stay reachable from it.
        return NedLiveStats.getFirstNodeChild(doc.getDocumentElement());
    }

    protected Node processRawXML(NedWorker worker, String rawXML, String topName) throws ParserConfigurationException, SAXException, IOException {
        log.debug("raw xml from %s textfsm engine: \n***\n%s\n***", (internalFSM != null) ? "internal" : "external", rawXML);
        Node top = parseXML(rawXML);
        // Renames the returned node and each following sibling to topName with no namespace; for
        // example, three row elements under the root become three topName elements.
        for (Node node = top ; node != null ; node=NedLiveStats.getNextNodeSibling(node)) {
            node.getOwnerDocument().renameNode(node, null, topName);
        }
        return top;
    }

    @Override
    public Node parse(NedWorker worker, String cliDump, String topName) throws NedLiveStatsException {
        // try to parse the xml from textfsm engine
        Node result = null;
        if (internalFSM != null) {
            result = parseInternal(worker, cliDump, topName);
        }
        else {
            result = parseExternal(worker, cliDump, topName);
        }
        return result;
    }

    /**
     * Runs python textfsm2xml.py in classRoot/utils/textfsm with the template under templates/ and
     * the whole dump as one argument, then reads the script's stdout as XML. No shell is involved,
     * so the quote characters around the dump reach the script literally.
     */
    private Node parseExternal(NedWorker worker, String cliDump, String topName) throws NedLiveStatsException {
        BufferedReader in = null;
        BufferedReader err = null;
        String rawXML = null;
        try {
            File root = new File(String.format("%s/utils/textfsm", classRoot));
            ProcessBuilder pb =
                new ProcessBuilder(
                        Arrays.asList("python", String.format("%s/textfsm2xml.py", root.getAbsolutePath()),
                                      String.format("--template=templates/%s", fsmTemplate),
                                      String.format("--dump=\"%s\"", cliDump)));
            pb.directory(root);
            Process p = pb.start();
            err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            // ready() does not block, so this check fails only on stderr text that is already
            // available at this moment.
            if (err.ready()) {
                throw new NedLiveStatsException(String.format("NedLiveStatsParserTextFSM :: Error :: %s", readBuffer(err)));
            }
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            rawXML = readBuffer(in);
            return processRawXML(worker, rawXML, topName);
        }
        catch (Exception e) {
            // Every failure, the stderr one included, is rethrown with the message, the cause and,
            // once read, the raw XML in the text; the original exception is not attached as the
            // cause.
            String msg = String.format("NedLiveStatsParserTextFSM (external) :: Error :: %s :: %s", e.getMessage(), e.getCause());
            if (rawXML != null) {
                msg = String.format("%s :: %s", msg, rawXML);
            }
            throw new NedLiveStatsException(msg);
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (err != null) {
                    err.close();
                }
            }
            catch (Exception ignore) {
            }
        }
    }

    public Node parseInternal(NedWorker worker, String cliDump, String topName) throws NedLiveStatsException {
        String rawXML = null;
        try {
            // The dump is split on \n into lines, and match and printXML run on the same
            // internalFSM instance for every call.
            this.internalFSM.match(Arrays.asList(cliDump.split("\n")));
            rawXML = this.internalFSM.printXML().toString();
            return processRawXML(worker, rawXML, topName);
        }
        catch (Exception e) {
            String msg = String.format("NedLiveStatsParserTextFSM (internal) :: Error :: %s :: %s", e.getMessage(), e.getCause());
            if (rawXML != null) {
                msg = String.format("%s :: %s", msg, rawXML);
            }
            throw new NedLiveStatsException(msg);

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

}
