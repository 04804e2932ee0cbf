// The host application's stand-in runner: it starts as the host does, registering the
// namespace classes of the packages on the class path.
//   ns <hash|uri|prefix|tag> ...   looks each up in the registered namespaces
package com.ralnetra.host;

import com.ralnetra.conf.ConfNamespace;

public class Runner {
    public static void main(String[] args) throws Exception {
        System.out.println("registered " + Namespaces.registerAll().size() + " namespace classes");
        if (args.length > 0 && args[0].equals("ns")) {
            for (int i = 1; i < args.length; i++) {
                System.out.println(lookup(args[i]));
            }
        }
    }

    /** What the registered namespaces answer for a tag hash, a uri, a prefix or a tag name. */
    static String lookup(String q) throws Exception {
        if (q.matches("-?\\d+")) {
            int h = Integer.parseInt(q);
            ConfNamespace ns = ConfNamespace.findNamespace(h);
            return q + " -> tag " + ConfNamespace.hashToString(h)
                + (ns != null ? ", namespace " + ns : "");
        }
        ConfNamespace ns = ConfNamespace.findNamespace(q);
        if (ns != null) {
            return q + " -> hash " + ns.hash() + ", prefix " + ns.prefix();
        }
        ns = ConfNamespace.findNamespaceFromPrefix(q);
        return q + " -> namespace " + ns + ", tag hash " + ConfNamespace.stringToHash(q);
    }
}
