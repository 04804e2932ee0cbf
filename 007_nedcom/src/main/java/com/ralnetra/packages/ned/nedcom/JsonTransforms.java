/*
 * Rewrites nanojson configuration trees in place, using two mechanisms. The generic passes give a
 * JsonForEachFindNodes handler to JsonUtils.JsonIterator, which calls follow for each visited
 * value; they then edit the collected matches once the iteration has finished. The schema-aware
 * passes walk a CSNode schema tree and the JSON data side by side in doWalk, and call every
 * SchemaAwareTransform whose matches accepts a node. Each such transform sees the data as left by
 * the transforms before it in the list. Every public method returns or mutates the same tree it
 * was given.
 */
package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas.CSIdref;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.CSSchema;
import com.ralnetra.maapi.MaapiSchemas.CSType;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.JsonUtils.JsonForEachHandler;
import com.ralnetra.packages.ned.nedcom.JsonUtils.JsonIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonTransforms {
    /**
     * Throws on construction, so the class is used only through its static members.
     */
    private JsonTransforms() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Base handler for JsonIterator: follow is called for each visited value, and subclasses
     * append matches to nodes in the order they are visited. Handlers that need no regex pass an
     * empty pattern.
     */
    public static abstract class JsonForEachFindNodes implements JsonForEachHandler {
        protected List<Object> nodes = new ArrayList<Object>();
        protected Pattern pattern;

        /**
         * Compiling here makes an invalid regex fail with PatternSyntaxException before any part
         * of the tree is changed.
         */
        JsonForEachFindNodes(String pattern) {
            this.pattern = Pattern.compile(pattern);
        }

        /**
         * Returns the handler's own list, so the callers read the matches directly after iterate
         * returns.
         */
        public List<Object> getNodes() {
            return nodes;
        }

        @Override
        public void follow(String nodesPath, Object object) {}
    }

    /**
     * Collects any value, arrays included, whose path string given to follow is exactly one of
     * names. deleteListEntriesWithNullKey relies on this to reach lists.
     */
    public static class JsonForEachFindNodesWithNameMatching extends JsonForEachFindNodes {
        private Set<String> names;

        JsonForEachFindNodesWithNameMatching(Set<String> names) {
            super("");
            this.names = names;
        }

        @Override
        public void follow(String nodesPath, Object object) {
            if (names.contains(nodesPath)) {
                nodes.add(object);
            }
        }
    }

    /**
     * Collects a JsonObject once if at least one of its direct keys fully matches the pattern,
     * because Matcher.matches needs the whole key to match. For example, pattern "\\S+:\\S+"
     * selects {"m:a":1} but not {"a":1}.
     */
    public static class JsonForEachFindNodesWithChildWithNameMatching extends JsonForEachFindNodes {
        JsonForEachFindNodesWithChildWithNameMatching(String pattern) {
            super(pattern);
        }

        @Override
        public void follow(String nodesPath, Object object) {
            if (!(object instanceof JsonObject)) { //We are looking for JsonObject (nodes with children)
                return;
            }
            JsonObject o = (JsonObject)object;
            for (String key : o.keySet()) {
                Matcher m = pattern.matcher(key);
                // Returning on the first matching key keeps a parent from being added twice, so
                // the callers rebuild it only once.
                if (m.matches()) {
                    nodes.add(object);
                    return;
                }
            }
        }
    }

    /**
     * Collects a JsonObject whose direct values include any member of values, compared through
     * Set.contains. Nested values are tested only when the iterator visits their own parent
     * object.
     */
    public static class JsonForEachFindNodesWithChildWithValue extends JsonForEachFindNodes {
        private Set<Object> values;

        JsonForEachFindNodesWithChildWithValue(Set<Object> values) {
            super("");
            this.values = values;
        }

        @Override
        public void follow(String nodesPath, Object object) {
            if (!(object instanceof JsonObject)) { //We are looking for JsonObject (nodes with children)
                return;
            }
            JsonObject parent = (JsonObject)object;
            for (Map.Entry<String,Object> e: parent.entrySet()) {
                Object v = e.getValue();
                if (values.contains(v)) {
                    nodes.add(parent);
                    return;
                }
            }
        }
    }

    /**
     * Unlike its siblings, collects the Map.Entry objects of matching keys rather than their
     * parents. This lets replaceValue change a value through setValue without looking the key up
     * again.
     */
    public static class JsonForEachFindNodesWithName extends JsonForEachFindNodes {
        private Set<String> names;

        JsonForEachFindNodesWithName(Set<String> names) {
            super("");
            this.names = names;
        }

        @Override
        public void follow(String nodesPath, Object object) {
            if (!(object instanceof JsonObject)) { //We are looking for JsonObject (nodes with children)
                return;
            }
            JsonObject parent = (JsonObject)object;
            for (Map.Entry<String,Object> e: parent.entrySet()) {
                if (names.contains(e.getKey())) {
                    nodes.add(e);
                }
            }
        }
    }


    /* Delete all children whose value is one of the given values */
    public static Object deleteNodesWithValue(Object config, Set<Object> values)
        throws Exception {
        // First phase: find every object holding an unwanted value. The objects are changed only
        // after iterate has returned, so the walk never runs over a map that is being edited.
        JsonForEachFindNodes m = new JsonForEachFindNodesWithChildWithValue(values);
        JsonIterator it = new JsonIterator(m);
        it.iterate(config);

        List<Object> nodes = m.getNodes();
        for (Object node: nodes) {
            JsonObject parent = (JsonObject)node;
            // Copies the surviving entries, then clears and refills the parent, so that no entry
            // is removed while its entrySet is being iterated. For example, {"a":1,"b":"x"} with
            // values {"x"} becomes {"a":1}.
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String,Object> e: parent.entrySet()) {
                Object v = e.getValue();
                if (!values.contains(v)) {
                    map.put(e.getKey(), v);
                }
            }
            parent.clear();
            for (Map.Entry<String,Object> e: map.entrySet()) {
                parent.put(e.getKey(), e.getValue());
            }
        }

        return config;
    }

    /* Rename a leaf */
    public static Object rename(Object config, Map<String, String> renames)
        throws Exception {
        // A null map leaves config untouched. Each rename runs its own full iteration, so later
        // renames see the keys produced by earlier ones.
        if (renames != null) {
            for (Map.Entry<String, String> rename: renames.entrySet()) {
                // The rename key is used as a regex to choose parents, but below only a key equal
                // to it as a literal string is renamed.
                JsonForEachFindNodes m = new JsonForEachFindNodesWithChildWithNameMatching(rename.getKey());
                JsonIterator it = new JsonIterator(m);
                it.iterate(config);
                List<Object> nodes = m.getNodes();
                for (Object n: nodes) {
                    JsonObject parent = (JsonObject)n;
                    LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                    for (Map.Entry<String,Object> e: parent.entrySet()) {
                        String key = e.getKey();
                        // If the new name already exists in the parent, both entries go into the
                        // same map key and the one iterated later wins. For example,
                        // {"foo":1,"bar":2} with foo→bar gives "bar" one of those two values.
                        if (key.equals(rename.getKey())) {
                            map.put(rename.getValue(), e.getValue());
                        } else {
                            map.put(key, e.getValue());
                        }
                    }
                    parent.clear();
                    for (Map.Entry<String,Object> e: map.entrySet()) {
                        parent.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return config;
    }

    public static Object replaceValue(JsonObject config, Set<String> names, Map<String,String> replacers)
        throws Exception {
        // Finds every key in names at any depth. Each match is stored as a live entry, so writing
        // to it updates the tree.
        JsonForEachFindNodes m = new JsonForEachFindNodesWithName(names);
        JsonIterator it = new JsonIterator(m);
        it.iterate(config);
        List<Object> entries = m.getNodes();

        for (Object o : entries) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) o;
            // A value that is not a String, or an array element that is not a String, throws
            // ClassCastException. The exception is swallowed here and the entry is skipped; array
            // elements replaced before the failing one keep their change.
            try {
                //Assumes all who match is a String
                if (entry.getValue() instanceof JsonArray) {
                    JsonArray jsonArray = (JsonArray)entry.getValue();
                    for (int i = 0; i < jsonArray.size();i++) {
                        for (Map.Entry<String, String> r : replacers.entrySet()) {
                            String regex = r.getKey();
                            String replace = r.getValue();
                            // The element is read again for each replacer, so replacers apply one
                            // after another. Each is tried on the result of the previous, and only
                            // when the whole string matches the regex.
                            String v = (String)jsonArray.get(i);
                            if (v.matches(regex)) {
                                jsonArray.set(i, v.replaceAll(regex, replace));
                            }
                        }
                    }
                } else  {
                    // The value is read once before the loop, so every replacer is tested against
                    // the original string, and the last matching replacer decides the stored
                    // value.
                    String v = (String)entry.getValue();
                    for (Map.Entry<String, String> r : replacers.entrySet()) {
                        String regex = r.getKey();
                        String replace = r.getValue();
                        if (v.matches(regex)) {
                            entry.setValue(v.replaceAll(regex, replace));
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore
            }
        }

        return config;
    }

    public static Object deleteNodesWithName(Object config, List<String> names)
        throws Exception {
        // The names are handed on as regular expressions, so a name such as "a.b" also removes a
        // key "axb".
        return deleteNodesWithRegExMatch(config, names);
    }

    public static Object deleteNodesWithRegExMatch(Object config, List<String> regexs)
        throws Exception {
        if (regexs != null) {
            for (String regex : regexs) {
                // Selects parents with at least one key that fully matches regex. Those parents
                // are then rebuilt without any key that fully matches, using String.matches, which
                // has the same whole-string rule.
                JsonForEachFindNodes m = new JsonForEachFindNodesWithChildWithNameMatching(regex);
                JsonIterator it = new JsonIterator(m);
                it.iterate(config);

                List<Object> nodes = m.getNodes();

                for (Object node: nodes) {
                    JsonObject parent = (JsonObject)node;
                    LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                    for (Map.Entry<String,Object> e: parent.entrySet()) {
                        String key = e.getKey();
                        if (!key.matches(regex)) {
                            map.put(key, e.getValue());
                        }
                    }
                    parent.clear();
                    for (Map.Entry<String,Object> e: map.entrySet()) {
                        parent.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return config;
    }

    public static Object deleteListEntriesWithNullKey(Object config, Map<String, String> listKeys)
        throws Exception {
        // listKeys maps a list path string, as given to follow, to the name of the key leaf each
        // entry of that list must have.
        if (listKeys != null) {
            for (Map.Entry<String, String> listKey: listKeys.entrySet()) {
                Set<String> names = new HashSet<String>();
                names.add(listKey.getKey());

                JsonForEachFindNodes m = new JsonForEachFindNodesWithNameMatching(names);
                JsonIterator it = new JsonIterator(m);
                it.iterate(config);

                List<Object> nodes = m.getNodes();
                String key = listKey.getValue();

                for (Object node: nodes) {
                    // The path may also name a non-list value, which is ignored. Every element of
                    // a matched list must be a JsonObject, or the cast throws and the exception
                    // propagates.
                    if (!(node instanceof JsonArray)) {  //Not a list
                        continue;
                    }
                    JsonArray list = (JsonArray)node;
                    JsonArray toBeRemoved = new JsonArray();
                    for (Object entry: list) {
                        JsonObject jsonEntry = (JsonObject)entry;
                        // An entry is kept only when its key value is present and either not an
                        // array or a non-empty array. An entry with the key missing, the key set
                        // to JSON null, or the key set to [] is queued for removal.
                        if (jsonEntry.has(key)) {
                            Object keyNode = jsonEntry.get(key);
                            if (keyNode != null) {
                                if (keyNode instanceof JsonArray) {  //A leaf list
                                    if ((((JsonArray)keyNode).isEmpty())) {
                                        toBeRemoved.add(jsonEntry );
                                    }
                                    continue;
                                } else {
                                    continue;
                                }
                            }
                            toBeRemoved.add(jsonEntry );
                        } else {
                            toBeRemoved.add(jsonEntry );
                        }
                    }
                    // Removal waits until the scan is finished, because removing from the list
                    // while it is iterated would throw ConcurrentModificationException.
                    for (Object entry: toBeRemoved) {
                        list.remove(entry);
                    }
                }
            }
        }
        return config;
    }

    /* Remove prefix. E.g: prefix:name-> name */
    public static Object trimPrefix(Object config)
        throws Exception {

        // Selects only objects with at least one key made of non-blank text on both sides of a
        // colon. Values are never touched.
        JsonForEachFindNodes m = new JsonForEachFindNodesWithChildWithNameMatching("\\S+:\\S+");
        JsonIterator it = new JsonIterator(m);
        it.iterate(config);
        List<Object> nodes = m.getNodes();

        for (Object node: nodes) {
            JsonObject parent = (JsonObject)node;
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String,Object> e: parent.entrySet()) {
                String key = e.getKey();
                // Only the text before the first colon is dropped: "ios:interface" becomes
                // "interface" and "a:b:c" becomes "b:c". If both "ios:name" and "name" exist, the
                // one iterated later wins.
                if ( key.contains(":")) {
                    map.put(key.substring(key.indexOf(':')+1), e.getValue());
                } else {
                    map.put(key, e.getValue());
                }
            }
            parent.clear();
            for (Map.Entry<String,Object> e: map.entrySet()) {
                parent.put(e.getKey(), e.getValue());
            }
        }

        return config;
    }

    /**
     * Returns the first value the iterator visits whose path string equals name. It returns null
     * when name is null or when nothing matches.
     */
    public static Object findFirstNodeWithName(Object config, String name)  throws Exception {
        Object node = null;
        if (name != null) {
            Set<String> names = new HashSet<String>();
            names.add(name);
            JsonForEachFindNodes find = new JsonForEachFindNodesWithNameMatching(names);
            JsonIterator it = new JsonIterator(find);
            it.iterate(config);

            List<Object> nodes = find.getNodes();
            node = (nodes.isEmpty()) ? null : nodes.get(0);
        }
        return node;
    }

    private static String prefixedTag(CSNode csNode) {
        // Builds "model:tag", the prefixed form of a schema node's JSON key, with the model taken
        // from MaapiSchemasUtils.getDataModel.
        String model = MaapiSchemasUtils.getDataModel(csNode);
        return String.format("%s:%s", model, csNode.getTag());
    }

    /**
     * The prefixed key is tried first, so it wins when both forms exist. The result is null when
     * neither key exists or the stored value is JSON null, and the walk treats both cases as
     * absent.
     */
    private static Object getData(CSNode csNode, JsonObject node) {
        Object o;
        o = node.get(prefixedTag(csNode));
        if (o == null) {
            o = node.get(csNode.getTag());
        }
        return o;
    }

    /**
     * Collects identity references by searching the type. If its opaque value is an Object[], each
     * CSIdref element is added and each CSType element is searched in turn. Otherwise the search
     * moves to the parent type. A null type ends the search.
     */
    private static void doGetIdRefs(CSType type, List<CSIdref> csIdrefs) {
        if (type == null) {
            return;
        }
        if (type.getOpaque() instanceof Object[]) {
            Object[] objects = (Object[]) type.getOpaque();
            if (objects != null) {
                for (Object o: objects) {
                    if (o instanceof CSIdref) {
                        csIdrefs.add((CSIdref)o);
                    } else {
                        if (o instanceof CSType) {
                            doGetIdRefs((CSType) o, csIdrefs);
                        }
                    }
                }
            }
        } else {
            doGetIdRefs(type.getParentType(), csIdrefs);
        }
    }

    /**
     * Returns an empty array when the node's type yields no CSIdref.
     */
    public static CSIdref[] getIdRefs(CSNode csNode) {
        List <CSIdref> csIdrefs = new ArrayList<CSIdref>();
        doGetIdRefs(csNode.getType(), csIdrefs);
        return csIdrefs.toArray(new CSIdref[0]);
    }

    public static boolean isIdentityRef (CSNode csNode) {
        // True only for a leaf or leaf-list whose type holds at least one identity reference.
        // Containers and lists are always false.
        return ((csNode.isLeaf() || csNode.isLeafList()) && (getIdRefs(csNode).length > 0));
    }

    /**
     * doWalk calls matches for each visited schema node and its data, and calls transform only
     * when it returns true. Both receive the node's built path.
     */
    public interface SchemaAwareTransform {
        boolean matches(CSNode csNode, Object data, StringBuilder path);
        void transform(CSNode csNode, Object data, StringBuilder path) throws Exception;
    }

    private static void doWalk(CSNode csNode, Object data, StringBuilder path,
                               List<SchemaAwareTransform> transforms) throws Exception  {
        String tag = csNode.getTag();
        StringBuilder newPath = new StringBuilder(path);
        // A node in its parent's namespace adds "/tag" to the path, and any other node adds
        // "/model:tag". The node must therefore have a parent node to compare namespace hashes
        // with.
        if (csNode.getNSHash() == csNode.getParentNode().getNSHash()) {
            newPath.append(String.format("/%s", tag));
        } else {
            newPath.append(String.format("/%s", prefixedTag(csNode)));
        }

        // Transforms run on a node before its children are visited, so children are looked up in
        // data that those transforms may already have re-keyed. getData's two-form lookup finds
        // them either way.
        for (SchemaAwareTransform t: transforms) {
            if (t.matches(csNode, data, newPath)) {
                t.transform(csNode, data,newPath);
            }
        }

        if (csNode.isContainer()) {
            if (!(data instanceof JsonObject)) {
                return;
            }
            JsonObject c = (JsonObject)data;
            List<CSNode> children = csNode.getChildren();
            if (children == null) {
                return ;
            }
            // Walks only children that the schema defines and that have a non-null value in the
            // data. Keys the schema does not know are never visited.
            for (CSNode csChild: csNode.getChildren()) {
                data = getData(csChild, c);
                if (data != null) {
                    doWalk(csChild, data, newPath, transforms);
                }
            }
        } else if (csNode.isList()) {
            // An array holds list entries. Each entry is walked with the same list CSNode but with
            // the parent's path, so its own call adds the list tag once. For example, with path
            // "/a" and list "l", the array and each entry both get "/a/l".
            if (data instanceof JsonArray) {  //The list entries
                JsonArray l = (JsonArray)data;
                for (int i=0; i < l.size(); i++) {
                    doWalk(csNode, l.get(i), new StringBuilder(path), transforms);
                }
            } else if (data instanceof JsonObject) {  //A list entry
                // A JsonObject here is a single entry, whose schema children are walked like a
                // container's.
                JsonObject e = (JsonObject)data;
                for (CSNode csChild: csNode.getChildren()) {
                    data = getData(csChild, e);
                    if (data != null) {
                        doWalk(csChild, data, newPath, transforms);
                    }
                }
            }
        }
    }

    /**
     * Deletes keys of a container or list entry that are not schema children. Strict mode accepts
     * a child from the node's own namespace only by its bare tag, and any other child only by
     * "model:tag". Relaxed mode accepts both forms for every child.
     */
    public static class RemoveUnmodeled implements SchemaAwareTransform {

        private CSNode cachedCsNode = null;
        private Set<String> cachedSchemaChildren = new HashSet<String>();
        private boolean relaxed = false;

        public RemoveUnmodeled() {
        }

        public RemoveUnmodeled(boolean relaxed) {
            this.relaxed = relaxed;
        }

        @Override
        public boolean matches(CSNode csNode, Object data, StringBuilder path) {
            return (csNode.isList() || csNode.isContainer()) &&
                    data instanceof JsonObject;
        }

        @Override
        public void transform(CSNode csNode, Object data, StringBuilder path) throws Exception {
            List<Map.Entry<String, Object>> removals = new ArrayList<Map.Entry<String, Object>>();

            JsonObject top = (JsonObject)data;
            // A schema node with no children has every key removed.
            if (csNode.getChildren() == null) {
                for (Map.Entry<String,Object> e: top.entrySet()) {
                    removals.add(e);
                }
            } else {
                //Optimize, reuse last scheme children if they are equals
                if (!csNode.equals(cachedCsNode)) {
                    // The accepted key set is rebuilt only when the schema node changes. The
                    // entries of one list are walked in turn with the same CSNode, so they reuse
                    // it. The set is kept in the instance.
                    cachedCsNode = csNode;
                    cachedSchemaChildren.clear();
                    for (CSNode csChild: csNode.getChildren()) {
                        if (relaxed) {
                            cachedSchemaChildren.add(csChild.getTag());
                            cachedSchemaChildren.add(prefixedTag(csChild));
                        } else {
                            if (csChild.getNSHash() == csNode.getNSHash()) {
                                cachedSchemaChildren.add(csChild.getTag());
                            } else {
                                cachedSchemaChildren.add(prefixedTag(csChild));
                            }
                        }
                    }
                }

                for (Map.Entry<String,Object> e: top.entrySet()) {
                    if (!cachedSchemaChildren.contains(e.getKey())) {
                        removals.add(e);
                    }
                }
            }
            // Keys are removed only after the scan, so the entrySet is never changed while it is
            // being iterated.
            for (Map.Entry<String, Object> e: removals) {
                top.remove(e.getKey());
            }
        }

        public String toString() {
           return "RemoveUnmodeled";
        }

    }

    /**
     * Rewrites each keyed list entry so that its key leaves, in schema key order, are inserted
     * before all other members.
     */
    public static class SortKeys implements SchemaAwareTransform {

        /**
         * Looks for a key of the form "x=y,tag", the tag form RestoreIdentityRef writes with
         * setXmlNsOnTag set. For example, tag "name" matches "p=m,name". When several keys match,
         * the last one iterated is returned; when none match, the result is null.
         */
        private static String getIdentityRefTag(String tag, JsonObject entry) {
            String tag_w_idref_pattern = String.format("[^=]+=[^,]+,%s", tag);
            String ret = null;
            for (Map.Entry<String,Object> e: entry.entrySet()) {
                if (e.getKey().matches(tag_w_idref_pattern)) {
                    ret = e.getKey();
                }
            }
            return ret;
        }

        @Override
        public boolean matches(CSNode csNode, Object data, StringBuilder path) {
            return csNode.isList() &&
                   !csNode.getKeys().isEmpty() &&
                   data instanceof JsonObject;
        }

        @Override
        public void transform(CSNode csNode, Object data, StringBuilder path) throws Exception {
            List<CSNode> csKeys = csNode.getKeys();
            JsonObject entry = (JsonObject)data;
            JsonObject theKeys = new JsonObject();
            for (int i = 0; i < csKeys.size(); i++) {
                CSNode csKey = csKeys.get(i);
                String keyTag = JsonUtils.getTagWithPrefix(csKey);
                Object keyVal = entry.get(keyTag);
                // An identityref key may have been renamed by RestoreIdentityRef, so the wrapped
                // form is tried when the plain one is absent. A null tag from getIdentityRefTag
                // also yields a null value.
                if (keyVal == null && isIdentityRef(csKey)) {
                    keyTag = getIdentityRefTag(keyTag, entry);
                    keyVal = entry.get(keyTag);
                }
                // If any key value is missing, the entry is left unchanged rather than partly
                // reordered.
                if (keyVal == null) {
                    // Sloppy, but cannot sort keys without all keys
                    return;
                } else {
                    theKeys.put(keyTag, keyVal);
                }
            }
            // The key members are taken out first, so the clone holds only the other members. The
            // entry is then cleared and refilled with the keys first.
            for (String k: theKeys.keySet()) {
                entry.remove(k);
            }
            JsonObject theRest = (JsonObject)entry.clone();
            entry.clear();
            entry.putAll(theKeys);
            entry.putAll(theRest);
        }

        public String toString() {
           return "SortKeys";
        }
    }

    /**
     * Gives "model:tag" names to children that belong to a different namespace than their
     * container, unless their data model is listed in exclude. For example, child "foo" of model
     * "m" is stored under "m:foo".
     */
    public static class RestoreNS implements SchemaAwareTransform {
        private Set<String> exclude = new HashSet<String>();

        public RestoreNS() {
        }

        public RestoreNS(String[] excludes) {
            for (String e: excludes) {
                exclude.add(e);
            }
        }

        @Override
        public boolean matches(CSNode csNode, Object data, StringBuilder path) {
            return (csNode.isList() || csNode.isContainer()) &&
                            csNode.getChildren() != null &&
                            data instanceof JsonObject;
        }

        @Override
        public void transform(CSNode csNode, Object data, StringBuilder path) {
            JsonObject c = (JsonObject)data;
            Map<String, CSNode> nsTags = new HashMap<String, CSNode>();
            List<CSNode> children = csNode.getChildren();
            for (CSNode csChild: children) {
                // nsTags is keyed by bare tag, so if two such children share a tag, the one
                // iterated later decides the model.
                if (csChild.getNSHash() != csNode.getNSHash() &&
                    !exclude.contains(MaapiSchemasUtils.getDataModel(csChild))) {
                    nsTags.put(csChild.getTag(), csChild);
                }
            }
            if (!nsTags.isEmpty()) {
                 List<Map.Entry<String, Object>> renames = new ArrayList<Map.Entry<String, Object>>();
                 for (Map.Entry<String, Object> e: c.entrySet()) {

                     if (nsTags.containsKey(e.getKey())) {
                         renames.add(e);
                     }
                 }
                 // Renaming happens after the scan, and put overwrites any value already stored
                 // under the prefixed key.
                 for (Map.Entry<String,Object> e: renames) {
                     String tag = e.getKey();
                     String model = MaapiSchemasUtils.getDataModel(nsTags.get(tag));
                     c.remove(tag);
                     c.put(String.format("%s:%s", model, tag), e.getValue());
                 }
             }
        }

        public String toString() {
           return "RestoreNS";
        }
    }

    public static class RestoreIdentityRef implements SchemaAwareTransform {
        /**
         * Format strings: "module:value" for values, and "prefix=module,tag" for tags that carry
         * the identity's namespace.
         */
        final String TAG_W_PREFIX = "%s:%s";
        final String TAG_W_PREFIX_AND_IDREF_PREFIX = "%s=%s,%s";
        private CSNode cachedCsNode = null;
        private Map<String, CSRefInfo> cachedIdRefs = null;
        private boolean setXmlNsOnTag;

        /**
         * Pairs an identityref leaf or leaf-list schema node with the identities its type allows.
         */
        private class CSRefInfo {
            public CSNode csNode;
            public CSIdref[] idRefs;
            CSRefInfo(CSNode csNode, CSIdref [] idRefs) {
                this.csNode = csNode;
                this.idRefs = idRefs;
            }
        }

        public RestoreIdentityRef(boolean setXmlNsOnTag) {
             this.setXmlNsOnTag = setXmlNsOnTag;
        }

        /**
         * Replaces a value equal to an allowed identity's name, stopping at the first match. With
         * setXmlNsOnTag set it becomes the identity's QName; otherwise it becomes "module:value",
         * for example "eth" → "m:eth". Values that match no identity are returned as they are.
         */
        private String convertValue(CSRefInfo info, String value) {
            for (CSIdref id: info.idRefs) {
                if (value.equals(id.getName())) {
                    CSSchema schema = Maapi.getSchemas().findCSSchema(id.getNS());
                    if (setXmlNsOnTag) {
                        value = id.getQName();
                    } else {
                        value = String.format(TAG_W_PREFIX, schema.getModule(), value);
                    }
                    break;
                }
            }
            return value;
        }

        /**
         * Changes the tag only when setXmlNsOnTag is set and the value names an allowed identity.
         * For example, tag "type" with an identity in schema prefix "p", module "m" becomes
         * "p=m,type". SortKeys.getIdentityRefTag recognises this form.
         */
        String convertTag(CSRefInfo info, String tag, String value) {
            if (setXmlNsOnTag) {
                for (CSIdref id: info.idRefs) {
                    if (value.equals(id.getName())) {
                        CSSchema schema = Maapi.getSchemas().findCSSchema(id.getNS());
                        //Prefix tag if its module differs from the parent's
                        if (info.csNode.getNSHash() != info.csNode.getParentNode().getNSHash() && !tag.contains(":")) {
                            String model = MaapiSchemasUtils.getDataModel(info.csNode);
                            tag = String.format("%s:%s", model, tag);
                        }
                        tag = String.format(TAG_W_PREFIX_AND_IDREF_PREFIX, schema.getPrefix(), schema.getModule(), tag);
                        break;
                    }
                }
            }
            return tag;
        }

        @Override
        public boolean matches(CSNode csNode, Object data, StringBuilder path) {
            return (csNode.isList() || csNode.isContainer()) &&
                            csNode.getChildren() != null &&
                            data instanceof JsonObject;
        }

        @Override
        public void transform(CSNode csNode, Object data, StringBuilder path) {
            Map<String, CSRefInfo> idRefs = null;
            if (csNode.equals(cachedCsNode)) {
                idRefs = cachedIdRefs;
            } else {
                // Indexes every leaf or leaf-list child that has identities under both its bare
                // tag and JsonUtils.getTagWithPrefix, so a value is found whether or not its key
                // is prefixed.
                idRefs = new HashMap<String, CSRefInfo>();
                List<CSNode> children = csNode.getChildren();
                for (CSNode csChild: children) {
                    if (csChild.isContainer() || csChild.isList()) {
                        continue;
                    }
                    CSIdref [] csIdRefs = getIdRefs(csChild);
                    if (csIdRefs.length > 0) {
                        CSRefInfo info = new CSRefInfo(csChild, csIdRefs);
                        idRefs.put(csChild.getTag(), info);
                        idRefs.put(JsonUtils.getTagWithPrefix(csChild), info);
                    }
                }
                cachedIdRefs = idRefs;
            }
            if (idRefs == null ||
                idRefs.isEmpty()) {
                return;
            }

            List<Map.Entry<String, Object>> toTransform = new ArrayList<Map.Entry<String, Object>>();
            JsonObject c = (JsonObject)data;
            // Matches are collected first, because the loop below removes and adds keys in c.
            for (Map.Entry<String, Object> e: c.entrySet()) {
                if (idRefs.containsKey(e.getKey())) {
                    toTransform.add(e);
                }
            }
            for (Map.Entry<String,Object> e: toTransform) {
                String tag = e.getKey();
                Object value = e.getValue();
                CSRefInfo info = idRefs.get(tag);
                // For a leaf-list every element is converted, but the tag is chosen from the first
                // element only. An empty list keeps its tag. Non-string elements or values throw
                // ClassCastException, which propagates.
                if (value instanceof JsonArray) {  //A leaf list
                    JsonArray oldList = (JsonArray)value;
                    JsonArray newList = new JsonArray();
                    for (int i = 0; i < oldList.size(); i++) {
                        newList.add(convertValue(info, (String)oldList.get(i)));
                    }
                    value = newList;
                    if (!oldList.isEmpty()) {
                        tag = convertTag(info, tag, (String)oldList.get(0));
                    }
                } else {
                    tag = convertTag(info, tag, (String)value);
                    value = convertValue(info, (String)value);
                }
                // Removes the original key before putting the converted one. When the tag is
                // unchanged, this simply replaces the value.
                c.remove(e.getKey());
                c.put(tag, value);
            }
        }

        public String toString() {
           return "RestoreIdentityRef";
        }
    }

    /**
     * Strips "model:" from the keys of schema children and from identityref values. Strict mode
     * looks a value up only in the form the child's namespace calls for; relaxed mode tries the
     * prefixed key and then the bare one.
     */
    public static class TrimNS implements SchemaAwareTransform {
        private boolean relaxed = false;

        public TrimNS() {
        }

        public TrimNS(boolean relaxed) {
            this.relaxed = relaxed;
        }

        @Override
        public boolean matches(CSNode csNode, Object data, StringBuilder path) {
            return (csNode.isList() || csNode.isContainer()) &&
                            csNode.getChildren() != null &&
                            data instanceof JsonObject;
        }


        @Override
        public void transform(CSNode csNode, Object data, StringBuilder path) throws Exception {
             JsonObject c = (JsonObject)data;
             List<CSNode> children = csNode.getChildren();

             for (CSNode csChild: children) {
                 String tag = csChild.getTag();
                 String model = MaapiSchemasUtils.getDataModel(csChild);
                 String prefixedTag = String.format("%s:%s", model, tag);
                 Object value = null;
                 if (relaxed) {
                     value = c.get(prefixedTag);
                     // In relaxed mode the prefixed value wins when both forms exist, and it then
                     // overwrites the bare key below.
                     value = value != null ? value : c.get(tag);
                 } else if (csChild.getNSHash() == csNode.getNSHash()) {
                     value = c.get(tag);
                 } else {
                     value = c.get(prefixedTag);
                 }

                 if (value != null) {
                     if (isIdentityRef(csChild)) {
                         if (value instanceof JsonArray) {
                             JsonArray oldV = (JsonArray)value;
                             JsonArray newV = new JsonArray();
                             for (int i = 0; i < oldV.size(); i++) {
                                 // Drops everything up to and including the first colon of each
                                 // element: "m:eth" becomes "eth" and "a:b:c" becomes "b:c". A
                                 // value without a colon is left as it is.
                                 newV.add(oldV.getString(i).replaceAll("[^:]+:(\\S+)", "$1"));
                             }
                             value = newV;
                         } else {
                             String s = (String) value;
                             value = s.replaceAll("[^:]+:(\\S+)", "$1");
                         }
                     }
                     // Removing the prefixed key is harmless when the value came from the bare
                     // key, which is then simply rewritten.
                     c.remove(prefixedTag);
                     c.put(tag, value);
                 }
             }
        }

        public String toString() {
           return "TrimNS";
        }
    }

    /**
     * Runs on the array of a keyed list and drops each entry that lacks any key leaf under its
     * JsonUtils.getTagWithPrefix name.
     */
    public static class TrimInvalidListEntries implements SchemaAwareTransform {

        @Override
        public boolean matches(CSNode csNode, Object data, StringBuilder path) {
            return csNode.isList() &&
                            data instanceof JsonArray;
        }

        @Override
        public void transform(CSNode csNode, Object data, StringBuilder path) throws Exception {
            JsonArray array = (JsonArray)data;
            List<CSNode> keys = csNode.getKeys();
            if (keys == null || keys.isEmpty()) {
                return; // No keys to check on
            }
            // Deletions wait until the index loop is finished, so removing entries cannot shift
            // the positions still to be scanned.
            List<JsonObject> deletes = new ArrayList<JsonObject>();
            for (int i = 0; i < array.size(); i++) {
                JsonObject entry = array.getObject(i);
                for (CSNode key: keys) {
                    if (!entry.containsKey(JsonUtils.getTagWithPrefix(key))) {
                        deletes.add(entry);
                    }
                }
            }
            for (JsonObject delete: deletes) {
                array.remove(delete);
            }
        }

        public String toString() {
           return "TrimInvalidListEntries";
        }
    }

    /**
     * Records the value of csToBefound taken from the first visited object whose schema node lists
     * it as a child. Once a non-null value is stored, matches turns false, so later hits are
     * ignored.
     */
    public static class FindNode implements SchemaAwareTransform {
        private CSNode csToBefound;
        Object node = null;

        public FindNode(CSNode csToBeFound) {
            this.csToBefound = csToBeFound;
        }

        public Object getNode() {
            return node;
        }

        @Override
        public boolean matches(CSNode csNode, Object data, StringBuilder path) {
            return node == null &&
                            csNode.getChildren() != null &&
                            data instanceof JsonObject;
        }

        @Override
        public void transform(CSNode csNode, Object data, StringBuilder path) throws Exception {
            List<CSNode> children = csNode.getChildren();
            for (CSNode csChild: children) {
                if (csChild.equals(csToBefound)) {
                    JsonObject c = (JsonObject)data;
                    // Only the JsonUtils.getTagWithPrefix form of the key is read. If that key is
                    // absent, node stays null and the walk keeps searching.
                    node =  c.get(JsonUtils.getTagWithPrefix(csChild));
                    break;
                }
            }
        }

        public String toString() {
           return "FindNode";
        }
    }

    //Iterates "blindly" over all elements in order to apply a transformation
    //The transformation should do nothing if not applicable to avoid
    //any harm that could modify tree semantics
    public static void applySchemaAwareTransforms(NavuNode node, JsonObject data,
                                             List<SchemaAwareTransform> transforms) throws Exception {
        // Uses the path of the node's parent as the root, and for a list entry the path of the
        // list's parent, because doWalk adds the node's own tag. For example, an entry of list "l"
        // under "/a" starts at "/a" and is reported as "/a/l".
        if (node == null) {
            throw new Exception("Navu node is null");
        }
        NavuNode parent = node.getParent();
        applySchemaAwareTransforms(node.getInfo().getCSNode(), data,
                                   NavuUtils.getSchemaPath((node instanceof NavuListEntry) ? parent.getParent(): parent),
                                   transforms);
    }

    /**
     * Null arguments throw. Empty transforms or empty data return without any change.
     */
    public static void applySchemaAwareTransforms(CSNode csNode, JsonObject data, String root,
                                             List<SchemaAwareTransform> transforms) throws Exception {
        if (csNode == null) {
            throw new Exception("CSNode node is null");
        }
        if (data == null) {
            throw new Exception("Data tree is null");
        }
        if (transforms == null) {
            throw new Exception("Transform array is null");
        }
        if (transforms.isEmpty() || data.isEmpty()) {
            return;
        }
        // data must be an object that holds the node's own key, looked up prefixed first. When the
        // key is missing, nothing is walked.
        Object rootData = getData(csNode, data);
        if (rootData == null) {
            return;
        }
        doWalk(csNode, rootData, new StringBuilder(root), transforms);
    }

    /**
     * Walks json from top with one FindNode. It returns the first value stored under node's schema
     * node, or null if none is found.
     */
    public static Object findNode(NavuNode top, NavuNode node, JsonObject json) throws Exception {
        CSNode csNode = node.getInfo().getCSNode();
        FindNode finder = new FindNode(csNode);
        ArrayList<SchemaAwareTransform> l = new ArrayList<SchemaAwareTransform>();
        l.add(finder);
        JsonTransforms.applySchemaAwareTransforms(top, json, l);
        return finder.getNode();
    }

    /**
     * Maps a configured name to a new transform instance, so per-instance caches are never shared
     * between calls. "trim-namespace" is relaxed, "restore-identityrefs" leaves tags unchanged,
     * and any other name throws RuntimeException.
     */
    public static SchemaAwareTransform transformFactory(String name) {
        SchemaAwareTransform r;
        if ("trim-invalid-list-entries".equals(name)){
            r = new TrimInvalidListEntries();
        } else if ("sort-keys".equals(name)){
            r = new SortKeys();
        } else if ("restore-namespace".equals(name)){
            r = new RestoreNS();
        } else if ("restore-identityrefs".equals(name)) {
            r = new RestoreIdentityRef(false);
        } else if ("trim-namespace".equals(name)) {
            r = new TrimNS(true);
        } else {
            throw new RuntimeException("invalid transform name: " + name);
        }
        return r;
    }
}
