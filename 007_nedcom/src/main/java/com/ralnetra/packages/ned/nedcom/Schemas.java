package com.ralnetra.packages.ned.nedcom;
import com.ralnetra.packages.ned.nedcom.Schema.DetailedYstmt;
import com.ralnetra.packages.ned.nedcom.Schema.DeviatedYstmt;
import com.ralnetra.packages.ned.nedcom.Schema.PatchedYstmt;
import com.ralnetra.packages.ned.nedcom.Schema.RefinedYstmt;
import com.ralnetra.packages.ned.nedcom.Schema.Ystmt;
import com.ralnetra.packages.ned.nedcom.Schema.YstmtHandler;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Order in LSP_TOKEN_TYPES matters: semantic-token clients decode each token's type as an index
 * into this list, so inserting or reordering entries shifts every type. Arrays.asList makes the
 * list fixed-size.
 */
public class Schemas {
    /**
     * Interface implemented by the handler for prelude statements in
     * modules and submodules.
     *
     * <p>Prelude statements are statements that preceed definition data
     * statements.</p>
     */
    public interface SchemaPreludeHandler {
        void extractStmt(Schema.Ystmt stmt, Schema.Ystmt parent,
                         SchemaModule module, ModuleLinkage linkage);
    }

    //=====================================================================================================
    public interface SchemaNodeConstructor {
        SchemaNode create(String moduleName, SchemaModule module);
    }

    /**
     * Each static final here is assigned exactly once during class initialization and cannot be
     * rebound later, though the collection it holds may still change.
     */
    static final Map<String, SchemaPreludeHandler> moduleHeaderStmts;

    static final Map<String, SchemaPreludeHandler> submoduleHeaderStmts;

    static final Map<String, SchemaPreludeHandler> linkageStmts;

    static final Map<String, SchemaPreludeHandler> metaStmts;

    static final Map<String, SchemaPreludeHandler> revisionStmts;

    /**
     * Ordered prelude phases for a module; the list index is the phase and each map is keyed by
     * keyword.
     */
    static final List<Map<String, SchemaPreludeHandler>> moduleStmts;

    static final List<Map<String, SchemaPreludeHandler>> submoduleStmts;

    static final Map<String, SchemaNodeConstructor> defaultNodeMap;

    /**
     * Allowed substatement keywords, keyed by statement keyword, or by type name for type
     * statements.
     */
    static final Map<String, Set<String>> statementMap;

    /**
     * Keywords collected into SchemaScope.definedIdentifiers instead of SchemaScope.statements.
     */
    static final Set<String> forwardRefStmts;

    static final Map<String, SchemaNodeConstructor> builtInTypes;

    /**
     * Keywords that may appear any number of times under one parent.
     */
    static final Set<String> allowedMultiStmts;

    static final Set<String> dataNodeStmts;

    /**
     * Keywords whose argument names a schema node and must be unique within a scope.
     */
    static final Set<String> schemaNodeStmts;

    /**
     * The LSP semantic token types, the index in this list is the token type
     * sent to the client.
     */
    public static final List<String> LSP_TOKEN_TYPES = Arrays.asList(new String[] {
            "namespace",
            "class",
            "enum",
            "interface",
            "struct",
            "typeParameter",
            "type",
            "parameter",
            "variable",
            "property",
            "enumMember",
            "decorator",
            "event",
            "function",
            "method",
            "macro",
            "label",
            "comment",
            "string",
            "keyword",
            "number",
            "regexp",
            "operator"
    });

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
    public static class SchemaTypeBits extends Schemas.SchemaAbstractType {
        List<String> bits = new ArrayList<>();

        /**
         * Bit names are kept in the order they are connected.
         */
        public void addBit(Schemas.SchemaBitValue bit) { bits.add(bit.getName()); }

        SchemaTypeBits(String path, Schemas.SchemaModule module) {
            super(path,module);
        }

        @Override
        protected void copyFrom(Schemas.SchemaAbstractNode other) {
            super.copyFrom(other);
            // The list is shared with other, not copied, so later addBit calls on either node show
            // up in both.
            bits = ((Schemas.SchemaTypeBits)other).bits;
        }

        public boolean validate(String value) {
            int pos = -1;
            for(String s : value.split(" ")) {
                int next = bits.indexOf(s);
                if (next <= pos) return false;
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

    public static class SchemaTypeString extends SchemaAbstractBuffer {
        List<SchemaPatternValue> patterns = null;
        public SchemaTypeString(String name, SchemaModule module) {
            super(name, module);
        }
        public void addPattern(SchemaPatternValue pattern) {
            if (patterns == null) {
                patterns = new ArrayList<>();
            }
            patterns.add(pattern);
        }
        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            List<SchemaPatternValue> otherPatterns = ((SchemaTypeString)other).patterns;
            if (otherPatterns != null) {
                // The list is copied so that patterns added to this type do not change the other
                // type.
                patterns = new ArrayList<>(otherPatterns);
            }
        }
        @Override
        public boolean validate(String value) {
            // Length is checked against String.length(), which counts UTF-16 code units, not code
            // points.
            if (length != null && !length.validateRanges((long)value.length())) {
                return false;
            }
            if (patterns != null) {
                // Every pattern must match. With no length and no patterns, any value is accepted.
                for (SchemaPatternValue pat : patterns) {
                    if (!pat.validate(value)) {
                        return false;
                    }
                }
            }
            return true;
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

    public static class SchemaMustImpl extends SchemaNodeValidatorImpl {

        public SchemaMustImpl(String name, SchemaModule module) {
            super(name, module);
        }

    }

    static class SchemaCaseImpl extends SchemaNodeImpl implements SchemaCase {
        SchemaCaseImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }

    static {
	moduleHeaderStmts = new HashMap<String, SchemaPreludeHandler>();
	// Each handler receives the statement, its parent statement, the module being built and the
	// linkage it fills in.
	moduleHeaderStmts.put("yang-version", (stmt, parentStmt, module, linkage) ->
			      linkage.setYangVersion(stmt.arg));
	moduleHeaderStmts.put("namespace", (stmt, parentStmt, module, linkage) -> {
		String ns = linkage.getNamespace();
		// A repeated namespace is reported, but processing goes on and the later value replaces
		// the earlier one.
		if (ns != null)
		    module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, stmt,
						    "Statement namespace repeated, previously set to %s", ns);
		linkage.setNamespace(stmt.arg);
	    });
	moduleHeaderStmts.put("prefix", (stmt, parentStmt, module, linkage) -> {
		String prefix = linkage.getPrefix();
		// As with namespace, a repeated prefix is reported and then overwritten by the new value.
		if (prefix != null)
		    module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, stmt,
						    "Statement prefix repeated, previously set to %s", prefix);
		linkage.setPrefix(stmt.arg);
	    });

	submoduleHeaderStmts = new HashMap<String, SchemaPreludeHandler>();
	submoduleHeaderStmts.put("yang-version", (stmt, parentStmt, module, linkage) ->
				 linkage.setYangVersion(stmt.arg));
	submoduleHeaderStmts.put("belongs-to", (stmt, parentStmt, module, linkage) -> {
		String prefix = stmt.getSubStmtArg("prefix", null);
		// A placeholder prefix is set after reporting the error, so setBelongsTo below still runs
		// and parsing can continue.
		if (prefix == null) {
		    module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, stmt,
						    "Missing prefix in belongs-to");
		    prefix = "__undefined__";
		}
		// A belongs-to that names another module is reported, but the submodule is still linked to
		// the current module.
		if (!stmt.arg.equals(module.getName()))
		    module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, stmt,
						    "Invalid submodule %s, belongs-to %s != %s",
						    parentStmt.arg, stmt.arg, module.getName());
		linkage.setBelongsTo(prefix, module);
	    });

	linkageStmts = new HashMap<String, SchemaPreludeHandler>();
	linkageStmts.put("import", (stmt, parentStmt, module, linkage) ->
			 linkage.addImport(stmt));
	linkageStmts.put("include", (stmt, parentStmt, module, linkage) ->
			 linkage.addInclude(stmt));
	metaStmts = new HashMap<String, SchemaPreludeHandler>();
	// These statements are accepted in the prelude and carry no data, so their handlers do
	// nothing.
	metaStmts.put("organization", (stmt, parentStmt, module, linkage) -> {});
	metaStmts.put("contact", (stmt, parentStmt, module, linkage) -> {});
	metaStmts.put("description", (stmt, parentStmt, module, linkage) -> {});
	metaStmts.put("reference", (stmt, parentStmt, module, linkage) -> {});
	revisionStmts = new HashMap<String, SchemaPreludeHandler>();
	revisionStmts.put("revision", (stmt, parentStmt, module, linkage) ->
			  linkage.addRevision(stmt));

	// The module prelude is grouped as header, linkage, meta and revision handler maps, in that
	// order.
	moduleStmts = new ArrayList<Map<String, SchemaPreludeHandler>>(Arrays.asList(moduleHeaderStmts,
										     linkageStmts,
										     metaStmts,
										     revisionStmts));

	// Submodules share the linkage, meta and revision maps with modules, and differ only in their
	// header map.
	submoduleStmts = new ArrayList<Map<String, SchemaPreludeHandler>>(Arrays.asList(submoduleHeaderStmts,
											linkageStmts,
											metaStmts,
											revisionStmts));

	// Declare allowed substatements of each statement
	Set<String> statusDescRefStmts = new HashSet<String>(Arrays.asList("status", "description", "reference"));
	Set<String> constraintsStmts = new HashSet<String>(Arrays.asList("when", "if-feature", "must", "config"));
	Set<String> grpTypeDefsStmts = new HashSet<String>(Arrays.asList("typedef", "grouping"));
	// Data nodes are also merged into schemaNodeStmts and dataDefStmts below, so a change here
	// changes both.
	dataNodeStmts =
	    new HashSet<String>(Arrays.asList("container", "leaf", "leaf-list",
					      "list", "anyxml", "anydata"));
	schemaNodeStmts =
	    new HashSet<String>(Arrays.asList("rpc", "action", "ralnetra:action", "choice"));
	schemaNodeStmts.addAll(dataNodeStmts);
	Set<String> dataDefStmts = new HashSet<String>(Arrays.asList("choice", "uses"));
	dataDefStmts.addAll(dataNodeStmts);
	Set<String> actionNotifStmts = new HashSet<String>(Arrays.asList("action",
									 "ralnetra:action", "notification"));
	Set<String> validationStmts = new HashSet<String>(Arrays.asList("error-message",
									"error-app-tag", "description", "reference"));

	// This is the common body for grouping, container and list: data definitions plus typedef,
	// grouping, action, notification, status, description and reference.
	Set<String> stdDataDefStmts = new HashSet<String>(dataDefStmts);
	stdDataDefStmts.addAll(grpTypeDefsStmts);
	stdDataDefStmts.addAll(actionNotifStmts);
	stdDataDefStmts.addAll(statusDescRefStmts);

	Set<String> bodyStmts = new HashSet<String>(Arrays.asList("extension",
								  "feature", "identity", "augment", "rpc",
								  "notification", "deviation"));
	bodyStmts.addAll(dataDefStmts);
	bodyStmts.addAll(grpTypeDefsStmts);
	Set<String> featStmts = new HashSet<String>(statusDescRefStmts);
	featStmts.add("if-feature");
	Set<String> extensionStmts = new HashSet<String>(statusDescRefStmts);
	extensionStmts.add("argument");
	Set<String> identityStmts = new HashSet<String>(Arrays.asList("if-feature",
								      "base"));
	identityStmts.addAll(statusDescRefStmts);
	Set<String> containerStmts = new HashSet<String>(stdDataDefStmts);
	containerStmts.addAll(statusDescRefStmts);
	containerStmts.addAll(constraintsStmts);
	containerStmts.add("presence");
	Set<String> leafStmts = new HashSet<String>(Arrays.asList("type", "units",
								  "default", "mandatory"));
	leafStmts.addAll(statusDescRefStmts);
	leafStmts.addAll(constraintsStmts);
	Set<String> leafListStmts = new HashSet<String>(Arrays.asList("type", "units",
								      "default", "min-elements",
								      "max-elements", "ordered-by"));
	leafListStmts.addAll(statusDescRefStmts);
	leafListStmts.addAll(constraintsStmts);
	Set<String> listStmts = new HashSet<String>(stdDataDefStmts);
	listStmts.addAll(statusDescRefStmts);
	listStmts.addAll(constraintsStmts);
	listStmts.addAll(Arrays.asList("key", "unique", "min-elements",
				       "max-elements", "ordered-by"));
	Set<String> choiceStmts =
	    new HashSet<String>(Arrays.asList("case", "choice", "container", "leaf",
					      "leaf-list", "list", "anydata",
					      "anyxml", "mandatory", "default"));
	choiceStmts.addAll(statusDescRefStmts);
	choiceStmts.addAll(constraintsStmts);
	Set<String> caseStmts = new HashSet<String>(dataDefStmts);
	caseStmts.addAll(statusDescRefStmts);
	caseStmts.addAll(Arrays.asList("when", "if-feature"));
	Set<String> anyXMLDataStmt = new HashSet<String>(constraintsStmts);
	anyXMLDataStmt.addAll(statusDescRefStmts);
	anyXMLDataStmt.addAll(constraintsStmts);
	anyXMLDataStmt.add("mandatory");
	Set<String> usesStmt = new HashSet<String>(Arrays.asList("when", "if-feature",
								 "refine", "augment"));
	usesStmt.addAll(statusDescRefStmts);
	Set<String> augmentStmts = new HashSet<String>(Arrays.asList("case", "when", "if-feature"));
	augmentStmts.addAll(dataDefStmts);
	augmentStmts.addAll(actionNotifStmts);
	augmentStmts.addAll(statusDescRefStmts);
	Set<String> refineStmts = new HashSet<String>(Arrays.asList("presence", "default",
								    "mandatory", "min-elements",
								    "max-elements", "description",
								    "reference"));
	refineStmts.addAll(constraintsStmts);
	Set<String> rpcActionStmts = new HashSet<String>(Arrays.asList("input", "output", "if-feature"));
	rpcActionStmts.addAll(grpTypeDefsStmts);
	rpcActionStmts.addAll(statusDescRefStmts);
	Set<String> paramsStmts = new HashSet<String>(grpTypeDefsStmts);
	paramsStmts.addAll(dataDefStmts);
	paramsStmts.add("must");
	Set<String> notifStmts = new HashSet<String>(paramsStmts);
	notifStmts.addAll(statusDescRefStmts);
	notifStmts.add("if-feature");
	Set<String> deviationStmts = new HashSet<String>(Arrays.asList("description",
								       "reference", "deviate"));
	Set<String> deviateStmts = new HashSet<String>(Arrays.asList("units", "must",
								     "unique", "default",
								     "config", "mandatory",
								     "min-elements", "max-elements",
								     "type"));
	Set<String> typedefStmts = new HashSet<String>(Arrays.asList("type", "units", "default"));
	typedefStmts.addAll(statusDescRefStmts);

	// Several keys share one set instance: module and submodule, rpc and both action forms, input
	// and output, anyxml and anydata, and all integer types. Adding to one of these sets changes
	// every key that shares it.
	statementMap = new HashMap<String, Set<String>>();
	statementMap.put("module", bodyStmts);
	statementMap.put("submodule", bodyStmts);
	statementMap.put("feature", featStmts);
	statementMap.put("extension", extensionStmts);
	statementMap.put("identity", identityStmts);
	// Grouping gets its own copy, so container and list, which start from the same statements, are
	// not affected by changes to it.
	statementMap.put("grouping", new HashSet<String>(stdDataDefStmts));
	statementMap.put("typedef", typedefStmts);
	statementMap.put("container", containerStmts);
	statementMap.put("leaf", leafStmts);
	statementMap.put("leaf-list", leafListStmts);
	statementMap.put("list", listStmts);
	statementMap.put("choice", choiceStmts);
	statementMap.put("case", caseStmts);
	statementMap.put("anyxml", anyXMLDataStmt);
	statementMap.put("anydata", anyXMLDataStmt);
	statementMap.put("uses", usesStmt);
	statementMap.put("augment", augmentStmts);
	statementMap.put("refine", refineStmts);
	statementMap.put("rpc", rpcActionStmts);
	statementMap.put("action", rpcActionStmts);
	statementMap.put("ralnetra:action", rpcActionStmts);
	statementMap.put("input", paramsStmts);
	statementMap.put("output", paramsStmts);
	statementMap.put("notification", notifStmts);
	statementMap.put("deviation", deviationStmts);
	statementMap.put("must", validationStmts);
	statementMap.put("deviate", deviateStmts);

	Set<String> descRef = new HashSet<String>(Arrays.asList("description", "reference"));
	// Revision maps straight to descRef. Import and include each get a new set, and descRef is
	// added into those sets.
	statementMap.put("revision", descRef);
	statementMap.put("import", new HashSet<String>(Arrays.asList("prefix", "revision-date")));
	statementMap.put("include", new HashSet<String>(Arrays.asList("revision-date")));
	statementMap.get("import").addAll(descRef);
	statementMap.get("include").addAll(descRef);

	// All eight integer types share this single set, which allows only range.
	HashSet<String> numericalRestrictions = new HashSet<String>(Arrays.asList("range"));
	statementMap.put("binary", new HashSet<String>(Arrays.asList("length")));
	statementMap.put("bits", new HashSet<String>(Arrays.asList("bit")));
	statementMap.put("boolean", new HashSet<String>());
	statementMap.put("decimal64",
			 new HashSet<String>(Arrays.asList("fraction-digits",
							   "range")));
	statementMap.put("empty", new HashSet<String>());
	statementMap.put("enumeration", new HashSet<String>(Arrays.asList("enum")));
	statementMap.put("identityref", new HashSet<String>(Arrays.asList("base")));
	statementMap.put("instance-identifier",
			 new HashSet<String>(Arrays.asList("require-instance")));
	statementMap.put("int8", numericalRestrictions);
	statementMap.put("int16", numericalRestrictions);
	statementMap.put("int32", numericalRestrictions);
	statementMap.put("int64", numericalRestrictions);
	statementMap.put("uint8", numericalRestrictions);
	statementMap.put("uint16", numericalRestrictions);
	statementMap.put("uint32", numericalRestrictions);
	statementMap.put("uint64", numericalRestrictions);
	statementMap.put("leafref", new HashSet<String>(Arrays.asList("path", "require-instance")));
	statementMap.put("string",
			 new HashSet<String>(Arrays.asList("length", "pattern")));
	statementMap.put("union",
			 new HashSet<String>(Arrays.asList("type")));
	statementMap.put("range", validationStmts);
	statementMap.put("length", validationStmts);
	statementMap.put("pattern", validationStmts);
	statementMap.get("pattern").add("modifier");
	statementMap.put("enum", new HashSet<String>(Arrays.asList("if-feature", "value")));
	statementMap.get("enum").addAll(statusDescRefStmts);
	statementMap.put("bit", new HashSet<String>(Arrays.asList("if-feature", "position")));
	statementMap.get("bit").addAll(statusDescRefStmts);
	statementMap.put("base", new HashSet<String>());

	// Besides the listed names, every body, typedef/grouping, data-definition, action and
	// notification statement is included here.
	allowedMultiStmts = new HashSet<String>(Arrays.asList("if-feature", "base",
							      "pattern", "enum", "bit", "must",
							      "unique", "refine", "case",
							      "deviate"));
	allowedMultiStmts.addAll(bodyStmts);
	allowedMultiStmts.addAll(grpTypeDefsStmts);
	allowedMultiStmts.addAll(dataDefStmts);
	allowedMultiStmts.addAll(actionNotifStmts);

	defaultNodeMap = new HashMap<String, SchemaNodeConstructor>();
	defaultNodeMap.put("feature", SchemaFeatureImpl::new);
	defaultNodeMap.put("extension", SchemaExtensionImpl::new);
	defaultNodeMap.put("identity", SchemaIdentityImpl::new);
	defaultNodeMap.put("grouping", SchemaGroupingImpl::new);
	defaultNodeMap.put("typedef", SchemaTypeDefImpl::new);
	defaultNodeMap.put("container", SchemaContainerImpl::new);
	defaultNodeMap.put("leaf", SchemaLeafImpl::new);
	// Leaf-list uses the same node class as leaf.
	defaultNodeMap.put("leaf-list", SchemaLeafImpl::new);
	defaultNodeMap.put("list", SchemaListImpl::new);
	defaultNodeMap.put("choice", SchemaChoiceImpl::new);
	defaultNodeMap.put("case", SchemaCaseImpl::new);
	defaultNodeMap.put("anyxml", SchemaAnyXMLImpl::new);
	defaultNodeMap.put("anydata", SchemaAnyDataImpl::new);
	defaultNodeMap.put("uses", SchemaUsesImpl::new);
	defaultNodeMap.put("augment", SchemaAugmentImpl::new);
	defaultNodeMap.put("refine", SchemaRefineImpl::new);
	defaultNodeMap.put("rpc", SchemaRPCImpl::new);
	// Both action spellings are built with the rpc node class, which matches their shared
	// substatement set.
	defaultNodeMap.put("action", SchemaRPCImpl::new);
	defaultNodeMap.put("ralnetra:action", SchemaRPCImpl::new);
	defaultNodeMap.put("input", SchemaInputImpl::new);
	defaultNodeMap.put("output", SchemaOutputImpl::new);
	defaultNodeMap.put("notification", SchemaNotifImpl::new);
	defaultNodeMap.put("deviation", SchemaDeviationImpl::new);
	defaultNodeMap.put("must", SchemaMustImpl::new);
	defaultNodeMap.put("deviate", SchemaDeviateImpl::new);

	// Revision gets a placeholder node class, unlike the other body statements.
	defaultNodeMap.put("revision", DummyNode::new);

	// Type restrictions and their members are built as value nodes from this same map.
	defaultNodeMap.put("range", SchemaRangeValue::new);
	defaultNodeMap.put("length", SchemaLengthValue::new);
	defaultNodeMap.put("pattern", SchemaPatternValue::new);
	defaultNodeMap.put("enum", SchemaEnumValue::new);
	defaultNodeMap.put("bit", SchemaBitValue::new);
	defaultNodeMap.put("base", SchemaBaseValue::new);

	forwardRefStmts = new HashSet<String>(Arrays.asList("typedef", "grouping", "identity",
							    "extension", "feature"));

	builtInTypes = new HashMap<String, SchemaNodeConstructor>();
	builtInTypes.put("binary", SchemaTypeBinary::new);
	builtInTypes.put("bits", SchemaTypeBits::new);
	builtInTypes.put("boolean", SchemaTypeBoolean::new);
	builtInTypes.put("decimal64", SchemaTypeDecimal64::new);
	builtInTypes.put("empty", SchemaTypeEmpty::new);
	builtInTypes.put("enumeration", SchemaTypeEnumeration::new);
	builtInTypes.put("identityref", SchemaTypeIdentityRef::new);
	// instance-identifier is built as a string type. Its allowed substatements are limited to
	// require-instance, so neither length nor pattern can be set on it.
	builtInTypes.put("instance-identifier", SchemaTypeString::new);
	// Every integer type uses one class. The range defaults are chosen by type name in
	// connectWith.
	builtInTypes.put("int8", SchemaTypeNumerical::new);
	builtInTypes.put("int16", SchemaTypeNumerical::new);
	builtInTypes.put("int32", SchemaTypeNumerical::new);
	builtInTypes.put("int64", SchemaTypeNumerical::new);
	builtInTypes.put("uint8", SchemaTypeNumerical::new);
	builtInTypes.put("uint16", SchemaTypeNumerical::new);
	builtInTypes.put("uint32", SchemaTypeNumerical::new);
	builtInTypes.put("uint64", SchemaTypeNumerical::new);
	builtInTypes.put("leafref", SchemaTypeLeafRef::new);
	builtInTypes.put("string", SchemaTypeString::new);
	builtInTypes.put("union", SchemaTypeUnion::new);
    }

    //
    // ------------------------------------------------------
    // Various utility classes and containers
    //

    /**
     * An interface for typedefs
     */
    public interface SchemaTypeDef extends SchemaNode, DefaultValueSetter, DefaultValueGetter {
        SchemaTypeDef getParentTypeDef();
        SchemaTypeDef getAncestorTypeDef();

        /**
         * Set parent type
         * @param typeDef
         */
        void setParentTypeDef(SchemaTypeDef typeDef);

        /**
         * Set this as typedef for a type
         * @param type
         */
        void setSchemaType(SchemaType type);
        /**
         * Get the type of this typedef
         * @return
         */
        SchemaType getSchemaType();

        /**
         * If the implementation of the SchemaTypeDef supports back references, it keeps the types which has a reference
         * @param referrer
         */
        default void addReference (SchemaType referrer) { }
        /**
         * If there is a list of references returned
         * @return List of SchemaType
         */
        default List<SchemaType> getReferrers() { throw new RuntimeException("No referrers availble"); }
    }

    /**
     * An interface for identities.
     * getDerived returns all the identities that are derived from this one.
     */
    public interface SchemaIdentity extends SchemaNode, SchemaIdentityBased {
        List<SchemaIdentity> getDerived();

        default String getGlobalName() {
            return String.format("%s:%s", getModule().getPrefix(), getName());
        }

        void addDerived(SchemaIdentity derived);

        /**
         * Walks the base chain transitively and compares by reference, so an identity is not
         * derived from itself and a same-named identity from another load does not match.
         */
        default boolean isDerivedFrom(SchemaIdentity base) {
            for (SchemaIdentity b : getBases()) {
                if (base == b || b.isDerivedFrom(base)) {
                    return true;
                }
            }
            return false;
        }

        default SchemaIdentity findDerivedByName(String name) {
            SchemaIdentity derived = null;

            // Depth-first search in list order: a direct child is checked before its own subtree,
            // and the first match found is returned.
            for(SchemaIdentity d : getDerived()) {
                if(d.getName().equals(name)) {
                    derived = d;
                }else {
                    // Overwrites the previous iteration's null result; only a non-null value stops
                    // the loop.
                    derived = d.findDerivedByName(name);
                }
                if(derived != null) {
                    break;
                }
            }
            return derived;
        }
    }

    /**
     * An interface for extensions
     */
    public interface SchemaExtension extends SchemaNode {
        public void setArgument(String identityName);
        public String getArgument();
    }

    /**
     * An interface for features
     */
    public interface SchemaFeature extends SchemaNode {

    }

    static RuntimeException compilerException(String message, SchemaNode node) {
        Ystmt stmt = node.getYstmt();
        return new RuntimeException(compilerErrorMsg(stmt, message));
    }

    public static String compilerErrorMsg(Ystmt stmt, String message, Object... args) {
        StringBuilder arg = new StringBuilder();;
        if (stmt.arg != null) {
            // Runs of whitespace, including newlines, are collapsed to one space so the argument
            // fits on one line.
            String argVal = stmt.arg.replaceAll("\\s+", " ").replace("\r", "");
            // The argument is quoted when it contains a space, is empty, or belongs to pattern,
            // range or length.
            final boolean doQuote =  argVal.indexOf(' ') > -1 ||
                "pattern".equals(stmt.keyword)||
                "range".equals(stmt.keyword)||
                "length".equals(stmt.keyword)||
                argVal.length() == 0;

            arg.append(" ");
            if (doQuote) arg.append("\"");

            // Arguments longer than 60 characters are cut to 37 plus "...". For example, an
            // 80-character pattern shows as 40 characters.
            if (argVal.length() > 60) {
                argVal = argVal.substring(0, 37);
                argVal += "...";
            }

            arg.append(argVal);
            if (doQuote) arg.append("\"");
        }
        // The message is formatted only when args are given, so a message with a literal % and no
        // args passes through unchanged.
        if (args.length > 0) message = String.format(message, args);
        // For example: "Missing prefix in import (import foo, a.yang:12)".
        return String.format("%s (%s%s, %s:%d)", message, stmt.keyword, arg,
                                stmt.fileName, stmt.stmtStartLine);
    }

    static public String yangUsesDescription(SchemaNode node) {
        StringBuilder usesExpansion = new StringBuilder();
        String fileName;
        SchemaUses uses;
        String lastFile = null;
        // This walks from the node up to the root, so the innermost uses comes first. A file name
        // equal to the previous one is blanked. For example: "in uses g1 (a.yang:10), in uses g2
        // (:20), ", with a trailing ", ".
        while (node != null) {
            if ((uses = node.getSchemaUses()) != null) {
                fileName = uses.getYstmt().fileName;
                if (fileName.equals(lastFile)) {
                    fileName = "";
                } else {
                    lastFile = fileName;
                }
                usesExpansion.append(String.format(
                                         "in uses %s (%s:%d), ",
                                         uses.getName(),
                                         fileName,
                                         uses.getYstmt().stmtStartLine));
            }
            node = node.getParent();
        }
        return usesExpansion.toString();
    }

    static public class ModuleLinkage {
        SchemaModule module;
        String yangVersion;
        String name;
        String fileName; // For error reporting
        String prefix;
        String namespace;
        Date revision;
        int linkageStmtStart;
        int bodyStmtStart;
        List<Ystmt> revisions;
        List<Ystmt> headerExtensions;
        // Imported module names by prefix
        Map<String, String> imports;
        Map<String, String> includesByRevision;
        Map<String, String> importsByRevision;
        Map<String, Ystmt> importStmts;
        // Imports that are actually used
        Set<String> usedImports;
        // Make sure we include a given sub module only once
        Set<String> resolvedIncludes;
        List<ModuleLinkage> submodules;
        Set<SchemaNode> nodesWithUses;

        ModuleLinkage belongsTo; // Back ref to owner
        boolean isSubmodule;

        Map<String, ForwardIdentifierReference> forwardIdentifiers;
        Map<String, ForwardIdentifierReference> currentlyResolving;

        final SimpleDateFormat revisionFormat =
                new SimpleDateFormat("yyyy-MM-dd");

        class ForwardIdentifierReference extends SchemaNodeImpl {
            Ystmt fwdStmt;
            SchemaNode definedRef;
            boolean isGlobal;
            String globalName;

            ForwardIdentifierReference(Ystmt parentStmt, Ystmt fwdStmt) {
                super(fwdStmt.arg, ModuleLinkage.this.module);
                this.fwdStmt = fwdStmt;
                this.definedRef = null;
                this.isGlobal =
                    "module".equals(parentStmt.keyword) || "submodule".equals(parentStmt.keyword);
                this.globalName = fwdStmt.keyword + "#" + fwdStmt.arg;
                addIdentifier(parentStmt, fwdStmt, this);
            }

            String getGlobalName() {
                return globalName;
            }

            SchemaNode dereference() throws Exception {
                // The node is built only once. Later calls return the same cached node, so every
                // referrer shares one instance.
                if (definedRef == null) {
                    // The entry is added before the node is built so that a reference back to this
                    // name during newNode or extractChildren is found by resolveIdentifier. There
                    // it is reported as circular instead of recursing without end.
                    currentlyResolving.put(globalName, this);
                    definedRef = getModule().newNode(this.fwdStmt);
                    definedRef.extractChildren(this.fwdStmt);
                    currentlyResolving.remove(globalName);
                    // Only definitions directly under module or submodule go into the module's
                    // tables. Nested ones stay reachable only through the forward map.
                    if (isGlobal) {
                        if (definedRef instanceof SchemaGrouping) {
                            getModule().addGrouping(definedRef.getName(),
                                                    (SchemaGrouping) definedRef);
                        } else if (definedRef instanceof SchemaTypeDef) {
                            getModule().addTypeDef(definedRef.getName(),
                                                   (SchemaTypeDef) definedRef);
                        } else if (definedRef instanceof SchemaExtension) {
                            getModule().addExtension(definedRef.getName(),
                                                     (SchemaExtension) definedRef);
                        } else if (definedRef instanceof SchemaFeature) {
                            getModule().addFeature(definedRef.getName(),
                                                   (SchemaFeature) definedRef);
                        } else {
                            getModule().addIdentity(definedRef.getName(),
                                                    (SchemaIdentity) definedRef);
                        }
                    }
                }
                return definedRef;
            }
        }

        ModuleLinkage(SchemaModule module, String name, String fileName, boolean isSubmodule) {
            this.module = module;
            this.name = name;
            this.fileName = fileName;
            this.isSubmodule = isSubmodule;
            // This is used when the module has no yang-version statement.
            this.yangVersion = "1"; // Default version
            this.linkageStmtStart = -1;
            this.imports = new HashMap<>();
            // Insertion order keeps includes in the order they were declared.
            this.includesByRevision = new LinkedHashMap<>();
            this.importsByRevision = new HashMap<>();
            this.importStmts = new HashMap<>();
            this.resolvedIncludes = new HashSet<>();
            this.submodules = new ArrayList<>();
            this.usedImports = new HashSet<>();
            this.nodesWithUses = new HashSet<>();
            this.belongsTo = null;

            this.forwardIdentifiers = new HashMap<>();
            this.currentlyResolving = new HashMap<>();
            this.revisions = new ArrayList<>();
            this.headerExtensions = new ArrayList<>();
        }

