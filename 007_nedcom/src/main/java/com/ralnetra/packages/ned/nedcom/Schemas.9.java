package com.ralnetra.packages.ned.nedcom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ralnetra.packages.ned.nedcom.Schema.DetailedYstmt;
import com.ralnetra.packages.ned.nedcom.Schema.DeviatedYstmt;
import com.ralnetra.packages.ned.nedcom.Schema.RefinedYstmt;
import com.ralnetra.packages.ned.nedcom.Schema.Ystmt;

public class Schemas {

    static final Map<String,SchemaNodeConstructor> defaultNodeMap;
    static final Map<String,SchemaNodeConstructor> builtInTypes;

    public interface SchemaRPC extends SchemaNode {
        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            // Every RPC ends up with an input and an output child, created empty when the
            // statement has none. The synthetic statement copies the rpc's file name and start
            // line, so diagnostics on it point at the rpc. Both are appended before the rpc itself
            // is linked into its parent.
            if (findChild("input") == null) {
                SchemaNode input = new SchemaInputImpl(null, getModule());
                Ystmt stmt = new Ystmt("input", null);
                stmt.fileName = getYstmt().fileName;
                stmt.stmtStartLine = getYstmt().stmtStartLine;
                input.setYstmt(stmt);
                appendChildren(input);
            }
            if (findChild("output") == null) {
                SchemaNode output = new SchemaOutputImpl(null, getModule());
                Ystmt stmt = new Ystmt("output", null);
                stmt.fileName = getYstmt().fileName;
                stmt.stmtStartLine = getYstmt().stmtStartLine;
                output.setYstmt(stmt);
                appendChildren(output);
            }
            return SchemaNode.super.connectWith(parent, previousSibling);
        }
    }

    public interface SchemaList extends SchemaContainer {
        String[] getKeyNames();
        default void setKeyNames(String[] keys) {}
        default SchemaLeaf getKeyLeaf(String name) {
            return (SchemaLeaf)findChild(name);
        }

        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            // The list is linked first and its keys are checked afterwards. A missing key is
            // reported as a compiler error, not thrown, so linking still completes. Keys are
            // looked up without a namespace, so a leaf in any namespace matches.
            SchemaNode prev = SchemaContainer.super.connectWith(parent, previousSibling);
            String[] keys = getKeyNames();
            if (keys != null) {
                for (int i = 0; i < keys.length; i++ ) {
                    String key = keys[i];
                    SchemaLeaf keyLeaf = (SchemaLeaf) findChild(key);
                    if (keyLeaf == null) {
                        getModule().getStore().compilerError(
                                Diagnostic.Error.ILLEGAL_STATEMENT,
                                getYstmt(),
                                "Missing key '%s'", key);
                    }
                }
            }
            return prev;
        }

    }


    public interface SchemaCase extends SchemaContainer, SchemaNonData {
    }

    public interface SchemaNodeConstructor {
        SchemaNode create(String namespace, SchemaModule module);
    }

    public interface ValueValidator {
        boolean validate(String value);
    }

    public interface SchemaLeafList extends SchemaLeaf, MultiDefaultValueGetter {
    }

    interface DefaultValueGetter {
        String getDefault();
    }
    interface DefaultValueSetter {
        public void setDefault(String defaultValue);
    }

    public interface SchemaExtension extends SchemaNode {
        void setArgument(String arg);
        String getArgument();
    }
    public interface SchemaNotif {
    }

    public interface SchemaIdentityBased {

        List<SchemaIdentity> getBases();
        void addBase(SchemaIdentity base);
    }

    public interface SchemaNonData {
    }

    public interface SchemaNodeFactory {
        Map<String,SchemaNodeConstructor> getNodeMap();
        Map<String,SchemaNodeConstructor> getBuiltInTypes();
    }
    public static class SchemaNodeFactoryImpl implements SchemaNodeFactory {

        /**
         * Each factory starts from its own copy of the static defaults, so entries added to one
         * factory reach neither the defaults nor other factories.
         */
        Map<String,SchemaNodeConstructor> nodeMap = new HashMap<String,SchemaNodeConstructor>(
                Schemas.defaultNodeMap);
        Map<String,SchemaNodeConstructor> builtInTypes = new HashMap<String,SchemaNodeConstructor>(
                Schemas.builtInTypes);

        @Override
        public Map<String,SchemaNodeConstructor> getNodeMap() {
            return nodeMap;
        }
        @Override
        public Map<String,SchemaNodeConstructor> getBuiltInTypes() {
            return builtInTypes;
        }

    }

    public interface SchemaTypeDef extends SchemaNode, DefaultValueSetter, DefaultValueGetter {

        SchemaTypeDef getParentTypeDef();
        SchemaTypeDef getAncestorTypeDef();

        void setParentTypeDef(SchemaTypeDef defaultTypeDef);
        void setSchemaType(SchemaType schemaType);
        SchemaType getSchemaType();
        default void addReference(SchemaType referrer) {}
        default List<SchemaType> getReferrers() {
            throw new RuntimeException("No referrers availble");
        }

    }

    public interface SchemaType extends SchemaNode, ValueValidator {
        SchemaTypeDef getTypeDef();
        public void setTypeDef(SchemaTypeDef typeDef);
        boolean isDerivedFrom(SchemaType schemaType);
        default boolean isNative() {
            // A type without a typedef is a built-in type.
            return (getTypeDef() == null);
        }

        @Override
        default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            // A type has no path of its own and reports its parent's.
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        @SuppressWarnings({"unchecked"})
        default <T>T isAssignableFrom(Class<T> typeClass) {
            if (typeClass.isAssignableFrom(getClass())) {
                return (T) this;
            }
            return null;
        }
    }

    public interface SchemaIdentity extends SchemaNode, SchemaIdentityBased {
        List<SchemaIdentity> getDerived();

        default String getGlobalName() {
            return String.format("%s:%s", getModule().getPrefix(), getName());
        }
        void addDerived(SchemaIdentity derived);

        /**
         * Transitive over bases, depth first. An identity is not derived from itself.
         */
        default boolean isDerivedFrom(SchemaIdentity base) {
            for (SchemaIdentity b : getBases()) {
                if (base == b) {
                    return true;
                }
                if (b.isDerivedFrom(base)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Depth-first search through the derived tree. The first match in that order wins, and
         * null is returned when nothing matches.
         */
        default SchemaIdentity findDerivedByName(String name) {
            SchemaIdentity derived = null;
            for (SchemaIdentity d : getDerived()) {
                if (d.getName().equals(name)) {
                    derived = d;
                }
                else {
                    derived = d.findDerivedByName(name);
                }
                if (derived != null) {
                    break;
                }
            }
            return derived;
        }
    }

    public final static class PrefixedName {
        public final SchemaModule module;
        public final String name;
        public PrefixedName(SchemaModule module, String name) {
            this.module = module;
            this.name = name;
        }
        @Override
        public String toString() {
            return String.format("%s:%s",module.getPrefix(), name);
        }
        /**
         * Uses the module name instead of its prefix, so name "foo" in module "m" gives "m:foo".
         */
        public String moduleAndName() {
            return String.format("%s:%s",module.getName(), name);
        }

    }

    public enum InteropStatus {

        CURRENT,
        OBSOLETE,
        DEPRECATED,
        UNDEFINED;

        /**
         * Any unrecognized keyword maps to UNDEFINED rather than failing.
         */
        public static final InteropStatus fromString(String status) {
            switch (status) {
                case "current":
                    return CURRENT;
                case "obsolete":
                    return OBSOLETE;
                case "deprecated":
                    return DEPRECATED;
                default:
                    return UNDEFINED;
            }
        }

        /**
         * CURRENT may reference only CURRENT, and DEPRECATED anything but OBSOLETE. OBSOLETE and
         * UNDEFINED may reference anything.
         */
        boolean canReference(InteropStatus otherStatus) {
            switch (this) {
                case CURRENT:
                    return otherStatus == InteropStatus.CURRENT;
                case DEPRECATED:
                    return otherStatus != InteropStatus.OBSOLETE;
                default:
                    return true;
            }
        }
    }

    private static void reportUnprefixedPath(SchemaModule resolvingModule, Ystmt referringStmt,
            SchemaNode current, String tag) {
        // Suggests the prefix under which the resolving module imports the node's module. When it
        // has no such import, the node module's own prefix is shown and the message adds that an
        // import is needed.
        String prefix = resolvingModule.getLinkage().getPrefixForModule(current.getModule().getName());
        String importInfo = "";
        if (prefix == null) {
            prefix = current.getModule().getPrefix();
            importInfo = String.format(", and %s needs to be imported", current.getModule().getName());
        }
        current.getModule().getStore().compilerError(
                Diagnostic.Error.UNPREFIXED_PATH,
                referringStmt,
                "Node '%s' in path must be prefixed with '%s'%s",
                tag,
                prefix,
                importInfo);
    }

    // Base interface of all schema nodes
    public interface SchemaNode {

        SchemaModule getModule();
        default SchemaModule getDeclaringModule() { return getModule(); }
        default void setModule(SchemaUses uses) {}

        String getName();
        /**
         * For prefix "ex" and name "foo" this gives "ex:foo".
         */
        default String getPrefixedName() {
            StringBuilder prefixedName = new StringBuilder();
            prefixedName.append(getModule().getPrefix());
            prefixedName.append(":");
            prefixedName.append(getName());
            return prefixedName.toString();
        }

        // Parent, first child, previous and next sibling chain navigation
        default SchemaNode getParent() { throw compilerException(getClass().getName()+" don't know its parent",this); }
        default void setParent(SchemaNode parent) { throw compilerException(getClass().getName()+" don't have a parent",this); }
        default SchemaNode getDataParent() { throw compilerException(getClass().getName()+" don't know its parent",this); }
        default SchemaNode getFirstChild() { throw compilerException(getClass().getName()+" don't have children",this); }
        default void setFirstChild(SchemaNode child) { throw compilerException(getClass().getName()+" don't have children",this); }
        default SchemaNode getNextSibling() { throw compilerException(getClass().getName()+" is not chained",this); }
        /**
         * Walks the data tree in order. Rpc and notification siblings are skipped, and a choice or
         * case is entered down to its first child, since such nodes carry no data themselves. At
         * the end of a choice or case, the walk continues after that non-data parent.
         */
        default SchemaNode getNextDataSibling() {
            SchemaNode next = getNextSibling();
            while (next instanceof SchemaRPC || next instanceof SchemaNotif) {
                next = next.getNextSibling();
            }
            while (next instanceof SchemaNonData) {
                next = next.getFirstChild();
            }
            if (next == null) {
                SchemaNode parent = getParent();
                if (parent instanceof SchemaNonData) {
                    next = getParent().getNextDataSibling();
                }
            }
            return next;
        }
        default void setNextSibling(SchemaNode next) { throw compilerException(getClass().getName()+" is not chained",this); }
        default SchemaNode getPreviousSibling() { throw compilerException(getClass().getName()+" is not chained",this); }
        default void setPreviousSibling(SchemaNode prev) { throw compilerException(getClass().getName()+" is not chained",this); }
        default SchemaNode copy() { throw compilerException(getClass().getName()+" can't be copied",this); }

        default String getNamespace() {
            return getModule().getNamespace();
        }

        default void setYstmt(Ystmt stmt) {}
        default Ystmt getYstmt() { throw new RuntimeException("No yang statement saved"); }
        /**
         * A refined statement is unwrapped to the statement it refines. The result must be a
         * DetailedYstmt or the cast throws.
         */
        default DetailedYstmt getDetailedYstmt() {
            Ystmt stmt = getYstmt();
            if (stmt instanceof RefinedYstmt) {
                stmt = ((RefinedYstmt)stmt).getOriginalStmt();
            }
            return (DetailedYstmt)stmt;
        }
        default SchemaUses getSchemaUses() { return null; }
        default void setSchemaUses(SchemaUses uses) {}

        default boolean inGrouping() {
            boolean isInGrouping = false;
            SchemaNode parent = getParent();
            if (parent instanceof SchemaGrouping) {
                isInGrouping = true;
            } else if (parent != null) {
                isInGrouping = parent.inGrouping();
            }
            return isInGrouping ;
        }

        default String getPathQName(boolean forcePrefix) {
            String qName = null;
            // The prefix is added when forced, at the top of the tree, or where the parent belongs
            // to another module, as with an augmented node.
            if (forcePrefix || getParent() == null || getParent().getModule() != getModule()) {
                qName = getPrefixedName();
            } else {
                qName = getName();
            }
            return qName;
        }

        /**
         * True when any link on the way to the top crosses a module boundary.
         */
        default boolean isAugmented() {
            SchemaNode current = this;
            while (current.getParent() != null) {
                 SchemaNode parent = current.getParent();
                 if (current.getModule() != parent.getModule()) {
                     return true;
                 }
                 current = parent;
             }
             return false;
        }
        default boolean isReachableFromTop() {
            SchemaNode parent = getParent();
            if (parent == null) {
                return true;
            }
            // Only a plain container parent can pass reachability on; a list, notification, rpc or
            // non-container parent ends it as false. A presence parent, or this node being a
            // choice or case, also gives false.
            if (parent instanceof SchemaContainer && !(parent instanceof SchemaList) && !(parent instanceof SchemaNotif) && !(parent instanceof SchemaRPC)) {
                if (this instanceof SchemaChoice || this instanceof SchemaCase || parent.getYstmt().hasSubStmt("presence")) {
                    return false;
                }
                return parent.isReachableFromTop();
            }
            return false;
        }

        default boolean isConfig() {
            // An explicit config substatement wins, and any value other than "true" means false.
            // Without one, nodes under a notification or rpc are never config; otherwise the
            // parent decides.
            String config = getYstmt().getSubStmtArg("config", null);
            if (config != null) {
                return "true".equals(config);
            }
            if (getParent() != null) {
                if (getParent() instanceof SchemaNotif || getParent() instanceof SchemaRPC) {
                    return false;
                }
                return getParent().isConfig();
            }
            return true; // config is true by default
        }

        default InteropStatus getStatus() {
            String statusStr = getYstmt().getSubStmtArg("status", null);
            // A status on the uses statement that brought this node in applies when the node has
            // none of its own. After that, status is inherited, and the top of the tree defaults
            // to CURRENT.
            if (statusStr == null && getSchemaUses() != null) {
                statusStr = getSchemaUses().getYstmt().getSubStmtArg("status", null);
            }
            if (statusStr != null) {
                return InteropStatus.fromString(statusStr);
            }
            if (getParent() != null) {
                return getParent().getStatus();
            }
            return InteropStatus.CURRENT;
        }

        default boolean isMandatory() {
            Ystmt stmt = getYstmt();
            String mandatory = stmt.getSubStmtArg("mandatory", null);
            if (mandatory!=null) {
                return "true".equals(mandatory);
            }
            // Lists and leaf-lists are mandatory when min-elements is given and is not "0". A
            // missing min-elements counts as "0".
            if (this instanceof SchemaList || this instanceof SchemaLeafList) {
                return !"0".equals(getYstmt().getSubStmtArg("min-elements", "0"));
            }
            return false;
        }

        /**
         * Fills the passed list and returns that same list.
         */
        default List<SchemaNode> collectMandatoryChildren(List<SchemaNode> mandatoryChildren) {
            SchemaNode child = getFirstChild();
            while (child != null) {
                if (child.isMandatory()) {
                    mandatoryChildren.add(child);
                }
                // Recursion descends only into non-presence containers that are neither lists nor
                // non-data nodes. Mandatory nodes below the others are not collected.
                if (child instanceof SchemaContainer && !(child instanceof SchemaList) && !(child.getYstmt().hasSubStmt("presence")) && !(child instanceof SchemaNonData)) {
                    child.collectMandatoryChildren(mandatoryChildren);
                }
                child = child.getNextSibling();
            }
            return mandatoryChildren;
        }


        default void extractChildren(Ystmt stmt) throws Exception {
            setYstmt(stmt);
            getModule().extractChildren(stmt, this);
        }

        default void extractSubstmt(Ystmt stmt, boolean refine) throws Exception {
            boolean didHandle = false;
            switch (stmt.keyword) {
                case "default":
                    if (this instanceof DefaultValueSetter) {
                        ((DefaultValueSetter)this).setDefault(stmt.arg);
                        didHandle = true;
                    }
                    break;
                case "path":
                    if (this instanceof SchemaTypeLeafRef) {
                        ((SchemaTypeLeafRef)this).setPath(stmt.arg);
                        didHandle = true;
                    }
                    break;
                case "argument":
                    if (this instanceof SchemaExtension) {
                        ((SchemaExtension)this).setArgument(stmt.arg);
                        didHandle = true;
                    }
                    break;
                case "key":
                    if (this instanceof SchemaList) {
                        ((SchemaList)this).setKeyNames(stmt.arg.split("\\s+"));
                        didHandle = true;
                    }
                    break;
            }
            boolean doAdd = stmt instanceof DeviatedYstmt;
            // A refined substatement replaces the one the node already has: the old substatement
            // with the same keyword is deleted first, so it is never kept twice. When refine is
            // true and stmt is not deviated, getYstmt() must be a RefinedYstmt or the cast fails.
            if (refine && !doAdd) {
                ((RefinedYstmt)getYstmt()).deleteSubStmt(stmt.keyword);
                doAdd = true;
            }
            // Handled keywords are stored as substatements only when deviated or refined.
            // Unhandled keywords always reach addSubStmt, which by default stores them only under
            // refine.
            if (!didHandle || doAdd) {
                addSubStmt(stmt, refine);
            }
        }
        default void addSubStmt(Ystmt stmt, boolean refine) {
            if (refine) {
                getYstmt().addSubStmt(stmt);
            }
        }


        /**
         * Extension statements are keyed by the prefix the declaring module uses for the
         * extension's module. When that module is not imported, no annotation is found and null is
         * returned.
         */
        default Ystmt getExtensionSubStmt(String module, String name) {
            String prefix = getDeclaringModule().getLinkage().getPrefixForModule(module);
            if (prefix != null) {
                return getYstmt().getSubStmt(String.format("%s:%s", prefix, name));
            }
            return null;
        }

        default String getExtensionSubStmtArg(String module, String name, String defaultVal) {
            Ystmt subStmt = getExtensionSubStmt(module, name);
            return (subStmt != null) ? subStmt.arg : defaultVal;
        }

        default boolean hasAnnotation(String module, String name) {
            Ystmt subStmt = getExtensionSubStmt(module, name);
            return (subStmt != null);
        }

        default SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            setParent(parent);
            // The first child is set only when the parent has none, so connecting children in
            // order keeps the earliest one as the head.
            if (parent != null && parent.getFirstChild() == null) {
                parent.setFirstChild(this);
            }
            setPreviousSibling(previousSibling);
            if (previousSibling != null) {
                previousSibling.setNextSibling(this);
            }
            return this;
        }

        default void remove() {
            replaceWith(null);
        }

        /**
         * other may be the head of a sibling chain; its last sibling is linked to this node's
         * next. Only other itself gets the new parent. Throws when this node has no previous
         * sibling but is not its parent's first child.
         */
        default void replaceWith(SchemaNode other) {
            SchemaNode prev = getPreviousSibling();
            SchemaNode next = getNextSibling();
            SchemaNode parent = getParent();
            if (other != null) {
                other.setParent(parent);
                if (prev != null) {
                    other.setPreviousSibling(prev);
                    prev.setNextSibling(other);
                }
                else {
                    if (parent != null) {
                        if (parent.getFirstChild()==this) {
                            parent.setFirstChild(other);
                        }
                        else {
                            throw new RuntimeException("Broken chain, parent first child not this");
                        }
                    }
                }
                if (next != null) {
                    SchemaNode last = other.getLastSibling();
                    last.setNextSibling(next);
                    next.setPreviousSibling(last);
                }
            }
            else {
                if (prev != null) {
                    prev.setNextSibling(next);
                }
                else {
                    if (parent != null) {
                        if (parent.getFirstChild()==this) {
                            parent.setFirstChild(next);
                        }
                        else {
                            throw new RuntimeException("Broken chain, parent first child not this");
                        }
                    } else {
                        // A removed node without a parent may be the module root, and the root
                        // then moves to the next sibling.
                        if (getModule().getRoot() == this) {
                            getModule().setRoot(next);
                        }
                    }
                }
                if (next != null) {
                    next.setPreviousSibling(prev);
                }
            }
        }

        /**
         * Strict ancestry: a node is not its own ancestor. Walks up starting from node's parent.
         */
        default boolean isAncestorOf(SchemaNode node) {
            SchemaNode nodeParent = node.getParent();
            if (nodeParent == this) {
                return true;
            }
            else if (nodeParent != null) {
                return isAncestorOf(nodeParent);
            }
            return false;
        }

        default SchemaNode findChild(String tag) {
            return findChild(null, tag);
        }

        default SchemaNode findChild(String namespace, String tag) {
            return findChild(namespace, tag, false);
        }

        /**
         * With excludeNonData, choice and case nodes are searched through and never match by their
         * own name. A null namespace matches any namespace, and no match returns null.
         */
        default SchemaNode findChild(String namespace, String tag, boolean excludeNonData) {
            SchemaNode child = getFirstChild();
            while (child != null) {
                if (excludeNonData && child instanceof SchemaNonData) {
                    SchemaNode grandChild = child.findChild(namespace, tag, excludeNonData);
                    if (grandChild != null) {
                        return grandChild;
                    }
                }
                else if (tag.equals(child.getName())) {
                    if (namespace == null || namespace.equals(child.getNamespace())) {
                        break;
                    }
                }
                child = child.getNextSibling();
            }
            return child;
        }

        default SchemaNode resolveLocalPath(SchemaNode referrerNode, String path, boolean excludeNonData)
                    throws Exception {
            return resolveLocalPath(referrerNode, referrerNode.getYstmt(), path, excludeNonData);
        }

        default SchemaNode resolveLocalPath(SchemaNode referrerNode, Ystmt referringStmt, String path, boolean excludeNonData)
                    throws Exception {
            return resolveLocalPath(referrerNode, referringStmt, path, excludeNonData, false);
        }

    }

}
