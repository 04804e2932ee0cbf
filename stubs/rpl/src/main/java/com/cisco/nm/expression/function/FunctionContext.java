// Part of the stand-in for the vendor rule-based (RPL) parser engine that NedLiveStatsParserRPL
// calls; its own plain rule language is described in RplRules.
package com.cisco.nm.expression.function;

/** The functions a rule may call; the stand-in's rules call none. */
public class FunctionContext {
}
