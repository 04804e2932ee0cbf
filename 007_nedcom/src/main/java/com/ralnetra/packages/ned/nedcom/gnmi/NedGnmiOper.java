/*
 * Reuses the RESTCONF operational handling unchanged and adds key names for gNMI cached data:
 * encoding, models, capabilities and confirmed-commit id.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.restconf.NedRestConfOper;

public class NedGnmiOper extends NedRestConfOper {
    protected static final String OPER_CACHE_ENCODING = "encoding";
    protected static final String OPER_CACHE_MODELS = "models";
    protected static final String OPER_CACHE_CAPABILITIES = "capabilities";
    protected static final String OPER_CACHE_CONFIRMED_COMMIT_ID = "confirmed-commit-id";

    public NedGnmiOper(NedInterface ned) throws Exception {
        super(ned);
    }
}
