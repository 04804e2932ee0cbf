/*
 * Picks a live-stats parser from the template name's suffix, testing .rpl, .gili, .xsl and
 * .textfsm in that order and passing worker, template and owner on; any other suffix throws
 * NedLiveStatsException.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedWorker;

public class NedLiveStatsParserFactory {

    private NedLiveStatsParserFactory() {
    	throw new IllegalStateException("Utility class");
    }

    public static NedLiveStatsParser newParser(NedWorker worker, String template, NedConnectionBase owner) throws Exception {
        // The match is case-sensitive, so a name ending in .RPL falls through to the exception.
        if (template.endsWith(".rpl")) {
            return new NedLiveStatsParserRPL(worker, template, owner);
        }
        if (template.endsWith(".gili")) {
            return new NedLiveStatsParserGILI(worker, template, owner);
        }
        if (template.endsWith(".xsl")) {
            return new NedLiveStatsParserXSL(worker, template, owner);
        }
        if (template.endsWith(".textfsm")) {
            return new NedLiveStatsParserTextFSM(worker, template, owner);
        }

        throw new NedLiveStatsException(String.format("Could not find a parser matching %s", template));
    }


}
