/*
 * Holds the data-tree pieces for YANG lists and other sequences: a sequence keeps its children
 * both in insertion order and, for lists, in a map from canonical compound key to entry. Lookups,
 * merges, removals and reordering keep both views in step and call rehash after each change.
 * Entries are created through newInstance, which appends to the sequence before the key leaves are
 * filled in. Output follows getSequence: key-sorted order for lists that are not ordered-by-user,
 * insertion order otherwise. XML output can instead keep raw insertion order when the writer is
 * not canonical. Hashing and CLI output always use getSequence.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@SuppressWarnings({ "unchecked" })
public class Schema extends Schemas.SchemaModuleImpl
{
    // Lets pruning ask the surrounding data whether an XPath exists and what value it holds.
    public interface XPathDataProvider {
        String value(String xpath);
        boolean contains(String xpath);
        // Convenience variants taking a parsed XPath
        default String valueOf(XPathEval.XPath xpe) { return value(xpe.xpath); }
        default boolean exists(XPathEval.XPath xpe) { return contains(xpe.xpath); }
    }

    public enum DefaultHandlingMode {
        TRIM, REPORT_ALL, EXPLICIT, FORCED_TRIM, FORCED_ALL, FORCED_EXPLICIT;
        /**
         * Maps a hyphenated mode name to a constant: "report-all" becomes REPORT_ALL and
         * "forced-trim" becomes FORCED_TRIM. An unknown name makes Enum.valueOf throw
         * IllegalArgumentException.
         */
        public static DefaultHandlingMode fromString(String nsoMode) {
            return valueOf(nsoMode.replace('-', '_').toUpperCase());
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Tree / XmlWriter
    ////////////////////////////////////////////////////////////////////////////
    public interface XMLWriter
    {
        void startNode(TreeNode node) throws IOException;
        void endNode(TreeNode node) throws IOException;
        void emptyNode(TreeNode node) throws IOException;
        void leafValue(TreeLeaf leaf) throws IOException;
        /**
         * Writers that can't take raw XML or resolve namespaces throw here, so callers must only
         * use these with writers that override them.
         */
        default void rawXML(String line) throws IOException {
            throw new RuntimeException("XMLWriter can't handle raw XML");
        }
        default Schemas.SchemaModule topLevelModule() {
            throw new RuntimeException("XMLWriter not namespace aware");
        }
        /**
         * By default deletes are ignored, so emitXML drops a deleted sequence when writing NSO
         * data.
         */
        default boolean ignoreDelete(TreeNode node) {
            return true;
        }
        default boolean isNSOData() { return true; }
        default boolean canonical() { return false; }
    }

    public interface SequencedNode {
        public boolean isOrderedByUser();
    }

    // The schema node behind a sequence must implement SequencedNode, because isOrderedByUser
    // casts it without a check.
    public abstract class TreeSequence extends TreeContainer {
        List<TreeNode> sequence;
        TreeSequence(Node node) {
            super(node);
            sequence = new ArrayList<TreeNode>();
        }
        /**
         * Marks this sequence and every child for deletion, recursing down the whole subtree.
         */
        public void deleteRecursive() {
            actionDelete = true;
            for (TreeNode i : sequence)
                i.deleteRecursive();
        }
        @Override
        public final void prune(XPathDataProvider dataProvider,
                                DefaultHandlingMode defaultMode) {
            pruneChildList(sequence, dataProvider, defaultMode);
        }
        /**
         * Walks getSequence rather than the raw list, so for lists that are not ordered-by-user
         * the digest does not depend on insertion order.
         */
        @Override
        final void updateHash(MessageDigest md, boolean recursive) {
            for (TreeNode c : getSequence()) {
                if (recursive)
                    c.updateHash(md, true);
                else
                    md.update(c.merkleHash());
            }
        }
        abstract TreeNode newInstance();
        TreeNode newInstance(TreeNode child) {
            sequence.add(child);
            // Entries take the sequence's parent as their parent, not the sequence itself.
            child.parent = this.parent;
            rehash();
            return child;
        }
        public void emitXML(XMLWriter xml) throws IOException {
            if (actionDelete && xml.isNSOData() && xml.ignoreDelete(this)) {
                printDebug("skipping delete of seq '%s'", node);
                return;
            }
            printDebug("TreeSequence::emitXML: '%s'", node);
            // Canonical writers get key-sorted order for system-ordered lists; other writers see
            // entries in the order they were added.
            List<TreeNode> subTrees = xml.canonical() ? getSequence() : sequence;
            for (TreeNode subTree : subTrees) {
                subTree.emitXML(xml);
            }
        }
        public List<CLIEmitLine> emitCLI(ParserContext parserContext) {
            List<CLIEmitLine> annotatedLines = new ArrayList<>();
            printDebug("TreeSequence::emitCLI: '%s'", node);
            for (TreeNode subTree : getSequence()) {
                annotatedLines.addAll(subTree.emitCLI(parserContext));
            }
            return annotatedLines;
        }

        public boolean isOrderedByUser() {
            return ((SequencedNode) node).isOrderedByUser();
        }

        /**
         * Sorting happens on every call for lists that are not ordered-by-user; user-ordered lists
         * return the live list itself.
         */
        public List<TreeNode> getSequence() {
            if (! isOrderedByUser())
                return getSortedSequence();
            return sequence;
        }

        @Override
        public boolean isEmpty() { return sequence.isEmpty(); }

        public abstract List<TreeNode> getSortedSequence();
    }

    public
    class TreeList extends TreeSequence {
        // Direct access to lookup instances. For non-user ordered-by,
        // use implicit 'key' ordering.
        // Note we always use the canonical form of the literal value
        // as map instance key
        Map<String, TreeNode> keyedInstances;
        TreeList(Node node) {
            super(node);
        }
        /**
         * Only entries already indexed by key are touched; entries in the sequence that were never
         * keyed stay unchanged.
         */
        public void setDelete(boolean actionDelete) {
            if (keyedInstances != null && keyedInstances.values() != null) {
                for (TreeNode i : keyedInstances.values())
                    i.setDelete(actionDelete);
            }
        }
        TreeNode newInstance() {
            TreeListEntry tle = new TreeListEntry(node, this);
            return newInstance(tle);
        }

        public List<String> getAllKeyPaths() {
            List<String> keyPaths = new ArrayList<>();

            printDebug("getAllKeyPaths() in list %s", node);
            for (TreeNode c : sequence) {
                keyPaths.addAll(c.getAllKeyPaths());
            }

            return keyPaths;
        }

        /**
         * For each keyed entry of the other list, finds or creates an entry with the same compound
         * key here and merges it in. Requires other to be a TreeList whose key map has been built.
         */
        public void mergeWith(TreeContainer other) {
            TreeList otherList = (TreeList) other;
            for (Map.Entry<String,TreeNode> ce :  otherList.keyedInstances.entrySet()) {
                printDebug("MERGE %s with %s", this, other);
                TreeListEntry newEntry =
                    getListEntry(ce.getKey(), true);
                newEntry.mergeWith((TreeContainer) ce.getValue());
            }
        }

        /**
         * Builds the lookup key by joining canonical key values with single spaces, in schema key
         * order. For example, keys {name=x, id=1} with keyNames [id, name] give "1 x", assuming
         * getTransformed leaves both values unchanged. A missing key takes the leaf default. If
         * there is no default, it throws and reports the schema file and line.
         */
        private String compoundKeys(Map<String,String> keys) {
            ListNode list = (ListNode) node;
            StringBuilder compoundKey = new StringBuilder();
            for (String keyName : list.keyNames) {
                if (compoundKey.length() > 0)
                    compoundKey.append(" ");
                String keyValue = keys.get(keyName);
                if (keyValue == null) {
                    // defaultly created listentry
                    keyValue = ((Leaf) list.getKeyLeaf(keyName)).defaultVal;
                    if (keyValue == null)
                        throw new RuntimeException(String
                                                   .format("Missing key '%s' in %s (%s:%d)",
                                                           keyName,
                                                           list.xpath(),
                                                           node.getYstmt().fileName, node.getYstmt().stmtStartLine));
                }
                // canonicalize key values
                // @@@ note: for each list entry read - could be slow?
                Leaf keyLeaf = (Leaf)list.getKeyLeaf(keyName);
                TreeLeaf transLeaf = new TreeLeaf(keyLeaf, keyValue);
                keyValue = transLeaf.getTransformed();
                compoundKey.append(keyValue);
            }
            return compoundKey.toString();
        }
        /**
         * Only the keys given are compared, so a partial key map can match and drop several
         * entries from the sequence. Values are compared against the stored leaf values, not the
         * canonical form.
         */
        void removeInstance(Map<String, String> keys) {
            // @@@ try find and validate keys
            List<TreeNode> foundInstances = new ArrayList<>();
            for (TreeNode inst : sequence) {
                TreeNode foundInstance = inst;
                TreeListEntry entry = (TreeListEntry) inst;
                for (Map.Entry<String,String> keyEntry : keys.entrySet()) {
                    String keyName = keyEntry.getKey();
                    String keyValue = keyEntry.getValue();
                    TreeLeaf instKey = (TreeLeaf) entry.children.get(keyName);
                    if (! keyValue.equals(instKey.value)) {
                        foundInstance = null;
                        break;
                    }
                }
                if (foundInstance != null)
                    foundInstances.add(foundInstance);
            }
            // Removal happens after the scan so the sequence is not changed while it is being
            // iterated.
            for (TreeNode inst : foundInstances) {
                printDebug("REMOVE_INSTANCE: %s", inst);
                sequence.remove(inst);
            }
            // The key map is updated by compound key, so keys it lacks are filled from defaults,
            // and it throws if they have none.
            String iKey = compoundKeys(keys);
            printDebug("REMOVE_KEYEDINSTANCE: %s{%s}", node, iKey);
            keyedInstances.remove(iKey);
            rehash();
        }
        void removeInstance(TreeListEntry entry) {
            printDebug("REMOVE_TLE_INSTANCE: %s", entry);
            sequence.remove(entry);
            if (keyedInstances != null)
                for (Map.Entry<String, TreeNode> e : keyedInstances.entrySet()) {
                    if (e.getValue() == entry) {
                        printDebug("REMOVE_TLE_KEYEDINSTANCE: %s", e.getKey());
                        // The loop stops right after removing, because removing from a HashMap
                        // during iteration and then continuing would throw
                        // ConcurrentModificationException.
                        keyedInstances.remove(e.getKey());
                        break;
                    }
                }
            rehash();
        }

        // Match path tries to find an instance given some key leaf values
        // Should return null if the instance can't be found and create==false.
        // If create==true and the list entry can't be found a new entry
        // is created and defaults are applied to any missing key value.
        TreeListEntry getListEntry(MatchResult match, boolean create) {
            ListNode list = (ListNode) node;
            TreeListEntry entry = null;

            // For multi-key lists, only key values present in the match are passed on;
            // compoundKeys fills the missing ones from their defaults.
            if (list.keyNames.length > 1) {
                Map<String,String> keyMap = new HashMap<>();
                for (Leaf key : list.keyLeaves) {
                    if (match.matchValues.containsKey(key))
                        keyMap.put(key.getName(), match.matchValues.get(key));
                }
                entry = getListEntry(keyMap, create);
            } else {
                // Simple key
                String keyName = list.keyNames[0];
                Leaf keyLeaf = (Leaf) list.getKeyLeaf(keyName);
                String key = match.matchValues.get(keyLeaf);
                if (key == null)
                    key = keyLeaf.defaultVal;
                // Single-key lists fall back to the key leaf's default when the match has no
                // value.
                entry = getListEntry(key, create);
            }

            return entry;
        }

        //
        // key path should map to a list instance entry
        // partial key paths should be expanded using theirs defaults
        //
        public TreeListEntry getListEntry(Map<String,String> keyMap,
                                          boolean create) {
            // First find the instance for the keys relative to 'list'
            String compoundKey = compoundKeys(keyMap);

            // This lookup also creates the key map on first use.
            TreeListEntry entry = getListEntry(compoundKey, false);

            if (entry == null && create) {
                // We need to actually create a new list entry
                byte[] tmpH = hash;
                hash = null;          // @@@ hack
                ListNode list = (ListNode) node;
                entry = (TreeListEntry) newInstance(); // sequence.add
                keyedInstances.put(compoundKey, entry);
                entry.iKey = compoundKey;
                for (String keyName : list.keyNames) {
                    TreeLeaf keyLeaf = (TreeLeaf) entry.getTree(keyName);
                    // Keys absent from keyMap get the schema default, matching what compoundKeys
                    // used for the map key.
                    keyLeaf.setCanonical(keyMap.getOrDefault(keyName, ((Leaf) keyLeaf.node).defaultVal));
                }
                hash = tmpH;
                rehash();
            }

            return entry;
        }

        public TreeListEntry getListEntry(String key, boolean create) {
            TreeListEntry entry = null;
            if (keyedInstances == null)
                keyedInstances = new HashMap<>();
            // The map is looked up with the key exactly as given, so callers must pass the
            // canonical, space-joined form that compoundKeys produces.
            if (keyedInstances.containsKey(key)) {
                // existing keyed instance
                entry = getKeyedInstance(key);
            } else if (create) {
                // add instance
                byte[] tmpH = hash;
                hash = null;          // @@@ hack
                ListNode list = (ListNode) node;
                entry = (TreeListEntry) newInstance();
                if (list.keyNames.length > 1) {
                    Map<String,String> keyMap = new HashMap<>();
                    List<String> keyVals = extractSpaceSeparatedValues(key);
                    // A multi-key string must have one space-separated value per key; defaults are
                    // not filled in on this path, so any other count throws.
                    if (keyVals.size() != list.keyNames.length) {
                        throw new RuntimeException("Can't handle missing default key(s) in multi-key list");
                    } else {
                        int keyNum = 0;
                        for (String keyName : list.keyNames) {
                            TreeLeaf keyLeaf = (TreeLeaf) entry.getTree(keyName);
                            keyLeaf.setCanonical(keyVals.get(keyNum++));// CANON!
                        }
                    }
                } else {
                    // Simple key
                    TreeLeaf keyLeaf = (TreeLeaf) entry.getTree(list.keyNames[0]);
                    key = keyLeaf.setCanonical(key);
                    // For a single key, the entry is stored under its transformed value so later
                    // compoundKeys lookups find it.
                    key = keyLeaf.getTransformed();
                }
                keyedInstances.put(key, entry);
                entry.iKey = key;
                hash = tmpH;
                rehash();
            }
            printDebug("GET_LIST_ENTRY: %s/%s{%s}", parent, node.getName(), key);
            return entry;
        }

        TreeListEntry getKeyedInstance(String iKey) {
            return (TreeListEntry) keyedInstances.get(iKey);
        }
        TreeListEntry getExistingKeyedInstance(TreeListEntry entry) {
            String iKey = compoundKeys(entry.keyMap());
            TreeListEntry old = null;
            if (keyedInstances != null)
                old = (TreeListEntry) keyedInstances.get(iKey);
            return old;
        }
        /**
         * Indexes an entry by its compound key. If an entry with the same key already exists, the
         * new one is merged into it and removed from the sequence, and the older entry is
         * returned, so callers must use the returned entry.
         */
        TreeListEntry addToKeyedInstances(TreeListEntry entry) {
            String iKey = compoundKeys(entry.keyMap());
            if (keyedInstances == null)
                keyedInstances = new HashMap<>();
            TreeListEntry old = (TreeListEntry) keyedInstances.get(iKey);
            if (old != null) {
                old.mergeWith(entry);
                sequence.remove(entry);
                entry = old;
            } else {
                keyedInstances.put(iKey, entry);
                entry.iKey = iKey;
            }
            rehash();
            return entry;
        }
        public List<TreeNode> getSortedSequence() {
            List<TreeNode> sortedSeq = new ArrayList<TreeNode>();
            TreeSet<String> sortedKeys = new TreeSet<String>();

            // Builds the key index from the sequence the first time it is needed; duplicate keys
            // are merged on the way.
            if (keyedInstances == null) {
                for (TreeNode n : sequence) {
                    addToKeyedInstances((TreeListEntry) n);
                }
            }
            if (keyedInstances != null)
                sortedKeys.addAll(keyedInstances.keySet());
            // Keys sort as plain strings, so "10" comes before "9".
            for (String k : sortedKeys)
                sortedSeq.add(getKeyedInstance(k));
            return sortedSeq;
        }
        /**
         * Moves entry to "first", "last", or "before"/"after" the entry found by relativeToKeys.
         * It returns false for an unknown position, a missing reference entry, or an entry already
         * at the reference index. It does not rehash.
         */
        public boolean insert(TreeListEntry entry, String where, Map<String,String> relativeToKeys) {
            boolean didMove = true;
            switch (where) {
            case "first":
                sequence.remove(entry);
                sequence.add(0, entry);
                break;
            case "last":
                sequence.remove(entry);
                sequence.add(entry);
                break;
            case "before":
            case "after":
                String iKey = compoundKeys(relativeToKeys);
                TreeNode relativeTo = keyedInstances.get(iKey);
                int insertAt = sequence.indexOf(relativeTo);
                int oldPos = sequence.indexOf(entry);
                if (insertAt > -1 && oldPos != insertAt) {
                    if ("after".equals(where))
                        insertAt++;
                    // Adding first and then removing the old slot avoids index drift. For [A,B,C],
                    // moving C after A gives insertAt 1, then [A,C,B,C], then the old index 2
                    // becomes 3 and is removed, leaving [A,C,B].
                    sequence.add(insertAt, entry);
                    // Remove the old position, shifted if it was after the insert point
                    if (oldPos > -1) {
                        // Only an old position at or after the insert point shifted right when the
                        // entry was added. If the entry was not in the list yet (oldPos -1), it is
                        // simply inserted.
                        if (oldPos > insertAt)
                            oldPos++;
                        sequence.remove(oldPos);
                    }
                } else {
                    didMove = false;
                }
                break;
            default:
                didMove = false;
            }
            return didMove;
        }
    }

}
