package com.ralnetra.packages.ned.nedcom;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Schemas {

    public interface SchemaType extends SchemaNode, ValueValidator {

        SchemaTypeDef getTypeDef();

        void setTypeDef(SchemaTypeDef typeDef);

        boolean isDerivedFrom(SchemaType typeDef);

        /**
         * A type with no typedef is a built-in type.
         */
        default boolean isNative () {
            return getTypeDef() == null ;
        }

        @Override
        default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        default <T> T isAssignableFrom(Class<T> classOf) {
            if (classOf.isAssignableFrom(this.getClass())) {
                return classOf.cast(this);
            } else {
                return null;
            }
        }
    }

    public  interface SchemaIdentity extends SchemaNode, SchemaIdentityBased {

        List<SchemaIdentity> getDerived();

        default String getGlobalName () {
        	return String.format("%s:%s", getModule().getPrefix(), getName());
        }

        void addDerived(SchemaIdentity typeDef);

        /**
         * The check is strict: an identity is not derived from itself. It follows the bases
         * transitively.
         */
        default boolean isDerivedFrom(SchemaIdentity base) {
            for (SchemaIdentity b : getBases()) {
                if (base == b || b.isDerivedFrom(base)) return true;
            }
            return false;
        }

        /**
         * Depth-first search in declaration order. The first identity with the name wins, at any
         * depth.
         */
        default SchemaIdentity findDerivedByName(String name) {
            SchemaIdentity derived = null;
            for (SchemaIdentity d : getDerived()) {
                if (d.getName().equals(name)) derived = d;
                else derived = d.findDerivedByName(name);
                if (derived != null) break;
            }
            return derived;
        }
    }

    public static final class PrefixedName {
        public final SchemaModule module;
        public final String name;
        public PrefixedName(SchemaModule module, String name) {
            this.module = module;
            this.name = name;
        }
        /**
         * toString uses the module prefix, while moduleAndName uses the module name.
         */
        public String toString() {
            return String.format("%s:%s", module.getPrefix(), name);
        }

        public String moduleAndName() {
        	return String.format("%s:%s", module.getName(), name);
        }
    }

    static abstract class SchemaNodeValidatorImpl extends SchemaAbstractNode implements SchemaNodeValidator {
        SchemaNodeValidatorImpl(String name, SchemaModule module) { super(name, module); }
        @Override
        public String getErrorMessage() { return getYstmt().getSubStmtArg("error-message", ""); }
        @Override
        public String getErrorAppTag() { return getYstmt().getSubStmtArg("error-app-tag", ""); }
    }

    public static abstract class SchemaAbstractBuffer extends SchemaAbstractType {

        protected SchemaLengthValue length = null;

        SchemaAbstractBuffer(String name, SchemaModule module) {
            super(name, module);
        }

        public void setLength(SchemaLengthValue len) {
            length = len;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            SchemaLengthValue otherLen = ((SchemaAbstractBuffer)other).length;
            // A source without a length leaves this buffer's own length unchanged.
            if (otherLen != null)
                length = (SchemaLengthValue) otherLen.copy();
        }

    }


    public interface ValueValidator {
        boolean validate(String value);
    }

    public interface SchemaIdentityBased {

        List<Schemas.SchemaIdentity> getBases();

        void addBase(Schemas.SchemaIdentity base);

    }


    public static class DummyNode extends SchemaAbstractNode {

        DummyNode(String name, SchemaModule module) {
            super(name, module);
        }
        @Override
        public SchemaNode connectWith(SchemaNode parrent, SchemaNode morningYstmt) { return morningYstmt; }
    }



    public static class SchemaTypeUnion extends SchemaAbstractType {

        List<SchemaType> union = new ArrayList<>();

        public SchemaTypeUnion(String name, SchemaModule module) {
            super(name, module);
        }

        public void addSchemaType(SchemaType type) {
            union.add(type);
        }

        public List<SchemaType> getTypes() {
            return union;
        }

        /**
         * This is true only when the union itself has no typedef and every flattened member type
         * is native.
         */
        public boolean isNativeRecursive() {
            boolean isDefined = getTypeDef() != null;
            if (!isDefined) for (SchemaType t : getTypesRecursive()) {
                isDefined = !t.isNative();
                if (isDefined) break;
            }
            return !isDefined;
        }

        /**
         * Breadth-first flattening: leafref members are replaced by their resolved type and nested
         * unions are expanded. Outer members come before members of nested unions.
         */
        public List<SchemaType> getTypesRecursive() {
            List<SchemaType> types = new ArrayList<>();
            List<SchemaTypeUnion> unions = new ArrayList<>();
            unions.add(this);
            while ( unions.size() > 0) {
                SchemaTypeUnion u = unions.remove(0);
                for (SchemaType t : u.getTypes()) {
                    if (t instanceof SchemaTypeLeafRef) {
                        t = ((SchemaTypeLeafRef)t).resolvedType();
                    }
                    if (t instanceof SchemaTypeUnion) {
                        unions.add((SchemaTypeUnion)t);
                    } else {
                        types.add(t);
                    }
                }
            }
            return types;
        }

        @Override
        public SchemaNode connectWith(SchemaNode parrent, SchemaNode morningYstmt) {
            super.connectWith(parrent, morningYstmt);
            // An empty union is reported as a compiler error but still connected.
            if (union.isEmpty()) getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(),
                    "Union must contain at least one type statement");
            return null;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            // The member list is shared, not copied. Adding a type to the copy also changes the
            // source union.
            union = ((SchemaTypeUnion)other).union;
        }

        @Override
        public boolean validate(String value) {
            return matchingType(value) == null ? false : true;
        }

        @Override
        public <T> T isAssignableFrom(Class<T> classOf) {

            // The first assignable member is returned, not the union itself.
            for (SchemaType t : union) {
                T assignableT = t.isAssignableFrom(classOf);
                if (assignableT != null) return assignableT;
            }
            return null;


        }

        public SchemaType matchingType(String value) {
            return matchingType(value, null);
        }

        /**
         * The first member in declaration order that accepts the value wins. exclude skips only
         * that exact instance, and it is passed on into nested unions as well.
         */
        public SchemaType matchingType(String value, SchemaType exclude) {
            SchemaType matching = null;
            for (SchemaType t : union) {
                if (t == exclude) {
                    continue;
                }
                if (t instanceof  SchemaTypeUnion) {
                    matching = ((SchemaTypeUnion)t).matchingType(value, exclude);
                } else {
                    if (t.validate(value)) matching = t;
                }
                // Take the first matching one
                if (matching != null) break;
            }
            return matching;
        }
    }


    public static class SchemaTypeString extends SchemaAbstractBuffer {

        List<SchemaPatternValue> patterns = null;

        public SchemaTypeString(String name, SchemaModule module) {
            super(name, module);
        }

        public void addPattern(SchemaPatternValue pattern) {
            if (patterns == null) patterns = new ArrayList<>();
            patterns.add(pattern);
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            List<SchemaPatternValue> otherPatterns = ((SchemaTypeString)other).patterns;
            if (otherPatterns != null) patterns = new ArrayList<>(otherPatterns);
        }

        @Override
        public boolean validate(String value) {

            // Length is counted in UTF-16 chars. Every pattern must also match, so the checks
            // combine with AND.
            if (length != null && !length.validateRanges((long)value.length())) {
                return false;
            }
            if (patterns != null) for (SchemaPatternValue pat : patterns) {
                if (!pat.validate(value)) return false;
            }
            return true;
        }
    }


    static class SchemaLengthValue extends SchemaRangeValue {
        SchemaLengthValue(String name, SchemaModule module) {
            super(name, module);
        }

        public boolean validate(String value) {
            return validateRanges((long)value.length());
        }

        @Override
        public SchemaNode connectWith(SchemaNode parrent, SchemaNode morningYstmt) {
            // Lengths are parsed as uint32, so the bounds are Long values. That matches the (long)
            // length passed in validate.
            createRanges("uint32");
            ((SchemaAbstractBuffer)parrent).setLength(this);
            return  null;
        }
    }


    static class SchemaPatternValue extends SchemaNodeValidatorImpl implements ValueValidator {

        Pattern regex;

        boolean isInverted = false;

        SchemaPatternValue(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public SchemaNode connectWith(SchemaNode parrent, SchemaNode morningYstmt) {
            isInverted = "invert-match".equals(getOptSubStmt("modifier", null));
            String regexStr = getName();
            boolean unsupportedRegex = false;
            try {
                // A pattern anchored with both ^ and $ is reported. The stripped text is written
                // back to the statement only when the provider patches statements.
                if (regexStr.charAt(0) == '^' && regexStr.charAt(regexStr.length()-1) == '$') {
                    getModule().getStore().compilerError(Diagnostic.Error.INVALID_REGEX, getYstmt(),
                            "Remove anchors from regex in pattern");
                    regexStr = regexStr.substring(1,  regexStr.length()-1);
                    ModuleStmtProvider stmtProv = getModule().getStore().getModuleStmtProvider();
                    if (stmtProv.doPatchYstmts()) {
                        Schema.PatchedYstmt pstmt = stmtProv.patchYstmt(getYstmt());
                        pstmt.setArg(regexStr);
                    }
                }
                // The pattern is wrapped as ^(?:...)$ so that a top-level alternation such as a|b
                // must match the whole value, not just one side of it.
                regex = Pattern.compile(String.format("^(?:%s)$", getName()));
            } catch (Exception e) {
                // Patterns using these Unicode block names fail to compile in Java. They are
                // reported and left off the parent, so they never constrain a value.
                if (regexStr.contains("\\p{IsBasicLatin}")
                        || regexStr.contains("\\p{IsLatin-1Supplement}")) {
                    getModule().getStore().compilerError(Diagnostic.Error.UNSUPPORTED_REGEX, getYstmt(),
                            "Regex in pattern not supported in java, skipping");
                    unsupportedRegex = true;
                } else if (regexStr.matches(".*(?<!\\{)\\{,[0-9]+\\}.*")) {
                    // Try to fix the {,x} quantifier, which java does not accept
                    regexStr=regexStr.replaceAll("(?<!\\{)\\{,([0-9]+)\\}", "{0,$1}");
                    regex = Pattern.compile(String.format("^(?:%s)$", regexStr));
                } else {
                    getModule().getStore().compilerError(Diagnostic.Error.INVALID_REGEX, getYstmt(), "Invalid regex pattern");
                }
            }
            // Only patterns that were not skipped are added to the parent string type.
            if (!unsupportedRegex) {
                ((SchemaTypeString) parrent).addPattern(this);
            }
            return null;
        }

        @Override
        public boolean validate(String value) {
            // A null value fails even for an inverted pattern.
            if (value == null)
                return false;
            Matcher m = regex.matcher(value);
            boolean validated = false;
            // With invert-match, a value is accepted exactly when it does not match the pattern.
            if (m.matches() && m.group(0).length()  == value.length())
                    validated = !isInverted;
            else validated = isInverted;
            if (!validated) Schema.printDebug("FAILED %sREGEX : %s", isInverted ? "INVERTED " : "", regex.pattern());
            return validated;
        }
    }


    static class SchemaRangeValue extends SchemaNodeValidatorImpl {
        List<Object> ranges = new ArrayList<>();
        static final Map<String,Long> minValues = new HashMap<>();
        static final Map<String,Long> maxValues = new HashMap<>();

        static final Map<String,SchemaRangeValue> defaultRanges = new HashMap<>();

        /**
         * This is the uint64 maximum. It does not fit in a long, which is why uint64 has no entry
         * in maxValues and uses BigInteger.
         */
        static final BigInteger BIG_MAX = new BigInteger("18446744073709551615");

        static {
            minValues.put("uint8" , 0L);
            minValues.put("uint16" , 0L);
            minValues.put("uint32" , 0L);
            minValues.put("uint64" , 0L);
            minValues.put("int8" , -128L);
            minValues.put("int16" , -32768L);
            minValues.put("int32" , -2147483648L);
            minValues.put("int64" , Long.MIN_VALUE);
            maxValues.put("uint8" , 255L);
            maxValues.put("uint16" , 65535L);
            maxValues.put("uint32" , 4294967295L);
            maxValues.put("int8" , 127L);
            maxValues.put("int16" , 32767L);
            maxValues.put("int32" , 2147483647L);
            maxValues.put("int64" , Long.MAX_VALUE);
            // This must run after both maps are filled, because createDefault resolves "min..max"
            // from them.
            for (String type : new String[] {"uint8","uint16","uint32","uint64","int8","int16", "int32", "int64"}) {
                defaultRanges.put(type, createDefault(type));
            }
        }

        private static SchemaRangeValue createDefault(String numericalType) {
            // The "min..max" ranges are shared objects, one per integer type, used by every
            // numerical type that declares no range of its own.
            SchemaRangeValue defaultRange = new DefaultSchemaRangeValue("min..max");
            defaultRange.createRanges(numericalType);
            return defaultRange;
        }

        static class RangeValidator<T extends Comparable<T>> {

            private T min;
            private T max;

            RangeValidator(T min, T max) {
                this.min = min;
                this.max = max;
            }
            /**
             * Both ends are inclusive.
             */
            boolean validate(T value) {
                if (value instanceof Double)
                Schema.printDebug("VALIDATE: %f %d %d (%f , %f)",
                        value, min.compareTo(value), max.compareTo(value), min, max);
                return min.compareTo(value) <= 0 && max.compareTo(value) >= 0;
            }
        }

        interface ComparableConstructor<T> {
            T create(String v);
        }

        /**
         * Checks whether the value lies within any of the ranges
         * @param number The value to validate
         */
        <T extends Comparable<T>> boolean validateRanges(T number) {
        	// A range with no parts is an error, not "accept all". Every range built by
        	// createRanges has at least one part.
        	if (ranges.size() == 0)
        		throw new RuntimeException("ZERO RANGES?!");
            // Elements are stored untyped, so the value must be the same class the ranges were
            // built with: BigInteger for uint64, Double for decimal64, Long otherwise. A mismatch
            // fails with a ClassCastException.
            for (Object u : ranges) {
                RangeValidator<T> r = (RangeValidator<T>)u;
                if (r.validate(number)) return true;
            }
            return false;
        }

        <T extends Comparable<T>>
        void createRanges(String rangesStr, T min, T max, ComparableConstructor<T> compConstr) {
            /**
             * T.create must be aligned with the surrounding datatype
             * i.e. if number is of type BigInteger compConstr will probably do "new BigInteger(compConstr)"
             *
             * Type of "min" and "max" does not matter really as long as it is of the same type as parameters lo and hi
             * may also be min or max i.e. "min .. max" is accepted and translates to explicit min or max as above
             *
             * A range expr may be i.e. "min .. 4 | 20 .. max" and will set range in the order as it is presented
             */
            for (String range : rangesStr.split("\\|")) {
                String[] loHi = range.split("\\.\\.");
                String loStr = loHi[0].trim();
                T loVal = "min".equals(loStr) ? min : compConstr.create(loStr);
                // A part without ".." is a single value, so its lower and upper bounds are equal.
                T hiVal = loVal;
               if (loHi.length > 1) {
                   String hiStr = loHi[1].trim();
                   if ("max".equals(hiStr)) {
                       hiVal = max;
                   } else hiVal = compConstr.create(hiStr);
               }
                ranges.add(new RangeValidator<T>(loVal, hiVal));
            }
        }

        /**
         * The range text is this node's own name, for example "1..10". The bound types chosen here
         * must match the parsing in validate(String, String).
         */
        void createRanges(String numericalType) {
            String rangesStr = getName();
            if ("uint64".equals(numericalType)) {
                createRanges(rangesStr, BigInteger.ZERO, BIG_MAX, BigInteger::new);
            } else if ("decimal64".equals(numericalType)) {
                createRanges(rangesStr, Double.valueOf(-9.223372036854776E17), Double.valueOf(9.223372036854776E17),
                        Double::valueOf);
            } else {
                // numericalType must be a key of minValues/maxValues. Any other name gives null
                // bounds for "min" and "max".
                createRanges(rangesStr, minValues.get(numericalType), maxValues.get(numericalType), Long::valueOf);
            }
        }

        static SchemaRangeValue getDefaultForType(String numericalType) {
            return defaultRanges.get(numericalType);
        }

        SchemaRangeValue(String name, SchemaModule module) {
            super(name, module);
        }

        /**
         * typeName is the numerical type name, for example "int8". A value that does not parse is
         * rejected rather than thrown.
         */
        boolean validate(String value, String typeName) {
            boolean isValid = false;
            try {
                switch (typeName) {
                    case "uint64":
                        isValid = validateRanges(new BigInteger(value));
                        break;
                    case "decimal64":
                        isValid = validateRanges(Double.valueOf(value));
                        break;
                    default:
                        isValid = validateRanges(Long.valueOf(value));
                        break;
                }
            } catch (NumberFormatException ignore) { }
            return isValid;
        }

        @Override
        public SchemaNode connectWith(SchemaNode parrent, SchemaNode morningYstmt) {
            createRanges(parrent.getName());
            ((SchemaTypeNumerical)parrent).setRange(this);
            return null;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            ranges = new ArrayList<>(((SchemaRangeValue)other).ranges);
        }

    }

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
            SchemaRangeValue otherRange = ((SchemaTypeNumerical)other).range;
            // Shared default ranges are not copied. The copy keeps its own range or picks up the
            // default again in connectWith.
            if (otherRange != null && !(otherRange instanceof DefaultSchemaRangeValue))
                range = (SchemaRangeValue)otherRange.copy();
        }

        @Override
        public SchemaNode connectWith(SchemaNode parrent, SchemaNode morningYstmt) {
            // Types with no range statement fall back to the full range of their built-in type.
            if (range == null) range = SchemaRangeValue.getDefaultForType(getName());
            return super.connectWith(parrent, morningYstmt);
        }


        @Override
        public boolean validate(String value) {
            return range.validate(value, getName());
        }
    }

    static class DefaultSchemaRangeValue extends SchemaRangeValue {
        DefaultSchemaRangeValue(String name) {
            super(name, UndefinedModule.nextMod(null));
            stmt = new Schema.Ystmt("range", name);
        }

    }

    public static class SchemaTypeIdentityRef extends SchemaAbstractType implements SchemaIdentityBased {

        List<SchemaIdentity> bases = new ArrayList<>();

        public SchemaTypeIdentityRef(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public void addBase(SchemaIdentity base) {
            bases.add(base);
        }

        @Override
        public List<SchemaIdentity> getBases() {
            return bases;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            bases = new ArrayList<>(((SchemaTypeIdentityRef)other).bases);
        }


        @Override
        public boolean validate(String value) {
            // "prefix:name" is resolved through the module prefix, and an unknown prefix fails. A
            // bare name is searched among identities derived from the bases.
            int i = value.indexOf(':');
            if (i < 0) {
                // No prefix given, search the identities derived from the bases
                return findUnprefixedIdentity(value) != null;
            } else {
                String globalPrefix = value.substring(0, i);
                value = value.substring(i+1);
                SchemaModule module = getModule().getStore().getModuleByPrefix(globalPrefix);
                if (module != null) {
                    SchemaIdentity id = module.getIdentity(value);
                    return validate(id);
                }
            }
            return false;
        }

        public SchemaIdentity findUnprefixedIdentity(String value) {
            SchemaIdentity id = null;
            for (SchemaIdentity b : bases) {
                id = b.findDerivedByName(value);
                if (id != null) break;
            }
            return id;
        }

        public SchemaIdentity validateForeign(String value, Function<String,String> nsLookup) {
            int i = value.indexOf(':');
            // Without a colon, the empty prefix is looked up, and substring(i+1) with i = -1 keeps
            // the whole value as the name.
            String prefix = (i > -1) ? value.substring(0, i) : "";
            SchemaIdentity validatedId = null;
            try {
                String ns = nsLookup.apply(prefix);
                SchemaModule module = getModule().getStore().getModuleByNamespace(ns);
                if (module != null) {
                    PrefixedName prefixedName = new PrefixedName(module, value.substring(i+1));
                    SchemaIdentity id = prefixedName.module.getIdentity(prefixedName.name);
                    if (validate(id)) validatedId = id;
                }
            } catch (Exception ignore) {}
            return validatedId;
        }

        /**
         * The identity must derive from at least one base. Because isDerivedFrom is strict, a base
         * itself is not accepted.
         */
        public boolean validate(SchemaIdentity id) {
            if (id == null) return false;
            for (SchemaIdentity base : bases) {
                if (id.isDerivedFrom(base)) return true;
            }
            return false;
        }
    }


    static class SchemaEnumValue extends SchemaAbstractNode {

        int value;

        SchemaEnumValue(String name, SchemaModule module) {
            super(name, module);
        }

        int getValue() {
            return value;
        }

        @Override
        public SchemaNode connectWith(SchemaNode parrent, SchemaNode morningYstmt) {
                String value = getOptSubStmt("value", null);
                if (value != null) this.value = Integer.parseInt(value);
                else {
                    // A missing value statement means one above the highest value so far. For
                    // example, after values 3 and 7 the next enum gets 8. The result therefore
                    // depends on the order of the enum statements.
                    this.value = ((SchemaTypeEnumeration)parrent).getHighestValue()+1;
                }
            ((SchemaTypeEnumeration)parrent).addEnumValue(this);
            return null;
        }
    }



    public static class SchemaTypeLeafRef extends SchemaAbstractType {

        String path;

        SchemaLeaf targetLeaf = null;

        SchemaType refType;

        public SchemaTypeLeafRef(String name, SchemaModule module) {
            super(name, module);
        }

        public SchemaType resolvedType() {
            // The result is cached. A chain of leafrefs is followed until a non-leafref type is
            // reached, and every leafref on the chain must already have its target leaf set.
            if (refType == null) {
                if (targetLeaf==null) {
                    throw compilerException("Unresolved leafref", this);
                }
                refType = targetLeaf.getSchemaType();
                while (refType instanceof SchemaTypeLeafRef) {
                    refType = ((SchemaTypeLeafRef) refType).targetLeaf.getSchemaType();
                }
            }
            return refType;
        }

        @Override
        public <T> T isAssignableFrom(Class<T> classOf) {
            T targetType = super.isAssignableFrom(classOf);
            // The target is used only after the leafref has been resolved. Before that, only the
            // leafref's own class is checked.
            if (targetType == null && targetLeaf != null) {
                targetType = resolvedType().isAssignableFrom(classOf);

            }
            return targetType;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        @Override
        public SchemaNode connectWith(SchemaNode parrent, SchemaNode morningYstmt) {
            SchemaNode next = super.connectWith(parrent, morningYstmt);
            if (path == null) getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(),
                    "Missing path");
            return next;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            // The copy must resolve its path again, so the source's target leaf is not carried
            // over.
            targetLeaf = null;
            path = ((SchemaTypeLeafRef)other).path;
        }

        @Override
        public boolean validate(String value) {
            return resolvedType().validate(value);
        }
    }

    public static class SchemaMustImpl extends SchemaNodeValidatorImpl {

        public SchemaMustImpl(String name, SchemaModule module) {
            super(name, module);
        }

    }

}
