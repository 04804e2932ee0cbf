// The host application's stand-in runner: it plays the host's part for one device. It registers
// the namespace classes of the packages on the class path, writes the device and its
// ned-settings from a settings file into the store, loads the driver class by name, calls its
// newConnection as the host does, then the host's calls named on the command line, each on a
// worker thread of its own; the worker prints every reply.
//
//   Runner ns <hash|uri|prefix|tag> ...         looks each up in the registered namespaces
//   Runner <settings-file> [<call> [<arg>...]] ...
//
// Calls: show, showPartial <path>..., prepare <file>, commit, persist, abort, revert,
// getTransId, showStatsPath <path>, command <rpc-name|action-path> [<xml-file>],
// createSubscription [<stream>], keepAlive, reconnect, close, config (prints the stored config).
//
// Settings file (Java properties): device, address, port, protocol (ssh or telnet, CLI drivers),
// user, password, secondary-password, driver (class name), ned-id, connect-timeout,
// read-timeout, write-timeout; ned-settings.<path>=<value> for the global ned-settings and
// device.ned-settings.<path>=<value> for the device's own (a list entry as in a path: a{k}/b).
package com.ralnetra.host;

import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.ned.NedCmd;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;

import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;

public class Runner {
    static final int DB_RUNNING = 2;
    static final int DB_OPERATIONAL = 4;
    static final int READ_WRITE = 2;

    final Properties settings = new Properties();
    final String device;
    Object ned;
    NedEdits edits;

    public static void main(String[] args) throws Exception {
        System.out.println("registered " + Namespaces.registerAll().size() + " namespace classes");
        if (args.length > 0 && args[0].equals("ns")) {
            for (int i = 1; i < args.length; i++) {
                System.out.println(lookup(args[i]));
            }
            return;
        }
        if (args.length == 0) {
            System.err.println("usage: Runner ns <query>... | Runner <settings-file> [<call> [<arg>...]]...");
            System.exit(2);
        }
        Runner r = new Runner(args[0]);
        r.connect();
        for (int i = 1; i < args.length; i++) {
            List<String> a = new ArrayList<>();
            while (i + 1 < args.length && !CALLS.contains(args[i + 1])) {
                a.add(args[++i]);
            }
            r.call(args[i - a.size()], a);
        }
        System.exit(0);
    }

    static final List<String> CALLS = List.of("show", "showPartial", "prepare", "commit",
        "persist", "abort", "revert", "getTransId", "showStatsPath", "command",
        "createSubscription", "keepAlive", "reconnect", "close", "config");

    public Runner(String settingsFile) throws Exception {
        try (FileReader r = new FileReader(settingsFile)) {
            settings.load(r);
        }
        device = setting("device", null);
        if (device == null) {
            throw new IllegalArgumentException(settingsFile + ": no device");
        }
        if (settings.getProperty("ned-id") != null) {
            System.setProperty("host.ned-id", settings.getProperty("ned-id"));
        }
        Namespaces.registerAll();
        // the driver package's YANG, as the host loads it with the package
        Yang.load(Class.forName(setting("driver", "")));
        writeDevice();
    }

    String setting(String key, String dflt) {
        return settings.getProperty(key, dflt);
    }

    int timeout(String key) {
        return Integer.parseInt(setting(key, "20000"));
    }

