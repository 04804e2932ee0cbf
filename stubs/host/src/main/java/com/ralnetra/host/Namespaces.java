// Part of the host application's stand-in: finds the namespace classes of the loaded packages
// (the ConfNamespace subclasses on the class path) and registers them, as the host does when it
// loads its packages.
package com.ralnetra.host;

import com.ralnetra.conf.ConfNamespace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

public class Namespaces {
    private static final byte[] SUPER =
        "com/ralnetra/conf/ConfNamespace".getBytes(StandardCharsets.US_ASCII);

    private static boolean registered;

    /** Registers every ConfNamespace subclass on the class path once; returns their names. */
    public static synchronized List<String> registerAll() throws Exception {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            scan(new File(entry), names);
        }
        // each class once: a jar may be on the class path and in a manifest's Class-Path too
        names = new ArrayList<>(new TreeSet<>(names));
        List<String> done = new ArrayList<>();
        ClassLoader cl = Namespaces.class.getClassLoader();
        for (String name : names) {
            Class<?> c = Class.forName(name, false, cl);
            // namespace classes only: not a namespace made at run time (an anonymous class)
            if (ConfNamespace.class.isAssignableFrom(c) && c != ConfNamespace.class
                && !java.lang.reflect.Modifier.isAbstract(c.getModifiers()) && !c.isAnonymousClass()) {
                if (!registered) {
                    ConfNamespace.register(c.asSubclass(ConfNamespace.class));
                }
                done.add(name);
            }
        }
        registered = true;
        return done;
    }

    private static void scan(File f, List<String> names) throws IOException {
        if (f.isDirectory()) {
            try (Stream<Path> s = Files.walk(f.toPath())) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    if (p.toString().endsWith(".class") && refersToBase(Files.readAllBytes(p))) {
                        names.add(className(f.toPath().relativize(p).toString()));
                    }
                }
            }
        } else if (f.isFile() && f.getName().endsWith(".jar")) {
            scanJar(f, names);
        }
    }

    private static void scanJar(File f, List<String> names) throws IOException {
        try (JarFile jar = new JarFile(f)) {
            // a jar that only names the class path in its manifest, as java -jar starts
            Manifest mf = jar.getManifest();
            String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
            if (cp != null) {
                for (String u : cp.trim().split("\\s+")) {
                    try {
                        scan(new File(f.toURI().resolve(u)), names);
                    } catch (IllegalArgumentException e) {
                        // not a local file
                    }
                }
            }
            if (jar.stream().noneMatch(e -> e.getName().startsWith("com/ralnetra/"))) {
                return;
            }
            Enumeration<JarEntry> en = jar.entries();
            while (en.hasMoreElements()) {
                JarEntry e = en.nextElement();
                if (e.getName().endsWith(".class")) {
                    try (InputStream in = jar.getInputStream(e)) {
                        if (refersToBase(in.readAllBytes())) {
                            names.add(className(e.getName()));
                        }
                    }
                }
            }
        }
    }

    private static String className(String file) {
        return file.substring(0, file.length() - 6).replace(File.separatorChar, '.')
            .replace('/', '.');
    }

    private static boolean refersToBase(byte[] b) {
        outer:
        for (int i = 0; i + SUPER.length <= b.length; i++) {
            for (int j = 0; j < SUPER.length; j++) {
                if (b[i + j] != SUPER[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
