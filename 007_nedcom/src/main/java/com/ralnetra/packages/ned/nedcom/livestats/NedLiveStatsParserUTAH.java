/*
 * Turns plain-text command output into DOM elements by way of a UTAH template. Each parse call
 * loads the template through the resource loader, lets the UTAH parser split the text into rows of
 * key/value maps, and adds one element per row under a throw-away "top" root. The caller gets back
 * the first row element, and the other rows are its siblings.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.sonalake.utah.Parser;
import com.sonalake.utah.config.Config;
import com.sonalake.utah.config.ConfigLoader;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedWorker;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class NedLiveStatsParserUTAH implements NedLiveStatsParser {

    private String utahTemplate;
    private NedConnectionBase owner;
    private DocumentBuilderFactory factory;

    protected NedLiveStatsParserUTAH(NedWorker w,
                                     String utah,
                                     NedConnectionBase owner) {
        this.utahTemplate = utah;
        this.owner = owner;
        // The namespace-aware factory is built once per parser, and each parse call makes a new
        // document builder from it.
        factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
    }

    @Override
    public boolean generatesTopNode() { return false; }

    @Override
    public boolean hasListKeysSorted() { return false; }

    @Override
    public Node parse(NedWorker worker, String data, String topElementOverride)
        throws NedLiveStatsException {
        try {

            Document doc = factory.newDocumentBuilder().newDocument();

            // Craft a "throw-away" Node to attach the node list to:
            Node topNode = doc.createElement("top");
            doc.appendChild(topNode);

            InputStream is = NedLiveStatsResourceLoader.loadStream(owner, utahTemplate);
            // A null stream means the template named in utahTemplate could not be loaded for this
            // owner.
            if (is == null) {
                throw new NedLiveStatsException(utahTemplate + " not found");
            }
            StringReader showCommandOutput = new StringReader(data);
            try {
                Config config = new ConfigLoader().loadConfig(new InputStreamReader(is));
                Parser parser = Parser.parse(config, showCommandOutput);
                Map<String, String> row;
                while ((row = parser.next()) != null) {
                    appendTo(doc, topElementOverride, row);
                }
            } finally {
                // Closing in finally releases the template stream even when loading the config or
                // parsing the rows throws.
                is.close();
            }
            // When the template matches no rows, "top" has no children and this returns null.
            return doc.getDocumentElement().getFirstChild();

        } catch (Exception e) {
            // The "not found" exception thrown above is also caught and rewrapped here, carrying
            // the original as its cause.
            throw new NedLiveStatsException((e.getCause() != null ? e.getCause() + " " : "") + e.getMessage(), e);
        }
    }

    /**
     * Child elements follow the row map's iteration order. A map key that is not a valid XML name
     * makes createElement throw, and parse then rewraps that error.
     */
    private void appendTo(Document doc, String topElementOverride, Map<String, String> row) {
        Node nthChild = doc.createElement( topElementOverride );
        nthChild =
            doc.getDocumentElement().appendChild(nthChild);
        for (Map.Entry<String, String> nthEntry : row.entrySet()) {
            Node ent = doc.createElement(nthEntry.getKey());
            ent.setTextContent(nthEntry.getValue());
            nthChild.appendChild(ent);
        }
    }
}