    /** Writes the device, its address and its ned-settings into the store, as the host has them. */
    void writeDevice() throws Exception {
        String top = nedSettingsTop();
        String dev = "/ncs:devices/ncs:device{" + device + "}";
        Maapi m = new Maapi();
        int th = m.startTrans(DB_RUNNING, READ_WRITE);
        m.safeCreate(th, dev);
        for (String leaf : new String[] {"address", "port", "connect-timeout", "read-timeout",
                                         "write-timeout"}) {
            if (settings.getProperty(leaf) != null) {
                m.setElem(th, settings.getProperty(leaf), dev + "/" + leaf);
            }
        }
        for (String key : settings.stringPropertyNames()) {
            // the package's ned-settings as far as the file names them, for the schema lookups
            if (key.contains("ned-settings.")) {
                String p = "/ned-settings/" + top + "/" + key.substring(key.indexOf("ned-settings.") + 13);
                Maapi.getSchemas().addNode("/ncs:devices/device{name}" + p, "leaf", null);
                Maapi.getSchemas().addNode("/ncs:devices/global-settings" + p, "leaf", null);
            }
            if (key.startsWith("ned-settings.")) {
                m.setElem(th, settings.getProperty(key), "/ncs:devices/ncs:global-settings/"
                          + "ncs:ned-settings/" + top + "/" + key.substring(13));
            } else if (key.startsWith("device.ned-settings.")) {
                m.setElem(th, settings.getProperty(key), dev + "/ncs:ned-settings/" + top + "/"
                          + key.substring(20));
            }
        }
        m.applyTrans(th, false);
        m.finishTrans(th);
        // the device in the operational data too, as the host shows config there: live-status
        th = m.startTrans(DB_OPERATIONAL, READ_WRITE);
        m.safeCreate(th, dev);
        m.applyTrans(th, false);
        m.finishTrans(th);
    }

    /** Where the driver package's ned-settings are: <ned-meta-prefix>:<ned-name>. */
    String nedSettingsTop() throws Exception {
        Properties meta = new Properties();
        Class<?> c = Class.forName(setting("driver", ""));
        try (InputStream in = c.getResourceAsStream("ned-meta-data.properties")) {
            if (in != null) {
                meta.load(in);
            }
        }
        return meta.getProperty("ned-meta-prefix", "UNKNOWN") + ":"
            + meta.getProperty("ned-name", "UNKNOWN");
    }

    NedCmd nedCmd(int command) throws Exception {
        String address = setting("address", null);
        return new NedCmd(command, address != null ? InetAddress.getByName(address) : null,
                          Integer.parseInt(setting("port", "22")), setting("user", "admin"),
                          setting("password", ""), setting("secondary-password", null),
                          timeout("connect-timeout"), timeout("read-timeout"));
    }

    /** Runs a host call on a worker thread of its own, with the transactions it is given. */
    NedWorker run(String name, int fromTh, int toTh, Call call) throws Exception {
        return run(name, fromTh, toTh, null, call);
    }

