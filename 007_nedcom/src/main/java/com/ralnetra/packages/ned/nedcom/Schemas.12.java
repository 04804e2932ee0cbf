package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All YANG statements that are handled through substatements are represented with subclasses of this class
 */
public class Schemas {

    /**
     * type def substatement
     *
     */
    public interface SchemaTypeDef extends SchemaNode, DefaultValueSetter, DefaultValueGetter {

        SchemaTypeDef getParentTypeDef();

        SchemaTypeDef getAncestorTypeDef();

        void setParentTypeDef(SchemaTypeDef parent);

        void setSchemaType(SchemaType type);

        /**
         * @return the type of this typedef
         */
        SchemaType getSchemaType();

        default void addReference(SchemaType referrer) {
        }

        default List<SchemaType> getReferrers() {
            // Implementations that do not track referrers throw here. Callers need one that
            // overrides addReference.
            throw new RuntimeException("No referrers availble");
        }

    }

    /**
     * type substatement
     */
    public interface SchemaType extends SchemaNode, ValueValidator {

        SchemaTypeDef getTypeDef();

        void setTypeDef(SchemaTypeDef newTypeDef);

        boolean isDerivedFrom(SchemaType type);

        default boolean isNative() {
            return getTypeDef() == null;
        }

        /*
         * A type has no path of its own, the path of its parent is used.
         */
        @Override
        default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            // A type has no path of its own, so a type without a parent cannot give a path.
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        default <T> T isAssignableFrom(Class<T> typeClass) {
            // Returns this node viewed as typeClass, or null when it is not an instance. A null
            // check replaces instanceof followed by a cast.
            if (typeClass.isAssignableFrom(getClass())) {
                return typeClass.cast(this);
            }
            return null;
        }
    }

    /**
     * A name together with the module it belongs to
     */
    public static final class PrefixedName {
        public final SchemaModule module;
        public final String name;

        public PrefixedName(SchemaModule module, String name) {
            this.module = module;
            this.name = name;
        }

        @Override
        public String toString() {
            // Uses the module prefix, while moduleAndName uses the module name. With module "foo",
            // prefix "f" and name "bar", this gives "f:bar" versus "foo:bar".
            return String.format("%s:%s", module.getPrefix(), name);
        }

        public String moduleAndName() {
            return String.format("%s:%s", module.getName(), name);
        }
    }

    /**
     * Holder for a resolved InteropStatus
     * (local representation of YANG statement status)
     */
    public static enum InteropStatus {
        CURRENT, OBSOLETE, DEPRECATED, UNDEFINED;

        public static final InteropStatus fromString(String status) {
            // Any other text gives UNDEFINED. A null argument throws in the String switch.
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
         * Check for illegal references.
         * formally:
         * <pre>
         * {@code
         *  this / other  CURRENT  DEPRECATED  OBSOLETE
         *
         *  CURRENT         ok       error     error
         *  DEPRECATED      ok        ok       error
         *  OBSOLETE        ok        ok        ok
         *
         * }
         * </pre>
         *
         * @param otherStatus
         * @return false if referencing otherStatus is not allowed
         */
        boolean canReference(InteropStatus otherStatus) {
            // An UNDEFINED status falls into the default branch and may reference anything. A
            // CURRENT node may reference only CURRENT, so an UNDEFINED target is refused.
            switch (this) {
                case CURRENT:
                    return otherStatus == CURRENT;
                case DEPRECATED:
                    return otherStatus != OBSOLETE;
                default:
                    return true;
            }
        }

    }

    /*
     *  numerical types, produces range range validation
     *  uint8
     *  uint16
     *  uint32
     *  uint64
     *  int8
     *  int16
     *  int32
     *  int64
     */
    public static class SchemaTypeNumerical extends SchemaAbstractType {
        SchemaRangeValue range;

        public SchemaTypeNumerical(String name, SchemaModule module) {
            super(name, module);
        }

