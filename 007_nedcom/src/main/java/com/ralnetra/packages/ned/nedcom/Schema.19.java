/*
 * Builds a tree of container-like schema nodes and matches CLI input lines against it. At build
 * time, extractChildren walks each container's raw child chain once and reads CLI annotations (or
 * installs plain Annotations for a non-CLI schema). It splits children into those matched on the
 * container's own line and those that belong to a submode context, and puts list keys first with
 * any prefix keys before their key. It then calls setChildren and recurses into child containers,
 * reporting each context to create through two parallel lists. At parse time, matchImpl consumes
 * parserContext.currentMatch.restOfLine in stages (keys, sequence, auto-presence child, then
 * compact or first-complete matching), and isValidMatch decides the result, notifying callbacks
 * when it fails.
 */
package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Schema extends Schemas.SchemaModuleImpl {
    protected Module module;
    public final Config config;
    /**
     * Contexts keyed by xpath string; getContext looks here first and then falls back to the top
     * ancestor's schema map.
     */
    private final Map<String, Context> allContexts;
    /**
     * Selects the build mode: when true, CLI annotations are extracted and submode contexts can be
     * created; when false, nodes get plain Annotations and nothing is ever marked as a context.
     */
    final boolean isCLISchema;

    public enum ParserDirection {
        FROM_DEVICE("from-device"),
        TO_DEVICE("to-device"),
        BOTH("both");

        final String repr;
        /**
         * Reverse lookup from the textual form to the constant; the keys are the repr strings
         * because toString is overridden to return repr.
         */
        static Map<String, ParserDirection> dirMap = new HashMap<String, ParserDirection>();
        static {
           // The static block runs after all constants are constructed, so each toString() already
           // returns its repr, e.g. "to-device" maps to TO_DEVICE.
           dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
           dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
           dirMap.put(BOTH.toString(), BOTH);
        }

        private ParserDirection(String direction) {
            this.repr = direction;
        }

        public String toString() {
            return repr;
        }
    };

    public static class Annotations {
        /**
         * Stays null until setWhen succeeds; getWhen returns null for nodes without a parsed when
         * expression.
         */
        XPathEval.XPathExpr whenExpr = null;

        /** Gets when expr */
        public XPathEval.XPathExpr getWhen() { return this.whenExpr; }

        /** Sets when expr */
        public boolean setWhen(String val) {
            // Any parse exception is reported only through the false result, and whenExpr then
            // keeps its previous value.
            try {
                this.whenExpr = XPathEval.parseExpression(val);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

    }

    /**
     * Parser mode annotations for container node.
     */
    public static class ParserContainerAnnotations extends ParserAnnotations {
        /**
         * Set from the flatten extension; setCLIAnnotations also makes a flattened container
         * compact.
         */
        boolean flattened = false;
        /**
         * When true, matchImpl removes children whose forced when-evaluation says they are not
         * present before matching starts.
         */
        boolean hasForceWhenChild = false;
        /**
         * Written by extractChildren: true for a list unless mode is suppressed, and for a
         * container only with the add-mode extension.
         */
        boolean isContext = false;
        boolean isSequence = false;
        boolean isCompact = false;
        boolean isPresence = false;
        /**
         * Set when any child comes from a different module than this container.
         */
        boolean isAugmented = false;
        /**
         * Name of the single child (an empty-type leaf or a presence node with an empty token)
         * that matchImpl matches with an empty value when the line is exhausted; if several
         * qualify, the last one in child order wins.
         */
        String autoChild = null;
        boolean forceRelaxed = false;
    }

    /**
     * Base for container-like schema nodes; child handling is left to subclasses.
     */
    public static abstract class AbstractContainer extends Node implements Schemas.SchemaContainer {

        /**
         * Stays null until setChildren runs; validateNode tolerates null, while matchImpl throws
         * if it is still null.
         */
        protected List<Node> childNodes;

        protected AbstractContainer(String name, Schemas.SchemaModule moduleSchema) {
            super(name, moduleSchema);
        }

        @Override
        ParserAnnotations createCLIAnnotations() {
            return new ParserContainerAnnotations();
        }

        /**
         * Implementations must also assign each child's parent and index, since getChild(short)
         * indexes this list directly.
         */
        abstract void setChildren(List<Node> children);

        /**
         * Extracts children for new contexts.
         *
         * @param isCLISchema
         * @param contextsToCreate
         * @param childrenOfContexts Matching child list to every same index context to be created
         */
        protected abstract void extractChildren(boolean isCLISchema, List<Container> contextsToCreate,
                List<List<Node>> childrenOfContexts);

        /**
         * Validates this node first, then its children depth-first, in child order.
         */
        @Override
        void validateNode(Schema schema) {
            super.validateNode(schema);
            if (childNodes != null)
                for (Node child : childNodes)
                    child.validateNode(schema);
        }

    }

    public static class Container extends AbstractContainer {

        protected Container(String name, Schemas.SchemaModule moduleSchema) {
            super(name, moduleSchema);
        }

        /**
         * Runs super first so the container annotations object exists before its flags are set;
         * compact is implied by either the compact-syntax extension or flattening.
         */
        @Override
        void setCLIAnnotations(ParserAnnotations annotation) {
            super.setCLIAnnotations(annotation);
            final ParserContainerAnnotations cAnnotations = containerCLIAnnotations();
            if (hasAnnotation("ralnetra-common", "cli-sequence-commands"))
                cAnnotations.isSequence = true;

            cAnnotations.flattened = hasAnnotation("ralnetra-common", "cli-flatten-container");
            if (hasAnnotation("ralnetra-common", "cli-compact-syntax") || cAnnotations.flattened)
                cAnnotations.isCompact = true;

            if (getYstmt().hasSubStmt("presence"))
                cAnnotations.isPresence = true;
        }

        /**
         * The index passed to setParent equals the position in childNodes, so getChild(i) returns
         * the child registered with index i.
         */
        @Override
        void setChildren(List<Node> children) {
            this.childNodes = children;

            // Starts at true and is AND-ed over children, so a Case with children (optional,
            // required) ends up required; with no children it stays optional.
            boolean childrenOptional = true;
            boolean childPrefixKey = false;

            for (int i = 0; i < children.size(); i++) {
                Node c = children.get(i);
                c.setParent(this, (short)i);

                if (getSchema().isCLISchema) {
                    ParserAnnotations cAnn = c.getCLIAnnotations();
                    // An empty-type leaf or presence child with no keyword token can be implied by
                    // the container line alone, so it becomes the auto child.
                    if ((c instanceof Leaf && ((Leaf)c).isTypeEmpty() || c.isPresence()) &&
                        cAnn.token.length() == 0)
                        containerCLIAnnotations().autoChild = c.getName();
                    childrenOptional &= cAnn.isOptional;
                    childPrefixKey |= c.hasAnnotation("ralnetra-common", "cli-prefix-key");
                }
            }
            // Only a Case inherits optionality from its children, and any prefix-key child forces
            // it to compact matching.
            if (getSchema().isCLISchema && this instanceof Schema.Case) {
                containerCLIAnnotations().isOptional = childrenOptional;
                containerCLIAnnotations().isCompact |= childPrefixKey;
            }

        }

        /**
         * Builds the matched-child list for this node, then recurses into child containers only
         * after setChildren, so contexts are reported parent before descendant.
         */
        @Override
        protected void extractChildren(final boolean isCLISchema, final List<Container> contextsToCreate, final List<List<Node>> childrenOfContexts) {
            final boolean isList = (this instanceof ListNode);
            List<Node> keyChildren = isList ? new ArrayList<Node>() : null;
            Map<Integer, List<Node>> prefixKeys = isList ? new HashMap<Integer, List<Node>>() : null;
            List<Node> selfChildren = new ArrayList<Node>();
            // Stays null outside a CLI schema; this is safe because isContext is then false and no
            // child is ever routed to it.
            List<Node> submodeChildren = isCLISchema ? new ArrayList<Node>() : null;

            boolean isContext = false;
            if (isCLISchema) {
                extractCLIAnnotations();
                // Lists default to opening a submode unless suppressed, while containers open one
                // only when explicitly annotated.
                isContext = isList ? !hasAnnotation("ralnetra-common", "cli-suppress-mode") :
                        hasAnnotation("ralnetra-common", "cli-add-mode");
                containerCLIAnnotations().isContext = isContext;
            } else
                annotations = new Annotations();

            if (isList) {
                final ListNode listSelf = (ListNode)this;
                // A missing key is reported as a compiler error and left out, so keyChildren can
                // be shorter than the key name list; a key default is reported but the key is
                // still used.
                if (listSelf.getKeyNames() != null) {
                    for (String key : listSelf.getKeyNames()) {
                        final Schemas.SchemaLeaf keyLeaf = (Schemas.SchemaLeaf)listSelf.findChild(key);
                        if (keyLeaf == null) {
                            getModule().getStore().compilerError(
                                    Schemas.Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(), "Missing key '%s'", key);
                        } else {
                            if (keyLeaf.getDefault() != null)
                                keyLeaf.getModule().getStore().compilerError(
                                        Schemas.Diagnostic.Error.STATEMENT_IGNORED, keyLeaf.getYstmt(),
                                        "The default value for a key leaf is ignored");
                            keyChildren.add((Node)keyLeaf);
                        }
                    }
                }
            }

            // Child containers are collected here and processed after this node's own children are
            // set.
            final List<Container> containers = new ArrayList<Container>();

            // Split children in self, key and sub-mode (self created on match)
            for (Schemas.SchemaNode c = getFirstChild(); c != null ; c = c.getNextSibling()) {
                boolean handled = false;

                // Children that are not Node instances are marked handled and so are never placed
                // in any list.
                if (c instanceof Node) {
                    if (isCLISchema) {
                        ((Node)c).extractCLIAnnotations();
                        // Any child from another module marks this container as augmented.
                        if (c.getModule() != this.getModule())
                            containerCLIAnnotations().isAugmented = true;
                    } else
                        ((Node)c).annotations = new Annotations();

                    if (c instanceof Container)
                        containers.add((Container)c);
                    else if ( isCLISchema && c instanceof Leaf)
                        ((Leaf)c).extractType();
                    // Key leaves are held back here and re-inserted at the front of selfChildren
                    // after the loop.
                    if (isList) {
                        if (keyChildren.contains((Node)c)) {
                            handled = true;
                        } else if (isCLISchema) {
                            // A prefix-key child is grouped under the index of the key it
                            // precedes; several prefix children at one index keep their sibling
                            // order.
                            int i = prefixKeyIdx((Node)c);
                            if (i > -1) {
                                List<Node> prefKeysAtIdx = prefixKeys.get(i);
                                if (prefKeysAtIdx == null) {
                                    prefKeysAtIdx = new ArrayList<Node>();
                                    prefixKeys.put(i, prefKeysAtIdx);
                                }

                                prefKeysAtIdx.add((Node)c);
                                handled = true;
                            }
                        }
                    }
                } else {
                    handled = true; // noop case, skip
                }

                // Unhandled children go to the submode when this node is a context and the child
                // is not hidden in submode; otherwise they are matched on this node's own line.
                if (!handled) {
                    if (isContext && !isHideInSubMode((Node)c))
                        submodeChildren.add((Node)c);
                    else
                        selfChildren.add((Node)c);
                }
            }

            // ListNode: put prefix keys in right order for when building parent context
            if (isList) {
                // Interleaves prefix keys before their key, e.g. keys [name, id] with prefix child
                // p at index 1 gives [name, p, id].
                if (prefixKeys.size() > 0) {
                    List<Node> prefixedKeyChildren = new ArrayList<Node>();
                    for (int i = 0; i < keyChildren.size(); i++) {
                        List<Node> prefKeysAtIdx = prefixKeys.get(i);
                        if (prefKeysAtIdx != null)
                            prefixedKeyChildren.addAll(prefKeysAtIdx);
                        prefixedKeyChildren.add(keyChildren.get(i));
                    }
                    keyChildren = prefixedKeyChildren;
                }
                // Keys go first because matchImpl removes keys from the front of the child list
                // when a key format pattern is used.
                selfChildren.addAll(0, keyChildren);
            }

            setChildren(selfChildren);
            // The two lists stay index-aligned: the node added to contextsToCreate and its submode
            // children share one position.
            if (isContext) {
                contextsToCreate.add(this);
                childrenOfContexts.add(submodeChildren);
            }

            for (Container container : containers)
                container.extractChildren(isCLISchema, contextsToCreate, childrenOfContexts);
        }

        /**
         * Matches children on this given container node.
         * This is a sequential (modulo optional keys) and/or match once based matching strategy,
         * depending on whether the container is listnode, compact or sequence.
         */
        @Override
        boolean matchImpl(ParserContext parserContext) {
            if (childNodes == null)
                throw new RuntimeException("NULL CHILDREN IN : " + xpath());

            // A working copy, so removing matched or skipped children never changes childNodes.
            final List<Node> childrenLeft = new ArrayList<Node>(childNodes);
            int childrenMatched = 0;
            final ListNode listSelf = (this instanceof ListNode) ? (ListNode)this : null;
            final ParserContainerAnnotations cAnnotations = containerCLIAnnotations();
            // Lists always start in sequence mode so that keys are consumed in order before
            // anything else.
            boolean matchAsSequence = cAnnotations.isSequence || listSelf != null;
            String lastKey = null;
            boolean allKeysMatched = false;

            // Remove skipped nodes and nodes not present by forced when-evaluation
            // from the children left to match.
            if (cAnnotations.hasForceWhenChild || !parserContext.currentMatch.skipNodes.isEmpty()) {
                for (Node next : childNodes) {
                    final boolean skipNode = parserContext.currentMatch.skipNodes.contains(next);
                    final boolean notPresent = getSchema().config.buildDataTree
                              && next.getCLIAnnotations().forceWhen
                              && !next.isPresent(parserContext);
                    if (skipNode)
                        printDebug("skip node from previous unsucessful match: %s", next);
                    else if (notPresent)
                        printDebug("skip node not present, forced when-eval: %s", next);
                    if (skipNode || notPresent)
                        childrenLeft.remove(next);
                }
            }

            // Match keys
            if (listSelf != null) {
                // With nothing left on the line in a delete, the list matches without keys.
                if (!parserContext.currentMatch.hasMore() && parserContext.currentMatch.isDelete)
                    return true; // Allow a list when deleting without explicit keys

                final String[] keys = listSelf.keyNames;
                lastKey = keys[keys.length-1];
                // When a key pattern exists, all keys are read in one regex find using named
                // groups k0, k1, and so on, instead of matching key leaves one by one.
                final Pattern keyPattern = listSelf.listCLIAnnotations().keyPattern;
                if (keyPattern != null) {
                    final Matcher keyMatch =
                            keyPattern.matcher(parserContext.currentMatch.restOfLine.toString());
                    if (keyMatch.find() == false) {
                        printDebug("Keyformat '%s' didn't match", keyPattern.pattern());
                        return false; // Key format is required
                    }

                    // Assumes the first keys.length entries of childrenLeft are the key leaves;
                    // any other node at those positions fails the isKey check and the whole match
                    // fails.
                    for (int i=0; i<keys.length ; i++) {
                        final Leaf keyN = (Leaf) childrenLeft.remove(0);
                        final String keyVal = keyMatch.group(String.format("k%d", i));
                        if (keyN.isKey() == false || !keyN.validate(parserContext, keyVal)) {
                            printDebug("Invalid formatted key(s) in %s, key %s, value '%s' failed validation",
                                       this, keyN.getName(), keyVal);
                            return false;
                        }

                        parserContext.currentMatch.addValue(keyN, keyVal);
                    }
                    // Consumes exactly the text the pattern matched, e.g. a match of "10 20"
                    // removes five characters from restOfLine.
                    parserContext.currentMatch.restOfLine.deletePrefix(keyMatch.group().length());
                    allKeysMatched = true;
                    // With all keys taken, further sequence matching happens only for an
                    // explicitly sequenced list.
                    matchAsSequence = cAnnotations.isSequence;
                }
            }

            /*
             * Match children in sequence while there is line left and children left,
             * until a child breaks the sequence or a required child fails.
             */
            boolean caseDidBreakSeq = false;
            while (matchAsSequence &&
                    parserContext.currentMatch.hasMore() && !childrenLeft.isEmpty()) {

                final Node next = childrenLeft.get(0);
                printDebug("NEXT IN SEQ %s : %s", this, next);

                // A child that breaks the sequence stops sequential matching; a Case records this
                // so the flag can be passed upward once the match is valid.
                if (next.getCLIAnnotations().breakSequence) {
                    if (this instanceof Case) {
                        printDebug("CASE BREAK SEQ: %s", this);
                        caseDidBreakSeq = true;
                    }
                    break;
                }

                childrenLeft.remove(0);
                // A child not present inline is dropped from the remaining children, but the
                // sequence continues with the next one.
                if (!next.isPresentInline(parserContext))
                    continue; // still in sequence, just skipping leaf

                // A failed child aborts the whole match if skipping is disabled or the child is
                // required; a failed optional child is simply passed over.
                if (!next.match(parserContext)) {
                    if (parserContext.doSkipCurrentLine || !next.getCLIAnnotations().isOptional)
                        return false; // Fail only when local opt, or any parent, disabled skipping
                } else {
                    // Keys are not counted, so a list line with only keys has childrenMatched of
                    // zero.
                    if (!next.isKey())
                        childrenMatched++;

                    /* Partial match -> cannot leave out rest of choice for further matching */
                    if (parserContext.currentMatch.caseBreakSequence) {
                        if (!(this instanceof Choice) && !(this instanceof Case))
                            parserContext.currentMatch.caseBreakSequence = false;
                        printDebug("CHOICE BREAK SEQ: %s", this);
                        break;
                    }
                }

                // Once the last key has been passed, keep matching in sequence only
                // if the list itself is a sequence.
                if (listSelf != null && !allKeysMatched) {
                    allKeysMatched = next.getName().equals(lastKey);
                    matchAsSequence = cAnnotations.isSequence || !allKeysMatched;
                }
            }

            // Require rest of key(s) to be optional
            if (listSelf != null && !allKeysMatched) {
                while (!childrenLeft.isEmpty()) {
                    final Node c = childrenLeft.get(0);
                    if (!c.getCLIAnnotations().isOptional)
                        return false;
                    childrenLeft.remove(0);
                    if (c.getName().equals(lastKey))
                        break;
                }
            }

            /*
             * Auto-presence child: if nothing is left on the line, it is matched
             * with an empty value.
             */
            if (cAnnotations.autoChild != null) {
                for (Node child : childNodes) {
                    if (child.getName().equals(cAnnotations.autoChild)) {
                        if (getSchema().config.matchSkipAutoPresence && child instanceof Container) {
                            printDebug("SKIP AUTOCHILD %s in %s", child.getName(), this);
                        } else {
                            printDebug("INCLUDE IN %s AUTOCHILD %s - %s", this, child.getName(), !parserContext.currentMatch.hasMore());
                            if (!parserContext.currentMatch.hasMore()) {
                                childrenMatched++;
                                String val = "";
                                parserContext.currentMatch.addValue(child, val);
                                parserContext.currentMatch.matchNodes.add(child);
                            } else if (child instanceof Leaf) {
                                childrenLeft.remove(child);
                            }
                        }
                        break;
                    }
                }
            }

            /*
             * Handle remaining children with:
             * Compact = Match best children, leaving unmatchable out.
             * Non-compact = Find first fitting match from children.
             */
            if (cAnnotations.isCompact || getSchema().config.matchAllCompact) {
                while (parserContext.currentMatch.hasMore() && !childrenLeft.isEmpty()) {
                    boolean found = false;
                    for (Node next : childrenLeft) {
                        if (!next.isPresentInline(parserContext))
                            continue;
                        if (!next.match(parserContext)) {
                            if (parserContext.doSkipCurrentLine)
                                return false;
                            continue;
                        }
                        childrenLeft.remove(next);
                        childrenMatched++;
                        found = true;
                        break;
                    }
                    if (!found)
                        break;
                }
            } else {
                /*
                 * Look for a complete match; a partial match that entered a context is kept
                 * as candidate and the state restored, to be used if no complete match is found.
                 */
                if (parserContext.currentMatch.hasMore()) {
                    // The match size and line offset are saved so that each rejected attempt can
                    // be rewound with restoreState before the next child is tried.
                    final int savedMatchSize = parserContext.currentMatch.matchNodes.size();
                    final int savedStartOff = parserContext.currentMatch.restOfLine.start;
                    final boolean isChoice = (this instanceof Choice);
                    MatchResult candidate = null;
                    final boolean isHideInSubModeCase = ((this instanceof Case) &&
                            !childrenLeft.isEmpty() &&
                            childrenLeft.get(0).hasAnnotation("ralnetra-common", "cli-hide-in-submode"));
                    Node candidateNode = null;
                    for (Node next : childrenLeft) {
                        if (!next.isPresentInline(parserContext))
                            continue;
                        if (!next.match(parserContext)) {
                            if (parserContext.doSkipCurrentLine)
                                return false;
                            continue;
                        }
                        // A match that leaves text on the line is only a partial match; a
                        // hidden-in-submode Case whose only remaining child matched accepts it as
                        // complete.
                        if (parserContext.currentMatch.hasMore() && !isChoice &&
                                !(isHideInSubModeCase && childrenLeft.size() == 1)) {
                            // Only the first partial match that entered a context is copied as a
                            // candidate; later ones are ignored, and matches that entered no
                            // context are discarded.
                            if (parserContext.currentMatch.enteredContext() != null) { // candidate
                                if (candidate == null) {
                                    printDebug("found partial match candidate: %s", next);
                                    candidate = getSchema().new MatchResult(parserContext.currentMatch);
                                    candidateNode = next;
                                } else
                                    printDebug("multiple partials, not implemented, skipping %s", next);
                            } else
                                printDebug("DISCARD false partial match: %s", next);
                            parserContext.currentMatch.restoreState(
                                savedMatchSize, savedStartOff);
                            continue;
                        }

                        childrenLeft.remove(next);
                        childrenMatched++;
                        if (candidate != null)
                            printDebug("found complete match, discard partial candidate");
                        candidate = null; // complete match, disregard candidate
                        break;
                    }
                    // The candidate is used only when no complete match was found; become replaces
                    // the current match state with the saved copy.
                    if (candidate != null) {
                        printDebug("no complete match found, using partial candidate: %s", candidateNode);
                        childrenLeft.remove(candidateNode);
                        childrenMatched++;
                        parserContext.currentMatch.become(candidate);
                    }
                }
            }

            // Validity is checked before the implicit-delete pass, so that pass runs only for
            // matches that are already valid.
            boolean validMatch = isValidMatch(parserContext, childrenMatched);
            if (validMatch) {
                if (caseDidBreakSeq)
                    parserContext.currentMatch.caseBreakSequence = true;

                // Implicit delete of 'cli-no-name|value-on-delete' children with: compact, sequence,
                // context list or nothing matched.
                boolean compactOrSequence = cAnnotations.isCompact || cAnnotations.isSequence;
                boolean completeDelete = !parserContext.currentMatch.hasMore();
                if (parserContext.currentMatch.isDelete && !childrenLeft.isEmpty() &&
                         (completeDelete && (compactOrSequence || (listSelf != null && listSelf.isContext())
                                 || childrenMatched == 0))) {
                    printDebug("Handling implicit delete of cli-no-name|value-on-delete children in %s",
                               parserContext.currentDataContext);
                    for (Node next : childrenLeft) {
                        // Lists are never implicitly deleted here, and match failures in this loop
                        // do not affect the result.
                        if (!next.isPresentInline(parserContext) ||
                                next instanceof ListNode)
                            continue;
                        // delete implicit children, match but ignore errors
                        boolean didMatch = next.match(parserContext);
                        // For non-compact, non-sequence containers, only the first child that
                        // matches is implicitly deleted.
                        if (didMatch && !compactOrSequence)
                            break; // not compact or sequence, first match must be exit
                    }
                }

                // A presence container is complete on its own, so a valid match clears the
                // incomplete flag.
                if (cAnnotations.isPresence)
                    parserContext.currentMatch.isIncomplete = false;
            }
            return validMatch;
        }

        /**
         * Decides validity from the child count and the line state; on failure it briefly switches
         * the parser state to INVALID_MATCH, calls the callbacks, and restores the previous state.
         */
        boolean isValidMatch(ParserContext parserContext, final int childrenMatched) {
            final MatchResult result = parserContext.currentMatch;

            boolean validMatch = true;
            final boolean hasMore = result.hasMore();

            /* Choice is valid if at least one child matched */
            if (this instanceof Choice) {
                // A Choice is valid only if at least one of its children matched, whatever the
                // line state.
                validMatch = (childrenMatched > 0);
            } else {
                final ParserContainerAnnotations cAnnotations = containerCLIAnnotations();
                // With the line consumed and no delete, a match fails if nothing matched in an
                // incomplete-marked container, or if a non-presence container holds an incomplete
                // result.
                if (!hasMore) {
                    if (!result.isDelete) {
                        if ((childrenMatched == 0 && cAnnotations.isIncomplete) ||
                            (!cAnnotations.isPresence && result.isIncomplete)) {
                            validMatch = false;
                            printDebug("EXPLICIT-INCOMPLETE-CMD: (%d, %s) : %s",
                                      childrenMatched, result.isIncomplete, this);
                        } else {
                            // List: single implicit add
                            // Presence: single auto-presence match
                            validMatch = childrenMatched > 0 || this instanceof ListNode ||
                                    ((this instanceof Container) &&
                                          (cAnnotations.isContext || cAnnotations.isPresence));
                            if (!validMatch)
                                printDebug("INCOMPLETE-CMD: %s (%d)", this, childrenMatched);
                        }
                    } else {
                        // For a delete, an empty match fails when the no-form is incomplete; from
                        // the device, the result must also be complete and either have matched
                        // nodes or not be a non-presence container.
                        if ((childrenMatched == 0 && cAnnotations.isIncompleteNo))
                            validMatch = false;
                        else if (parserContext.parserDirection == ParserDirection.FROM_DEVICE)
                            validMatch = !result.isIncomplete &&
                                             (!result.matchNodes.isEmpty() ||
                                              !isNPContainer() || cAnnotations.isPresence);
                        if (!validMatch)
                            printDebug("INVALID NO: %s (%d)", this, childrenMatched);
                    }
                }
                // partial match
                else {
                    // OK:          context
                    // OK:          compact || case
                    // OK:          presence without children and not full
                    // OK:          partial match
                    // INCOMPLETE:  nothing else
                    validMatch =
                        ((isContext() && !result.isIncomplete && !result.isDelete) ||
                         childrenMatched > 0 && (cAnnotations.isCompact || this instanceof Case) ||
                         (cAnnotations.isPresence && childNodes.isEmpty() && !cAnnotations.isFull) ||
                         result.enteredContext() != null);

                    if (!validMatch)
                        printDebug("INVALID PARTIAL: %s (%d)", this, childrenMatched);
                }
            }
            if (!validMatch) { // Notify callbacks of the invalid match
                final ParserState state = parserContext.parserState;
                parserContext.parserState = ParserState.INVALID_MATCH;
                parserContext.callCallbacks(this);
                parserContext.parserState = state;
            }

            return validMatch;
        }

        public Node getChild(short i) {
            return childNodes.get(i);
        }

        /**
         * Looks up by xpath in this node's schema, then in the top ancestor's schema, and returns
         * null if neither has it.
         */
        public Context getContext() {
            Context ctx = getSchema().allContexts.get(xpath());

            if (ctx == null)
                ctx = getTopAncestor().getSchema().allContexts.get(xpath());
            return ctx;
        }

        public Iterator<Node> children() {
            return childNodes.iterator();
        }

        /**
         * Example: this is "/a" and the target is "/a/b/c"; indexOf('/', 3) gives 4, so the next
         * node is "/a/b". For the target "/a/b", it returns the target itself. A target outside
         * this subtree goes to getContainer().
         */
        public Node getNextInPath(Node target) {
            Node next = null;

            if (!target.xpath().startsWith(xpath()))
                next = getContainer();
            else {
                // this is an ancestor of target
                int i = target.xpath().indexOf('/', xpath().length() + 1);
                if (i == -1)
                    next = target;
                else
                    next = getSchema().getNode(target.xpath().substring(0, i));
            }

            return next;
        }

        /**
         * True if either the CLI annotations mark presence or the statement has a presence
         * substatement, so a non-CLI schema still relies on the statement.
         */
        public boolean isPresence() {
            return (getSchema().isCLISchema && containerCLIAnnotations().isPresence) ||
                    getYstmt().getSubStmt("presence") != null;
        }

        /**
         * A non-presence container is anything that is neither a list nor a presence node; Choice
         * and Case override this to false.
         */
        public boolean isNPContainer() { return ! (this instanceof ListNode) && ! isPresence();
        }

        /**
         * Always false for a non-CLI schema, whatever the annotations hold.
         */
        public boolean isContext() {
            return getSchema().isCLISchema && containerCLIAnnotations().isContext;
        }

    }

    static class Choice extends Container implements Schemas.SchemaChoice {

        /**
         * Name of the default case as stored by setDefault; the matching code here does not read
         * it.
         */
        String defaultCase;

        public Choice(String name, Schemas.SchemaModule moduleSchema) {
            super(name, moduleSchema);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotation) {
            // An empty token means a Choice adds no keyword of its own, so its children are
            // matched directly on the line.
            super.setCLIAnnotations(annotation);
            annotation.token = "";
        }

        public String getDefault() {
            return defaultCase;
        }

        public void setDefault(String defaultCase) {
            this.defaultCase = defaultCase;
        }

        @Override
        public boolean isNPContainer() { return false; }

    }

    static class Case extends Container implements Schemas.SchemaCase {

        public Case(String name, Schemas.SchemaModule moduleSchema) {
            super(name, moduleSchema);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotation) {
            // As with Choice, a Case has no keyword of its own, so its children are matched
            // directly.
            super.setCLIAnnotations(annotation);
            annotation.token = "";
        }

        @Override
        public boolean isNPContainer() {
            return false;
        }

    }

}
