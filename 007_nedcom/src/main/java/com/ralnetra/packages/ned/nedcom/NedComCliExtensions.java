/*
 * Implements the extension callbacks that the CLI parser calls from schema metadata, in both
 * directions: value injection, banner handling, chunk splitting, delete rewriting, shutdown
 * toggling and value uniqueness. Some callbacks work as pairs through shared maps.
 * shutdownBeforeEdit records sibling leaves per ancestor context, and contextShutdownHandler later
 * turns them into shutdown and restore lines. In globallyUniqueValue, a set registers an Injector
 * that a later delete of the same value uses to move its line up. multiLineBanner keeps the banner
 * marker between the call that starts a banner and the call that ends it. initialize must run
 * before any callback, because it creates the maps.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfPath;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.Schema.CallbackMetaData;
import com.ralnetra.packages.ned.nedcom.Schema.Container;
import com.ralnetra.packages.ned.nedcom.Schema.Context;
import com.ralnetra.packages.ned.nedcom.Schema.DefaultHandlingMode;
import com.ralnetra.packages.ned.nedcom.Schema.Leaf;
import com.ralnetra.packages.ned.nedcom.Schema.ListNode;
import com.ralnetra.packages.ned.nedcom.Schema.Node;
import com.ralnetra.packages.ned.nedcom.Schema.ParserAnnotations;
import com.ralnetra.packages.ned.nedcom.Schema.ParserContext;
import com.ralnetra.packages.ned.nedcom.Schema.ParserContext.EnterContextStack;
import com.ralnetra.packages.ned.nedcom.Schema.ParserContext.Injection;
import com.ralnetra.packages.ned.nedcom.Schema.ParserDirection;
import com.ralnetra.packages.ned.nedcom.Schema.ParserState;
import com.ralnetra.packages.ned.nedcom.Schema.TreeLeaf;
import com.ralnetra.packages.ned.nedcom.Schema.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extra CLI handlers for the generic NED.
 */
public class NedComCliExtensions implements NedComCliBase.ExtensionsHandler {

    // Metadata marker lines, all prefixed with "! meta-data".

    /**
     * Marker line telling the NED generic to split the config into separate
     * chunks. Added by the "split-chunk" callback.
     */
    public final static String SPLIT_CHUNK =
        "! meta-data :: turbo :: split-chunk";

    /**
     * Marker line for commands that are not followed by a prompt.
     */
    public final static String NO_PROMPT_AFTER_SEND =
        "! meta-data :: turbo :: no-prompt-after-send";

    /**
     * Tells the NED generic to not report errors when doing "no" commands
     * generated from delete operations.
     */
    public final static String SUPPRESS_DELETE_ERROR =
        "! meta-data :: turbo :: suppress-delete-error";

    /**
     * Tells the NED generic to keep the leading whitespace on line in the
     * config.
     */
    public final static String KEEP_LEADING_WHITESPACE =
        "! meta-data :: turbo :: keep-leading-whitespace";

    /**
     * Tells the generic that this is a secret value (password or key) which
     * should be obfuscated in the configuration.
     */
    public final static String OBFUSCATE_SECRET =
        "! meta-data :: turbo :: obfuscate-secret";

    /**
     * Tells the generic that this is an already encrypted secret.
     */
    public final static String ENCRYPTED_SECRET =
        "! meta-data :: turbo :: encrypted-secret";

    /**
     * Logger taken from the owning NED in the constructor and used for all debug and error output.
     */
    protected NedLogger log;
    protected NedComCliBase ned;
    /**
     * Key path of an ancestor context mapped to leaf paths relative to it; shutdownBeforeEdit
     * appends entries and contextShutdownHandler reads them when that context is entered or left.
     */
    protected Map<String,List<String>> shutdownContexts;
    /**
     * Keyed by "argument:value", for example "pool-name:blue"; each Injector remembers where that
     * value was set in the current diff.
     */
    protected Map<String,Injector> valueUniquenessContexts;
    /**
     * Single-character banner delimiter taken from the line that starts a banner; it must survive
     * until the call that sees the closing line.
     */
    private String currentBannerMarker;

    /**
     * Only stores the NED and its logger; the maps stay null until initialize is called.
     */
    public NedComCliExtensions(NedComCliBase ned) {
        this.ned = ned;
        this.log = ned.getLogger();
    }

    @Override
    public void initialize() {
        // Replaces both maps and the marker, so everything recorded by earlier callbacks is
        // discarded on each initialize.
        shutdownContexts = new HashMap<String,List<String>>();
        valueUniquenessContexts = new HashMap<String, Injector>();
        currentBannerMarker = "";
        // Secrets support is optional; when it is absent, the secret callback further down does
        // nothing.
        if (ned.secrets != null) {
            ned.secrets.initialize();
        }
    }


    //---------------------------------------------------------------------
    //---------------------  CLI metadata callback implementations --------
    //------------------------------------------------------------------------

    static class LeafValueInjector extends CallbackMetaData {
        /**
         * Child metadata entries that contextValueInject walks in order; each entry's node,
         * argument, extArguments and whenExpr decide one injected leaf.
         */
        ArrayList<CallbackMetaData> injectChildren = new ArrayList<CallbackMetaData>();

        /**
         * doInject selects when the callback fires: true registers it for ENTER_CONTEXT, false for
         * LAST_EXIT_CONTEXT, always for input read from the device.
         */
        public LeafValueInjector(Node node, boolean doInject) {
            super(node,
                  "cliparser-extensions-v11:context-value-inject",
                  null,
                  doInject ? ParserState.ENTER_CONTEXT.toString()
                           : ParserState.LAST_EXIT_CONTEXT.toString(),
                  ParserDirection.FROM_DEVICE,
                  null,
                  null,
                  null,
                  "com.ralnetra.packages.ned.nedcom.NedComCliExtensions.contextValueInject");
        }
    }