        public void setRange(SchemaRangeValue range) {
            this.range = range;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            SchemaRangeValue otherRange = ((SchemaTypeNumerical) other).range;
            // clone() has already copied the field, so a default range stays shared with the
            // original. Only an explicitly given range is deep-copied, so changes to one copy's
            // range do not reach the other.
            if (otherRange != null && !(otherRange instanceof DefaultSchemaRangeValue)) {
                range = (SchemaRangeValue) otherRange.copy();
            }
        }

        @Override
        public SchemaNode connectWith(SchemaNode parent, SchemaNode prev) {
            // A range set before connecting, through setRange, a copy or a subclass, is kept.
            // Otherwise the default for the built-in type name applies, for example the default
            // for "uint8".
            if (range == null) {
                range = SchemaRangeValue.getDefaultForType(getName());
            }
            return super.connectWith(parent, prev);
        }

        @Override
        public boolean validate(String value) {
            // Precondition: connectWith or setRange must have run first, because range is null
            // until then.
            return range.validate(value, getName());
        }
    }

    /*
     * Binary and string types, given range we may validate the length of the data
     */
    static class SchemaLengthValue extends SchemaRangeValue {

        SchemaLengthValue(String name, SchemaModule module) {
            super(name, module);
        }

        public boolean validate(String value) {
            return validateRanges((long) value.length());
        }

        @Override
        public SchemaNode connectWith(SchemaNode parent, SchemaNode prev) {
            // Lengths are checked against uint32 bounds. The node registers with the enclosing
            // buffer type and returns null, so it is not linked as a child.
            createRanges("uint32");
            ((SchemaAbstractBuffer) parent).setLength(this);
            return null;
        }
    }

    /*
     * Enumeration value
     */
    static class SchemaEnumValue extends SchemaAbstractNode {

        int value;

        SchemaEnumValue(String name, SchemaModule module) {
            super(name, module);
        }

        int getValue() {
            return value;
        }

        @Override
        public SchemaNode connectWith(SchemaNode parent, SchemaNode prev) {
            String value = getOptSubStmt("value", null);

            // Without an explicit value, the next value is one above the highest so far.
            // highestValue starts at -1, so "a; b value 5; c" gives 0, 5, 6. Values therefore
            // depend on the order in which enums are connected. Non-numeric text makes parseInt
            // throw.
            if (value != null) {
                this.value = Integer.parseInt(value);
            } else {
                // value not set -> choose the next unused, based on current highest
                this.value = ((SchemaTypeEnumeration) parent).getHighestValue() + 1;
            }
            ((SchemaTypeEnumeration) parent).addEnumValue(this);
            return null;
        }
    }

    /*
     * Bit value
     */
    static class SchemaBitValue extends SchemaNodeImpl {

        SchemaBitValue(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public SchemaNode connectWith(SchemaNode parent, SchemaNode prev) {
            ((SchemaTypeBits) parent).addBit(this);
            return null;
        }
    }

    /*
     * data node validation, or when statements
     * must? when? error-message? error-app-tag?
     */
    public interface SchemaNodeValidator {
        String getErrorMessage();

        String getErrorAppTag();
    }

    /*
     * deviate statement
     */
    public interface SchemaDeviate extends SchemaNode {
        void setSchemaType(SchemaType type);

        void doDeviate(SchemaNode original) throws Exception;
    }

    /** Marker for nodes that are not data nodes, skipped when looking up the data parent */
    public interface SchemaNonData{
        // intentionally left blank
    }


    /**
     * Common abstract implementation
     */
    abstract static class SchemaAbstractNode implements SchemaNode, Cloneable {
        private SchemaNode parent;
        private SchemaModule module;        // this nodes transformed to module
        private SchemaModule declaringModule; // modules declared in

        // direct 1-to-1 mapping of the YANG statment
        protected Schema.Ystmt stmt;

        SchemaAbstractNode(String name, SchemaModule module) {
            this.module = module;
            this.declaringModule = module;
            this.parent = null;
        }

        @Override
        public SchemaModule getModule() {
            return module;
        }

        /**
         * @return the module this node was declared in
         */
        @Override
        public SchemaModule getDeclaringModule() {
            return declaringModule;
        }

