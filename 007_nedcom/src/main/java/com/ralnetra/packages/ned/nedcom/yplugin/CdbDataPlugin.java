/*
 * Loads device configuration dumps and either writes them back out, compares two of them, or lists
 * the yang files their data needs, all through a command-line plugin. `init` registers options
 * whose actions queue `ReadOp` entries as the command line is parsed, so files are read in the
 * order they were given. `doAction` stores the debug flag, the attribute flag and the schema
 * store, then runs the queued reads. Each read yields one XML string per device, which
 * `loadDeviceData` parses into the shared `cdbData` map keyed by device id. The chosen action then
 * renders, diffs or inspects that map.
 */
package com.ralnetra.packages.ned.nedcom.yplugin;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.JsonUtils.Json2XMLHelper;
import com.ralnetra.packages.ned.nedcom.NedFileUtils;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schema.DiffFormat;
import com.ralnetra.packages.ned.nedcom.Schema.Node;
import com.ralnetra.packages.ned.nedcom.Schema.TreeContainer;
import com.ralnetra.packages.ned.nedcom.Schema.TreeDiff;
import com.ralnetra.packages.ned.nedcom.Schema.TreeLeaf;
import com.ralnetra.packages.ned.nedcom.Schema.TreeLeafList;
import com.ralnetra.packages.ned.nedcom.Schema.TreeListEntry;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.Schemas.InlineYangProvider;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaContainer;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaLeaf;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaModule;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaNode;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaStore;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaType;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaTypeIdentityRef;
import com.ralnetra.packages.ned.nedcom.Schemas.XMLData;
import com.ralnetra.packages.ned.nedcom.Schemas.XMLDataTraverser;
import com.ralnetra.packages.ned.nedcom.Schemas.turboy.Plugin;
import com.ralnetra.packages.ned.nedcom.Schemas.turboy.PluginCmdLineParser;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer.Callback;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer.CallbackMetaData;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer.CallbackState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.ralnetra.packages.ned.nedcom.Schema.TreeDiff.DiffOp.ADD;
import static com.ralnetra.packages.ned.nedcom.Schemas.addNodesToFilterPaths;

public class CdbDataPlugin implements Plugin {
    /**
     * One queued read of a single file. `raw` selects the wrapper-stripping path in `doReadOp`,
     * and `trim` selects default trimming in `loadDeviceData`.
     */
    class ReadOp {
        /**
         * Delegates to the `File` constructor, so the existence check below applies to names given
         * on the command line too.
         */
        ReadOp(boolean raw, boolean trim, String fileName) {
            this(raw, trim, new File(fileName));
        }

        ReadOp(boolean raw, boolean trim, File file) {
            this.file = file;
            this.trim = trim;
            this.raw = raw;
            // The file is checked when it is queued, not when it is read, so a bad path is
            // reported during option parsing. This uses the outer `cmdLine`, which means `init`
            // must already have run.
            if (!file.exists() || !file.canRead())
                cmdLine.error("Can't read file %s", file);
        }

        boolean trim;
        boolean raw;
        File file;
    }

    /**
     * Set in `init` and used for errors, option lookups and argument lookups everywhere in the
     * class, including inside `ReadOp`.
     */
    Schemas.CmdLineParser cmdLine;
    /**
     * Set only in `doAction`, so each read and transform happens after an action has started.
     */
    SchemaStore store;
    String deviceId;
    boolean debug;
    boolean stripAttrs;
    /**
     * Parsed data per device id. Several read ops for the same device load into the same `XMLData`
     * instance. `compare-config` swaps this map out between its two reads.
     */
    Map<String, XMLData> cdbData;
    /**
     * Filled by option actions in command-line order. `doAllReadOps` consumes it in that same
     * order.
     */
    List<ReadOp> readOps = new ArrayList<>();