    /**
     * Inject values of given child leafs of a context. On enter of the
     * context the values are injected as extra CLI lines, on last exit the
     * leafs not explicitly set are filled in. The value source is selected by
     * the argument: "static", "default" or "dynamic". Non-leaf nodes are
     * skipped.
     */
    public void contextValueInject(NedWorker worker,
                                   CallbackMetaData metaData,
                                   ParserContext parserContext) {

        // The cast assumes the metadata object was built as a LeafValueInjector; any other
        // CallbackMetaData would throw ClassCastException.
        LeafValueInjector valueInjector = (LeafValueInjector) metaData;
        ParserState state = parserContext.getState();
        boolean doInject = (state == ParserState.ENTER_CONTEXT);
        String keyPath = parserContext.currentDataContext.getKeyPath();

        // On enter, a fresh empty tree rooted at the context node is used, so the emitted lines
        // contain only the injected leaves; on last exit, leaves go straight into the real parsed
        // data.
        TreeNode dataContext =
             doInject ?
             ned.schema.newDataTree(parserContext.currentDataContext.node) :
             parserContext.currentDataContext;
        boolean didInject = false;

        for (CallbackMetaData childMeta : valueInjector.injectChildren) {
            // Only leaves can carry a value, so containers and lists among the children are
            // ignored.
            if (! (childMeta.node instanceof Leaf)) {
                log.debug("skipping non-leaf, can't do cli:context-value-inject");
                continue;
            }

            // The path relative to the context is what getLeaf needs on last exit to see whether
            // the device already set this leaf.
            String leafRelPath = childMeta.node.xpathRelativeFrom(metaData.node);
            Leaf leaf = (Leaf) childMeta.node;

            // A child with a when expression that evaluates false is not injected and does not
            // count towards didInject.
            if (childMeta.whenExpr != null) {
                if (! childMeta.whenExpr.eval(parserContext)) {
                    log.debug("  skip inject from %s/%s : (%s) = false",
                              keyPath, leafRelPath, childMeta.whenExpr.show());
                    continue;
                }
            }

            String value = null;

            // "static" takes the literal from extArguments, "default" the leaf's schema default,
            // and "dynamic" reads the value at the path in extArguments from the parser context.
            if (childMeta.argument.equals("static")) {
                value = childMeta.extArguments;
            } else if (childMeta.argument.equals("default")) {
                value = leaf.defaultVal;
            } else if (childMeta.argument.equals("dynamic")) {
                String targetPath = childMeta.extArguments;
                value = parserContext.value(targetPath);
                // For an empty-type target a "false" value means the flag is off, so nothing is
                // injected; for other types a missing value falls back to the target leaf's
                // default, and it may still be null when added.
                if (leaf.isTypeEmpty()) {
                    // for dynamic items that point to type empty standard
                    // boolean custom CLI handling persists
                    if ("false".equals(value)) {
                        continue;
                    }
                } else if (value == null){
                    Leaf targetLeaf = (Leaf) ned.schema.getNode(targetPath);
                    value = targetLeaf.defaultVal;
                    if (value == null) {
                        log.info("  couldn't find value to inject from '%s'",
                                 targetPath);
                    }
                }
            } else {
                // Any other argument is a schema error and aborts parsing with an Error rather
                // than a checked exception.
                throw new Error("Invalid argument to cli:context-value-inject");
            }

            // On last exit, a leaf the device reported explicitly keeps its value; only unset
            // leaves are filled, so injected defaults never overwrite parsed data.
            boolean isExplicitSet = false;
            if (! doInject) {
                isExplicitSet = dataContext.getLeaf(leafRelPath) != null;
            }
            if (doInject || !isExplicitSet) {
                log.debug("  adding : %s = %s", leaf.xpath(), value);
                ned.schema.addData(dataContext, leaf, value);
            }
            // Set once any leaf passed the filters above, even if nothing was added on exit; only
            // the enter path reads it.
            didInject = true;
        }

        // Only the enter case emits lines, and injectImmediate feeds them to the parser as if the
        // device had sent them right after the context line.
        if (didInject && doInject) {
            List<String> linesToInject = parserContext.emitCLI(dataContext);

            log.debug("  inject cli: ");
            for (String line : linesToInject) {
                log.debug("\t'%s'", line);
            }
            parserContext.injectImmediate(linesToInject);
        }
    }