        @Override
        public void setModule(SchemaUses uses) {
            SchemaModule newModule = uses.getModule();
            // Returning early also skips this node's children and following siblings, so a subtree
            // already moved to the new module is not walked again. A node that already belongs to
            // newModule stops the walk for everything reached through it.
            if (module == newModule) {
                return;
            }
            // Only leaves outside a grouping are handled here. Leaves still inside a grouping keep
            // their leafref registration and identity checks until they are expanded.
            if ((this instanceof SchemaLeaf) && !inGrouping()) {
                SchemaLeaf leaf = (SchemaLeaf) this;
                SchemaType type = leaf.getSchemaType();
                if (type instanceof SchemaTypeLeafRef) {
                    // The leaf moves from the old module's leafref list to the new one's. The type
                    // node is not reached by the child and sibling walk, so its module is set
                    // directly below.
                    module.getLeafRefs().remove(leaf);
                    newModule.getLeafRefs().add(leaf);
                    if (type instanceof SchemaAbstractNode) {
                        ((SchemaAbstractNode) type).module = newModule;
                    }
                } else if (type instanceof SchemaTypeIdentityRef) {
                    String defaultValue = leaf.getDefault();
                    if (defaultValue != null) {
                        // confirm that accessing this identity is allowed
                        PrefixedName idref = module.resolvePrefixedName(defaultValue, leaf);

                        // A check is needed only when the default identity comes from a module
                        // other than the leaf's current one. The new module must then reach that
                        // module under the same prefix, or the prefixed default would resolve
                        // differently.
                        if (idref.module != module) {
                            String idModule = idref.module.getName();
                            String idPrefix = module.getLinkage().getPrefixForModule(idModule);
                            String localPrefix = newModule.getLinkage().getPrefixForModule(idModule);
                            // A missing import (null) and an import under another prefix are both
                            // reported. The import is added only when the statement provider
                            // allows patching.
                            if (localPrefix == null || !localPrefix.equals(idPrefix)) {
                                getModule().getStore().compilerError(
                                        Diagnostic.Error.NSO_LIMITATION,
                                        uses.getYstmt(),
                                        "Must import module %s in module %s, indirectly referring identity %s as a default of leaf %s (%s:%d) (due to bug ENG-29814)",
                                        idModule,
                                        newModule.getName(),
                                        idref.name,
                                        leaf.getName(),
                                        leaf.getYstmt().fileName, leaf.getYstmt().stmtStartLine);

                                ModuleStmtProvider stmtProv = newModule.getStore().getModuleStmtProvider();
                                if (stmtProv.doPatchYstmts()) {
                                    // NOTE: if newModule already has an import of idModule, we check that the prefix is the same
                                    if (localPrefix != null && !idPrefix.equals(localPrefix)) {
                                        throw new RuntimeException(String.format("Can't add import of module %s to %s, already imported with different prefix",
                                                idModule,
                                                newModule.getName()));
                                    }
                                    stmtProv.patchAddImport(newModule.getLinkage(), idref.module.getName(), idPrefix);
                                }
                            }
                        }
                    }
                }
            }

            // The leafref and identityref handling above reads the old module from this field, so
            // it must run before this reassignment.
            module = newModule;
            SchemaNode firstChild = this.getFirstChild();
            SchemaNode nextSibling = this.getNextSibling();
            // The walk follows the first child and the next sibling. Calling this on the first
            // node of a sibling list moves that node, all its descendants and every sibling after
            // it.
            if (firstChild != null) {
                firstChild.setModule(uses);
            }
            if (nextSibling != null) {
                nextSibling.setModule(uses);
            }
        }

        @Override
        public String getName() {
            return stmt.arg;
        }

        @Override
        public SchemaNode getParent() {
            return parent;
        }

        @Override
        public void setParent(SchemaNode parent) {
            this.parent = parent;
        }

        @Override
        public SchemaNode getDataParent() {
            // Skips non-data ancestors such as choice or case wrappers. Reaching the top returns
            // null.
            SchemaNode dataParent = parent;
            while (dataParent instanceof SchemaNonData) {
                dataParent = dataParent.getParent();
            }
            return dataParent;
        }

        @Override
        public SchemaNode getFirstChild() {
            return null;
        }

