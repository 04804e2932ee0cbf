/*
 * Builds the parser's model of a YANG schema: node classes that carry CLI annotations, cached CLI
 * paths and ordering dependencies between nodes. A node's annotations are made once by
 * extractCLIAnnotations, which picks a subclass through createCLIAnnotations and fills it in
 * setCLIAnnotations; the typed accessors later cast to that subclass. createDependency resolves
 * dependency statements to target nodes, and each OrderDependency registers itself with its target
 * and, when a delete can trigger it, with the contexts above the target. While parsing,
 * callCallbacks filters a node's callbacks by direction, parser state, when-expression and
 * per-key-path muting kept in the ParserContext.
 */
package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Root context of this schema; OrderDependency stops its upward walk at module.self.
     */
    protected Module module;

	/**
	 * Orders an operation on the source against one on the target; the constant names must match
	 * the keyword text after the prefix, because fromKeyword relies on that.
	 */
	public enum DependencyType {
		DELETE_BEFORE, DELETE_AFTER, SET_BEFORE, SET_AFTER;

		/** Length of the keyword prefix in front of the dependency type */
		private static final int PREFIX_LEN;

        static {
        	// Taken from the literal so fromKeyword strips exactly this many characters from every
        	// keyword.
        	PREFIX_LEN="cliparser-extensions-v11:diff-".length();
        }

		/**
		 * @param keyword the parsed Ystmt keyword
		 * @return enum representing DependencyType
		 */
		static DependencyType fromKeyword(String keyword) {
			// Example: "cliparser-extensions-v11:diff-set-after" becomes "set-after" and then
			// "SET_AFTER"; valueOf throws IllegalArgumentException if the remainder names no
			// constant.
			String typeString = keyword.substring(PREFIX_LEN).toUpperCase().replace('-','_');
			return valueOf(typeString);
		}
	}

	public enum TargetOperation {
		ANY, DELETE, SET;

		static TargetOperation fromStmt(Ystmt dependency) {
			// ANY is kept when neither sub-statement is present; when-target-set is tested first,
			// so it wins if both are present.
			TargetOperation oper = TargetOperation.ANY;

			if (dependency.hasSubStmt("when-target-set"))
				oper = SET;
			else if (dependency.hasSubStmt("when-target-delete"))
				oper = DELETE;

			return oper;
		}
	}

	public enum ParserDirection {
		FROM_DEVICE("from-device"),
		TO_DEVICE("to-device"),
		BOTH("both");

		final String repr;
		static Map<String, ParserDirection> dirMap;

		static {
			// Filled in a static block because an enum constructor cannot touch its enum's
			// non-constant static fields; the keys are the repr strings, so "to-device" maps to
			// TO_DEVICE.
			dirMap = new HashMap<>();
			dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
			dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
			dirMap.put(BOTH.toString(), BOTH);
		}

		ParserDirection(String direction) {
			repr = direction;
		}

		/**
		 * Returns the hyphenated form, which is the same string used as the dirMap key.
		 */
		@Override
		public String toString() {
			return repr;
		}
	}

	public static class Annotations {
		XPathEval.XPathExpr whenExpr;

		public XPathEval.XPathExpr getWhen() {
			return whenExpr;
		}

		/**
		 * @return false if the expression could not be parsed
		 */
		public boolean setWhen(String expr) {
			// Any exception from the parser is swallowed and the assignment is skipped, so
			// whenExpr keeps its earlier value, which is null if it was never set.
			try {
				whenExpr = XPathEval.parseExpression(expr);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	static class Choice extends Container implements Schemas.SchemaChoice {

		/**
		 * Name of the default case, or null if setDefault was never called.
		 */
		String defaultCase;

		public Choice(String name, Schemas.SchemaModule module) {
			super(name, module);
		}

		@Override
		void setCLIAnnotations(ParserAnnotations annotations) {
			super.setCLIAnnotations(annotations);
			// Runs after the base method and so overrides any token taken from the name or
			// alt-name; the choice then adds no keyword of its own, and getLOBPath adds no word
			// for it.
			annotations.token = "";
		}

		@Override
		public String getDefault() {
			return defaultCase;
		}

		@Override
		public void setDefault(String defaultCase) {
			this.defaultCase = defaultCase;
		}

		@Override
		public boolean isNPContainer() {
			return false;
		}

	}

	static class Case extends Container implements Schemas.SchemaCase {
		public Case(String name, Schemas.SchemaModule module) {
			super(name, module);
		}

		@Override
		void setCLIAnnotations(ParserAnnotations annotations) {
			super.setCLIAnnotations(annotations);
			// Same as for Choice: the case contributes no CLI keyword of its own.
			annotations.token = "";
		}

		@Override
		public boolean isNPContainer() {
			return false;
		}

	}

	public class Module extends Context {

		public final String name;
		public final String prefix;
		public final String namespace;
		public final Map<String, String> imports;

		public Module(String name, String prefix, String namespace, List<Node> childNodes
				, Map<String, String> imports
				) {
			// The root context always has the path "/"; xpath() returns "/" for its node and
			// getLOBPath returns an empty string.
			super("/", childNodes);
			this.name = name;
            this.prefix = prefix;
            this.namespace = namespace;
            this.imports = imports;
		}
	}

	public static class ParserAnnotations extends Annotations {
		/** Cached CLI xpath of the node, see {@link Node#xpath()} */
		String xpath;

		/**
		 * Null when the node has no callbacks; callCallbacks then returns false without doing any
		 * work.
		 */
		List<CallbackMetaData> callbacks = null;

		/**
		 * Walks a parsed when-expression recursively and stores the resolved schema node on each
		 * path operand through tryResolve. It also checks string literals against identityref
		 * targets, so that a value that cannot exist is caught while the schema is being built.
		 */
		static void validateXPathExpr(Schemas.SchemaNode node, Ystmt stmt, XPathEval.XPathExpr expr) {
			if (expr instanceof XPathEval.XPathBinaryExpr) {
				XPathEval.XPathBinaryExpr binExpr = (XPathEval.XPathBinaryExpr)expr;
				switch(binExpr.oper) {
					case EQUALS:
					case NOT_EQUALS: {
						// Only the forms path = literal, path = path and path = string-function
						// are handled. For x = 'foo', the value 'foo' is checked against x's
						// identityref type; for x = y, the right side is resolved recursively and
						// value stays null, so no value check is made.
						if (binExpr.expr1 instanceof XPathEval.XPath &&
								(binExpr.expr2 instanceof XPathEval.XPathString ||
								 binExpr.expr2 instanceof XPathEval.XPath ||
								 binExpr.expr2 instanceof XPathEval.XPathStringFunction)) {
							XPathEval.XPath xpe = (XPathEval.XPath)binExpr.expr1;
							String value = null;
							if (binExpr.expr2 instanceof XPathEval.XPathString)
								value = ((XPathEval.XPathString)binExpr.expr2).value;
							else
								validateXPathExpr(node, stmt, binExpr.expr2);
							xpe.target = tryResolve(node, stmt, xpe.xpath);
							Schemas.SchemaTypeIdentityRef idrefType =
								isTargetIdentityRef(xpe.target);
							if (idrefType != null && value != null) {
								checkIdentityRefValue(node, idrefType, stmt, value);
							}
						}
						break;
					}

					// Relational comparisons only visit the left operand; the right operand is not
					// resolved.
					case LT:
					case LTEQ:
					case GTEQ:
					case GT:
						validateXPathExpr(node, stmt, binExpr.expr1);
						break;

					case AND:
					case OR:
						validateXPathExpr(node, stmt, binExpr.expr1);
						validateXPathExpr(node, stmt, binExpr.expr2);
						break;

					// Other operators are not visited, so paths inside them stay unresolved.
					default:
						break;
				}
			} else if (expr instanceof XPathEval.XPathFuncDerivedFrom) {
				// Expects a path as the first argument and a second argument to exist; the cast
				// and get(1) throw otherwise.
				XPathEval.XPath xpe = (XPathEval.XPath)((XPathEval.XPathFunction)expr).args.get(0);
				xpe.target = tryResolve(node, stmt, xpe.xpath);
				Schemas.SchemaTypeIdentityRef idrefType =
					isTargetIdentityRef(xpe.target);
				XPathEval.XPathExpr arg1 = ((XPathEval.XPathFunction)expr).args.get(1);
				String value = arg1 instanceof XPathEval.XPathString ?
					((XPathEval.XPathString)arg1).value : null;
				if (idrefType != null && value != null) {
					checkIdentityRefValue(node, idrefType, stmt, value);
				}
				else {
					// Reached when the target is not an identityref or the second argument is not
					// a string literal; the error is reported against the statement, and if the
					// provider patches statements the statement is removed.
					node.getModule().getStore().compilerError(
							Schemas.Diagnostic.Error.INVALID_XPATH_EXPR,
							stmt,
							"Invalid argument(s) to function %s '%s'",
							((XPathEval.XPathFunction)expr).name,
							stmt.arg);
					Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
					if (stmtProv.doPatchYstmts()) {
						stmtProv.removeYstmt(stmt);
					}
				}
			} else if (expr instanceof XPathEval.XPathFunction) {
				// For any other function, each argument is validated in turn.
				for (XPathEval.XPathExpr arg: ((XPathEval.XPathFunction)expr).args) {
					validateXPathExpr(node, stmt, arg);
				}
			} else if (expr instanceof XPathEval.XPath) {
				/** try to resolve leaf paths in expressions */
				XPathEval.XPath xpe = (XPathEval.XPath)expr;
				xpe.target = tryResolve(node, stmt, xpe.xpath);
			}
		}

		/**
		 * Calls the callbacks of this node that match the current parser
		 * direction and state.
		 * @return true if any callback was called
		 */
		boolean callCallbacks(ParserContext parserContext) {
			boolean didCall = false;
			if (callbacks!= null) {
				for (CallbackMetaData metaData : callbacks) {
					// A callback matches when its direction equals the parser's or is BOTH, and
					// the current state is one of its states.
					if (parserContext.parserDirection ==
							metaData.direction ||
							metaData.direction == ParserDirection.BOTH) {
						if (metaData.states.contains(parserContext.parserState)) {
							// A false when-expression skips this callback entirely, including the
							// first/last records and the skip-line check below.
							if (metaData.whenExpr != null &&
										!metaData.whenExpr.eval(parserContext)) {
								continue;
							}

							/** check if callback has been muted */
							if (parserContext.skipCallbackAtKeyPath.size() > 0) {
								String currentKeyPath = parserContext.getCurrentKeyPath();
								if (parserContext.skipCallbackAtKeyPath.containsKey(currentKeyPath) &&
										parserContext.skipCallbackAtKeyPath.get(currentKeyPath)
													.contains(metaData)    ) {
									/** un-mute for next time around */
									String onceFakeKP =
										currentKeyPath+"__MUTEONCE__";
									if (parserContext.skipCallbackAtKeyPath.containsKey(onceFakeKP) &&
										parserContext.skipCallbackAtKeyPath.get(onceFakeKP)
													.contains(metaData)    ) {
										parserContext.skipCallbackAtKeyPath.get(currentKeyPath)
																   .remove(metaData);
										parserContext.skipCallbackAtKeyPath.get(onceFakeKP)
																   .remove(metaData);
									}
									printDebug("Skip muted callback %s in %s",
											metaData.name, currentKeyPath);
									continue;
								}
							}

							// A CALL_ONCE callback mutes itself at the current key path before it
							// is called, so later visits to the same key path skip it.
							if (metaData.states.contains(ParserState.CALL_ONCE)) {
								String currentKeyPath = parserContext.getCurrentKeyPath();
								parserContext.muteCallback(currentKeyPath,  metaData);
							}
							parserContext.callCallbackFor(metaData);
							didCall = true;
						} else {
							/** maintain FIRST_ENTER_CONTEXT and LAST_EXIT_CONTEXT maps */
							if (parserContext.parserState ==
									ParserState.ENTER_CONTEXT &&
									(metaData.states.contains(
											ParserState.LAST_EXIT_CONTEXT) ||
									metaData.states.contains(
											ParserState.FIRST_ENTER_CONTEXT))) {
								// On entering a context, callbacks that want first-enter or
								// last-exit record the key path even though they do not fire in
								// this state.
								String currentKP = parserContext.currentDataContext.getKeyPath();
								parserContext.recordFirstEnterContext(metaData, currentKP);
							} else if (parserContext.parserState ==
									ParserState.EXIT_CONTEXT &&
									metaData.states.contains(
										ParserState.LAST_EXIT_CONTEXT)) {
								// On exiting a context, last-exit callbacks update their record to
								// the key path being left.
								String currentKP = parserContext.currentDataContext.getKeyPath();
								parserContext.recordLastExitContext(metaData, currentKP);
							}
						}
						/** maintain first/last occurrence records, keyed without list keys */
						if (parserContext.parserState ==
								ParserState.POST_MATCH &&
							(	metaData.states.contains(
										ParserState.LAST_OCCURENCE) ||
								metaData.states.contains(
										ParserState.FIRST_OCCURENCE))) {
							// For a list entry the key path is cut at the last '{', so all entries
							// of the list share one record; for example "l{1}" and "l{2}" both
							// become "l".
							TreeNode currentDC = parserContext.currentDataContext;
							String currentKP = currentDC.getKeyPath();
							if (currentDC.node instanceof ListNode) {
								currentKP = currentKP.substring(0,
										currentKP.lastIndexOf('{'));
							}
							// At POST_MATCH both the first and the last record are set to the same
							// key path.
							parserContext.recordFirstEnterContext(metaData, currentKP);
							parserContext.recordLastExitContext(metaData, currentKP);
						}
						// Once the current line is marked as skipped, the loop returns at once,
						// and no later callback is considered for this line.
						if(parserContext.didSkipCurrentLine) {
							/** if any callback fired that wants to skip current line,
							 *  skip it for all of them */
							return didCall;
						}
					}
				}
			}
			return didCall;
		}
	}

	/**
	 * Container flags start false and autoChild starts null until something sets them.
	 */
	public static class ParserContainerAnnotations extends ParserAnnotations {
		boolean flattened = false;
		boolean hasForceWhenChild = false;
		boolean isContext = false;
		boolean isSequence = false;
		boolean isCompact = false;
		boolean isAugmented = false;
		boolean isPresence = false;
		String autoChild = null;

		boolean forceRelaxed = false;

	}

	/**
	 * List-specific class that holds parsed annotations in one place
	 */
	public final static class ParserListAnnotations extends ParserContainerAnnotations {
		/** Pattern matching one instance of list key(s) */
		Pattern keyPattern;

		boolean isOBUList;
	};

	/**
	 * Leaf-specific class that holds parsed annotations in one place.
	 */
	public final static class ParserLeafAnnotations extends ParserAnnotations {

		boolean flatList = false;
		short wordCnt;
		short wordMin;

		/** <tt>cli-no-value-on-delete</tt> */
		boolean noValueOnDelete;

		/** <tt>cli-boolean-no</tt> */
		boolean isBooleanNo;

		@Override
		public void setMultiWord(int wordCnt) {
			// Narrowed to short, so counts above 32767 wrap; for example 40000 is stored as
			// -25536.
			this.wordCnt = (short)wordCnt;
		}

	}

	public static abstract class Node extends Schemas.SchemaNodeImpl {

		/** The annotations attached to this node */
		protected Annotations annotations;

		/**
		 * An ordering dependency from this node to a target node.
		 */
		public class OrderDependency {

			/** The target we (source) depend on */
			public final Node target;
			/** The context of the two nodes */
			public final Node commonContext;
			public final DependencyType type;
			/** Operation on the target that triggers the dependency */
			public final TargetOperation oper;

			OrderDependency (Node target, DependencyType type, TargetOperation oper) {
				this.target = target;
				this.type = type;
				this.oper = oper;

				// Set once at construction from the nearest context shared by this node and the
				// target.
				this.commonContext = getCommonContext(target).self;

				// Register with the target and, for deletes, with its enclosing contexts
				target.addDependencySource(this);

				// ANY and DELETE dependencies are also registered with each context above the
				// target, up to but not including the module root. For a key leaf the walk starts
				// at the context enclosing the key's container rather than at the key's own
				// enclosing context.
				if (oper == TargetOperation.ANY || oper == TargetOperation.DELETE) {
					Node ctx = null;
					Schema.Node top = Node.this.getSchema().module.self;
					if (target.isKey()) {
						ctx = target.getContainer().enclosingContext().self;
					} else {
						ctx = target.enclosingContext().self;
					}

					while(ctx != top) {
						ctx.addDependencySource(this);
						ctx = ctx.enclosingContext().self;
					}
				}
			}

			/**
			 * Returns the outer node, which is the source of the dependency.
			 */
			Node getNode() {
				return Node.this;
			}
		}

		public class ParentDeleteDependency extends OrderDependency {
			/**
			 * Copies the target, type and operation of a child's dependency; its construction
			 * registers with the target and contexts again, with the outer node of this instance
			 * as the source.
			 */
			ParentDeleteDependency(OrderDependency childDep) {
				super(childDep.target, childDep.type, childDep.oper);
			}
		}

		public Node(String name, Schemas.SchemaModule module)  {
			super(name, module);
		}

		/**
		 * Does subclass specific setup of annotations.
		 */
		void extractCLIAnnotations() {
			// Avoid extraction being done more than once
			if (this.annotations != null)
				return;

			// The subclass chosen here decides which of leafCLIAnnotations,
			// containerCLIAnnotations or listCLIAnnotations can later cast without a
			// ClassCastException.
			ParserAnnotations annotations = createCLIAnnotations();
			setCLIAnnotations(annotations);
		}

		/**
		 * Should return a {@link ParserAnnotations} or subclass thereof specific
		 * to each node type.
		 * @return freshly created ParserAnnotations
		 */
		ParserAnnotations createCLIAnnotations() {
			return new ParserAnnotations();
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		public final Annotations getAnnotations() {
			return annotations;
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		public final ParserAnnotations getCLIAnnotations() {
			// Throws ClassCastException if the annotations are a plain Annotations; a null value
			// passes the cast unchanged.
			return (ParserAnnotations)annotations;
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		final ParserLeafAnnotations leafCLIAnnotations() {
			return (ParserLeafAnnotations)annotations;
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		final ParserContainerAnnotations containerCLIAnnotations() {
			return (ParserContainerAnnotations)annotations;
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		final ParserListAnnotations listCLIAnnotations() {
			return (ParserListAnnotations)annotations;
		}

		/**
		 * Sets the CLI token and flags of this node from its ralnetra-common
		 * annotations.
		 */
		void setCLIAnnotations(ParserAnnotations annotations) {
			// Stored before it is filled in, so the object the node holds is the one the following
			// steps change.
			this.annotations = annotations;

			// Token precedence: cli-drop-node-name gives an empty token, then alt-name, then the
			// part of the name after the first ':', then the whole name; for example
			// "ios:interface" gives "interface".
			String altName = null;
			if (hasAnnotation("ralnetra-common",
					"cli-drop-node-name"))
				annotations.token = "";
			else if ((altName =getExtensionSubStmtArg("ralnetra-common",
					"alt-name",
					null)) != null)
				annotations.token = altName;
			else if (getName().contains(":"))
				annotations.token = getName().substring(getName().indexOf(':')+1);
			else
				annotations.token = getName();

			// Only ever set to true here; a true value already present is never cleared.
			if (hasAnnotation("ralnetra-common", "cli-show-no"))
				annotations.isShowNo = true;


			if (hasAnnotation("ralnetra-common", "cli-allow-join-with-value") ||
					hasAnnotation("ralnetra-common", "cli-allow-join-with-key"))
				annotations.isJoined = true;

			// Unlike isShowNo and isJoined, these flags are always assigned, true or false.
			annotations.isIncomplete = hasAnnotation("ralnetra-common", "cli-incomplete-command");
			annotations.isIncompleteNo = hasAnnotation("ralnetra-common", "cli-incomplete-no");
			annotations.isFull = hasAnnotation("ralnetra-common", "cli-full-command");
			annotations.caseInsensitive = hasAnnotation("ralnetra-common",
					"cli-case-insensitive");
			annotations.breakSequence = hasAnnotation("ralnetra-common",
							"cli-break-sequence-commands");
			annotations.rangeList = hasAnnotation("ralnetra-common", "cli-range-list-syntax");
			annotations.isOptional = hasAnnotation("ralnetra-common", "cli-optional-in-sequence");
			annotations.noNameOnDelete =  hasAnnotation("ralnetra-common",
					"cli-no-name-on-delete");
		}

		public void addAltSyntax(Pattern altPattern) {
			// Each call replaces the whole AltSyntax, so a pattern and a syntax string never
			// coexist; annotations must be set first, or this throws NullPointerException.
			getCLIAnnotations().altSyntax = new ParserAnnotations.AltSyntax();
			getCLIAnnotations().altSyntax.pattern = altPattern;
		}

		public void addAltSyntax(String altSyntax) {
			getCLIAnnotations().altSyntax = new ParserAnnotations.AltSyntax();
			getCLIAnnotations().altSyntax.syntax = altSyntax;
		}

		/**
		 * Called when a dependency on this node is created. Does nothing by default.
		 * @param sourceDep the dependency
		 */
		void addDependencySource(OrderDependency sourceDep) {
		}

		/**
		 * Called when this node gets a new dependency. Does nothing by default.
		 * @param sourceDep the dependency
		 */
		void addDependency(OrderDependency sourceDep) {
		}

		/**
		 * @param target Node we have a dependency on
		 */
		void createDependency(Node target) {
			// A plain dependency means: set after the target is set, and delete before the target
			// is deleted.
			createDependency(target, DependencyType.SET_AFTER, TargetOperation.SET);
			createDependency(target, DependencyType.DELETE_BEFORE, TargetOperation.DELETE);
		}

		/**
		 * @param target Node we have a dependency on
		 * @param type the dependency type
		 * @param oper the target operation
		 */
        void createDependency(Node target, DependencyType type, TargetOperation oper) {
			// The OrderDependency constructor registers with the target before addDependency
			// records it on this node.
			addDependency(new OrderDependency(target, type, oper));
		}

		/**
		 * Creates dependencies to each of the comma separated paths in the
		 * statement argument.
		 */
		void createDependency(Ystmt stmt) {
			// Paths are comma-separated and trimmed, for example "a, ../b"; every path is resolved
			// before any dependency is made, so one unresolved path throws and leaves no
			// dependency created.
			String path = stmt.arg;
			List<Node> targets = new ArrayList<Node>();

			for (String p : path.split(",")) {
				XPathEval.XPath xpathObj = new XPathEval.XPath(p.trim());
				Schema.expandRelativePath(getSchema(), xpathObj, this);
				Node target = getSchema().getNode(xpathObj.xpath);

				if (target != null) {
					targets.add(target);
				} else
					throw new RuntimeException(String.format(
							"Cannot resolve dependency: %s -> %s",
							xpath(), xpathObj.xpath));
			}

			for (Node target : targets) {
				// "path" and diff-dependency keywords get the two-way default pair from
				// createDependency(Node).
				if ("path".equals(stmt.keyword) ||
						stmt.keyword.endsWith("diff-dependency")) {
					createDependency(target);
				} else if (stmt.keyword.endsWith("-explicit-choice")) {

					/* Order by the YANG position of the branches leading to
					 * this node and to the target. */
					Container commonAncestor = getCommonAncestor(target);
					Node toThis = null;
					Node toTarget = null;
					if(commonAncestor != null) {
						toThis = commonAncestor.getNextInPath(this);
						toTarget = commonAncestor.getNextInPath(target);
					} else {
						toThis = this.getTopAncestor();
						toTarget = target.getTopAncestor();
					}
					// If this branch comes at or before the target's branch in YANG order, this
					// node is set after the target is deleted; otherwise it is deleted before the
					// target is set. Without a common ancestor, the top-level ancestors are
					// compared.
					if(toThis.yangOrder() <= toTarget.yangOrder()) {
						createDependency(target, DependencyType.SET_AFTER, TargetOperation.DELETE);
					} else {
						createDependency(target, DependencyType.DELETE_BEFORE, TargetOperation.SET);
					}
				} else {
					// Any other keyword takes its type from the keyword text and its trigger from
					// the when-target sub-statements.
					DependencyType type = DependencyType.fromKeyword(stmt.keyword);
					TargetOperation oper = TargetOperation.fromStmt(stmt);

					createDependency(target, type, oper);
				}
			}
		}

		/**
		 * The CLI path that uniquely identifies this node.
		 * / separates path elements, # precedes a choice and : a case.
		 * Without parser annotations the global path is returned.
		 */
		public synchronized String xpath() {
			// Synchronized because it fills a cache; the result is kept in cliAnn.xpath and
			// parents are computed recursively. A case's parent is its container; for example a
			// choice c under path P gives "P#c", and a case k of it gives "P#c:k".
			if (annotations instanceof Schema.ParserAnnotations) {
	            ParserAnnotations cliAnn = getCLIAnnotations();

	            if (cliAnn.xpath == null) {

	                Module mod = getSchema().getModule();
	                // The module root returns "/" without caching.
	                if (mod != null && this == mod.self)
	                    return "/";

	                Node p = null;
	                if (this instanceof Case)
	                	p = getContainer();
	                else
	                	p = (Node)getDataParent();

	                String parentXP = p != null ? p.xpath() : "";

	                String sep = "/";
	                if (this instanceof Choice) {
	                    sep = "#";
	                } else if (this instanceof Case) {
	                    sep = ":";
	                }

	                cliAnn.xpath = parentXP+sep+getName();
	            }
	            return cliAnn.xpath;
			}
			// Without parser annotations the global path is returned and nothing is cached.
			return getGlobalPath(false);
		}

        /**
         * The YANG statement order (compared among its siblings).
         */
        public short yangOrder() {
        	// With parser annotations the stored value is used; otherwise it is the index among
        	// the data parent's children, or at top level among the module statement's
        	// sub-statements, which is -1 if not found.
        	if (annotations instanceof Schema.ParserAnnotations) {
				return getCLIAnnotations().yangOrder;
			}

            Container dataParent = (Container)getDataParent();

            short yord = 1;
            if (dataParent != null) {
				yord = (short)dataParent.childNodes.indexOf(this);
			}
            else {
				Schemas.SchemaModule module = getModule();

				Ystmt modStmt = module.getYstmt();

                yord = (short)modStmt.getSubStmts().indexOf(getYstmt());
			}

            return yord;
        }

		/**
		 * The data path of this node, with the module name added to each
		 * path element where the module changes.
		 */
		public String getModulePrefixedPath() {
			return getModulePrefixedPath(null);
		}

		/**
		 * The data path of this node, with the module name added to each
		 * path element where the module changes.
		 * @param relativeTo absolute path if null
		 */
		public String getModulePrefixedPath(Node relativeTo) {
			// A module prefix is added for a top-level node and wherever the module changes; for
			// example node a in module m with child b in module n gives "/m:a/n:b". With
			// relativeTo equal to a, b gives just "b".
			if (relativeTo == this) {
				return ".";
			}
			Node parent = (Node)getDataParent();
			String parentPath = null;
			boolean doPrefix = false;
            String slash = "/";

			if (parent != relativeTo && parent != null) {
				parentPath = parent.getModulePrefixedPath(relativeTo);
				doPrefix = parent.getModule() != getModule();
				// An absolute parent path means relativeTo is not an ancestor; the path is rebuilt
				// by adding one "../" per step from relativeTo up to the common ancestor, followed
				// by the rest after the ancestor's own path.
				if (relativeTo != null && parentPath.charAt(0) == '/') {
					String relativeToGlobal = relativeTo.getGlobalPath(false, true);
					String thisGlobal = getGlobalPath(false, true);

					String commonPrefix = commonPrefix(relativeToGlobal, thisGlobal, true);

					Schemas.SchemaNode commonAncestor = getModule().getStore().findNodeByGlobalPath(commonPrefix);

					StringBuilder newParentPath = new StringBuilder();
					while (relativeTo != commonAncestor) {
						newParentPath.append("../");
						relativeTo = (Node) relativeTo.getDataParent();
					}

					String relativeToCommon = parentPath.substring(((Node) commonAncestor).getModulePrefixedPath().length());
					// If nothing remains after the common ancestor, the slash is dropped so no
					// "//" appears.
					if (relativeToCommon.length() == 0)
						slash = "";
					newParentPath.append(relativeToCommon);
					parentPath = newParentPath.toString();
				}
			} else {
				parentPath = "";
                // When the parent is relativeTo itself, no slash is added, so the result starts
                // with this node's name.
                slash = relativeTo == parent && parent != null?
                		"" : "/";
				doPrefix = parent == null ||
						getModule() != parent.getModule();
			}
			return String.format("%s%s%s%s",
					parentPath,
					slash,
					doPrefix?getModule().getName()+":":"",
					getName());
		}

		/**
		 * The path of this node as CLI tokens. Similar to
		 * {@link #xpath() }, but uses spaces instead of slashes.
		 */
		public String getLOBPath() {
            // Gives space-separated CLI words: "/" follows a context's path, "*" marks a list, and
            // a non-key leaf gets "<T>", where T is its type statement's argument, or for an
            // enumeration the tokens joined by "|", as in "<up|down>".
            Module mod = getSchema().getModule();
            if (mod != null && this == mod.self)
                return "";

            Node p = (Node)getDataParent();
            StringBuilder path = new StringBuilder();

            if (p != null) {
            	path.append(p.getLOBPath());
				path.append(" ");
				// A context's path is followed by "/ " so the boundary into that context can be
				// seen in the path.
				if (p.isContext())
					path.append("/ ");
            }

            String token = cliToken();
            path.append(token);

            if (this instanceof ListNode) {
				// An empty token, as for a choice or case, avoids a doubled space before "*" or
				// the type placeholder.
				if (token.length() > 0)
					path.append(" ");
				path.append("*");
			}else if (this instanceof Leaf && !isKey()) {
            	if (token.length() > 0)
					path.append(" ");

				Schemas.SchemaType type =
					((Leaf)this).getSchemaType();

				// A leafref shows the type it resolves to; an empty type shows no placeholder at
				// all.
				if (type instanceof Schemas.SchemaTypeLeafRef)
					type = ((Schemas.SchemaTypeLeafRef)type).resolvedType();
				if (!(type instanceof Schemas.SchemaTypeEmpty)) {
					path.append("<");
					String typeName = type.getYstmt().arg;
					if (type instanceof Schemas.SchemaTypeEnumeration) {
					    typeName = "";
						for (String t : ((Schemas.SchemaTypeEnumeration)type).tokens) {
						    if (typeName.length() > 0)
						        typeName+="|";
							typeName += t;
						}
					}
					path.append(typeName);
					path.append(">");
				}
			}
			return path.toString();
		}

		public String xpathRelativeFrom(Node other) {
			String otherXP = other.xpath();
			String relXP = null;
			if (xpath().startsWith(otherXP)) {
				// Removes other's path plus one separator character; for example other "/a" and
				// this "/a/b" give "b".
				relXP = xpath().substring(otherXP.length()+1);
			} else {
				throw new RuntimeException("FIXME!!!");
			}
			return relXP;
		}

		public final Schema getSchema() {
			// Casts the declaring module to Schema; a different module type throws
			// ClassCastException.
			return (Schema) getDeclaringModule();
		}

	}
}