    /** As run, on the node at a path (an action's: the worker's current path). */
    NedWorker run(String name, int fromTh, int toTh, ConfPath at, Call call) throws Exception {
        Throwable[] failed = new Throwable[1];
        // a NedWorker itself, as drivers look its command up on the worker's own class
        NedWorker w = new NedWorker(nedCmd(0), setting("ned-id", null), 1, fromTh, toTh, at, () -> {
            try {
                call.run((NedWorker) Thread.currentThread());
            } catch (InvocationTargetException e) {
                failed[0] = e.getCause();
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        System.out.println("host: " + name);
        w.start();
        // a subscription goes on in its worker, as on the host: only its reply is waited for
        while (name.equals("createSubscription") && w.isAlive()
               && !w.replies().contains("createSubscriptionResponse")) {
            Thread.sleep(10);
        }
        if (!name.equals("createSubscription")) {
            w.join();
        }
        if (failed[0] != null) {
            System.out.println("host: " + name + " failed: " + failed[0]);
        }
        return w;
    }

    interface Call {
        void run(NedWorker w) throws Exception;
    }

    /** The driver instance that newConnection gave, or null. */
    public Object driver() {
        return ned;
    }

    /** Loads the driver class and calls newConnection on a new instance, as the host does. */
    public void connect() throws Exception {
        Class<?> c = driverClass(setting("driver", ""));
        Object factory = c.getConstructor().newInstance();
        String address = setting("address", null);
        InetAddress ip = address != null ? InetAddress.getByName(address) : null;
        int port = Integer.parseInt(setting("port", "22"));
        run("newConnection", -1, -1, w -> {
            Method m = find(c, "newConnection", 14);
            if (m != null) {
                ned = m.invoke(factory, device, ip, port, setting("protocol", "ssh"),
                               setting("user", "admin"), setting("password", ""),
                               setting("secondary-password", null), null, true,
                               timeout("connect-timeout"), timeout("read-timeout"),
                               timeout("write-timeout"), new NedMux(), w);
            } else {
                ned = find(c, "newConnection", 10).invoke(factory, device, ip, port,
                    System.getProperty("user.name"), true, timeout("connect-timeout"),
                    timeout("read-timeout"), timeout("write-timeout"), new NedMux(), w);
            }
        });
        printSettings();
    }

    /**
     * The driver class as the host loads a package: classes and resources from the package's own
     * jar (or class folder) first, so its /yang is not another package's.
     */
    static Class<?> driverClass(String name) throws Exception {
        URL own = Class.forName(name).getProtectionDomain().getCodeSource().getLocation();
        return new URLClassLoader(new URL[] {own}, Runner.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(n)) {
                    Class<?> c = findLoadedClass(n);
                    URL r = findResource(n.replace('.', '/') + ".class");
                    // the package's own classes: not those of the jars its manifest names
                    if (c == null && r != null && r.toString().contains(own.getPath())) {
                        c = findClass(n);
                    }
                    return c != null ? c : super.loadClass(n, resolve);
                }
            }

            @Override
            public URL getResource(String n) {
                URL u = findResource(n);
                return u != null ? u : super.getResource(n);
            }
        }.loadClass(name);
    }

    /** The ned-settings of the file as the driver reads them back. */
    void printSettings() throws Exception {
        if (ned == null) {
            return;
        }
        Object ns = find(ned.getClass(), "getSettings", 0).invoke(ned);
        Method get = ns.getClass().getMethod("getString", String.class);
        java.util.Set<String> paths = new java.util.TreeSet<>();
        for (String key : settings.stringPropertyNames()) {
            if (key.contains("ned-settings.")) {
                paths.add(key.substring(key.indexOf("ned-settings.") + 13));
            }
        }
        for (String path : paths) {
            System.out.println("ned-setting " + path + " = " + get.invoke(ns, path));
        }
        // the device's platform, as the host shows it after the connect
        Method pi = find(ned.getClass(), "getPlatformInfo", 0);
        Object p = pi != null ? pi.invoke(ned) : null;
        if (p != null) {
            System.out.println("platform name " + p.getClass().getField("name").get(p) + ", model "
                + p.getClass().getField("model").get(p) + ", version " + p.getClass().getField("version").get(p));
        }
    }

    static Method find(Class<?> c, String name, int params) {
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == params) {
                return m;
            }
        }
        return null;
    }

    /** Calls a method of the driver with the first form of it that takes these arguments. */
    void invoke(NedWorker w, String name, Object[]... forms) throws Exception {
        for (Object[] a : forms) {
            for (Method m : ned.getClass().getMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), a)) {
                    m.invoke(ned, a);
                    return;
                }
            }
        }
        throw new NoSuchMethodException(ned.getClass().getName() + "." + name);
    }

    static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i] == int.class ? Integer.class
                : types[i] == boolean.class ? Boolean.class : types[i];
            if (args[i] != null && !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    static Object[] args(Object... a) {
        return a;
    }

    void call(String name, List<String> a) throws Exception {
        if (ned == null) {
            System.out.println("host: " + name + " skipped, no driver instance");
            return;
        }
        Maapi m = new Maapi();
        switch (name) {
        case "show":
        case "showPartial": {
            int th = m.startTrans(DB_RUNNING, READ_WRITE);
            if (name.equals("show")) {
                // the device's whole config is read: it replaces what the store had
                m.safeDelete(th, "/ncs:devices/ncs:device{" + device + "}/config");
            }
            ConfPath[] paths = new ConfPath[a.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = new ConfPath(a.get(i));
            }
            run(name, -1, th, w -> {
                if (name.equals("show")) {
                    invoke(w, "show", args(w, th));
                } else {
                    invoke(w, "showPartial", args(w, th, paths), args(w, paths),
                           args(w, a.toArray(new String[0])));
                }
            });
            m.applyTrans(th, false);
            m.finishTrans(th);
            printConfig();
            break;
        }
        case "config":
            printConfig();
            break;
        case "prepare": {
            Path undo = Path.of(a.get(0) + ".undo");
            edits = new NedEdits(device, Files.readString(Path.of(a.get(0))),
                                 Files.exists(undo) ? Files.readString(undo) : null);
            run(name, edits.fromTh, edits.toTh, w ->
                invoke(w, "prepare", edits.ops != null ? args(w, edits.ops) : args(w, edits.cliDiff)));
            break;
        }
        case "abort":
        case "revert": {
            NedEdits e = edits;
            run(name, e.toTh, e.fromTh, w ->
                invoke(w, name, e.undo != null ? args(w, e.undo) : args(w, e.cliUndo)));
            e.finish(false);
            edits = null;
            break;
        }
        case "commit":
            run(name, -1, -1, w -> invoke(w, "commit", args(w, timeout("write-timeout"))));
            if (edits != null) {
                edits.finish(true);
            }
            break;
        case "persist":
            run(name, -1, -1, w -> invoke(w, "persist", args(w)));
            edits = null;
            break;
        case "getTransId":
        case "keepAlive":
        case "reconnect":
        case "close":
            run(name, -1, -1, w -> invoke(w, name, args(w)));
            break;
        case "showStatsPath": {
            int th = m.startTrans(DB_OPERATIONAL, READ_WRITE);
            ConfPath p = new ConfPath(a.get(0));
            run(name, th, -1, w -> invoke(w, name, args(w, th, p)));
            m.applyTrans(th, false);
            m.finishTrans(th);
            printStats(p);
            break;
        }
        case "command": {
            // an rpc by name, or an action by its path (below the device's live-status)
            String cmd = a.get(0).replaceFirst(".*/", "").replaceFirst(".*:", "");
            ConfPath at = a.get(0).contains("/") ? new ConfPath(a.get(0)) : null;
            String root = at == null ? "/ncs:devices/device{" + device + "}/rpc/rpc-" + cmd + "/" + cmd
                : a.get(0).startsWith("/ncs:") ? a.get(0)
                : "/ncs:devices/device{" + device + "}/live-status" + a.get(0);
            String xml = a.size() > 1 ? Files.readString(Path.of(a.get(1))) : null;
            if (at == null && Maapi.getSchemas().find(root) != null) {
                // an rpc's current path is its node, in its module's namespace
                ConfNamespace ns = ConfNamespace.findNamespace(Maapi.getSchemas().find(root).getNSHash());
                root = root.replaceFirst("/([^/]*)$", "/" + (ns != null ? ns.prefix() + ":" : "") + "$1");
                at = new ConfPath(root);
                // the input in the rpc's namespace where an element names none, as the host has it
                xml = xml == null ? null : "<" + cmd + " xmlns=\"" + (ns != null ? ns.xmlUri() : "")
                    + "\">" + xml + "</" + cmd + ">";
            }
            ConfXMLParam[] params = xml != null
                // the input below the device's rpc or action, typed by its schema
                ? ConfXMLParam.toXMLParams(xml, new ConfPath(root))
                : new ConfXMLParam[0];
            run(name, -1, -1, at, w -> invoke(w, name, args(w, cmd, params)));
            break;
        }
        case "createSubscription": {
            String stream = a.isEmpty() ? "NETCONF" : a.get(0);
            run(name, -1, -1, w -> invoke(w, name, args(w, stream, null, null, 0)));
            // notifications arrive on the driver's own threads and print as they come
            Thread.sleep(Long.parseLong(setting("notification-wait", "3000")));
            break;
        }
        default:
            System.out.println("host: unknown call " + name);
        }
    }

    void printConfig() throws Exception {
        print("config", DB_RUNNING, "/ncs:devices/ncs:device{" + device + "}/config");
    }

    void printStats(ConfPath p) throws Exception {
        print("live-status", DB_OPERATIONAL, p.toString());
    }

    void print(String what, int db, String path) throws Exception {
        Maapi m = new Maapi();
        int th = m.startTrans(db, 1);
        try (InputStream in = m.saveConfig(th, EnumSet.of(MaapiConfigFlag.XML_FORMAT), path)) {
            System.out.println("host: stored " + what + ":\n" + new String(in.readAllBytes()));
        } catch (Exception e) {
            System.out.println("host: stored " + what + ": none (" + e.getMessage() + ")");
        }
        m.finishTrans(th);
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