        public Schema.Ystmt getSubStmt(String keyword) {
            List<Schema.Ystmt> subs = stmt.getSubStmts();

            if (subs != null) {
                for (Schema.Ystmt sub : subs) {
                    if (sub.keyword.equals(keyword)) {
                        return sub;
                    }
                }
            }

            // Reports the missing statement and returns null, so callers must handle null.
            getModule().getStore().compilerError(
                    Diagnostic.Error.ILLEGAL_STATEMENT,
                    this.getYstmt(),
                    "Missing mandatory substmt %s",
                    keyword);
            return null;
        }

        public String getOptSubStmt(String keyword, String defaultValue) {
            List<Schema.Ystmt> subs = stmt.getSubStmts();

            if (subs != null) {
                for (Schema.Ystmt sub : subs) {
                    if (sub.keyword.equals(keyword)) {
                        return sub.arg;
                    }
                }
            }
            return defaultValue;
        }

        public List<Schema.Ystmt> getSubStmts(String keyword) {
            return stmt.getSubStmts(keyword);
        }


        @Override
        public void setYstmt(Schema.Ystmt stmt) {
            this.stmt = stmt;
            module.getStore().addYstmtMapping(stmt, this);
        }

        @Override
        public Schema.Ystmt getYstmt() {
            // A missing statement is reported against the parent's statement, or a placeholder
            // when there is none, and null is still returned.
            if (stmt == null) {
                Schema.Ystmt pstmt = this.getParent() != null ? this.getParent().getYstmt() : null;
                if (pstmt == null) {
                    pstmt = new Schema.Ystmt("unknown", "unknown");
                    pstmt.fileName = "<unknown>";
                }
                getModule().getStore().compilerError(
                        Diagnostic.Error.INTERNAL_ERROR,
                        pstmt,
                        "No ystmt: %s %s %s",
                        this.getClass().getName(),
                        getModule().getName(),
                        getName());
            }
            return stmt;
        }

        @Override
        public SchemaNode copy() {
            try {
                // clone() copies every field shallowly, and copyFrom then replaces what must not
                // be shared. Subclass overrides must call super so the statement is registered for
                // the copy.
                SchemaAbstractNode copyNode = (SchemaAbstractNode) clone();
                copyNode.copyFrom(this);
                return copyNode;
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException("Bug", e);
            }
        }

        /**
         * Note: must call super
         */
        protected void copyFrom(SchemaAbstractNode other) {
            this.setYstmt(other.stmt);
        }

    }


    /**
     * Implemented as an intermediate class, to hold some common code for the node validator.
     * Must always come after AbstractNode, with some other concrete class after it too!
     */
    abstract static class SchemaNodeValidatorImpl extends SchemaAbstractNode implements SchemaNodeValidator {

        SchemaNodeValidatorImpl(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public String getErrorMessage() {
            // An absent error-message or error-app-tag gives "" rather than null.
            return getYstmt().getSubStmtArg("error-message", "");
        }

        @Override
        public String getErrorAppTag() {
            return getYstmt().getSubStmtArg("error-app-tag", "");
        }
    }

    /**
     * Implements SchemaNode, most subclasses are expected to extend this class.
     */
    static class SchemaNodeImpl extends SchemaAbstractNode {
        private SchemaNode children = null;
        private SchemaNode prev;
        private SchemaNode next = null;
        private SchemaUses uses;

        SchemaNodeImpl(String name, SchemaModule module) {
            super(name, module);
            this.prev = null;
        }

        @Override
        public SchemaNode getFirstChild() {
            return children;
        }

        @Override
        public void setFirstChild(SchemaNode child) {
            this.children = child;
        }

        @Override
        public SchemaNode getNextSibling() {
            return next;
        }

        @Override
        public void setNextSibling(SchemaNode next) {
            this.next = next;
        }

        @Override
        public SchemaNode getPreviousSibling() {
            return prev;
        }

        @Override
        public void setPreviousSibling(SchemaNode prev) {
            this.prev = prev;
        }

        @Override
        public SchemaUses getSchemaUses() {
            return uses;
        }