    /**
     * Using metadata cli:shutdown-before-edit, the NED can be instructed to
     * shutdown a sibling leaf when this node changes. The argument is a
     * single relative path or comma separated list of relative paths. A
     * "[...]" predicate in a path is replaced by the current leaf value as
     * key. Siblings that need a shutdown are recorded for their common
     * ancestor context, where the context shutdown handler injects the
     * shutdown and turns it back on again.
     */
    public void shutdownBeforeEdit(NedWorker worker,
                                   CallbackMetaData metaData,
                                   ParserContext parserContext,
                                   int fromT, int toT) throws Exception {
        // A comma-separated argument like "shutdown, ../port/shutdown" yields two paths, each
        // trimmed below; a single path becomes a one-element list.
        List <String> siblingPaths = new ArrayList<String>();
        if (metaData.argument.contains(",")) {
            siblingPaths = Arrays.asList(metaData.argument.split(","));
        } else {
            siblingPaths.add(metaData.argument);
        }

        for (String siblingPath : siblingPaths) {
            siblingPath = siblingPath.trim();
            // The greedy regex replaces the last "[...]" predicate with the current leaf value as
            // key, so "../port[x]/shutdown" with value "5" becomes "../port{"5"}/shutdown".
            if (siblingPath.contains("[")) {
                String value = parserContext.getLeaf(".").getValue();
                siblingPath = siblingPath.replaceAll("(.*)\\[[^]]*\\]", "$1{\""+value+"\"}");
            }
            // The true flag makes the lookup build the sibling's tree node, so it resolves even
            // when the sibling is not in the parsed data.
            TreeNode sibling = parserContext.currentDataContext.
                getTreeByKeyPath(siblingPath, true);
            // The sibling is classified as a presence-style "shutdown" empty leaf shown with "no",
            // as a boolean-no "shutdown", or as an ordinary leaf, because each kind means "already
            // shut down" differently.
            boolean isShutdown = sibling.node.getName().equals("shutdown");
            boolean isEmptyShowNoShutdown = isShutdown &&
                (((Leaf)sibling.node).isTypeEmpty()) &&
                (sibling.node.getCLIAnnotations().isShowNo);
            boolean isBoolNoShutdown = isShutdown &&
                ((Leaf)sibling.node).isBooleanNo();
            boolean skipSibling = false;
            String siblingCKP = sibling.getNCSConfigKP(ned.device_id);
            boolean existsInFrom = ned.maapi.exists(fromT, siblingCKP);
            boolean existsInTo = ned.maapi.exists(toT, siblingCKP);
            // An empty show-no shutdown present in both the old and new configs stays shut down
            // throughout, so there is nothing to toggle. Any other sibling absent in both configs
            // has nothing to restore.
            if ((isEmptyShowNoShutdown && existsInTo && existsInFrom)
                || ! isEmptyShowNoShutdown && ! existsInTo && ! existsInFrom) {
                skipSibling = true;
            }
            // For a boolean-no shutdown the old value, or the default when it is unset, decides:
            // "true" means it was already shut down before the edit, so no extra shutdown is
            // needed.
            if (! skipSibling && isBoolNoShutdown) {
                String value = null;
                if (existsInFrom) {
                    NavuLeaf navuSibling = (NavuLeaf)NavuUtils.
                        treeNodeToNavu(ned, fromT, sibling);
                    value = navuSibling.valueAsString();
                }
                if (value == null) {
                    value = ((Leaf)sibling.node).defaultVal;
                }
                skipSibling = "true".equals(value);
            }
            if (skipSibling) {
                // skip this sibling
                log.debug("no need to shutdown sibling '%s'", siblingPath);
                continue;
            }
            log.debug("doing shutdown on sibling '%s'", siblingPath);
            // The shutdown is recorded at the nearest context shared by the edited node and the
            // sibling; contextShutdownHandler looks it up there by key path.
            TreeNode commonDataContext = parserContext.currentDataContext.getCommonDataContext(sibling);
            String contextKP = commonDataContext.getKeyPath();
            if (! shutdownContexts.containsKey(contextKP)) {
                shutdownContexts.put(contextKP, new ArrayList<String>());
            }
            String relPathFromCommon = sibling.getKeyPath();
            // The +1 also drops the separator after the ancestor path. For example, ancestor
            // "/a{1}" and sibling "/a{1}/shutdown" give "shutdown". The same path may be recorded
            // more than once; the handler removes duplicates.
            relPathFromCommon = relPathFromCommon.substring(contextKP.length() + 1);
            shutdownContexts.get(contextKP).add(relPathFromCommon);
        }
    }

    /**
     * The handler fires on first enter and last exit of a context when generating commands for the
     * device, which are the two points where shutdown and restore lines are injected.
     */
    static class ShutdownHandler extends CallbackMetaData {
        public ShutdownHandler(Node node) {
            super(node,
                  "cliparser-extensions-v11:context-shutdown-handler",
                  null,
                  "first-enter-context|last-exit-context",
                  ParserDirection.TO_DEVICE,
                  null,
                  null,
                  null,
                  "com.ralnetra.packages.ned.nedcom.NedComCliExtensions.contextShutdownHandler");
        }

        /**
         * Adds a shutdown handler to a context only if none with the same global name exists, so
         * repeated calls for the same context register it once.
         */
        public static void addTo(Node context) {
            boolean haveShutdownHandler = false;
            ParserAnnotations cliAnn = context.getCLIAnnotations();
            if (cliAnn.callbacks != null) {
                for (CallbackMetaData metaData : cliAnn.callbacks) {
                    if (metaData.globalName.equals("cliparser-extensions-v11:context-shutdown-handler")) {
                        haveShutdownHandler = true;
                        break;
                    }
                }
            }
            if (! haveShutdownHandler) {
                cliAnn.addCallback(new ShutdownHandler(context));
            }
        }
    }

