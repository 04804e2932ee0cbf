/*
 * Holds the CLI parser annotations of a schema module and the checks that run on YANG statements
 * while the schema is built. Choice and Case nodes take no CLI word. DisallowedTypes wraps a
 * leaf's type so that it rejects values matching listed types. AugmentedYstmt and DeviatedYstmt
 * remember the augment or deviate a statement came from, so its paths resolve there.
 * ParserAnnotations.extractCallbacks turns extension statements into callbacks and flags, and
 * registers each callback method in the owning Schema's callbackMethodMap. validateStmt,
 * tryResolve and checkIdentityRefValue report problems to the store and, when the statement
 * provider patches statements, remove or rewrite the offending statements.
 */
package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Root module of this schema. Its self node stops the walk up enclosing contexts for
     * parent-delete callbacks, and its prefix marks extensions that must be known.
     */
    protected Module module;

    /**
     * Flags that only containers carry, set by extractCallbacks: isCompact from
     * parse-compact-syntax, forceRelaxed from parse-relaxed-syntax, hasForceWhenChild when a child
     * has parse-global-when, and autoChild cleared by parse-no-auto-match.
     */
    public static class ParserContainerAnnotations extends ParserAnnotations {
	boolean flattened = false;
	boolean hasForceWhenChild = false;
	boolean isContext = false;
	boolean isSequence = false;
	boolean isCompact = false;
	boolean isPresence = false;
	boolean isAugmented = false;
	String autoChild = null;
	boolean forceRelaxed = false;
    }

    /**
     * Only a CLI schema turns prefixed extension keywords into template callbacks, and must
     * expressions are validated only when this is false.
     */
    final boolean isCLISchema;
    /**
     * Maps a callback's global name to its Java method. It is shared by every node under the same
     * top ancestor, and one name may map to only one method.
     */
    final Map<String, String> callbackMethodMap;

    // ----- Schema nodes -----
    static class Choice extends Container implements Schemas.SchemaChoice {
	/**
	 * Name of the default case, or null when none was set.
	 */
	String defaultCase;

	public Choice(String name, Schemas.SchemaModule module) {
	    super(name, module);
	}

	@Override
	 void setCLIAnnotations(ParserAnnotations cliAnn) {
	    super.setCLIAnnotations(cliAnn);
	    // Cleared after the base setup so that setup cannot leave a keyword behind; a choice
	    // consumes no word on the command line.
	    cliAnn.token = "";
	}

	@Override
	public String getDefault() {
	    return defaultCase;
	}

	@Override
	public void setDefault(String caseName) {
	    this.defaultCase = caseName;
	}

	@Override
	public boolean isNPContainer() {
	    return false;
	}
    }

    /**
     * A case, like a choice, has no CLI keyword of its own and is never reported as a non-presence
     * container.
     */
    static class Case extends Container implements Schemas.SchemaCase {

	public Case(String name, Schemas.SchemaModule module) {
	    super(name, module);
	}

	@Override
	 void setCLIAnnotations(ParserAnnotations cliAnn) {
	    super.setCLIAnnotations(cliAnn);
	    cliAnn.token = "";
	}

	@Override
	public boolean isNPContainer() {
	    return false;
	}
    }

    /**
     * Type wrapper that the constructor installs as the leaf's schemaType. The original type is
     * kept, and the union members added later via addSchemaType are the types the leaf must not
     * match.
     */
    static class DisallowedTypes extends Schemas.SchemaTypeUnion {
	private Leaf leaf;
	private Schemas.SchemaType origType;

	DisallowedTypes(Leaf leaf) {
	    super("disallow-type", leaf.getModule());
	    this.leaf = leaf;
	    // The original type must be saved before the leaf is repointed; otherwise origType would
	    // be this wrapper and validate would call itself.
	    this.origType = leaf.schemaType;
	    leaf.schemaType = this;
	}

	@Override
	public boolean validate(String value) {
	    // A value must first pass the original type, and then any match among the disallowed types
	    // rejects it. Example: the original is a string and an integer typedef is disallowed, so
	    // "42" passes the string check, matches the integer and returns false.
	    boolean isValid = origType.validate(value);
	    if (isValid) {
		Schemas.SchemaType foundType = matchingType(value);
		if (foundType != null) {
		    printDebug("FAILED DISALLOW TYPE %s in %s", foundType.getName(), leaf);
		    isValid = false;
		}
	    }
	    return isValid;
	}

	@Override
	public <T> T isAssignableFrom(Class<T> ofClass) {
	    // Type-class queries go to the original type, so code asking what kind of type the leaf
	    // has sees the wrapped type rather than a union.
	    return origType.isAssignableFrom(ofClass);
	}

	public Schemas.SchemaType getOrigType() {
	    return origType;
	}
    }

    /**
     * Statement reached through an augment. tryResolve resolves its paths from the augment rather
     * than from the node.
     */
    public static class AugmentedYstmt extends RefinedYstmt {
	Schemas.SchemaAugment augment;

	public AugmentedYstmt(Schemas.SchemaAugment augment, String keyword, String arg) {
	    super(keyword, arg);
	    this.augment = augment;
	}

	public AugmentedYstmt(Schemas.SchemaAugment augment, Ystmt ystmt) {
	    super(ystmt);
	    this.augment = augment;
	}

	public Schemas.SchemaAugment getAugment() {
	    return augment;
	}
    }

    public static class DeviatedYstmt extends RefinedYstmt {
	/**
	 * The deviate that introduced the statement. It is used to resolve paths in the deviate's
	 * context, to choose the deviate's module for identity prefixes, and to drop an emptied
	 * deviate and deviation.
	 */
	Schemas.SchemaDeviate deviate;

	public DeviatedYstmt(Ystmt ystmt, Schemas.SchemaDeviate deviate) {
	    super(ystmt);
	    this.deviate = deviate;
	}
    }

    static void registerCallbackInSchema(CallbackMetaData data) {
	// A callback without a node or a Java method is not registered.
	if (data.node == null || data.javaCallbackMethod == null) {
	    return;
	}

	// Registration goes to the schema of the top ancestor, or of the node itself when it has none,
	// so all nodes of one tree share a single map.
	Node node = data.node.getTopAncestor();
	if (node == null) {
	    node = data.node;
	}

	final Schema schema = node.getSchema();
	// Registering the same name again with the same method does nothing; a different method for a
	// known name throws.
	if (schema.callbackMethodMap.containsKey(data.globalName)) {
	    if (!data.javaCallbackMethod.equals(schema.callbackMethodMap.get(data.globalName))) {
		throw new RuntimeException("Invalid redefinition of callback : " +
			data.globalName + " - " + data.javaCallbackMethod);
	    }
	} else {
	    schema.callbackMethodMap.put(data.globalName, data.javaCallbackMethod);
	}
    }

    public static class Annotations {
	XPathEval.XPathExpr whenExpr = null;
	public XPathEval.XPathExpr getWhen() { return whenExpr; }
	public boolean setWhen(String when) {
	    try {
		// whenExpr is assigned only when parsing succeeds, so a failed parse returns false and
		// keeps any earlier expression.
		whenExpr = XPathEval.parseExpression(when);
		return true;
	    } catch (Exception ex) {
		return false;
	    }
	}
    }

    public static class ParserAnnotations extends Annotations {

	static final class AltSyntax {
	    String syntax;
	    Pattern pattern;
	}

	AltSyntax altSyntax = null;
	short yangOrder;
	String token;
	String xpath;
	List<CallbackMetaData> callbacks = null;
	boolean isJoined = false;
	boolean caseInsensitive = false;
	boolean isOptional = false;
	boolean isIncomplete = false;
	boolean isIncompleteNo = false;
	boolean breakSequence = false;
	boolean isFull = false;
	boolean forceWhen = false;
	boolean evalInlineWhen = false;
	boolean noNameOnDelete = false;
	boolean prefixMatch = false;

	boolean isShowNo;
	boolean skipCandidate;
	boolean rangeList = false;

	public void setMultiWord(int multiWord) {
	    // A call here always throws; multi-word is refused for these annotations.
	    throw new RuntimeException("Can't set multi-word on a non-leaf node");
	}

	public void addCallbackFirst(CallbackMetaData cb) {
	    if (callbacks == null) {
		callbacks = new ArrayList<>();
	    }
	    // Registration runs before the callback is inserted, so a callback whose name conflicts is
	    // never added, although the list may already have been created.
	    Schema.registerCallbackInSchema(cb);
	    // Inserted at index 0, ahead of every callback added earlier.
	    callbacks.add(0, cb);
	}

	public void addCallback(CallbackMetaData cb) {
	    if (callbacks == null) {
		callbacks = new ArrayList<>();
	    }
	    Schema.registerCallbackInSchema(cb);
	    callbacks.add(cb);
	}

	public CallbackMetaData removeCallback(String name) {
	    if (callbacks != null) {
		for (int i = 0 ; i < callbacks.size(); i++) {
		    CallbackMetaData cb = callbacks.get(i);
		    // Matches either the local or the global name and removes only the first match.
		    // Returns null when nothing matches or no callback was ever added.
		    if (name.equals(cb.name) || name.equals(cb.globalName)) {
			return callbacks.remove(i);
		    }
		}
	    }
	    return null;
	}

	void addGenericCallback(Node node, Ystmt ystmt) {
	    addCallback(CallbackMetaData.createFromGeneric(node, ystmt.arg, ystmt));
	}

	/**
	 * Extension names under the CLI prefix that need no callback template and must not raise an
	 * unknown-extension error.
	 */
	static Set<String> builtinSpecials = new HashSet<>();
	static {
	    builtinSpecials.add("compact-need-when-eval");
	    builtinSpecials.add("forced-when-eval-in-path");
	    builtinSpecials.add("forced-relaxed-parse-in-path");
	    builtinSpecials.add("diff-dependency");
	    builtinSpecials.add("diff-explicit-choice");
	    builtinSpecials.add("diff-delete-before");
	    builtinSpecials.add("diff-delete-after");
	    builtinSpecials.add("diff-set-before");
	    builtinSpecials.add("diff-set-after");
	}

	void extractCallbacks(final Node node, Ystmt ystmt, final Schema schema) {

	    final Container nodeParent = node.getContainer();

	    // Prefix under which the node's declaring module imports the CLI extension module, so
	    // keywords compare as prefix:name.
	    final String cliPrefix = node.getDeclaringModule().getLinkage().getPrefixForModule(
		    "cliparser-extensions-v11");

	    if (ystmt.keyword.equals(cliPrefix + ":callback")) {
		printDebug("found plain callback in %s", node);
		addGenericCallback(node, ystmt);
	    } else if (schema.isCLISchema && ystmt.keyword.contains(":")) {
		CallbackMetaData cb = CallbackMetaData.createFromTemplate(node, ystmt);
		if (cb != null) {
		    addCallback(cb);
		    // A key belongs to its list, so its search starts at the context enclosing the list.
		    // An explicit callback goes only on the nearest context; otherwise a handler goes on
		    // every enclosing context up to, but not including, the module root.
		    if (cb.states.contains(ParserState.PARENT_CONTEXT_DELETED_EXPLICIT)
			|| cb.states.contains(ParserState.PARENT_CONTEXT_DELETED)) {
			Node ctx = null;
			Node top = node.getSchema().module.self;
			if (node.isKey()) {
			    ctx = nodeParent.enclosingContext().self;
			} else {
			    ctx = node.enclosingContext().self;
			}
			boolean isExplicit = cb.states.contains(ParserState.PARENT_CONTEXT_DELETED_EXPLICIT);
			while (ctx != top) {
			    ParentDeleteHandler.addTo(ctx, cb, isExplicit);
			    if (isExplicit) {
				break;
			    } else {
				ctx = ctx.enclosingContext().self;
			    }
			}
		    }
		    // Capture-context callbacks also get a separate handler added after the callback
		    // itself.
		    if (cb.states.contains(ParserState.CAPTURE_CONTEXT)) {
			addCallback(new CaptureContextHandler(cliPrefix, cb));
		    }
		}
		if (ystmt.keyword.startsWith(cliPrefix + ":")) {
		    // Everything after the first colon, e.g. "x:parse-alt-name" gives "parse-alt-name".
		    String extension = ystmt.keyword.substring(ystmt.keyword.indexOf(':') + 1);
		    if ("parse-compact-syntax".equals(extension)) {
			((ParserContainerAnnotations) this).isCompact = true;
		    } else if ("parse-relaxed-syntax".equals(extension)) {
			((ParserContainerAnnotations) this).forceRelaxed = true;
		    } else if ("parse-global-when".equals(extension)) {
			forceWhen = true;
			// The parent container learns that one of its children forces when evaluation.
			if (nodeParent != null) {
			    nodeParent.containerCLIAnnotations().hasForceWhenChild = true;
			}
		    } else if ("parse-inline-when".equals(extension)) {
			evalInlineWhen = true;
		    } else if ("parse-alt-name".equals(extension)) {
			node.addAltSyntax(ystmt.arg);
		    } else if ("parse-alt-regex".equals(extension)) {
			node.addAltSyntax(Pattern.compile(ystmt.arg));
		    } else if ("parse-match-prefix".equals(extension)) {
			node.getCLIAnnotations().prefixMatch = true;
		    } else if ("parse-no-auto-match".equals(extension)) {
			nodeParent.containerCLIAnnotations().autoChild = null;
		    } else if ("parse-disallow-type".equals(extension)) {
			DisallowedTypes disallowedTypes = null;
			Leaf leaf = (Leaf) node;
			// The wrapper is created once per leaf and then reused, so several parse-disallow-type
			// statements add up in one union.
			if (!(leaf.schemaType instanceof DisallowedTypes)) {
			    disallowedTypes = new DisallowedTypes(leaf);
			} else {
			    disallowedTypes = (DisallowedTypes) leaf.schemaType;
			}

			printDebug("Lookup disallow-type %s in %s", ystmt.arg, node);
			// The argument names a typedef, possibly prefixed, whose schema type joins the
			// disallowed set.
			Schemas.PrefixedName disallowType = node.getModule().resolvePrefixedName(ystmt.arg, ystmt);

			disallowedTypes.addSchemaType(
				disallowType.module.getTypeDef(disallowType.name).getSchemaType());
		    } else if (cb == null) {
			// A CLI-prefixed keyword that matched no template and is not a built-in special is
			// reported as unknown.
			if (!builtinSpecials.contains(extension)) {
			    Schemas.SchemaStore store = schema.getStore();
			    store.compilerError(Schemas.Diagnostic.Error.EXTENSION_NOT_FOUND, ystmt,
				    "Unknown extension in %s", node.xpath());
			}
		    }
		} else if (cb == null) {
		    // Keywords from other modules are ignored; only those using this schema module's own
		    // prefix are reported.
		    if (ystmt.keyword.startsWith(schema.module.prefix)) {
			Schemas.SchemaStore store = schema.getStore();
			store.compilerError(Schemas.Diagnostic.Error.EXTENSION_NOT_FOUND, ystmt,
				"Unknown extension in %s", node.xpath());
		    }
		}
	    }
	}

	// Validates expressions and type-related things
	static void validateStmt(Node node, Ystmt stmt) {
	    if (stmt.keyword.equals("when") ||
		stmt.keyword.equals("uses-when") ||
		stmt.keyword.equals("augment-when")) {
		// All three keywords are checked against the expression already parsed into the node's
		// annotations, not against the statement argument.
		validateXPathExpr(node, stmt, node.annotations.getWhen());
	    } else if (!node.getSchema().isCLISchema &&
		       "must".equals(stmt.keyword)) {
		// Newlines are joined before parsing. An expression that fails to parse is only logged,
		// and the statement is kept.
		final String expr = stmt.arg.replace("\n", " ");
		try {
		    XPathEval.XPathExpr mustExpr = XPathEval.parseExpression(expr);
		    validateXPathExpr(node, stmt, mustExpr);
		} catch (Exception ex) {
		    printDebug("Unimplemented must expr: %s", expr, node);
		}
	    } else if (node instanceof Leaf && "type".equals(stmt.keyword)) {
		Leaf leaf = (Leaf) node;
		// Native types have no typedef status to check. A leaf whose status cannot reference its
		// typedef's status gets a warning.
		if (!leaf.getSchemaType().isNative() &&
		        !leaf.getStatus().canReference(leaf.getSchemaType().getStatus())) {
		    node.getModule().getStore().invalidStatusWarning(node, leaf.getSchemaType().getTypeDef());
		}

		// A union containing an identityref combined with a default value
		// is reported, and the default is removed when patching
		if ("union".equals(stmt.arg) &&
			leaf.getDefault() != null &&
			leaf.getSchemaType() instanceof Schemas.SchemaTypeUnion) {
		    // The first identityref member triggers one error and drops the default from the leaf
		    // and, when deviated, from the original statement too; the method then returns.
		    for (Schemas.SchemaType t : ((Schemas.SchemaTypeUnion) leaf.getSchemaType()).getTypes()) {
			if (t instanceof Schemas.SchemaTypeIdentityRef) {
			    node.getModule().getStore().compilerError(Schemas.Diagnostic.Error.NSO_LIMITATION,
				    node.getYstmt(),
				    "Consider removing default, triggers NSO bug ENG-27770");
			    Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
			    if (stmtProv.doPatchYstmts()) {
				Ystmt defStmt = leaf.getYstmt().getSubStmt("default");
				if (defStmt != null) {
				    stmtProv.removeYstmt(defStmt);
				}
				// if the node is deviated, remove the original default also
				if (leaf.getYstmt() instanceof DeviatedYstmt) {
				    Ystmt origDefStmt = ((DeviatedYstmt) leaf.getYstmt()).getOriginalStmt().getSubStmt("default");
				    if (origDefStmt != null) {
					stmtProv.removeYstmt(origDefStmt);
				    }
				}
			    }
			    return;
			}
		    }
		}
	    }
	}

	/**
	 * Returns the node the path points at, or null. Paths that fail or resolve to an invalid
	 * target get their statement removed when patching is on.
	 */
	static Schemas.SchemaNode tryResolve(Schemas.SchemaNode node, Ystmt stmt, String xpath) {
	    boolean isUsesOrAugment = false;
	    Schemas.SchemaNode resolved = null;

	    // Wildcard paths are not resolved
	    if (xpath.contains("/*") || xpath.startsWith("*")) {
		// Returning here also skips inspecting predicates of wildcard paths.
		return null;
	    }

	    // Strip a trailing text() step
	    if (xpath.endsWith("/text()"))
		xpath = xpath.substring(0, xpath.length() - 7);

	    if (xpath.startsWith("substring(")) { return null; }
	    // Keeps the path as written, before any "../" is added, for predicate inspection below.
	    String realPath = xpath;

	    Ystmt referrerStmt = node.getYstmt();
	    Schemas.SchemaNode referrerNode = node;

	    if (stmt.keyword.equals("uses-when") ||
		    stmt.keyword.equals("augment-when")) {
		// Uses- and augment-when paths are checked one level up from the node, except on a choice
		// or case.
		isUsesOrAugment = true;
		if (!(node instanceof Choice) && !(node instanceof Case)) {
		    xpath = "../" + xpath;
		}
		if (stmt.keyword.equals("uses-when")) {
		    // For uses-when the uses statement is the referrer, which is what error messages then
		    // name.
		    referrerNode = node.getSchemaUses();
		    referrerStmt = node.getSchemaUses().getYstmt();
		}
	    }

	    boolean isInvalid = false;
	    try {
		boolean alwaysResolveInReferrer = false;
		// Deviated and augmented statements are always resolved from their deviate or augment.
		if (stmt instanceof DeviatedYstmt) {
		    referrerNode = ((DeviatedYstmt) stmt).deviate;
		    alwaysResolveInReferrer = true;
		} else if (stmt instanceof AugmentedYstmt) {
		    referrerNode = ((AugmentedYstmt) stmt).augment;
		    alwaysResolveInReferrer = true;
		}
		Schemas.SchemaStore store = node.getModule().getStore();
		// Cleared first so that only an error raised by this resolve marks the path invalid.
		store.resetLastError();
		resolved = node.resolveLocalPath(referrerNode, stmt, xpath, true, alwaysResolveInReferrer);
		isInvalid = (store.getLastError() != null);
	    } catch (Exception ex) {
		isInvalid = true;
	    }

	    if (resolved != null) {
		final boolean resolvedIsConfig = resolved.isConfig();
		// Only a config node referring to a non-config target is an error; both config or both
		// non-config pass.
		if (resolvedIsConfig == false) {
		    final boolean referrerIsConfig = node.isConfig();
		    if (resolvedIsConfig != referrerIsConfig) {
			// The uses description is added unless the referrer itself is a uses statement.
			final String usesDesc = !"uses".equals(referrerStmt.keyword) ?
				Schemas.yangUsesDescription(node) : "";
			node.getModule().getStore().compilerError(
				Schemas.Diagnostic.Error.CONFIG_TO_NONCONFIG_REFERENCE, stmt,
				"The config node '%s %s' at %s:%d, %sis referring non-config node '%s' at %s:%d",
				referrerStmt.keyword, referrerStmt.arg, referrerStmt.fileName, referrerStmt.stmtStartLine,
				usesDesc, resolved.getName(),
				resolved.getYstmt().fileName, resolved.getYstmt().stmtStartLine);
			isInvalid = true;
		    }
		}

		// If the referring node can't see target node (in path) then we have a problem
		if (!node.getStatus().canReference(resolved.getStatus())) {
		    node.getModule().getStore().invalidStatusWarning(node, resolved);
		    isInvalid = true;
		}
	    }

	    // remove statements with unresolved or invalid references
	    if (isInvalid || resolved == null) {
		Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
		if (stmtProv.doPatchYstmts()) {
		    Ystmt stmtToRemove = stmt;
		    // For uses- and augment-when the original statement is removed, not the refined copy.
		    if (isUsesOrAugment) {
			// remove the original statement
			stmtToRemove = ((RefinedYstmt) stmt).getOriginalStmt();
		    } else 	if (stmtToRemove instanceof DeviatedYstmt) {
			// remove the deviate and deviation too if they end up empty
			Schemas.SchemaDeviate deviate = ((DeviatedYstmt) stmtToRemove).deviate;
			Schemas.SchemaDeviation deviation = (Schemas.SchemaDeviation) deviate.getParent();

			stmtProv.removeYstmt(stmtToRemove);

			// Counts substatements that a patch has not already marked deleted, so a statement
			// whose children were all removed counts as empty.
			Function<Ystmt, Boolean> checkIfEmpty = (s) -> {
			    int cnt = 0;
			    for (Ystmt ss : s.getSubStmts()) {
				PatchedYstmt p = stmtProv.patchExist(ss);
				if (p != null && p.deleted) {
				    // skip - deleted
				} else {
				    cnt++;
				}
			    }
			    return cnt == 0;
			};

			// The deviate goes only once it has no live substatement. The deviation is then chosen
			// for the final removal only if it has no live deviate left.
			if (checkIfEmpty.apply(deviate.getYstmt())) {
			    stmtProv.removeYstmt(deviate.getYstmt());
			    if (checkIfEmpty.apply(deviation.getYstmt())) {
				// no deviate - deviation can be removed
				stmtToRemove = deviation.getYstmt();
			    }
			}
		    }
		    // remove the statement for now
		    stmtProv.removeYstmt(stmtToRemove);
		}
	    }

	    // if the xpath contains predicates resolve those also
	    XPathEval.inspectPredicates(realPath, p -> {
		tryResolve(node, stmt, p);
		return null;
	    });

	    return resolved;
	}

	/**
	 * Returns the identityref type of a leaf target, following a leafref once, and null for any
	 * other target.
	 */
	static Schemas.SchemaTypeIdentityRef isTargetIdentityRef(Schemas.SchemaNode target) {
	    Schemas.SchemaType targetType = (target instanceof Schemas.SchemaLeaf) ?
		    ((Schemas.SchemaLeaf) target).getSchemaType() : null;
	    Schemas.SchemaTypeIdentityRef idrefType = null;
	    if (targetType instanceof Schemas.SchemaTypeLeafRef) {
		targetType = ((Schemas.SchemaTypeLeafRef) targetType).resolvedType();
	    }
	    if (targetType instanceof Schemas.SchemaTypeIdentityRef) {
		idrefType = (Schemas.SchemaTypeIdentityRef) targetType;
	    }
	    return idrefType;
	}

	static void checkIdentityRefValue(Schemas.SchemaNode node, Schemas.SchemaTypeIdentityRef idrefType,
		Ystmt stmt, String arg) {
	    final boolean isUsesWhen = stmt.keyword.equals("uses-when");
	    // Prefixes are resolved in the uses statement's module for uses-when and in the deviate's
	    // module for deviated statements.
	    final Schemas.SchemaNode resolvingNode = isUsesWhen ? node.getSchemaUses() : node;

	    Schemas.SchemaModule resolvingModule = resolvingNode.getDeclaringModule();
	    boolean isDeviated = stmt instanceof DeviatedYstmt;
	    if (isDeviated) {
		resolvingModule = ((DeviatedYstmt) stmt).deviate.getModule();
	    }

	    Schemas.PrefixedName idref = resolvingModule.resolvePrefixedName(arg, stmt);
	    boolean removeStmt = false;
	    // An unknown prefix module always leads to the not-found report and removal below.
	    if (idref.module instanceof Schemas.UndefinedModule) {
		removeStmt = true;
	    } else {
		Schemas.SchemaIdentity idValue = idref.module.getIdentity(idref.name);
		if (idValue != null) {
		    // all OK
		    return;
		}
	    }

	    // We found a value that can't be resolved. Let's see if there's one that does
	    // even if it isn't actually conforming to the YANG RFC-7950
	    Schemas.SchemaIdentity derived = null, base = null;
	    // Only an unprefixed name is searched among each base's derived identities, and the first
	    // base that has it wins.
	    if (arg.indexOf(':') < 0) {
		for (Schemas.SchemaIdentity b: idrefType.getBases()) {
		    derived = b.findDerivedByName(arg);
		    if (derived != null) {
			base = b;
			break;
		    }
		}
	    }

	    // A match means the value only lacks a prefix. For example, 'eth' found in a module with
	    // prefix ift becomes 'ift:eth' in the argument; only single-quoted occurrences are
	    // rewritten.
	    if (!removeStmt && derived != null ) {
		Schemas.ModuleLinkage linkage = isDeviated ? resolvingModule.getLinkage()
			: resolvingModule.getLinkageForNode(resolvingNode);

		String prefix = linkage.getPrefixForModule(derived.getModule().getName());
		boolean needImport = false;
		// Without a linkage prefix the module's own prefix is used and an import is added.
		if (prefix == null) {
		    prefix = linkage.getPrefixForModule(derived.getModule().getName());
		    if (prefix == null) {
			prefix = derived.getModule().getPrefix();
		    }
		    needImport = true;
		}

		node.getModule().getStore().compilerError(Schemas.Diagnostic.Error.NSO_LIMITATION, stmt,
			"Must add prefix '%s' to identity '%s' (base %s in %s)%s",
			prefix, arg, base.getName(), base.getNamespace(), needImport ?
				String.format(" (must also import %s)", derived.getModule().getName()) :
				"");

		Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
		if (stmtProv.doPatchYstmts()) {
		    PatchedYstmt pstmt = stmtProv.patchYstmt(stmt);
		    String ystmtArg = pstmt.getArg();
		    ystmtArg = ystmtArg.replace(String.format("'%s'", arg),
			    String.format("'%s:%s'", prefix, arg));
		    pstmt.setArg(ystmtArg);
		    if (needImport) {
			stmtProv.patchAddImport(linkage,
				derived.getModule().getName(), prefix);
		    }
		}
	    } else {
		StringBuilder bases = new StringBuilder();
		for (Schemas.SchemaIdentity b: idrefType.getBases()) {
		    // Builds text such as "in bases: a b" for two bases, or "T has no base" when the type
		    // has none.
		    if (bases.length() == 0) {
			bases.append(String.format("in base%s:", idrefType.getBases().size() > 1 ? "s" : ""));
		    }
		    bases.append(" ");
		    bases.append(b.getName());
		}

		if (bases.length() == 0) {
		    bases.append(idrefType.getName());
		    bases.append(" has no base");
		}

		node.getModule().getStore().compilerError(Schemas.Diagnostic.Error.IDENTITY_NOT_FOUND, stmt,
			"Identity %s not found (%s)", arg, bases.toString());

		// Remove the statement referring the unknown identity
		Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
		if (stmtProv.doPatchYstmts()) {
		    stmtProv.removeYstmt(stmt);
		}
	    }
	}
    }


}
