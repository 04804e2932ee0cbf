// Part of the stand-in for the vendor rule-based (RPL) parser engine that NedLiveStatsParserRPL
// calls; its own plain rule language is described in RplRules.
package com.cisco.nm.rpl.parser.rule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Rules, one a line ('#' starts a comment):
 * <pre>
 * top &lt;element&gt;[/&lt;element&gt;...]   the elements the result is built under
 * entry &lt;element&gt; &lt;regex&gt;          each line that matches adds &lt;element&gt; under the top,
 *                                  with a child element per named group
 * </pre>
 */
public class RplRules {
    public String top;
    public final List<String> entries = new ArrayList<>();
    public final List<Pattern> patterns = new ArrayList<>();

    public void load(InputStream in, Object options) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        int n = 0;
        while ((line = r.readLine()) != null) {
            n++;
            String l = line.trim();
            if (l.isEmpty() || l.startsWith("#")) {
                continue;
            }
            String[] w = l.split("\\s+", 3);
            if (w[0].equals("top") && w.length == 2) {
                top = w[1];
            } else if (w[0].equals("entry") && w.length == 3) {
                entries.add(w[1]);
                patterns.add(Pattern.compile(w[2]));
            } else {
                throw new IOException("invalid rule at line " + n + ": " + line);
            }
        }
        if (top == null) {
            throw new IOException("no top rule");
        }
    }
}