    /**
     * Queues every matching file in one directory. The listing order from `Files.list` is kept as
     * is, so reads from one directory are not sorted.
     */
    void addAllFiles(String dirName, boolean raw) {
        Path dir = FileSystems.getDefault().getPath(dirName);
        // Here `cmdLine.error` handles a missing or non-directory path. If that call returns
        // instead of aborting, `Files.list` below fails and is rethrown as a `RuntimeException`.
        if (!Files.isDirectory(dir))
            cmdLine.error("Please provide a directory to read cdb-files from");
        try (Stream<Path> files = Files.list(dir)) {
            // Only the top level of the directory is listed. Files ending in .xml, or .json for
            // raw reads, are read, never trimmed.
            files.filter(f -> f.getFileName().toString().endsWith(".xml") ||
                    (raw && f.getFileName().toString().endsWith(".json")))
                    .forEach(dataFile -> readOps.add(new ReadOp(raw, false, dataFile.toFile())));
        } catch (IOException e) {
            // Wraps the checked listing error so it can escape from the option action lambda.
            throw new RuntimeException("Error reading cdb-files", e);
        }
    }

    /**
     * Each option action runs while the command line is parsed and only records what to do. No
     * file is opened until `doAction`.
     */
    @Override
    public void init(PluginCmdLineParser cmdLine, SchemaStore store) {
        this.cmdLine = cmdLine;
        // A list option, so `--read` can be given more than once. Each occurrence queues one
        // non-raw, untrimmed read.
        cmdLine.addOption(this, "read").setIsList().setAction(file -> {
            readOps.add(new ReadOp(false, false, file));
        }).setHelp("<cdb-file>", "Read data from cdb-file");
        // Raw reads skip the /devices/device extraction. The whole file body is treated as one
        // device's config, as `doReadOp` shows.
        cmdLine.addOption(this, "read-raw").setIsList().setAction(file -> {
            readOps.add(new ReadOp(true, false, file));
        }).setHelp("<data-file>", "Read raw data, stripping top node (e.g. <config>), also reads json format if " +
                "file suffix is '.json'");
        cmdLine.addOption(this, "read-trim").setIsList().setAction(file -> {
            readOps.add(new ReadOp(false, true, file));
        }).setHelp("<cdb-file>", "Read data from cdb-file, trimming default values");
        cmdLine.addOption(this, "read-dir").setIsList().setAction(file -> addAllFiles(file, false)).
                setHelp("<directory>", "Directory containing cdb-file(s) to read (same as read but reads all .xml " +
                        "files in given directory)");
        cmdLine.addOption(this, "read-raw-dir").setIsList().setAction(file -> addAllFiles(file, true))
                .setHelp("<directory>", "Directory containing raw file(s) to read (same as read-raw but reads all" +
                        " .xml and .json files in given directory)");
        cmdLine.addOption(this, "write").setHelp("<out-file>", "Write resulting data from previous " +
                "read(s) to file");
        // The value is later passed to `String.matches`, so it works as a regular expression over
        // device names and not only as an exact id.
        cmdLine.addOption(this, "device-id").setAction(val -> {
            this.deviceId = val;
        }).setHelp("Only load data for given device-id when data from " +
                "several devices is present in cdb-file");
        // The value is upper-cased and passed to `DiffFormat.valueOf`, except for "deviations",
        // which switches `compare-config` to deviation-module output.
        cmdLine.addOption(this, "outformat").setHelp("<compact|tree|xml|deviations>", "When doing compare-config, print " +
                "resulting diff in given format (default compact)");
        cmdLine.addFlag(this, "canonical").setHelp("Write output data in canonical form, i.e. observing " +
                "yang-order and 'ordered-by' yang-stmt");
        cmdLine.addFlag(this, "pretty").setHelp("Pretty-print xml output");
        cmdLine.addFlag(this, "annotate-xml").setHelp("Add some attributes to xml output for simplified comparison" +
                " to yang schema");
        cmdLine.addFlag(this, "strip-attrs").setHelp("Don't preserve attributes from cdb-file(s) when writing " +
                "resulting cdb output");
        // When set, each new `XMLData` records the schema nodes it sees. `read-cdb` then prints
        // those paths instead of the XML.
        cmdLine.addFlag(this, "print-paths").setHelp("Print all schema paths present in provided config file(s)");
        // An action is what `doAction` receives by name. "read-cdb" is also the default returned
        // by `getDefaultAction`.
        cmdLine.addAction(this, "read-cdb").setHelp("Read cdb dump(s), interpreted with given schema, and write result to " +
                "file or stdout");
        cmdLine.addAction(this, "compare-config").setHelp("Do a compare-config on data from two cdb dumps (given with --read|--read-trim|--read-raw)");
        cmdLine.addAction(this, "list-yang-files").setHelp("List needed yang-files to cover given data (given with --read|--read-trim|--read-raw)");
    }

