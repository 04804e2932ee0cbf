// Part of the stand-in for the vendor rule-based (RPL) parser engine that NedLiveStatsParserRPL
// calls; its own plain rule language is described in RplRules.
package com.cisco.nm.rpl.parser.engine;

import com.cisco.nm.bp.parser.engine.impl.BpParseContext;
import com.cisco.nm.bp.parser.engine.information.ParseInformation;
import com.cisco.nm.rpl.parser.rule.RplRules;
import com.cisco.nm.util.types.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Runs the rules over a text, line by line, into an XML document. */
public class RplEngine {
    private static final Pattern GROUP = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

    private final RplRules rules;
    private final ParseInformation info;
    private Document result;

    public RplEngine(RplRules rules, ParseInformation info) {
        this.rules = rules;
        this.info = info;
    }

    public void parse(Value text, BpParseContext context) throws ParserConfigurationException {
        result = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element parent = null;
        for (String name : rules.top.split("/")) {
            Element e = result.createElement(name);
            if (parent == null) {
                result.appendChild(e);
            } else {
                parent.appendChild(e);
            }
            parent = e;
        }
        for (String line : text.toString().split("\\r?\\n")) {
            boolean matched = false;
            for (int i = 0; i < rules.patterns.size() && !matched; i++) {
                Matcher m = rules.patterns.get(i).matcher(line);
                if (m.find()) {
                    matched = true;
                    Element entry = result.createElement(rules.entries.get(i));
                    for (String group : groupNames(rules.patterns.get(i))) {
                        if (m.group(group) != null) {
                            Element leaf = result.createElement(group);
                            leaf.setTextContent(m.group(group));
                            entry.appendChild(leaf);
                        }
                    }
                    parent.appendChild(entry);
                }
            }
            if (!matched) {
                info.unmatched.add(line);
            }
        }
    }

    private static List<String> groupNames(Pattern p) {
        List<String> names = new ArrayList<>();
        Matcher m = GROUP.matcher(p.pattern());
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    public Document getParseResult() {
        return result;
    }
}
