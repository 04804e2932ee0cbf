package com.ralnetra.packages.ned.nedcom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static registries of YANG statement handlers, statement-to-substatement sets and
 * built-in node constructors, together with several nested schema type classes.
 */
public class Schemas  {
	static final Map<String, SchemaPreludeHandler> moduleHeaderStmts;
	static final Map<String, SchemaPreludeHandler> submoduleHeaderStmts;
	static final Map<String, SchemaPreludeHandler> linkageStmts;
	static final Map<String, SchemaPreludeHandler> metaStmts;
	static final Map<String, SchemaPreludeHandler> revisionStmts;
	static final List<Map<String, SchemaPreludeHandler>> moduleStmts;
	static final List<Map<String, SchemaPreludeHandler>> submoduleStmts;
	static final Map<String, SchemaNodeConstructor> defaultNodeMap;
	static final Map<String, Set<String>> statementMap;
	static final Set<String> forwardRefStmts;
	static final Map<String, SchemaNodeConstructor> builtInTypes;
	static final Set<String> allowedMultiStmts;
	static final Set<String> dataNodeStmts;
	static final Set<String> schemaNodeStmts;

    /**
     * Binary values are checked by the byte count after Base64 decoding, not by the text length.
     * For example, "AAAA" decodes to 3 bytes, and 3 is what the length ranges see.
     */
    public static class SchemaTypeBinary extends SchemaAbstractBuffer {
	SchemaTypeBinary(String name, SchemaModule module) {
	    super(name, module);
	}

	public boolean validate(String value) {
	    byte[] binary = null;
	    try {
		// The basic decoder rejects any character outside the Base64 alphabet, including line
		// breaks. It throws IllegalArgumentException, which is caught below and turns into a false
		// result.
		Base64.Decoder decoder = Base64.getDecoder();
		binary = decoder.decode(value);

		// With no length restriction, any input that decodes is accepted, including an empty one.
		if (length == null)
		    return true;

		long n = binary.length;
		return length.validateRanges(n);
	    } catch (IllegalArgumentException e) {
		return false;
	    }
	}
    }

    public static class SchemaTypeBits extends SchemaAbstractType {
	List<String> bits = new ArrayList<String>();

	public void addBit(SchemaBitValue bit) {
	    bits.add(bit.getName());
	}

	SchemaTypeBits(String name, SchemaModule module) {
	    super(name, module);
	}

	/**
	 * The bits list is shared with the source type, not copied. An addBit on either type after
	 * this call changes both.
	 */
	protected void copyFrom(SchemaAbstractNode other) {
	    super.copyFrom(other);
	    bits = ((SchemaTypeBits)other).bits;
	}

	/**
	 * The value is split on single spaces. A name not in the bits list gets index -1, which is
	 * never above pos, so an unknown bit name fails validation.
	 */
	public boolean validate(String value) {
	    int pos = -1;
	    for (String bit : value.split(" ")) {
		int i = bits.indexOf(bit);
		if (i <= pos)
		    return false;
	    }
	    return true;
	}
    }

    public static class SchemaTypeBoolean extends SchemaAbstractType {
	SchemaTypeBoolean(String name, SchemaModule module) {
	    super(name, module);
	}

	/**
	 * The match is exact and case-sensitive, so "True" or " true" is rejected.
	 */
	public boolean validate(String value) {
	    return "true".equals(value) || "false".equals(value);
	}
    }

    public static class SchemaTypeEmpty extends SchemaAbstractType {
	SchemaTypeEmpty(String name, SchemaModule module) {
	    super(name, module);
	}

	/**
	 * Both null and the empty string count as a valid empty value.
	 */
	public boolean validate(String value) {
	    return value == null || value.length() == 0;
	}
    }

    public static class SchemaTypeString extends SchemaAbstractBuffer {
	List<SchemaPatternValue> patterns = null;

	public SchemaTypeString(String name, SchemaModule module) {
	    super(name, module);
	}

	public void addPattern(SchemaPatternValue pattern) {
	    if (patterns == null)
		patterns = new ArrayList<SchemaPatternValue>();
	    patterns.add(pattern);
	}

	/**
	 * Patterns are copied into a new list, so a pattern added to this type later does not reach
	 * the source type.
	 */
	protected void copyFrom(SchemaAbstractNode other) {
	    super.copyFrom(other);
	    List<SchemaPatternValue> otherPatterns =
		((SchemaTypeString)other).patterns;
	    if (otherPatterns != null)
		patterns = new ArrayList<SchemaPatternValue>(otherPatterns);
	}

	/**
	 * The length is counted in Java chars (UTF-16 units). Every pattern must match, so the
	 * patterns act as a logical AND.
	 */
	public boolean validate(String value) {
	    if (length != null)
		if (!length.validateRanges(value.length()))
		    return false;

	    if (patterns != null)
		for (SchemaPatternValue pat : patterns)
		    if (!pat.validate(value))
			return false;
	    return true;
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

	/**
	 * A default range is left uncopied. The range then stays null, and connectWith installs the
	 * default for this node's own type name rather than the source's.
	 */
	protected void copyFrom(SchemaAbstractNode other) {
	    super.copyFrom(other);
	    SchemaRangeValue otherRange =
		((SchemaTypeNumerical)other).range;
	    // An explicit range is deep-copied, so later restrictions on this type cannot change the
	    // source's range.
	    if (otherRange != null &&
		!(otherRange instanceof DefaultSchemaRangeValue))
		range = (SchemaRangeValue)otherRange.copy();
	}

	public SchemaNode connectWith(SchemaNode parent,
				   SchemaNode previousSibling) {
	    // This fills in the built-in range for the type name, for example int8 or uint32, when no
	    // range was set or copied. validate depends on this having run first.
	    if (range == null)
		range = SchemaRangeValue.getDefaultForType(getName());
	    return super.connectWith(parent, previousSibling);
	}

	public boolean validate(String value) {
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

}
