/*
 * Reads one metadata value by key from a schema node, reached from a NAVU node, a ConfPath or a
 * key path string; every overload resolves a CSNode and passes it to the CSNode overload, which
 * does the lookup.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfPath;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuNode;

public class MetaDataUtils {
	
	private MetaDataUtils () {
        throw new IllegalStateException("Utility class");
    }

	public static String getMetaData(NavuNode node, String key) {
		MaapiSchemas.CSNode csnode = node.getInfo().getCSNode();
		return getMetaData(csnode, key);
	}
	
	public static String getMetaData(MaapiSchemas.CSNode node, String key) {
		// Stays null when the node carries no metadata, so callers must handle a null result.
		String meta = null;
		if (node.hasMetaData())
			meta = (String) node.getNodeInfo().getMetaData().get(key);
		
		return meta;
	}

    public static String getMetaData(ConfPath cp, String key) {
		MaapiSchemas.CSNode csnode = cp.getCSNode();
		return getMetaData(csnode, key);
    }
    
    // Looks up keyPath in the ncs namespace
    public static String getMetaData(String keyPath, String key) throws MaapiException {
        return getMetaData(Maapi.getSchemas().findCSNode("http://tail-f.com/ns/ncs", keyPath), key);
    }
}
