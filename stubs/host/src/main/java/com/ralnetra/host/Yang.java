// Part of the host application's stand-in: loads the YANG modules of a driver package into the
// schema, as the host does when it loads the package. The modules are the files the package
// lists in yang/yang-modules.txt (those its driver's parser reads), then the other .yang files of
// its yang folder, read from the package's own jar (or folder) only, as the host
// loads each package on its own; a module's namespace is registered unless a namespace class
// has it, and its data nodes are added below each device's config (config true only) and
// live-status (all, actions too); the host's own modules that drivers name are registered too.
// Read: container, list (key), leaf (type empty noted), leaf-list, choice and case (no node of
// their own), grouping and uses, action with input and output, config false, a node's meta-data
// (<prefix>:meta-data "name" { <prefix>:meta-value "value"; }) and augments of the host's device
// (/ncs:devices/ncs:device/...). Types, other augments and imports are not read.
package com.ralnetra.host;

import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.maapi.Maapi;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Yang {
    static final String CONFIG = "/ncs:devices/device{name}/config";
    static final String LIVE_STATUS = "/ncs:devices/device{name}/live-status";
    static final String RPC = "/ncs:devices/device{name}/rpc";
    static final String DEVICE = "/ncs:devices/ncs:device/";

    private Yang() {
    }

    /** A statement: keyword, argument (or null) and substatements. */
    static final class Stmt {
        String kw;
        String arg;
        final List<Stmt> subs = new ArrayList<>();

        String sub(String kw) {
            for (Stmt s : subs) {
                if (s.kw.equals(kw)) {
                    return s.arg;
                }
            }
            return null;
        }
    }

    /** The host's own modules that drivers name in what they hand it (yang-push notifications). */
    static final String[][] HOST_MODULES = {
        {"ietf-yang-push", "urn:ietf:params:xml:ns:yang:ietf-yang-push"},
        {"ietf-yang-patch", "urn:ietf:params:xml:ns:yang:ietf-yang-patch"},
    };

    /** Loads the modules a driver package lists; returns their names. */
    public static List<String> load(Class<?> driver) throws Exception {
        URL own = driver.getProtectionDomain().getCodeSource().getLocation();
        // a package whose driver class is a library's: the package is where its meta-data is
        String meta = driver.getPackageName().replace('.', '/') + "/ned-meta-data.properties";
        URL at = driver.getClassLoader().getResource(meta);
        if (at != null && at.getProtocol().equals("file")) {
            own = new URL(at.toString().substring(0, at.toString().length() - meta.length()));
        }
        return load(own);
    }

    /** Loads the modules a package lists, its jar or folder given; returns their names. */
    public static List<String> load(URL own) throws Exception {
        for (String[] m : HOST_MODULES) {
            namespace(m[1], m[0]);
        }
        List<String> names = new ArrayList<>();
        try (URLClassLoader pkg = new URLClassLoader(new URL[] {own}, null);
             InputStream in = pkg.getResourceAsStream("yang/yang-modules.txt")) {
            if (in == null) {
                return names;
            }
            // the listed modules first (those the driver's parser reads), then the package's others
            Set<String> files = new LinkedHashSet<>(List.of(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\s+")));
            files.addAll(yangFiles(own));
            for (String f : files) {
                if (f.endsWith(".yang")) {
                    try (InputStream y = pkg.getResourceAsStream("yang/" + f)) {
                        Stmt m = parse(new String(y.readAllBytes(), StandardCharsets.UTF_8));
                        add(m);
                        names.add(m.arg);
                    }
                }
            }
        }
        return names;
    }

    /** The names of the .yang files in the yang folder of a package's jar or folder, sorted. */
    static List<String> yangFiles(URL own) throws Exception {
        Path p = Path.of(own.toURI());
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(p.resolve("yang"))) {
            try (Stream<Path> l = Files.list(p.resolve("yang"))) {
                l.map(f -> f.getFileName().toString()).forEach(names::add);
            }
        } else if (Files.isRegularFile(p)) {
            try (JarFile jar = new JarFile(p.toFile())) {
                jar.stream().map(e -> e.getName()).filter(n -> n.matches("yang/[^/]+"))
                    .map(n -> n.substring(5)).forEach(names::add);
            }
        }
        names.removeIf(n -> !n.endsWith(".yang"));
        Collections.sort(names);
        return names;
    }

    /** Adds a module: its namespace and its data nodes. */
    static void add(Stmt module) throws Exception {
        String prefix = module.sub("prefix");
        namespace(module.sub("namespace"), prefix);
        Map<String, Stmt> groupings = new HashMap<>();
        collectGroupings(module, groupings);
        for (Stmt s : module.subs) {
            if (s.kw.equals("augment") && s.arg.startsWith(DEVICE)) {
                // below the host's device, such as a cache of the driver's in its ned-settings
                String at = "/ncs:devices/device{name}/" + s.arg.substring(DEVICE.length()).replace("ncs:", "");
                for (Stmt c : s.subs) {
                    add(c, at + "/" + prefix + ":", false, groupings);
                }
                continue;
            }
            if (s.kw.equals("rpc")) {
                // a device rpc, where the host has it: rpc/rpc-<name>/<name>
                add(s, RPC + "/rpc-" + s.arg + "/" + prefix + ":", false, groupings);
                continue;
            }
            add(s, CONFIG + "/" + prefix + ":", true, groupings);
            add(s, LIVE_STATUS + "/" + prefix + ":", false, groupings);
        }
    }

    /** Registers a namespace unless a namespace class has it. */
    static void namespace(String uri, String prefix) {
        if (ConfNamespace.findNamespace(uri) == null) {
            ConfNamespace.register(new ConfNamespace() {
                public int hash() {
                    return uri.hashCode() & 0x7fffffff;
                }

                public String id() {
                    return uri;
                }

                public String uri() {
                    return uri;
                }

                public String prefix() {
                    return prefix;
                }
            });
        }
    }

    private static void collectGroupings(Stmt s, Map<String, Stmt> groupings) {
        for (Stmt c : s.subs) {
            if (c.kw.equals("grouping")) {
                groupings.put(c.arg, c);
            }
            collectGroupings(c, groupings);
        }
    }

    /** Adds the node of a statement below a path ("" or "prefix:" ends it for the first step). */
    private static void add(Stmt s, String at, boolean config, Map<String, Stmt> groupings)
        throws Exception {
        if (config && ("false".equals(s.sub("config")) || s.kw.equals("action"))) {
            return;
        }
        String step = at.endsWith(":") ? at + s.arg : at + "/" + s.arg;
        String kind;
        switch (s.kw) {
        case "container":
        case "action":
        case "rpc":
            kind = "container";
            break;
        case "list":
            step += "{" + (s.sub("key") != null ? s.sub("key") : "") + "}";
            kind = "list";
            break;
        case "leaf":
            Stmt type = s.subs.stream().filter(t -> t.kw.equals("type")).findFirst().orElse(null);
            kind = type != null && "empty".equals(type.arg) ? "empty" : "leaf";
            break;
        case "leaf-list":
            kind = "leaf-list";
            break;
        case "choice":
        case "case":
        case "input":
        case "output":
            for (Stmt c : s.subs) {
                add(c, at, config, groupings);
            }
            return;
        case "uses":
            Stmt g = groupings.get(s.arg.replaceFirst(".*:", ""));
            for (Stmt c : g == null ? new ArrayList<Stmt>() : g.subs) {
                add(c, at, config, groupings);
            }
            return;
        default:
            return;
        }
        Map<String, Object> meta = Maapi.getSchemas().addNode(step, kind, null).getNodeInfo().getMetaData();
        for (Stmt c : s.subs) {
            if (c.kw.endsWith(":meta-data")) {
                Stmt v = c.subs.stream().filter(m -> m.kw.endsWith(":meta-value")).findFirst().orElse(null);
                meta.put(c.arg, v != null ? v.arg : "");
            }
        }
        for (Stmt c : s.subs) {
            add(c, step.replaceAll("\\{[^}]*}$", ""), config, groupings);
        }
    }

    // ---- reading YANG text

    /** The module statement of a YANG text. */
    static Stmt parse(String text) {
        List<String> t = tokens(text);
        Stmt top = new Stmt();
        statements(t, new int[] {0}, top);
        return top.subs.get(0);
    }

    private static void statements(List<String> t, int[] i, Stmt parent) {
        while (i[0] < t.size() && !t.get(i[0]).equals("}")) {
            Stmt s = new Stmt();
            s.kw = t.get(i[0]++);
            if (!t.get(i[0]).equals(";") && !t.get(i[0]).equals("{")) {
                s.arg = t.get(i[0]++);
            }
            if (t.get(i[0]++).equals("{")) {
                statements(t, i, s);
                i[0]++;
            }
            parent.subs.add(s);
        }
    }

    /** Tokens: words, quoted strings (joined by +, quotes removed), ";", "{" and "}". */
    private static List<String> tokens(String s) {
        List<String> l = new ArrayList<>();
        int i = 0;
        boolean joining = false;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (s.startsWith("//", i)) {
                i = s.indexOf('\n', i) < 0 ? s.length() : s.indexOf('\n', i);
            } else if (s.startsWith("/*", i)) {
                i = s.indexOf("*/", i) + 2;
            } else if (c == '"' || c == '\'') {
                StringBuilder sb = new StringBuilder();
                int j = i + 1;
                for (; s.charAt(j) != c; j++) {
                    if (c == '"' && s.charAt(j) == '\\') {
                        j++;
                    }
                    sb.append(s.charAt(j));
                }
                if (joining) {
                    l.set(l.size() - 1, l.get(l.size() - 1) + sb);
                } else {
                    l.add(sb.toString());
                }
                joining = false;
                i = j + 1;
            } else if (c == '+' && !l.isEmpty()) {
                joining = true;
                i++;
            } else if (c == ';' || c == '{' || c == '}') {
                l.add(String.valueOf(c));
                i++;
            } else {
                int j = i;
                while (j < s.length() && !Character.isWhitespace(s.charAt(j))
                       && ";{}".indexOf(s.charAt(j)) < 0) {
                    j++;
                }
                l.add(s.substring(i, j));
                i = j;
            }
        }
        return l;
    }
}
