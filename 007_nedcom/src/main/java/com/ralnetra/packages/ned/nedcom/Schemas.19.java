package com.ralnetra.packages.ned.nedcom;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

public class Schemas {
    /**
     * Keywords counted as schema data statements when print-path climbs to the nearest data node.
     */
    static final Set<String> schemaNodeStmts;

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
                    // Statements are kept only when expand, patching or print-path will read them
                    // after compile.
                    return !cmdLine.hasOpt("expand") && !doPatchYang() && !cmdLine.hasOpt("print-path");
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
    };


}
