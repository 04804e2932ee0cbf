// Part of the stand-in for the vendor rule-based (RPL) parser engine that NedLiveStatsParserRPL
// calls; its own plain rule language is described in RplRules.
package com.cisco.nm.bp.parser.engine.impl;

import com.cisco.nm.expression.function.FunctionContext;

/** The device a parse runs for, and its functions. */
public class BpParseContext {
    public final String device;
    public final FunctionContext functions;

    public BpParseContext(String device, FunctionContext functions) {
        this.device = device;
        this.functions = functions;
    }
}
