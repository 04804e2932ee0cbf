// Part of the stand-in for the vendor rule-based (RPL) parser engine that NedLiveStatsParserRPL
// calls; its own plain rule language is described in RplRules.
package com.cisco.nm.util.types;

/** The text the engine parses. */
public class Value {
    private final String text;

    public Value(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
