/*
 * Adds two tree-node kinds to a schema module: leaf-lists whose members are single-value TreeLeaf
 * entries, and raw XML subtrees. TreeLeafList fills its members from a raw value string, merges,
 * prunes and diffs them, and renders them as CLI lines, folding numeric or enumeration runs into
 * ranges when the leaf is annotated as a range list. The diff produces delete members and, for
 * ordered-by-user lists, an "obu-moved-from" attribute that the CLI emitters treat specially.
 * Mutating methods call rehash so the stored hash tracks the member set. XMLWriter is the callback
 * interface through which trees, including TreeXMLNode's verbatim XML, are written.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Implementations must supply the four node and leaf callbacks; the defaults below either
     * throw or return fixed answers, so a writer used on trees containing TreeXMLNode must
     * override rawXML.
     */
    public interface XMLWriter {
        void startNode(TreeNode t) throws IOException;
        void endNode(TreeNode t) throws IOException;
        void emptyNode(TreeNode t) throws IOException;
        void leafValue(TreeLeaf l) throws IOException;
        /**
         * TreeXMLNode.emitXMLBody routes through here, so the default turns any raw XML subtree
         * into a RuntimeException.
         */
        default void rawXML(String xml) throws IOException {
            throw new RuntimeException("XMLWriter can't handle raw XML");
        }
        default Schemas.SchemaModule topLevelModule() {
            throw new RuntimeException("XMLWriter not namespace aware");
        }
        default boolean ignoreDelete(TreeNode t) {
            return true;
        }
        default boolean isNSOData() {
            return true;
        }
        default boolean canonical() {
            return false;
        }
    }

    /**
     * Per-leaf parser flags; flatList makes emitCLIValues write leaf-list values without the
     * surrounding brackets.
     */
    public static final class ParserLeafAnnotations extends ParserAnnotations {
        boolean noValueOnDelete; // true if leaf should not have a value on delete. i.e leaf: presence;
        boolean isBooleanNo; // leaf is boolean and has no-prefix set
        boolean flatList = false;
        short wordCnt;          // > 1 if ned-settings defines a multi-word spec
        short wordMin;          // the minimum number of words the NED now should have,
                                // this is wordCnt minus the number of optional words

        @Override
        public void setMultiWord(int wordCnt) {
            // Only wordCnt is stored here; wordMin is left untouched by this setter.
            this.wordCnt = (short) wordCnt;
        }
    }

    /**
     * Each member in sequence is a TreeLeaf holding one string value; duplicates are not rejected
     * on insert, so callers such as mergeWith do their own value checks.
     */
    public class TreeLeafList extends TreeSequence {
        String rawValue; // raw string value on the ncs hkeypath format
        TreeLeafList(Node node) {
            super(node);
        }

        @Override
        TreeNode newInstance() {
            // Appends a member with a null value; setLeafListValue depends on this and fills the
            // value right after.
            return newInstance(new TreeLeaf(node, null));
        }

        @Override
        public void setDelete(boolean actionDelete) {
            // The flag is pushed to every member because emitCLIValues selects members by
            // comparing each member's flag with the list's.
            this.actionDelete = actionDelete;
            for (TreeNode c : sequence) {
                c.setDelete(actionDelete);
            }
        }

        @Override
        public void mergeWith(TreeContainer other) {
            // Union by value: members of other whose value is not already present are appended as
            // the same objects, in other's order. current is not updated in the loop, so
            // duplicates inside other itself are all added.
            TreeLeafList otherLeafList = (TreeLeafList) other;
            Set<String> current = sequence.stream().map(
                    l -> ((TreeLeaf) l).value).collect(Collectors.toSet());
            for (TreeNode n : otherLeafList.sequence) {
                if (!current.contains(((TreeLeaf) n).value)) {
                    sequence.add(n);
                }
            }
        }

        public void copyFrom(TreeLeafList other) {
            for (TreeNode n : other.getSequence()) {
                TreeLeaf l = (TreeLeaf) n;
                // Builds a fresh TreeLeaf per value and appends; the existing sequence is not
                // cleared first.
                newInstance(new TreeLeaf(node, l.getValue()));
            }
        }
        //    Diff with a single diff node per leaf-list
        public void diffCreate(TreeLeafList from, TreeLeafList to) {
            // Deletes are recorded only for parser-annotated nodes without cli-replace-all;
            // otherwise the result is just a copy of 'to', appended to whatever is already in the
            // sequence.
            boolean storeDeletes = (this.node.annotations instanceof ParserAnnotations)
                   && !this.node.hasAnnotation("ralnetra-common", "cli-replace-all");
            if (storeDeletes) {
                sequence = new ArrayList<>();       // reset the sequence
                Set<String> toValues = new HashSet<>();        // to set of values
                for (TreeNode n : to.sequence) {
                    toValues.add(((TreeLeaf) n).getValue());
                }
                // Maps each old value to its index in 'from'; with duplicate values the last index
                // wins.
                Map<String, Integer> fromValues = new HashMap<>();
                for (int i = 0; i < from.sequence.size(); i++) {
                    fromValues.put(((TreeLeaf) from.sequence.get(i)).getValue(), i);
                }

                Iterator<TreeNode> fromIter = from.getSequence().iterator();
                Iterator<TreeNode> toIter = to.getSequence().iterator();
                // Continue while 'from' has data to process or a 'from' value is still pending
                boolean advanceFrom = true;
                String fromValue = null;
                boolean didInsert = false;
                printDebug("diffCreate(%s, %s)", from, to);
                // When advanceFrom is false the pending fromValue is examined again against the
                // next 'to' value instead of pulling a new one. Example, ordered-by-user, from
                // [a,b,c], to [a,c,b]: a matches a and is kept; b meets c, so c is added with
                // obu-moved-from 2 and b stays pending; b then matches b and gets obu-moved-from
                // 1; c finds 'to' exhausted. Result: a, c(2), b(1).
                while (advanceFrom ? fromIter.hasNext() : true) {
                    fromValue = advanceFrom ? ((TreeLeaf) fromIter.next()).getValue() : fromValue;
                    advanceFrom = true;
                    // A value missing from 'to' becomes a delete member. Example, not
                    // ordered-by-user, from [a,b], to [b,c]: a becomes a delete, b is skipped as
                    // existing, and the tail loop adds c.
                    if (!toValues.contains(fromValue)) {
                        TreeLeaf toBeDeleted = new TreeLeaf(node, fromValue);
                        toBeDeleted.actionDelete = true;
                        newInstance(toBeDeleted);
                        printDebug("DELETE %s at %d", fromValue, fromValues.get(fromValue));
                    } else {
                        if (toIter.hasNext()) {
                            TreeLeaf toLeaf = new TreeLeaf(node, ((TreeLeaf) toIter.next()).getValue());
                            String toValue = toLeaf.getValue();
                            if (!fromValue.equals(toValue)) {
                                advanceFrom = false;
                                // didInsert is never reset, so once one mismatch is seen every
                                // later value that existed in 'from' is marked as moved.
                                didInsert = true;
                                printDebug("INSERT %s at %d", toValue, sequence.size());
                            }
                            boolean didExist = fromValues.containsKey(toValue);
                            if (isOrderedByUser() && didExist && didInsert) {
                                int movedFrom = fromValues.get(toValue);
                                toLeaf.setAttribute("obu-moved-from", String.format("%d", movedFrom));
                                printDebug("MOVED '%s' %d -> %s", toValue, movedFrom, sequence.size());
                            }
                            // For lists not ordered by user, only values new to 'from' are
                            // emitted; values that already existed are skipped.
                            if (!isOrderedByUser() && didExist) {
                                continue;
                            }
                            newInstance(toLeaf);
                        }
                    }
                }
                // Emits 'to' values left over after 'from' is exhausted, applying the same moved
                // and skip rules as the main loop.
                while (toIter.hasNext()) {
                    TreeLeaf toLeaf = new TreeLeaf(node, ((TreeLeaf) toIter.next()).getValue());
                    String toValue = toLeaf.getValue();
                    boolean didExist = fromValues.containsKey(toValue);
                    if (isOrderedByUser() && didExist && didInsert) {
                        int movedFrom = fromValues.get(toValue);
                        toLeaf.setAttribute("obu-moved-from", String.format("%d", movedFrom));
                        printDebug("MOVEDLAST '%s' %d -> %s", toValue, movedFrom, sequence.size());
                    }
                    if (!isOrderedByUser() && didExist) {
                        continue;
                    }
                    newInstance(toLeaf);
                }
            } else {
                copyFrom(to);
            }
        }

        /**
         * If a member with this value exists, it is removed and false returned, so the two
         * operations cancel. Otherwise the child is appended, unless it is a delete and
         * storeDeletes is false, and true is returned.
         */
        boolean delInstance(TreeLeaf child, boolean storeDeletes) {
            if (deleteMember(child.getValue())) {
                return false;
            }
            if (!child.actionDelete || storeDeletes) {
                newInstance(child);
            }
            return true;
        }

        public boolean deleteMember(String value) {
            // Linear scan that removes only the first matching member and rehashes.
            for (int i = 0; i < sequence.size(); i++) {
                TreeLeaf leaf = (TreeLeaf) sequence.get(i);
                if (value.equals(leaf.getValue())) {
                    printDebug("PRUNE LEAF_LIST: %s - ", this, value);
                    sequence.remove(i);
                    rehash();
                    return true;
                }
            }
            return false;
        }

        public TreeLeaf addMember(String value) {
            TreeLeaf dataLeaf = new TreeLeaf(node, value);
            newInstance(dataLeaf);
            return dataLeaf;
        }

        public String getLeafListValue() {
            return rawValue;
        }

        public void setLeafListValue(String value) {
            rawValue = value;
            // Assumes the node carries ParserLeafAnnotations; any other annotation type fails the
            // cast.
            ParserLeafAnnotations annotations = (ParserLeafAnnotations) node.annotations;
            List<String> values;
            if (annotations.rangeList) {
                // Range lists expand entries like "1-3" through expandRanges, numerically when the
                // leaf type is numerical; other lists are split on spaces.
                values = expandRanges(value, isNumerical(((Leaf) node).schemaType));
            } else {
                values = extractSpaceSeparatedValues(value);
            }
            // The hash is held aside and cleared while the members are rebuilt, then restored and
            // recomputed once over the final set.
            byte[] tmpH = hash;
            hash = null;
            sequence.clear();
            for (String v : values) {
                TreeLeaf leaf = (TreeLeaf) newInstance();
                leaf.value = v;
            }
            hash = tmpH;
            rehash();
        }

        /**
         * Appends one run, preceded by a comma when the buffer is not empty. Enumerations use
         * "first-last" only for runs of three or more tokens and "first,last" for two. Numbers use
         * "first-last" for any increasing run, so 3..4 gives "3-4".
         */
        private void emitRangePart(long firstVal, long lastVal, StringBuilder sbuf,
                                   Schemas.SchemaTypeEnumeration enumeration) {
            if (sbuf.length() > 0) {
                sbuf.append(",");
            }
            if (firstVal != lastVal) {
                if (enumeration != null) {
                    String fv = enumeration.getToken((int) firstVal);
                    String lv = enumeration.getToken((int) lastVal);
                    if (lastVal - firstVal > 1) {
                        sbuf.append(String.format("%s-%s", fv, lv));
                    } else {
                        sbuf.append(String.format("%s,%s", fv, lv));
                    }
                } else {
                    if (lastVal - firstVal > 0) {
                        sbuf.append(String.format("%d-%d", firstVal, lastVal));
                    } else {
                        sbuf.append(String.format("%d,%d", firstVal, lastVal));
                    }
                }
            } else {
                if (enumeration != null) {
                    sbuf.append(enumeration.getToken((int) firstVal));
                } else {
                    sbuf.append(String.format("%d", firstVal));
                }
            }
        }

        // Uses the node's own delete flag as second argument
        public boolean emitCLIValues(StringBuilder leafListValues) {
            return emitCLIValues(leafListValues, actionDelete);
        }

        /**
         * Includes members whose delete flag equals actionDelInclude, plus any member carrying
         * obu-moved-from whatever its flag. The return value is true when some member was excluded
         * or was moved, and emitCLI then adds a separate delete line.
         */
        public boolean emitCLIValues(StringBuilder leafListValues, boolean actionDelInclude) {
            boolean isMixed = false;
            ParserLeafAnnotations annotations = node.annotations instanceof ParserLeafAnnotations ?
                    (ParserLeafAnnotations) node.annotations : null;
            if (annotations != null && annotations.rangeList) {
                printDebug("TreeSequence::emitCLIValues: '%s' (range leaf-list)", node);
                List<Long> values = new ArrayList<>();
                boolean isEnum = ((Leaf) node).schemaType instanceof Schemas.SchemaTypeEnumeration;
                Schemas.SchemaTypeEnumeration enumeration = isEnum ?
                        (Schemas.SchemaTypeEnumeration) ((Leaf) node).schemaType : null;
                for (TreeNode subTree : getSequence()) {
                    TreeLeaf leaf = (TreeLeaf) subTree;
                    String obuMovedFrom = leaf.getAttribute("obu-moved-from");
                    if (leaf.actionDelete != actionDelInclude || obuMovedFrom != null) {
                        isMixed = true;
                        if (obuMovedFrom == null) {
                            continue;
                        }
                    }
                    String leafValue = leaf.getValue();
                    long v;
                    if (isEnum) {
                        // Enumeration members are converted to their integer values so runs can be
                        // detected; the tokens are restored in emitRangePart.
                        v = enumeration.getValue(leafValue);
                    } else {
                        v = Long.parseLong(leafValue);
                    }
                    values.add(v);
                }
                if (values.size() == 0) {
                    return isMixed;
                }
                long firstVal = values.get(0);
                long lastVal = firstVal;
                long curVal;
                long d;
                // Values are processed in sequence order, and a run continues while each step is 0
                // or +1. Example: 1,2,3,5,7,8 gives "1-3,5,7-8". The run 1..3 closes at 5, 5
                // closes alone at 7, and the final run 7..8 is written after the loop.
                for (long v : values) {
                    curVal = v;
                    d = curVal - lastVal;
                    if (d > 1 || d < 0) {
                        emitRangePart(firstVal, lastVal, leafListValues, enumeration);
                        firstVal = curVal;
                        lastVal = curVal;
                    } else {
                        lastVal = curVal;
                    }
                }
                emitRangePart(firstVal, lastVal, leafListValues, enumeration);
            } else {
                printDebug("TreeSequence::emitCLIValues: '%s' (non-range leaf-list)", node);
                // Without flatList the values are wrapped as "[ v1 v2 ]".
                boolean flatList = annotations != null && annotations.flatList;
                if (!flatList) {
                    leafListValues.append("[ ");
                }
                boolean first = true;
                for (TreeNode subTree : getSequence()) {
                    TreeLeaf leaf = (TreeLeaf) subTree;
                    String obuMovedFrom = leaf.getAttribute("obu-moved-from");
                    if (leaf.actionDelete != actionDelInclude || obuMovedFrom != null) {
                        isMixed = true;
                        if (obuMovedFrom == null) {
                            continue;
                        }
                    }
                    if (!first) {
                        leafListValues.append(" ");
                    }
                    leafListValues.append(leaf.getValue());
                    first = false;
                }
                if (!flatList) {
                    leafListValues.append(" ]");
                }
            }
            return isMixed;
        }

        @Override
        public String value(String xpath) {
            // A null, empty or "." path yields all member values joined by spaces, with values
            // that contain a space put in double quotes.
            if (xpath == null || xpath.length() == 0 || xpath.equals(".")) {
                StringBuilder leafListVal = new StringBuilder();
                for (TreeNode leaf : getSequence()) {
                    if (leafListVal.length() > 0) {
                        leafListVal.append(" ");
                    }
                    String value = leaf.value((String) null);
                    if (value.contains(" ")) {
                        value = "\"" + value + "\"";
                    }
                    leafListVal.append(value);
                }
                return leafListVal.toString();
            }
            return super.value(xpath);
        }

        @Override
        TreeNode getTreeByKeyPath(String keyPath, boolean create) {
            // A key path of the form "{value}" selects the member with exactly that value; if none
            // exists, null is returned even when create is true.
            if ((keyPath.charAt(0) == '{') && (keyPath.charAt(keyPath.length() - 1) == '}')) {
                String key = keyPath.substring(1, keyPath.length() - 1);
                for (TreeNode leaf : sequence) {
                    if (key.equals(((TreeLeaf) leaf).value)) {
                        return leaf;
                    }
                }
                return null;
            }
            return super.getTreeByKeyPath(keyPath, create);
        }

        @Override
        public List<CLIEmitLine> emitCLI(ParserContext parserContext) {
            List<CLIEmitLine> annotatedLines;
            // With cli-list-syntax each member is emitted through the inherited per-member logic;
            // otherwise the whole list goes on one line.
            if (node.hasAnnotation("ralnetra-common", "cli-list-syntax")) {
                annotatedLines = super.emitCLI(parserContext);
            } else {
                StringBuilder leafListValues = new StringBuilder();
                boolean isMixed = emitCLIValues(leafListValues);
                annotatedLines = new ArrayList<>();
                // When members differ in delete state or were moved, a delete line is added first,
                // built from the delete-form token and the deleted plus moved members. The main
                // line follows, so moved members appear in both lines, removed and then added
                // again.
                if (isMixed) {
                    StringBuilder leafListDelValues = new StringBuilder();
                    emitCLIValues(leafListDelValues, true);
                    CLIEmitLine noline = new CLIEmitLine(this);
                    noline.isDelete = true;
                    noline.add(node.cliToken(true), false);
                    noline.add(leafListDelValues.toString(), false);
                    annotatedLines.add(noline);
                }
                // The main line uses the list's own delete flag both for its token and for which
                // members it includes.
                if (leafListValues.length() > 0) {
                    CLIEmitLine line = new CLIEmitLine(this);
                    line.isDelete = actionDelete;
                    line.add(node.cliToken(actionDelete), false);
                    line.add(leafListValues.toString(), false);
                    annotatedLines.add(line);
                }
            }
            return annotatedLines;
        }

        @Override
        public List<TreeNode> getSortedSequence() {
            // Sorts a copy, so the stored order is left unchanged. Null values sort first;
            // numerical leaves compare as parsed longs, others lexically.
            List<TreeNode> sortedSeq = new ArrayList<>();
            sortedSeq.addAll(sequence);
            final boolean isNumerical = ((Leaf) node).schemaType instanceof Schemas.SchemaTypeNumerical;
            Collections.sort(sortedSeq, new Comparator<TreeNode>() {
                @Override
                public int compare(TreeNode l1, TreeNode l2) {
                    String v1 = ((TreeLeaf) l1).value;
                    String v2 = ((TreeLeaf) l2).value;
                    if (v1 == null || v2 == null) {
                        return v1 == null && v2 == null ? 0 : (v1 == null ? -1 : 1);
                    }
                    if (isNumerical) {
                        long c = Long.parseLong(v1) - Long.parseLong(v2);
                        return c == 0 ? 0 : (c < 0 ? -1 : 1);
                    }
                    return v1.compareTo(v2);
                }
            });
            return sortedSeq;
        }

        @Override
        public List<String> getAllKeyPaths() {
            // A leaf-list reports only its own key path, never one per member.
            List<String> keyPaths = new ArrayList<String>();
            keyPaths.add(getKeyPath());
            return keyPaths;
        }
    }

    /**
     * Holds an opaque XML fragment in place of a schema subtree: it has no children (getTree
     * returns null, contains is false), its hash covers the node's xpath and the text, and it is
     * written verbatim through XMLWriter.rawXML.
     */
    public class TreeXMLNode extends TreeNode {
        String xml;

        TreeXMLNode(Node node) {
            super(node);
        }

        public void setXML(String xml) {
            // Stored trimmed, so surrounding whitespace does not affect the hash or the emitted
            // XML.
            this.xml = xml.trim();
        }

        public String getXML() {
            return xml;
        }

        @Override
        void updateHash(MessageDigest md, boolean recursive) {
            // The xpath is always hashed, so an empty node still gets a hash that differs from
            // nodes at other paths; the XML text is added only when set.
            md.update(node.xpath().getBytes());
            if (xml != null) {
                md.update(xml.getBytes());
            }
        }

        @Override
        TreeNode getTree(Node cnode, boolean create) {
            return null;
        }

        @Override
        void emitXMLBody(XMLWriter xml) throws IOException {
            xml.rawXML(this.xml);
        }

        @Override
        public String value(String xpath) {
            return xml;
        }

        @Override
        public boolean contains(String xpath) {
            return false;
        }
    }
}
