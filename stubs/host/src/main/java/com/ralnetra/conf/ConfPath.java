// Part of the stand-in for the host application's API: a keypath such as
// /ncs:devices/device{d1}/config/x:a/b{k1 "k 2"}/c. getKP() gives its elements innermost first:
// a ConfTag per node and a ConfKey after (in the array: before) a list's tag.
package com.ralnetra.conf;

import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConfPath {
    private ConfObject[] path;

    public ConfPath(String path) throws ConfException {
        this.path = parse(path, null).toArray(new ConfObject[0]);
    }

    /** A path with %s, %d, %x ... replaced by the arguments; inside braces they form one key. */
    public ConfPath(String fmt, Object... args) throws ConfException {
        this(format(fmt, args));
    }

    /** A path from its keypath elements, innermost first. */
    public ConfPath(ConfObject[] kp) {
        List<ConfObject> l = new ArrayList<>(Arrays.asList(kp));
        Collections.reverse(l);
        this.path = l.toArray(new ConfObject[0]);
    }

    public ConfObject[] getKP() throws ConfException {
        ConfObject[] kp = path.clone();
        Collections.reverse(Arrays.asList(kp));
        return kp;
    }

    /** Appends a relative path, such as "x/y{k}", to this path. */
    public ConfPath append(String rel) throws ConfException {
        List<ConfObject> l = new ArrayList<>(Arrays.asList(path));
        l.addAll(parse(rel, lastPrefix()));
        path = l.toArray(new ConfObject[0]);
        return this;
    }

    public ConfPath copyAppend(String rel) throws ConfException {
        return new ConfPath(getKP()).append(rel);
    }

    /** The schema node of the path, or null when none is loaded. */
    public MaapiSchemas.CSNode getCSNode() {
        return getCSNode(toString());
    }

    private static MaapiSchemas.CSNode getCSNode(String path) {
        try {
            return Maapi.getSchemas().findCSNode((String) null, path);
        } catch (MaapiException e) {
            return null;
        }
    }

    /** The mount id of the path: none, as the stand-in has one schema tree. */
    public MountIdInterface getMountIdGetter() {
        return ArrayList::new;
    }

    /** The path as an XPath: every tag with its prefix, keys as [name='value'] by the schema. */
    public String toXPathString() throws ConfException {
        StringBuilder sb = new StringBuilder();
        StringBuilder tags = new StringBuilder();
        String prefix = null;
        for (ConfObject o : path) {
            if (o instanceof ConfTag) {
                sb.append("/").append(o);
                tags.append("/").append(o);
                prefix = ((ConfTag) o).getPrefix();
                continue;
            }
            MaapiSchemas.CSNode list = getCSNode(tags.toString());
            ConfObject[] keys = ((ConfKey) o).elements();
            if (list == null || list.getKeys().size() != keys.length) {
                throw new ConfException("no schema for the keys of " + tags);
            }
            for (int i = 0; i < keys.length; i++) {
                String v = keys[i].toString();
                String q = v.contains("'") ? "\"" : "'";
                sb.append("[").append(prefix != null ? prefix + ":" : "")
                    .append(list.getKeys().get(i).getTag()).append("=").append(q).append(v)
                    .append(q).append("]");
            }
        }
        return sb.toString();
    }

    /** The path with a prefix where the namespace changes. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String prefix = null;
        for (ConfObject o : path) {
            if (o instanceof ConfTag) {
                ConfTag t = (ConfTag) o;
                boolean show = t.getPrefix() != null && !t.getPrefix().equals(prefix);
                sb.append("/").append(show ? t.toString() : t.getTag());
                prefix = t.getPrefix();
            } else {
                sb.append(o);
            }
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfPath && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    private String lastPrefix() {
        for (int i = path.length - 1; i >= 0; i--) {
            if (path[i] instanceof ConfTag) {
                return ((ConfTag) path[i]).getPrefix();
            }
        }
        return null;
    }

    /** The elements of a path, outermost first; a tag without prefix inherits the one before. */
    static List<ConfObject> parse(String s, String prefix) throws ConfException {
        List<ConfObject> l = new ArrayList<>();
        int i = s.startsWith("/") ? 1 : 0;
        while (i < s.length()) {
            int j = i;
            while (j < s.length() && s.charAt(j) != '/' && s.charAt(j) != '{') {
                j++;
            }
            String name = s.substring(i, j);
            if (name.isEmpty() && j < s.length() && s.charAt(j) == '/') {
                // "a//b" is "a/b", as a path joined to one that starts with "/"
                i = j + 1;
                continue;
            }
            int c = name.indexOf(':');
            if (c >= 0) {
                prefix = name.substring(0, c);
                name = name.substring(c + 1);
            }
            if (name.isEmpty() || !name.matches("[A-Za-z_][\\w.-]*")) {
                throw new ConfException("bad path: " + s);
            }
            l.add(new ConfTag(prefix, name));
            if (j < s.length() && s.charAt(j) == '{') {
                List<ConfObject> keys = new ArrayList<>();
                j = parseKeys(s, j + 1, keys);
                l.add(new ConfKey(keys.toArray(new ConfObject[0])));
            }
            if (j < s.length() && s.charAt(j) != '/') {
                throw new ConfException("bad path: " + s);
            }
            i = j + 1;
        }
        return l;
    }

    /** Reads the key values after a '{' up to the closing '}'; returns the index after it. */
    private static int parseKeys(String s, int i, List<ConfObject> keys) throws ConfException {
        while (true) {
            while (i < s.length() && s.charAt(i) == ' ') {
                i++;
            }
            if (i >= s.length()) {
                throw new ConfException("unterminated key in path: " + s);
            }
            if (s.charAt(i) == '}') {
                return i + 1;
            }
            StringBuilder v = new StringBuilder();
            if (s.charAt(i) == '"') {
                for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
                    v.append(s.charAt(i) == '\\' && i + 1 < s.length() ? s.charAt(++i) : s.charAt(i));
                }
                i++;
            } else {
                for (; i < s.length() && s.charAt(i) != ' ' && s.charAt(i) != '}'; i++) {
                    v.append(s.charAt(i));
                }
            }
            keys.add(new ConfBuf(v.toString()));
        }
    }

    private static String format(String fmt, Object[] args) throws ConfException {
        if (args.length == 0) {
            return fmt;
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        boolean inKey = false;
        for (int i = 0; i < fmt.length(); i++) {
            char c = fmt.charAt(i);
            if (c == '%' && i + 1 < fmt.length() && Character.isLetter(fmt.charAt(i + 1))) {
                if (n >= args.length) {
                    throw new ConfException("too few arguments for path: " + fmt);
                }
                Object a = args[n++];
                sb.append(inKey && !(a instanceof ConfKey) ? ConfKey.quote(String.valueOf(a))
                    : String.valueOf(a));
                i++;
                continue;
            }
            inKey = c == '{' || (inKey && c != '}');
            sb.append(c);
        }
        return sb.toString();
    }
}