    /**
     * Injects the shutdown of the siblings recorded by
     * cli:shutdown-before-edit after first entering the context, and turns
     * them back on before the last exit from it.
     */
    public void contextShutdownHandler(NedWorker worker,
                                       CallbackMetaData metaData,
                                       ParserContext parserContext,
                                       int fromT, int toT) throws Exception {

        // This key path is compared with the ancestor paths that shutdownBeforeEdit recorded.
        String selfKP = parserContext.currentDataContext.getKeyPath();
        // The first enter injects the shutdowns; the last exit, the only other registered state,
        // injects the restores.
        boolean doShutdown = parserContext.getState() ==
                             ParserState.FIRST_ENTER_CONTEXT;

        // Contexts for which shutdownBeforeEdit recorded nothing are left untouched.
        List<String> relPaths = shutdownContexts.get(selfKP);
        if (relPaths == null) {
            // nothing to be done here
            log.debug("no shutdown to be done in : " + selfKP);
            return;
        }

        // siblingsToToggle keeps emission order; toggled removes duplicate leaf paths; subContexts
        // lets several leaves in the same list entry or container share one data tree and so one
        // emitted block.
        List<TreeNode> siblingsToToggle = new ArrayList<TreeNode>();
        Set<String> toggled = new HashSet<String>();
        HashMap<String, TreeNode> subContexts = new HashMap<String, TreeNode>();

        for (String relPath : relPaths) {
            // Each relative path starts from a fresh tree rooted at this callback's schema node;
            // the tree may be swapped below for a shared one.
            TreeNode dataContext = metaData.node.getSchema().newDataTree(metaData.node);


            // build full leaf TreeNode at relPath
            TreeLeaf dataLeaf = (TreeLeaf) dataContext.getTreeByKeyPath(relPath, true);

            // At top level the recorded relative path is already the full key path, so it is set
            // on the leaf directly.
            if (selfKP.isEmpty()) {
                // top-level context, use relPath as the leaf's key path
                dataLeaf.keyPath = relPath;
            }
            Leaf schemaLeaf = (Leaf) dataLeaf.node;

            // A leaf already toggled in this call is skipped, so duplicate entries from
            // shutdownBeforeEdit emit a single line.
            if (toggled.contains(dataLeaf.getKeyPath())) {
                continue;
            }

            Context ctx = schemaLeaf.enclosingContext();
            Node enclosingCtx = ctx.self;

            // to avoid overwriting data for the same List/Container
            boolean newDataContext = true;
            // Leaves whose enclosing context was already seen are written into the tree stored for
            // it, rather than a new one that would emit the context twice.
            if (subContexts.containsKey(enclosingCtx.xpath())) {
                newDataContext = false;
                dataContext = subContexts.get(enclosingCtx.xpath());
            }

            // The same three kinds of shutdown as in shutdownBeforeEdit, now judged on the schema
            // leaf.
            boolean isShutdown = schemaLeaf.getName().equals("shutdown");
            boolean isEmptyShowNoShutdown = isShutdown &&
                schemaLeaf.isTypeEmpty() && schemaLeaf.getCLIAnnotations().isShowNo;
            boolean isBoolNoShutdown = isShutdown &&
                schemaLeaf.isBooleanNo();
            String valueTo = null;

            // The leaf's config path is formed by appending its key path, relative to this
            // context, to the context's own config path.
            boolean existsInTo = ned.maapi.exists(toT,
                   parserContext.currentDataContext.getNCSConfigKP(ned.device_id) 
                    + dataLeaf.getKeyPath());
            // Empty-type leaves have no value; other leaves take the new value, or the schema
            // default when it is unset.
            if (!schemaLeaf.isTypeEmpty()) { 
                if (existsInTo) {
                    NavuLeaf navuSiblingTo = (NavuLeaf) NavuUtils.
                             relativeTreeNodeToNavu(ned, toT,
                                            parserContext.currentDataContext,
                                            dataLeaf);
                    valueTo = navuSiblingTo.valueAsString();
                }
                if (valueTo == null) {
                    valueTo = schemaLeaf.defaultVal;
                }
            }
            // A presence shutdown is emitted as set when shutting down, and as deleted ("no
            // shutdown") on restore only when the new config no longer has it. If the new config
            // still has it, the leaf stays shut down and no restore is emitted.
            if (isEmptyShowNoShutdown) {
                if (doShutdown || !existsInTo) {
                    dataLeaf.isShowNo = !doShutdown;
                    dataLeaf.setDelete(!doShutdown);
                } else {
                    // skip
                    continue;
                }    
            } else if (isBoolNoShutdown) {
                // On restore, a boolean-no shutdown that is "true" in the new config stays shut
                // down. Otherwise the leaf is set to "true" to shut down or "false" to restore.
                if (!doShutdown && "true".equals(valueTo)) {
                    // stays shut down in the new config
                    continue;
                }
                dataLeaf.setValue(doShutdown ? "true" : "false");
            } else {   // normal settable values
                // An ordinary leaf is first removed with its old value, then set again afterwards;
                // it needs the old value for that.
                boolean existsInFrom = ned.maapi.exists(fromT,
                      parserContext.currentDataContext.getNCSConfigKP(ned.device_id)
                      + dataLeaf.getKeyPath());
                String valueFrom = null;
                if (!schemaLeaf.isTypeEmpty()) { 
                    if (ned.maapi.exists(fromT, 
                         parserContext.currentDataContext.getNCSConfigKP(ned.device_id)
                         + dataLeaf.getKeyPath())) {
                        NavuLeaf navuSiblingFrom = (NavuLeaf) NavuUtils.
                                                relativeTreeNodeToNavu(ned, fromT,
                                                parserContext.currentDataContext,
                                                dataLeaf);
                        valueFrom = navuSiblingFrom.valueAsString();
                    }
                    if (valueFrom == null) {
                        valueFrom = schemaLeaf.defaultVal;
                    }
                }
                // Toggling happens only when the leaf existed before. The shutdown always deletes
                // the old value. The restore needs the leaf in the new config with an unchanged or
                // unknown value. For example, old "10" and new "10" give delete 10, then set 10;
                // old "10" and new "20" give delete 10 and no restore.
                if (existsInFrom && (existsInTo || doShutdown) &&
                        (doShutdown || valueTo == null ||
                                valueTo.equals(valueFrom))) {
                    dataLeaf.setValue(doShutdown ? valueFrom : valueTo);
                    dataLeaf.setDelete(doShutdown);
                } else {
                    // skip
                    continue;
                }
            }

            // Only leaves that reach here produce lines, so skipped leaves do not block a later
            // duplicate path.
            toggled.add(dataLeaf.getKeyPath());
            // The first leaf of an enclosing context keeps its own tree and queues it for
            // emission. Later leaves were built in a throwaway tree, so they are rebuilt in the
            // shared tree and their show-no flag, delete flag and value are copied.
            if (newDataContext) {
                subContexts.put(enclosingCtx.xpath(), dataContext);
                siblingsToToggle.add(dataContext);
            } else {
                // copy the leaf data into the shared data context
                TreeLeaf dataLeafCopy = dataLeaf;
                dataLeaf = (TreeLeaf) dataContext.getTreeByKeyPath(relPath, true);
                dataLeaf.isShowNo = dataLeafCopy.isShowNo;
                dataLeaf.actionDelete = dataLeafCopy.actionDelete;
                dataLeaf.value = dataLeafCopy.value;
            }
        }

        // Restores are emitted in reverse order of the shutdowns, so the last item shut down is
        // the first turned back on.
        if (!doShutdown) {
            Collections.reverse(siblingsToToggle);
        }

        // Every queued tree is emitted through the parser's CLI generator, which adds the context
        // enter and exit lines.
        List<String> linesToInject = new ArrayList<String>();
        for (TreeNode ctx : siblingsToToggle) {
            linesToInject.addAll(parserContext.emitCLI(ctx));
        }

        StringBuilder msg = new StringBuilder();
        msg.append(String.format("injecting %s %s",
                        doShutdown ? "after enter to" : "before exit from",
                        selfKP) + "\n");
        for (String msgLine : linesToInject) {
            msg.append(String.format("\t%s", msgLine) + "\n");
        }
        log.debug(msg.toString().trim());

        // Shutdown lines go right after the context is entered, and restore lines right before it
        // is left, so all edits inside the context run while the siblings are shut down.
        if (doShutdown) {
            parserContext.injectAfter(linesToInject);
        } else {
            parserContext.injectBefore(linesToInject);
        }
    }

