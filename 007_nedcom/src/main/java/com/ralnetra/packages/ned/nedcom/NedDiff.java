package com.ralnetra.packages.ned.nedcom;

import java.util.ArrayList;
import java.util.List;

/**
 * The ned-diff rules of a CLI driver: each rule, in the order added, with the mode (the
 * enclosing context lines, or empty) it applies in and its priority. NedDiffCliExtensions
 * adds them after a parse.
 */
public class NedDiff {

    /**
     * One rule, e.g. {@code "interface :: first"} or {@code "vlan :: before :: =interface"}.
     */
    public static class Rule {
        public final String mode;
        public final String rule;
        public final String prio;

        Rule(String mode, String rule, String prio) {
            this.mode = mode;
            this.rule = rule;
            this.prio = prio;
        }
    }

    public final List<Rule> rules = new ArrayList<>();

    public void add(String mode, String rule, String prio) {
        rules.add(new Rule(mode, rule, prio));
    }
}