    @Override
    public String getName() {
        return "cdb-data";
    }

    @Override
    public String getDefaultAction() {
        return "read-cdb";
    }

    /**
     * `deviceId` starts as null, which means every device is kept until a `device-id` option sets
     * it.
     */
    public CdbDataPlugin() {
        deviceId = null;
        cdbData = new HashMap<>();
    }

    /**
     * Turns one file into a map from device id to a `<device><config>...</config></device>`
     * string, then loads each entry. Raw files produce a single entry; cdb dumps produce one entry
     * per matching device.
     */
    private void doReadOp(ReadOp op) throws Exception {
        try (BufferedReader xml = new BufferedReader(new FileReader(op.file))) {
            Map<String, String> devicesConfig = new HashMap<>();
            if (op.raw) {
                String deviceData;
                if (op.file.toString().endsWith(".json")) {
                    // A `.json` raw file is parsed as one JSON object and converted to XML using
                    // the schema store, so module-qualified JSON names become XML elements.
                    JsonObject json = JsonParser.object().from(xml);
                    deviceData = JsonUtils.json2xml(json, null, false,
                            Json2XMLHelper.fromSchemaStore(store, false)).toString();
                    // The converted fragment may hold several top-level elements, so it is wrapped
                    // in a single `<data>` root before the SAX pass. The root is stripped again by
                    // `setStripWrapperPath("/data")`.
                    StringBuilder wrapped = new StringBuilder();
                    wrapped.append("<data>");
                    wrapped.append(deviceData);
                    wrapped.append("</data>");

                    // Fix up identity references: all identities/identityrefs should use prefix, not module
                    SchemaXMLTransformer idrefFix = new SchemaXMLTransformer(store, null, (node, t) -> {
                        // Only leaves are checked, and only on exit, when the leaf's character
                        // data has been fully collected and can still be rewritten before it is
                        // emitted.
                        if (t.getState() == CallbackState.EXIT_NODE && node instanceof SchemaLeaf) {
                            SchemaLeaf leaf = (SchemaLeaf) node;
                            SchemaTypeIdentityRef type = (SchemaTypeIdentityRef) leaf.getSchemaType().
                                    isAssignableFrom(SchemaTypeIdentityRef.class);
                            if (type != null) {
                                SAXTransformer sax = t.getSAXTransformer();
                                StringBuilder value = sax.currentCharacters();
                                // Rewrites the text before the first colon from a module name to
                                // that module's prefix. For example, with a module "mod-a" whose
                                // prefix is "ma", the value "mod-a:foo" becomes "ma:foo". A value
                                // with no colon, or whose text before the colon is not a known
                                // module name, is left unchanged.
                                int i = value.indexOf(":");
                                if (i > -1) {
                                    String moduleName = value.substring(0, i);
                                    try {
                                        SchemaModule module = store.getModuleByName(moduleName);
                                        if (module != null) {
                                            value.replace(0, i, module.getPrefix());
                                        }
                                    } catch (Exception e) {
                                        cmdLine.error("Error transforming identityrefs: %s", e.getMessage());
                                    }
                                }
                            }
                        }
                        // Returning null registers no extra callbacks for this node. The callback
                        // is used only for its side effect on the character buffer.
                        return null;
                    });
                    idrefFix.setStripWrapperPath("/data");
                    StringWriter strout = new StringWriter();
                    SAXTransformer.transformXML(new StringReader(wrapped.toString()), strout, idrefFix);
                    deviceData = strout.toString();
                } else {
                    StringWriter strout = new StringWriter();
                    // This no-op callback makes the transformer pass the document through
                    // unchanged apart from `setStripWrapper`, which drops the file's top element,
                    // such as `<config>`.
                    SchemaXMLTransformer strip = new SchemaXMLTransformer(store, (node, t) -> {
                        return null;
                    });
                    strip.setStripWrapper();
                    SAXTransformer.transformXML(xml, strout, strip);
                    deviceData = strout.toString();

                }
                // Raw data is re-wrapped in the same device/config shape that the cdb path
                // captures, so `loadDeviceData` can strip "/device/config" in both cases.
                StringBuilder wrapped = new StringBuilder();
                wrapped.append("<device><config>");
                wrapped.append(deviceData);
                wrapped.append("</config></device>");
                // Without `--device-id`, raw data goes under the fixed key "dummy-0". Every raw
                // read without that option therefore merges into one device entry.
                devicesConfig.put(deviceId != null ? deviceId : "dummy-0", wrapped.toString());
            } else {
                // Read trees from 'xml', given global 'store'
                boolean isCLI = "cli-ned".equals(cmdLine.getArg("ncs_ned-type", "generic-ned"));
                // Inline schema used to locate /devices/device
                SchemaStore devStore = InlineYangProvider.createStore(isCLI);
                devStore.compile();
                SchemaNode devNode = devStore.findNodeByTagPath("/devices/device");
                // Runs once per captured device subtree. The device name is taken from the key
                // path between the first '{' and the final character. For example, a key path
                // ending in "device{r1}" yields "r1".
                Callback devCapture = (t, metaData) -> {
                    String kp = t.getCurrentKeyPath();
                    String dev = kp.substring(kp.indexOf('{') + 1, kp.length() - 1);
                    if (debug)
                        System.err.println("-- CAPTURED : " + dev);
                    // Without --device-id every captured device is kept. Otherwise String.matches
                    // is called on the captured name with deviceId as the pattern, and it must
                    // match the whole value.
                    if (deviceId == null || dev.matches(deviceId)) {
                        // The captured text is the whole device element, so it already has the
                        // device/config shape that `loadDeviceData` strips.
                        String config = t.getCaptured().toString();
                        devicesConfig.put(dev, config);
                    }
                };
                // Asks for a subtree capture only at the /devices/device node. Comparing by
                // identity works because `devNode` was looked up in the same `devStore` that the
                // transformer walks.
                SchemaXMLTransformer devFilter = new SchemaXMLTransformer(devStore, null, (node, t) -> {
                    if (node == devNode) {
                        return new ArrayList<>(Arrays.asList(new CallbackMetaData(devCapture, EnumSet.of(CallbackState.CAPTURE_SUBTREE))));
                    }
                    return null;
                });
                // Dumps start with a `<config>` root, which is dropped so that paths start at
                // /devices.
                devFilter.setStripWrapperPath("/config");
                if (debug) {
                    System.err.println("-- FILTER DEVICES");
                    devFilter.setDebugLog(NedLogger.stderrLogger);
                }
                // No output writer is given here. The results arrive only through `devCapture`
                // filling `devicesConfig`.
                SAXTransformer.transformXML(xml, devFilter);
            }
            // A `HashMap` is iterated, so devices within one file load in no fixed order. Each
            // device has its own `XMLData`, so the order does not change the result.
            for (Entry<String, String> e : devicesConfig.entrySet()) {
                loadDeviceData(e.getKey(), e.getValue(), op.trim);
            }
        }
    }