        @Override
        public void setSchemaUses(SchemaUses uses) {
            // A when on the uses is copied onto each expanded node as a "uses-when" substatement.
            // The node's statement is wrapped and re-registered, so getYstmt must already be set.
            this.uses = uses;

            // implicit when from uses
            Schema.Ystmt usesWhen = uses.getYstmt().getSubStmt("when");
            if (usesWhen != null) {
                Schema.RefinedYstmt expandedStmt = new Schema.RefinedYstmt(getYstmt());

                Schema.RefinedYstmt implicitWhen = new Schema.RefinedYstmt("uses-when", usesWhen.arg);
                implicitWhen.setOriginal(usesWhen);

                expandedStmt.addSubStmt(implicitWhen);
                setYstmt(expandedStmt);
            }
        }
    }

    /*
     * Common implementation for types
     */
    abstract static class SchemaAbstractType extends SchemaAbstractNode implements SchemaType {
        protected String name;
        protected SchemaTypeDef typeDef;

        SchemaAbstractType(String name, SchemaModule module) {
            super(name, module);
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public SchemaTypeDef getTypeDef() {
            return typeDef;
        }

        @Override
        public void setTypeDef(SchemaTypeDef typeDef) {
            // When a typedef is replaced, the new typedef records the previous one as its parent.
            // This builds the chain that isDerivedFrom walks.
            if (this.typeDef != null) {
                typeDef.setParentTypeDef(this.typeDef);
            }
            this.typeDef = typeDef;
        }

        @Override
        public boolean isDerivedFrom(SchemaType type) {
            // Two distinct type objects count as the same when they share a name and point to the
            // same typedef. Otherwise only the parent typedef chain is searched.
            if (this == type || (getName().equals(type.getName()) && typeDef == type.getTypeDef())) {
                return true;
            }

            if (typeDef == null) {
                return false;
            }

            SchemaTypeDef parentTypeDef = typeDef.getParentTypeDef();
            if (parentTypeDef == null) {
                return false;
            }

            return parentTypeDef.getSchemaType().isDerivedFrom(type);
        }


        @Override
        public SchemaNode connectWith(SchemaNode parent, SchemaNode prev) {
            this.setParent(parent);
            // Must run before the branch below, so that a type declared inside a typedef refers to
            // that typedef.
            if (parent instanceof SchemaTypeDef) {
                this.setTypeDef((SchemaTypeDef) parent);
            }
            if (parent instanceof SchemaLeaf) {
                ((SchemaLeaf) parent).setSchemaType(this);
            } else if (parent instanceof SchemaTypeDef) {
                ((SchemaTypeDef) parent).setSchemaType(this);
            } else if (parent instanceof SchemaTypeUnion) {
                ((SchemaTypeUnion) parent).addSchemaType(this);
            } else if (parent instanceof SchemaDeviate) {
                ((SchemaDeviate) parent).setSchemaType(this);
            } else {
                getModule().getStore().compilerError(
                        Diagnostic.Error.INTERNAL_ERROR,
                        this.getYstmt(),
                        "Error connecting type to %s (%s)",
                        parent.getName(),
                        parent.getClass().getName());
            }
            return null;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            SchemaAbstractType otherType = (SchemaAbstractType) other;
            // The copy refers to the same typedef, not a copy of it, and is registered as one more
            // referrer.
            this.typeDef = otherType.getTypeDef();
            if (typeDef != null) {
                typeDef.addReference(this);
            }
        }

        @Override
        public InteropStatus getStatus() {
            // if reference, return status of the typedef
            return this.isNative() ? super.getStatus() : getTypeDef().getStatus();
        }
    }

    /*
     * Common implementation for buffers
     */
    public abstract static class SchemaAbstractBuffer extends SchemaAbstractType {

        protected SchemaLengthValue length = null;

        SchemaAbstractBuffer(String name, SchemaModule module) {
            super(name, module);
        }

        public void setLength(SchemaLengthValue length) {
            this.length = length;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            SchemaLengthValue otherLength = ((SchemaAbstractBuffer) other).length;
            if (otherLength != null) {
                length = (SchemaLengthValue) otherLength.copy();
            }
        }
    }

    /*
     * Binary buffer
     */
    public static class SchemaTypeBinary extends SchemaAbstractBuffer {