    /**
     * Records where a unique value was set: a so far empty injection before that line, the data
     * context, and the parser's stack of entered contexts. doneInject makes sure a later delete is
     * moved there only once.
     */
    static class Injector {
        Injection injection;
        TreeNode injectionPoint;
        EnterContextStack enterStack;
        boolean doneInject;

        Injector(ParserContext parserContext) {
            // The empty list reserves a slot before the current line; lines are appended to it
            // later, when a matching delete shows up.
            injection = parserContext.injectBefore(new ArrayList<String>());
            doneInject = false;
            TreeNode current = parserContext.currentDataContext;
            // When the value is a key of a list that forms a context, the list entry itself is
            // used as the injection point instead of the key leaf.
            if (current.node.isKey() && current.node.getContainer().isContext())
                current = current.parent; // skip key nodes inside lists
            injectionPoint = current;
            // The enter stack is kept so a nearby injection can later ask for a slot inside the
            // contexts that were open at the time of the set.
            enterStack = parserContext.getEnterContextStack();
        }

        /* if flag nearby is set then injection is for when config at 'newly
         * current' needs to be injected above injection point, where the new
         * config is under basically the same conditions as the injection point
         * (like under same enter-contexts and same list entries above that)
         */

        private void doInjectionNearby(ParserContext parserContext) {
            doInjectionInternal(parserContext, true);
        }
        private void doInjectionInternal(ParserContext parserContext, boolean nearby) {
            // Marked first, so the uniqueness callback never moves a second delete for the same
            // value.
            doneInject = true;

            // The current line is removed from its normal place, because its content is re-emitted
            // at the injection point instead.
            parserContext.skipCurrentLine();

            // The nearest context shared by the delete and the earlier set decides how much of
            // each key path is relative and where the lines can be placed.
            TreeNode commonDataContext =
                parserContext.currentDataContext.
                              getCommonDataContext(injectionPoint);
            Schema schema = commonDataContext.node.getSchema();
            TreeNode dataContext =
                schema.newDataTree(commonDataContext.node);
            // Key paths are cut by this length to make them relative to the common context, for
            // example "/a{1}/b" with "/a{1}" gives "/b".
            int commonKPLen = commonDataContext.getKeyPath().length();
            List<String> exitCurrent = null;
            List<String> enterCurrent = null;

            if (nearby) {
                // A nearby injection replaces the placeholder slot with one that the enter stack
                // opens at the common context's level.
                injection = enterStack.injectIn(commonDataContext.node);
            } else {
                // exit sub-contexts entered from the common context
                TreeNode injectionContext =  injectionPoint.getEnclosingDataContext();
                if (injectionContext.node != commonDataContext.node) {
                    String enclosingRelKP = injectionContext.getKeyPath();
                    enclosingRelKP = enclosingRelKP.substring(commonKPLen);
                    dataContext.getTreeByKeyPath(enclosingRelKP, true);
                    exitCurrent = parserContext.emitCLI(dataContext);
                    enterCurrent = new ArrayList<String>();

                    boolean foundFirstExit = false;
                    while (! foundFirstExit) {
                        String line = exitCurrent.get(0).trim();
                        if ("exit".equals(line) || "!".equals(line)) {
                            foundFirstExit = true;
                        } else {
                            enterCurrent.add(exitCurrent.remove(0));
                        }
                    }
                    dataContext = schema.newDataTree(commonDataContext.node);
                }
            }

            // Every node parsed from the current line is copied under the common context with the
            // line's delete flag, and leaves keep their parsed values.
            for (TreeNode tn : parserContext.currentLineData.data) {
                String relKP = tn.getKeyPath();
                relKP = relKP.substring(commonKPLen);
                TreeNode copy = dataContext.getTreeByKeyPath(relKP, true);
                copy.setDelete(parserContext.isDelete());
                if (copy instanceof TreeLeaf) {
                    ((TreeLeaf)copy).setValue(((TreeLeaf)tn).getValue());
                }
            }

            // The order is: leave the injection point's context, run the moved lines, then enter
            // it again so the lines after the slot still run inside it.
            List<String> linesToInject =  new ArrayList<String>();
            if (exitCurrent != null) {
                linesToInject.addAll(exitCurrent);
            }
            linesToInject.addAll(parserContext.emitCLI(dataContext));
            if (enterCurrent != null) {
                linesToInject.addAll(enterCurrent);
            }

            // Lines are appended in this order, after anything already placed in the slot.
            for (String injectLine : linesToInject) {
                injection.addLineLast(injectLine);
            }
        }
    }