    /**
     * Parses one device's XML into the `XMLData` for `devId`, creating it on first use. When
     * `trim` is set, the XML first passes through a transformer that removes leaves equal to their
     * schema defaults, and it is re-rooted under `<data>`.
     */
    private void loadDeviceData(String devId, String xml, boolean trim) throws Exception {
        if (trim) {
            SchemaXMLTransformer transformer = new SchemaXMLTransformer(store, null, (node, t) -> {
                return null;
            });
            if (debug) {
                System.err.println("-- TRIMMING DEFAULTS");
                transformer.setDebugLog(NedLogger.stderrLogger);
            }
            // Key path tracking is turned off for this pass, which only filters leaf defaults.
            transformer.setKeypathAware(false);
            transformer.setTrimLeafDefaults(trim);
            transformer.setStripWrapperPath("/device/config");
            StringWriter strout = new StringWriter();
            SAXTransformer.transformXML(new StringReader(xml), strout, transformer);
            StringBuilder wrapped = new StringBuilder();
            wrapped.append("<data>");
            wrapped.append(strout.toString());
            wrapped.append("</data>");
            xml = wrapped.toString();
        }
        // Must match the root produced above: trimmed data is under `<data>`, and everything else
        // is still under `<device><config>`.
        String stripPath = trim ? "/data" : "/device/config";
        StringReader strin = new StringReader(xml);
        // An existing entry is reused, so a second read for the same device merges into the
        // earlier data instead of replacing it.
        XMLData data = cdbData.computeIfAbsent(devId, k -> {
            // This callback receives XML that the schema could not place. It prints that XML only
            // in debug mode, and returning null drops it. Module-level nodes are shown as "/"
            // because they have no useful global path.
            XMLData d = new XMLData(store, stripPath, true, (n, unmodeled) -> {
                if (debug) {
                    String path = "N/A";
                    if (n != null && n.getYstmt() != null) {
                        String kw = n.getYstmt().keyword;
                        boolean isRoot = kw.equals("module") || kw.equals("cli:module-meta-data");
                        path = isRoot ? "/" : n.getGlobalPath(false);
                    }
                    System.err.println(String.format("-- DROPPING XML in %s:\n%s\n", path, unmodeled));
                }
                return null;
            });
            // Node collection is enabled only when the `XMLData` is created. It covers every later
            // load into the same instance.
            if (cmdLine.hasOpt("print-paths")) {
                d.collectSchemaNodes();
            }
            return d;
        });
        // These settings are applied on every load, because a reused instance may come from a read
        // with a different trim mode and therefore a different wrapper path.
        data.setCanonicalizeInput(true);
        data.setPreserveAttributes(!stripAttrs);
        data.setStripWrapperPath(stripPath);
        data.load(strin);
        cdbData.put(devId, data);
    }