        protected void validateHeader(Ystmt modStmt, Ystmt nextStmt) {
            if (isSubmodule) {
                // Without belongs-to already processed, either it is absent or another statement
                // came first.
                if (belongsTo == null) {
                    if (modStmt.getSubStmt("belongs-to") == null) {
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                                        modStmt, "Missing belongs-to in submodule %s", name);
                    } else {
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                                        nextStmt,
                                                        "Statement %s must come after belongs-to, in submodule %s", nextStmt.keyword, name);
                    }
                } else if (!yangVersion.equals(belongsTo.getYangVersion())) {
                    module.getStore().compilerError(Diagnostic.Error.YANG_VERSION_MISMATCH,
                                                    modStmt,
                                                    "Module and submodule yang-version must be same (%s != %s)",
                                                    yangVersion, belongsTo.getYangVersion());
                }
            } else {
                // This is reached when a statement comes before prefix/namespace were set. If both
                // exist later in the module, it is an ordering error, and the values are filled in
                // from the statements so compilation can go on.
                if (this.getPrefix() == null || this.getNamespace() == null) {
                    boolean havePrefixStmt = modStmt.getSubStmt("prefix") != null;
                    boolean haveNSStmt = modStmt.getSubStmt("namespace") != null;
                    if (havePrefixStmt && haveNSStmt) {
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, nextStmt,
                                                        "Statement %s must come after prefix and namespace, in module %s", nextStmt.keyword, name);
                        this.setPrefix(modStmt.getSubStmtArg("prefix", "<unknown>"));
                        this.setNamespace(modStmt.getSubStmtArg("namespace", "<unknown>"));
                    } else {
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, modStmt,
                                                        "Module %s missing prefix/namespace", name);

                    }
                }
            }
        }

        protected void setYangVersion(String yangVersion) {
            this.yangVersion = yangVersion;
        }

        protected void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        protected void setNamespace(String namespace) {
            this.namespace = namespace;
        }

        protected void addRevision(Ystmt revisionStmt) {
            try {
                Date revDate = revisionFormat.parse(revisionStmt.arg);
                // revision holds the latest date seen. All valid revision statements are kept in
                // the order they were added.
                if (revision == null || revDate.after(revision)) {
                    revision = revDate;
                }
                revisions.add(revisionStmt);
            } catch (Exception e) {
                module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, revisionStmt,
                                               "Invalid revision format : %s", revisionStmt.arg);
            }
        }

        protected void setBelongsTo(String prefix, SchemaModule module) {
            ModuleLinkage linkage = module.getLinkage();
            this.prefix = prefix;
            this.namespace = module.getNamespace();
            // If the given linkage belongs to another module, its owner is used, so every
            // submodule is attached to the top module. The owner's resolvedIncludes set is shared
            // so that each submodule is included once across the whole module.
            if (linkage.belongsTo != null) linkage = linkage.belongsTo;
            linkage.submodules.add(this);
            this.yangVersion = linkage.getYangVersion();
            this.resolvedIncludes = linkage.resolvedIncludes;
            this.belongsTo = linkage;
        }

        protected void exitScope(ModuleLinkage includeFrom, SchemaModule module) {
            // The including module's linkage is restored before the redefinition checks.
            if (includeFrom != null) module.setLinkage(includeFrom);
            for (SchemaNode n : nodesWithUses) {
                // A null entry stands for the module root.
                if (n == null) {
                    checkForRedefinitions(null, module.getRoot());
                } else {
                    checkForRedefinitions(null, n.getFirstChild());
                }
            }
        }

        protected void addImport(Ystmt importStmt) {
            String moduleName = importStmt.arg;
            String revision = importStmt.getSubStmtArg("revision-date", null);
            String prefix = importStmt.getSubStmtArg("prefix", null);
            // A missing prefix is reported, and the import is still recorded under a placeholder.
            // A duplicate prefix or module is reported and not recorded.
            if (prefix == null) {
                module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, importStmt,
                                                "Missing prefix in import");
                prefix = "__undefined__";  // Try keep the ship afloat
            } else if (imports.containsKey(prefix)) {
                module.getStore().compilerError(Diagnostic.Error.REDEFINE_PREFIX, importStmt,
                                                "Prefix %s already used in import %s", prefix, imports.get(prefix));
                return;
            } else if (importsByRevision.containsKey(moduleName)) {
                module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, importStmt,
                                                "Module %s already imported", moduleName);
                return;
            }
            // An unreadable or missing module is only reported, and the import is still recorded
            // below.
            validateModuleStmt(importStmt, moduleName, revision);

            imports.put(prefix, moduleName);
            importsByRevision.put(moduleName, revision);
            importStmts.put(moduleName, importStmt);
            // Imports are copied to the owner so that prefixes used in submodules resolve there.
            // They are skipped when the owner already uses that module name or that prefix.
            if (this.belongsTo != null) {
                if (!this.belongsTo.importsByRevision.containsKey(moduleName) &&
                    !this.belongsTo.imports.containsKey(prefix)) {
                    this.belongsTo.imports.put(prefix, moduleName);
                    this.belongsTo.importsByRevision.put(moduleName, revision);
                }
            }
        }

        protected void addInclude(Ystmt includeStmt) {
            String subModuleName = includeStmt.arg;
            String revision = includeStmt.getSubStmtArg("revision-date", null);
            validateModuleStmt(includeStmt, subModuleName, revision);
            includesByRevision.put(subModuleName, revision);
        }

        protected void validateModuleStmt(Ystmt stmt, String name, String revision) {
            SchemaStore store = module.getStore();
            Ystmt moduleStmt = null;
            boolean ioError = false;

            try {
                moduleStmt = store.getModuleStmtProvider().getModuleStmt(name, revision);
            } catch (final RuntimeException e) {
                throw e;
            } catch (final Exception e) {
                // ok we must continue with the error detection
                store.compilerError(Diagnostic.Error.MODULE_NOT_FOUND, stmt,
                                    "Error reading module '%s'%s: %s", name,
                                    (revision != null ? String.format(" (rev: %s)", revision) : ""), e.getMessage());
                ioError = true;
            }

            if (!ioError && moduleStmt == null ) {
                store.compilerError(Diagnostic.Error.MODULE_NOT_FOUND, stmt, "Module '%s'%s not found", name,
                                    (revision != null ? String.format(" (rev: %s)", revision) : ""));
            }
        }

        protected void addIdentifier(Ystmt parentStmt, Ystmt stmt, ForwardIdentifierReference idRef) {
            String globalName = stmt.keyword + "#" + stmt.arg;
            // A redefinition is reported, but the new reference still replaces the earlier one in
            // the map.
            if (forwardIdentifiers.containsKey(globalName)) {
                ForwardIdentifierReference prevDef = forwardIdentifiers.get(globalName);
                module.getStore().compilerError(Diagnostic.Error.REDEFINE_IDENTIFIER,
                                                stmt, "Redefinition of %s, previously defined at line %d", stmt.keyword,
                                                prevDef.fwdStmt.stmtStartLine);
            }
            forwardIdentifiers.put(globalName, idRef);
        }

        protected void removeIdentifier(ForwardIdentifierReference idRef) {
            forwardIdentifiers.remove(idRef.getGlobalName());
        }

        protected SchemaNode resolveIdentifier(Ystmt referrer, String keyword, String name) {
            return resolveIdentifier(referrer, keyword, name, false);
        }

        private static final Map<String, Diagnostic.Error> notFoundErrors = new HashMap<>();

        static {
            notFoundErrors.put("grouping",  Diagnostic.Error.GROUPING_NOT_FOUND);
            notFoundErrors.put("typedef",   Diagnostic.Error.TYPE_NOT_FOUND);
            notFoundErrors.put("identity",  Diagnostic.Error.IDENTITY_NOT_FOUND);
            notFoundErrors.put("extension", Diagnostic.Error.EXTENSION_NOT_FOUND);
        }

        protected SchemaNode resolveIdentifier(Ystmt referrer, String keyword, String name, boolean allowCircular) {
            SchemaNode definedRef = null;
            // The key has the form "keyword#name", e.g. "grouping#address". It must match the keys
            // built in addIdentifier and ForwardIdentifierReference.
            String globalName = keyword + "#" + name;
            ForwardIdentifierReference fwdIdRef = currentlyResolving.get(globalName);
            if (fwdIdRef != null) {
                if (!allowCircular) {
                    module.getStore().compilerError(Diagnostic.Error.CIRCULAR_REFERENCE,
                                                    referrer, compilerErrorMsg(fwdIdRef.fwdStmt, "Circular reference"));
                }
                // This is null if the cycle is hit while newNode is still running. Otherwise it is
                // the node whose children are still being extracted.
                return fwdIdRef.definedRef; // May be null
            } else if (forwardIdentifiers.containsKey(globalName)) {
                try {
                    definedRef = forwardIdentifiers.get(globalName).dereference();
                } catch (final RuntimeException e) {
                    // The message is kept, and the original exception is attached as the cause.
                    throw new RuntimeException(e.getMessage(), e);
                } catch (final Exception e) {
                    throw new RuntimeException(
                        String.format("Error while dereferencing forward identifier %s %s : %s",
                                      keyword, name, e.getMessage()), e);
                }
            } else {
                switch (keyword) {
                case "grouping" : definedRef = this.module.getGrouping(name); break;
                case "typedef" : definedRef = this.module.getTypeDef(name); break;
                case "identity" : definedRef = this.module.getIdentity(name); break;
                case "extension" : definedRef = this.module.getExtension(name); break;
                default: throw new RuntimeException("Unknown identifier: " + keyword);
                }
            }
            if (definedRef == null) {
                // Try submodules...
                List<ModuleLinkage> allSubMods =
                    (this.belongsTo != null) ? this.belongsTo.submodules : this.submodules;
                for (ModuleLinkage sub : allSubMods) {
                    if (sub.forwardIdentifiers.containsKey(globalName)) {
                        definedRef = sub.resolveIdentifier(referrer, keyword, name, allowCircular);
                    }
                }
            }

            // A placeholder is returned after reporting, so callers always get a non-null node.
            if (definedRef == null) {
                // Report and fall back to an undefined identifier
                module.getStore().compilerError(notFoundErrors.get(keyword),
                                                referrer,
                                                "Referred %s '%s' not found%s",
                                                keyword, name,
                                                module instanceof UndefinedModule ? "" :
                                                String.format(" in module %s", module.getName()));
                definedRef = UndefinedModule.undefinedIdentifier(module, keyword, name);
            }
            return definedRef;
        }

        public String getYangVersion() {
            return yangVersion;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getNamespace() {
            return namespace;
        }

        public Date getRevision() {
            return revision;
        }

        public String getRevisionString() {
            return revision != null ? revisionFormat.format(this.revision) : null;
        }

        public String getModuleNameByPrefix(String prefix) {
            // This requires prefix to be set. The own prefix is checked first, then imports. A top
            // module then searches its submodules' imports, while a submodule defers to its owner.
            if (this.prefix.equals(prefix)) return this.name;
            String moduleName = imports.get(prefix);
            if (moduleName == null) {
                if (belongsTo == null) {
                    for (ModuleLinkage sub : submodules) {
                        moduleName = sub.imports.get(prefix);
                        if (moduleName != null) break;
                    }
                } else {
                    moduleName = belongsTo.getModuleNameByPrefix(prefix);
                }
            }
            return moduleName;
        }

        public String getPrefixForModule(String moduleName) {
            String prefix = null;
            if (!this.name.equals(moduleName)) {
                // At most one prefix maps to a given module, since addImport rejects a second
                // import of the same module.
                for (Map.Entry<String,String> e : imports.entrySet()) {
                    if (moduleName.equals(e.getValue())) {
                        prefix = e.getKey();
                        break;
                    }
                }
            } else {
                prefix = this.prefix;
            }
            return prefix;
        }

        public String getImportedRevision(String moduleName) {
            return importsByRevision.get(moduleName);
        }
    }

    /**
     * A YANG file syntax patcher. The patching works on the module statement
     * structure, see {@link Schema.Ystmt}. The patched result is emitted
     * (printed) through the statement emit methods, which call back into
     * this patcher.
     */
    public interface YstmtPatcher {

        /**
         * Handles emitting a statement. The statement to emit can be any,
         * but the handler will emit something extra, typically something
         * involved with the patching.
         * @param level The statement level in the sequence of nested statements
         * @param stmt The statement to emit
         * @return true if {@code stmt} was handled, else stmt should be emitted
         * @throws IOException i/o error
         */
        boolean handleYstmtEmit(Writer yang, int level, Schema.Ystmt stmt)
                throws IOException;

        /**
         * Handles emitting a statement start. The statement to emit can be any,
         * but the handler will emit something extra, typically something
         * involved with the patching just before emitting the {@code stmt}
         * start.
         * @param level The statement level in the sequence of nested statements
         * @param includeBody If the statement body is included or not
         * @param stmt The statement to emit
         * @return false if no action has been taken, true otherwise
         * @throws IOException i/o error
         */
        default boolean handleYstmtEmitStart(Writer yang, int level,
                boolean includeBody, Schema.Ystmt stmt) throws IOException {
            return false;
        }

        /**
         * Handles emitting a statement end. The statement to emit can be any,
         * but the handler will emit something extra, typically something
         * involved with the patching on the way out of the {@code stmt}.
         * @param level The statement level in the sequence of nested statements
         * @param stmt The statement to emit
         * @return false if no action has been taken, true otherwise
         * @throws IOException i/o error
         */
        default boolean handleYstmtEmitEnd(Writer yang, int level, Schema.Ystmt stmt)
                throws IOException {
            return false;
        }
    }

    static public final class Diagnostic {
        public enum Severity {
            /**
             * A higher value means more severe.
             */
            FATAL(3), ERROR(2), WARNING(1), INFO(0);

            final public int value;

            Severity(int value) {
                this.value = value;
            }
        }

        public enum Error {
            INTERNAL_ERROR,
            MODULE_NOT_FOUND,
            YANG_VERSION_MISMATCH,
            REVISION_MISMATCH,

            GROUPING_NOT_FOUND,
            TYPE_NOT_FOUND,
            IDENTITY_NOT_FOUND,
            EXTENSION_NOT_FOUND,
            TARGET_NODE_NOT_FOUND,
            REDEFINE_DATA_NODE,
            REDEFINE_IDENTIFIER,
            REDEFINE_PREFIX,
            AMBIGUOUS_NAME,
            CIRCULAR_REFERENCE,

            INVALID_PATH_IN_WHEN,
            INVALID_PATH_IN_MUST,
            INVALID_XPATH_EXPR,
            INVALID_DEVIATION,
            INVALID_MANDATORY,
            INVALID_ARGUMENT,
            TARGET_NOT_SUPPORTED,
            CONFIG_TO_NONCONFIG_REFERENCE,
            ILLEGAL_STATUS_REFERENCE,
            INVALID_REGEX,
            UNSUPPORTED_REGEX,
            STATEMENT_IGNORED,
            ILLEGAL_STATEMENT,
            NSO_LIMITATION,
            UNPREFIXED_PATH,
            INVALID_MODULE_FILE_NAME,
            UNUSED_IMPORT,
            MIXED_REVISIONS,

            // Tokenization and parser errors
            PARSER_ILLEGAL_STRING_ESC,
            PARSER_UNEXPECTED_EOF,
            PARSER_SYNTAX_ERROR
        }

        public final Error error;
        public final String message;
        public final Ystmt stmt;
        private Ystmt related;
        private SchemaStore store;

        public Diagnostic(SchemaStore store, Error error, Ystmt stmt, String message) {
            this.store = store;
            this.error = error;
            this.message = message;
            // Diagnostics raised on refined copies point at the original statement. This lets
            // duplicates compare equal and makes locations refer to the source.
            this.stmt =  stmt instanceof RefinedYstmt ?
                ((RefinedYstmt) stmt).getOriginalStmt() : stmt;
        }

        /**
         * Equality uses error, statement identity and message. related and store are ignored, and
         * hashCode uses the same three fields.
         */
        public boolean equals(Object obj) {
            boolean isEq = false;
            if (obj instanceof Diagnostic) {
                Diagnostic other = (Diagnostic) obj;
                isEq = this.error == other.error &&
                    this.stmt == other.stmt &&
                    this.message.equals(other.message);
            }
            return isEq;
        }

        public int hashCode() {
            return this.error.hashCode() ^ this.message.hashCode() ^ this.stmt.hashCode();
        }

        public String getDetailedMessage() {
            return compilerErrorMsg(this.stmt, this.message);
        }

        /**
         * The severity is looked up from the store on each call, not fixed when the diagnostic is
         * created.
         */
        public Severity getSeverity() {
            return store.getSeverity(this.error);
        }
        public void setRelated(Ystmt related) {
            this.related = related;
        }
        public Ystmt getRelated () {
            return related;
        }
    }

    /* the interface for the various types, wether they are native,
     * typedef:ed, restricted etc */
    public interface SchemaType extends SchemaNode, ValueValidator {

        /**
         * If <tt>null</tt> then the representation is native
         * @return Typedef that restricts this type
         */
        SchemaTypeDef getTypeDef();
        void setTypeDef(SchemaTypeDef typeDef);

        /**
         * Determine whether this type is derived From a type extending the
         * given type.
         */
        boolean isDerivedFrom(SchemaType type);

        /**
         * Type derived from a native type
         */
        default boolean isNative() {
            // A type without a typedef is a built-in type.
            return getTypeDef() == null;
        }

        @Override
        default String getGlobalPath(boolean forcePrefix,
                                     boolean excludeNonData) {
            // A type has no path of its own and reports the path of the node it belongs to.
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        /**
         * Returns this cast to clazz, or null when it is not an instance of clazz.
         */
        default <T> T isAssignableFrom(Class<T> clazz) {
            if (clazz.isAssignableFrom(getClass())) {
                return clazz.cast(this);
            } else {
                return null;
            }
        }
    }

    /**
     * toString() gives prefix:name and moduleAndName() gives module-name:name, so the two differ
     * whenever the prefix is not the module name.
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
            // Example: module prefix "p" and name "x" give "p:x", while moduleAndName gives
            // "<module name>:x".
            return String.format("%s:%s", this.module.getPrefix(), // resolved prefix, not module name
                    this.name);
        }
        public String moduleAndName() {
            return String.format("%s:%s", this.module.getName(), this.name);
        }
    }

    public static interface ModuleStmtProvider {

        default void setSchemaStore(SchemaStore schemaStore) {}

        default SchemaStore getSchemaStore() { return null;}

        Schema.Ystmt readModule(String moduleName, String revision) throws IOException;

        Map<String, Schema.Ystmt> getAllModuleStmts();

        default boolean doPatchYstmts() {
            return false;
        }

        default List<Schema.DetailedYstmt> getDetailedYstmts(String module) {
            throw new RuntimeException("No support for DetailedYstmt");
        }

        default List<Integer> getLSPSemanticTokens(String fileName) {
            throw new RuntimeException("No support for DetailedYstmt");
        }

        /**
         * The default keeps only the start line and file name; the column and argument positions
         * are dropped.
         */
        default Schema.Ystmt createYstmt(String fileName, String keyword, String arg, int startLine, int startChar, int argStartLine, int argStartChar) {
            Schema.Ystmt newStmt = new Schema.Ystmt(keyword, arg);
            newStmt.stmtStartLine = startLine;
            newStmt.fileName = fileName;
            return newStmt;
        }

        default Schema.Ystmt createYcomment(String fileName, boolean isline, String arg, int startLine, int startChar) {
            return null;
        }

        /**
         * A character of -1 means no column is given.
         */
        default Schema.DetailedYstmt getYstmtAt(String filename, int line) {
            return getYstmtAt(filename, line, -1);
        }

        default Schema.DetailedYstmt getYstmtAt(String filename, int line, int character) {
            throw new RuntimeException("No support for locating yang stmt");
        }

        default Schema.PatchedYstmt patchYstmt(Schema.Ystmt stmt) {
            throw new RuntimeException("No support for patching modules");
        }

        default Schema.PatchedYstmt removeYstmt(Schema.Ystmt stmt) {
            throw new RuntimeException("No support for patching modules");
        }

        default Schema.PatchedYstmt patchExist(Schema.Ystmt stmt) {
            return null;
        }

        default void patchAddImport(ModuleLinkage inLinkage,
                                  String targetModule, String prefix) {
            throw new RuntimeException("No support for patching modules");
        }

        default String patchExternalPrefixedName(String name,
                                                 ModuleLinkage inLinkage, SchemaNode externalReferrer) {
            SchemaModule externalModule = externalReferrer.getDeclaringModule();
            ModuleLinkage extLinkage = externalModule.getLinkageForNode(externalReferrer);
            if (inLinkage == extLinkage) {
                return name;
            }
            // Names are rewritten only when the referring node sits in a different linkage than
            // the node being inlined. If they share a linkage, the prefixes already match.
            int i = name.indexOf(':');
            String referredModule = null;
            // A prefixed name is read in the external linkage. An unprefixed name belongs to the
            // external linkage's own module.
            if (i > -1) {
                // Translate the foreign prefix into the foreign module name
                String prefix = name.substring(0, i);
                name = name.substring(i + 1);
                referredModule = extLinkage.getModuleNameByPrefix(prefix);
            } else {
                referredModule = extLinkage.module.getName();
            }
            // The prefix has no import in the external linkage, so there is no module to translate
            // it to.
            if (referredModule == null) {
                throw new RuntimeException("Can't find referredModule?");
            }
            // Use the in-module prefix for the referred module, add an import statement if needed
            String newPrefix = inLinkage.getPrefixForModule(referredModule);
            // The in-module has no prefix for the referred module yet, so one is built and
            // imported. For example, "x:addr", where the external linkage maps "x" to module m,
            // becomes "auto-x:addr", and an import of m with prefix "auto-x" is added.
            if ( newPrefix == null ) {
                newPrefix = "auto-" + extLinkage.getPrefixForModule(referredModule);
                patchAddImport(inLinkage, referredModule, newPrefix);
            }
            return String.format("%s:%s", newPrefix, name);
        }

        default Schema.PatchedYstmt patchExpandLeafRef(SchemaNode leafOrTypeDef, boolean expandToNative) {
            SchemaTypeLeafRef leafRef = null;
            if (leafOrTypeDef instanceof SchemaLeaf) {
                leafRef = (SchemaTypeLeafRef) ((SchemaLeaf)leafOrTypeDef).getSchemaType();
            } else if (leafOrTypeDef instanceof SchemaTypeDef) {
                leafRef = (SchemaTypeLeafRef) ((SchemaTypeDef)leafOrTypeDef).getSchemaType();
            } else {
                // Should never happen
                getSchemaStore().compilerError(Diagnostic.Error.INTERNAL_ERROR, leafOrTypeDef.getYstmt(),
                        "Can't expand type in %s",leafOrTypeDef.getClass().getName() );
            }
            Schema.Ystmt referrerTypeStmt = leafOrTypeDef.getYstmt().getSubStmt("type");
            // The leafref target is resolved only once and then cached on the type. Chains of
            // leafrefs are followed until the target leaf has a non-leafref type.
            if (leafRef.targetLeaf == null) {
                Schema.Ystmt pathStmt = referrerTypeStmt.getSubStmt("path");
                String path = pathStmt.arg;
                try {
                    leafRef.targetLeaf = (SchemaLeaf)leafOrTypeDef.resolveLocalPath(leafOrTypeDef, pathStmt, path, true);
                    SchemaType refType = leafRef.targetLeaf.getSchemaType();
                    while ( refType instanceof SchemaTypeLeafRef) {
                        leafRef.targetLeaf = leafRef.targetLeaf.getDeclaringModule().resolveLeafRef(leafRef.targetLeaf);
                        refType = leafRef.targetLeaf.getSchemaType();
                    }
                } catch (Exception e) {
                    // The default compilerError throws, so a failed resolution stops the expansion
                    // here.
                    getSchemaStore().compilerError(Diagnostic.Error.INTERNAL_ERROR, referrerTypeStmt,
                            "Error while expanding type: %s", e.getMessage());
                }
            }

            SchemaType targetType = leafRef.targetLeaf.getSchemaType();
            // A cached target can itself still be a leafref, so its resolved type is used instead.
            if (targetType instanceof SchemaTypeLeafRef) {
                leafRef = (SchemaTypeLeafRef)targetType;
                targetType = leafRef.resolvedType();
            }
            // The referrer's type statement is patched in place. Its keyword argument and
            // substatements, such as "path", are replaced by the target type's.
            Schema.PatchedYstmt pstmt = patchYstmt(referrerTypeStmt);
            SchemaModule inModule = leafOrTypeDef.getDeclaringModule();
            ModuleLinkage inLinkage = inModule.getLinkageForNode(leafOrTypeDef);
            inlineType(pstmt, inLinkage, targetType, expandToNative);
            return pstmt;
        }

        default void inlineType(Schema.PatchedYstmt pstmt, ModuleLinkage inLinkage, SchemaType targetType, boolean expandToNative) {
            // With expandToNative, a derived type is replaced by the schema type of its ancestor
            // typedef.
            if (expandToNative && !targetType.isNative()) {
                targetType = getNative(targetType);
            }
            Schema.Ystmt targetTypeStmt = targetType.getYstmt();
            // Built-in type names carry no prefix and are copied as is. Typedef names get their
            // prefix translated into the in-module's linkage.
            if (targetType.isNative() || expandToNative) {
                pstmt.setArg(targetTypeStmt.arg);
            } else {
                pstmt.setArg( patchExternalPrefixedName(targetTypeStmt.arg, inLinkage, targetType));
            }

            // The target's substatements are read before the patched statement is cleared, and
            // they are copied in afterwards.
            List<Schema.Ystmt> targetTSubs = targetTypeStmt.getSubStmts();
            pstmt.removeSubStmts();

            // A built-in union is inlined member by member, recursively. Each member gets its own
            // patched statement, and members that were typedefs are marked with a comment header
            // naming them.
            if ((targetType.isNative() || expandToNative) && targetType instanceof SchemaTypeUnion) {
                // Inline every member type of a union
                for (SchemaType ut : ((SchemaTypeUnion)targetType).getTypes()) {
                    Schema.PatchedYstmt put = new Schema.PatchedYstmt(ut.getYstmt());
                    put.disableCommentStmt();
                    if (! ut.isNative()) {
                        put.setCommentHeader(String.format("INLINED %s", ut.getYstmt().arg));
                    }
                    inlineType(put, inLinkage, ut, expandToNative);
                    pstmt.addSubStmt(put);
                }
            } else if (targetTSubs != null) {
                for (Schema.Ystmt s : targetTSubs) {
                    String keyword = s.keyword;
                    String arg = s.arg;
                    boolean didChange = false;
                    // Prefixed keywords (extension uses) and "base" arguments refer to other
                    // modules by prefix, so they need the same translation as the type name.
                    if(s.keyword.indexOf(':') > -1) {
                        keyword = patchExternalPrefixedName(keyword, inLinkage, targetType);
                        didChange = true;
                    }
                    if ("base".equals(keyword)) {
                        arg = patchExternalPrefixedName(arg, inLinkage, targetType);
                        didChange = true;
                    }

                    if (didChange) {
                        // Foreign prefixes were patched, use a refined copy of the statement
                        Schema.RefinedYstmt tmp = new Schema.RefinedYstmt(keyword, arg);
                        tmp.setOriginal(s);
                        s = tmp;
                    }
                    pstmt.addSubStmt(s);
                }
            }
        }

        default List<Schema.Ystmt> getPatchedModuleStmts() {
            throw new RuntimeException("No support for patching modules");
        }

        default void writePatchedModules(String outputDir, StringBuilder result) throws IOException {
            throw new RuntimeException("No support for patching modules");
        }

        default List<String> listModules() {
            // Only top-level "module" statements are listed; submodules are skipped.
            List<String> modules = new ArrayList<>();
            for(Schema.Ystmt stmt : getAllModuleStmts().values()) {
                if( "module".equals(stmt.keyword)) {
                    modules.add(stmt.arg);
                }
            }
            return modules;
        }

        default List<String> listDependencyModules() {
            return new ArrayList<>();
        }

        default Schema.Ystmt addModule(Reader yangModule, String fileName) throws IOException {
            Schema.Ystmt moduleStmt = null;
            moduleStmt = Schema.Ystmt.parse(yangModule, fileName, true, getSchemaStore());
            // A later module with the same argument replaces the earlier entry.
            getAllModuleStmts().put(moduleStmt.arg, moduleStmt);
            if (!moduleStmt.arg.equals(moduleStmt.getModuleName())) {
                // Also register the statement under its module name
                getAllModuleStmts().put(moduleStmt.getModuleName(), moduleStmt);
            }
            return moduleStmt;
        }

        /**
         * Cached statements are returned as is. A freshly read one is checked against the name it
         * was requested by, and a trailing "@..." revision is ignored. For example, "foo@r1"
         * giving module "foo" is accepted, while "foo" giving module "bar" is reported.
         */
        default Schema.Ystmt getModuleStmt(String moduleName, String revision) throws IOException {
            Schema.Ystmt moduleStmt = getAllModuleStmts().get(moduleName);
            if (moduleStmt == null) {
                moduleStmt = readModule(moduleName, revision);
                if (moduleStmt != null) {
                    boolean fileNameMismatch = false;
                    if (!moduleName.equals(moduleStmt.arg)) {
                        fileNameMismatch = true;
                        int i = moduleName.indexOf('@');
                        // i > 0, so a name that starts with '@' is compared whole.
                        if (i > 0) {
                            fileNameMismatch = !moduleName.substring(0, i).equals(moduleStmt.arg);
                        }
                    }
                    if (fileNameMismatch) {
                        // The module name in yang doesn't match the name it was read by
                        getSchemaStore().compilerError(Diagnostic.Error.INVALID_MODULE_FILE_NAME, moduleStmt,
                                "Module %s found in non-matching file named %s",moduleStmt.arg, moduleName);
                    }
                }
            }
            return moduleStmt;
        }
    }

    @FunctionalInterface
    interface ModuleConsumer {
        void accept(SchemaModule module) throws Exception;
        static void safeForAllModules(SchemaStore store, ModuleConsumer moduleConsumer) throws Exception {
            // Modules can be added while iterating, which means we cannot
            // assume that we reach all modules in one foreach.
            // Care has to be taken so that we don't reach the same module twice.
            Set<String> moduleNames = new HashSet<>(store.getAllModules().keySet());
            Set<String> handledNames = new HashSet<>();
            while (!moduleNames.isEmpty()) {
                for (String name : moduleNames) {
                    SchemaModule module = store.getAllModules().get(name);
                    moduleConsumer.accept(module);
                }
                // New modules may have been added when we get here
                handledNames.addAll(moduleNames);
                // Each pass takes only names that appeared since the last pass, so a module added
                // by the consumer is handled in a later pass, and each name is handled once. The
                // loop ends after a pass that adds no modules.
                moduleNames = new HashSet<>(store.getAllModules().keySet());
                moduleNames.removeAll(handledNames);
            }
        }
    }

    private static SchemaType getNative(SchemaType t) {
        // A native type is returned unchanged. Otherwise the schema type of the top-most typedef
        // in the chain is returned.
        return t.isNative() ? t : t.getTypeDef().getAncestorTypeDef().getSchemaType();
    }

    public static interface SchemaStore {

        default void initialize() {}

        ModuleStmtProvider getModuleStmtProvider();
        Map<String, SchemaModule>   getAllModules();

        default List<SchemaModule> getReferreringModules(String module) {
            return null;
        }

        default List<Schema.Ystmt> getReferreringImports(String module) {
            return null;
        }

        default Map<String, Set<String>> getDeviatedModules() {
            throw new RuntimeException("Not supported");
        }

        default Schema.YstmtHandler getYstmtHandler(String moduleName) {
            return null;
        }

        default void addYstmtMapping(Schema.Ystmt stmt, SchemaNode node) {}

        default List<SchemaNode> getNodesForYstmt(Schema.Ystmt stmt) {
            throw new RuntimeException("Not supported");
        }

        /**
         * By default the first error aborts with an exception. Stores that collect diagnostics may
         * return instead, and the caller then continues.
         */
        default void compilerError(Diagnostic.Error error, Schema.Ystmt stmt, String message, Object... args) {
            throw new RuntimeException(compilerErrorMsg(stmt, message, args));
        }

        default void invalidStatusWarning(SchemaNode referrer, SchemaNode referred) {
            compilerError(Diagnostic.Error.ILLEGAL_STATUS_REFERENCE, referrer.getYstmt(),
                    "The %s %s with status '%s' can't refer %s %s which has status '%s'",
                    referrer.getYstmt().keyword,
                    referrer.getName(), referrer.getStatus().toString().toLowerCase(),
                    referred.getYstmt().keyword,
                    referred.getName(), referred.getStatus().toString().toLowerCase());
        }

        default List<Diagnostic> getDiagnostics() {
            throw new RuntimeException("No support for diagnostics");
        }

        default Diagnostic getLastError() {
            throw new RuntimeException("No support for diagnostics");
        }

        default void resetLastError() {
            throw new RuntimeException("No support for diagnostics");
        }

        default void setSeverity(Diagnostic.Error error, Diagnostic.Severity severity) {
            throw new RuntimeException("No support for diagnostics");
        }

        default Diagnostic.Severity getSeverity(Diagnostic.Error error) {
            throw new RuntimeException("No support for diagnostics");
        }

        default void clearDiagnostics(String fileName) {

        }

        default List<Diagnostic> getDiagnostics(String fileName) {
            return getDiagnostics().stream().filter(diag -> fileName.equals(diag.stmt.fileName)).collect(Collectors.toList());
        }

        default List<String> getDiagnosticMessages() {
            List<String> all = getDiagnostics().stream().map(d -> d.getDetailedMessage())
                    .collect(Collectors.toList());
            // Duplicate messages are dropped, keeping the order of first occurrence.
            return new ArrayList<>(new LinkedHashSet<>(all));
        }

        /**
         * Order matters: augments are resolved before the rest of the modules, and augment targets
         * are checked again only if deviations were applied. Leafref targets are validated after
         * that. Dependency modules are loaded and resolved but are not returned, and only the
         * listed modules get loadComplete and the unused-import check.
         */
        default List<SchemaModule> compile() throws Exception {

            ModuleStmtProvider modProv = getModuleStmtProvider();
            List<SchemaModule> modules = new ArrayList<>();
            for(String module : modProv.listModules()) {
                SchemaModule mod = getModuleByName(module);
                if( mod != null) {
                    modules.add(mod);
                }
            }
            Set<String> moduleNames = modules.stream().map(m -> m.getName()).collect(Collectors.toSet());

            // Without a handler, dependencies are compiled.
            boolean doCompileDependencies = (getYstmtHandler(null) != null) ? getYstmtHandler(null).doCompileDependencies() : true;

            if (doCompileDependencies) {
                for(String name : modProv.listDependencyModules()) {
                    Schema.Ystmt mod = modProv.getModuleStmt(name, null);
                    // A dependency that can't be read stops the compile.
                    if (mod == null) {
                        throw new RuntimeException("Fatal, can't find dependency module : "+name);
                    }
                    // A dependency that is also a listed module is already loaded.
                    if (!moduleNames.contains(mod.arg)) {
                        // Make sure the dependency module is loaded
                        getModuleByName(mod.arg);
                    }
                }
            }

            resolveAugments();
            resolveModules();

            boolean didDeviations = resolveDeviations();
            if(didDeviations) {
                validateAugmentTargets();
            }
            validateLeafRefTargets(didDeviations);

            for(SchemaModule module : modules) {
                module.loadComplete(getYstmtHandler(module.getName()));
            }

            for(SchemaModule module : modules) {
                module.checkUnusedImports();
            }

            return modules;
        }

        default SchemaModule recompileModule(String moduleName, String revision) throws Exception {
            throw new RuntimeException("Re-compilation not supported");
        }

        default SchemaModule newModule(String name) {
            return new SchemaModuleImpl(name, this);
        }

        default SchemaModule extractModule(Schema.Ystmt moduleStmt, String revision) throws Exception {
            SchemaModule module = newModule(moduleStmt.arg);
            module.setYstmt(moduleStmt);
            SchemaNode root = module.extractBody(moduleStmt, revision);
            if ( root !=null ) {
                module.appendRoot(root);
            }
            return module;
        }

        default SchemaModule getModuleByName(String name) throws Exception {
            return getModuleByName(name, null);
        }

        /**
         * Modules are cached by the name they were requested under. A submodule is never stored
         * itself; the module it belongs to is loaded instead. A submodule without belongs-to
         * yields null.
         */
        default SchemaModule getModuleByName(String name, String revision) throws Exception {
            SchemaModule module = getAllModules().get(name);
            if (module != null) {
                return module;
            }
            ModuleStmtProvider stmtProv = getModuleStmtProvider();
            Schema.Ystmt moduleStmt = stmtProv.getModuleStmt(name, revision);
            if(moduleStmt != null) {
                if("submodule".equals(moduleStmt.keyword)) {
                    // Don't create 1 module per submodule, instead create/load the including parent
                    String belongsTo = moduleStmt.getSubStmtArg("belongs-to", null);
                    if (belongsTo == null) {
                        return null;
                    } else {
                        return getModuleByName(belongsTo);
                    }
                } else if("module".equals(moduleStmt.keyword)) {
                    module = extractModule(moduleStmt, revision);
                    Map<String, SchemaModule> allModules = getAllModules();
                    // The new module is compared with all stored modules before it is stored
                    // itself, so it is never compared with itself. With the default compilerError,
                    // a duplicate prefix throws and the module is not stored.
                    for(SchemaModule m : allModules.values()) {
                        if (m.getPrefix().equals(module.getPrefix())) {
                            Schema.Ystmt prefixStmt = moduleStmt.getSubStmt("prefix");
                            compilerError(Diagnostic.Error.NSO_LIMITATION, prefixStmt,
                                    "NSO requires globally unique prefixes, prefix %s previously found in module %s", m.getPrefix(), m.getName());
                        }
                    }
                    getAllModules().put(name, module);
                } else {
                    compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, moduleStmt, "File doesn't contain a yang module or sub-module");
                }
            }
            // Null when the provider has no statement for the name.
            return module;
        }

        default SchemaModule getModuleByNamespace(String namespace) {
            for(SchemaModule module : getAllModules().values()) {
                if (namespace.equals(module.getNamespace())) {
                    return module;
                }
            }
            return null;
        }

        default SchemaModule getModuleByPrefix(String prefix) {
            for(SchemaModule module : getAllModules().values()) {
                if (prefix.equals(module.getPrefix())) {
                    return module;
                }
            }
            return null;
        }

        default SchemaNode findNodeByGlobalPath(String path) {
            return findNodeByGlobalPath(path, false);
        }

        default SchemaNode findNodeByGlobalPath(String path, boolean excludeNonData) {
            // Empty segments are skipped, so a leading or doubled "/" is harmless. A segment
            // without a prefix reuses the module list of the last prefixed segment, so the first
            // segment must be prefixed. For example, "/a:x/y" looks up both x and y in modules
            // with prefix "a".
            String[] parts = path.split("/");
            SchemaNode current = null;
            List<SchemaModule> modules = null;
            SchemaModule module = null;
            for(String p : parts) {
                if("".equals(p)) {
                    continue;
                }
                int i = p.indexOf(':');
                if(i > 0) {
                    String prefix = p.substring(0, i);
                    modules = getAllModules().values().stream()
                            .filter((m) -> prefix.equals(m.getPrefix()))
                            .collect(Collectors.toList());
                    module = modules.size() > 0 ? modules.get(0) : null;
                }

                if (module == null) {
                    throw new RuntimeException("Invalid global path, no module found for: "+p);
                } else {
                    String tag = p.substring(i + 1);
                    SchemaNode parent = current;
                    SchemaNode next = null;
                    int n = 0;
                    // Several modules may share a prefix. Each is tried in order until one has the
                    // child.
                    while( next == null && n < modules.size() ) {
                        module = modules.get(n++);
                        if(current == null) {
                            next = module.findChild(tag, excludeNonData);
                        } else {
                            String ns = module.getNamespace();
                            next = current.findChild(ns, tag, excludeNonData);
                        }
                    }
                    current = next;
                    if(current == null) {
                        throw new RuntimeException(
                                String.format("Invalid global path '%s', no child %s found in %s",
                                        path,
                                        p,
                                        parent != null ? parent.getName() : module.getPrefix()));
                    }
                }
            }
            return current;
        }

        /**
         * The path must start with "/": tags[0] is the empty string before it. The first module
         * whose whole path resolves wins. Below the top level, children are matched by tag only,
         * in any namespace.
         */
        default SchemaNode findNodeByTagPath(String tagPath) {
            SchemaNode current = null;
            String tags[] = tagPath.split("/");
            for( SchemaModule module : getAllModules().values() ) {
                current = module.findChild(tags[1]);
                int i = 2;
                while(current != null && i < tags.length) {
                    current = current.findChild(null, tags[i++], true);
                }
                if(current != null) {
                    break;
                }
            }
            return current;
        }

        /**
         * An unprefixed name is looked up with the empty prefix and kept whole, because
         * substring(i + 1) is substring(0) when i is -1. An unknown namespace or any exception
         * from the lookup gives null.
         */
        default PrefixedName resolveForeignName(String name, Function<String, String> nsLookup) {
            int i = name.indexOf(':');
            String prefix = i > -1 ? name.substring(0, i) : "";
            PrefixedName prefixedName = null;
            try {
                String ns = nsLookup.apply(prefix);
                SchemaModule module = getModuleByNamespace(ns);
                if (module != null) {
                    prefixedName = new PrefixedName(module, name.substring(i + 1));
                }
                return prefixedName;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Leafrefs are resolved before extensions in each module. Modules added to the store
         * during resolution are processed too.
         */
        default void resolveModules() throws Exception {
            ModuleConsumer.safeForAllModules(this, (module) ->  {
                module.resolveLeafRefs();
                module.resolveExtensions();
                for(SchemaDeviation deviation : module.getDeviations()) {
                    try {
                        deviation.resolveLocalPath(deviation, deviation.getName(), false);
                    } catch (Exception e) {
                        // unresolvable deviation targets are ignored here
                    }
                }
            });
        }

        default void resolveAugments() throws Exception {
            // A TreeMap keyed by global path applies augments in sorted path order across all
            // modules. A path always sorts before its longer extensions, so "/a:x" is augmented
            // before "/a:x/b:y". All augments are collected before any doAugment runs.
            TreeMap<String, List<SchemaAugment>> allAugments = new TreeMap<>();
            ModuleConsumer.safeForAllModules(this, (module) -> {
                for (SchemaAugment augment : module.getAugments()) {
                    String globalPath = module.globalizePathArg(augment);
                    List<SchemaAugment> allForPath = allAugments.get(globalPath);
                    if (allForPath == null) {
                        allForPath = new ArrayList<>();
                        allAugments.put(globalPath, allForPath);
                    }
                    allForPath.add(augment);
                }
            });
            for (List<SchemaAugment> augmentsByPath : allAugments.values()) {
                for (SchemaAugment augment : augmentsByPath) {
                    augment.doAugment();
                }
            }
        }

        /**
         * @return true if any module has been deviated
         */
        default boolean resolveDeviations() throws Exception {
            Map<SchemaDeviation, SchemaNode> deviations = new HashMap<>();
            ModuleConsumer.safeForAllModules(this, (module) -> {
                Schema.YstmtHandler stmtHandler = getYstmtHandler(module.getName());
                // With no statement handler for the module, deviations are applied by default.
                if (stmtHandler == null || stmtHandler.doDeviations()) {
                    for (SchemaDeviation deviation : module.getDeviations()) {
                        SchemaNode target = deviation.doDeviation();
                        deviations.put(deviation, target);
                    }
                }
            });
            ModuleStmtProvider stmtProv = getModuleStmtProvider();
            for (Map.Entry<SchemaDeviation, SchemaNode> e : deviations.entrySet()) {
                SchemaDeviation deviation = e.getKey();
                SchemaNode target = null;
                if (deviation.getModule().notSupportedDeviation(deviation) == null) {
                    // The check starts at the parent, because the target itself may be the node
                    // this deviation removes.
                    target = e.getValue() != null ? e.getValue().getParent() : null;
                    SchemaNode notSupportedAncestor = target != null ? target.getModule().isNotSupported(target) : null;
                    if (notSupportedAncestor != null) {
                        SchemaDeviation deviatedBy = notSupportedAncestor.getModule().notSupportedDeviation(notSupportedAncestor);
                        compilerError(Diagnostic.Error.TARGET_NOT_SUPPORTED, deviation.getYstmt(),
                                "Ancestor '%s' in path not-supported by deviation in %s:%d",
                                notSupportedAncestor.getName(),
                                deviatedBy.getYstmt().fileName, deviatedBy.getYstmt().stmtStartLine);
                        if (stmtProv.doPatchYstmts()) {
                            Schema.PatchedYstmt pstmt = stmtProv.removeYstmt(deviation.getYstmt());
                            pstmt.setCommentStmtDepth(2);
                        }
                    }
                }
            }

            // Returns true whenever any deviation was collected, even one whose target came back
            // null.
            return !deviations.isEmpty();
        }

        default void validateAugmentTargets() throws Exception {
            ModuleStmtProvider stmtProv = getModuleStmtProvider();
            for (SchemaModule module : getAllModules().values()) {
                for (SchemaAugment augment : module.getAugments()) {
                    SchemaNode target = augment.resolveLocalPath(augment, augment.getName(), false);
                    SchemaNode notSupportedAncestor = target != null ? target.getModule().isNotSupported(target) : null;
                    if (notSupportedAncestor != null) {
                        augment.setNotSupported(notSupportedAncestor);
                    }
                    // The augment statement is removed when its target cannot be resolved or lies
                    // under a not-supported node.
                    if (stmtProv.doPatchYstmts() && (target == null || notSupportedAncestor != null)) {
                        Schema.PatchedYstmt pstmt = stmtProv.removeYstmt(augment.getYstmt());
                        pstmt.setCommentStmtDepth(2);
                    }
                }
            }
        }

        default void validateLeafRefTargets(boolean didDeviations) throws Exception {
            ModuleStmtProvider stmtProv = getModuleStmtProvider();
            for (SchemaModule module : getAllModules().values()) {
                for (SchemaLeaf leaf : module.getLeafRefs()) {
                    if (!leaf.inGrouping()) { // Leafrefs in groupings are skipped
                        // Every leaf from getLeafRefs is taken to have a leafref type.
                        // isAssignableFrom returns null for any other type.
                        SchemaTypeLeafRef leafRef = leaf.getSchemaType().isAssignableFrom(SchemaTypeLeafRef.class);
                        SchemaNode notSupportedAncestor = didDeviations && leafRef.targetLeaf != null ?
                            leafRef.targetLeaf.getModule().isNotSupported(leafRef.targetLeaf) : null;

                        // When the leaf and its target are both not-supported and the target is
                        // not augmented, they go away together, so there is nothing to report.
                        if (didDeviations &&
                            leaf.getModule().isNotSupported(leaf) != null && notSupportedAncestor != null
                            && !leafRef.targetLeaf.isAugmented()) {
                            continue;
                        }

                        Schema.Ystmt typeStmt = leaf.getYstmt().getSubStmt("type");
                        if (stmtProv.patchExist(typeStmt) != null) {
                            continue; // this ystmt has already been patched, don't patch it again.
                        }

                        // Check for not-supported elements upstream
                        boolean doPatch = false;
                        // Walks up the not-supported ancestors until one is found whose deviation
                        // is not itself not-supported. That one is reported and the leaf patched.
                        // The walk stops with no report when no such ancestor remains.
                        while (!doPatch && notSupportedAncestor != null) {
                            SchemaDeviation deviation = notSupportedAncestor.getModule().notSupportedDeviation(notSupportedAncestor);
                            if (deviation.getModule().isNotSupported(deviation) == null) {
                                String usesDesc = yangUsesDescription(leaf);
                                compilerError(Diagnostic.Error.TARGET_NOT_SUPPORTED, leaf.getYstmt(),
                                    "Target of leafref %s, %snot-supported by deviation in %s:%d",
                                    leaf.getName(), usesDesc,
                                    deviation.getYstmt().fileName, deviation.getYstmt().stmtStartLine);
                                doPatch = true;
                            } else {
                                notSupportedAncestor = notSupportedAncestor.getParent();
                                if (notSupportedAncestor != null) {
                                    notSupportedAncestor = notSupportedAncestor.getModule().isNotSupported(notSupportedAncestor);
                                }
                            }
                        }

                        // Any further checks
                        if (!doPatch) {
                            // The status check comes first and only warns. Only the
                            // config-to-non-config error sets doPatch, so only that case expands
                            // the leafref.
                            if (leafRef.targetLeaf != null &&
                               !leaf.getStatus().canReference(leafRef.targetLeaf.getStatus())) {
                                invalidStatusWarning(leaf, leafRef.targetLeaf);
                            } else if (leafRef.targetLeaf != null && !leafRef.targetLeaf.isConfig() && leaf.isConfig()) {
                                Schema.Ystmt targetStmt = leafRef.targetLeaf.getYstmt();
                                String usesDesc = yangUsesDescription(leafRef.targetLeaf);
                                compilerError(Diagnostic.Error.CONFIG_TO_NONCONFIG_REFERENCE, leaf.getYstmt(),
                                        "The leafref is referring non-config target '%s', %sat %s:%d",
                                        targetStmt.arg, usesDesc, targetStmt.fileName, targetStmt.stmtStartLine);
                                doPatch = true;
                            }

                        }



                        if (doPatch) {
                            if (stmtProv.doPatchYstmts()) {
                                stmtProv.patchExpandLeafRef(leaf, false);
                            }
                        }
                    }
                }
            }
        }

        default XMLData loadXMLData(String xml, String stripPath, BiFunction<SchemaNode,String,Void> unmodeledCallback)
            throws IOException {
            return loadXMLData(new StringReader(xml), stripPath, unmodeledCallback);
        }

        default XMLData loadXMLData(Reader xml, String stripPath) throws IOException {
            return loadXMLData(xml, stripPath, null);
        }

        default XMLData loadXMLData(Reader xml, String stripPath, BiFunction<SchemaNode,String,Void> unmodeledCallback)
            throws IOException {
            // Parsing fills xmlData through SAX callbacks. stripPath and the unmodeled callback,
            // possibly null, are passed through unchanged.
            XMLData xmlData = new XMLData(this, stripPath, true, unmodeledCallback);
            SAXTransformer.transformXML(xml, xmlData);
            return xmlData;
        }

        /**
         * Compare trees from different sources
         */
        default Map<String, Schema.TreeDiff> compareTrees(Map<String,Schema.TreeNode> leftTree, Map<String,Schema.TreeNode> rightTree)
            throws Exception {
            Map<String,Schema.TreeDiff> diffByNS = new HashMap<>();
            Set<String> allNS = new HashSet<>(leftTree.keySet());
            allNS.addAll(rightTree.keySet());
            for (String ns : allNS) {
                Schema.TreeNode left, right;
                left = leftTree.get(ns);
                right = rightTree.get(ns);
                // A namespace present on only one side is compared against an empty data tree of
                // its module, so the whole tree shows as a difference. Both sides are never
                // missing, since namespaces come from the union of both key sets.
                if (left == null) {
                    // getModuleByNamespace must return a Schema here or the cast fails.
                    left = ((Schema)getModuleByNamespace(ns)).newDataTree();
                } else if (right == null) {
                    right = ((Schema)getModuleByNamespace(ns)).newDataTree();
                }
                Schema.TreeDiff diff = new Schema.TreeDiff(left, right);
                // Namespaces with no difference are left out of the result.
                if (!diff.isEmpty()) {
                    diffByNS.put(ns, diff);
                }
            }
            return diffByNS;
        }

        default String renderDeviationModule(String moduleName, List<String> globalPathsToExclude,
            List<SchemaLeaf> toInline) throws IOException {
            Set<String> importPrefixes = new HashSet<>();
            List<Schema.Ystmt> deviations = new ArrayList<>();
            for (String path : globalPathsToExclude) {
                SchemaNode node = findNodeByGlobalPath(path, true);
                // Prefixes are taken from each "prefix:name" segment, so "/a:x/b:y" adds a and b.
                // The leading empty segment and unprefixed segments add nothing.
                for (String p : path.split("/")) {
                    String[] pTag = p.split(":");
                    if (pTag.length > 1) {
                        importPrefixes.add(pTag[0]);
                    }
                }
                Schema.Ystmt deviation = new Schema.Ystmt("deviation", node.getGlobalPath(true));
                deviation.addSubStmt(new Schema.Ystmt("deviate", "not-supported"));
                deviations.add(deviation);
            }
            if (toInline != null) {
                for (SchemaLeaf node : toInline) {
                    for (String p : node.getGlobalPath(true).split("/")) {
                        String[] pTag = p.split(":");
                        if (pTag.length > 1) {
                            importPrefixes.add(pTag[0]);
                        }
                    }
                    Schema.Ystmt deviation = new Schema.Ystmt("deviation", node.getGlobalPath(true));
                    SchemaTypeLeafRef leafref = node.getSchemaType().isAssignableFrom(SchemaTypeLeafRef.class);
                    SchemaType targetType = leafref.targetLeaf.getSchemaType();
                    // A union is rebuilt from the native statements of its member types, because
                    // the target may be declared through a typedef.
                    if (targetType instanceof SchemaTypeUnion) {
                        SchemaTypeUnion u = new SchemaTypeUnion("union", targetType.getModule());
                        Schema.Ystmt union = new Schema.Ystmt("type", "union");
                        for (SchemaType t : ((SchemaTypeUnion)Schemas.getNative(targetType)).getTypes()) {
                            union.addSubStmt(Schemas.getNative(t).getYstmt());
                        }
                        u.setYstmt(union);
                        targetType = u;
                    } else if (targetType instanceof SchemaTypeIdentityRef) {
                        // An identityref target is replaced with a plain string.
                        targetType = new SchemaTypeString("string", targetType.getModule());
                    } else if (targetType instanceof SchemaTypeLeafRef) {
                        SchemaTypeLeafRef lr = (SchemaTypeLeafRef)targetType;
                        // A leafref to a leafref is resolved one level, to the native type of the
                        // second target.
                        targetType = Schemas.getNative(lr.targetLeaf.getSchemaType());
                    } else {
                        targetType = Schemas.getNative(targetType);
                    }

                    Schema.Ystmt replace = new Schema.Ystmt("deviate", "replace");
                    deviation.addSubStmt(replace);
                    replace.addSubStmt(targetType.getYstmt());

                    deviations.add(deviation);
                }
            }
            Schema.Ystmt module = new Schema.Ystmt("module", moduleName);
            module.addSubStmt(new Schema.Ystmt("yang-version", "1.1"));
            module.addSubStmt(new Schema.Ystmt("namespace", "urn:tail-f.com:" + moduleName));
            module.addSubStmt(new Schema.Ystmt("prefix", moduleName));
            // Every collected prefix must resolve with getModuleByPrefix. Import order follows
            // HashSet iteration and is not fixed.
            for (String prefix : importPrefixes) {
                SchemaModule mod = getModuleByPrefix(prefix);
                Schema.Ystmt imp = new Schema.Ystmt("import", mod.getName());
                imp.addSubStmt(new Schema.Ystmt("prefix", prefix));
                module.addSubStmt(imp);
            }
            // The revision is the current local date, for example "2024-03-05" in yyyy-MM-dd form.
            SimpleDateFormat revisionFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = revisionFormat.format(new Date());
            Schema.Ystmt rev = new Schema.Ystmt("revision", today);
            rev.addSubStmt(new Schema.Ystmt("description",
                "Automatic deviations generated from exclude filter"));
            module.addSubStmt(rev);

            // Deviations are appended last, after the header, imports and revision.
            module.getSubStmts().addAll(deviations);

            StringWriter yang = new StringWriter();
            module.emit(yang);

            return yang.toString();
        }

        default Set<String> listFileDependencies(SchemaModule module, boolean includeDeviations) throws Exception {
            return listFileDependencies(module, new HashSet<>(), includeDeviations);
        }

        default Set<String> listFileDependencies(SchemaModule module, Set<String> exclude, boolean includeDeviations) throws Exception {
            ModuleLinkage linkage = module.getLinkage();
            Set<String> allFiles = new HashSet<String>();
            allFiles.add(linkage.fileName);
            Set<String> modules = new HashSet<String>();
            modules.add(module.getName());
            for (String m : linkage.importsByRevision.keySet()) {
                modules.add(m);
            }
            // Imports of submodules count as imports of the module.
            for (ModuleLinkage sub : linkage.submodules) {
                allFiles.add(sub.fileName);
                for (String m : sub.importsByRevision.keySet()) {
                    modules.add(m);
                }
            }
            // Modules that deviate any collected module are added as dependencies, and their files
            // are followed too.
            if (includeDeviations) {
                Map<String,Set<String>> deviated = getDeviatedModules();
                Set<String> allDevs = new HashSet<String>();
                for (String m : modules) {
                    if (deviated.containsKey(m)) {
                        allDevs.addAll(deviated.get(m));
                    }
                }
                modules.addAll(allDevs);
            }
            // The exclude set is shared and grows through the recursion, so each module is
            // expanded at most once and import cycles terminate. The caller's set is modified.
            modules.removeAll(exclude);
            exclude.addAll(modules);

            for (String m : modules) {
                SchemaModule mod = getModuleByName(m);
                // The module's own name is in the set, so it is skipped here to avoid recursing
                // into itself.
                if (mod != null && mod != module) {
                    allFiles.addAll(listFileDependencies(mod, exclude, includeDeviations));
                }
            }
            return allFiles;
        }
    }

    /**
     * XML data traverser implements this interface in order to get
     * callbacks when traversing over XML data.
     */
    public interface XMLDataTraverser {
        /**
         * Callback when visiting a leaf
         *
         * @param leaf the leaf holding the visited XML element.
         */
        default void visit(Schema.TreeLeaf leaf) { }

        /**
         * Callback when visiting a leaf-list
         *
         * @param leafList the leaf-list holding the visited XML element.
         */
        default void visit(Schema.TreeLeafList leafList) { }

        /**
         * Callback when visiting a list entry
         *
         * @param list the entry in the list
         * @return true if children should be visited
         */
        default boolean visit(Schema.TreeListEntry list) { return true; }

        /**
         * Callback when visiting a container
         *
         * @param container the container
         * @return true to visit children
         */
        default boolean visit(Schema.TreeContainer container) { return true; }

        /**
         * Callback when leaving a container.
         *
         * @param container the container that was left
         */
        default void exit(Schema.TreeContainer container) { }
    }

    /**
     * SAX handler that builds one data tree per namespace in dataRoots and queues leafref,
     * mandatory and must checks for after the load. Parse state lives in fields, so one instance
     * must not handle two documents at once.
     */
    public static class XMLData implements SAXTransformer.SAXTransformerHandler {
        public final SchemaStore store;

        public final Map<String, Schema.TreeNode> dataRoots;

        SAXTransformer transformer;
        Schema.TreeNode current;
        Schema.TreeNode lastModeledParent;

        String stripPath;
        boolean filterUnmodeled;
        boolean preserveAttributes;
        boolean annotateXML;
        StringWriter unmodeledWriter;
        StringWriter captureWrapper;
        Set<SchemaNode> schemaNodes;
        BiFunction<SchemaNode, String, Void> unmodeledCallback;

        Map<Schema.Node, List<Schema.TreeLeaf>> leafRefValues;
        List<Schema.TreeLeaf> leafRefs;
        Map<Schema.Node, List<SchemaNode>> mandatoryCache;
        Map<Schema.TreeNode, List<SchemaNode>> mandatoryToCheck;
        Set<Schema.TreeNode> mustToCheck;
        boolean leafHasXMLContent;
        boolean leafWasPresent;
        boolean canonicalizeInput;
        boolean validateMandatory;
        boolean validateMust;

        public XMLData(SchemaStore store) {
            this(store, new HashMap<>());
        }

        public XMLData(SchemaStore store, String stripPath, boolean filterUnmodeled,
                       BiFunction<SchemaNode, String, Void> unmodeledCallback) {
            this.store = store;
            this.stripPath = stripPath;
            this.dataRoots = new HashMap<>();
            this.current = null;
            this.filterUnmodeled = filterUnmodeled;
            this.preserveAttributes = false;
            this.canonicalizeInput = false;
            this.validateMandatory = false;
            this.unmodeledCallback = unmodeledCallback;
            leafRefValues = new HashMap<>();
            leafRefs = new ArrayList<>();
            mandatoryCache = new HashMap<>();
            mandatoryToCheck = new HashMap<>();
            mustToCheck = new HashSet<>();
        }

        /**
         * Unmodeled XML is filtered by default, and no wrapper path is stripped.
         */
        public XMLData(SchemaStore store, Map<String, Schema.TreeNode> dataRoots) {
            this(store, null, true, null);
            this.dataRoots.putAll(dataRoots);
        }

        public void load(Reader xml) throws IOException {
            SAXTransformer.transformXML(xml, this);
        }

        @Override
        public void enterDocument(SAXTransformer transformer) throws IOException {
            this.transformer = transformer;
        }

        @Override
        public void enterNode(SAXTransformer transformer, String currentPath, Map<String, String> attributes) throws IOException {

            // inside a captured unmodeled subtree
            if (unmodeledWriter != null) {
                // While unmodeledWriter is set, every nested element belongs to the captured
                // subtree and is skipped here.
                return;
            }
            String qTag = transformer.getQTag();

            int i = qTag.indexOf(':');
            // An unprefixed tag looks up the "" prefix, which resolves to the default namespace.
            String prefix = (i > -1) ? qTag.substring(0, i) : "";
            String ns = transformer.getNSMap().getURI(prefix);
            Schema.TreeNode parent = this.current;
            SchemaNode schemaChild = null;
            // Kept so that capturedSubTree() can restore the parent after current is set to null
            // for an unmodeled element.
            lastModeledParent = this.current;
            leafHasXMLContent = false;


            // A top-level element is matched by namespace across all modules; deeper elements are
            // matched under the current schema node.
            boolean atRoot = parent == null || parent.parent == null;
            if (atRoot) {
                try {
                    Schema schema = (Schema) store.getModuleByNamespace(ns);
                    if (schema != null) {
                        schemaChild = schema.findChild(transformer.getTag(), true);
                        if (schemaChild != null) {
                            // One data root per namespace, created by the first modeled top-level
                            // element of that namespace.
                            parent = dataRoots.computeIfAbsent(ns, k -> schema.newDataTree());
                        }
                    }
                } catch (Exception e) {
                    // Any failure here leaves schemaChild null, so the element is captured as
                    // unmodeled instead of aborting the load.
                    System.out.println("ERROR finding ns '"+ns+"' : " + e.getMessage());
                }
            } else {
                schemaChild = this.current.node.findChild(ns, transformer.getTag(), true);
            }

            if (schemaChild == null || parent == null) {
                // no schema node for this element: treat it as unmodeled
                unmodeledWriter = new StringWriter();
                // capture subtree but report it up at capturedSubTree()
                transformer.captureSubtree(unmodeledWriter);
                // Markup nested inside a leaf marks that leaf's value invalid when the leaf is
                // exited.
                leafHasXMLContent = this.current instanceof Schema.TreeLeaf;
                // A null current makes exitNode() ignore the element until capturedSubTree()
                // restores the parent.
                this.current = null;
            } else {
                if (schemaChild instanceof Schema.Leaf) {
                    // Recorded before getTree() may create the leaf. If the value later proves
                    // invalid, only a leaf created by this element is removed.
                    leafWasPresent = ((Schema.TreeContainer) parent).hasChild((Schema.Node) schemaChild);
                }
                if (schemaNodes != null) {
                    schemaNodes.add(schemaChild);
                }
                this.current = parent.getTree((Schema.Node) schemaChild, true);

                if (preserveAttributes) {
                    for (Map.Entry<String, String> attr : transformer.getCurrentAttributes().entrySet()) {
                        this.current.setAttribute(attr.getKey(), attr.getValue());
                    }
                }
            }
        }

        @Override
        public void exitNode(SAXTransformer transformer, String currentPath) throws IOException {
            if (this.current != null) {

                boolean removeNode = false;
                boolean doValidateMandatory = false;
                // The operation attribute is keyed by whatever prefix the document binds to the
                // NETCONF base namespace.
                String nc = transformer.getNSMap().getPrefix("urn:ietf:params:xml:ns:netconf:base:1.0");
                String op = this.current.getAttribute(nc +":operation");
                // remove and delete drop this node. For a list entry, an existing entry with the
                // same keys is also removed. A leaf-list element drops its own value and the
                // element it created; the leaf-list goes only when no value is left.
                if ("remove".equals(op) || "delete".equals(op)) {
                    removeNode = true;
                    // remove node in tree
                    if (this.current instanceof Schema.TreeListEntry) {
                        Schema.TreeListEntry existing = ((Schema.TreeListEntry) this.current).getExistingKeyedInstance();
                        if (existing != null) {
                            existing.removeFromParent();
                        } else if ("delete".equals(op)) {
                        }
                    } else if (this.current.node instanceof Schema.LeafList) {
                        Schema.TreeLeafList leafList = (Schema.TreeLeafList) this.current.parent.getTree(this.current.node, false);
                        leafList.sequence.remove(this.current);
                        leafList.deleteMember(transformer.currentCharacters().toString());
                        removeNode = leafList.isEmpty();
                        this.current = leafList;
                    }

                }
                if (!removeNode) {

                    if (this.current instanceof Schema.TreeLeaf) {
                        Schema.TreeLeaf treeLeaf = (Schema.TreeLeaf) this.current;
                        SchemaType type = treeLeaf.getType();

                        // A leaf containing child markup is invalid whatever its text is.
                        boolean isValid = !leafHasXMLContent;
                        String value = transformer.currentCharacters().toString();
                        if (isValid) {
                            SchemaTypeIdentityRef idRefType = type.isAssignableFrom(SchemaTypeIdentityRef.class);
                            if (idRefType != null) {
                                // handle identityref
                                // resolve prefixed identity name using either the immediate prefix,
                                //  or globally as module prefix.
                                PrefixedName prefixedName = store.resolveForeignName(value,
                                        prefix1 -> transformer.getNSMap().getURI(prefix1));
                                // Falls back to treating the value's prefix as a module prefix
                                // known to the store, when the document's xmlns bindings do not
                                // resolve it.
                                if (prefixedName == null) {
                                    prefixedName = store.resolveForeignName(value,
                                            prefix1 -> store.getModuleByPrefix(prefix1).getNamespace());
                                }
                                SchemaIdentity validatedId = prefixedName != null ?
                                        prefixedName.module.getIdentity(prefixedName.name) : null;
                                // The identity is rewritten as module-prefix:name. For example,
                                // "x:eth" with x bound to the namespace of a module whose prefix
                                // is "m" becomes "m:eth". An unresolved value is kept unchanged.
                                String canonicalized = validatedId != null ? validatedId.getGlobalName() : value;

                                SchemaType matchedType = type;
                                // For a union, the member type that accepts the value decides
                                // validity and whether identityref handling continues.
                                if (type instanceof SchemaTypeUnion) {
                                    matchedType = ((SchemaTypeUnion) type).matchingType(canonicalized);
                                    isValid = matchedType != null;
                                } else {
                                    isValid = type.validate(canonicalized);
                                }

                                idRefType = matchedType.isAssignableFrom(SchemaTypeIdentityRef.class);
                                if (isValid && idRefType != null) {
                                    String prefix = "";
                                    String ns = null;

                                    // check if we want to convert the data to use our prefix
                                    if (canonicalizeInput) {
                                        // if validated, get exact matched id, and use it as canonical
                                        if (validatedId == null) {
                                            // An unresolved value inside a union is tried as an
                                            // unprefixed identity against each identityref member
                                            // type.
                                            if (type instanceof SchemaTypeUnion) {
                                                for (SchemaType t: ((SchemaTypeUnion) type).getTypesRecursive()) {
                                                    if (t instanceof SchemaTypeIdentityRef && t.validate(value)) {
                                                        validatedId = ((SchemaTypeIdentityRef)t).findUnprefixedIdentity(value);
                                                        if (validatedId != null) break;
                                                    }
                                                }
                                            }
                                            // no matching identity found
                                            if (validatedId == null) {
                                                // Aborts the whole load rather than storing an
                                                // identity that cannot be canonicalized.
                                                throw new RuntimeException(
                                                    String.format("Couldn't find valid identity '%s' for %s", value, currentPath));
                                            }
                                            canonicalized = validatedId.getGlobalName();
                                        }
                                        value = canonicalized;
                                        prefix = validatedId.getModule().getPrefix();
                                        ns = validatedId.getModule().getNamespace();
                                    } else {
                                        // Without canonicalizing, the document's own prefix is
                                        // kept, and its namespace is declared from the document's
                                        // bindings. A value starting with ':' gets no prefix.
                                        int i = value.indexOf(':');
                                        if (i > 0) {
                                            prefix = value.substring(0, i);
                                            ns = transformer.getNSMap().getURI(prefix);
                                        }
                                    }
                                    // An empty prefix means no xmlns attribute is added.
                                    if (!"".equals(prefix)) {
                                        treeLeaf.setAttribute(String.format("xmlns:%s", prefix), ns);
                                    }
                                }
                            } else {
                                isValid = type.validate(value);
                            }
                        }
                        if (isValid) {
                            treeLeaf.setValue(value);
                            if (canonicalizeInput) {
                                String canonicalized = treeLeaf.getCanonical();
                                // The raw value is stored first because getCanonical() derives the
                                // canonical form from the leaf's current value.
                                treeLeaf.setValue(canonicalized);
                            }
                            // Targets are indexed by schema leaf so that checkLeafRefTarget() can
                            // search all values of a target at once.
                            if (((Schema.Leaf) this.current.node).isLeafRefTarget()) {
                                addLeafRefTarget(treeLeaf);
                            }
                            SchemaTypeLeafRef leafref = type.isAssignableFrom(SchemaTypeLeafRef.class);
                            if (leafref != null ) {
                                // Only leafrefs whose value passes their own type check are queued
                                // for target validation.
                                if (leafref.validate(value)) {
                                    addLeafRef(treeLeaf);
                                }
                            }


                            // Each leaf-list element adds a new leaf at the end of the sequence.
                            // If an earlier element already holds the same value, that last
                            // element is dropped. current becomes the leaf-list so the step to the
                            // parent at the end leaves the leaf-list.
                            if (this.current.node instanceof Schema.LeafList) {
                                Schema.TreeLeafList leafList = (Schema.TreeLeafList) this.current.parent.getTree(this.current.node ,false);
                                boolean duplicate = false;
                                for (Schema.TreeNode n: leafList.sequence) {
                                    if (((Schema.TreeLeaf)n).value.equals(treeLeaf.value)) {
                                        duplicate = n != treeLeaf;
                                        break;
                                    }
                                }
                                if (duplicate) {
                                    leafList.sequence.remove(leafList.sequence.size() - 1);
                                }
                                this.current = leafList;
                            }
                        } else {
                            // An invalid value removes only a leaf this element created; an
                            // existing leaf keeps its earlier value.
                            if (!leafWasPresent) {
                                removeNode = true;
                            }
                        }
                    } else {
                        if (this.current instanceof Schema.TreeListEntry) {
                            try {
                                String yang = transformer.getNSMap().getPrefix("urn:ietf:params:xml:ns:yang:1");
                                String insert = String.format("%s:insert", yang);
                                String where = this.current.getAttribute(insert);
                                // Insert and key attributes are moved from the document's prefix
                                // for the YANG namespace to the fixed "yang" prefix. Nothing
                                // changes when the document already uses "yang".
                                if (where != null && !"yang".equals(yang)) {
                                    this.current.setAttribute(insert, null);
                                    this.current.setAttribute("yang:insert", where);
                                    String ykey = String.format("%s:key", yang);
                                    String keyval = this.current.getAttribute(ykey);
                                    if (keyval != null) {
                                        this.current.setAttribute(ykey, null);
                                        this.current.setAttribute("yang:key", keyval);
                                    }
                                }

                                ((Schema.TreeListEntry) this.current).addToKeyedInstances();
                                doValidateMandatory = validateMandatory;
                            } catch (RuntimeException e) {
                                // entry could not be added to the keyed instances: drop it
                                removeNode = true;
                            }
                        } else if (this.current instanceof Schema.TreeContainer) {
                            boolean isPresence = this.current.node.isPresence();
                            // A non-presence container left empty after its children is pruned.
                            // Only presence containers and list entries queue a mandatory check.
                            if (((Schema.TreeContainer) this.current).isEmpty() && !isPresence) {
                                removeNode = true;
                            }
                            doValidateMandatory = isPresence && validateMandatory;
                        }
                    }
                }
                if (removeNode) {
                    this.current.removeFromParent();
                } else {
                    // Must expressions are only queued here and evaluated in getInvalidMust()
                    // after the whole document is loaded, since they may refer to data that comes
                    // later.
                    if (validateMust && this.current.node.getYstmt().getSubStmtArg("must", null) != null) {
                        mustToCheck.add(this.current);
                    }
                    if (doValidateMandatory) {
                        checkMandatoryChildren(this.current);
                    }
                }
                // Steps up one level. Together with the assignment in enterNode() this keeps
                // current in step with the element nesting.
                this.current = this.current.parent;

            }
        }

        private void checkMandatoryChildren(Schema.TreeNode current) {
            // Cached per schema node. Leaves with a default and non-config nodes are excluded
            // because they can never be missing. Nodes with no mandatory children are not queued.
            List<SchemaNode> mandatoryChildren = mandatoryCache.computeIfAbsent(current.node,
                    node -> node.collectMandatoryChildren(
                            new ArrayList<>()).stream()
                            .filter(c -> (!(c instanceof SchemaLeaf) || ((SchemaLeaf)c).getDefault() == null) && c.isConfig())
                            .collect(Collectors.toList()));

            if (mandatoryChildren.size() > 0) {
                mandatoryToCheck.put(current, mandatoryChildren);
            }
        }

        @Override
        public void capturedSubTree(SAXTransformer transformer, Writer captureWriter, String currentPath) throws IOException {
            // find parent schema TreeNode
            current = lastModeledParent;

            String unmodeledXML = unmodeledWriter.toString();

            if (current instanceof Schema.TreeXMLNode) {
                ((Schema.TreeXMLNode) current).setXML(unmodeledXML);
            }
            // When unmodeled XML is not filtered, the captured text is written through to the
            // transformer's output unchanged.
            if (!filterUnmodeled) {
                // output everything
                transformer.writeRaw(unmodeledXML);
            }
            if (unmodeledCallback != null) {
                // The callback gets the modeled parent's schema node, or null for an unmodeled
                // top-level element.
                unmodeledCallback.apply(current != null ? current.node : null, unmodeledXML);
            }

            // reset capture target
            unmodeledWriter = null;
        }

        void addLeafRefTarget(Schema.TreeLeaf leaf) {
            List<Schema.TreeLeaf> values = leafRefValues.get(leaf.node);
            if (values == null) {
                values = new ArrayList<>();
                leafRefValues.put(leaf.node, values);
            }
            values.add(leaf);
        }

        void addLeafRef(Schema.TreeLeaf leaf) {
            leafRefs.add(leaf);
        }

        public SAXTransformer getSAXTransformer() {
            return transformer;
        }

        /**
         * validate all leafref values have match in relative path
         */
        public void validateLeafRefs() {
            validateLeafRefs(leaf -> {
                String msg = compilerErrorMsg(leaf.node.getYstmt(), "Invalid leafref %s : %s", leaf.getKeyPath(true), leaf.getValue());
                throw new RuntimeException(msg);
            });
        }

        /**
         * validate all leafref values have match in relative path
         */
        public void validateLeafRefs(Function<Schema.TreeLeaf, Void> invalidCallback)  {
            for (Schema.TreeLeaf leaf: leafRefs) {
                if (!checkLeafRefTarget(leaf)) {
                    invalidCallback.apply(leaf);
                }
            }
        }

        /**
         * Check if leafref has matching value with target
         * @param leaf leafref to check
         * @return true, if ok, false otherwise
         */
        boolean checkLeafRefTarget(Schema.TreeLeaf leaf) {
            SchemaTypeLeafRef leafRef = leaf.getType().isAssignableFrom(SchemaTypeLeafRef.class);
            // A value equal to the target leaf's default is accepted even if no target instance
            // exists.
            Schema.Leaf targetLeaf = (Schema.Leaf) leafRef.targetLeaf;
            String value = leaf.getValue();
            String defVal = targetLeaf.getDefault();


            boolean valid = false;
            List<Schema.TreeLeaf> values = leafRefValues.get(targetLeaf);
            if (defVal != null && defVal.equals(value)) {
                valid = true;
            } else if (values != null) {
                Schema.TreeNode commonAncestor = leaf;
                String path = leafRef.getPath();

                // Each leading "../" climbs one data level. For example, "../../m:name" climbs two
                // levels from the leaf, and only targets below that ancestor's key path match. An
                // absolute path climbs nothing, so a matching value anywhere is accepted.
                while (path.startsWith("../")) {
                    commonAncestor = commonAncestor.getParent();
                    path = path.substring(3);
                }

                String commonPrefix = commonAncestor != leaf ? commonAncestor.getKeyPath(true) : null;

                // check all same target value is in scope of common ancestor
                for(Schema.TreeLeaf targetValue: values) {
                    if (value.equals(targetValue.getValue())) {
                        valid = commonPrefix == null || targetValue.getKeyPath(true).startsWith(commonPrefix);
                        // take any in scope match
                        if (valid) break;
                    }
                }
            }
            return valid;
        }


        /**
         * @return a Map from data node to its missing mandatory schema children
         */
        public Map<Schema.TreeNode, List<SchemaNode>> getMissingMandatory() {
            Map<Schema.TreeNode, List<SchemaNode>> missingMandatory = new HashMap<>();
            for (Map.Entry<Schema.TreeNode, List<SchemaNode>> e: mandatoryToCheck.entrySet()) {
                Schema.TreeNode current = e.getKey();
                List<SchemaNode> mandatoryChildren = e.getValue();

                // Data context for evaluating when conditions relative to the node being checked.
                Schema.DataTreeProvider dataTree = new Schema.DataTreeProvider(dataRoots, current);
                for (SchemaNode mandatoryChild: mandatoryChildren) {
                    boolean isMissing;

                    SchemaChoice choice = null;
                    // A mandatory choice is looked up through its parent node, and the choice
                    // itself is reported if no case is present.
                    if (mandatoryChild instanceof SchemaChoice) {
                        choice = (SchemaChoice) mandatoryChild;
                        mandatoryChild = mandatoryChild.getParent();
                        if (mandatoryChild == null) {
                            // choice without parent: nothing to check
                            continue;
                        }
                    }


                    String relativePath = ((Schema.Node)mandatoryChild).getModulePrefixedPath(current.node);
                    Schema.TreeNode child = current.getTreeNode(relativePath);

                    isMissing = false;
                    if (child == null) {
                        boolean present = true;
                        // An absent child counts as missing only if every when condition from it
                        // up to the checked node holds; the walk stops at the first false
                        // condition.
                        for (SchemaNode n = mandatoryChild; present && n != current.node; n = n.getDataParent()) {
                            Schema.Node sn = (Schema.Node) n;
                            if (sn.getAnnotations().getWhen() != null) {
                                dataTree.setEvalInChild(sn);
                                present = sn.getAnnotations().getWhen().eval(dataTree);
                            }
                        }
                        isMissing = present;
                    } else if (child instanceof Schema.TreeSequence) {
                        // An absent min-elements means 0. For example, min-elements 2 with one
                        // entry is reported as missing.
                        int minElements = Integer.parseInt(child.node.getYstmt().getSubStmtArg("min-elements", "0"));
                        isMissing = minElements > ((Schema.TreeSequence) child).sequence.size();
                    }
                    if (choice != null) {
                        // process choice
                        if (!isMissing && child != null) {
                            isMissing = !((Schema.TreeContainer)child).choiceExists(choice);
                        }
                        if (isMissing) {
                            mandatoryChild = choice;
                        }
                    }
                    if (isMissing) {
                        missingMandatory.computeIfAbsent(current, tn -> new ArrayList<>() )
                                .add(mandatoryChild);
                    }
                }
            }

            return missingMandatory;
        }

        /**
         * @return list of nodes whose must expression evaluates to false
         */
        public List<Schema.TreeNode> getInvalidMust() {
            List<Schema.TreeNode> invalidMust = new ArrayList<>();
            for (Schema.TreeNode current: mustToCheck)  {
                // Only the first must statement is evaluated. Newlines are replaced by spaces
                // before parsing. A node whose expression fails to parse, validate or evaluate is
                // not reported.
                Schema.Ystmt mustStmt = current.node.getYstmt().getSubStmt("must");
                String expr = mustStmt.arg.replace("\n", " ");
                try {
                    Schema.XPathEval.XPathExpr mustExpr = Schema.XPathEval.parseExpression(expr);
                    Schema.ParserAnnotations.validateXPathExpr(current.node, mustStmt, mustExpr);
                    Schema.DataTreeProvider dataTree = new Schema.DataTreeProvider(dataRoots, current);
                    if (!mustExpr.eval(dataTree)) {
                        invalidMust.add(current);
                    }
                } catch (Exception e) {
                    // silently ignore must expressions that fail to parse or evaluate
                }
            }

            return invalidMust;
        }

        @Override
        public String stripWrapperPath() {
            return stripPath;
        }

        public void collectSchemaNodes() {
            schemaNodes = new HashSet<>();
        }

        public Set<SchemaNode> getSchemaNodes() {
            return schemaNodes;
        }

        public void setStripWrapperPath(String wrapperPath) {
            this.stripPath = wrapperPath;
        }

        public void setPreserveAttributes(boolean preserveAttributes) {
            this.preserveAttributes = preserveAttributes;
        }

        public void setAnnotateXML(boolean annotateXML) {
            this.annotateXML = annotateXML;
        }

        public void setCanonicalizeInput(boolean canonicalizeInput) {
            this.canonicalizeInput = canonicalizeInput;
        }

        public void setValidateMandatory(boolean validateMandatory) {
            this.validateMandatory = validateMandatory;
        }

        public void setValidateMust(boolean validateMust) {
            this.validateMust = validateMust;
        }

        public Schema.TreeNode setCurrentKeyPath(String keyPath) {
            return setCurrent(createNodeByKeyPath(keyPath));
        }
        public Schema.TreeNode createNodeByKeyPath(String keyPath) {
            // Expects a key path of one leading character followed by a module prefix, as in
            // "/m:...", and creates the data root for that module if needed.
            String prefix = keyPath.substring(1, keyPath.indexOf(':'));
            Schema schema = (Schema) store.getModuleByPrefix(prefix);
            Schema.TreeNode root = dataRoots.computeIfAbsent(schema.getNamespace(), k -> schema.newDataTree() );
            return root.createTreeNode(keyPath);
        }

        public Schema.TreeNode getNodeByKeyPath(String keyPath) {
            int i = keyPath.indexOf(':');
            // Rejects a key path with no colon or an empty prefix. Returns null when no data root
            // exists for that module yet.
            if (i < 2) {
                throw new RuntimeException("Invalid keypath, must prefix root: " + keyPath);
            }
            String prefix = keyPath.substring(1, i);
            Schema schema = (Schema) store.getModuleByPrefix(prefix);
            Schema.TreeNode root = dataRoots.get(schema.getNamespace());
            Schema.TreeNode node = null;
            if (root != null) {
                node = root.getTreeNode(keyPath);
            }

            return node;
        }

        /**
         * Set current node for XML data traversal. Its root is registered as data root
         * for its namespace if none exists yet.
         */
        public Schema.TreeNode setCurrent(Schema.TreeNode current) {
            this.current = current;
            Schema schema = current.node.getSchema();
            Schema.TreeNode curRoot = dataRoots.get(schema.getNamespace());
            Schema.TreeNode newRoot = current.getRoot();
            // Only one data root per namespace is allowed; a node from a different tree of the
            // same namespace is rejected.
            if (curRoot == null) {
                dataRoots.put(schema.getNamespace(), newRoot);
            } else if (curRoot != newRoot) {
                throw new RuntimeException("Can't change existing data root");
            }
            return current;
        }


        public void generateDeviceXML(Writer xmlOut, String deviceId, boolean canonical) throws IOException {
            generateDeviceXML(xmlOut, deviceId, canonical, false);
        }

        public void generateDeviceXML(Writer xmlOut, String deviceId, boolean canonical, boolean pretty) throws IOException {
            // Wraps the generated XML in a device element with name and config children.
            xmlOut.append(String.format("<device><name>%s</name><config>\n", deviceId));
            generateXML(xmlOut, canonical, pretty);
            xmlOut.append("\n</config></device>\n");

        }

        public void generateXML(Writer xmlOut) throws IOException {
            generateXML(xmlOut, false, false);
        }

        public void generateXML(Writer xmlOut, boolean canonical, boolean pretty) throws IOException {
            // Each root gets its own writer. Roots are emitted in HashMap order, which is
            // unspecified.
            for (Schema.TreeNode root : dataRoots.values()) {
                Schema.DefaultXMLWriter xml = new Schema.DefaultXMLWriter(xmlOut);
                xml.setCanonical(canonical);
                xml.setPretty(pretty);
                xml.setAnnotateXML(annotateXML);
                root.emitXML(xml);
            }
        }

        public void traverse(XMLDataTraverser traverser) {
            for (Schema.TreeNode root : dataRoots.values()) {
                traverse(root, traverser);
            }
        }

        public void traverse(Schema.TreeNode root, XMLDataTraverser traverser) {
            Iterable<Schema.TreeNode> iterable = null;

            if (root instanceof Schema.TreeLeaf) {
                traverser.visit((Schema.TreeLeaf) root);
            } else if (root instanceof Schema.TreeLeafList) {
                traverser.visit((Schema.TreeLeafList) root);
            } else if (root instanceof Schema.TreeListEntry) {
                // List entries are tested before containers so an entry's children are walked as a
                // map rather than as a list sequence.
                if (traverser.visit((Schema.TreeListEntry) root)) {
                    iterable = ((Schema.TreeListEntry) root).children.values();
                }
            } else if (root instanceof Schema.TreeContainer) {
                if (traverser.visit((Schema.TreeContainer) root)) {
                    if (root instanceof Schema.TreeList) {
                        iterable = ((Schema.TreeList) root).getSequence();
                    } else {
                        iterable = ((Schema.TreeContainer) root).children.values();
                    }
                }
            }

            if (iterable != null) {
                for (Schema.TreeNode c : iterable) {
                    traverse(c, traverser);
                }

                // exit is reached only when a visit returned true, so leaves and leaf-lists never
                // get one.
                traverser.exit((Schema.TreeContainer) root);
            }

        }
    }

    protected static final class SchemaScope {

        List<Schema.Ystmt> statements;
        List<ModuleLinkage.ForwardIdentifierReference> definedIdentifiers;

        ModuleLinkage linkage;
        ModuleLinkage includeFrom;

        SchemaScope(SchemaModule module, SchemaNode parent, Schema.Ystmt stmt) {
            /* validate the substatements, collecting forward referenced
             * identifiers apart from the other statements
             */

            Set<String> scopeStmts = null;
            definedIdentifiers = new ArrayList<ModuleLinkage.ForwardIdentifierReference>();
            statements = new ArrayList<Schema.Ystmt>();

            // A type statement is checked against the entry for its type name. If the name has no
            // entry, the parent's name is used, which needs parent to be a SchemaType or the cast
            // throws ClassCastException.
            if ("type".equals(stmt.keyword)) {
                scopeStmts = statementMap.get(stmt.arg);
                if (scopeStmts == null) {
                    scopeStmts =
                        statementMap.get(((SchemaType) parent).getName());
                }
            } else {
                scopeStmts = statementMap.get(stmt.keyword);
            }

            if (scopeStmts == null)
                throw new RuntimeException("Null scopeStmts in " + stmt.keyword
                                           + " " + stmt.arg);

            // Returns 0 unless stmt is a module or submodule, so ordinary statements have every
            // substatement checked. For modules, the scan starts after the prelude.
            int stmtIdx = createLinkage(module, stmt);

            List<Schema.Ystmt> subs  = stmt.getSubStmts();
            if (subs != null) {
                Set<String> seenSingleChildStmts = new HashSet<String>();
                Map<String, Schema.Ystmt> seenDataNodes = new HashMap<String, Schema.Ystmt>();

                for (; stmtIdx < subs.size(); stmtIdx++) {
                    Schema.Ystmt child = subs.get(stmtIdx);
                    if (scopeStmts.contains(child.keyword)) {
                        if (schemaNodeStmts.contains(child.keyword)) {
                            // Names are compared without the keyword, so a leaf and a container
                            // with the same name also collide. The error is reported, but the
                            // duplicate is still kept below.
                            if (seenDataNodes.containsKey(child.arg)) {
                                Schema.Ystmt prev = seenDataNodes.get(child.arg);
                                module.getStore()
                                    .compilerError(Diagnostic.Error.REDEFINE_DATA_NODE,
                                                   child,
                                                   "Schema node '%s' previously defined as %s at %s:%d",
                                                   prev.arg, prev.keyword, prev.fileName,
                                                   prev.stmtStartLine);
                            } else {
                                seenDataNodes.put(child.arg, child);
                            }
                        }

                        // A keyword outside allowedMultiStmts is recorded on first sight, and any
                        // later occurrence is an error unless allowedDuplicate accepts it.
                        if (seenSingleChildStmts.contains(child.keyword)
                            && !allowedDuplicate(stmt, child)) {
                            module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                                            child,
                                                            "Statement '%s' can only appear once",
                                                            child.keyword);
                        } else if (!allowedMultiStmts.contains(child.keyword)) {
                            seenSingleChildStmts.add(child.keyword);
                        }

                        // Forward-referenced definitions are held apart and only dereferenced in
                        // exit, after the whole scope has been collected.
                        if (forwardRefStmts.contains(child.keyword)) {
                            definedIdentifiers.add(module.getLinkage().new ForwardIdentifierReference(stmt, child));
                        } else {
                            statements.add(child);
                        }
                    } else if (child.keyword.indexOf(':') > 0) {
                        /* extension, postpone proper resolving
                         * until extension is dereferenced by its
                         * refering statement
                         */
                        statements.add(child);
                    } else {
                        StringBuilder message = new StringBuilder("Illegal statement");
                        if (scopeStmts.size() > 0) {
                            message.append(" (expected:");
                            for (String expected : scopeStmts) {
                                message.append(" ");
                                message.append(expected);
                            }
                            message.append(")");
                        }
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                                        child,
                                                        message.toString());
                    }
                }
            }
        }

        /**
         * Accepts any repeat under an extension statement, several types under a union type, and
         * several defaults under leaf-list, deviate or refine.
         */
        private boolean allowedDuplicate(Schema.Ystmt parent, Schema.Ystmt stmt) {
            boolean allowed =
                /* extension duplication allowed */
                (parent.keyword.indexOf(':') > -1) ||
                /* "union" may include several "type" statements */
                ("type".equals(parent.keyword) && "union".equals(parent.arg) && "type".equals(stmt.keyword)) ||
                ("default".equals(stmt.keyword) && ("leaf-list".equals(parent.keyword) ||
                                                    "deviate".equals(parent.keyword) ||
                                                    "refine".equals(parent.keyword)))
                ;
            return allowed;
        }

        protected int createLinkage(SchemaModule module, Schema.Ystmt stmt) {
            int stmtIdx = 0;
            boolean isSubmodule = "submodule".equals(stmt.keyword);
            boolean isTop = ("module".equals(stmt.keyword) || isSubmodule);

            if (isTop) {
                linkage = new ModuleLinkage(module, stmt.arg, stmt.fileName,
                                            isSubmodule);

                int moduleStmtCnt = 0;

                List<Map<String, SchemaPreludeHandler>> stmtHandlerList =
                    null;

                if (!isSubmodule) {
                    stmtHandlerList = moduleStmts;
                } else {
                    stmtHandlerList = submoduleStmts;
                }

                Map<String, SchemaPreludeHandler> stmtHandlers =
                    stmtHandlerList.get(0);

                boolean donePrelude = false;
                boolean validatedHeader = false;

                // Each map in stmtHandlerList is one prelude phase. A substatement with no handler
                // in the current phase and no prefix moves to the next phase without consuming it,
                // so the same statement is tried again there. When the phases run out, stmtIdx
                // points at the first body statement.
                while (!donePrelude) {
                    /* create the module's linkage */
                    Schema.Ystmt subStmt = stmt.getSubStmts().get(stmtIdx);

                    // Runs once, on the first pass after leaving the first phase.
                    if (!validatedHeader && moduleStmtCnt > 0) {
                        /* validate, either my own module, or included submodule */
                        linkage.validateHeader(stmt, subStmt);
                        validatedHeader = true;
                    }


                    SchemaPreludeHandler handler =
                        stmtHandlers.get(subStmt.keyword);

                    if (handler != null) {
                        handler.extractStmt(subStmt, stmt, module, linkage);
                        stmtIdx++;
                    } else if (subStmt.keyword.contains(":")) {
                        /* extension statements, whether imported or
                         * defined locally
                         */
                        linkage.headerExtensions.add(subStmt);
                        stmtIdx += 1;
                    } else {
                        // Recorded at the first phase change, which is where the linkage
                        // statements begin.
                        if (moduleStmtCnt == 0) {
                            /* remember where the linkage statements start */
                            linkage.linkageStmtStart = stmtIdx;
                        }

                        moduleStmtCnt++;
                        if (moduleStmtCnt == stmtHandlerList.size()) {
                            donePrelude = true;
                        } else {
                            stmtHandlers = stmtHandlerList.get(moduleStmtCnt);
                        }
                    }

                    /* Module only contains the prelude statements */
                    if (stmtIdx == stmt.getSubStmts().size()) {
                        donePrelude = true;
                    }
                }

                /* ...and push the new module context to basemodule */
                includeFrom = module.getLinkage();
                linkage.bodyStmtStart = stmtIdx;


                module.setLinkage(linkage);
            }

            return stmtIdx;
        }

        protected static SchemaScope enter(SchemaModule module,
                                           SchemaNode parent,
                                           Schema.Ystmt stmt)
            throws Exception {
            /* create a new scope by populating a scope object */
            SchemaScope scope = new SchemaScope(module, parent, stmt);

            if (scope.linkage != null) {
                /* parse included modules if we're a module */
                for (Map.Entry<String, String> entry :
                         scope.linkage.includesByRevision.entrySet()) {
                    String submoduleName = entry.getKey();
                    // Each submodule is parsed at most once. The name is marked before its body is
                    // extracted, so a lookup of the same name during extraction already finds it
                    // resolved.
                    if (!scope.linkage.resolvedIncludes.contains(submoduleName)) {
                        Schema.Ystmt submodule =
                            module.getStore()
                            .getModuleStmtProvider().getModuleStmt(submoduleName, entry.getValue());

                        scope.linkage.resolvedIncludes.add(submoduleName);

                        SchemaNode includedRoot = module.extractBody(submodule, entry.getValue());

                        if (includedRoot != null) {
                            /* append the included definitions to the
                             * main module
                             */
                            module.appendRoot(includedRoot);
                        }
                    }
                }

                // Revisions and header extensions are appended after the body statements, so they
                // are handled last in this scope.
                scope.statements.addAll(scope.linkage.revisions);
                scope.statements.addAll(scope.linkage.headerExtensions);
            }

            return scope;
        }

        protected void exit(SchemaModule module, SchemaNode parent)
            throws Exception {

            // All identifiers are dereferenced before any is removed, so each dereference can
            // still find identifiers defined by siblings in this scope.
            for (ModuleLinkage.ForwardIdentifierReference fwdIdRef : definedIdentifiers) {
                /* extract statement */
                fwdIdRef.dereference();
            }

            for (ModuleLinkage.ForwardIdentifierReference fwdIdRef : definedIdentifiers) {
                /* dispose it from memory map, no longer needed */
                module.getLinkage().removeIdentifier(fwdIdRef);
            }

            if (linkage != null) {
                linkage.exitScope(includeFrom, module);
            }
        }
    }

    /**
     * Marker interface for notification schema nodes
     */
    public interface SchemaNotif {
    }

    public static class SchemaContainerImpl extends SchemaNodeImpl implements SchemaContainer {
        public SchemaContainerImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }

    public interface SchemaRPC extends SchemaNode {
        @Override
        default public SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            SchemaNode prev;
            // Missing input and output are added before connecting, so they are connected with the
            // other children. Their statements take the rpc's file and start line, so diagnostics
            // point at the rpc.
            if (findChild("input") == null) {
                // add an empty input when missing
                SchemaNode input = new SchemaInputImpl(null, getModule());
                Schema.Ystmt stmt = new Schema.Ystmt("input", null);
                stmt.fileName = getYstmt().fileName;
                stmt.stmtStartLine = getYstmt().stmtStartLine;
                input.setYstmt(stmt);
                appendChildren(input);
            }
            if (findChild("output") == null) {
                // add an empty output when missing
                SchemaNode output = new SchemaOutputImpl(null, getModule());
                Schema.Ystmt stmt = new Schema.Ystmt("output", null);
                stmt.fileName = getYstmt().fileName;
                stmt.stmtStartLine = getYstmt().stmtStartLine;
                output.setYstmt(stmt);
                appendChildren(output);
            }
            prev = SchemaNode.super.connectWith(parent, previousSibling);
            return prev;
        }
    }

    public interface SchemaNodeFactory {
        Map<String,Schemas.SchemaNodeConstructor> getNodeMap();
        Map<String,Schemas.SchemaNodeConstructor> getBuiltInTypes();
    }

	public interface SchemaModule extends Iterable<SchemaNode> {
		SchemaStore getStore();
		SchemaNode getRoot();

		void setRoot(SchemaNode node);

		/**
		 * The child is detached from any parent first. The first top-level node becomes the root,
		 * and later ones are appended to its sibling chain.
		 */
		default void appendRoot(SchemaNode child) {
			child.moveToParent(null);
			SchemaNode prevRoot = getRoot();
			if (prevRoot != null) {
				prevRoot.appendSibling(child);
			} else {
				setRoot(child);
			}
		}

		/**
		 * Returns the name of the module that this object represents.
		 * Unprefixed names in the schema or data document with this object type
		 * implicitly points to an element defined in this module.
		 * @return
		 */
		String getName();

		ModuleLinkage getLinkage();

		/**
		 * Nodes whose statement comes from a submodule are resolved through that submodule's
		 * linkage.
		 */
		default ModuleLinkage getLinkageForNode(SchemaNode node) {
			ModuleLinkage linkage = getLinkage();
			String modName = node.getYstmt().getModuleName();
			if (!getName().equals(modName)) {
				ModuleLinkage sublinkage = getLinkageForSubModule(modName);
				if (sublinkage == null) {
					getStore().compilerError(Diagnostic.Error.INTERNAL_ERROR, node.getYstmt(), "Can't find declaring submodule");
				}
				linkage = sublinkage;
			}
			return linkage;
		}

		/**
		 * A submodule's linkage searches its owning module's submodules, so sibling submodules are
		 * found. Returns null when no name matches.
		 */
		default ModuleLinkage getLinkageForSubModule(String subModule) {
			ModuleLinkage linkage = null;
			ModuleLinkage myLinkage = getLinkage();
			if (myLinkage.belongsTo != null) {
				myLinkage = myLinkage.belongsTo;
			}
			for (ModuleLinkage submodule: myLinkage.submodules) {
				if (submodule.name.equals(subModule)) {
					linkage = submodule;
					break;
				}
			}
			return linkage;
		}

		@Override
		default Iterator<SchemaNode> iterator() {
			// The next sibling is read only when next() is called, so changes to the chain during
			// iteration are seen.
			return new Iterator<SchemaNode>() {
				SchemaNode current = getRoot();
				@Override
				public boolean hasNext() {
					return current != null;
				}
				@Override
				public SchemaNode next() {
					if (current == null) {
						throw new NoSuchElementException();
					}
					SchemaNode nextInSeq = current;
					current = current.getNextSibling();
					return nextInSeq;
				}
			};
		}

		/**
		 * Returns the namespace of the module that this object represents.
		 * @return
		 */
		default String getNamespace() {
			return getLinkage().getNamespace();
		}

		/**
		 * Returns the prefix of the module that this object represents.
		 * @return
		 */
		default String getPrefix() {
			return getLinkage().getPrefix();
		}

		default Ystmt getYstmt() {
			throw new RuntimeException("No yang statement saved");
		}

		default void setYstmt(Ystmt stmt) {
		}

		default SchemaNode findChild(String tag) {
			return findChild(tag, false);
		}


		/**
		 * With excludeNonData, choices are not matched by name; the search looks inside them
		 * instead. The loop ends with child null, so no match returns null.
		 */
		default SchemaNode findChild(String tag, boolean excludeNonData) {
			SchemaNode child;
			child = getRoot();
			while(child != null) {
				if (excludeNonData && child instanceof SchemaChoice) {
					SchemaNode choiceChild = child.findChild(getNamespace(), tag, true);
					if (choiceChild != null) {
						return choiceChild;
					}
				} else {
					if (tag.equals(child.getName())) {
						return child;
					}
				}
				child = child.getNextSibling();
			}
			return child;
		}

		default SchemaNode findChildByPath(String path) throws Exception {
			return findChildByPath(path, false);

		}

		/**
		 * Only the first step is resolved here, and it must belong to this module. For
		 * "/x:sys/name" the top is "x:sys" and "name" is resolved from that child. Without a
		 * second slash the whole remainder is the top step, and an empty path fails at charAt(0).
		 */
		default SchemaNode findChildByPath(String path, boolean excludeNonData) throws Exception {
			if (path.charAt(0) != '/') {
				throw new RuntimeException("Must provide absolute path, provided: '" + path + "'");
			}
			int i = path.indexOf('/', 1);
			String top = path.substring(1, i > 0 ? i : path.length());
			Schemas.PrefixedName prefixedName = resolvePrefixedName(top, new Ystmt("module", getName()));
			if (prefixedName.module != this) {
				throw new RuntimeException("Can't lookup global path with SchemaModule.findChildByPath");
			}

			SchemaNode child = findChild(prefixedName.name, excludeNonData);
			if (child != null && i > 0) {
				child = child.resolveLocalPath(child, path.substring(i + 1), excludeNonData);
			}
			return child;
		}

		default PrefixedName resolvePrefixedName(String identifierRefStr, SchemaNode referrerNode) {
			Ystmt stmt = referrerNode.getYstmt();
			return resolvePrefixedName(identifierRefStr, stmt);
		}

		/**
		 * Splits at the first colon: "x:name" gives prefix "x" and name "name", and no colon means
		 * this module. An unknown prefix is reported as MODULE_NOT_FOUND. A checked exception
		 * while loading yields an undefined name, and runtime exceptions propagate.
		 */
		default PrefixedName resolvePrefixedName(String identifierRefStr, Ystmt stmt) {
			SchemaModule module;
			String name;
			int i = identifierRefStr.indexOf(':');
			if (i >= 0) {
				String prefix = identifierRefStr.substring(0, i);
				name = identifierRefStr.substring(i + 1);
				if (prefix.equals(getPrefix())) {
					module = this;
				} else {
					module = null;
					String moduleName = getLinkage().getModuleNameByPrefix(prefix);
					if (moduleName != null) {
						String revision = getLinkage().getImportedRevision(moduleName);
						getLinkage().validateModuleStmt(stmt, moduleName, revision);
						try {
							// The import is marked used before the load, so a failed load still
							// counts as a use for checkUnusedImports.
							getLinkage().usedImports.add(moduleName);
							module = getStore().getModuleByName(moduleName, revision);
						} catch (RuntimeException e) {
							throw e;
						} catch (Exception e) {
							// module stays null and is handled below
						}
					} else {
						getStore().compilerError(Diagnostic.Error.MODULE_NOT_FOUND, stmt, "Prefix '%s' not found in module %s", prefix, getName());
					}
					if (module == null) { // Don't abort on missing module, return undefined
						return UndefinedModule.undefinedPrefixedName(getStore(), identifierRefStr);
					}
				}
			} else {
				module = this;
				name = identifierRefStr;
			}
			return new PrefixedName(module, name);
		}

		/**
		 * Children are built under a throwaway container, and the first child returned is the head
		 * of the new sibling chain. The revision is checked only when one is expected and a
		 * linkage is found.
		 */
		default SchemaNode extractBody(Ystmt top, String revision) throws Exception {
			SchemaNode dummy = new SchemaContainerImpl("__dummy__", this);
			dummy.setYstmt(new Ystmt(top.keyword, top.arg));
			extractChildren(top, dummy);
			ModuleLinkage linkage;
			linkage = "module".equals(top.keyword) ? getLinkage() : getLinkageForSubModule(top.arg);
			if (linkage != null) {
				String foundRev = linkage.getRevisionString();
				if (revision != null && !revision.equals(foundRev)) {
					getStore().compilerError(Diagnostic.Error.REVISION_MISMATCH, top, "Incorrect revision of %s %s found %s, expected %s",
							top.keyword, top.arg, foundRev, revision);
				}
			}

			return dummy.getFirstChild();
		}

		/**
		 * previousSibling starts at the parent's existing first child, and each connectWith
		 * returns the node the next one links after. Keywords without a node constructor go to
		 * extractSubstmt. A prefixed keyword is an extension use, and whether it has an argument
		 * is checked against the extension declaration.
		 */
		default void extractChildren(Ystmt stmt, SchemaNode parent) throws Exception {
			SchemaScope scope = SchemaScope.enter(this, parent, stmt);
			SchemaNode previousSibling = parent.getFirstChild();
			for (Ystmt c : scope.statements) {
				SchemaNode node = newNode(c);
				if (node != null) {
					node.extractChildren(c);
					previousSibling = node.connectWith(parent, previousSibling);
				} else {
					if (node == null && c.keyword.indexOf(':') > -1) {
						// prefixed keyword: extension statement
						PrefixedName extRef = resolvePrefixedName(c.keyword, c);
						SchemaExtension extension = null;
						extension = (SchemaExtension)extRef.module.getLinkage().resolveIdentifier(c, "extension", extRef.name, true);
						boolean hasArg = extension.getArgument() != null;
						String errMsg = null;
						if (hasArg && c.arg == null) {
							errMsg = "Extension expects argument";
						} else if (!hasArg && c.arg != null){
							errMsg = "Extension doesn't expect argument";
						}
						if (errMsg != null) {
							getStore().compilerError(Diagnostic.Error.INVALID_ARGUMENT, c, errMsg);
						}
					}
					parent.extractSubstmt(c, false);
				}
			}
			// Must pair with the enter above, even when no statements were processed.
			scope.exit(this, parent);
		}

		/**
		 * Accepts only absolute paths without '.', and always prefixes every step.
		 */
		default String globalizePathArg(SchemaNode referrer) throws Exception {
			String path = referrer.getName();
			if (path.charAt(0) != '/' || path.indexOf('.') != -1) {
				getStore().compilerError(Diagnostic.Error.INTERNAL_ERROR, referrer.getYstmt(), "Can't globalize a relative path");
			}
			return globalizePath(path, referrer, true).name;
		}

		/**
		 * Rewrites a path so that its steps are prefixed with module names.
		 *
		 * @param forcePrefix prefix every step, not just at module boundaries
		 * @return the module of the first step (or this module) and the rewritten path
		 */
		default PrefixedName globalizePath(String path, SchemaNode referrer, boolean forcePrefix) throws Exception {
			StringBuilder global = new StringBuilder();
			String[] parts = path.split("/");
			SchemaModule prevModule = null;
			SchemaNode prevNode = referrer;
			boolean isRelative = path.charAt(0) != '/';
			SchemaModule rootModule = null;
			for (String p : parts) {
				if (p.length() == 0 || p.equals(".")) {
					continue;
				}
				if (p.equals("..")) {
					if (global.length() > 0) {
						global.append("/");
					}
					global.append("..");
					prevNode = prevNode.getDataParent();
					prevModule = prevNode.getModule();
				} else {
					PrefixedName nodeRef = resolvePrefixedName(p, referrer);
					if (!isRelative && rootModule == null) {
						rootModule = nodeRef.module;
					}
					global.append('/');
					if (forcePrefix || prevModule == null || prevModule != nodeRef.module) {
						global.append(nodeRef.module.getName());
						global.append(':');
					}
					global.append(nodeRef.name);
					if (isRelative) {
						prevNode = prevNode.findChild(nodeRef.module.getNamespace(), nodeRef.name, true);
						prevModule = prevNode.getModule();
					}
				}
			}
			if (rootModule == null) {
				rootModule = this;
			}
			return new PrefixedName(rootModule, global.toString());
		}

		/**
		 * "type" statements go through resolveType. Other keywords without a constructor give
		 * null. A missing argument is reported and replaced by "<undefined>", except for input and
		 * output, which take no argument.
		 */
		default SchemaNode newNode(Ystmt stmt) {
			SchemaNode node = null;
			if (stmt.keyword.equals("type")) {
				node = resolveType(stmt);
			} else {
				SchemaNodeConstructor nodeConstructor = getNodeFactory().getNodeMap().get(stmt.keyword);
				if (nodeConstructor != null) {
					String arg = stmt.arg;
					if (arg == null && !"input".equals(stmt.keyword) && !"output".equals(stmt.keyword)) {
						getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, stmt, "Invalid statement, missing argument");
						arg = "<undefined>";
					}
					node = nodeConstructor.create(arg, this);
				}
			}
			return node;
		}

		/**
		 * A missing type name is reported and treated as "string". A derived type gets a fresh
		 * node of the built-in class behind the typedef, with the typedef's resolved type copied
		 * in. A typedef with no resolved type is given "string", which is stored on it so later
		 * references reuse it.
		 */
		default SchemaType resolveType(Ystmt typeStmt) {
			String name = typeStmt.arg;
			SchemaType type;
			Map<String, SchemaNodeConstructor> builtInTypes = getNodeFactory().getBuiltInTypes();
			if (name == null) {
				getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, typeStmt, "Missing type name");
				name = "string";
			}
			if (builtInTypes.containsKey(name)) {
				type = (SchemaType) builtInTypes.get(name).create(name, this);
			} else {
				// derived type: create a copy of the native type behind the typedef
				PrefixedName typeRef = resolvePrefixedName(name, typeStmt);
				SchemaTypeDef typeDef = (SchemaTypeDef) typeRef.module.getLinkage().resolveIdentifier(typeStmt, "typedef", typeRef.name);
				SchemaType nativeType = typeDef.getSchemaType();
				if (nativeType == null) {
					nativeType = resolveType(new Ystmt("type", "string"));
					typeDef.setSchemaType(nativeType);
				}
				String nativeTypeName = nativeType.getName();
				// Relies on the resolved type carrying a built-in type name that is a key in
				// builtInTypes.
				type = (SchemaType) builtInTypes.get(nativeTypeName).create(nativeTypeName, this);
				((SchemaAbstractType) type).copyFrom((SchemaAbstractNode) nativeType);
			}
			// The new type keeps the referring statement, not the typedef's statement.
			type.setYstmt(typeStmt);
			return type;
		}

		default void resolveLeafRefs() throws Exception {
			for (SchemaLeaf leaf : getLeafRefs()) {
				if (!leaf.inGrouping()) {
					resolveLeafRef(leaf);
				}
			}
		}

		default void resolveExtensions() {
		}

		/**
		 * Relies on usedImports filled by resolvePrefixedName, so run it only after all references
		 * are resolved.
		 */
		default void checkUnusedImports()
		{
			for (Map.Entry<String, Ystmt> e : getLinkage().importStmts.entrySet()) {
				if (!getLinkage().usedImports.contains(e.getKey())) {
					getStore().compilerError(Diagnostic.Error.UNUSED_IMPORT, e.getValue(), "Unused import");
				}
			}
		}

		/**
		 * Results are cached in targetLeaf, and the cache is set before predicates and chained
		 * leafrefs are handled. A leafref cycle therefore stops at the cache check instead of
		 * recursing forever.
		 */
		default SchemaLeaf resolveLeafRef(SchemaLeaf leaf) throws Exception {
			SchemaTypeLeafRef leafRef = leaf.getSchemaType().isAssignableFrom(SchemaTypeLeafRef.class);
			if (leafRef.targetLeaf != null) {
				return leafRef.targetLeaf;
			}
			String path = leafRef.getPath();
			boolean isRelative = path.startsWith(".");
			SchemaNode resolvingNode = leafRef;
			SchemaNode relativeTo = leaf;
			Ystmt pathStmt = leafRef.getYstmt().getSubStmt("path");
			// An absolute path on a leafref that comes from a typedef is resolved with the typedef
			// as context and its path statement, so prefixes resolve where the typedef was
			// written.
			if (!leafRef.isNative() && !isRelative) {
				SchemaTypeDef typeDef = leafRef.getTypeDef();
				if (typeDef.getSchemaType() instanceof SchemaTypeLeafRef) {
					resolvingNode = typeDef;
					SchemaTypeLeafRef leafRefDef = (SchemaTypeLeafRef) typeDef.getSchemaType();
					pathStmt = leafRefDef.getYstmt().getSubStmt("path");
				} else {
					getStore().compilerError(Diagnostic.Error.INTERNAL_ERROR, typeDef.getYstmt(), "Expected type leafref");
				}
			}
			// For example, "deref(../ref)/../name" gives derefPath "../ref" and then path
			// "../name". The deref target must itself be a leafref leaf, and the rest of the path
			// is resolved from that leafref's target.
			if (path.startsWith("deref(")) {
				int i = path.indexOf(')');
				String derefPath = path.substring(6, i);
				SchemaNode derefTarget = leaf.resolveLocalPath(leaf, pathStmt, derefPath, true);
				if (!(derefTarget instanceof SchemaLeaf) || !(((SchemaLeaf) derefTarget).getSchemaType() instanceof SchemaTypeLeafRef)) {
					getStore().compilerError(Diagnostic.Error.TARGET_NODE_NOT_FOUND, pathStmt, "Can't resolve deref(%s)", derefPath);
				}
				relativeTo = resolveLeafRef(((SchemaLeaf) derefTarget));
				path = path.substring(i+1);
				if (path.charAt(0) == '/') {
					path = path.substring(1);
				}
			}
			SchemaLeaf targetLeaf = (SchemaLeaf)relativeTo.resolveLocalPath(resolvingNode, pathStmt, path, true);
			// An unresolved path becomes an undefined leaf, so the steps below still have a target
			// to work on.
			if (targetLeaf == null) {
				targetLeaf = UndefinedModule.undefinedLeaf(this);
			}
			leafRef.targetLeaf = targetLeaf;
			leaf.resolvePredicates(resolvingNode, pathStmt, path);
			leafRef.targetLeaf.getModule().storeLeafRefTarget(leaf, leafRef.targetLeaf);
			SchemaType refType = leafRef.targetLeaf.getSchemaType();
			// Chained leafrefs are resolved too, but the method returns the first target, not the
			// end of the chain.
			if (refType instanceof SchemaTypeLeafRef) {
				targetLeaf = resolveLeafRef(leafRef.targetLeaf);
				refType = targetLeaf != null ? targetLeaf.getSchemaType() : null;
			}

			return leafRef.targetLeaf;
		}

		public Set<SchemaLeaf> getLeafRefs();

		default void storeLeafRefTarget(SchemaLeaf source, SchemaLeaf leaf) {
		}

		default boolean isLeafRefTarget(SchemaLeaf leaf) {
			return false;
		}


		default void addAugment(SchemaAugment augment) {
			getAugments().add(augment);
		}

		default void addDeviation(SchemaDeviation deviation) {
			getDeviations().add(deviation);
		}

		public List<Schemas.SchemaAugment> getAugments();

		public List<Schemas.SchemaDeviation> getDeviations();

		default void setNotSupported(SchemaDeviation deviation, SchemaNode node) {

		}
		default SchemaNode isChildNotSupported(String name, SchemaNode parent) {
			return null;
		}

		default SchemaNode isNotSupported(SchemaNode descendant) {
			return null;
		}

		default SchemaDeviation notSupportedDeviation(SchemaNode node) {
			return null;
		}

		default void setNamespace(String namespace) {
		}

		void setLinkage(ModuleLinkage linkage);

		SchemaNodeFactory getNodeFactory();

		void addTypeDef(String name, SchemaTypeDef typeDef);

		SchemaTypeDef getTypeDef(String name);

		void addGrouping(String name, SchemaGrouping grouping);

		SchemaGrouping getGrouping(String name);

		void addIdentity(String name, SchemaIdentity identity);

		SchemaIdentity getIdentity(String name);

		void addExtension(String name, SchemaExtension extension);

		SchemaExtension getExtension(String name);

		default void addFeature(String name, SchemaFeature feature) {
		}

		default SchemaFeature getFeature(String name) {
			throw new RuntimeException("Features not yet supporte");
		}

		default SchemaNode getRPC(String name) {
			for (SchemaNode child = getRoot(); child != null; child = child.getNextSibling()) {
				if (child instanceof SchemaRPC) {
					if (name.equals(child.getName())) {
						return child;
					}
				}
			}
			return null;
		}

		default void loadComplete(YstmtHandler statementHandler) {
		}

		/**
		 * Writes expanded YANG code that represents this module.
		 *
		 * @param yang writer to append to
		 * @param nativeTypes add type as subelemnt ins substementst instead of external typedef
		 * @throws IOException on write error
		 */
		default void emitExpandedYang(Writer yang, boolean nativeTypes) throws IOException {
			// The body is rendered into a buffer first and written after the header. A patched
			// module statement from the provider replaces the saved one when present.
			Ystmt modStmt = getYstmt();
			StringWriter bodyYang = new StringWriter();
			for (SchemaNode c : this) {
				c.emitExpandedYang(bodyYang, 1, getLinkage(), nativeTypes);
			}
			ModuleStmtProvider modProv = getStore().getModuleStmtProvider();
			PatchedYstmt pModStmt = modProv.patchExist(modStmt);
			if (pModStmt != null) {
				modStmt = pModStmt;
			}
			yang.append("module ");
			yang.append(getName());
			yang.append(" {\n");
			for (Ystmt stmt : modStmt.getShallowSubStmts()) {
				stmt.emit(yang, 1);
			}

			yang.append(bodyYang.toString());
			yang.append("}\n");
		}

		/**
		 * Returns the data children of this module, skipping leading RPC and
		 * notification nodes.
		 *
		 * @return dataChildren
		 */
		default Iterable<SchemaNode> dataChildren() {
			// Only RPCs and notifications before the first data node are skipped here.
			return new Iterable<Schemas.SchemaNode>() {
				@Override
				public Iterator<SchemaNode> iterator() {
					SchemaNode first = getRoot();
					while (first instanceof SchemaRPC || first instanceof SchemaNotif) {
						first = first.getNextSibling();
					}
					return new SchemaContainer.DataChildrenIterator(first);
				}
			};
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

    public interface SchemaIdentityBased {

        List<Schemas.SchemaIdentity> getBases();

        void addBase(Schemas.SchemaIdentity base);

    }

    /** Marker for nodes that are not data nodes, skipped when looking up the data parent */
    public interface SchemaNonData {
        // Does not make sense to be referenced
    }

    /**
     * Each factory takes its own copy of the default node and built-in type maps, so entries added
     * for one module change neither the shared defaults nor other modules.
     */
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

        /**
         * Resolves a path (absolute, relative, or with "..", "." and "current()") to a schema
         * node, starting from this node. Errors go to the store's compiler diagnostics; null is
         * returned when the root node cannot be found or a later step fails. A step that is
         * not-supported by a deviation is reported but still entered, so resolution goes on past
         * it.
         */
        default SchemaNode resolveLocalPath(SchemaNode referrerNode, Schema.Ystmt referringStmt,
                String path, boolean excludeNonData, boolean alwaysResolveInReferrer) throws Exception {
            SchemaNode current = this;

            // Taken from the path as given, before "../" climbing below can turn it into an
            // absolute path. So a path that climbs past the top still counts as relative here.
            boolean isRelative = path.charAt(0) != '/';

            // Non-data nodes such as input/output cannot be referenced. Resolution restarts from
            // the parent with the path unchanged.
            if (excludeNonData && this instanceof SchemaNonData) {
                // Non-data nodes are not valid references, try resolving along parent path
                return getParent().resolveLocalPath(referrerNode, referringStmt, path, excludeNonData,
                        alwaysResolveInReferrer);
            }

            // Unless an absolute path we must first check if there are ".." or non-data
            // tags that moves the resolution up one or more levels, we have to do that
            // first as we cannot parse the resolution-xPath
            if (excludeNonData) {
                // Strip all predicates and subpathes
                try {
                    // Each pass removes one bracketed range, brackets included. For example
                    // "a[x=1]/b[y=2]" becomes "a/b[y=2]" and then "a/b".
                    int[] predicateRange = Schema.XPathEval.nextBracket(path);
                    while (predicateRange != null) {
                        path = path.substring(0, predicateRange[0]) + path.substring(predicateRange[1] + 1);
                        predicateRange = Schema.XPathEval.nextBracket(path);
                    }
                } catch (RuntimeException e) {
                    getModule().getStore().compilerError(Diagnostic.Error.INVALID_XPATH_EXPR,
                            referringStmt, "Unmatched brackets in path");
                }
                // Turns "current()/../x" into "./../x". The leading "./" is then stripped below,
                // and the ".." is climbed as usual.
                path = path.replace("current()", ".");
            }
            if (path.startsWith("./")) {
                path = path.substring(2);
            };
            // Each "../" moves one level up, skipping non-data ancestors when those are excluded.
            while (path.startsWith("../")) {
                current = current.getParent();
                // Non-data nodes are not valid references
                if (excludeNonData) {
                    while (current instanceof SchemaNonData  ) {
                        current = current.getParent();
                    }
                }
                path = path.substring(3);
                if (current == null) {
                    // Climbing went past the top, so the rest becomes absolute from the root. For
                    // "../a" with no parent this gives "/a". With one "../" too many, the rest
                    // starts with "/..", which is reported below as an invalid relative path.
                    path = "/" + path; // Recover last failed ../
                    current = this;
                    break;
                }
            }
            // If an absolute path, start from top, otherwise continuation of
            // "regular" path resolution
            boolean resolveInReferrer = alwaysResolveInReferrer || !isRelative;

            SchemaModule resolvingModule = referrerNode.getDeclaringModule();
            // Unprefixed tags are first looked up in this namespace. It is the referrer's for
            // absolute paths or when forced, and otherwise this node's.
            String defaultNS = resolveInReferrer ? resolvingModule.getNamespace() : getModule().getNamespace();
            boolean resolvedRelaxed = false;
            boolean targetNotSupported = false;

            if (path.charAt(0) == '/') {
                // Splits off the root segment. "/m:a/b" gives root "m:a" and remaining path "b".
                // "/m:a" gives an empty remaining path.
                int i = path.indexOf('/', 1);
                String prefixedRoot = null;
                if (i > 0) {
                    prefixedRoot = path.substring(1, i);
                    path = path.substring(i + 1);
                } else {
                    prefixedRoot = path.substring(1);
                    path = "";
                }
                boolean rootIsUnprefixed = prefixedRoot.indexOf(':') == -1;
                // Prefixes are resolved in the referrer's module, except for an unprefixed root
                // when non-data nodes are allowed. That case uses this node's module.
                PrefixedName nodeRef = (excludeNonData || !rootIsUnprefixed)
                        ? resolvingModule.resolvePrefixedName(prefixedRoot, referringStmt)
                                : getModule().resolvePrefixedName(prefixedRoot, referringStmt);
                current = nodeRef.module.findChild(nodeRef.name, excludeNonData);
                // Relaxed lookup: an unprefixed root not found in its own module is searched for
                // in every module of the store.
                if (current==null && rootIsUnprefixed) {
                    // If we don't have a match of a prefix for this module, check if we should relax when
                    // looking across modules.
                    List<SchemaNode> topNodeMatches = new ArrayList<>();
                    SchemaNode candidate = null;
                    for (SchemaModule m : getModule().getStore().getAllModules().values()) {
                        candidate = m.findChild(prefixedRoot, excludeNonData);
                        if (candidate!=null) {
                            topNodeMatches.add(candidate);
                        }
                    }
                    if (topNodeMatches.size() > 0) {
                        // Matches from declared dependency modules are dropped, but only when this
                        // leaves exactly one candidate.
                        if (topNodeMatches.size() > 1) {
                            // Prune out matches from declared dependency modules
                            List<SchemaNode> pruned = new ArrayList<>();
                            ModuleStmtProvider modProv = getModule().getStore().getModuleStmtProvider();
                            Set<String> dependencies = new HashSet<>(modProv.listDependencyModules());
                            for (SchemaNode n : topNodeMatches) {
                                if (!dependencies.contains(n.getModule().getName())) {
                                    pruned.add(n);
                                }
                            }
                            if (pruned.size()==1) {
                                topNodeMatches = pruned;
                            }
                        }

                        // Ambiguity is reported, yet resolution still continues with the first
                        // match.
                        if (topNodeMatches.size() > 1) {
                            StringBuilder foundModules = new StringBuilder();
                            for (SchemaNode m : topNodeMatches) {
                                if (foundModules.length() > 0) {
                                    foundModules.append(", ");
                                }
                                foundModules.append(m.getModule().getName());
                            }
                            getModule().getStore().compilerError(Diagnostic.Error.AMBIGUOUS_NAME, referringStmt,
                                    "Root node '%s' is ambiguous, must prefix, found in modules: %s",
                                    prefixedRoot, foundModules.toString());
                        }
                        current = topNodeMatches.get(0);
                        resolvedRelaxed = true;
                        // Use of an unprefixed name is reported unless non-data nodes are excluded
                        // and the match lies in this node's own module.
                        if (!excludeNonData || current.getModule()!=this.getModule()) {
                            Schemas.reportUnprefixedPath(resolvingModule, referringStmt, current, prefixedRoot);
                        }
                    }

                }
                if (current==null) {
                    SchemaNode notSupportedTarget = nodeRef.module.isChildNotSupported(nodeRef.name, null);
                    if (notSupportedTarget==null) {
                        String msg = "..".equals(prefixedRoot)
                                ? String.format("Invalid relative path")
                                : String.format("Root node '%s' in path not found", prefixedRoot);
                        getModule().getStore().compilerError(Diagnostic.Error.TARGET_NODE_NOT_FOUND, referringStmt,
                                msg
                                );
                        return null; // Fail resolution
                    } else {
                        // Enter current the not supported node, so we can proceed with resolution
                        targetNotSupported = true;
                        // Reports where the deviation is declared, then continues inside the
                        // not-supported node.
                        SchemaDeviation deviation = nodeRef.module.notSupportedDeviation(notSupportedTarget);
                        getModule().getStore().compilerError(Diagnostic.Error.TARGET_NOT_SUPPORTED, referringStmt,
                                "Root node '%s' not-supported by deviation in %s:%d", prefixedRoot, deviation.getYstmt().fileName,
                                deviation.getYstmt().stmtStartLine);
                        current = notSupportedTarget;
                    }
                }
            }
            if (!"".equals(path)) {
                for (String tag : path.split("/")) {
                    if (excludeNonData) {
                        // Non-data nodes are not valid references
                        while (current instanceof SchemaNonData ) {
                            current = current.getParent();
                        }
                    }
                    SchemaNode last = current;
                    PrefixedName nodeRef = null;
                    if (".".equals(tag)) {
                        // Do nothing
                    } else if ("..".equals(tag)) {
                        current = current.getParent();
                    } else {
                        if (tag.indexOf(':') < 0) {
                            // Tries the default namespace first, then any namespace. A match in
                            // any namespace counts as relaxed, with the same reporting rule as for
                            // the root.
                            current = current.findChild(defaultNS, tag, excludeNonData); // Use default namespace from start of path
                            if (current==null) {
                                current = last.findChild(null, tag, excludeNonData); // Fall back to search without namespace
                                if (current != null && (!excludeNonData || current.getModule()!=this.getModule())) {
                                    resolvedRelaxed = true;
                                    reportUnprefixedPath(resolvingModule, referringStmt, current, tag);
                                }
                            }
                        } else {
                            // Prefixed tags always use the referrer's module prefix bindings,
                            // whatever node resolution has reached.
                            nodeRef = resolvingModule.resolvePrefixedName(tag, referringStmt);
                            current = current.findChild(nodeRef.module.getNamespace(), nodeRef.name, excludeNonData);
                        }
                        if (current==null) {
                            String unprefixed = nodeRef!=null ? nodeRef.name : tag;
                            // Checks the module of the last resolved node first, then the module
                            // named by the prefix.
                            SchemaNode notSupportedTarget = last.getModule().isChildNotSupported(unprefixed, last);
                            if (notSupportedTarget==null && nodeRef!=null) {
                                // Check again in other module
                                notSupportedTarget = nodeRef.module.isChildNotSupported(unprefixed, last);
                            }
                            if (notSupportedTarget==null) {
                                getModule().getStore().compilerError(Diagnostic.Error.TARGET_NODE_NOT_FOUND, referringStmt,
                                        "Node '%s' in path not found", tag
                                        );
                                // Leaves current null, so the method returns null.
                                break; // Not possible to continue resolution
                            } else {
                                SchemaDeviation deviation = notSupportedTarget.getModule().notSupportedDeviation(notSupportedTarget);
                                targetNotSupported = true;
                                getModule().getStore().compilerError(Diagnostic.Error.TARGET_NOT_SUPPORTED, referringStmt,
                                        "Node '%s' in path not-supported by deviation in %s:%d", tag,
                                        deviation.getYstmt().fileName, deviation.getYstmt().stmtStartLine);
                                // Change current to the not supported node, so we can proceed with resolution
                                current = notSupportedTarget;
                            }
                        }
                    }
                }
            }
            // A relaxed match inside an augment or deviation rewrites its argument to a fully
            // prefixed path, when the statement provider allows patching.
            if (current!=null && resolvedRelaxed && (this instanceof SchemaAugment || this instanceof SchemaDeviation)) {
                // Patch augment/deviation
                ModuleStmtProvider stmtProv = getModule().getStore().getModuleStmtProvider();
                if (stmtProv.doPatchYstmts()) {
                    Schema.PatchedYstmt pstmt = stmtProv.patchYstmt(getYstmt());
                    StringBuilder extPath = new StringBuilder();
                    String prefix = "";
                    // Each unprefixed segment inherits the most recent prefix seen. "/a:x/y/b:z/w"
                    // becomes "/a:x/a:y/b:z/b:w". Segments before the first prefix stay
                    // unprefixed.
                    for (String p : getName().split("/")) {
                        if (!"".equals(p)) {
                            String tag = p;
                            int i = p.indexOf(':');
                            if (i>0) {
                                prefix = p.substring(0, i+1);
                                tag = p.substring(i+1);
                            }
                            extPath.append("/");
                            extPath.append(prefix);
                            extPath.append(tag);
                        }
                    }
                    pstmt.setArg(extPath.toString());
                    pstmt.setCommentStmtDepth(0);
                }
            }
            return current;
        }

        /**
         * Resolves the paths found in the predicates of the given path
         *
         * @param resolvingNode node the paths are resolved on behalf of
         * @param pathStmt statement holding the path, used for error reporting
         * @param fullPath path with predicates
         */
        default void resolvePredicates(SchemaNode resolvingNode, Schema.Ystmt pathStmt, String fullPath) {
            // The callback cannot throw checked exceptions, so these are wrapped in
            // RuntimeException. Runtime exceptions pass through unchanged.
            Schema.XPathEval.inspectPredicates(fullPath, path -> {
                try {
                    resolveLocalPath(resolvingNode, pathStmt,path, true);
                    return null;
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            });
        }

        /**
         * Generates a global path to this node
         *
         * @param forcePrefix prepend unprefixed named with prefix for the declaring module
         * @return the global path
         */
        default String getGlobalPath(boolean forcePrefix) {
            return getGlobalPath(forcePrefix, false);
        }

        default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            SchemaNode parent = excludeNonData ? getDataParent() : getParent();
            String parentPath = null;
            if (parent!=null) {
                parentPath = parent.getGlobalPath(forcePrefix);
            } else {
                parentPath = "";
            }
            // At a node without parent the parent path is empty, giving "/name".
            return String.format("%s/%s", parentPath, getPathQName(forcePrefix));
        }

        /**
         * Deep-copies this node, its subtree and all following siblings under the given parent.
         * Links are read from the original before the copy is connected. Recursion depth grows
         * with both nesting depth and sibling count.
         */
        default SchemaNode copyToParent(SchemaNode parent, SchemaNode previousSibling) throws Exception {
            SchemaNode firstChild = getFirstChild();
            SchemaNode nextSibling = getNextSibling();
            SchemaNode copy = copy();
            copy.connectWith(parent, previousSibling);
            if (firstChild != null) {
                copy.setFirstChild(firstChild.copyToParent(copy, null));
            }
            if (nextSibling != null) {
                copy.setNextSibling(nextSibling.copyToParent(parent, copy));
            }
            return copy;
        }

        default SchemaNode getFirstSibling() {
            SchemaNode first = this;
            while (first.getPreviousSibling()!=null) {
                first = first.getPreviousSibling();
            }
            return first;
        }

        default SchemaNode getLastSibling() {
            SchemaNode last = this;
            while (last.getNextSibling()!=null) {
                last = last.getNextSibling();
            }
            return last;
        }

        /**
         * Reparents this node and every following sibling, but no preceding sibling.
         */
        default void moveToParent(SchemaNode parent) {
            setParent(parent);
            SchemaNode nextSibling = getNextSibling();
            if (nextSibling != null)
                nextSibling.moveToParent(parent);
        }

        /**
         * Walks to the end of the sibling chain and links both directions there.
         */
        default void appendSibling(SchemaNode sibling) {
            SchemaNode nextSibling = getNextSibling();
            if (nextSibling != null) {
                nextSibling.appendSibling(sibling);
            } else {
                setNextSibling(sibling);
                sibling.setPreviousSibling(this);
            }
        }

        /**
         * The given node and all its following siblings become children, placed after any existing
         * children.
         */
        default void appendChildren(SchemaNode children) {
            children.moveToParent(this);
            SchemaNode firstChild = getFirstChild();
            if (firstChild != null) {
                firstChild.appendSibling(children);
            } else {
                setFirstChild(children);
            }
        }

        /**
         * exitNode is called only when enterNode returned true. Emission relies on this to keep
         * its indent level balanced.
         */
        default void traverse(SchemaNodeTraverser traverser) {
            if (traverser.enterNode(this)) {
                // Do nothing by default
                traverser.exitNode(this);
            }
        }

        /**
         * Writes this module's nodes as YANG. It patches types, imports and prefixes so that nodes
         * declared in other modules stay valid in the given linkage.
         */
        default void emitExpandedYang(final Writer yang, int indentLevel, ModuleLinkage inLinkage, final boolean nativeTypes) throws IOException {
             traverse(new SchemaNodeTraverser() {
                 int level = indentLevel;
                @Override
                public boolean enterNode(final SchemaNode n) {
                    // Returning false skips the node, its subtree and its end statement.
                    if (n.getModule() != getModule()) {
                        // Don't traverse or emit external dependencies (presumable in another module)
                        return false;
                    }
                     // Collect imports needed by this node if it is referencing
                    // an external declaration
                    ModuleLinkage declLinkage = n.getDeclaringModule().getLinkageForNode(n);
                    Map<String, String> prefixChangeMap = new HashMap<>();
                    ModuleStmtProvider stmtProv = getModule().getStore().getModuleStmtProvider();

                    // Patch in native type if leaf and options say so
                    boolean isLeaf = n instanceof SchemaLeaf;
                    SchemaType type = isLeaf ? ((SchemaLeaf)n).getSchemaType() : null;
                    Schema.PatchedYstmt pTypeStmt = null;
                    if (nativeTypes && type != null) {
                        if (type instanceof SchemaTypeLeafRef) {
                            pTypeStmt = stmtProv.patchExpandLeafRef(n, true);
                        } else if (!type.isNative() || (type instanceof SchemaTypeUnion && !((SchemaTypeUnion)type).isNativeRecursive())) {
                            // User or inlinable type? (Inlined type will traverse into other nodes that might include patches for imports)
                            pTypeStmt = new Schema.PatchedYstmt(type.getYstmt());
                            pTypeStmt.disableCommentStmt();
                            pTypeStmt.setCommentHeader(String.format("INLINED %s", type.getYstmt().arg));
                            stmtProv.inlineType(pTypeStmt, inLinkage, type, true);
                        }
                    }
                    // Imports and prefixes need adjusting when the node's declaring linkage
                    // differs from the target, or when an inlined type may refer to other modules.
                    if (pTypeStmt != null || declLinkage != inLinkage) {
                        boolean isIdRef = type != null && type.isAssignableFrom(SchemaTypeIdentityRef.class) != null;
                        String declPrefix = inLinkage.getPrefixForModule(declLinkage.module.getName());
                        // Missing import: added under the declaring module's own prefix, so
                        // references need no renaming.
                        if (declPrefix==null) {
                            stmtProv.patchAddImport(inLinkage, declLinkage.module.getName(), declLinkage.prefix);
                            declPrefix = declLinkage.prefix;
                        } else if (!declPrefix.equals(declLinkage.prefix) ) {
                            // Change prefix where referenced from
                            prefixChangeMap.put(declLinkage.prefix, declPrefix);
                        }
                        if (isIdRef) {
                            // unprefixed prefixes should also be bound to declaration
                            prefixChangeMap.put("", declPrefix);
                        }
                        // Check that all deps in module are present as imports
                        BiConsumer<String,String> checkPrefix = (importPrefix, importModule) -> {
                            String prefix = inLinkage.getPrefixForModule(importModule);
                            if (prefix==null) {
                                stmtProv.patchAddImport(inLinkage, importModule, importPrefix);
                            } else if (!prefix.equals(importPrefix) ) {
                                prefixChangeMap.put(importPrefix, prefix);
                            }
                        };
                        // Every import of the declaring module must be reachable in the target,
                        // under its existing prefix there or as a new import.
                        for (Map.Entry<String,String> e : declLinkage.imports.entrySet()) {
                            String extPrefix = e.getKey(); // prefix in declModule
                            String module = e.getValue();
                            checkPrefix.accept(extPrefix, module);
                        }
                    }
                    Schema.Ystmt stmt = n.getYstmt();
                    if (!prefixChangeMap.isEmpty()) {
                        stmt = stmt.patchPrefixes(prefixChangeMap);
                    }
                    try {
                        // Child nodes are emitted by the traversal between this start and the end
                        // written in exitNode.
                        stmt.emitStart(yang, level, null);
                        level++;
                        for (Schema.Ystmt sub : stmt.getShallowSubStmts()) {
                            if (pTypeStmt != null && "type" == sub.keyword ) {
                                sub = pTypeStmt;
                            }
                            sub.emit(yang, level);
                        }
                    } catch (IOException e) {
                        // Traverser methods cannot throw IOException, so it is wrapped.
                        throw new RuntimeException("Error emitting yang: " + e.getMessage(), e);
                    }
                    return true;
                }

                @Override
                public void exitNode(SchemaNode n) {
                    level--;
                    try {
                        n.getYstmt().emitEnd(yang, level, null);
                    } catch (IOException e) {
                        throw new RuntimeException("Error emitting yang: " + e.getMessage(), e);
                    }
                }
            });
        }
    }

    static class SchemaInputImpl extends SchemaContainerImpl implements SchemaNonData {

        /**
         * The first argument is ignored. Name and statement are fixed by this class and set by its
         * creator.
         */
        public SchemaInputImpl(String nullArg, SchemaModule module) {
            super(null, module);
        }
        @Override
        public String getName() {
            return "input";
        }
    }

    static class SchemaOutputImpl extends SchemaContainerImpl implements SchemaNonData {

        public SchemaOutputImpl(String nullArg, SchemaModule module) {
            super(null, module);
        }
        @Override
        public String getName() {
            return "output";
        }
    }

    public interface SchemaNodeTraverser {
        boolean enterNode(SchemaNode node);

        void exitNode(SchemaNode node);
    }

    public interface SchemaContainer extends SchemaNode, Iterable<SchemaNode>  {
        public static class DataChildrenIterator implements Iterator<SchemaNode> {

            SchemaNode current;
            DataChildrenIterator(SchemaNode first) {
                // A leading non-data node is replaced by its first child, so input/output contents
                // appear as data children.
                while (first instanceof SchemaNonData) {
                    first = first.getFirstChild();
                }
                current = first;
            }

            @Override
            public boolean hasNext() {
                return current != null;
            }

            @Override
            public SchemaNode next() {
                if (current==null) {
                    throw new NoSuchElementException();
                }
                SchemaNode nextInSeq = current;
                current = current.getNextDataSibling();
                return nextInSeq;
            }
        }

        /**
         * Throws NoSuchElementException for a non-data container.
         */
        default Iterable<SchemaNode> dataChildren() {
            if (this instanceof SchemaNonData) {
                throw new NoSuchElementException("Can't iterate non-data node");
            } else {
                return new Iterable<SchemaNode>() {
                    @Override
                    public Iterator<SchemaNode> iterator() {
                        SchemaNode first = getFirstChild();
                        // Only RPCs at the start of the child list are skipped here.
                        while (first instanceof SchemaRPC) {
                            first = first.getNextSibling();
                        }
                        return new DataChildrenIterator(first);
                    }
                };
            }
        }

        @Override
        default Iterator<SchemaNode> iterator() {
            return new Iterator<SchemaNode>() {

                SchemaNode current = getFirstChild();

                @Override
                public boolean hasNext() {
                    return current!=null;
                }

                @Override
                public SchemaNode next() {
                    if (current==null) {
                        throw new NoSuchElementException();
                    }
                    SchemaNode nextInSeq = current;
                    current = current.getNextSibling();
                    return nextInSeq;
                }
            };
        }

        @Override
        default void traverse(SchemaNodeTraverser traverser) {
            if (traverser.enterNode(this)) {
                for (SchemaNode c : this) {
                    c.traverse(traverser);
                }
                traverser.exitNode(this);
            }
        }

    }

    public interface SchemaGrouping extends SchemaNode {

        /**
         * Copies the grouping's children after previousSibling and returns the last copied node.
         * For an empty grouping it returns previousSibling and records nothing.
         */
        default SchemaNode expandInto(SchemaNode parent, SchemaNode previousSibling, SchemaUses uses) throws Exception {
            SchemaNode firstChild = getFirstChild();
            Schema.Ystmt status = getYstmt().getSubStmt("status");
            SchemaNode lastSibling = previousSibling;
            if (firstChild != null) {
                getModule().getLinkage().nodesWithUses.add(parent);
                SchemaNode copy = firstChild.copyToParent(parent, previousSibling);
                previousSibling = copy;
                while (previousSibling!=null) {
                    // The grouping's status is added only to copies without a status of their own.
                    if (status != null && previousSibling.getYstmt().getSubStmt("status") == null) {
                        previousSibling.getYstmt().addSubStmt(status);
                    }
                    previousSibling.setModule(uses);
                    previousSibling.setSchemaUses(uses);
                    lastSibling = previousSibling;
                    previousSibling = previousSibling.getNextSibling();
                }
                // Runs once, after all copies are in place.
                uses.augmentAndRefine(parent);
            }
            return lastSibling;
        }
        default void addReference(SchemaUses referrer) {
            // noop
        }
        default List<SchemaUses> getReferrers() {
            // The default keeps no referrers. Only add-only behaviour is provided here.
            throw new RuntimeException("No referrers availble");
        }

    }

    public interface SchemaLeaf extends SchemaNode, DefaultValueSetter, DefaultValueGetter {
        default void setSchemaType(SchemaType t) {
            // This default only registers leafref leaves and stores no type.
            if (t.isAssignableFrom(SchemaTypeLeafRef.class) != null) {
                getModule().getLeafRefs().add(this);
            }
        }
        SchemaType getSchemaType();
        default boolean isLeafRefTarget() {
            return getModule().isLeafRefTarget(this);
        }
        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode fs) {
            fs = SchemaNode.super.connectWith(parent, fs);

            SchemaType type = getSchemaType();
            if (type instanceof SchemaTypeIdentityRef) {
                // Perform some early resolving of the default identity
                String defVal = getDefault();
                if (defVal != null) {
                   PrefixedName idref = getDeclaringModule().resolvePrefixedName(defVal, this);
                   idref.module.getLinkage().resolveIdentifier(getYstmt().getSubStmt("default"),
                          "identity", idref.name);
                }
            } else if (type == null) {
                getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(),
                                                     "Missing type");
            } else if (getDefault() != null &&
                "true".equals(getYstmt().getSubStmtArg("mandatory", "false")) &&
                "true".equals(getYstmt().getSubStmtArg("config", "true"))) {
                getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                       getYstmt().getSubStmt("mandatory"),
                                       "A leaf can't have a default value when 'mandatory' is 'true'");
           }
            return fs;
        }
        @Override
        default SchemaNode copyToParent(SchemaNode parent, SchemaNode ref)
                throws Exception {
            ref = SchemaNode.super.copyToParent(parent, ref);
            ((SchemaLeaf)ref).setSchemaType((SchemaType) getSchemaType().copy());
            return ref;
        }
    }

    public interface SchemaChoice extends SchemaContainer, DefaultValueSetter, DefaultValueGetter, SchemaNonData {
        @Override
        default void extractChildren(Schema.Ystmt stmt)
                throws Exception {
            SchemaContainer.super.extractChildren(stmt);
            Map<String, SchemaNode> cases = new HashMap<>();
            for (SchemaNode c = getFirstChild();
                    c != null;
                    c = c.getNextSibling()) {
                // Reassigning c to the wrapper keeps the loop going, because the wrapper has taken
                // over the wrapped node's siblings.
                if (!(c instanceof SchemaCase))
                    c = wrapInImplicitCase(c);
                // Names of implicit cases equal the wrapped node's name, so a plain node and an
                // explicit case sharing a name collide here; the later one replaces the earlier in
                // the map.
                if (cases.containsKey(c.getName())) {
                    SchemaNode prev = cases.get(c.getName());
                    getModule().getStore().compilerError(Diagnostic.Error.REDEFINE_DATA_NODE, c.getYstmt(),
                                "Redefining case previously defined at %s:%d",
                                prev.getYstmt().fileName, prev.getYstmt().stmtStartLine);
                }
                cases.put(c.getName(), c);
            }
            // Cases are flattened by addAllSchemaChildren, so two nodes with the same name in
            // different cases of this choice are reported too. Null means nodes from every module
            // are checked.
            checkForRedefinitions(null, this.getFirstChild());

            String defaultCase = getDefault();
            // The default must name a case, and an implicit case counts under its wrapped node's
            // name.
            if (defaultCase != null && !cases.containsKey(defaultCase)) {
                getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, stmt,
                            "Missing default case %s", defaultCase);
            }
        }
        @Override
        default void appendChildren(SchemaNode c) {
            // Wrapping the first node detaches it from the chain, so c is moved to its wrapper;
            // appending the old c would append that single node only.
            boolean first = true;
            for (SchemaNode i = c; i != null; i = i.getNextSibling()) {
                if (!(i instanceof SchemaCase))
                    i = wrapInImplicitCase(i);
                if (first)
                    c = i;
                first = false;
            }
            SchemaContainer.super.appendChildren(c);
        }
    }

    public interface SchemaUses extends SchemaNode {

        default SchemaGrouping getGrouping() {
            // Will give us a prefix:name reference
            PrefixedName grpRef = getDeclaringModule().resolvePrefixedName(getName(), this);
            SchemaGrouping grouping = null;
            grouping = (SchemaGrouping) (grpRef.module.getLinkage()
                    .resolveIdentifier(getYstmt(), "grouping", grpRef.name));
            return grouping;
        }

        default void augmentAndRefine(SchemaNode parent) throws Exception {
            for (SchemaNode c = getFirstChild(); c != null; c = c.getNextSibling()) {
                // Every child of a uses node is handled as either augment or refine.
                if (c instanceof SchemaAugment)
                    ((SchemaAugment) c).doAugment(parent);
                else
                    ((SchemaRefine) c).doRefine(parent);
            }
        }

        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode fs) {
            SchemaGrouping grouping = getGrouping();
            if (grouping != null) {
                // The reference is recorded before expansion. Checked exceptions become a
                // diagnostic and fs stays as it was, while runtime exceptions propagate.
                grouping.addReference(this);
                try {
                    fs = grouping.expandInto(parent, fs, this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    getModule().getStore().compilerError(Diagnostic.Error.INTERNAL_ERROR, getYstmt(),
                            "Error while extracing grouping %s: %s", getName(), e.getMessage());
                }
            }
            return fs;
        }

    }

    /**
     * The file and line come from the wrapped node, so diagnostics about the implicit case point
     * at it.
     */
    static final class ImplicitCaseYstmt extends Schema.RefinedYstmt {
        ImplicitCaseYstmt(SchemaNode caseNode) {
            super("case", caseNode.getName());
            this.original = caseNode.getYstmt();
            this.fileName = original.fileName;
            this.stmtStartLine = original.stmtStartLine;
            addSubStmt(original);
        }
    }

    /** Wraps 'inCase' into an implicit 'case' node with the same name as 'inCase'
     *  */
    private static final SchemaNode wrapInImplicitCase(SchemaNode inCase) {
        ImplicitCaseYstmt caseStmt = new ImplicitCaseYstmt(inCase);
        SchemaCase implicitCase = (SchemaCase) inCase.getModule().newNode(caseStmt);
        implicitCase.setYstmt(caseStmt);
        // The order matters: replaceWith first gives the case the node's place and siblings, then
        // the node's own links are cleared so it is the case's only child.
        inCase.replaceWith(implicitCase);
        inCase.setNextSibling(null);
        inCase.setPreviousSibling(null);
        implicitCase.setFirstChild(inCase);
        return implicitCase;
    }

    /**
     * Choices are listed and cases are not, but the children of both are flattened in, since they
     * share one namespace with their siblings.
     */
    private static final void addAllSchemaChildren(List<SchemaNode> result, SchemaNode n) {
        while (n != null) {
            boolean isCase = n instanceof SchemaCase;
            if (n instanceof SchemaChoice || isCase) {
               if (!isCase) {
                   result.add(n);
               }
               addAllSchemaChildren(result, n.getFirstChild());
            } else {
               result.add(n);
            }
            n = n.getNextSibling();
        }
    }

    private static final void checkForRedefinitions(SchemaModule inModule, SchemaNode firstChild) {
        if (firstChild == null)
            return;
        List<SchemaNode> topLevelSchemaChildren = new ArrayList<>();
        addAllSchemaChildren(topLevelSchemaChildren, firstChild);

        SchemaStore store = firstChild.getModule().getStore();
        Map<String, SchemaNode> seenChildren = new HashMap<>();
        for (SchemaNode dc : topLevelSchemaChildren) {
            // Only keywords in schemaNodeStmts take part. With a module given, nodes from other
            // modules are ignored.
            if (!schemaNodeStmts.contains(dc.getYstmt().keyword) || (inModule != null && dc.getModule() != inModule))
                continue;

            if (seenChildren.containsKey(dc.getName())) {
                SchemaNode prevNode = seenChildren.get(dc.getName());
                Schema.Ystmt prev = prevNode.getYstmt();
                Schema.Ystmt redef = dc.getYstmt();

                // nested in 'uses'?
                String usesExp = "";
                // A clash that comes from a grouping is reported at the 'uses' statement, with the
                // grouping's own node appended to the message.
                if (dc.getSchemaUses() != null) {
                    SchemaUses uses = dc.getSchemaUses();
                    String usesDesc = yangUsesDescription(dc.getParent());
                    usesExp = String.format(" (%s%s %s at %s:%d)",
                            usesDesc, redef.keyword, redef.arg, redef.fileName, redef.stmtStartLine);
                    redef = uses.getYstmt();
                }

                String prevUsesDesc = yangUsesDescription(prevNode);
                store.compilerError(Diagnostic.Error.REDEFINE_DATA_NODE, redef,
                        "Schema node '%s' previously defined as %s %sat %s:%d%s",
                        prev.arg, prev.keyword, prevUsesDesc, prev.fileName, prev.stmtStartLine, usesExp);
            } else {
                // Only the first node with a name is kept, so every later duplicate is reported
                // against that first one.
                seenChildren.put(dc.getName(), dc);
            }
        }
    }

    public interface SchemaDeviation extends SchemaNode {
        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode fs) {

            // The deviation is registered even when its sub-statements are reported as invalid.
            getModule().addDeviation(this);

            SchemaNode deviate = getFirstChild();

            boolean notSupported = false;
            int cnt = 0;
            while (deviate != null) {
                cnt++;
                switch (deviate.getName()) {
                case "not-supported":
                    notSupported = true;
                    break;
                case "add":
                case "delete":
                case "replace":
                    // OK
                    break;
                default:
                    getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, deviate.getYstmt(),
                            "Invalid deviate argument");
                }
                deviate = deviate.getNextSibling();
            }
            // There must be at least one deviate, and 'not-supported' must be the only one.
            if (cnt == 0 || (cnt > 1 && notSupported))
                getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(),
                            "Invalid deviation sub-stmts");
            return fs;
        }
        default SchemaNode doDeviation() throws Exception {
            SchemaNode target = null;
            SchemaStore store = getModule().getStore();
            try {
                // Any resolution failure counts as a missing target.
                target = resolveLocalPath(this, getName(), false);
            } catch (Exception e) {}
            boolean targetNotFound = false;
            if (target != null) {
                // A target under a not-supported node counts as not found, and this deviation is
                // linked to the one that removed the ancestor.
                SchemaNode notSupportedAncestor = target.getModule().isNotSupported(target);
                if (notSupportedAncestor != null) {
                    targetNotFound = true;
                    SchemaDeviation targetDeviatedBy = notSupportedAncestor.getModule()
                            .notSupportedDeviation(notSupportedAncestor);
                    getModule().setNotSupported(targetDeviatedBy, this);
                }
                for (SchemaDeviate deviate = (SchemaDeviate) getFirstChild();
                        deviate != null;
                        deviate = (SchemaDeviate) deviate.getNextSibling()) {
                    deviate.doDeviate(target);
                }
                // The map from deviated module to deviating modules is kept only for
                // SchemaStoreImpl.
                if (store instanceof SchemaStoreImpl) {
                    Map<String, Set<String>> deviatedModules = store.getDeviatedModules();
                    String deviatedModName = target.getModule().getName();
                    Set<String> deviateModules = deviatedModules.get(deviatedModName);
                    if (deviateModules == null) {
                        deviateModules = new HashSet<>();
                        deviatedModules.put(deviatedModName, deviateModules);
                    }
                    deviateModules.add(getModule().getName());
                }
            } else {
                targetNotFound = true;
            }
            if (targetNotFound) {
                ModuleStmtProvider stmtProv = store.getModuleStmtProvider();
                // When patching statements, a deviation without a target is removed and commented
                // out at depth 2.
                if (stmtProv.doPatchYstmts()) {
                    Schema.PatchedYstmt pstmt = stmtProv.removeYstmt(getYstmt());
                    pstmt.setCommentStmtDepth(2);
                }
            }
            return target;
        }
    }

    /*
     * deviate statement
     */
    public interface SchemaDeviate extends SchemaNode {
        public void setSchemaType(SchemaType type);

        public void doDeviate(SchemaNode target) throws Exception;
    }

    public interface SchemaAugment extends SchemaContainer {
        default void doAugment() throws Exception {
            doAugment(this);
        }
        default void doAugment(SchemaNode relativeTo) throws Exception {
            SchemaNode target = relativeTo.resolveLocalPath(this, getName(), false);
            SchemaNode firstChild = getFirstChild();
            if (target != null) {
                // An augment into another module without a 'when' may not add mandatory config
                // nodes.
                if (target.getModule() != getModule() && !getYstmt().hasSubStmt("when")) {
                    List<SchemaNode> mandatoryChildren = collectMandatoryChildren(new ArrayList<SchemaNode>());
                    for (SchemaNode mandatoryChild : mandatoryChildren) {
                        if (!mandatoryChild.isConfig())
                            continue;
                        Schema.Ystmt childStmt = mandatoryChild.getYstmt();
                        getModule().getStore().compilerError(Diagnostic.Error.INVALID_MANDATORY, getYstmt(),
                                "Can't augment '%s %s' (%s:%d), which is mandatory, into another module",
                                childStmt.keyword, childStmt.arg, childStmt.fileName, childStmt.stmtStartLine);
                        ModuleStmtProvider stmtProv = getModule().getStore().getModuleStmtProvider();
                        if (stmtProv.doPatchYstmts()) {
                            Schema.Ystmt toBeRemoved = childStmt.getSubStmt("mandatory");
                            // A missing or 'false' 'mandatory' means the node is mandatory through
                            // 'min-elements', so that statement is removed instead.
                            if (toBeRemoved == null || "false".equals(toBeRemoved.arg))
                                toBeRemoved = childStmt.getSubStmt("min-elements");
                            if (toBeRemoved != null)
                                stmtProv.removeYstmt(toBeRemoved);
                        }
                    }
                }
                if (firstChild != null) {
                    Schema.Ystmt augmentWhen = getYstmt().getSubStmt("when");
                    if (augmentWhen != null) {
                        // Each augmented child gets a wrapped statement carrying the augment's
                        // 'when' as an 'augment-when' sub-statement, so the condition stays with
                        // the child after it is moved.
                        for (SchemaNode c = firstChild; c != null; c = c.getNextSibling()) {
                            Schema.AugmentedYstmt augmentedStmt = new Schema.AugmentedYstmt(this, c.getYstmt());
                            Schema.AugmentedYstmt implicitWhen = new Schema.AugmentedYstmt(this, "augment-when", augmentWhen.arg);
                            c.setYstmt(augmentedStmt);
                            augmentedStmt.addSubStmt(implicitWhen);
                            implicitWhen.setOriginal(augmentWhen);
                        }
                    }
                    target.appendChildren(firstChild);
                    // relativeTo is this only for a top-level augment; then only this module's
                    // nodes are checked for clashes. An augment inside 'uses' checks all nodes.
                    SchemaModule inModule = (relativeTo == this)
                            ? getModule()
                            : null;
                    checkForRedefinitions(inModule, target.getFirstChild());
                }
            }
        }
        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode fs) {
            // Top-level augments are only registered here and leave fs unchanged. Ones inside
            // 'uses' connect like containers and are applied later through augmentAndRefine.
            if (!(parent instanceof SchemaUses)) {
                getModule().addAugment(this);
            } else {
                return SchemaContainer.super.connectWith(parent, fs);
            }
            return fs;
        }
        default void setNotSupported(SchemaNode notSupportedAncestor) {
            SchemaDeviation deviation = notSupportedAncestor.getModule().notSupportedDeviation(notSupportedAncestor);
            for (SchemaNode augmentChild = getFirstChild();
                 augmentChild != null;
                 augmentChild = augmentChild.getNextSibling()) {
                augmentChild.getModule().setNotSupported(deviation,  augmentChild);
            }
        }
    }

    public interface SchemaRefine extends SchemaNode {
        List<Schema.Ystmt> getRefines();

        default void doRefine(SchemaNode relativeTo) throws Exception {
            SchemaNode target = relativeTo.resolveLocalPath(this, getName(), false);
            // The target's statement is wrapped before the refines are extracted into it, with the
            // true flag passed for each refine.
            target.setYstmt(new Schema.RefinedYstmt(target.getYstmt()));

            Iterator<Schema.Ystmt> iter = getRefines().iterator();
            while (iter.hasNext()) {
                Schema.Ystmt refine = iter.next();
                target.extractSubstmt(refine, true);
            }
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
    static class SchemaBitValue extends Schemas.SchemaNodeImpl {
        SchemaBitValue(String path, Schemas.SchemaModule module) {
            super(path,module);
        }
        /**
         * Only valid under a bits type. It registers itself there and returns null.
         */
        public Schemas.SchemaNode connectWith(Schemas.SchemaNode parent, Schemas.SchemaNode previous) {
            ((Schemas.SchemaTypeBits) parent).addBit(this);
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

    public static class DummyNode extends SchemaAbstractNode {

        DummyNode(String name, SchemaModule module) {
            super(name, module);
        }
        @Override
        public SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) { return previousSibling; }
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
        public SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            super.connectWith(parent, previousSibling);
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

    static class SchemaPatternValue extends SchemaNodeValidatorImpl implements ValueValidator {

        Pattern regex;

        boolean isInverted = false;

        SchemaPatternValue(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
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
                ((SchemaTypeString) parent).addPattern(this);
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
        public SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            createRanges(parent.getName());
            ((SchemaTypeNumerical)parent).setRange(this);
            return null;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            ranges = new ArrayList<>(((SchemaRangeValue)other).ranges);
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
        public SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            SchemaNode next = super.connectWith(parent, previousSibling);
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

    public static class SchemaBaseValue extends Schemas.SchemaAbstractNode {
        SchemaBaseValue(String path, Schemas.SchemaModule module) {
            super(path,module);
        }
        /**
         * The prefix is resolved in this statement's module, and the identity is then looked up
         * through the linkage of the module the prefix names.
         */
        public Schemas.SchemaIdentity getBase() {
            Schemas.PrefixedName idref = getModule().resolvePrefixedName(getName(), this);
            return (Schemas.SchemaIdentity)
                idref.module.getLinkage().resolveIdentifier(getYstmt(),"identity",idref.name);
        }

        /**
         * The parent must accept bases; the resolved identity is added to it.
         */
        public Schemas.SchemaNode connectWith(Schemas.SchemaNode parent, Schemas.SchemaNode previous) {
            ((Schemas.SchemaIdentityBased)parent).addBase(getBase());
            return null;
        }
    }

    static class SchemaModuleImpl implements Schemas.SchemaModule {
        Schemas.SchemaStore store;
        Schemas.SchemaNode root;
        String name;
        Schemas.ModuleLinkage linkage;
        Schemas.SchemaNodeFactory nodeFactory;
        List<Schemas.SchemaAugment> augments;
        List<Schemas.SchemaDeviation> deviations;
        Map<Schemas.SchemaNode,Schemas.SchemaDeviation> notSupported;
        Map<String,Schemas.SchemaGrouping> groupings;
        Map<String,Schemas.SchemaTypeDef> types;
        Map<String,Schemas.SchemaIdentity> identities;
        Map<String,Schemas.SchemaExtension> extensions;
        Set<Schemas.SchemaLeaf> leafRefs, leafRefTargets;

        private Schema.Ystmt stmt;

        SchemaModuleImpl(String name, Schemas.SchemaStore store) {
            this.name = name;
            this.store = store;
            nodeFactory = new Schemas.SchemaNodeFactoryImpl();
            augments = new ArrayList<>();
            deviations = new ArrayList<>();
            notSupported = new HashMap<>();
            groupings = new HashMap<>();
            types = new HashMap<>();
            identities = new HashMap<>();
            extensions = new HashMap<>();
            leafRefs = new HashSet<>();
            leafRefTargets = new HashSet<>();
        }

        public Schemas.SchemaStore getStore() {
            return store;
        }

        public Schemas.SchemaNode getRoot() { return root; }
        public void setRoot(Schemas.SchemaNode root) {
            this.root = root;
        }

        public String getName() { return name; }
        public Schemas.ModuleLinkage getLinkage() { return linkage; }

        public Schema.Ystmt getYstmt() { return stmt; }
        public void setLinkage(Schemas.ModuleLinkage mlink) { linkage = mlink; }
        public void setYstmt(Schema.Ystmt stmt) { this.stmt = stmt; }

        public Schemas.SchemaNodeFactory getNodeFactory() { return nodeFactory; }

        public List<Schemas.SchemaAugment> getAugments() { return augments; }
        public List<Schemas.SchemaDeviation> getDeviations() { return deviations; }

        /**
         * Only the first deviation recorded for a node is kept, and the node is removed from the
         * tree only that one time.
         */
        public void setNotSupported(Schemas.SchemaDeviation dev, Schemas.SchemaNode node) {
            // first instance wins if there are several conflicting deviations.
            if (!notSupported.containsKey(node)) {
                node.remove();
                notSupported.put(node, dev);
            }
        }
        /**
         * Linear scan over every not-supported node, matching both name and parent identity.
         */
        public Schemas.SchemaNode isChildNotSupported(String childName, Schemas.SchemaNode parent) {
            for(Schemas.SchemaNode n : notSupported.keySet()) {
                if (childName.equals(n.getName()) && n.getParent() == parent)
                    return n;
            }
            return null;
        }

        /**
         * Walks up the parent chain and checks each ancestor against its own module's map. Returns
         * the nearest not-supported node at or above descendant, or null.
         */
        public Schemas.SchemaNode isNotSupported(Schemas.SchemaNode descendant) {
            Schemas.SchemaNode notSupportedAncestor = null;
            if (notSupported.keySet().contains(descendant)) {
                notSupportedAncestor = descendant;
            }
            else {
                Schemas.SchemaNode parent = descendant.getParent();
                if (parent != null) {
                    notSupportedAncestor = parent.getModule().isNotSupported(parent);
                }
            }
            return notSupportedAncestor;
        }

        public Schemas.SchemaDeviation notSupportedDeviation(Schemas.SchemaNode node) {
            return notSupported.get(node);
        }

        public void addGrouping(String name, Schemas.SchemaGrouping node) {
            groupings.put(name, node);
        }
        public Schemas.SchemaGrouping getGrouping(String name) { return groupings.get(name); }

        public void addTypeDef(String name, Schemas.SchemaTypeDef node) {
            types.put(name, node);
        }
        public Schemas.SchemaTypeDef getTypeDef(String name) { return types.get(name); }

        public void addIdentity(String name, Schemas.SchemaIdentity node) {
            identities.put(name, node);
        }
        public Schemas.SchemaIdentity getIdentity(String name) { return identities.get(name); }

        public void addExtension(String name, Schemas.SchemaExtension node) {
            extensions.put(name, node);
        }
        public Schemas.SchemaExtension getExtension(String name) { return extensions.get(name); }

        public Set<Schemas.SchemaLeaf> getLeafRefs() { return leafRefs; }

        public void storeLeafRefTarget(Schemas.SchemaLeaf holder, Schemas.SchemaLeaf target) {
            leafRefTargets.add(target);
        }

        public boolean isLeafRefTarget(Schemas.SchemaLeaf node) {
            return leafRefTargets.contains(node);
        }
    }

//
//   UndefinedModule implementation
//
    static class UndefinedModule extends Schemas.SchemaModuleImpl {
        /**
         * One counter is shared by module names and placeholder leaf names. For example nextMod
         * gives "undefined_0" and the leaf then gets "<undefined_1>".
         */
        private static int cnt=0;
        private UndefinedModule(String name, Schemas.SchemaStore store) {
            super(name,store);
            // The placeholder gets namespace and prefix derived from its name, for example
            // "undefined_0-namespace" and "undefined_0-prefix".
            setLinkage(new Schemas.ModuleLinkage(this,name,"unknown",false));
            getLinkage().setNamespace(name + "-namespace");
            getLinkage().setPrefix(name + "-prefix");
        }

        /**
         * The statement has no source text, so all positions are 0 and the file name is the module
         * name plus ".yang".
         */
        private static Schema.Ystmt createYstmt(Schemas.SchemaModule mod, String keyword, String argument) {
            Schemas.ModuleStmtProvider modProvider = mod.getStore().getModuleStmtProvider();
            return modProvider.createYstmt(mod.getName()+".yang",keyword,argument,0,0,0,0);
        }

        // Creates a fresh placeholder module with a unique name.
        static Schemas.UndefinedModule nextMod(Schemas.SchemaStore store) {
            return new Schemas.UndefinedModule(String.format("undefined_%d",cnt++),store);
        }

        static Schemas.PrefixedName undefinedPrefixedName(Schemas.SchemaStore store, String name) {
            Schemas.UndefinedModule mod = nextMod(store);
            return new Schemas.PrefixedName(mod,name);
        }

        // Creates a placeholder node for an identifier that could not be resolved.
        static Schemas.SchemaNode undefinedIdentifier(Schemas.SchemaModule mod, String keyword, String argument) {
            Schemas.SchemaStore store = mod.getStore();
            Schema.Ystmt stmt = createYstmt(mod,keyword,argument);
            Schemas.SchemaNode undefined = null;
            try {
                undefined = mod.newNode(stmt);
                undefined.setYstmt(stmt);
            } catch(Exception e) {
                store.compilerError(Schemas.Diagnostic.Error.INTERNAL_ERROR,stmt,
                                             "Error creating dummy undefined node");
            }
            return undefined;
        }
        // Creates a placeholder leaf of type string in a fresh undefined module.
        static Schemas.SchemaLeaf undefinedLeaf(Schemas.SchemaModule mod) {
            Schemas.UndefinedModule umod = nextMod(mod.getStore());
            Schemas.SchemaType type = umod.resolveType(createYstmt(umod,"type","string"));
            Schemas.SchemaLeaf leaf = (Schemas.SchemaLeaf) undefinedIdentifier(umod,"leaf",
                                                                   String.format("<undefined_%s>",cnt++));
            leaf.setSchemaType(type);
            return leaf;
        }
    }

    public static class SchemaStoreImpl implements Schemas.SchemaStore {
        Schemas.ModuleStmtProvider modProvider;
        Map<String,Schemas.SchemaModule> modules;
        Schema.YstmtHandler statementHandler;
        Set<Schemas.Diagnostic> diagnostics;
        Schemas.Diagnostic lastError;
        Map<Schemas.Diagnostic.Error,Schemas.Diagnostic.Severity> severityMap;
        Map<String,Set<String>> deviatedModules;

        SchemaStoreImpl(Schemas.ModuleStmtProvider modProvider, Schema.YstmtHandler statementHandler) {
            this.modProvider = modProvider;
            this.statementHandler = statementHandler;
            // Statement details are only configured when a handler exists and the provider is an
            // AbstractModuleStmtProvider.
            if (statementHandler != null && modProvider instanceof Schemas.AbstractModuleStmtProvider)
                ((Schemas.AbstractModuleStmtProvider)this.modProvider)
                    .setDoYstmtDetails(statementHandler.doYstmtDetails());
            initialize();
        }

        /**
         * Resets modules, diagnostics, severity overrides and deviated modules, and links the
         * provider back to this store. lastError is left as it was.
         */
        public void initialize() {
            modules = new HashMap<>();
            diagnostics = new HashSet<>();
            severityMap = new HashMap<>();
            deviatedModules = new HashMap<>();
            modProvider.setSchemaStore(this);
        }

        public Schemas.ModuleStmtProvider getModuleStmtProvider() { return modProvider; }
        public Map<String,Schemas.SchemaModule> getAllModules() { return modules; }

        /**
         * Matches on the imported module name whatever the revision.
         */
        public List<Schemas.SchemaModule> getReferreringModules(String modName) {
            List<Schemas.SchemaModule> referrers = new ArrayList<>();
            for(Schemas.SchemaModule m : getAllModules().values()) {
                if (m.getLinkage().importsByRevision.keySet().contains(modName)) {
                    referrers.add(m);
                }
            }
            return referrers;
        }

        public List<Schema.Ystmt> getReferreringImports(String modName) {
            List<Schema.Ystmt> referringImports = new ArrayList<>();
            for(Schemas.SchemaModule m : getReferreringModules(modName)) {
                Schema.Ystmt mstmt = m.getYstmt();
                // Modules without a statement, such as undefined placeholder modules, are skipped.
                if (mstmt == null) {
                    continue;
                }
                // Collect the statements importing modName from the module and its submodules
                Schema.Ystmt istmt = m.getLinkage().importStmts.get(modName);
                if (istmt != null)
                    referringImports.add(istmt);

                for(Schemas.ModuleLinkage submodule : m.getLinkage().submodules) {
                    istmt = submodule.importStmts.get(modName);
                    if (istmt != null)
                        referringImports.add(istmt);
                }
            }
            return referringImports;
        }
        public Map<String,Set<String>> getDeviatedModules() {  return deviatedModules; }

        public Schemas.SchemaModule newModule(String name) {
            // Without a handler, modules are built as CLI schemas.
            boolean isClispecific = statementHandler != null? statementHandler.isCLISchema(): true;
            return new Schema(name,this,isClispecific);
        }
        ///
        /// obtain the statement handler; the same one serves all modules
        ///
        public Schema.YstmtHandler getYstmtHandler(String modName) {
            return statementHandler;
        }
        /**
         * Refined statements are mapped to their original, so every use of the same source
         * statement shares one referrer set. Only detailed statements record referrers; others are
         * ignored.
         */
        public void addYstmtMapping(Schema.Ystmt stmt, Schemas.SchemaNode node) {
            if (stmt instanceof Schema.RefinedYstmt)
                stmt = ((Schema.RefinedYstmt) stmt).getOriginalStmt();
            if (stmt instanceof Schema.DetailedYstmt) {
                if (((Schema.DetailedYstmt)stmt).referrers == null) {
                    (((Schema.DetailedYstmt)stmt)).referrers = new HashSet<>();
                }
                Set<Schemas.SchemaNode> nodes = ((Schema.DetailedYstmt)stmt).referrers;
                nodes.add(node);
            }
        }


        /**
         * Returns a copy, or null rather than an empty list when the statement has no referrers.
         */
        public List<Schemas.SchemaNode> getNodesForYstmt(Schema.Ystmt stmt) {
            List<Schemas.SchemaNode> nodes = null;
            if (stmt instanceof Schema.RefinedYstmt) {
                stmt = ((Schema.RefinedYstmt) stmt).getOriginalStmt();
            }
            if ((stmt instanceof Schema.DetailedYstmt) && ((Schema.DetailedYstmt)stmt).referrers != null) {
                nodes = new ArrayList<>(((Schema.DetailedYstmt)stmt).referrers);
            }

            return nodes;
        }

        public void compilerError(Schemas.Diagnostic.Error error, Schema.Ystmt stmt, String message, Object... args) {
            // Formatting is applied only when args are given, so a message without args is used as
            // written even if it contains '%'.
            if (args.length > 0) {
                message = String.format(message,args);
            }

            // Path errors inside when or must statements are remapped to their specific codes
            // before the diagnostic is built, so severity follows the remapped code. For refined
            // statements the original keyword decides.
            if (stmt != null &&
                (error == Schemas.Diagnostic.Error.AMBIGUOUS_NAME ||
                 error == Schemas.Diagnostic.Error.TARGET_NODE_NOT_FOUND ||
                 error == Schemas.Diagnostic.Error.IDENTITY_NOT_FOUND ||
                 error == Schemas.Diagnostic.Error.UNPREFIXED_PATH))
                {
                    String keyword = stmt.keyword;
                    if (stmt instanceof Schema.RefinedYstmt)
                        keyword = ((Schema.RefinedYstmt)stmt).getOriginalStmt().keyword;
                    if ("when".equals(keyword))
                        error = Schemas.Diagnostic.Error.INVALID_PATH_IN_WHEN;
                    else if ("must".equals(keyword))
                        error = Schemas.Diagnostic.Error.INVALID_PATH_IN_MUST;
                }

            Schemas.Diagnostic diag = new Schemas.Diagnostic(this,error, stmt, message);
            Schemas.Diagnostic.Severity severity = diag.getSeverity();
            Schemas.Diagnostic.Severity abortOn = (statementHandler != null ? statementHandler.abortSeverity() :
                                    Schemas.Diagnostic.Severity.ERROR);

            // The diagnostic is recorded and kept as lastError before any abort, so callers that
            // catch the exception can still see it.
            diagnostics.add(diag);
            lastError = diag;
            // Without a handler, anything of ERROR severity or above aborts compilation.
            if (severity.value >= abortOn.value) {
                throw new RuntimeException(diag.getDetailedMessage());
            }
        }

        public void setSeverity(Schemas.Diagnostic.Error error, Schemas.Diagnostic.Severity severity) {
            severityMap.put(error,severity);
        }

        public Schemas.Diagnostic.Severity getSeverity(Schemas.Diagnostic.Error error) {
            // An explicit setSeverity override takes precedence over these defaults.
            Schemas.Diagnostic.Severity severity = severityMap.get(error);
            if (severity == null) {
                switch(error) {
                case INTERNAL_ERROR:
                    severity = Schemas.Diagnostic.Severity.FATAL;
                    break;
                case MODULE_NOT_FOUND:
                case REVISION_MISMATCH:
                case GROUPING_NOT_FOUND:
                case TYPE_NOT_FOUND:
                case EXTENSION_NOT_FOUND:
                case ILLEGAL_STATEMENT:
                case REDEFINE_IDENTIFIER:
                case CIRCULAR_REFERENCE:
                case REDEFINE_DATA_NODE:
                case PARSER_UNEXPECTED_EOF:
                case PARSER_SYNTAX_ERROR:
                case IDENTITY_NOT_FOUND:
                case TARGET_NODE_NOT_FOUND:
                case AMBIGUOUS_NAME:
                case REDEFINE_PREFIX:
                    severity = Schemas.Diagnostic.Severity.ERROR;
                    break;
                case NSO_LIMITATION:
                case UNSUPPORTED_REGEX:
                case UNUSED_IMPORT:
                    severity = Schemas.Diagnostic.Severity.INFO;
                    break;
                default:
                    severity = Schemas.Diagnostic.Severity.WARNING;
                }
            }
            return severity;
        }

        public List<Schemas.Diagnostic> getDiagnostics() {
            // Sorted by file name, then statement start line. Ties keep no defined order because
            // the diagnostics are held in a hash set.
            Comparator<Schemas.Diagnostic> sorter = new Comparator<Schemas.Diagnostic>() {
                    @Override
                    public int compare(Schemas.Diagnostic o1, Schemas.Diagnostic o2) {
                        int c = o1.stmt.fileName.compareTo(o2.stmt.fileName);
                        if (c == 0) c = o1.stmt.stmtStartLine - o2.stmt.stmtStartLine;
                        return c;
                    }
                };
            return diagnostics
                .stream()
                .sorted(sorter)
                .collect(Collectors.toList());
        }

        public Schemas.Diagnostic getLastError() { return lastError; }
        public void resetLastError() { lastError = null; }

        public void clearDiagnostics(String fileName) {
            List<Schemas.Diagnostic> toBeRemoved = getDiagnostics(fileName);
            diagnostics.removeAll(toBeRemoved);
        }

        /**
         * Dropping the cached module forces getModuleByName to rebuild it. Its leafrefs are
         * resolved afterwards.
         */
        public Schemas.SchemaModule recompileModule(String moduleName, String revision) throws Exception {
            modules.remove(moduleName);
            Schemas.SchemaModule module = getModuleByName(moduleName,revision);
            module.resolveLeafRefs();
            return module;
        }

        static public Schemas.SchemaStore createFromResourcePath(String path) throws Exception {
            return createFromResourcePath(path,null,Schemas.class);
        }

        static public Schemas.SchemaStore createFromResourcePath(String path,
                                                          Schema.YstmtHandler statementHandler,
                                                          Class<?> inClass) throws Exception {
            Schemas.YangPathProvider modProv = Schemas.YangPathProvider.ncsYangProvider();
            Schemas.SchemaStore store  =  new Schemas.SchemaStoreImpl(modProv,statementHandler);
            // The resource path is added after the store links itself to the provider and before
            // compile runs.
            modProv.addResourcePath(path, inClass);
            store.compile();
            return store;

        }
    }

    /**
     * Module statement provider implementing YANG syntax patching by
     * registering the specific statements to remove, import or replace:
     * <ul>
     * <li>
     * {@link #patchYstmt} to remove, patch or
     * import a {@link Schema.Ystmt}
     * <li>
     * {@link #patchedStmts} Registry of patched YANG statements for
     * special handling during module statement emitting. The key
     * is the YANG statement considered to be "rewritten".
     * </ul>
     * The provider also implements the {@link YstmtPatcher}, the registry is
     * used from the patcher to emit the patched versions of
     * {@link Schema.Ystmt} instead of the original ones.
     */
    public static abstract class AbstractModuleStmtProvider
            implements ModuleStmtProvider, YstmtPatcher {
        public long parseTime = 0;
        protected Map<String, Schema.Ystmt> allModuleStmts = new HashMap<String, Schema.Ystmt>();
        protected Set<String> patchedModules = new HashSet<String>();
        protected Map<String, List<Schema.DetailedYstmt>> ystmtDetails = null;
        protected Map<String, List<Schema.Ycomment>> commentStmts = new HashMap<String, List<Schema.Ycomment>>();
        protected Map<Schema.Ystmt, Schema.PatchedYstmt> patchedStmts = new HashMap<Schema.Ystmt, Schema.PatchedYstmt>();
        protected boolean doPatchYang = false;
        protected boolean doStripComments = true;
        protected boolean doZeroBasedYstmtLine = false;
        protected SchemaStore store = null;
        protected int currentCommentIdx;
        protected List<Schema.Ycomment> currentComments;

        /**
         * Returns the map of modules.
         * @return YANG modules map, where the key is the module name
         */
        @Override
        public Map<String,Schema.Ystmt> getAllModuleStmts() {
            return allModuleStmts;
        }

        @Override
        public Schema.Ystmt getModuleStmt(String name, String revision)
                throws IOException {

            // parseTime accumulates wall-clock milliseconds over all module lookups made through
            // this provider.
            long startTime = System.currentTimeMillis();
            Schema.Ystmt moduleStmt = ModuleStmtProvider.super.getModuleStmt(name, revision);
            parseTime += System.currentTimeMillis() - startTime;
            return moduleStmt;
        }

        /**
         * Set if the YANG files should be patched or not. Use this method
         * to enable patching before starting to parse or call the
         * {@link SchemaStore} corresponding method. The default is not patching.
         * @param doPatch Patch YANG or not.
         */
        public void setDoPatchYang(boolean doPatch) {
            doPatchYang = doPatch;
        }

        /**
         * Set if the YANG statement details should be remembered at
         * parsing or not. Use this method to enable statement details
         * at parsing before starting to parse or call the {@link SchemaStore}
         * corresponding method. The default is not to remember the YANG
         * statement details.
         * Enabling details automatically also sets strip comments to false.
         * @param doDetails Enable the statement details
         */
        public void setDoYstmtDetails(boolean doDetails) {
            // Details need the comment statements, so comment stripping is forced off. Turning
            // details off later leaves stripping as it is.
            if (doDetails) {
                ystmtDetails = new HashMap<String, List<Schema.DetailedYstmt>>();
                doStripComments = false;
            } else {
                // With details off, getYstmtAt always returns null.
                ystmtDetails = null;
            }
        }

        public void setDoZeroBasedYstmtLine(boolean doZeroBasedYstmtLine) {
            this.doZeroBasedYstmtLine = doZeroBasedYstmtLine;
        }

        public void setDoStripComments(boolean doStripComments) {
            this.doStripComments = doStripComments;
        }

        @Override
        public void setSchemaStore(SchemaStore store) {
            this.store = store;
            // A store-wide handler (null key) overrides the current patch flag.
            Schema.YstmtHandler stmtHandler = store.getYstmtHandler(null);
            // if there is one for all cases, set the do patch
            if (stmtHandler != null)
                setDoPatchYang(stmtHandler.doPatchYang());
        }

        @Override
        public SchemaStore getSchemaStore() {
            return store;
        }

        @Override
        public List<Schema.DetailedYstmt> getDetailedYstmts(String fileName) {
            return ystmtDetails.get(fileName);
        }

        /**
         * Return the file tokens in LSP format
         * @param fileName The name of the file to collect tokens for
         * @return The LSP tokens, 5 ints/token:
         *   <ul>
         *   <li> line, character, length, tokenType, tokenModifiers </li>
         */
        @Override
        public List<Integer> getLSPSemanticTokens(String fileName) {
            // Requires statement details enabled via setDoYstmtDetails(true) before parsing, and
            // the file must have been parsed, or there is no list to walk.
            List<Schema.DetailedYstmt> details = getDetailedYstmts(fileName);
            int lastLine = 0;
            int lastChar = 0;
            List<Integer> lspTokens = new ArrayList<Integer>();
            String type;
            int length;

            // Tokens use LSP delta encoding, so the deltas are only right if the detail list is in
            // source order. A statement at line 3 char 2 after a token at line 3 char 0 gives 0,2.
            // A statement at line 5 char 4 after that gives 2,4, with the char absolute because
            // the line changed.
            for (Schema.DetailedYstmt stmt : details) {
                int relLine = stmt.stmtStartLine - lastLine;
                // character is relative except for first on line, it's absolute
                int relChar = (relLine == 0)
                        ? (stmt.stmtStartChar - lastChar)
                        : (int)stmt.stmtStartChar;
                if (stmt instanceof Schema.Ycomment) {
                    type = "comment";
                    length = stmt.getArgRealLength();
                } else {
                    type = getKWType(stmt);
                    length = stmt.keyword.length();
                }
                // indexOf gives -1 for an unknown name, so getKWType and getArgType must only
                // return names present in LSP_TOKEN_TYPES.
                addLSPToken(lspTokens, relLine, relChar, length,
                        LSP_TOKEN_TYPES.indexOf(type), 0);
                lastChar = stmt.stmtStartChar;
                lastLine = stmt.stmtStartLine;

                // Comments produce one token covering the whole text. Statements without an
                // argument produce only the keyword token.
                if (stmt instanceof Schema.Ycomment || stmt.arg == null) {
                    continue;
                } else {
                    // The argument line is already a delta from the statement line. The statement
                    // token has just become the last token, so only the character needs relating
                    // to it.
                    relLine = stmt.argStartLineDelta;
                    // character is relative except for first on line
                    relChar = (relLine == 0)
                            ? (stmt.argStartChar - lastChar)
                            : (int)stmt.argStartChar;
                    addLSPToken(lspTokens, relLine, relChar, stmt.getArgRealLength(),
                            LSP_TOKEN_TYPES.indexOf(getArgType(stmt)), 0);

                    // The argument's absolute line becomes the reference for the next token's line
                    // delta.
                    lastLine = stmt.stmtStartLine + stmt.argStartLineDelta;
                    lastChar = stmt.argStartChar;
                }
            }
            return lspTokens;
        }

        private void addLSPToken(List<Integer> lspTokens, int relLine,
                                  int relChar, int length, int type,
                                  int modifier) {
            lspTokens.add(relLine);
            lspTokens.add(relChar);
            lspTokens.add(length);
            lspTokens.add(type);
            lspTokens.add(modifier);
        }

        private String getKWType(Schema.Ystmt stmt) {
            return stmt.keyword.contains(":") ? "decorator" : "keyword";
        }

        private String getArgType(Schema.Ystmt stmt) {
            String type = "string";
            // Arguments of extension statements (prefixed keywords) are all reported as
            // parameters. Keywords not listed below stay "string".
            if (stmt.keyword.contains(":")) {
                type = "parameter";
            } else {
                switch (stmt.keyword) {
                    case "enum":
                        type = "enumMember";
                        break;
                    case "type":
                    case "typedef":
                        type = "type";
                        break;
                    case "rpc":
                    case "action":
                    case "ralnetra:action":
                        type = "function";
                        break;
                    case "grouping":
                    case "uses":
                        type = "macro";
                        break;
                    case "pattern":
                        type = "regexp";
                        break;
                    case "module":
                    case "submodule":
                    case "import":
                    case "include":
                    case "prefix":
                    case "namespace":
                    case "belongs-to":
                        type = "namespace";
                        break;
                    case "extension":
                        type = "decorator";
                        break;
                }
            }
            return type;
        }

        @Override
        public Schema.Ystmt createYstmt(String fileName, String keyword, String arg,
                int stmtStartLine, int stmtStartChar,
                int argStartLine, int argStartChar) {
            Schema.Ystmt newStmt = null;

            // With details on, every statement is also appended to its file's list in creation
            // order. That list is what getYstmtAt searches as sorted and getLSPSemanticTokens
            // walks.
            if (ystmtDetails == null) {
                newStmt = ModuleStmtProvider.super.createYstmt(fileName, keyword, arg,
                        stmtStartLine, stmtStartChar,
                        argStartLine, argStartChar);
            } else {
                List<Schema.DetailedYstmt> stmtList = ystmtDetails.computeIfAbsent(fileName,
                        k -> new ArrayList<Schema.DetailedYstmt>());
                Schema.DetailedYstmt dstmt = new Schema.DetailedYstmt(fileName, keyword, arg,
                        stmtStartLine, stmtStartChar,
                        argStartLine, argStartChar);
                stmtList.add(dstmt);
                newStmt = dstmt;
            }
            return newStmt;
        }

        @Override
        public Schema.Ystmt createYcomment(String fileName, boolean isSingleLine,
                String comment, int stmtStartLine, int stmtStartChar) {

            Schema.Ycomment commentStmt = null;

            // When stripping, comments are neither kept nor returned, and the caller gets null.
            if (!doStripComments) {
                commentStmt = new Schema.Ycomment(fileName, isSingleLine, comment,
                        stmtStartLine, stmtStartChar);

                List<Schema.Ycomment> commentsForFile = commentStmts.computeIfAbsent(fileName,
                        k -> new ArrayList<Schema.Ycomment>());
                // The per-file list drives re-emitting comments. The detail list drives token
                // output and position lookup.
                commentsForFile.add(commentStmt);

                if (ystmtDetails != null) {
                    List<Schema.DetailedYstmt> stmtList = ystmtDetails.computeIfAbsent(fileName,
                            k -> new ArrayList<Schema.DetailedYstmt>());
                    stmtList.add(commentStmt);
                }
            }
            return commentStmt;
        }

        @Override
        public Schema.DetailedYstmt getYstmtAt(String fileName, int line, int linePos) {
            Schema.DetailedYstmt stmt = null;
            if (ystmtDetails != null) {
                // extract details from the ystmtDetails
                List<Schema.DetailedYstmt> stmtList = ystmtDetails.get(fileName);
                // Files parsed before details were enabled have no list and give null.
                stmt = stmtList != null ? getYstmtAt(stmtList, line, linePos) : null;
            }
            return stmt;
        }

        /**
         * Get the stmt at line/pos by searching the sorted statement list,
         * stepping back and forth with halved steps until the statement
         * matching the position is found. Returns null if not found.
         *
         * @param sorted Line/pos sorted statements
         * @param line The line number
         * @param pos The position on the line
         * @return The found statement or null if not found
         */
        static Schema.DetailedYstmt getYstmtAt(List<Schema.DetailedYstmt> sorted, int line, int pos) {
            // Probes start at the middle of the list. Each later step is half the distance from
            // the previous probe, at least 1, and goes back when the candidate lies after the
            // position. With 8 statements the probes move 4, then 2 or 6, then by 1. The search
            // stops as not found once a probe would revisit the last or next-to-last index.
            int last = -1, lastlast = -1,
                    inc, now = sorted.size()/2, cmp;
            Schema.DetailedYstmt stmt = null;

            while (now != last && now != lastlast) {
                Schema.DetailedYstmt candidate = sorted.get(now);
                cmp = candidate.compareToKwArg(line, pos);
                if (cmp == 0) {
                    stmt = candidate;
                    break;
                }

                inc = (now - last)/2;
                if (inc < 0) inc = -inc;
                else if (inc == 0) inc = 1;
                if (cmp > 0) inc = -inc;
                lastlast = last;
                last = now;
                now += inc;
            }

            return stmt;
        }

        @Override
        public boolean doPatchYstmts() {
            Schema.YstmtHandler stmtHandler = store != null ? store.getYstmtHandler(null) : null;
            // Patching is on if either the local flag or the store-wide handler asks for it.
            return doPatchYang || (stmtHandler != null && stmtHandler.doPatchYang());
        }

        @Override
        public Schema.PatchedYstmt patchYstmt(Schema.Ystmt stmt) {
            // Patches are keyed on the original statement, so patching a refined copy and its
            // source lands on the same entry.
            if (stmt instanceof Schema.RefinedYstmt) {
                stmt = ((Schema.RefinedYstmt)stmt).getOriginalStmt();
            }

            // patch it with a comment header, the reason is taken from the
            // last error reported by the store
            Diagnostic lastError = store != null ? store.getLastError() : null;
            String reason = lastError != null ? lastError.message : "";
            Schema.PatchedYstmt patched = patchedStmts.get(stmt);
            // The first patch of a statement registers its module for rewriting. Later patches
            // only append their reason as a new indented header line. With no last error the
            // reason is empty.
            if (patched == null) {
                patched = new Schema.PatchedYstmt(stmt);
                patched.setCommentHeader(reason);
                String module = stmt.getModuleName();
                patchedModules.add(module);
                patchedStmts.put(stmt, patched);
            } else if (reason != null) {
                patched.commentHeader += "\n    " + reason;
            }
            return patched;
        }

        @Override
        public Schema.PatchedYstmt removeYstmt(Schema.Ystmt stmt) {
            Schema.PatchedYstmt deleted = patchYstmt(stmt);
            // The "(DELETED)" prefix is added only once, even if the statement is removed
            // repeatedly.
            if (!deleted.deleted)
                deleted.commentHeader = "(DELETED) " + deleted.commentHeader;
            deleted.setDeleted(true);
            // Also registers under the statement as given, which is a different key from the
            // original when a refined statement is passed.
            patchedStmts.put(stmt, deleted);
            return deleted;
        }

        @Override
        public Schema.PatchedYstmt patchExist(Schema.Ystmt stmt) {
            if (stmt instanceof Schema.RefinedYstmt) {
                stmt = ((Schema.RefinedYstmt)stmt).getOriginalStmt();
            }
            return patchedStmts.get(stmt);
        }

        @Override
        public void patchAddImport(ModuleLinkage moduleLinkage,
                                   String moduleToImport, String prefix) {
            // The module must already be in allModuleStmts. Patching it also marks it for
            // rewriting, even when the import turns out to exist.
            Schema.PatchedYstmt pmod = patchYstmt(allModuleStmts.get(moduleLinkage.name));
            // Add it only if needed
            for (Schema.Ystmt imp : pmod.getSubStmts("import")) {
                if (moduleToImport.equals(imp.arg)) return;
            }
            pmod.disableCommentStmt();
            Schema.PatchedYstmt importStmt = new Schema.PatchedYstmt(
                    new Schema.Ystmt("import", moduleToImport));
            importStmt.disableCommentStmt();
            importStmt.setCommentHeader("AUTO-PATCHED IMPORT");
            importStmt.addSubStmt(new Schema.Ystmt("prefix", prefix));
            // Inserting at the linkage start index places the new import among the module's other
            // linkage statements rather than at the end.
            pmod.getSubStmts().add(moduleLinkage.linkageStmtStart, importStmt);
        }

        @Override
        public List<Schema.Ystmt> getPatchedModuleStmts() {
            List<Schema.Ystmt> patched = new ArrayList<Schema.Ystmt>();
            for (String module : patchedModules)
                patched.add(allModuleStmts.get(module));
            return patched;
        }

        @Override
        public void writePatchedModules(String outputDir,
                StringBuilder result) throws IOException {
            int patchCnt = 0;
            List<Schema.Ystmt> patchedModStmts = getPatchedModuleStmts();
            if (patchedModStmts.size() > 0) {
                result.append("PATCHING:\n");
                Set<String> bundleModules = new HashSet<String>(listModules());
                for (Schema.Ystmt patchedMod : patchedModStmts) {
                    // only write modules that belong to this bundle
                    if (!bundleModules.contains(patchedMod.arg))
                        continue;
                    result.append(String.format(" %s %s\n", patchedMod.keyword, patchedMod.arg));
                    patchCnt++;
                    // keep the original unpatched, rename to .orig
                    File patchedFile = new File(String.format("%s/%s", outputDir, patchedMod.fileName));
                    if (patchedFile.exists()) {
                        File origFile = new File(String.format("%s/%s.orig", outputDir, patchedMod.fileName));
                        // The .orig copy is made only once, so repeated runs keep the first
                        // unpatched file. If the rename fails the error is reported and the
                        // patched file still overwrites the original.
                        if (!origFile.exists()) {
                            if (!patchedFile.renameTo(origFile))
                                result.append(String.format(
                                        "ERROR: Couldn't rename file %s to %s\n",
                                        patchedFile, origFile));
                        }
                    }
                    // now print the patched file
                    try (PrintWriter yang = new PrintWriter(new BufferedWriter(
                            new FileWriter(patchedFile)), true)) {
                        emitModule(yang, patchedMod);
                    }
                }
                result.append(String.format("Patched %d modules, saved to %s", patchCnt, outputDir));
            } else {
                result.append("No modules need patching");
            }
        }

        /**
         * Emits the given module
         * @param yang Writer where the module or submodule will be written
         * @param modName Module or submodule name
         * @throws IOException Parsing error
         */
        public void emitModule(Writer yang, String modName) throws IOException {
            emitModule(yang, getModuleStmt(modName, null));
        }

        /**
         * Emits the given module
         * @param yang Writer where the module or submodule will be written
         * @param moduleStmt Module or submodule to emit
         * @throws IOException Parsing error
         */
        public void emitModule(Writer yang, Schema.Ystmt moduleStmt) throws IOException {
            // The comment cursor is per emitted module and must be reset before each emit, or
            // comments of a previous file would be skipped.
            currentCommentIdx = 0;
            currentComments = commentStmts.get(moduleStmt.fileName);
            moduleStmt.emit(yang, this);
        }

        @Override
        public boolean handleYstmtEmit(Writer yang, int level, Schema.Ystmt stmt)
                throws IOException {
            boolean handled = false;
            Schema.PatchedYstmt pstmt = patchedStmts.get(stmt);
            if (pstmt != null) {
                // emit the ystmt
                handled = true;
                pstmt.emit(yang, level, this);
            }
            return handled;
        }

        @Override
        public boolean handleYstmtEmitStart(Writer yang, int level,
                boolean includeBody, Schema.Ystmt stmt) throws IOException {
            // emit the comments located before this statement
            if (currentComments != null) {
                // Emits every pending comment that starts on or before this statement's line,
                // which requires the per-file comment list to be in line order.
                while (currentCommentIdx < currentComments.size()
                        && currentComments.get(currentCommentIdx).stmtStartLine
                            <= stmt.stmtStartLine) {
                    currentComments.get(currentCommentIdx).emit(yang, this);
                    currentCommentIdx++;
                }
                // Dropping the list once exhausted skips this check for the rest of the module.
                if (currentCommentIdx == currentComments.size())
                    currentComments = null;
            }
            // Returning false lets the statement itself still be emitted after its comments.
            return false;
        }
    }

    /**
     * A Schema store using full in-line YANG file strings as schema module
     * input / definitions. Default uses the "built-in" ncs module "ralnetra-ncs".
     * Usage example
     * <pre>
     *  String ymod = "module test-mod { ....};";
     *  SchemaStore store = InlineYangProvider.createStore(true);
     * </pre>
     */
    public static class InlineYangProvider extends AbstractModuleStmtProvider {
        public static String ralnetraNcs = """
                module ralnetra-ncs {
                 yang-version 1.1;
                 namespace \"http://tail-f.com/ns/ncs\";
                 prefix ncs;
                 container devices {
                  list device {
                   // ralnetra:info "The list of managed devices";
                   key name;
                   leaf name {
                    type string;
                   }
                   container config {
                    // yangmnt:mount-point ncs-device-config;
                   }
                   container live-status {
                    // yangmnt:mount-point ncs-device-live;
                   }
                   container rpc {
                    // ralnetra:mount-point ncs-device-rpc;
                   }
                   container ned-settings {
                   }
                   leaf device-profile {
                    type leafref {
                     path '/devices/profiles/profile/name';
                    }
                   }
                  }
                  container global-settings {
                    container ned-settings {
                    }
                  }
                  container profiles {
                    list profile {
                     key name;
                     leaf name {
                       type string;
                     }
                     container ned-settings {
                     }
                    }
                  }
                 }
                }
                """;

        /**
         * Create a new in-line store, add the built-in ncs module
         * @throws RuntimeException On YANG in-line parse error
         */
        public InlineYangProvider() {
            try {
                // The built-in ralnetra-ncs module is added on every construction, before any user
                // module, so user modules can import it.
                addModule(ralnetraNcs);
            } catch (IOException e) {
                // The IOException is rethrown unchecked with its message so the constructor needs
                // no throws clause.
                throw new RuntimeException("Error parsing built-in ralnetra-ncs module: " +
                        e.getMessage());
            }
        }

        public static InlineYangProvider create(String yangModule)
                throws IOException {
            return create(yangModule, null);
        }

        public static InlineYangProvider create(String yangModule, String moduleName)
                throws IOException {
            InlineYangProvider provider = new InlineYangProvider();
            provider.addModule(yangModule, moduleName);
            return provider;
        }

        /**
         * Creates an in-line YANG store from source modules, add YANG parsing
         * from source strings. The store aborts at error severity.
         * @param isCLI True = parse for CLI, false = parse for NETCONF
         * @return A ready to use Schema store using the in-line YANG with CLI
         * @throws IOException Parse exception
         */
        public static SchemaStore createStore(boolean isCLI)
                throws IOException {
            return createStore(Diagnostic.Severity.ERROR, isCLI);
        }

        /**
         * Creates an in-line YANG store from source modules, add YANG parsing
         * from source strings.
         * @param abortSeverity Severity level to abort at
         * @param isCLI True = parse for CLI, false = parse for NETCONF
         * @return A ready to use Schema store using the in-line YANG with CLI
         * @throws IOException Parse exception
         */
        public static SchemaStore createStore(Diagnostic.Severity abortSeverity,
                final boolean isCLI)
                throws IOException {
            InlineYangProvider provider = new InlineYangProvider();
            // Details are enabled before the store is created so every module is parsed with
            // positions and comments kept.
            provider.setDoYstmtDetails(true);
            return new SchemaStoreImpl(provider, new Schema.YstmtHandler() {

                // Statements need no extra handling here; the store only builds the schema.
                @Override
                public void handleStatement(Schema.Node parent, Schema.Ystmt stmt) {}

                @Override
                public boolean isCLISchema() {
                    return isCLI;
                }

                @Override
                public Diagnostic.Severity abortSeverity() {
                    return abortSeverity;
                }

                @Override
                public boolean doYstmtDetails() {
                    return true;
                }
            });
        }

        /**
         * Add a YANG module from a source string
         * @param yangModule YANG module as a string
         * @return The module statement
         * @throws IOException On parse error
         */
        public Schema.Ystmt addModule(String yangModule) throws IOException {
            return addModule(yangModule, null);
        }

        /**
         * Add a YANG module from a source string, where a source name is used
         * for error messages, typically the simple module file name. Without
         * a source name, the name {@code <inline>} is used.
         * @param yangModule YANG module as a string
         * @param srcName optional name to use with error messages, e.g
         *    {@code test-mod} not {@code test-mod.yang}
         * @return The module statement
         * @throws IOException On parse error
         */
        public Schema.Ystmt addModule(String yangModule, String srcName)
                throws IOException {
            // The ".yang" suffix is added for messages, so "test-mod" reports as "test-mod.yang".
            // Without a name, "<inline>" is used.
            srcName = srcName != null ? srcName + ".yang" : "<inline>";
            return addModule(new StringReader(yangModule), srcName);
        }

        @Override
        public Schema.Ystmt readModule(String moduleName, String revision)
                throws IOException {
            // in-line modules are only added explicitly, nothing to read
            return null;
        }
    }

    public interface SchemaAnyData extends SchemaNode {
    }

    public interface SchemaAnyXML extends SchemaNode {
    }

    public static class YangPathProvider extends AbstractModuleStmtProvider {
        /**
         * Maps a module name to its greatest known revision, or to null when only revision-less
         * files were seen.
         */
        Map<String,String> modRevs = new HashMap<String, String>();
        Map<String, String> depModRevs = new HashMap<String, String>();
        Set<String> depModExclude = new HashSet<String>();

        List<Path> yangPath = new ArrayList<Path>();
        List<Class<?>> inClasses = new ArrayList<Class<?>>();
        List<String> resourcePaths = new ArrayList<String>();

        
        public YangPathProvider() {
        }

        public YangPathProvider(List<String> yangDirs) throws IOException {
            this();
            addFilePaths(yangDirs);
        }

        protected void addModRev(String modName) {
            addModRev(modRevs, modName);
        }

        protected void addModRev(Map<String, String> modRevMap, String modName) {
            // Remove '.yang'
            modName = modName.substring(0, modName.lastIndexOf('.'));

            // Add the revision number if present in file name
            String[] modRev = modName.split("@");
            modName = modRev[0];
            String revision = null;
            if (modRev.length > 1) {
                revision = modRev[1];
            }

            // Keeps the greatest revision seen for a module. A revision-less file never replaces a
            // known revision. Example: foo@2019-05-01.yang, then foo@2020-01-01.yang, then
            // foo.yang leaves foo -> 2020-01-01.
            String prevRevision = modRevMap.get(modName);
            if (prevRevision != null && (revision == null || prevRevision.compareTo(revision) > 0)) {
                revision = prevRevision;
            }

            modRevMap.put(modName, revision);
        }

        @Override
        public List<String> listModules() {
            return new ArrayList<String>(modRevs.keySet());
        }


        @Override
        public List<String> listDependencyModules() {
            // Modules added through addDependencyExclude are left out of this list.
            return depModRevs.keySet()
                    .stream()
                    .filter(name -> !depModExclude.contains(name))
                    .collect(Collectors.toList());
        }

        @Override
        public Schema.Ystmt readModule(String name, String revision) throws IOException {
            boolean mixedRevs = false;

            // A module counts as mixed only when its name was listed both from module directories
            // and from dependency directories. The file-path search then has to compare the
            // revisions it finds.
            if (modRevs.containsKey(name) && depModRevs.containsKey(name)) {
                mixedRevs = true;
            }
            
            // If no explicit revision given to load, check if we have a deduced revision for the module from reading
            // the directory where the module might be located
            String explicitRevision = revision;
            if (revision == null) {
                revision = modRevs.get(name);
            }

            // Still no revision?, check the dependency modules
            if (revision == null) {
                revision = depModRevs.get(name);
            }

            InputStream in = null;
            
            String revFileName = (revision != null ? 
                    String.format("%s@%s.yang", name, revision) : null);
            
            String stdFileName = name+".yang";
            String fileName = null;

            // Try to match if any of the added classpath resolution paths has the module in question
            for (int i = 0; i < resourcePaths.size(); i++) {
                String path = resourcePaths.get(i);
                Class<?> inClass = inClasses.get(i);

                // The revision-qualified name is tried first and the plain name is the fallback,
                // within each single path before moving on to the next one.
                if (revision != null) {
                    fileName = revFileName;
                    in = inClass.getResourceAsStream(String.format("%s/%s",  path, fileName));
                }
                // If no revision was given or could not be found, attempt an
                // open with a revision-less file name
                if (in == null) {
                    fileName = stdFileName;
                    in = inClass.getResourceAsStream(String.format("%s/%s",  path, fileName));
                }

                // If the module was found in the current path, break out from the loop
                if (in != null) {
                    break;
                }
            }

            // Pre-set latest revision and latest inputStream when doing mixed sources of module and dependency.
            // The revision string starts at an early date so any real revision is more recent.
            String latestRev = "1970-01-01";
            InputStream latestIn = null;
            List<String> allRevisions = mixedRevs ? new ArrayList<String>() : null;
            Schema.Ystmt moduleStmt = null;

            // Nothing found among the resource paths, search the file paths
            if (in == null) {
                for (Path yangDir : yangPath) {
                    Path yangFile = null;

                    if (revision != null) {
                        fileName = revFileName;
                        yangFile = yangDir.resolve(fileName);
                        if (Files.isReadable(yangFile)) {
                            in = Files.newInputStream(yangFile);
                        }
                    }
                    // If no revision was given or could not be found, attempt an
                    // open with a revision-less file name
                    if (in == null) {
                        fileName = stdFileName;
                        yangFile = yangDir.resolve(fileName);
                        if (Files.isReadable(yangFile)) {
                            in = Files.newInputStream(yangFile);
                        }
                    }

                    if (in != null) {
                        // With mixedRevs the search does not stop at the first hit. Each match is
                        // parsed through a second stream to read its revision statement, and only
                        // the stream with the greatest revision stays open in latestIn.
                        if (mixedRevs) {
                            // We have to open the module and extract the revision, if any,
                            try (Reader yang =
                                    new BufferedReader(new InputStreamReader(Files.newInputStream(yangFile)))) {
                                moduleStmt = Schema.Ystmt.parse(yang, fileName, true, getSchemaStore());
                            }
                            String rev = moduleStmt.getSubStmtArg("revision", null);
                            // If we have a revision, check against previous
                            if (rev != null) {
                                // Revisions are compared as strings, which orders ISO dates such
                                // as 2020-01-01 correctly. A revision equal to the current latest
                                // is not recorded again, so the same revision in two directories
                                // does not count as mixed.
                                int cmp = rev.compareTo(latestRev);
                                if (cmp != 0) {
                                    allRevisions.add(rev);
                                }
                                if (cmp > 0) {
                                    // Current revision is more recent, keep reference to stream and continue to find
                                    // possibly a greater one
                                    latestRev = rev;
                                    if (latestIn != null) {
                                        latestIn.close();
                                    }
                                    latestIn = in;
                                } else {
                                    // Old revision, close stream as we don't need to read it
                                    in.close();
                                }
                            }
                            in = null;
                        } else {
                            // Without mixedRevs, the first directory in yangPath that holds the
                            // file wins. Directories from addFilePaths come before the dependency
                            // path added later by ncsYangProvider.
                            break;
                        }
                    }
                }
            } else {
                // Set to false to disable mixed revision next block
                mixedRevs = false;
            }

            // Only reached when the file-path search ran with mixedRevs. Example: directories
            // holding foo@2019-01-01.yang and foo@2020-01-01.yang give allRevisions [2019-01-01,
            // 2020-01-01], the message "Found multiple revisions of foo: 2019-01-01, 2020-01-01,
            // using latest", and the 2020-01-01 stream.
            if (mixedRevs) {
                // If there was more than one revision, report it and use the latest found revision
                if (allRevisions.size() > 1) {
                    StringBuilder revInfo = new StringBuilder();
                    for (String rev: allRevisions) {
                        revInfo.append(rev);
                        revInfo.append(", ");
                    }
                    getSchemaStore().compilerError(Diagnostic.Error.MIXED_REVISIONS, moduleStmt,
                            "Found multiple revisions of %s: %susing latest", name, revInfo);
                }
                in = latestIn;
            }

            if (in != null) {
                try (Reader yang = new BufferedReader(new InputStreamReader(in))) {
                    return addModule(yang, fileName);
                }
            }

            return null;
        }

        public void addFilePaths(List<String> yangDirs) throws IOException {
            for (String dir: yangDirs) {
                Path yangDir = FileSystems.getDefault().getPath(dir);
                // All given paths are checked before any listing happens, so one bad entry throws
                // an IOException. Directories earlier in the list will already have been added to
                // yangPath by then.
                if (Files.isDirectory(yangDir)) {
                    yangPath .add(yangDir);
                } else {
                    throw new IOException(String.format("Given path '%s' in yang-path is not a directory", dir));
                }
            }
            // Add all found yang-files in the given subdirs
            for (Path yangDir: yangPath) {
                try ( Stream<Path> files = Files.list(yangDir)) {
                    // Filter out just a regular file that ends with ".yang"
                    files.filter(f -> f.getFileName().toString().endsWith(".yang"))
                            .forEach(yangFile -> addModRev(yangFile.getFileName().toString()));
                }
            }
        }

        public void addFilePath(String yangDir) throws IOException {
            addFilePaths(Arrays.asList(yangDir));
        }

        public void addResourcePath(String path) throws IOException {
            addResourcePath(path, getClass());
        }

        public void addResourcePath(String path, Class<?> inClass) throws IOException {
            boolean foundModuleList = false;

            try (InputStream in = inClass.getResourceAsStream(path+"/yang-modules.txt");
                 BufferedReader br = (in != null ? new BufferedReader(new InputStreamReader(in)) : null)) {
                if (in != null) {
                    foundModuleList = true;
                    String file;
                    while ((file = br.readLine()) != null) {
                        if (file.endsWith(".yang")) {
                            addModRev(file);
                        }
                    }
                }
            }
            // Without a module list, use the listing from the resource index as possible yang-files
            if (!foundModuleList) {
                try (InputStream in = inClass.getResourceAsStream(path);
                     BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                    String resource;
                    while ((resource = br.readLine()) != null) {
                        if (resource.endsWith(".yang")) {
                            addModRev(resource);
                        }
                    }
                }
            }
            // Special treatment for root level "/" as that would cause errors later
            if ("/".equals(path)) {
                path = "";
            }
            // All was ok, we can add these to be searched
            inClasses.add(inClass);
            resourcePaths.add(path);
            // Try to load a dependency list for 'this' resource path, avoid failing here as nothing could be found
            if (foundModuleList) {
                try {
                    addDependencyResourcePath(path+"/dependencies");
                }
                catch (IOException ignored) {
                    // Just catch and ignore
                }
            }
        }

        public void addDependencyPath(String path) throws IOException {
            // Try to check if location is resolvable and open with out loading
            Path dir = FileSystems.getDefault().getPath(path);
            // Modules found here go to depModRevs, not modRevs, so listModules never returns them.
            if (!Files.isDirectory(dir)) {
                throw new IOException("Not a directory: " + path);
            }
            // All dir is ok, we can add these to be searched
            yangPath.add(dir);
            // Add all found yang-files in the given subdirs
            try ( Stream<Path> files = Files.list(dir)) {
                // Filter out just a regular file that ends with ".yang"
                files.filter(f -> f.getFileName().toString().endsWith(".yang"))
                        .forEach(
                                yangFile -> addModRev(depModRevs, yangFile.getFileName().toString()));
            }
        }

        public void addDependencyExclude(String modName) {
            depModExclude.add(modName);
        }

        public void addDependencyResourcePath(String path) throws IOException {
            addDependencyResourcePath(path, getClass());
        }

        /**
         * Opening the resource only checks that it exists. Nothing is listed from it.
         */
        public void addDependencyResourcePath(String path, Class<?> inClass) throws IOException {
            // Try to check if location is resolvable and open with out loading
            try (InputStream in = inClass.getResourceAsStream(path)) {
                if (in == null) {
                    throw new IOException("Not a resource path: " + path);
                }
                // All dir is ok, we can add these to be searched
                inClasses.add(inClass);
                resourcePaths.add(path);
            }
        }

        public static YangPathProvider ncsYangProvider() throws IOException {
            return ncsYangProvider(new ArrayList<String>());
        }

        public static YangPathProvider ncsYangProvider(String yangDir) throws IOException {
            List<String> dirs = new ArrayList<String>();
            dirs.add(yangDir);

            return ncsYangProvider(dirs);
        }

        public static YangPathProvider ncsYangProvider(List<String> yangDirs) throws IOException {
            YangPathProvider yangProvider = new YangPathProvider(yangDirs);
            // Add default src/ncs/yang folder as a dependency path, reuse ncsSrcDir to find its place
            if (System.getenv("NCS_DIR") != null || System.getProperty("ncs.dir") != null) yangProvider.addDependencyPath(YangPathProvider.ncsSrcDir("yang"));
            // Exclude augments/includes from ralnetra-common-structure in NSO-plane
            yangProvider.excludeRalnetraStructureAugments();
            return yangProvider;
        }

        /**
         * These names are only filtered out of listDependencyModules. readModule still loads any
         * of them when asked by name.
         */
        public void excludeRalnetraStructureAugments() {
            addDependencyExclude("ralnetra-restconf");
            addDependencyExclude("ralnetra-restconf-ncs");
            addDependencyExclude("ralnetra-yang-patch-ncs");
            addDependencyExclude("ralnetra-rollback");
            addDependencyExclude("ralnetra-ncs-rollback");
            addDependencyExclude("ralnetra-netconf-with-rollback-id");

            addDependencyExclude("ietf-netconf-acm-ann");
            addDependencyExclude("ietf-netconf-monitoring-ann");
            addDependencyExclude("ietf-netconf-notifications-ann");
            addDependencyExclude("ietf-restconf-ann");
            addDependencyExclude("ietf-restconf-monitoring-ann");
            addDependencyExclude("ietf-subscribed-notifications-ann");
            addDependencyExclude("ietf-yang-library-ann");
            addDependencyExclude("ietf-yang-patch-ann");
            addDependencyExclude("ietf-yang-push-ann");
            addDependencyExclude("ietf-yang-schema-mount-ann");
            addDependencyExclude("ralnetra-common-monitoring-ann");
            addDependencyExclude("ralnetra-common-monitoring2-ann");
            addDependencyExclude("ralnetra-ncs-alarms-ann");
            addDependencyExclude("ralnetra-ncs-monitoring-ann");
            addDependencyExclude("ralnetra-progress-ann");
        }

        /**
         * The NCS_DIR environment variable takes precedence over the ncs.dir system property.
         * Example: NCS_DIR=/opt/ncs with relPath "yang" gives "/opt/ncs/src/ncs/yang".
         */
        public static String ncsSrcDir(String relPath) throws IOException {
            // Find out NSO location to construct path
            String ncsDir = System.getenv("NCS_DIR");
            if (ncsDir == null) {
                ncsDir = System.getProperty("ncs.dir");
            }
            if (ncsDir == null) {
                throw new IOException("No NCS_DIR environment variable found");
            }
            return String.format("%s/src/ncs/%s", ncsDir, relPath);
        }
    }

    /**
     * Load and compile a YANG model packaged in a .jar in the given resourcePath using Schemas.class classloader
     *
     * @param resourcePath
     * @return
     * @throws Exception
     */
    public static SchemaStore loadResourceBundle(String resourcePath) throws Exception {
        return loadResourceBundle(resourcePath, null, Schemas.class);
    }

    /**
     * Load and compile a YANG model packaged in a .jar in the given resourcePath
     *
     * @param resourcePath
     * @return
     * @throws Exception
     */
    public static SchemaStore loadResourceBundle(String resourcePath, Schema.YstmtHandler statementHandler,
            Class<?> inClass) throws Exception {
        return SchemaStoreImpl.createFromResourcePath(resourcePath, statementHandler, inClass);
    }

    /**
     * Load and compile a directory of YANG models into a SchemaStore
     *
     * @param bundleDirectory
     * @param statementHandler
     * @return
     * @throws Exception
     */
    public static SchemaStore loadFileBundle(String bundleDirectory, Schema.YstmtHandler statementHandler)
            throws Exception {
        // Passes no dependency path.
        return loadFileBundle(bundleDirectory, null, statementHandler);
    }

    /**
     * Load and compile a directory of YANG models into a SchemaStore
     *
     * @param bundleDirectory
     * @param statementHandler
     * @return
     * @throws Exception
     */
    public static SchemaStore loadFileBundle(String bundleDirectory, String dependencyPath,
            Schema.YstmtHandler statementHandler) throws Exception {
        YangPathProvider modProv = null;

        // statementHandler is dereferenced here, so this overload needs a non-null handler.
        if (statementHandler.useEnvNcsDir()) {
            modProv = YangPathProvider.ncsYangProvider(bundleDirectory);
        }
        else {
            modProv = new YangPathProvider(Arrays.asList(bundleDirectory));
        }
        if (dependencyPath != null) {
            modProv.addDependencyPath(dependencyPath);
        }
        SchemaStore store = new SchemaStoreImpl(modProv, statementHandler);
        // These options are applied to the provider ahead of store.compile().
        modProv.setDoYstmtDetails(statementHandler.doYstmtDetails());
        modProv.setDoStripComments(statementHandler.doStripComments());
        modProv.setDoZeroBasedYstmtLine(statementHandler.doZeroBasedYstmtLine());
        store.compile();
        return store;
    }

    public static void addNodesToFilterPaths(List<SchemaNode> nodesToAdd, Set<String> setToAddTo) {
        addNodesToFilterPaths(nodesToAdd, setToAddTo, false);
    }

    /**
     * Add the global paths of the nodes to the set, keeping only the top-most paths
     */
    public static void addNodesToFilterPaths(List<SchemaNode> nodesToAdd, Set<String> setToAddTo,
            boolean forcePrefix) {
        // Removals are collected and applied after the loops, because setToAddTo is being iterated
        // while they are found.
        Set<String> toBeRemoved = new HashSet<String>();
        for (SchemaNode node : nodesToAdd) {
            String globalPath = node.getGlobalPath(forcePrefix);
            boolean doAdd = true;
            for (String p : setToAddTo) {
                // Existing path below the new one is covered by it
                if (p.startsWith(globalPath + "/")) {
                    toBeRemoved.add(p);
                    // Keeps scanning after a removal, since several existing paths can lie below
                    // the new one.
                    continue;
                }
                // New path is already covered by an existing one
                if (globalPath.startsWith(p + "/")) {
                    doAdd = false;
                    break;
                }
            }
            if (doAdd) {
                setToAddTo.add(globalPath);
            }
        }
        setToAddTo.removeAll(toBeRemoved);
    }

    static class SchemaAnyXMLImpl extends SchemaNodeImpl implements SchemaAnyXML {
        SchemaAnyXMLImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }

    static class SchemaAnyDataImpl extends SchemaNodeImpl implements SchemaAnyData {
        SchemaAnyDataImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }

    static class SchemaListImpl extends SchemaContainerImpl implements SchemaList {
        /**
         * The empty default makes the key check in connectWith a no-op for lists without keys.
         */
        String[] keyNames = new String[0];

        SchemaListImpl(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public String[] getKeyNames() {
            return keyNames;
        }

        @Override
        public void setKeyNames(String[] keyNames) {
            this.keyNames = keyNames;
        }
    }

    static class SchemaLeafImpl extends SchemaNodeImpl implements SchemaLeaf {
        String defaultValue;
        SchemaType type;

        SchemaLeafImpl(String name, SchemaModule module) {
            super(name, module);
        }

        /**
         * The leaf's own default wins. Otherwise only a leaf with a derived (non-native) type that
         * is not mandatory inherits the typedef chain's default. A leaf without a type returns its
         * own default, which may be null.
         */
        @Override
        public String getDefault() {
            Schema.Ystmt stmt = getYstmt();

            if (defaultValue == null && type != null) {

                boolean mandatory = "true".equals(stmt.getSubStmtArg("mandatory", null));
                return (type.isNative() || mandatory
                        ? null
                        : type.getTypeDef().getDefault());
            }

            return defaultValue;
        }

        @Override
        public void setDefault(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public void setSchemaType(SchemaType type) {
            SchemaLeaf.super.setSchemaType(type);
            this.type = type;
        }

        @Override
        public SchemaType getSchemaType() {
            return type;
        }

        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
        }
    }

    static class SchemaChoiceImpl extends SchemaNodeImpl implements SchemaChoice {
        String defaultCase = null;

        SchemaChoiceImpl(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public String getDefault() {
            return defaultCase;
        }

        @Override
        public void setDefault(String defaultCase) {
            this.defaultCase = defaultCase;
        }
    }

    static class SchemaIdentityImpl extends SchemaNodeImpl implements SchemaIdentity {

        List<SchemaIdentity> bases = new ArrayList<SchemaIdentity>();
        List<SchemaIdentity> derived = new ArrayList<SchemaIdentity>();

        SchemaIdentityImpl(String name, SchemaModule module) {
            super(name, module);
        }

        /**
         * Also records the back reference on the base, so that getDerived on the base sees this
         * identity.
         */
        @Override
        public void addBase(SchemaIdentity base) {
            bases.add(base);
            // Make the back reference
            base.addDerived(this);
        }

        @Override
        public void addDerived(SchemaIdentity derivedIdentity) {
            derived.add(derivedIdentity);
        }

        @Override
        public List<SchemaIdentity> getBases() {
            return bases;
        }

        @Override
        public List<SchemaIdentity> getDerived() {
            return derived;
        }
    }

    static class SchemaFeatureImpl extends SchemaNodeImpl implements SchemaFeature {

        public SchemaFeatureImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }

    static class SchemaExtensionImpl extends SchemaNodeImpl implements SchemaExtension {

        String argument;

        public SchemaExtensionImpl(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public void setArgument(String argument) {
            this.argument = argument;
        }

        @Override
        public String getArgument() {
            return argument;
        }
    }

    static class SchemaGroupingImpl extends SchemaNodeImpl implements SchemaGrouping {
        List<SchemaUses> referrers = new ArrayList<SchemaUses>();

        public SchemaGroupingImpl(String groupingName, SchemaModule module) {
            super(groupingName, module);
        }

        @Override public void addReference(SchemaUses referrer) {
            referrers.add(referrer);
        }

        @Override public List<SchemaUses> getReferrers() { return referrers; }
    }

    static class SchemaTypeDefImpl extends SchemaNodeImpl implements SchemaTypeDef {

        SchemaTypeDef parentTypeDef;
        SchemaType type;
        String defaultValue;
        List<SchemaType> referrers = new ArrayList<SchemaType>();

        public SchemaTypeDefImpl(String typeName, SchemaModule module) {
            super(typeName, module);
        }

        /**
         * Walks up parent typedefs until one has a default. It returns null when no typedef in the
         * chain has one.
         */
        @Override
        public String getDefault() {
            if (defaultValue == null) {
                return (parentTypeDef != null ? parentTypeDef.getDefault() : null);
            }

            return defaultValue;
        }

        @Override
        public void setDefault(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public SchemaTypeDef getParentTypeDef() {
            return parentTypeDef;
        }

        /**
         * Returns the root of the parent typedef chain, which is this typedef itself when it has
         * no parent.
         */
        @Override
        public SchemaTypeDef getAncestorTypeDef() {
            if (parentTypeDef != null) {
                return parentTypeDef.getAncestorTypeDef();
            }

            return this;
        }

        @Override
        public void setParentTypeDef(SchemaTypeDef typeDef) {
            this.parentTypeDef = typeDef;
        }

        @Override
        public void setSchemaType(SchemaType type) {
            this.type = type;
        }

        @Override
        public SchemaType getSchemaType() {
            return type;
        }

        @Override
        public void addReference(SchemaType referrer) {
            referrers.add(referrer);
        }

        @Override
        public List<SchemaType> getReferrers() { return referrers; }
    }

    static class SchemaUsesImpl extends SchemaNodeImpl implements SchemaUses {
        public SchemaUsesImpl(String groupingName, SchemaModule module) {
            super(groupingName, module);
        }
    }

    static class SchemaRPCImpl extends SchemaContainerImpl implements SchemaRPC {
        public SchemaRPCImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }

    static class SchemaDeviationImpl extends SchemaNodeImpl implements SchemaDeviation {
        public SchemaDeviationImpl(String path, SchemaModule module) {
            super(path, module);
        }
    }

    static class SchemaDeviateImpl extends SchemaNodeImpl implements SchemaDeviate {
        SchemaType replaceType;

        SchemaDeviateImpl(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public void setSchemaType(SchemaType type) {
            replaceType = type;
        }

        @Override
        public void doDeviate(SchemaNode target) throws Exception {
            // 'not-supported' marks the target in its module, and any substatements are ignored.
            if ("not-supported".equals(getName())) {
                target.getModule().setNotSupported((SchemaDeviation) getParent(), target);
            } else {
                List<Schema.Ystmt> subs = getYstmt().getSubStmts();
                // A deviate without substatements leaves the target and its statement untouched.
                if (subs != null) {
                    // The target's statement is wrapped once per deviate, before any substatement
                    // is handled. All deletes and extracts then act on this wrapper.
                    Schema.DeviatedYstmt devStmt = new Schema.DeviatedYstmt(target.getYstmt(), this);
                    target.setYstmt(devStmt);

                    boolean isDelete = "delete".equals(getName());
                    boolean isReplace = "replace".equals(getName());

                    for (Schema.Ystmt s : subs) {
                        if ("type".equals(s.keyword)) {
                            if (!isReplace) {
                                // singleChild tells invalidDeviate that this is the deviate's only
                                // substatement, so removing it would leave an empty deviate.
                                invalidDeviate(s, subs.size() == 1, "Type can only be replaced with deviate");
                            } else {
                                SchemaLeaf leaf = (SchemaLeaf) target;

                                // A leafref is unregistered from its module before its type is
                                // swapped. If the new type is a leafref, it is registered again
                                // through resolveLeafRef.
                                if (leaf.getSchemaType().isAssignableFrom(SchemaTypeLeafRef.class) != null) {
                                    leaf.getModule().getLeafRefs().remove(leaf);
                                }
                                Set<SchemaLeaf> refreshLeafRefs = new HashSet<>();
                                // YANG 1.0 forbids a key leaf of type 'empty', so replacing a list
                                // key's type with 'empty' is rejected unless the target module's
                                // yang-version is exactly "1.1". Non-key leaves and leaves outside
                                // a list are not checked.
                                if (replaceType instanceof SchemaTypeEmpty && !target.getModule().getLinkage().getYangVersion().equals("1.1") &&
                                        target.getParent() instanceof SchemaList && Arrays.asList(((SchemaList) target.getParent()).getKeyNames()).indexOf(target.getName()) > -1) {
                                    invalidDeviate(s, subs.size() == 1, String.format("Target module %s has yang-version 1.0, prohibiting a key leaf of type 'empty'", target.getModule().getName()));
                                } else {
                                    leaf.setSchemaType(replaceType);
                                    if (replaceType.isAssignableFrom(SchemaTypeLeafRef.class) != null) {
                                        leaf.getModule().resolveLeafRef(leaf);
                                    }
                                    // The replacement type is a typedef declared in this deviation
                                    // module. An NSO_LIMITATION error is always reported, and the
                                    // type is inlined only when statement patching is enabled.
                                    if (!replaceType.isNative() &&
                                            replaceType.getTypeDef().getDeclaringModule() == getModule()) {
                                        // no module-local typedefs, NSO can't handle
                                        getModule().getStore().compilerError(Diagnostic.Error.NSO_LIMITATION, s,
                                                "NSO can't handle replace with typedef from deviation module");
                                        ModuleStmtProvider stmtProv = getModule().getStore().getModuleStmtProvider();
                                        if (stmtProv.doPatchYstmts()) {
                                            Schema.PatchedYstmt pstmt = stmtProv.patchYstmt(getYstmt());
                                            pstmt.setCommentHeader("INLINED TYPEDEF (ENG-32766)");
                                            // The original 'type' substatement must leave the
                                            // patched deviate before the inlined type is added, or
                                            // the deviate would carry two types.
                                            pstmt.getSubStmts().remove(s);
                                            // then add type stmt instead
                                            Schema.Ystmt typeDefStmt = replaceType.getTypeDef().getYstmt();

                                            // For a union, only members that are themselves
                                            // typedefs of this module are replaced by their
                                            // typedef's 'type' statement. Other members keep their
                                            // own statement.
                                            if (replaceType instanceof SchemaTypeUnion) {
                                                Schema.Ystmt unionStmt = new Schema.Ystmt("type", "union");
                                                pstmt.addSubStmt(unionStmt);
                                                for (SchemaType t : ((SchemaTypeUnion) replaceType).union) {
                                                    Schema.Ystmt memberStmt = t.getYstmt();
                                                    if (!t.isNative() && t.getTypeDef().getDeclaringModule() == getModule()) {
                                                        // member is also locally defined in same module
                                                        memberStmt = t.getTypeDef().getYstmt().getSubStmt("type");
                                                    }
                                                    unionStmt.addSubStmt(memberStmt);
                                                }
                                            } else {
                                                pstmt.addSubStmt(typeDefStmt.getSubStmt("type"));
                                            }
                                            // The typedef's default is carried over too. If the
                                            // target already has a default, it goes into this
                                            // replace. Otherwise it is placed in a new 'deviate
                                            // add' under the parent deviation, since replace can
                                            // only change an existing property.
                                            Schema.Ystmt defaultStmt = typeDefStmt.getSubStmt("default");
                                            if (defaultStmt != null) {
                                                if (target.getYstmt().hasSubStmt("default")) {
                                                    pstmt.addSubStmt(defaultStmt);
                                                } else {
                                                    // ADD default leaf from inlined typedef
                                                    pstmt = stmtProv.patchYstmt(getParent().getYstmt());
                                                    pstmt.setCommentHeader("ADDING INLINED DEFAULT FROM INLINED TYPEDEF");
                                                    Schema.Ystmt addDef = new Schema.Ystmt("deviate", "add");
                                                    addDef.addSubStmt(defaultStmt);
                                                    pstmt.addSubStmt(addDef);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            boolean invalidDeviate = false;
                            // Delete must match both keyword and argument. A successful delete
                            // extracts nothing, hence the continue.
                            if (isDelete) {
                                invalidDeviate = !devStmt.deleteSubStmt(s.keyword, s.arg);
                                if (!invalidDeviate) {
                                    continue;
                                }
                            } else if (isReplace) {
                                // Replace matches on keyword only. The old statement is removed
                                // here and the new one extracted below. For 'add', invalidDeviate
                                // stays false, so the statement is always extracted.
                                invalidDeviate = !devStmt.deleteSubStmt(s.keyword);
                            }

                            // an unmatched 'config false' is ignored
                            if (invalidDeviate) {
                                // For delete or replace, an unmatched 'config false' is not
                                // reported. It falls through and is extracted into the target like
                                // an add.
                                invalidDeviate = !("config".equals(s.keyword) && "false".equals(s.arg));
                            }

                            if (invalidDeviate) {
                                invalidDeviate(s, subs.size() == 1,
                                        String.format("Statement to %s doesn't match any statement in target '%s %s' in %s:%d, skipping", getName(), target.getYstmt().keyword, target.getName(), target.getYstmt().fileName, target.getYstmt().stmtStartLine));
                            } else {
                                target.extractSubstmt(new Schema.DeviatedYstmt(s, this), true);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Always reports INVALID_DEVIATION. When patching is enabled, it removes the smallest
         * enclosing statement that would otherwise be left empty. That is the bad substatement if
         * the deviate has others; otherwise this deviate if the deviation has others; otherwise
         * the whole deviation.
         */
        private void invalidDeviate(Schema.Ystmt stmt, boolean singleChild, String errorMsg) {
            SchemaStore store = getModule().getStore();
            store.compilerError(Diagnostic.Error.INVALID_DEVIATION, getYstmt(), errorMsg);
            ModuleStmtProvider stmtProv = store.getModuleStmtProvider();
            if (stmtProv.doPatchYstmts()) {
                Schema.Ystmt toBeDeleted = null;
                if (!singleChild) {
                    toBeDeleted = stmt;
                } else if (getParent().getYstmt().getSubStmts().size() > 1) {
                    // if not last deviate remove this deviate
                    toBeDeleted = getYstmt();
                } else {
                    // if last deviate remove parent deviation
                    toBeDeleted = getParent().getYstmt();
                }
                stmtProv.removeYstmt(toBeDeleted).setCommentStmtDepth(2);
            }
        }
    }

    static class SchemaAugmentImpl extends SchemaNodeImpl implements SchemaAugment {
        boolean augmented;

        public SchemaAugmentImpl(String path, SchemaModule module) {
            super(path, module);
        }

        @Override
        public void doAugment(SchemaNode relativeTo) throws Exception {
            // augment only once
            if (!augmented) {
                SchemaAugment.super.doAugment(relativeTo);
                augmented = true;
            }
        }
    }

    static class SchemaNotifImpl extends SchemaContainerImpl implements SchemaNotif {
        public SchemaNotifImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }

    static class SchemaRefineImpl extends SchemaNodeImpl implements SchemaRefine {
        public SchemaRefineImpl(String path, SchemaModule module) {
            super(path, module);
        }

        @Override
        public List<Schema.Ystmt> getRefines() {
            // A refine without substatements yields a fresh empty list, which is not stored.
            List<Schema.Ystmt> refines = getYstmt().getSubStmts();
            if (refines == null) {
                refines = new ArrayList<>();
            }
            return refines;
        }
    }

    /**
     * Declares options per section and parses argv. Every error prints usage and then exits with
     * status 1, or throws RuntimeException when throwOnError is set. error never returns normally.
     */
    public static class CmdLineParser {
        /**
         * Static, so it applies to every parser at once.
         */
        static boolean throwOnError = false;
        Map<String, Opt> opts;
        Map<String, Set<String>> optsSections;
        Map<String, String> sectionHeaders;
        List<String> sectionsOrder;
        Map<String, String> values;
        Map<String, List<String>> lists;
        Function<String, String> fileArgAction;
        String fileArg;
        String usageMsg;
        String helpMsg;

        public class Opt {
            String section;
            String name;
            String shortName;
            String argDesc;
            String help;
            boolean mandatory;
            boolean haveArg;
            boolean isList;
            BiFunction<String, String, String> action;

            Opt(String section, String name, boolean haveArg) {
                this.section = section;
                this.name = name;
                this.haveArg = haveArg;
                argDesc = haveArg ? "<value>" : null;
                shortName = null;
                mandatory = false;
                help = null;
                action = null;
            }

            public CmdLineParser getParser() {
                return CmdLineParser.this;
            }

            public Opt setShortName(String shortName) {
                this.shortName = shortName;
                return this;
            }

            public Opt setMandatory() {
                mandatory = true;
                return this;
            }

            public Opt setHelp(String argDesc, String help) {
                if (argDesc != null) {
                    this.argDesc = argDesc;
                }
                this.help = help;
                return this;
            }

            public Opt setHelp(String help) {
                return setHelp(null, help);
            }

            public Opt setIsList() {
                isList = true;
                return this;
            }

            public Opt setAction(BiFunction<String, String, String> action) {
                this.action = action;
                return this;
            }

            public Opt setAction(Consumer<String> action) {
                return setAction((opt, val) -> {
                    action.accept(val);
                    return val;
                });
            }

            public String showHelp() {
                StringBuilder extra = new StringBuilder();
                if (shortName != null) {
                    extra.append("|-");
                    extra.append(shortName);
                }
                if (haveArg) {
                    extra.append("=");
                    extra.append(argDesc);
                } else if (argDesc != null) {
                    extra.append(" ");
                    extra.append(argDesc);
                }
                // the tab separates the option column from the help column
                return String.format("--%s%s\t%s", name, extra, help);
            }
        }

        PrintStream syserr = System.err;
        boolean debug = false;
        public static final String MAIN_SECTION = "!MAIN!";

        public CmdLineParser() {
            opts = new HashMap<>();
            optsSections = new HashMap<>();
            sectionHeaders = new HashMap<>();
            // --help exits with status 0 from inside parse, after printing usage and help.
            addFlag("help").setShortName("?").setAction(val -> printHelp()).setHelp("Show help");
            addFlag("debug").setShortName("d").setAction(val -> debug = true);
            fileArgAction = null;
            // reset clears parsed values and the file argument but keeps declared options.
            reset();
        }

        public void reset() {
            fileArg = null;
            values = new HashMap<>();
            lists = new HashMap<>();
            setSectionHeader(MAIN_SECTION, "Options:");
        }

        private Opt addOptionInternal(String section, String name, boolean haveArg) {
            Opt opt = opts.get(name);
            if (opt != null) {
                // Option names are unique across all sections. A second declaration is an error
                // even when it is in another section.
                error("Option %s%s already declared%s", MAIN_SECTION.equals(section) ? "" : section + ":", name,
                        MAIN_SECTION.equals(opt.section) ? "" : String.format(" in other section %s", opt.section));
            }
            Set<String> popts = optsSections.computeIfAbsent(section, k -> new HashSet<>());
            popts.add(name);
            opt = new Opt(section, name, haveArg);
            opts.put(name, opt);
            return opt;
        }

        public Opt addFlag(String section, String name) {
            return addOptionInternal(section, name, false);
        }

        public Opt addOption(String section, String name) {
            return addOptionInternal(section, name, true);
        }

        public Opt addFlag(String name) {
            return addFlag(MAIN_SECTION, name);
        }

        public Opt addOption(String name) {
            return addOption(MAIN_SECTION, name);
        }

        public Opt getOption(String name) {
            return opts.get(name);
        }

        public String getFileArg() {
            return fileArg;
        }

        public Path getFileArgAsPath() {
            return FileSystems.getDefault().getPath(getFileArg());
        }

        public void setFileArgAction(Function<String, String> fileArgAction) {
            this.fileArgAction = fileArgAction;
        }

        public void setUsageMsg(String usageMsg) {
            this.usageMsg = usageMsg;
        }

        public void setHelpMsg(String helpMsg) {
            this.helpMsg = helpMsg;
        }

        public void setSectionsOrder(List<String> sectionsOrder) {
            this.sectionsOrder = sectionsOrder;
        }

        public void setSectionHeader(String section, String header) {
            sectionHeaders.put(section, header);
        }

        public void printUsage() {
            syserr.println("Usage:");
            if (usageMsg != null) {
                syserr.println(String.format("  %s\n", usageMsg));
            }
            // Without an explicit order, sections are sorted by name. "!MAIN!" starts with '!',
            // which sorts before letters and digits, so it usually comes first.
            List<String> sections = sectionsOrder;
            if (sections == null) {
                sections = new ArrayList<>();
                sections.addAll(optsSections.keySet().stream().sorted().collect(Collectors.toList()));
            }
            for (String section : sections) {
                String header = sectionHeaders.getOrDefault(section, String.format("Options for %s:", section));
                showSectionHelp(header, section);
            }
        }

        public void printHelp() {
            printUsage();
            if (helpMsg != null) {
                syserr.println(helpMsg);
            }
            System.exit(0);
        }

        void showSectionHelp(String header, String section) {
            List<String[]> lines = new ArrayList<>();
            int widest = -1;
            for (String name : optsSections.get(section).stream().sorted().collect(Collectors.toList())) {
                Opt opt = opts.get(name);
                // Options without help text, such as --debug, are left out of the listing.
                if (opt.help == null) {
                    continue;
                }
                // The tab from showHelp separates the option column from the help column.
                String[] cols = opt.showHelp().split("\t");
                if (cols[0].length() > widest) {
                    widest = cols[0].length();
                }
                lines.add(cols);
            }
            syserr.println(header);
            // The width is one more than the widest option column. For a widest column of 12 the
            // format is "  %-13s %s".
            String fmt = String.format("  %%-%ds %%s", Integer.valueOf(widest + 1));
            for (String[] cols : lines) {
                // multi-line help text continues on following lines with an empty option column
                List<String> splitLines = null;
                if (cols[1].contains("\n")) {
                    splitLines = new ArrayList<>();
                    String[] split = cols[1].split("\n");
                    cols[1] = split[0];
                    for (int i = 1; i < split.length; i++) {
                        splitLines.add(split[i]);
                    }
                }
                syserr.println(String.format(fmt, cols[0], cols[1]));
                if (splitLines != null) {
                    for (String line : splitLines) {
                        syserr.println(String.format(fmt, "", line));
                    }
                }
            }
            syserr.println("");
        }

        public void error(String message, Object... args) {
            printUsage();
            if (message.length() > 0) {
                if (args.length > 0) {
                    // The message is formatted only when args are given, so a '%' in a message
                    // without args is printed as is.
                    message = String.format(message, args);
                }
                syserr.println(String.format("ERROR: %s\n", message));
            }
            if (throwOnError) {
                throw new RuntimeException(message);
            }
            System.exit(1);
        }

        boolean unknownOpt(String opt) {
            // error exits or throws, so this false is never returned.
            error("Invalid option %s", opt);
            return false;
        }

        boolean missingOpt(Opt opt) {
            error("Missing option %s", opt.name);
            return false;
        }

        boolean invalidArg(Opt opt) {
            String fmtmsg;
            if (opt.haveArg) {
                fmtmsg = "Option %s can only take a single value";
            } else {
                fmtmsg = "Option %s doesn't take any argument";
            }
            error(fmtmsg, opt.name);
            return false;
        }

        boolean missingArg(Opt opt) {
            error("Missing argument to option %s", opt.name);
            return false;
        }

        public boolean parse(String[] argv) {
            // option waiting for its value in the next argument
            Opt curOpt = null;
            for (int argi = 0; argi < argv.length; argi++) {
                String arg = argv[argi].trim();
                String val = null;
                if (curOpt == null) {
                    if (arg.startsWith("--")) {
                        arg = arg.substring(2);
                        int eqi = arg.indexOf('=');
                        // eqi > 0, so an argument starting with "--=" keeps the '=' in the name
                        // and is reported as unknown.
                        if (eqi > 0) {
                            val = arg.substring(eqi + 1).trim();
                            arg = arg.substring(0, eqi).trim();
                        }
                        curOpt = opts.get(arg);
                    } else if (arg.charAt(0) == '-') {
                        arg = arg.substring(1);
                        for (Opt o : opts.values()) {
                            if (arg.equals(o.shortName)) {
                                curOpt = o;
                            }
                        }
                    } else if (fileArgAction != null) {
                        // A positional argument goes through fileArgAction, and the last one wins.
                        // Without fileArgAction it is reported as an unknown option.
                        fileArg = fileArgAction.apply(arg);
                        continue;
                    }
                    if (curOpt == null) {
                        return unknownOpt(argv[argi]);
                    }
                } else {
                    val = arg;
                    // A value starting with '-' is taken as the next option, so the pending option
                    // is reported as missing its argument.
                    if (curOpt.haveArg && val.charAt(0) == '-') {
                        return missingArg(curOpt);
                    }
                }
                // A flag is recorded with a null value. An option that takes a value but has none
                // inline stays in curOpt and takes the next argument.
                if (val == null) {
                    if (!curOpt.haveArg) {
                        values.put(curOpt.name, null);
                        if (curOpt.action != null) {
                            // A flag action's return value is not stored.
                            val = curOpt.action.apply(curOpt.name, val);
                        }
                        curOpt = null;
                    }
                } else {
                    if (!curOpt.haveArg) {
                        return invalidArg(curOpt);
                    }
                    if (curOpt.action != null) {
                        // The action's return value replaces the stored value, which lets an
                        // action transform it.
                        val = curOpt.action.apply(curOpt.name, val);
                    }
                    if (curOpt.isList) {
                        List<String> list = lists.computeIfAbsent(curOpt.name, k -> new ArrayList<>());
                        list.add(val);
                    } else {
                        // Giving a single-valued option twice is an error.
                        if (values.containsKey(curOpt.name)) {
                            invalidArg(curOpt);
                        }
                        values.put(curOpt.name, val);
                    }
                    curOpt = null;
                }
            }
            // Only an option that takes a value can still be pending here, because flags are
            // cleared as soon as they are seen.
            if (curOpt != null && curOpt.haveArg) {
                return missingArg(curOpt);
            }
            // Mandatory options are checked after all arguments are consumed.
            for (Opt o : opts.values()) {
                if (o.mandatory && !hasOpt(o.name)) {
                    return missingOpt(o);
                }
            }
            return true;
        }

        public boolean hasOpt(String name) {
            // containsKey is needed because flags are stored with a null value.
            return values.containsKey(name) || lists.containsKey(name);
        }

        public String getArg(String name) {
            return getArg(name, null);
        }

        public String getArg(String name, String defaultValue) {
            // A flag that was given returns null, not defaultValue.
            return values.getOrDefault(name, defaultValue);
        }

        public List<String> getList(String name) {
            // Returns null if the list option was never given.
            return lists.get(name);
        }

        public boolean isDebug() {
            return hasOpt("debug");
        }
    }

    /**
     * Simple yang compiler to be used during development of NEDs.
     * Can also be used as a command line tool to compile/validate
     * a YANG module bundle, print yang for one or more schema-paths,
     * show deviations, etc.
     */
    public static class turboy {

        /**
         * Call order is init when --plugin is parsed, then preCompile, compile, postCompile, and
         * finally doAction for a plugin-provided action. A plugin that also implements
         * Schema.YstmtHandler receives statement callbacks during compile.
         */
        public interface Plugin {
            String getName();                                                       // name of plugin (by default used for '--plugin=<name>'
            default String getDefaultAction() { return null; };                     // provide the default action
            default String getHelpMsg() { return null; };                           // optional one-liner description of action, e.g. when showing --help
            default void init(PluginCmdLineParser cmdLine, SchemaStore store) { };  // optional initialization called when --plugin=<plugin> option is parsed
            default void preCompile(SchemaStore store) { };                         // optional callback called before compile
            default void postCompile(SchemaStore store) { };                        // optional callback called after compile
            default void doAction(String name, SchemaStore store) {  };             // optional do the actual work based on an action (as provided in init)
        }

        public static class PluginCmdLineParser extends CmdLineParser {
            List<Plugin>  plugins;
            Map<String,Plugin> pluginActions;
            String action;
            String defaultAction;
            final String ACTIONS_SECTION = "!Actions";

            PluginCmdLineParser() {
                this.plugins = new ArrayList<Plugin>();
                this.pluginActions = new HashMap<String,Plugin>();
                this.action = null;
                setSectionHeader(ACTIONS_SECTION, "Actions (default compile):");
            }

            @Override
            public void error(String msg, Object ... args) {
                super.error(msg, args);
            }

            /*
             * Prints the global help message followed by those
             * from the plugins, then exits
             */
            @Override
            public void printHelp() {
                printUsage();

                if (this.helpMsg != null) {
                    syserr.println(this.helpMsg);
                }

                // Plugin help follows in registration order, and plugins returning null add
                // nothing.
                for (Plugin p : this.plugins) {
                    String pHelp = p.getHelpMsg();
                    if (pHelp != null) {
                        syserr.println(pHelp);
                    }
                }
                System.exit(0);
            }

            /**
             * The plugin name is used as the section, so a plugin's flags are grouped together in
             * the help.
             */
            public Opt addFlag(Plugin plugin, String name) {
                return addFlag(plugin.getName(), name);
            }

            public Opt addOption(Plugin plugin, String name) {
                return addOption(plugin.getName(), name);
            }

            Opt addAction(String name) {
                return addAction(null, name);
            }

            public Opt addAction(Plugin plugin, String name) {
                // Each action flag stores its first argument as the action, and a second action
                // flag on the same command line is reported through error().
                BiFunction<String,String,String> setAction =
                    (String arg, String val) -> {
                    if (this.action != null) {
                        error("Only one action can be given");
                    }
                    action = arg;
                    return val;
                };
                // Built-in actions added through addAction(String) map to a null plugin.
                // Registering the same action name again replaces the earlier plugin.
                this.pluginActions.put(name, plugin);
                String section = ACTIONS_SECTION;
                if (plugin != null) {
                    // Each plugin's actions get a section of their own, keyed by the plugin name
                    // after "!Actions", so they are listed under that plugin's header. Built-in
                    // actions share the plain section.
                    section = ACTIONS_SECTION + plugin.getName();
                    String defaultAction = plugin.getDefaultAction();
                    String defDesc = "";
                    if (defaultAction != null) {
                        defDesc = String.format(" (default '%s')", defaultAction);
                    }
                    setSectionHeader(section,
                                     String.format("Actions for %s%s", plugin.getName(), defDesc));
                }
                return addFlag(section, name).setAction(setAction);
            }

            public void setDefaultAction(String defaultAction) {
                this.defaultAction = defaultAction;
            }

            /**
             * Falls back to defaultAction only when no action flag was seen, and keeps it in
             * action. The result is null if neither was set.
             */
            public String getAction() {
                if (action == null) {
                    action = this.defaultAction;
                }
                return action;
            }
        }

        /**
         * Needs a public constructor with no arguments. Every failure is rethrown unchecked,
         * including a class that does not implement Plugin, which fails the cast and is caught by
         * the last handler.
         */
        private static Plugin createPlugin(String pluginClassName) {
            try {
                // Get the class object from the class name
                Class<?> pluginClass = Class.forName(pluginClassName);
                // Get the constructor with no parameters
                Constructor<?> constructor = pluginClass.getConstructor();
                // Instantiate the class
                return (Plugin)constructor.newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Plugin class not found: " + pluginClassName);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(String.format("Plugin class %s is " + // NOPMD use String.format
                                                         "missing mandatory argument-less constructor",
                                                         pluginClassName));
            } catch (Exception e) {
                throw new RuntimeException(String.format("Error creating plugin %s: %s", // NOPMD use String.format
                                                         pluginClassName, e.getMessage()), e);
            }
        }

        public static void main(String[] argv) throws Exception {

            PluginCmdLineParser cmdLine = new PluginCmdLineParser();
            cmdLine.setUsageMsg("turboy [<action>] [options] <path-to-yang-file(s)>");

            cmdLine.setFileArgAction((arg) -> {
                return arg;
            });

            // compile has no case below, because compiling and reporting diagnostics happen for
            // every action. A plugin's default action can replace this default.
            cmdLine.setDefaultAction("compile");

            // Forwards callbacks to every plugin that implements Schema.YstmtHandler, in the order
            // the plugins were given.
            Schema.YstmtHandler stmtHandler = new Schema.YstmtHandler() {
                @Override
                public void schemaInitialized(Schema schema) {
                    for (Plugin p : cmdLine.plugins)
                        if (p instanceof Schema.YstmtHandler)
                            ((Schema.YstmtHandler) p).schemaInitialized(schema);
                }

                @Override
                public void handleStatement(Schema.Node node, Schema.Ystmt stmt) {
                    for (Plugin p : cmdLine.plugins)
                        if (p instanceof Schema.YstmtHandler)
                            ((Schema.YstmtHandler) p).handleStatement(node, stmt);
                }

                @Override
                public boolean doDeviations() {
                    return !cmdLine.hasOpt("no-deviations");
                }

                @Override
                public boolean doPruneYstmts() { // discard Ystmts if no processing is expected later
                    // Statements are kept only when expand, patching, print-yang or print-path
                    // will read them after compile.
                    return !cmdLine.hasOpt("expand") && !doPatchYang() && !cmdLine.hasOpt("print-path")
                        && !cmdLine.hasOpt("print-yang");
                }

                @Override
                public boolean doPatchYang() {
                    boolean doPatch = cmdLine.hasOpt("patch");
                    // Plugins are asked only when --patch is absent. Any plugin returning true
                    // turns patching on.
                    if (!doPatch)
                        for (Plugin p : cmdLine.plugins)
                            if (p instanceof Schema.YstmtHandler)
                                doPatch |= ((Schema.YstmtHandler)p).doPatchYang();

                    return doPatch;
                }

                @Override
                public boolean doCompileDependencies() {
                    return !cmdLine.hasOpt("list-deps") && !cmdLine.hasOpt("skip-compile-deps");
                }

                @Override
                public boolean isCLISchema() {
                    // Only an explicit cli-ned counts. When the option is absent, the schema is
                    // treated as non-CLI.
                    return "cli-ned".equals(cmdLine.getArg("ncs-ned-type"));
                }

                @Override
                public Diagnostic.Severity abortSeverity() {
                    // Defaults to error and is case-insensitive. An unknown name makes valueOf
                    // throw.
                    return Diagnostic.Severity.valueOf(cmdLine.getArg("abort-severity", "error").toUpperCase());
                }
            };

            YangPathProvider modProv = new YangPathProvider();
            SchemaStore store = new SchemaStoreImpl(modProv, stmtHandler);

            cmdLine.addAction("compile").setShortName("c").setHelp("Compile and validate yang file(s)");
            cmdLine.addAction("list-errors").setHelp("Print a listing of all error and warning codes and exit");
            cmdLine.addAction("list-deps").setHelp("List yang-module dependencies (e.g. from NSO yang dir)");
            cmdLine.addAction("list-dep-files").setHelp("List yang-file dependencies for a given yang-file");
            cmdLine.addAction("list-deviations").setHelp("List deviated module(s), with deviating module(s)");
            cmdLine.addAction("patch").setHelp("[--out-dir=<output-dir>]", "Patch known issues in yang modules\n(replace original, backed up to .orig, if no --out-dir is given)");
            cmdLine.addAction("list-plugins").setHelp("List names of available plugins");
            cmdLine.addAction("print-yang").setHelp("Prints yang for schema-path(s) given with --schema-path argument(s)");
            cmdLine.addAction("print-path").setHelp("Prints schema-path(s) for file:line-number[:char-pos] given with --file-pos argument(s)");
            cmdLine.addAction("print-path-full").setHelp("Prints full schema-path(s) (i.e. all nodes prefixed) for file:line-number[:char-pos] given with --file-pos argument(s)");
            cmdLine.addAction("expand").setHelp("[--out-dir=<output-dir>][--native-types]", "Expand yang for schema-path(s) given with --schema-path argument(s),\nor when no schema-paths given, and only compiling single module, expand whole module\n" +
                    "If --out-dir is given along with single module, expanded module is written to file");
            cmdLine.addAction("trim-schema").setHelp("[--dev-file=<path to deviation file>]");
            cmdLine.addOption("abort-severity").setHelp("<severity>", "Set on which severity to abort and exit (default is error)\n(severity can be one of: fatal, error, warning, or info)");
            cmdLine.addOption("min-severity").setHelp("<severity>", "Set minimum severity to show (default is warning), e.g. set to 'error' to hide warnings");
            cmdLine.addOption("ncs-ned-type").setAction((val) -> {if (!"cli-ned".equals(val) && !"generic-ned".equals(val)) cmdLine.error("Option --ncs-ned-type must be one of cli-ned or generic-ned");} ).setHelp("<cli-ned|generic-ned>", "Type of NED package (impacts handling/validation of ralnetra cli extensions)");
            cmdLine.addOption("ncs-dir").setHelp("<directory>", "NSO install directory (by default uses $NCS_DIR if this option not provided)");
            cmdLine.addOption("yang-path").setHelp("<colon-separated-paths>", "Colon-separated paths to search for yang modules");
            cmdLine.addFlag("no-deviations").setHelp("Don't apply deviations (i.e. default is to apply deviations)");
            cmdLine.addFlag("no-ncs-dir").setHelp("Don't add $NCS_DIR to search for yang modules");
            cmdLine.addFlag("native-types").setHelp("When expanding yang, inline all types with native type");
            cmdLine.addOption("out-dir").setHelp("Set output directory where to save patched files");
            cmdLine.addFlag("skip-compile-deps").setHelp("Don't compile modules found in yang search path if not referenced.");
            cmdLine.addFlag("silent").setHelp("Don't print any diagnostic messages");
            cmdLine.addOption("schema-path").setHelp("Provides schema path(s) to operate on (e.g. use with --print-yang)").setIsList();
            cmdLine.addOption("file-pos").setHelp("<file:line-number[:char-pos]>", "Provides file and line-number to operate on (e.g. use with --print-path)").setIsList();
            cmdLine.addOption("xmlns").setHelp("Provides schema xml namespace(s) to operate on (e.g. use with --list-dep-files)").setIsList();
            cmdLine.addFlag("strip-comments").setHelp("Strip comments from yang files when patched/expanded");
            cmdLine.addOption("dev-file").setHelp("Specify name of deviation file when running trim-schema action.");
            // add plugins
            Map<String, Plugin> availablePlugins = new HashMap<>();
            try {
                // Locates the class file to find its jar. A jar URL holds '!' before the entry
                // path, so no '!' means the class is not loaded from a jar. In that case
                // pluginClasses stays null and the check below reports a missing header.
                String jarPath = Schemas.class.getResource(Schemas.class.getSimpleName() + ".class").toString();
                int i = jarPath.indexOf('!');
                String pluginClasses = null;
                if (i > -1) {
                    // Keeps the "!/" after the jar path, so the manifest is read from the root of
                    // the same jar.
                    Manifest mf = new Manifest(new URL(jarPath.substring(0, i+2) + "META-INF/MANIFEST.MF").openStream());
                    Attributes mfMainAttrs = mf.getMainAttributes();
                    pluginClasses = mfMainAttrs.getValue("TurboY-Plugins");
                    if (pluginClasses != null)
                        for (String pluginClassName : pluginClasses.split(";")) {
                            pluginClassName = pluginClassName.replace("/", ".");
                            // Manifest entries are expected as slash-separated class-file paths.
                            // For example, "a/b/MyPlugin.class" becomes "a.b.MyPlugin" by
                            // replacing '/' and cutting the 6-character ".class" suffix.
                            pluginClassName = pluginClassName.substring(0, pluginClassName.length() - 6);
                            Plugin plugin = createPlugin(pluginClassName);
                            // Plugins are keyed by getName(). If two classes report the same name,
                            // the later entry replaces the earlier one.
                            availablePlugins.put(plugin.getName(), plugin);
                        }
                }

                if (pluginClasses == null)
                    throw new Exception("TurboY-Plugins header not found");
            } catch (Exception e) {
                System.err.println("Error reading manifest: " + e.getMessage());
            }

            // A value is first looked up by manifest plugin name, then loaded as a class name.
            // init runs as soon as the option is parsed. If several plugins set a default action,
            // the last one given wins. Callbacks later run in the order the plugins were given.
            cmdLine.addOption("plugin").setIsList().setAction((val) -> {
                Plugin plugin = availablePlugins.get(val);
                if (plugin == null) { // attempt load class
                    plugin = createPlugin(val);
                }
                plugin.init(cmdLine, store);
                String defaultAction = plugin.getDefaultAction();
                if (defaultAction != null)
                    cmdLine.setDefaultAction(defaultAction);
                cmdLine.plugins.add(plugin);
            }).setHelp("<name|class-name>", "Name or class-name of a plugin to use (class-name includes package, e.g. com.example.MyPlugin)");


            cmdLine.addOption("set-severity").setIsList().setAction((val) -> {
                String[] sw = val.split(":");
                if (sw.length != 2)
                    cmdLine.error("Invalid severity-mapping '%s', must be given as <warning:severity>", val);
                // Error names are case-insensitive, and dashes map to underscores, so
                // "nso-limitation:info" names NSO_LIMITATION. An unknown error or severity name
                // makes valueOf throw.
                Diagnostic.Error error = Diagnostic.Error.valueOf(sw[0].toUpperCase().replace('-', '_'));
                Diagnostic.Severity severity = Diagnostic.Severity.valueOf(sw[1].toUpperCase());
                store.setSeverity(error, severity);
            }).setHelp("<error:severity>", "Set severity for given error (i.e. as listed with '--list-errors')");

            try {
                cmdLine.parse(argv);

                String action = cmdLine.getAction();

                // Covers both print-path actions. Detailed statements are needed for the file/line
                // lookups done later.
                if (cmdLine.getAction().startsWith("print-path"))
                    modProv.setDoYstmtDetails(true);
                modProv.setDoStripComments(cmdLine.hasOpt("strip-comments"));

                // Lists only plugins named in the manifest. Plugins loaded by class name are not
                // included. This action runs before any yang input is required.
                if ("list-plugins".equals(action)) {
                    if (!availablePlugins.isEmpty()) {
                        for (Map.Entry<String, Plugin> e : availablePlugins.entrySet())
                            System.out.println(e.getKey());
                    } else
                        System.out.println("No plugins found");
                    return;
                }

                // These severities are set after parsing. They take precedence over a
                // --set-severity for the same error applied during parsing. In a cli-ned package,
                // INVALID_ARGUMENT is lowered to info.
                if (stmtHandler.isCLISchema())
                    store.setSeverity(Diagnostic.Error.INVALID_ARGUMENT, Diagnostic.Severity.INFO);

                store.setSeverity(Diagnostic.Error.NSO_LIMITATION, Diagnostic.Severity.WARNING);

                // Runs after the severity adjustments above, so the listing shows the effective
                // severities. Sorting the formatted lines sorts by error name.
                if ("list-errors".equals(action)) {
                    List<String> lines = Arrays.asList(Diagnostic.Error.values())
                            .stream()
                            .map((e) -> String.format("%-30s : %s", e, String.valueOf(store.getSeverity(e)).toLowerCase()))
                            .sorted()
                            .collect(Collectors.toList());
                    for (String l : lines)
                        System.out.println(l);
                    return;
                }

                if (cmdLine.fileArg == null)
                    cmdLine.error("Must provide path to yang bundle");

                Path yang = cmdLine.getFileArgAsPath();
                String singleMod = null;

                // With a directory, singleMod stays null, so expand without schema paths is
                // refused.
                if (Files.isDirectory(yang)) {
                    modProv.addFilePath(cmdLine.fileArg);
                } else {
                    String fileName = yang.getFileName().toString();
                    if (!fileName.endsWith(".yang"))
                        cmdLine.error("Please provide a directory or a yang-file (with suffix .yang)");
                    // A single file is compiled as the only module. Its directory is added as a
                    // dependency path so its imports resolve.
                    modProv.addModRev(fileName); // add provided yang-file
                    Path dir = yang.getParent(); // add provided dir for yang-file
                    if (dir == null)
                        dir = FileSystems.getDefault().getPath(".");
                    if (dir != null) {
                        modProv.addDependencyPath(dir.toString());

                        int ix = fileName.indexOf('.');
                        singleMod = fileName.substring(0, ix);
                        ix = singleMod.indexOf('@');
                        if (ix > 0)
                            singleMod = singleMod.substring(0, ix);
                        modProv.depModRevs.remove(singleMod); // don't compile under dependency
                    }
                }

                if (!cmdLine.hasOpt("no-ncs-dir")) {
                    String ncsDir = cmdLine.getArg("ncs-dir");
                    // Without --ncs-dir, the NSO yang source dir is used.
                    if (ncsDir == null)
                        ncsDir = YangPathProvider.ncsSrcDir("yang");
                    modProv.addDependencyPath(ncsDir);
                    modProv.excludeRalnetraStructureAugments();
                }

                String yangPath = cmdLine.getArg("yang-path");
                if (yangPath != null) {
                    // Entries are split on ':' and trimmed, so spaces around separators are
                    // ignored.
                    for (String p : yangPath.split(":"))
                        modProv.addDependencyPath(p.trim());
                }

                long loadTime = 0;
                // The measured time covers module scanning, plugin preCompile callbacks and
                // compile.
                long before = System.currentTimeMillis();

                // scan yang-files found on file paths
                List<String> modules = modProv.listModules();

                for (Plugin p : cmdLine.plugins)
                    p.preCompile(store);

                // compile
                store.compile();

                loadTime = System.currentTimeMillis() - before;

                int moduleCnt = 0, submoduleCnt = 0;
                List<String> depFiles = new ArrayList<>();
                for (Schema.Ystmt mod : modProv.getAllModuleStmts().values()) {
                    // Modules not found on the given paths count as dependency files. Every
                    // statement that is not "module" is counted as a submodule.
                    if (!modules.contains(mod.arg))
                        depFiles.add(mod.fileName);
                    if ("module".equals(mod.keyword))
                        moduleCnt += 1;
                    else
                        submoduleCnt += 1;
                }

                if (!cmdLine.hasOpt("silent")) {
                    Diagnostic.Severity minSeverity = Diagnostic.Severity.valueOf(cmdLine.getArg("min-severity", "warning").toUpperCase());
                    // Keeps diagnostics at or above the minimum severity, which defaults to
                    // warning.
                    List<Diagnostic> diagnostics = store.getDiagnostics().stream().filter(diag -> diag.getSeverity().value >= minSeverity.value).collect(Collectors.toList());
                    // Duplicates are detected through Diagnostic equality. The first occurrence
                    // keeps its place in the output.
                    Set<Diagnostic> seen = new HashSet<>(); // filter out duplicates
                    for (Diagnostic d : diagnostics) {
                        if (!seen.contains(d)) {
                            System.err.println(String.format("%s: %s", d.getSeverity(), d.getDetailedMessage()));
                            seen.add(d);
                        }
                    }

                    // The summary goes to stderr, so stdout carries only the action's output.
                    System.err.println(String.format("Processed %d modules / %d submodules from %s (%d ms, parse/load %d ms), %s:", moduleCnt, submoduleCnt, cmdLine.fileArg, (int) loadTime, (int) modProv.parseTime, action));
                }

                // Runs even with --silent, after diagnostics and before the action.
                for (Plugin p : cmdLine.plugins)
                    p.postCompile(store);

                switch (action) {
                case "list-deps":
                    for (String f : depFiles)
                        System.out.println(f);
                    break;
                case "list-dep-files":
                    Set<String> all = new HashSet<>();
                    for (String ns : cmdLine.getList("xmlns")) {
                        all.addAll(store.listFileDependencies(store.getModuleByNamespace(ns), !cmdLine.hasOpt("no-deviations")));
                    }
                    for (String f : all.stream().sorted().collect(Collectors.toList()))
                        System.out.println("  " + f);
                    break;
                case "list-deviations":
                    for (Map.Entry<String, Set<String>> e : store.getDeviatedModules().entrySet()) {
                        StringBuilder devs = new StringBuilder();
                        SchemaModule mod = store.getModuleByName(e.getKey());
                        devs.append(mod.getName());
                        // The revision is appended only when the module's file name carries one
                        // after '@'.
                        if (mod.getLinkage().fileName.indexOf('@') > -1) {
                            devs.append("@");
                            devs.append(mod.getLinkage().getRevisionString());
                        }
                        devs.append(":");
                        // Deviating modules found only in dependency paths are left out of the
                        // listing.
                        Set<String> dependencies = new HashSet<>(modProv.listDependencyModules()); // ignore those that are just in dependency-dir
                        for (String dev : e.getValue()) {
                            if (dependencies.contains(dev))
                                continue;

                            devs.append(" ");
                            devs.append(dev);
                            mod = store.getModuleByName(dev);
                            if (mod.getLinkage().fileName.indexOf('@') > -1) {
                                devs.append("@");
                                devs.append(mod.getLinkage().getRevisionString());
                            }
                        }
                        System.out.println(devs.toString());
                    }
                    break;
                case "patch":
                    Path fileArgPath = cmdLine.getFileArgAsPath();
                    // With a single file, output defaults to its directory, or to the current
                    // directory when it has none.
                    if (!Files.isDirectory(fileArgPath)) {
                        fileArgPath = fileArgPath.getParent();
                        if (fileArgPath == null)
                            fileArgPath = FileSystems.getDefault().getPath(".");
                    }
                    String outputDir = cmdLine.getArg("out-dir", fileArgPath.toString());

                    StringBuilder result = new StringBuilder();
                    store.getModuleStmtProvider().writePatchedModules(outputDir, result);
                    System.out.println(result.toString());
                    break;
                case "print-yang":
                case "expand":
                    boolean isExpand = "expand".equals(action);
                    boolean nativeTypes = cmdLine.hasOpt("native-types");
                    List<String> paths = cmdLine.getList("schema-path");
                    // print-yang always needs a schema path. expand without one needs a single
                    // module as input.
                    if (paths == null && !isExpand)
                        cmdLine.error("Please provide at least one schema-path");

                    if (isExpand && paths == null) {
                        if (singleMod != null) { // we only print yang if only one module is provided
                            SchemaModule modToExpand = store.getModuleByName(singleMod);
                            String outputDir2 = cmdLine.getArg("out-dir", null);
                            if (outputDir2 != null) {
                                File expFile = new File(String.format("%s/%s.yang", outputDir2, singleMod));
                                try (Writer yangOut = new PrintWriter(new BufferedWriter(new FileWriter(expFile)), true)) {
                                    modToExpand.emitExpandedYang(yangOut, nativeTypes);
                                }
                            } else { // write expanded yang to stdout
                                try (Writer yangOut = new BufferedWriter(new PrintWriter(System.out, true))) {
                                    modToExpand.emitExpandedYang(yangOut, nativeTypes);
                                }
                            }
                        } else {
                            cmdLine.error("Either provide schema-path(s) to expand, or a single yang-module as input");
                        }
                    } else {
                        // Lookup order is the global path with prefixes, then the global path
                        // without prefixes, then the tag path. Exceptions from the first two
                        // attempts only mean "not found".
                        for (String p : paths) {
                            SchemaNode n = null;
                            try {
                                n = store.findNodeByGlobalPath(p, true);
                            } catch (Exception e) {
                            } // ok

                            if (n == null) { // try not adding prefixes
                                try {
                                    n = store.findNodeByGlobalPath(p, false);
                                } catch (Exception e) {
                                } // ok
                            }
                            if (n == null)  // last attempt assuming tag-path
                                n = store.findNodeByTagPath(p);

                            if (n == null) {
                                cmdLine.error("Can't find path: " + p);
                                // Skips the path and continues with the rest if error() returns.
                                continue;
                            }

                            StringWriter yangOut = new StringWriter();
                            if (!isExpand) {
                                Schema.Ystmt stmt = n.getYstmt();
                                System.out.println(String.format("--- %s (%s:%d)", p, stmt.fileName, stmt.stmtStartLine));
                                stmt.emit(yangOut, 2, null, 1);
                            } else {
                                n.emitExpandedYang(yangOut, 0, n.getModule().getLinkage(), nativeTypes);
                            }

                            System.out.println(yangOut.toString());
                        }
                    }
                    break;
                case "trim-schema":
                    paths = cmdLine.getList("schema-path");
                    String outFile = cmdLine.getArg("dev-file");
                    List<String> toRemove = new ArrayList<>();
                    List<SchemaLeaf> toInline = new ArrayList<>();
                    for (String p : paths)
                        toRemove.add(store.findNodeByGlobalPath(p, true).getGlobalPath(true));
                    // check for leafrefs into 'to-be-deleted' path that are outside and add them for expansion
                    for (String referredPath : toRemove) {
                        for (Schemas.SchemaModule module : store.getAllModules().values()) {
                            for (SchemaLeaf l : module.getLeafRefs()) {
                                if (l.inGrouping())
                                    continue;
                                String leafRefPath = l.getGlobalPath(true);
                                if (leafRefPath.startsWith(referredPath) || leafRefToBeRemoved(leafRefPath, toRemove))
                                    continue;
                                SchemaTypeLeafRef lr = l.getSchemaType().isAssignableFrom(SchemaTypeLeafRef.class);
                                if (lr.targetLeaf == null)
                                    continue;
                                String targetLeafPath = lr.targetLeaf.getGlobalPath(true);
                                if (targetLeafPath.startsWith(referredPath))
                                    toInline.add(l);
                            }
                        }
                    }

                    if (outFile != null) {
                        // The deviation module is named after the output file. Without --dev-file,
                        // it is printed to stdout under a fixed module name.
                        NedFileUtils.writeFile(outFile, store.renderDeviationModule(moduleFromFile(outFile), toRemove, toInline));
                    }
                    else
                        System.out.println(store.renderDeviationModule("nedcom-auto-trim-schema", toRemove, toInline));
                    break;
                case "print-path":
                case "print-path-full":
                    List<String> filePositions = cmdLine.getList("file-pos");
                    if (filePositions == null)
                        cmdLine.error("Please provide at least one file-pos");
                    for (String filePos : filePositions) {
                        // Format is path:line[:char]. The directory part is dropped and only the
                        // file name is used, so "dir/x.yang:42:7" gives file "x.yang", line 42,
                        // char 7. char is -1 when absent.
                        String[] parts = filePos.split(":");
                        if (parts.length < 2)
                            cmdLine.error("Invalid file-pos: " + filePos);

                        String file = parts[0];
                        int i = file.lastIndexOf('/');
                        if (i > -1)
                            file = file.substring(i+1);
                        int line = Integer.parseInt(parts[1]);
                        int character = -1;
                        if (parts.length == 3)
                            character = Integer.parseInt(parts[2]);
                        Schema.DetailedYstmt stmt = modProv.getYstmtAt(file, line, character);
                        if (stmt == null) {
                            // lookup enclosing child-stmt
                            Schema.DetailedYstmt modStmt = (Schema.DetailedYstmt) modProv.getModuleStmt(Schema.Ystmt.file2module(file), null);
                            // A missing char position is treated as column 0 for the
                            // enclosing-child lookup.
                            stmt = modStmt.getEnclosingChild(line, character > -1 ? character : 0);
                        }

                        // lookup closest parent of stmt that is 'data' statement
                        while (stmt != null && !schemaNodeStmts.contains(stmt.keyword) && !"case".equals(stmt.keyword))
                            stmt = stmt.parent;
                        if (stmt != null) {
                            List<SchemaNode> nodes = store.getNodesForYstmt(stmt);
                            if (nodes != null) {
                                System.out.println("Nodes from  " + filePos);
                                for (SchemaNode node : nodes) {
                                    // Nodes inside groupings are not printed; only instantiated
                                    // paths are shown.
                                    if (node.inGrouping())
                                        continue;
                                    // The -full variant prefixes every node in the path.
                                    System.out.println("  " + node.getGlobalPath(action.endsWith("-full")));
                                }
                            } else
                                System.out.print("No schema node found for stmt at " + filePos);
                        } else
                            System.out.println("No stmt found at " + filePos);
                    }
                    break;
                default:
                    // Any other action goes to the plugin registered for it. An action with no
                    // plugin does nothing beyond compile.
                    Plugin plugin = cmdLine.pluginActions.get(action);
                    if (plugin != null)
                        plugin.doAction(action, store);
                }

            } catch (Exception e) { // on any failure, abort
                // The stack trace is printed only in debug mode. The cause is printed only when
                // its message differs from the main one.
                if (cmdLine.debug)
                    e.printStackTrace();
                System.err.println("ERROR: " + e.getMessage());
                if (e.getCause()!= null && !e.getMessage().equals(e.getCause().getMessage()))
                    System.err.println("CAUSE: " + e.getCause().getMessage());
                // With throwOnError set, the failure is rethrown to the caller instead of exiting
                // with status 1.
                if (PluginCmdLineParser.throwOnError)
                    throw new RuntimeException(e.getMessage(), e);
                else
                    System.exit(1);
            }
        }
    }

    private static boolean leafRefToBeRemoved(String path, List<String> toBeRemoved) {
        for (String p : toBeRemoved) {
            // Plain string prefix test: an entry "/a/b" also matches "/a/bc"; an empty list never
            // matches.
            if (path.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    // Strips any directory part and the ".yang" suffix from a file name
    protected static String moduleFromFile(String file) {
        if (file.contains("/")) {
            String[] elems = file.split("/");
            file = elems[elems.length - 1];
        }
        // Every ".yang" occurrence is removed, e.g. "dir/foo.yang" gives "foo".
        return file.replace(".yang", "");
    }

    interface MultiDefaultValueGetter {
        List<String> getDefaults();
    }
}
