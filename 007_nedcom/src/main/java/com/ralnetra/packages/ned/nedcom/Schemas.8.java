package com.ralnetra.packages.ned.nedcom;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import com.ralnetra.packages.ned.nedcom.Schema.PatchedYstmt;
import com.ralnetra.packages.ned.nedcom.Schema.Ystmt;
import com.ralnetra.packages.ned.nedcom.Schema.YstmtHandler;

/**
 * This package is an intermediate representation of YANG modules, intended to
 * make it easier for a developer to program against a YANG model. It can be
 * used together with a {@link SchemaStore} instance in advanced scenarios when
 * an application needs to work closely with the YANG schema and/or operate on
 * YANG files directly.
 */
public class Schemas {

	static final Map<String, SchemaNodeConstructor> builtInTypes;

	public interface SchemaNotif {
	}

	public interface SchemaFeature extends SchemaNode {
	}

	public static class SchemaContainerImpl extends SchemaNodeImpl implements SchemaContainer {

		public SchemaContainerImpl(String name, SchemaModule module) {
			super(name, module);
		}

	}

	public interface SchemaRPC extends SchemaNode {

		/**
		 * Every RPC must end up with both an input and an output child, so missing ones are added
		 * as empty nodes before the node is linked in. The added statements copy the rpc's file
		 * name and start line, so diagnostics about them point at the rpc statement.
		 */
		@Override
		default SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
			// RPCs always have an input and an output node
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

	public interface SchemaNodeFactory {
	    Map<String, SchemaNodeConstructor> getNodeMap();
	    Map<String, SchemaNodeConstructor> getBuiltInTypes();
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

	public interface SchemaExtension extends SchemaNode {
		void setArgument(String argument);
		String getArgument();
	}

	public static final class PrefixedName {
		public final SchemaModule module;
		public final String name;

		public PrefixedName(SchemaModule module, String name) {
			this.module = module;
			this.name = name;
		}

		@Override
		public String toString() {
			// toString uses the module prefix; moduleAndName uses the module name.
			return String.format("%s:%s", this.module.getPrefix(), this.name);
		}

		public String moduleAndName() {
			return String.format("%s:%s", this.module.getName(), this.name);
		}
	}

	public interface SchemaIdentity extends SchemaNode, SchemaIdentityBased {

		public List<SchemaIdentity> getDerived();

		default String getGlobalName() {
			return String.format("%s:%s", getModule().getPrefix(), getName());
		}

		public void addDerived(SchemaIdentity derived);

		/**
		 * Transitive over all bases; an identity is not derived from itself.
		 */
		default boolean isDerivedFrom(SchemaIdentity base) {
			for (SchemaIdentity b: getBases()) {
				if (base == b || b.isDerivedFrom(base)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Depth-first over derived identities; the first match wins, and null means none.
		 */
		default SchemaIdentity findDerivedByName(String name) {
			SchemaIdentity derived = null;
			for (SchemaIdentity d: getDerived()) {
				if (d.getName().equals(name)) {
					derived = d;
				} else {
					derived = d.findDerivedByName(name);
				}
				if (derived != null) {
					break;
				}
			}
			return derived;
		}
	}

	public interface SchemaType extends SchemaNode, ValueValidator {

		SchemaTypeDef getTypeDef();
		public void setTypeDef(SchemaTypeDef typeDef);

		public boolean isDerivedFrom(SchemaType base);

		default boolean isNative() {
			return getTypeDef() == null;
		}

		@Override
		default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
			return getParent().getGlobalPath(forcePrefix, excludeNonData);
		}

		/**
		 * Returns this cast to the class, or null, rather than a boolean.
		 */
		default <T> T isAssignableFrom(Class<T> typeClass) {
			if (typeClass.isAssignableFrom(getClass())) {
				return typeClass.cast(this);
			}
			return null;
		}
	}

	public interface SchemaTypeDef extends SchemaNode, DefaultValueSetter, DefaultValueGetter {
		public SchemaTypeDef getParentTypeDef();
		public SchemaTypeDef getAncestorTypeDef();
		public void setParentTypeDef(SchemaTypeDef parentTypeDef);
		public void setSchemaType(SchemaType type);
		public SchemaType getSchemaType();

		default void addReference(SchemaType referrer) {
		}

		default List<SchemaType> getReferrers() {
			throw new RuntimeException("No referrers availble");

		}
	}

	public interface SchemaNodeConstructor {
		SchemaNode create(String arg, SchemaModule parent);
	}
}