        SchemaTypeBinary(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public boolean validate(String value) {
            byte[] binary = null;
            try {
                // Decoding runs even without a length, so malformed Base64 is rejected either way.
                // The basic decoder also rejects embedded line breaks. The length is counted in
                // decoded bytes, for example "AAEC" is 3 bytes.
                Base64.Decoder decoder = Base64.getDecoder();
                binary = decoder.decode(value);
                if (length == null) {
                    return true;
                }
                long n = binary.length;
                return length.validateRanges(n);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }

    /*
     * Bits
     */
    public static class SchemaTypeBits extends SchemaAbstractType {

        List<String> bits = new ArrayList<>();

        public void addBit(SchemaBitValue bit) {
            bits.add(bit.getName());
        }

        SchemaTypeBits(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            // The list is shared, not copied, so a bit added to either node is seen by both.
            bits = ((SchemaTypeBits) other).bits;
        }

        @Override
        public boolean validate(String value) {

            int pos = -1;
            for (String bit : value.split(" ")) {
                int i = bits.indexOf(bit);
                if (i <= pos) {
                    return false;
                }
            }
            return true;
        }
    }

    /*
     * Boolean
     */
    public static class SchemaTypeBoolean extends SchemaAbstractType {
        SchemaTypeBoolean(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public boolean validate(String value) {
            // Case-sensitive, so "True" is rejected.
            return "true".equals(value) || "false".equals(value);
        }
    }

    /*
     * Decimal64
     */
    public static class SchemaTypeDecimal64 extends SchemaTypeNumerical {

        private static final double[] implicitRanges = {
                -9.223372036854776E17,  9.223372036854776E17,
                -9.223372036854776E16,  9.223372036854776E16,
                -9.223372036854776E15,  9.223372036854776E15,
                -9.223372036854776E14,  9.223372036854776E14,
                -9.223372036854777E13,  9.223372036854777E13,
                -9.223372036854775E12,  9.223372036854775E12,
                -9.223372036854775E11,  9.223372036854775E11,
                -9.223372036854776E10,  9.223372036854776E10,
                -9.223372036854776E09,  9.223372036854776E09,
                -9.223372036854776E08,  9.223372036854776E08,
                -9.223372036854775E07,  9.223372036854775E07,
                -9.223372036854776E06,  9.223372036854776E06,
                -922337.2036854776,     922337.2036854776,
                -92233.72036854776,     92233.72036854776,
                -9223.372036854777,     9223.372036854777,
                -922.3372036854776,     922.3372036854776,
                -92.23372036854776,     92.23372036854776,
                -9.223372036854776,     9.223372036854776};

        int fractionDigits = -1;

        SchemaTypeDecimal64(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public SchemaNode connectWith(SchemaNode parent, SchemaNode prev) {
            Schema.Ystmt fractDigStmt = null;

            // A native decimal64 must carry fraction-digits, and getSubStmt reports an error if it
            // is missing. A typedef reference first looks at its own statement, then at the
            // typedef's type.
            if(isNative()){
                fractDigStmt = this.getSubStmt("fraction-digits");
            } else {
                // client reference, look for the fraction-digits in the typedef
                fractDigStmt = this.getYstmt().getSubStmt("fraction-digits");
                if(fractDigStmt == null){
                    fractDigStmt = ((SchemaAbstractType) this.getTypeDef().getSchemaType()).getSubStmt("fraction-digits");
                }
            }

            if (fractDigStmt != null) {
                try {
                    fractionDigits = Integer.parseInt(fractDigStmt.arg);
                } catch (NumberFormatException e) {
                    fractionDigits = -1;
                }
                // Non-numeric text was already turned into -1 above, so it is reported here too.
                // Only 1 to 18 are accepted.
                if (fractionDigits < 1 || fractionDigits > 18) {
                    getModule().getStore().compilerError(
                            Diagnostic.Error.ILLEGAL_STATEMENT,
                            fractDigStmt,
                            "Invalid 'fraction-digits' value");
                    fractionDigits = -1;
                }
            }

            // Missing or invalid fraction-digits falls back to 1, so the indexing below always
            // stays inside the table.
            if (fractionDigits == -1) {
                fractionDigits = 1;
            }

            // Each fraction-digits value selects one pair of bounds. fraction-digits 1 uses
            // entries 0 and 1, and 18 uses entries 34 and 35. Each pair is ten times narrower than
            // the one before it.
            final int i = (fractionDigits - 1) * 2;
            SchemaRangeValue.RangeValidator<Double> implicitRange = new SchemaRangeValue.RangeValidator<>(implicitRanges[i], implicitRanges[i+1]);

            // Update existing ranges with the implicit value ranges (based on digits range)
            // Note: We do the update towards the end of connectWith to make sure that any
            //       specified types (and thus ranges) are correctly linked in at this stage.
            if(range == null) {
                range = new SchemaRangeValue("min..max", getModule());
            }
            // The implicit bound is added to whatever ranges exist. Because range is no longer
            // null, the numerical base class does not replace it with a type default.
            range.ranges.add(implicitRange);

            super.connectWith(parent, prev);
            return null;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            fractionDigits = ((SchemaTypeDecimal64) other).fractionDigits;
        }
    }

    /*
     * Empty
     */
    public static class SchemaTypeEmpty extends SchemaAbstractType {
        SchemaTypeEmpty(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public boolean validate(String value) {
            // Both null and "" count as the empty value, and any other text is rejected.
            return value == null || value.length() == 0;
        }
    }

    /*
     * Enumeration
     */
    public static class SchemaTypeEnumeration extends SchemaAbstractType {
        List<SchemaEnumValue> enumValues = new ArrayList<>();
        Set<String> tokens = new HashSet<>();
        int highestValue = -1;
        boolean caseInsensitive = false;

        public SchemaTypeEnumeration(String name, SchemaModule module) {
            super(name, module);
        }

        public List<SchemaEnumValue> getEnums() {
            return enumValues;
        }

        /**
         * Get the first matching token name for the specified ordinal value.
         *
         * @param ordinal
         * @return the token for the ordinal
         */
        public String getToken(int ordinal) {
            for (SchemaEnumValue v : enumValues) {
                if (v.getValue() == ordinal) {
                    return v.getName();
                }
            }
            return null;
        }

        /**
         * Get the first matching value for the specified token.
         *
         * @param token
         * @return the value for the token, or Integer.MAX_VALUE if there is none
         */
        public int getValue(String token) {

            if(token != null) {
                if (isCaseInsensitive())
                    token = token.toLowerCase();  // request to get ordinal

                for (SchemaEnumValue e : enumValues) {
                    String t = e.getName();
                    if (isCaseInsensitive())
                        t = t.toLowerCase();   // item to match probe

                    if (token.equals(t)) {
                        return e.getValue();
                    }
                }
            }

            // Integer.MAX_VALUE marks "no match". A null token also gives this value.
            return Integer.MAX_VALUE;
        }

        void setCaseInsensitive(boolean caseInsensitive) {
            this.caseInsensitive = caseInsensitive;
        }

        boolean isCaseInsensitive() {
            return this.caseInsensitive;
        }

        int getHighestValue() {
            return highestValue;
        }

        void addEnumValue(SchemaEnumValue enumValue) {
            int value = enumValue.getValue();
            if (value > highestValue) {
                highestValue = value;
            }
            tokens.add(enumValue.getName());
            enumValues.add(enumValue);
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            // though a new list, enumValues is immutable, no need for copies of the enumValues
            enumValues = new ArrayList<>(((SchemaTypeEnumeration)other).enumValues);
            // New collections, so enums added to the copy are not seen by the original.
            tokens = new HashSet<>(((SchemaTypeEnumeration) other).tokens);
            highestValue = ((SchemaTypeEnumeration) other).highestValue;
        }

        @Override
        public boolean validate(String value) {
            // A case-sensitive match uses the token set. A case-insensitive one lowercases both
            // the probe and each enum name. Example: "UP" matches "up" only in case-insensitive
            // mode.
            return !isCaseInsensitive() ? tokens.contains(value) : getValue(value) != Integer.MAX_VALUE;
        }
    }

}