    /**
     * Runs every queued read in order and errors out if none were given. Any failure is rethrown
     * with the file name.
     */
    private void doAllReadOps() {
        if (readOps.size() == 0) {
            cmdLine.error("Please provide at least one cdb-file to read");
        }
        for (ReadOp op : readOps) {
            try {
                doReadOp(op);
            } catch (Exception e) {
                // The file name is added here because the exceptions from the SAX and JSON layers
                // do not carry it.
                throw new RuntimeException(String.format("Reading %s: %s", op.file, e.getMessage()), e);
            }
        }
    }

    @Override
    public void doAction(String name, SchemaStore store) {
        // These fields must be set before any read, because `doReadOp` and `loadDeviceData` read
        // `debug`, `stripAttrs` and `store`.
        this.debug = cmdLine.isDebug();
        this.stripAttrs = cmdLine.hasOpt("strip-attrs");
        this.store = store;
        String outFile = cmdLine.getArg("write");
        switch (name) {
            case "read-cdb":
                doAllReadOps();
                try {
                    // Without `--write`, the XML is buffered in memory and printed at the end, and
                    // only when no schema paths were collected.
                    Writer writer = outFile != null ? new FileWriter(new File(outFile)) : new StringWriter();
                    Set<SchemaNode> allNodes = new HashSet<>();
                    BufferedWriter xmlOut = new BufferedWriter(writer);
                    xmlOut.append("<config><devices xmlns=\"http://tail-f.com/ns/ncs\">\n");
                    boolean annotateXML = cmdLine.hasOpt("annotate-xml");
                    // Devices are written sorted by id, which gives stable output despite the
                    // `HashMap` storage. For example, ids "r2" and "r10" come out as "r10" then
                    // "r2", since this is a string comparison.
                    for (Entry<String, XMLData> e : cdbData.entrySet().stream().sorted((e1, e2) -> {
                        return e1.getKey().compareTo(e2.getKey());
                    }).collect(Collectors.toList())) {
                        XMLData data = e.getValue();
                        data.setAnnotateXML(annotateXML);
                        data.generateDeviceXML(xmlOut, e.getKey(), cmdLine.hasOpt("canonical"), cmdLine.hasOpt("pretty"));
                        // This is non-null only when `print-paths` was set at creation, so
                        // `allNodes` stays empty otherwise.
                        if (data.getSchemaNodes() != null) {
                            allNodes.addAll(data.getSchemaNodes());
                        }
                    }
                    xmlOut.append("</devices></config>\n");
                    xmlOut.close();
                    if (!allNodes.isEmpty()) {
                        // Each line is the node's global path, with a trailing "/" for containers,
                        // followed by the yang file and start line of its statement. Lines are
                        // printed sorted.
                        List<String> lines = allNodes.stream().map(n ->
                                String.format("%s%s (%s:%d)", n.getGlobalPath(false, true), n instanceof SchemaContainer ? "/" : "",
                                        n.getYstmt().fileName, n.getYstmt().stmtStartLine)).collect(Collectors.toList());
                        for (String l : lines.stream().sorted().collect(Collectors.toList())) {
                            System.out.println(l);
                        }
                    } else if (writer instanceof StringWriter) {
                        System.out.println(((StringWriter) writer).toString());
                    }
                } catch (IOException e) {
                    throw new RuntimeException(String.format("Writing to %s: %s",
                            outFile != null ? outFile : "<stdout>", e.getMessage()), e);
                }
                break;
            case "compare-config":
                // Compare uses exactly the first two queued reads and does not call
                // `doAllReadOps`. Each dump may still hold several devices.
                if (readOps.size() != 2) {
                    cmdLine.error("Must provide two files to compare");
                }
                try {
                    doReadOp(readOps.get(0));
                    // The first dump's map is kept aside and `cdbData` is replaced, so the second
                    // read cannot merge into the first one's `XMLData` instances.
                    Map<String, XMLData> cdbDataLeft = cdbData;
                    cdbData = new HashMap<>();
                    doReadOp(readOps.get(1));
                    StringBuilder result = new StringBuilder();
                    String outformat = cmdLine.getArg("outformat", "compact");
                    boolean renderDeviations = "deviations".equals(outformat);
                    // Any value other than "deviations" must name a `DiffFormat` constant once
                    // upper-cased. For example, "tree" maps to TREE.
                    DiffFormat format = !renderDeviations ? DiffFormat.valueOf(outformat.toUpperCase()) : null;
                    Set<SchemaNode> nodesToExclude = new HashSet<>();
                    Set<SchemaNode> overlappingEdits = new HashSet<>();
                    // Only devices present in the first dump are compared. A device found only in
                    // the second dump is skipped without output.
                    for (String devId : cdbDataLeft.keySet()) {
                        XMLData left = cdbDataLeft.get(devId);
                        XMLData right = cdbData.get(devId);
                        if (right == null) {
                            continue;
                        }
                        Map<String, TreeDiff> diffByNS = store.compareTrees(left.dataRoots, right.dataRoots);
                        if (renderDeviations) {
                            // Nodes added in the second dump are excluded; any other edit overlaps existing data
                            for (Schema.TreeDiff diff : diffByNS.values()) {
                                for (TreeDiff.DiffNode diffNode : diff.getDiff(false)) {
                                    List<Node> nodesInDiff = diffNode.getSchemaNodes();
                                    // In deviations mode, additions are collected for exclusion,
                                    // while any other edit is collected as a node that overlaps
                                    // existing data. Both sets are shared across all devices.
                                    if (diffNode.op != ADD) {
                                        overlappingEdits.addAll(nodesInDiff);
                                    } else {
                                        nodesToExclude.addAll(nodesInDiff);
                                    }
                                }
                            }
                        } else {
                            if ("xml".equals(outformat)) {
                                result.append("<!-- ");
                            }
                            result.append(String.format("Device: %s", devId));
                            if ("xml".equals(outformat)) {
                                result.append(" -->");
                            }
                            // An empty namespace map means the two trees are equal for this
                            // device, which is reported on the device header line.
                            if (!diffByNS.isEmpty()) {
                                result.append("\n");
                                Schema.TreeDiff.showCoalesced(diffByNS, result, format);
                            } else {
                                result.append(" no diff\n");
                            }
                        }
                    }
                    if (renderDeviations) {
                        // Overlapping nodes are turned into filter paths and listed sorted inside
                        // a block comment, ahead of the generated module.
                        if (!overlappingEdits.isEmpty()) {
                            result.append("/*\n");
                            result.append(" * NOTE: The following filters are overlapping existing data (i.e. causing out-of-sync):\n");
                            result.append(" *\n");
                            Set<String> overlappingPaths = new HashSet<>();
                            addNodesToFilterPaths(new ArrayList<>(overlappingEdits), overlappingPaths, true);
                            for (String globalPath : overlappingPaths.stream().sorted().collect(Collectors.toList())) {
                                result.append(" *   ");
                                result.append(globalPath);
                                result.append("\n");
                            }
                            result.append(" */\n");
                        }
                        List<String> excludePaths;
                        // The deviation module is always rendered. With no additions it gets an
                        // empty exclude list after a "No diffs found" comment.
                        if (!nodesToExclude.isEmpty()) {
                            Set<String> excludedNodes = new HashSet<>();
                            addNodesToFilterPaths(new ArrayList<>(nodesToExclude), excludedNodes);
                            excludePaths = new ArrayList<>(excludedNodes);
                            Collections.sort(excludePaths);
                        } else {
                            result.append("/* No diffs found */\n");
                            excludePaths = new ArrayList<>();
                        }
                        result.append(store.renderDeviationModule("nedcom-auto-deviations", excludePaths, null));
                    }
                    // Output goes to the `--write` file if given, otherwise to stdout.
                    if (outFile != null) {
                        NedFileUtils.writeFile(outFile, result);
                    } else {
                        System.out.println(result.toString());
                    }
                } catch (Exception e) {
                    // Any failure in either read or in the diff is wrapped here. Unlike
                    // `doAllReadOps`, the message does not name which file failed.
                    throw new RuntimeException(String.format("Reading data: %s", e.getMessage()), e);
                }
                break;
            case "list-yang-files":
                doAllReadOps();
                // First step is to gather all namespaces used in data
                Set<String> allNS = new HashSet<>();
                // The traversal records the namespace of every leaf, leaf-list, list entry and
                // container it visits. Returning true from the entry and container visits
                // continues the walk into their children.
                for (XMLData xmldata : this.cdbData.values()) {
                    xmldata.traverse(new XMLDataTraverser() {
                        @Override
                        public void visit(TreeLeaf leaf) {
                            allNS.add(leaf.node.getNamespace());
                            // Also check if leaf is of type identityref; if so get ns also
                            SchemaType type = leaf.getActualType();
                            // An identityref value may name an identity from another module. Its
                            // prefix before the first colon is resolved with `getModuleByPrefix`,
                            // and that module's namespace is added. Values with no colon, or with
                            // an unknown prefix, add nothing.
                            if (type instanceof SchemaTypeIdentityRef) {
                                String value = leaf.getValue();
                                int i = value.indexOf(':');
                                if (i > -1) {
                                    String prefix = value.substring(0, i);
                                    SchemaModule mod = store.getModuleByPrefix(prefix);
                                    if (mod != null) {
                                        allNS.add(mod.getNamespace());
                                    }
                                }
                            }
                        }
                        @Override
                        public void visit(TreeLeafList leafList) {
                            allNS.add(leafList.node.getNamespace());
                        }
                        @Override
                        public boolean visit(TreeListEntry entry) {
                            allNS.add(entry.node.getNamespace());
                            return true;
                        }
                        @Override
                        public boolean visit(TreeContainer container) {
                            allNS.add(container.node.getNamespace());
                            return true;
                        }
                    });
                }
                // Collected in a set, so a file needed by several modules is listed once.
                Set<String> allFiles = new HashSet<>();
                try {
                    // For each module, collect all files in transitive dependencies
                    Set<String> exclude = new HashSet<>();
                    // ralnetra-common is left out of the dependency walk.
                    exclude.add("ralnetra-common");
                    for (String ns : allNS) {
                        SchemaModule mod = store.getModuleByNamespace(ns);
                        // Each namespace maps to its module, and the module's transitive file
                        // dependencies are gathered, skipping the excluded module. Deviation files
                        // are included unless the "no-deviations" option is set.
                        Set<String> deps = store.listFileDependencies(mod, exclude, !cmdLine.hasOpt("no-deviations"));
                        if (debug) {
                            System.err.println(String.format("For module %s (%s), found dependencies:", mod.getName(), ns));
                            for (String f : deps) {
                                System.err.println("  " + f);
                            }
                        }
                        allFiles.addAll(deps);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(String.format("Listing dependencies: %s", e.getMessage()), e);
                }
                // Files are printed sorted, each indented by two spaces.
                for (String f : allFiles.stream().sorted().collect(Collectors.toList())) {
                    System.out.println("  " + f);
                }
                break;
        }
    }
}
