// Part of the stand-in for the vendor rule-based (RPL) parser engine that NedLiveStatsParserRPL
// calls; its own plain rule language is described in RplRules.
package com.cisco.nm.bp.parser.engine.information;

import java.util.ArrayList;
import java.util.List;

/** What a parse noted: the lines no rule matched. */
public class ParseInformation {
    public final List<String> unmatched = new ArrayList<>();
}
