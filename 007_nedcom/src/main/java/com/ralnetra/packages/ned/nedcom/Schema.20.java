/*
 * Defines the schema node types used to match device CLI text against a YANG-derived model:
 * leaves, leaf-lists, lists, and anyxml/anydata nodes. During setup, setCLIAnnotations,
 * setChildren and extractType read YANG statements and extension substatements into per-node
 * annotation objects such as word counts, key patterns and flags. While parsing, matchImpl reads
 * those annotations as it consumes tokens from the current match line. A leaf reads tokens through
 * getNext and validates them against its schema type. DisallowedTypes wraps that type to reject
 * forbidden values. The accepted value is recorded in the parser context together with its start
 * and end offsets.
 */
package com.ralnetra.packages.ned.nedcom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Schema extends Schemas.SchemaModuleImpl {

    protected Module module;
    public final Config config;
    /**
     * When false, lists and leaves use plain YANG statements (ordered-by, explicit default
     * handling) instead of the CLI annotation objects.
     */
    final boolean isCLISchema;

    public enum DefaultHandlingMode {
        TRIM, REPORT_ALL, EXPLICIT, FORCED_TRIM, FORCED_ALL, FORCED_EXPLICIT;

        /**
         * Turns a hyphenated mode such as "report-all" into REPORT_ALL by replacing hyphens with
         * underscores and upper-casing. A name with no matching constant makes valueOf throw
         * IllegalArgumentException.
         */
        static public DefaultHandlingMode fromString(String nsoMode) {
            return valueOf(nsoMode.replace('-', '_').toUpperCase());
        }
    }

    public enum ParserDirection {
        FROM_DEVICE("from-device"), TO_DEVICE("to-device"), BOTH("both");

        final String repr;
        /**
         * Keyed by the hyphenated form that toString returns, so "to-device" maps to TO_DEVICE;
         * the constant name "TO_DEVICE" is not a key.
         */
        static Map<String, ParserDirection> dirMap = new HashMap<String, Schema.ParserDirection>();

        ParserDirection(String direction) {
            repr = direction;
        }

        static {
            // The static initializer runs after every constant is constructed, so toString already
            // returns repr when the map is filled.
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }

        /**
         * Overridden so that toString gives the hyphenated form while name() still gives the
         * constant name; dirMap relies on this.
         */
        public String toString() {
            return repr;
        }
    }

    public static final class ParserListAnnotations extends ParserContainerAnnotations {
        /**
         * Compiled in ListNode.setCLIAnnotations from the cli-key-format extension; it stays null
         * when the list has no such extension.
         */
        Pattern keyPattern;
        boolean isOBUList;
    }

    public static final class ParserLeafAnnotations extends ParserAnnotations {
        boolean noValueOnDelete;
        boolean isBooleanNo;
        boolean flatList = false;
        /**
         * Maximum number of words the value may consume. It is 0 for empty and boolean-no leaves,
         * 1 by default, and 32767 for unbounded multi-value leaves and leaf-lists; extractType
         * sets it through setMultiWord, which narrows the int to a short.
         */
        short wordCnt;
        /**
         * Taken from min-elements; matchImpl rejects a multi-word match that consumed fewer words
         * than this.
         */
        short wordMin;

        public void setMultiWord(int wordCnt) {
            this.wordCnt = (short)wordCnt;
        }

    }

    /**
     * Wraps a leaf's type as a union of forbidden types. The constructor installs the wrapper as
     * the leaf's schemaType, so later cli-disallow-value patterns are added to the same union
     * instead of wrapping again.
     */
    static class DisallowedTypes extends Schemas.SchemaTypeUnion {

        private Schema.Leaf leaf;
        private Schemas.SchemaType origType;

        DisallowedTypes(Schema.Leaf leaf) {
            super("disallow-type", leaf.getModule());
            this.leaf = leaf;
            // The original type must be captured before the swap on the next line, otherwise
            // validate would call back into this wrapper.
            this.origType = leaf.schemaType;
            leaf.schemaType = this;
        }

        /**
         * A value passes only if the original type accepts it and no member of the union matches
         * it. A word that is a valid string but matches a disallowed pattern is therefore rejected
         * here.
         */
        public boolean validate(String value) {
            boolean valid = origType.validate(value);
            if (valid) {
                Schemas.SchemaType disallowed = matchingType(value);
                if (disallowed != null) {
                    printDebug("FAILED DISALLOW TYPE %s in %s", disallowed.getName(), leaf);
                    valid = false;
                }
            }
            return valid;
        }

        @Override
        public <T> T isAssignableFrom(Class<T> typeClass) {
            // Type-class queries are answered by the wrapped type, so callers see the leaf's real
            // type rather than the union.
            return origType.isAssignableFrom(typeClass);
        }

        public Schemas.SchemaType getOrigType() {
            return origType;
        }
    }

    public interface SequencedNode {
        boolean isOrderedByUser();
    }

    /**
     * A non-static inner class, so it reads the enclosing Schema's isCLISchema directly, while
     * Leaf, being static, reaches its schema through getSchema().
     */
    public class ListNode extends Container implements SequencedNode, Schemas.SchemaList {

        /**
         * Must be set through setKeyNames before setChildren runs, since setChildren uses these
         * names to fill keyLeaves.
         */
        private String[] keyNames = new String[0];

        /**
         * Parallel to keyNames: keyLeaves[i] is the child leaf named keyNames[i]. The array is
         * filled only by setChildren.
         */
        private Leaf[] keyLeaves = null;

        public ListNode(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        ParserAnnotations createCLIAnnotations() {
            return new ParserListAnnotations();
        }

        @Override
        public String[] getKeyNames() {
            return keyNames;
        }

        @Override
        public void setKeyNames(String[] keyNames) {
            this.keyNames = keyNames;
        }

        @Override
        public Schemas.SchemaLeaf getKeyLeaf(String name) {

            Schemas.SchemaLeaf keyLeaf = null;
            for (int i = 0; i < keyNames.length; i++) {
                if (keyNames[i].equals(name)) {
                    keyLeaf = keyLeaves[i];
                    break;
                }
            }
            return keyLeaf;
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            String keyPatStr = getExtensionSubStmtArg("ralnetra-common", "cli-key-format", null);
            if (keyPatStr != null) {
                // The leading ^ anchors the pattern at the start of the remaining input.
                keyPatStr = "^" + keyPatStr;
                int numKeys = keyNames.length;

                // Replace each $(n) placeholder with a named group k(n-1)
                for (int i = 0; i < numKeys; i++)
                    keyPatStr = keyPatStr.replace(String.format("$(%d)", i + 1), String.format("(?<k%d>\\S+)", i));

                // With two keys, for example, "$(1) to $(2)" becomes "^(?<k0>\S+) to (?<k1>\S+)(?:
                // |$)". The trailing group requires a space or end of input, so the last key
                // cannot stop partway through a longer word. The rest of the format text is not
                // escaped, so regex metacharacters in it keep their regex meaning.
                keyPatStr += "(?: |$)";
                printDebug("Keypattern set: %s - %s", this, keyPatStr);
                listCLIAnnotations().keyPattern = Pattern.compile(keyPatStr);
            }
            // The ordered-by value is cached for isOrderedByUser; a missing statement defaults to
            // "system", which means not user-ordered.
            listCLIAnnotations().isOBUList = "user".equals(getYstmt().getSubStmtArg("ordered-by", "system"));

        }

        @Override
        void setChildren(List<Node> childNodes) {
            super.setChildren(childNodes);
            List<String> keys = Arrays.asList(keyNames);
            int cnt = 0;
            keyLeaves = new Leaf[keyNames.length];
            for (Node c : childNodes) {
                if (cnt == keyNames.length)
                    break;
                if (c instanceof Leaf) {
                    int i = keys.indexOf(c.getName());
                    if (i > -1) {
                        Leaf keyLeaf = (Leaf) c;
                        keyLeaves[i] = keyLeaf;
                        cnt++;
                        if (isCLISchema) {
                            ParserLeafAnnotations keyLeafAnn = keyLeaf.leafCLIAnnotations();
                            // Key leaves are forced to skipCandidate false. Their token is cleared
                            // unless cli-expose-key-name is present. They inherit rangeList from
                            // the list's own annotations.
                            keyLeafAnn.skipCandidate = false;
                            if (!keyLeaf.hasAnnotation("ralnetra-common", "cli-expose-key-name"))
                                keyLeafAnn.token = "";
                            if (getCLIAnnotations().rangeList)
                                keyLeafAnn.rangeList = true;
                        }

                    }
                }
            }
        }

        @Override
        void validateNode(Schema schema) {
            super.validateNode(schema);
            // The version string is compared exactly with "1.1"; any other value gets the YANG 1.0
            // rule below.
            boolean isYang1_1 = getModule().getLinkage().getYangVersion().equals("1.1");
            for (String kn : keyNames) {
                Schema.Leaf k = (Schema.Leaf) findChild(kn);
                // An empty-typed key is reported as a compiler error through the module store
                // rather than thrown as an exception.
                if (k.isTypeEmpty() && !isYang1_1)
                    k.getModule().getStore().compilerError(Schemas.Diagnostic.Error.ILLEGAL_STATEMENT, k.getYstmt(),
                            "In yang-version 1.0, a key leaf must not be of type 'empty'");
            }
        }

        @Override
        public boolean isOrderedByUser() {
            // In non-CLI schemas the ordered-by statement is read again on every call instead of
            // being cached.
            return isCLISchema ? listCLIAnnotations().isOBUList : "user".equals(getYstmt().getSubStmtArg("ordered-by",
                    "system"));
        }
    }

    public static class Leaf extends Node implements Schemas.SchemaLeaf {

        /**
         * An explicitly set default. In setCLIAnnotations a key-default extension overrides it.
         */
        String defaultVal;
        Schemas.SchemaType schemaType;

        public Leaf(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        ParserAnnotations createCLIAnnotations() {
            return new ParserLeafAnnotations();
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            ParserLeafAnnotations leafAnnotations = (ParserLeafAnnotations) annotations;

            // Defaults to 0 when min-elements is absent; parseShort throws NumberFormatException
            // for a value above 32767.
            leafAnnotations.wordMin = Short.parseShort(getYstmt().getSubStmtArg("min-elements", "0"));
            // The flag is set only when cli-no-value-on-delete is present and cli-multi-value is
            // absent.
            leafAnnotations.noValueOnDelete = hasAnnotation("ralnetra-common", "cli-no-value-on-delete")
                    && !hasAnnotation("ralnetra-common", "cli-multi-value");

            String defVal = getExtensionSubStmtArg("ralnetra-common", "key-default", null);
            if (defVal != null)
                defaultVal = defVal;

            // Any default, whether from YANG or from key-default, lets matching treat the leaf as
            // optional.
            if (defaultVal != null)
                annotations.isOptional = true;
            Ystmt disallowValue = getExtensionSubStmt("ralnetra-common", "cli-disallow-value");
            if (disallowValue != null) {

                // Builds a string type restricted by the cli-disallow-value pattern and adds it to
                // the leaf's DisallowedTypes union. The wrapper is created only the first time,
                // which keeps one wrapper per leaf.
                Schemas.SchemaTypeString disallowedString = new Schemas.SchemaTypeString("disallowed-type", getModule());

                Schemas.SchemaPatternValue disallowPattern = new Schemas.SchemaPatternValue(null, getModule());
                disallowPattern.setYstmt(disallowValue);
                disallowPattern.connectWith(disallowedString, null);

                DisallowedTypes disallow = null;
                if (!(getSchemaType() instanceof DisallowedTypes))
                    disallow = new DisallowedTypes(this);
                else
                    disallow = (DisallowedTypes) getSchemaType();
                disallow.addSchemaType(disallowedString);
            }

        }

        public final boolean isTypeEmpty() {
            return schemaType instanceof Schemas.SchemaTypeEmpty;
        }

        public final boolean isBooleanNo() {
            return leafCLIAnnotations().isBooleanNo;
        }

        /**
         * Non-CLI schemas always report EXPLICIT. CLI schemas read ned-default-handling,
         * defaulting to "explicit".
         */
        public final DefaultHandlingMode getDefaultMode() {
            DefaultHandlingMode defaultMode = DefaultHandlingMode.EXPLICIT;
            if (getSchema().isCLISchema) {
                String defaultHandling = getExtensionSubStmtArg("ralnetra-common", "ned-default-handling",
                        "explicit");
                defaultMode = DefaultHandlingMode.fromString(defaultHandling);
            }
            return defaultMode;
        }

        void extractType() {

            if (schemaType instanceof Schemas.SchemaTypeBoolean && hasAnnotation("ralnetra-common", "cli-boolean-no")) {
                this.leafCLIAnnotations().isBooleanNo = true;
            }

            // Empty leaves and boolean-no leaves take no value words, so their word count becomes
            // 0.
            if (schemaType instanceof Schemas.SchemaTypeEmpty
                    || (schemaType instanceof Schemas.SchemaTypeBoolean && ((Schemas.SchemaAbstractType) schemaType).hasAnnotation("ralnetra-common",
                            "cli-boolean-no"))) {
                getCLIAnnotations().setMultiWord(0);
            } else {
                // Worked cases: a plain leaf keeps 1. cli-multi-value with cli-max-words 3 gives
                // 3, and gives 32767 when cli-max-words is absent. A leaf-list without range or
                // list syntax gives 32767. A max-elements statement, if present, then overrides
                // the chosen value; max-elements 4 gives 4.
                String wordCntStr = "1";
                Ystmt stmt = getExtensionSubStmt("ralnetra-common", "cli-multi-word-key");
                if (stmt == null)
                    stmt = getExtensionSubStmt("ralnetra-common", "cli-multi-value");

                if (stmt != null) {
                    // The cli-max-words substatement is written with the prefix that the declaring
                    // module assigns to ralnetra-common, so the prefix is looked up instead of
                    // assumed.
                    String ralnetra = getDeclaringModule().getLinkage().getPrefixForModule("ralnetra-common");
                    wordCntStr = stmt.getSubStmtArg(ralnetra + ":cli-max-words", "32767");

                } else if ((this instanceof LeafList)
                        && (!(hasAnnotation("ralnetra-common", "cli-range-list-syntax") || hasAnnotation("ralnetra-common",
                                "cli-list-syntax"))))
                    wordCntStr = "32767";

                wordCntStr = getYstmt().getSubStmtArg("max-elements", wordCntStr);
                getCLIAnnotations().setMultiWord(Integer.parseInt(wordCntStr));
            }

            // Passes case-insensitive matching on to the enumeration type, so that its own
            // validate honours it.
            if (schemaType instanceof Schemas.SchemaTypeEnumeration && getCLIAnnotations().caseInsensitive) {
                ((Schemas.SchemaTypeEnumeration) schemaType).setCaseInsensitive(true);
            }
        }

        @Override
        public void setSchemaType(Schemas.SchemaType type) {
            // Runs the interface's default behaviour, then keeps the type in the field that
            // validation and getSchemaType read.
            Schemas.SchemaLeaf.super.setSchemaType(type);
            schemaType = type;
        }

        @Override
        public Schemas.SchemaType getSchemaType() {
            return schemaType;
        }


        @Override
        protected void copyFrom(Schemas.SchemaAbstractNode other) {
            super.copyFrom(other);
            // After copying, leafref-typed leaves are registered in the module's leaf-ref
            // collection.
            if (schemaType instanceof Schemas.SchemaTypeLeafRef) {
                getModule().getLeafRefs().add(this);
            }
        }

        @Override
        public void setDefault(String defaultValue) {
            this.defaultVal = defaultValue;
        }

        @Override
        public String getDefault() {
            // With no explicit default, the typedef's default is used, unless the type is native
            // or the leaf is mandatory; in those cases the result is null.
            if (defaultVal == null && schemaType != null) {

                boolean mandatory = "true".equals(getYstmt().getSubStmtArg("mandatory", null));
                return (schemaType.isNative() || mandatory) ? null : schemaType.getTypeDef().getDefault();
            }
            return defaultVal;
        }

        @Override
        public boolean isKey() {

            boolean isKeyLeaf = false;
            Schemas.SchemaNode parent = this.getParent();
            if (parent instanceof Schemas.SchemaList) {
                // Compares by identity, so only the exact leaf object held in the parent list's
                // key table counts as a key.
                isKeyLeaf = ((Schemas.SchemaList) parent).getKeyLeaf(this.getName()) == this ? true : false;
            }
            return isKeyLeaf;
        }

        public boolean isTrimDefault() {
            // True only for an explicit default together with TRIM mode; FORCED_TRIM does not
            // qualify.
            return defaultVal != null && getDefaultMode() == DefaultHandlingMode.TRIM;
        }

        /**
         * On a range-list leaf, a value containing a comma, or a hyphen in a non-enumeration type,
         * is split by validateRange. For example, "1-3,7" is checked as "1", "3" and "7".
         * Enumeration values with hyphens are validated whole.
         */
        private boolean validate(ParserContext parserContext, String value) {
            printDebug("VALIDATE: %s in %s", value, this);
            boolean valid = true;
            ParserLeafAnnotations annotations = leafCLIAnnotations();
            if ((annotations.rangeList) && (value.indexOf(',') > -1 || (value.indexOf('-') > -1 && !(schemaType instanceof Schemas.SchemaTypeEnumeration)))) {

                valid = validateRange(parserContext, value);
                if (!valid)
                    printDebug("FAILED RANGELIST in %s", this);
            } else {
                if (valid)
                    valid = schemaType.validate(value);
                if (!valid)
                    printDebug("FAILED TYPE VALIDATION in %s", this);
            }

            // The leafref target check runs only for a valid leafref value when parsing from the
            // device, and only when config.matchIgnoreLeafrefs is off. For any other value the
            // ternary yields false and the check is skipped.
            if ((valid && schemaType instanceof Schemas.SchemaTypeLeafRef
                    ? parserContext.parserDirection == ParserDirection.FROM_DEVICE : false)
                    && !getSchema().config.matchIgnoreLeafrefs) {
                Schemas.SchemaTypeLeafRef leafRef = (Schemas.SchemaTypeLeafRef) schemaType;
                Leaf targetLeaf = (Leaf) leafRef.targetLeaf;
                valid = parserContext.checkLeafRefTarget(targetLeaf, value);
                if (!valid)
                    printDebug("FAILED, missing leafref in %s", this);
            }

            return valid;
        }

        private boolean validateRange(ParserContext parserContext, String value) {

            String[] ranges = value.split(",");

            for (String r : ranges) {
                // Each comma-separated part that contains a hyphen after its first character is
                // treated as a low-high pair. Both ends are validated through validate, so "2-5"
                // checks "2" and "5".
                if (r.indexOf('-') > 0 && !(schemaType instanceof Schemas.SchemaTypeEnumeration)) {

                    String lohi[] = r.split("-");
                    if (!validate(parserContext, lohi[0]) || !validate(parserContext, lohi[1]))
                        return false;
                } else if (!validate(parserContext, r)) {
                    return false;
                }
            }
            return true;
        }

        String getNext(MatchResult.MatchLine restOfLine, boolean isLeafList) {
            String token = null;
            // A quoted token is returned by extractQuoted without its quotes, so two characters
            // are added when consuming it. A null result leaves the line untouched and returns
            // null, which callers treat as a failed match.
            if (restOfLine.charAt(0) == '"') {

                CharSequence cseq = extractQuoted(restOfLine);
                if (cseq != null) {
                    restOfLine.deletePrefix(cseq.length() + 2);
                    printDebug("QUOTED VAL '%s'", cseq);

                    // Leaf-list items with spaces keep their quotes
                    if (isLeafList && indexOfInSeq(cseq, ' ', 0) >= 0) {
                        int qlen = cseq.length() + 2;
                        token = restOfLine.line.substring(restOfLine.start - qlen, restOfLine.start);
                    } else {
                        token = getSchema().stringDequote(cseq);
                    }
                }
            } else {
                // An unquoted token runs to the first space or the end of input. The space itself
                // stays in the line and is skipped later by trimLeft.
                int i = restOfLine.indexOf(' ');
                if (i == -1)
                    i = restOfLine.length();
                if (getSchema().config.alwaysDequoteStrings) {
                    token = getSchema().stringDequote(restOfLine.subSequence(0, i));
                } else {
                    token = restOfLine.substring(0, i);
                }
                restOfLine.deletePrefix(i);
                token = token.trim();
            }
            return token;
        }

        @Override
        boolean matchImpl(ParserContext parserContext) {
            boolean isLeafList = this instanceof Schema.LeafList;
            int savedStart = -1;
            String value = "";
            ParserLeafAnnotations annotations = leafCLIAnnotations();
            printDebug("MATCHIMPL %s : %d", this, annotations.wordCnt);

            // In a delete with cli-no-value-on-delete on a non-key leaf, the value stays empty. If
            // noNameOnDelete is also set and input remains, the match fails, unless the leaf has
            // cli-prefix-key or its container is a sequence.
            if (annotations.noValueOnDelete && parserContext.currentMatch.isDelete && !isKey()) {

                if (annotations.noNameOnDelete && parserContext.currentMatch.hasMore() && !hasAnnotation("ralnetra-common", "cli-prefix-key")
                        && !getContainer().containerCLIAnnotations().isSequence)
                    return false;
                printDebug("DELETE cli-no-value-on-delete");
            } else if (parserContext.currentMatch.hasMore()) {
                MatchResult.MatchLine restOfLine = parserContext.currentMatch.restOfLine;

                // A bracketed leaf-list takes its items in the form "[ a b ]". Flat-list and
                // range-list leaf-lists take bare words instead.
                boolean isBracketLeafList = isLeafList && !(annotations.flatList || annotations.rangeList);

                // Kept both to rewind the line on failure and as the start of the recorded value
                // span.
                savedStart = parserContext.currentMatch.restOfLine.getStart();
                boolean foundEndOfList = false;
                boolean foundStartOfList = false;
                short wordCnt = annotations.wordCnt;
                boolean valid = true;

                // Single-word leaves read one token and validate it directly.
                if (wordCnt == 1 && !isBracketLeafList) {
                    printDebug("MATCHING VAL : %s (%s)", this, restOfLine);

                    String next = getNext(restOfLine, isLeafList);
                    if (next == null)
                        return false;
                    value = next;

                    wordCnt = 0;
                    valid = validate(parserContext, value);

                } else if (wordCnt > 1 || isLeafList) {

                    StringBuilder multiValue = new StringBuilder();
                    DisallowedTypes disallowed = null;
                    disallowed = (getSchemaType() instanceof DisallowedTypes)?(DisallowedTypes)getSchemaType():null;
                    // A key with disallowed values stops collecting words as soon as the
                    // accumulated phrase matches a disallowed type, leaving the remaining words
                    // for the nodes that follow.
                    boolean isEmbeddedMultiwordKey = isKey() && disallowed != null;

                    if (isBracketLeafList && restOfLine.charAt(0) == '[') {
                        // Consumes the "[" together with the space after it.
                        restOfLine.deletePrefix(2);
                        foundStartOfList = true;

                    }
                    int lastSpaceCnt = 0;

                    // Collect words until the word count is used up, the list closes or a word is rejected
                    while (true) {
                        // The loop ends when the input runs out, the word budget reaches 0, "]"
                        // closes a bracketed list, or a word is rejected.
                        if (restOfLine.length() > 0 && wordCnt > 0) {

                            printDebug("MATCHING MULTI_VAL (#%d): %s (%s)", wordCnt, this, restOfLine);
                            String token = null;

                            if (!isBracketLeafList || restOfLine.charAt(0) != ']') {
                                token = getNext(restOfLine, isLeafList);
                            } else {
                                restOfLine.deletePrefix(1);
                                restOfLine.trimLeft();
                                foundEndOfList = true;
                                break;
                            }

                            if (token == null) {
                                restOfLine.resetStart(savedStart);
                                return false;
                            }

                            if (isLeafList || isEmbeddedMultiwordKey) {
                                boolean isValid = true;
                                if (isLeafList) {
                                    isValid = validate(parserContext, token);
                                } else {
                                    StringBuilder tempValue = new StringBuilder(multiValue);
                                    if (tempValue.length() > 0)
                                        tempValue.append(" ");
                                    tempValue.append(token);
                                    isValid = disallowed.matchingType(tempValue.toString()) == null;
                                }
                                // A rejected first word fails the whole match. A rejected later
                                // word is pushed back by its length plus one separating space, and
                                // the words collected so far are kept.
                                if (!isValid) {
                                    if (multiValue.length() == 0) {
                                        restOfLine.resetStart(savedStart);
                                        return false;
                                    }

                                    int start = restOfLine.getStart(); 
                                    restOfLine.resetStart(start - (token.length() + 1));
                                    break;
                                }
                            }

                            wordCnt--;

                            if (multiValue.length() > 0) {
                                // A bracketed leaf-list given without "[" may take only one word,
                                // so a second word fails the match.
                                if (isBracketLeafList && !foundStartOfList) {
                                    restOfLine.resetStart(savedStart);
                                    return false;
                                }

                                // With matchMultiValuePreserveSpace, the exact whitespace run seen
                                // before this word is reproduced, so "a   b" stays "a   b" instead
                                // of becoming "a b".
                                if (getSchema().config.matchMultiValuePreserveSpace)
                                    for (int i = 0; i < lastSpaceCnt; i++)
                                        multiValue.append(" ");
                                else
                                    multiValue.append(" ");
                            }
                            lastSpaceCnt = restOfLine.length();

                            multiValue.append(token);
                            restOfLine.trimLeft();
                            // Line length before trimLeft minus length after gives the number of
                            // spaces just skipped.
                            lastSpaceCnt = lastSpaceCnt - restOfLine.length();

                        } else {
                            break;
                        }
                    }

                    value = multiValue.toString();
                    // The number of words consumed is the starting budget minus what is left. For
                    // example, a budget of 32767 with 32765 left means 2 words, which must be at
                    // least wordMin.
                    if ((annotations.wordCnt - wordCnt) < annotations.wordMin) {
                        valid = false;
                    } else if (isBracketLeafList && (foundStartOfList != foundEndOfList)) {
                        valid = false;
                    } else
                        valid = isLeafList ? valid : validate(parserContext, value);
                }
                // An isFull leaf must consume the entire rest of the line, otherwise the match is
                // undone.
                if (!(valid) || (annotations.isFull && restOfLine.length() > 0)) {
                    restOfLine.resetStart(savedStart);
                    return false;
                }
            } else if (!isTypeEmpty() && !isBooleanNo() && !parserContext.currentMatch.isDelete)
                return false;

            // A boolean-no leaf turns the "no" form into its value: "false" when deleting,
            // otherwise "true". isDelete is then cleared because the negation has been absorbed
            // into the value.
            if (isBooleanNo()) {
                value = parserContext.currentMatch.isDelete ? "false" : "true";
                parserContext.currentMatch.isDelete = false;
            } else if (annotations.isShowNo && parserContext.currentMatch.isDelete) {
                parserContext.currentMatch.isShowNo = true;
            }

            // The span array is passed only when input was consumed. The delete, empty and
            // boolean-no paths record the value with a null span.
            parserContext.currentMatch.addValue(this, value, savedStart > -1 ? new int[] { savedStart,
                    parserContext.currentMatch.restOfLine.getStart() } : null);
            return true;
        }
    }

    public static class LeafList extends Leaf implements SequencedNode, Schemas.SchemaLeafList {

        /**
         * Cached from ordered-by in setCLIAnnotations; a missing statement means system-ordered.
         */
        boolean isOBUList;

        public LeafList(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {

            super.setCLIAnnotations(annotations);
            if (hasAnnotation("ralnetra-common", "cli-flat-list-syntax")) {
                this.leafCLIAnnotations().flatList = true;
            } else if (hasAnnotation("ralnetra-common", "cli-list-syntax")) {
                this.leafCLIAnnotations().flatList = true;
                // cli-list-syntax makes the leaf-list flat and allows one word per item.
                annotations.setMultiWord(1);
            }
            isOBUList = "user".equals(getYstmt().getSubStmtArg("ordered-by", "system"));
        }

        public boolean isOrderedByUser() {
            return isOBUList;
        }

        public List<String> getDefaults() {
            throw new RuntimeException("!!! TODO");
        }
    }

    public static class AnyXML extends Node implements Schemas.SchemaAnyXML {
        public AnyXML(String name, Schemas.SchemaModule module) {
            super(name, module);
        }
    }

    public static class AnyData extends Node implements Schemas.SchemaAnyData {
        public AnyData(String name, Schemas.SchemaModule module) {
            super(name, module);
        }
    }


}
