/*
 * Parses CLI output with RPL rules loaded from a template resource and returns the document
 * element of the engine's result. The constructor only stores the template name and owner. Each
 * parse call reloads the rules through NedLiveStatsResourceLoader, builds a fresh engine and
 * context, and closes the stream afterwards. The two flag methods report that the result already
 * carries its top node and sorted list keys.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.cisco.nm.bp.parser.engine.impl.BpParseContext;
import com.cisco.nm.bp.parser.engine.information.ParseInformation;
import com.cisco.nm.expression.function.FunctionContext;
import com.cisco.nm.rpl.parser.engine.RplEngine;
import com.cisco.nm.rpl.parser.rule.RplRules;
import com.cisco.nm.util.types.Value;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedWorker;

import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.w3c.dom.Node;

public class NedLiveStatsParserRPL implements NedLiveStatsParser {

    private String rplTemplate;
    private NedConnectionBase owner;

    public NedLiveStatsParserRPL(NedWorker worker, String template, NedConnectionBase owner) {
        rplTemplate = template;
        this.owner = owner;
        try {
            // Silences the XDE.runtime logger; a NullPointerException from this setup is swallowed
            // so construction still succeeds.
            Configurator.setLevel(LogManager.getLogger("XDE.runtime").getName(), Level.OFF);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public boolean generatesTopNode() {
        return true;
    }

    @Override
    public boolean hasListKeysSorted() {
        return true;
    }

    @Override
    public Node parse(NedWorker worker, String cliDump, String top) throws NedLiveStatsException {
        InputStream in = null;

        try {
            // Nothing is cached between calls: the rules, parse information and engine are rebuilt
            // on every parse.
            RplRules rules = new RplRules();
            in = NedLiveStatsResourceLoader.loadStream(owner, rplTemplate);
            if (in == null) {
                throw new NedLiveStatsException(rplTemplate + " not found");
            }
            rules.load(in, null);
            ParseInformation info = new ParseInformation();
            // The context uses a fixed device name and a new function context.
            BpParseContext context = new BpParseContext("NoDevice", new FunctionContext());
            RplEngine engine = new RplEngine(rules, info);
            engine.parse(new Value(cliDump), context);
            return engine.getParseResult().getDocumentElement();
        } catch (Throwable e) {
            // Every Throwable, including the not-found exception above, is rewrapped as
            // NedLiveStatsException carrying the original as its cause.
            throw new NedLiveStatsException((e.getCause() != null ? e.getCause() + " " : "") + e.getMessage(), e);
        } finally {
            // Closing in finally releases the stream whether parsing returns or throws; close
            // failures are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