    /**
     * Values the device requires to be unique: a delete of a value that is
     * set elsewhere in the same diff is moved up to before that set, setting
     * the same value twice fails.
     */
    public void globallyUniqueValue(NedWorker worker,
                                    CallbackMetaData metaData,
                                    ParserContext parserContext,
                                    int fromT, int toT) throws Exception {
        // A set registers "argument:value" with an Injector at its line. A later delete of the
        // same value in the diff is moved up before that set, so the device never sees the value
        // twice. Two sets of one value in the diff throw.
        if (parserContext.isDelete()) {
            String valueFrom = null;
            String uniquenessKey = null;

            // When a parent is deleted, every old instance of this leaf under it is a candidate.
            // The first candidate whose key has a registered set is chosen; otherwise the key of
            // the last candidate, or null if there are none, finds no injector.
            if (parserContext.getState() == ParserState.PARENT_CONTEXT_DELETED) {
                log.debug("parent_delete for %s in %s",
                          metaData.node.xpath(),
                          parserContext.currentDataContext.getKeyPath());

                List<NavuNode> prospects = parentDeleteFind(worker, metaData,
                                                            parserContext, fromT);
                for (NavuNode n : prospects) {
                    log.debug("found prospect for %s: %s",
                              metaData.name, NavuUtils.getKeyPath(n));
                    valueFrom = null;
                    if (n instanceof NavuLeaf) {
                        NavuLeaf navuLeafFrom = (NavuLeaf) n;
                        valueFrom = navuLeafFrom.valueAsString();
                    } else {
                        // Only leaves carry a value to compare, so a non-leaf candidate stops
                        // processing with a runtime exception.
                        throw new RuntimeException("Invalid type of delete target");
                    }
                    uniquenessKey = String.format("%s:%s",
                                                  metaData.argument, valueFrom);
                    if (valueUniquenessContexts.containsKey(uniquenessKey)) {
                        break;
                    }
                }
            } else {
                // normal current-delete node
                NavuLeaf navuLeafFrom = (NavuLeaf) NavuUtils.
                    treeNodeToNavu(ned, fromT, parserContext.currentDataContext);
                valueFrom = navuLeafFrom.valueAsString();
                if (valueFrom == null) {
                    valueFrom =
                        ((Leaf)parserContext.currentDataContext.node).defaultVal;
                }
                uniquenessKey = String.format("%s:%s",
                                              metaData.argument, valueFrom);
            }

            log.debug("look for injector for %s in %s", uniquenessKey,
                      parserContext.currentDataContext.getKeyPath());
            // A missing injector means no set of this value occurred earlier in the diff, so the
            // delete stays where it is.
            Injector injector = valueUniquenessContexts.get(uniquenessKey);
            if (injector != null) {
                if (! injector.doneInject) {
                    injector.doInjectionNearby(parserContext);
                }
            }
        } else {
            // A set reads its new value from the target transaction; the argument in the key
            // scopes uniqueness to leaves that share that argument.
            NavuLeaf navuLeafTo = (NavuLeaf) NavuUtils.
                treeNodeToNavu(ned, toT, parserContext.currentDataContext);

            String valueTo = navuLeafTo.valueAsString();
            String uniquenessKey = String.format("%s:%s",
                                                 metaData.argument, valueTo);
            Injector injector = valueUniquenessContexts.get(uniquenessKey);
            if (injector != null) {
                // A second set of a key already registered in this run is rejected; the error
                // names the key paths of both places.
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                                       String.format("Values in %s and %s " +
                                                     "can not be same, device " +
                                                     "enforces uniqueness",
                                                     injector.injectionPoint.getKeyPath(),
                                                     parserContext.currentDataContext.getKeyPath()));
            } else {
                log.debug("adding new injector for %s in %s", uniquenessKey,
                          parserContext.currentDataContext.getKeyPath());
                // The Injector is created now, so its placeholder slot sits before this set line
                // in the output.
                valueUniquenessContexts.put(uniquenessKey,
                                            new Injector(parserContext));
            }
        }
    }

    //------------------------------------------------------------------------
    //--------- utility methods used by above callback implementations -------
    //------------------------------------------------------------------------

    public List<NavuNode> parentDeleteFind(NedWorker worker,
                                           CallbackMetaData metaData,
                                           ParserContext parserContext,
                                           int fromT)
        throws Exception {

        // The search starts at the current data context, taken in the old transaction, and gathers
        // each existing instance of the callback's schema node below it.
        List<NavuNode> prospects = new ArrayList<NavuNode>();

        deepSearchExists(fromT,
                         NavuUtils.treeNodeToNavu(ned, fromT,
                                                  parserContext.currentDataContext),
                         metaData.node, prospects);
        return prospects;
    }

    /*
     * Finds all existing instances of child under navuParent, descending
     * through every entry of the lists in between.
     */
    void deepSearchExists(int transId, NavuNode navuParent,
                          Node child, List<NavuNode> result) {

        // Walks up the schema from the child to the node that navuParent represents, keeping the
        // list closest to that node. For example, the chain child, list B, list A, from gives
        // nextListInPath = A.
        Node parent = child.getContainer();
        Node nextListInPath = null;

        Node from = NavuUtils.navuToSchema(ned.schema, navuParent);

        while (parent != from) {
            if (parent instanceof ListNode) {
                nextListInPath = parent;
            }
            parent = parent.getContainer();
        }

        // With no list in between, the child is reached by a single relative path; a lookup error
        // is logged and the child is left out.
        if (nextListInPath == null) {
            NavuNode navuChild = null;
            String relPath = child.xpathRelativeFrom(from);
            try {
                navuChild = navuParent.getNavuNode(new ConfPath(relPath));
            } catch (Exception e) {
                log.error(e, "error in getNavuNode :: " + e.getMessage());
            }
            if (navuChild != null) {
                result.add(navuChild);
            }
        } else {

            // With a list in between, each entry of that list becomes the new starting point, so
            // instances under every entry are found recursively.
            try {
                String relPath = nextListInPath.xpathRelativeFrom(from);
                NavuList listNode =
                    (NavuList) navuParent.getNavuNode(new ConfPath(relPath));
                for (NavuNode navuNext : listNode.children()) {
                    deepSearchExists(transId, navuNext, child, result);
                }
            } catch (Exception e) {
                // Any lookup or cast failure loses the results below this list; it is only logged,
                // not propagated.
                log.error(e, "error in getNavuNode :: " + e.getMessage());
            }
        }
    }

    /**
     * Adds the split-chunk marker line before or after the current line.
     * Argument: "before|after :: regex", where the optional regex must match
     * the line. Only done when the config is sent in chunks.
     */
    public void splitChunk(NedWorker worker,
                           CallbackMetaData metaData,
                           ParserContext parserContext,
                           int fromT, int toT)
        throws Exception {

        // A maximum chunk size of 1 or less means the config is not sent in chunks, so no marker
        // is needed.
        if (ned.maxConfigChunkSize <= 1)
            return;

        // Without an argument the marker goes after the line for every line. "before :: ^interface
        // .*" splits into a position and a regex.
        String[] args = {"after"};
        if (metaData.argument != null) {
            args = metaData.argument.split(" :: ");
        }

        String splitLine = parserContext.getCurrentLine();

        // String.matches needs the whole line to match, so the regex must cover the full line.
        if ((args.length > 1) && ! splitLine.matches(args[1].trim())) {
            return;
        }

        // Any position other than "before" puts the marker after the line.
        if ("before".equals(args[0].trim())) {
            splitLine = SPLIT_CHUNK + "\n" + splitLine;
        } else {
            splitLine = splitLine + "\n" + SPLIT_CHUNK;
        }

        // The replacement spans two lines, the marker and the command, joined with a newline.
        parserContext.replaceCurrentLine(splitLine);
    }

    public void secret(NedWorker worker,
                                CallbackMetaData metaData,
                                ParserContext parserContext,
                                int fromT, int toT)
            throws Exception {
        // All secret handling belongs to the secrets helper; without one, the line passes through
        // unchanged.
        if (ned.secrets != null) {
            ned.secrets.cliExtensionHandler(worker, metaData, parserContext, fromT, toT);
        }
    }

    /**
     * Rewrites a generated "no" line according to the metadata name: replace it with the default
     * value, drop it, drop it when it matches a regex, or replace it with the argument text.
     */
    public void deleteWith(NedWorker worker,
                           CallbackMetaData metaData,
                           ParserContext parserContext,
                           int fromT, int toT)
        throws Exception {

        // Only delete operations whose original line starts with "no " are rewritten; other lines
        // and other delete forms are left alone.
        if (! parserContext.isDelete() ||
            ! parserContext.originalLine().trim().startsWith("no ")) {
            // nothing to do here
            return;
        }

        // Against the netsim device the plain "no" line is kept.
        if (ned.isNetsim()) {
            log.debug("skipping delete-with on netsim for %s",
                      parserContext.getCurrentKeyPath());
            return;
        }

        String line = parserContext.getCurrentLine();
        String newLine = null;
        TreeNode node = parserContext.currentDataContext;

        // Instead of deleting, an explicit command is built in a fresh tree at the same key path,
        // setting the default value. The current node's delete flag is cleared first.
        if (metaData.name.equals("delete-with-default")) {
            TreeNode dataContext = ned.getCurrentSchema().newDataTree();
            TreeNode dataEntry = dataContext.getTreeByKeyPath(node.getKeyPath());
            node.setDelete(false);

            if (node instanceof TreeLeaf) {
                Leaf leaf = (Leaf) node.node;
                String defaultValue = leaf.defaultVal;

                // A boolean-no leaf whose parent exists in the new config keeps the original line
                // when its new value differs from the default.
                if (leaf.isBooleanNo() && ned.maapi.exists(toT,
                            parserContext.currentDataContext.getNCSConfigKP(ned.device_id))) {
                    NavuLeaf navuLeaf = (NavuLeaf) NavuUtils.
                        treeNodeToNavu(ned, toT, node);
                    if (! navuLeaf.valueAsString().equals(defaultValue)) {
                        // new value differs from the default, keep the line
                        return;
                    }
                }

                // Without a default value there is nothing to emit in place of the "no" line, so
                // this is a schema error.
                if (defaultValue == null) {
                    throw new RuntimeException(String.format("delete-with 'default' missing default value, present here: %s",
                                                             node.node.xpath()));
                }
                ((TreeLeaf)dataEntry).setValue(defaultValue);

            } else {
                // For a container, each direct child must be a leaf with a default; the line
                // emitted sets all of them.
                for (Node child : ((Container)node.node).childNodes) {
                    TreeNode c = dataEntry.getTree(child);
                    if (! (c instanceof TreeLeaf)) {
                        throw new RuntimeException
                            (String.format("delete-with-default, found non-leaf child %s in %s",
                                           c.node.xpath(), node.node.xpath()));
                    }
                    String defaultValue = ((Leaf) c.node).defaultVal;
                    if (defaultValue == null) {
                        throw new RuntimeException
                            (String.format("delete-with-default child missing default value: %s in %s",
                                           c.node.xpath(), node.node.xpath()));
                    }
                    ((TreeLeaf)c).setValue(defaultValue);
                }
            }
            // FORCED_EXPLICIT makes the default values appear in the line rather than being left
            // out as defaults.
            newLine = parserContext.emitCLISingleLine(dataEntry, true,
                                                      DefaultHandlingMode.FORCED_EXPLICIT);
        } else if (metaData.name.equals("trim-delete")) {
            // trim-delete removes the "no" line entirely.
            parserContext.skipCurrentLine();

        } else if (metaData.name.equals("trim-delete-if-match")) {
            String arg = metaData.argument;
            // The whole line must match the regex in the argument before it is dropped.
            if (line.matches(arg)) {
                parserContext.skipCurrentLine();
            }
        } else {
            // Any other name replaces the line with the argument after the current indentation,
            // for example indent "  " and argument "default mtu" give "  default mtu".
            String arg = metaData.argument;
            StringBuilder indent = parserContext.currentIndent();
            indent.append(arg);
            newLine = indent.toString();
        }

        // Only the default and replacement cases produce a new line; the trim cases have already
        // skipped it.
        if (newLine != null) {
            log.debug("%s: '%s' -> '%s'", metaData.name, line, newLine);
            parserContext.replaceCurrentLine(newLine);
        }
    }

    public void multiLineBanner(NedWorker worker,
                                CallbackMetaData metaData,
                                ParserContext parserContext)
    throws Exception {

        // Deletes are not turned into banner text in either direction.
        if (parserContext.isDelete()) {
            // deletes are not handled
            return;
        }

        // Reading from the device, the first call starts collecting lines and takes the marker
        // from the first non-blank character after the matched command. Later calls end the
        // collection on a line ending with that marker.
        if (parserContext.parserDirection == ParserDirection.FROM_DEVICE) {
            String line = parserContext.getCurrentLine();
            List<String> multiLines = null;

            if (parserContext.getState() == ParserState.PRE_MATCH) {
                parserContext.startMultiLine(metaData);
                this.currentBannerMarker =
                    Character.toString(parserContext.currentMatch.restOfLine.
                                       toString().trim().charAt(0));
                // A marker found twice on the first line means the banner opens and closes there,
                // as in "banner motd ^hi^".
                if (line.indexOf(currentBannerMarker) !=
                    line.lastIndexOf(currentBannerMarker)) {
                    multiLines = parserContext.endMultiLine();
                }
            } else if (parserContext.getState() == ParserState.MULTI_LINE &&
                       line.endsWith(currentBannerMarker)) {
                multiLines = parserContext.endMultiLine();
            }
            // The text up to and including the first marker is dropped from the first line, and
            // the last character from the last line. ["banner motd ^hi", "there^"] becomes ["hi",
            // "there"], and the one-line "banner motd ^hi^" becomes ["hi"].
            if (multiLines != null) {

                StringBuilder banner = new StringBuilder();
                String firstLine = multiLines.get(0);
                firstLine = firstLine.substring(firstLine.indexOf(currentBannerMarker) + 1);
                multiLines.set(0, firstLine);
                String lastLine = multiLines.get(multiLines.size() - 1);
                lastLine = lastLine.substring(0, lastLine.length() - 1);
                multiLines.set(multiLines.size() - 1, lastLine);

                // Lines lose their trailing CR/LF and are joined with the "eol" argument, which
                // defaults to "\r\n"; the last line gets no separator.
                String eol = metaData.jsonArguments.getString("eol", "\r\n");
                boolean addedL0 = false;

                for (String bannerLine : multiLines) {
                    bannerLine = bannerLine.replaceAll("[\r\n]+$", "");
                    if (addedL0) {
                        banner.append(eol);
                    } else {
                        addedL0 = true;
                    }
                    banner.append(bannerLine);
                }
                String msgPath = metaData.node.xpath();
                // For a container, the marker is stored in the start-delim child, in end-delim
                // only if start-delim is also configured, and the text goes into the "text" child.
                // For a leaf, the whole text goes into the leaf.
                if (metaData.node instanceof Container) {
                    String startDelim = metaData.jsonArguments.getString("start-delim");
                    if (startDelim != null) {
                        ned.schema.addData(parserContext.currentDataContext,
                                           msgPath + "/" + startDelim,
                                           currentBannerMarker);
                        String endDelim = metaData.jsonArguments.getString("end-delim");
                        if (endDelim != null) {
                            ned.schema.addData(parserContext.currentDataContext,
                                               msgPath + "/" + endDelim,
                                               currentBannerMarker);
                        }
                    }
                    String textChild = metaData.jsonArguments.getString("text");
                    msgPath = msgPath + "/" + textChild;
                }
                ned.schema.addData(parserContext.currentDataContext,
                                   msgPath, banner.toString());
            }
        } else if (parserContext.getState() == ParserState.POST_MATCH) {
            // emit the banner as a single line between banner marker lines

            String delimiter = metaData.jsonArguments.getString("delimiter", null);
            // For output to the device, the delimiter is the "delimiter" argument; otherwise, for
            // a container, it is the value of the start-delim child.
            String currentKP = parserContext.getCurrentKeyPath();
            TreeLeaf text;

            if (metaData.node instanceof Leaf) {
                text = (TreeLeaf) parserContext.currentDataContext;
            } else {
                String textChild = metaData.jsonArguments.getString("text");
                text = (TreeLeaf) parserContext.currentDataContext.getTree(textChild);
                if (delimiter == null) {
                    String delimChild = metaData.jsonArguments.getString("start-delim");
                    delimiter = ((TreeLeaf) parserContext.currentDataContext.getTree(delimChild)).value;
                }
            }

            // check that we really have a delimiter now

            if (delimiter == null) {
                // Without any delimiter the banner could not be framed on one line, so the
                // operation fails.
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                                       String.format("No delimiter set for banner in %s" ,
                                                     currentKP));
            }

            // A fresh tree at the current key path carries no value, so emitCLISingleLine without
            // values gives only the command part, such as "banner motd".
            TreeNode dataContext = ned.schema.newDataTree();
            dataContext = dataContext.getTreeByKeyPath(currentKP);

            // The normally generated line is replaced by indent, command, space, delimiter, text,
            // delimiter, for example "banner motd ^hi^".
            parserContext.skipCurrentLine();

            StringBuilder line = parserContext.currentIndent();
            line.append(parserContext.emitCLISingleLine(dataContext, false));
            line.append(" ");
            line.append(delimiter);
            line.append(text.value);
            line.append(delimiter);

            // The banner line is wrapped between two marker comment lines.
            List<String> lines = new ArrayList<String>();
            lines.add("! MULTI_LINE_BANNER START");
            lines.add(line.toString());
            lines.add("! MULTI_LINE_BANNER END");

            parserContext.injectAfter(lines);
            // Muting the callback for this key path keeps it from handling the same banner again.
            parserContext.muteCallback(currentKP, metaData);
        }
    }
}
