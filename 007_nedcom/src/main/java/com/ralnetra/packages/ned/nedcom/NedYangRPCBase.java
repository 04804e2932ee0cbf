/*
 * Implements the built-in RPCs of a YANG-based NED package: listing, downloading, compiling and
 * patching YANG modules, and cleaning, rebuilding and exporting the package. executeRPC is the
 * single entry point. It flattens the RPC's XML parameters into the params map, optionally filling
 * gaps from a named download profile, copies them into fields via setupParams, and then dispatches
 * on the RPC name. Subclasses discover and retrieve modules through listAllModules and
 * fetchModule, and can use populateFromFileSource and resolveModuleName to serve them from a
 * directory, an archive or a git clone. Package operations run make and helper scripts as external
 * processes, and latestRevision persists across calls, so revisions recorded while listing steer
 * later fetches.
 */
package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.NedDeviceModel;
import com.ralnetra.packages.ned.nedcom.Schema.Ystmt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.api.CloneCommand;
import org.eclipse.jgit.api.Git;
import org.rauschig.jarchivelib.Archiver;
import org.rauschig.jarchivelib.ArchiverFactory;

public abstract class NedYangRPCBase
{

    protected NedLogger log;
    protected NedComGenericBase ned;
    /**
     * Flat view of the current RPC's arguments, rebuilt by each extractParams call. Keys are
     * slash-joined element paths such as 'filter/scope/dir'. Values are String, String[] for
     * leaf-lists and profile arrays, or other objects copied from a profile.
     */
    protected Map<String, Object>params;
    /**
     * Maps a module name to the latest revision seen, filled by addRevision and read by
     * get-modules and resolveModuleName when no explicit revision is given. It is only created in
     * the constructor, so it accumulates across RPC calls on this instance.
     */
    protected Map<String, String> latestRevision;
    /**
     * Maps a file name to its location for files collected from a remote source. resolveModuleName
     * looks modules up here by names such as 'foo.yang' or 'foo@2020-01-01.yang' and returns the
     * mapped value.
     */
    protected Map<String, String> fileMap;

    // //////////////////////////////////////////////
    // CLI parameter keys
    // //////////////////////////////////////////////

    // NETSIM seems to parse the arguments as 'string' in all cases, and not
    // boolean, so we implicitly consider it false if it is not present.
    //
    public final static String ARG_MODULE_INCLUDE_REGEX =
        "module-include-regex";
    public final static String ARG_MODULE_EXCLUDE_REGEX =
        "module-exclude-regex";
    public final static String ARG_NAMESPACE_INCLUDE_REGEX =
        "namespace-include-regex";
    public final static String ARG_NAMESPACE_EXCLUDE_REGEX =
        "namespace-exclude-regex";
    public final static String ARG_IGNORE_ERRORS =
        "ignore-errors";
    public final static String ARG_NO_DEVIATIONS =
        "no-deviations";
    public final static String ARG_LOCAL_DIR =
        "local-dir";
    public final static String ARG_OUTPUT_DIR =
        "output-dir";
    public final static String ARG_VERBOSE =
        "verbose";

    /**
     * Keys below contain slashes because extractParams joins nested container tags with '/', so a
     * leaf 'major' inside container 'ned-id' is stored as 'ned-id/major'.
     */
    public final static String ARG_PROFILE =
        "profile";
    public final static String ARG_NED_ID_MINOR =
        "ned-id/minor";
    public final static String ARG_NED_ID_MAJOR =
        "ned-id/major";
    public final static String ARG_NED_ID_SUFFIX =
        "ned-id/suffix";
    public final static String ARG_FILTER_SCOPE_DIR =
        "filter/scope/dir";
    public final static String ARG_FILTER_TRIM_SCHEMA_NODES =
        "filter/trim-schema/nodes";
    public final static String ARG_FILTER_TRIM_SCHEMA_DEVIATION_FILE =
        "filter/trim-schema/file";
    public final static String ARG_FILTER_TRIM_SCHEMA_CUSTOM_DEVIATION_FILE =
        "filter/trim-schema/custom-deviation-file";

    public final static String ARG_FILTER_AUTO_CONFIG_DIR =
        "filter/auto-config/dir";
    public final static String ARG_FILTER_AUTO_CONFIG_FILE =
        "filter/auto-config/file";

    public final static String ARG_DESTINATION_DIR =
        "destination";
    public final static String ARG_ARCHIVE_NAME_SUFFIX =
        "suffix";

    public final static String ARG_REMOTE_DEVICE =
        "remote/device";
    public final static String ARG_REMOTE_DIR =
        "remote/dir";
    public final static String ARG_REMOTE_ARCHIVE =
        "remote/archive";

    public final static String ARG_REMOTE_GIT_REPOSITORY =
        "remote/git/repository";
    public final static String ARG_REMOTE_GIT_DIR =
        "remote/git/dir";
    public final static String ARG_REMOTE_GIT_CHECKOUT =
        "remote/git/checkout";
    public final static String ARG_REMOTE_GIT_INCLUDE_DIR =
        "remote/git/include-dir";

    /**
     * Built-in RPC names handled by the switch in executeRPC; any other name is passed to the
     * NED's customInternalRPC.
     */
    public final static String RPC_SHOW_DEFAULT_LOCAL_DIR =
        "show-default-local-dir";
    public final static String RPC_LIST_MODULES =
        "list-modules";
    public final static String RPC_LIST_PROFILES =
        "list-profiles";
    public final static String RPC_GET_MODULES =
        "get-modules";
    public final static String RPC_COMPILE_MODULES =
        "compile-modules";
    public final static String RPC_PATCH_MODULES =
        "patch-modules";
    public final static String RPC_REBUILD_PACKAGE =
        "rebuild-package";
    public final static String RPC_CLEAN_PACKAGE =
        "clean-package";
    public final static String RPC_EXPORT_PACKAGE =
        "export-package";

    /**
     * Marker files that writeRpcParamsToFile places two directories above the local dir, holding
     * the logged parameter dump of the last get-modules or rebuild-package run.
     */
    public final static String FILE_DOWNLOAD_INFO = ".downloadinfo";
    public final static String FILE_REBUILD_INFO = ".rebuildinfo";

    // //////////////////////////////////////////////

    // the default pattern this class uses to determine files that are
    // actually required to be included from the 'local-dir'
    protected String inclModRegex;
    protected String exclModRegex;
    protected String inclNSRegex;
    protected String exclNSRegex;
    /**
     * Holds the raw local-dir argument after setupParams, and the resolved directory once
     * getLocalDir has run, since getLocalDir overwrites it in place.
     */
    private String localDir;
    /**
     * These flags are true whenever their key is present in params, whatever its value, matching
     * the NETSIM note above.
     */
    public boolean ignoreErrors;
    public boolean noDeviations;
    public boolean verbose;
    public String profileName;
    public String nedIdMajor;
    public String nedIdMinor;
    public String nedIdSuffix;
    public String scopeFilterDir;
    public String autoConfigFilterDir;
    public String autoConfigFilterFile;
    public String destinationDir;
    /**
     * Schema paths to trim. A non-null value makes setupParams take trimFilterDeviationFile from
     * 'filter/trim-schema/file'; otherwise it is taken from the custom deviation file argument.
     */
    public String[] trimFilterNodes;
    public String trimFilterDeviationFile;
    public String archiveNameSuffix;

    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------

    protected NedYangRPCBase(NedComGenericBase ned) {
        // The logger is taken once from the NED, and latestRevision starts empty and is shared by
        // every RPC run on this instance.
        this.ned = ned;
        this.log = ned.getLogger();
        latestRevision = new HashMap<String, String>();
    }

    // ----------------------------------------------------------------------
    // Retrieve the download profiles...
    // ----------------------------------------------------------------------

    protected List<JsonObject> getProfiles()
        throws Exception {
        // Reads the bundled download-profiles.json and returns only the entries of its 'profiles'
        // array that carry a 'name' key. Any failure inside, whether a missing resource, malformed
        // JSON or a missing array, is replaced by the same 'No profiles found!' exception without
        // its cause.
        try (InputStream in = ned.getResource("download-profiles.json")) {
            JsonObject o =
                (JsonObject)JsonParser.object().from(in);
            JsonArray profiles = o.getArray("profiles");
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = 0; i < profiles.size(); ++i) {
                JsonObject profile = profiles.getObject(i);
                if (profile.containsKey("name")) {
                    list.add(profile);
                }
            }
            return list;
        } catch (Exception e) {
            throw new Exception("No profiles found!");
        }
    }

    // ----------------------------------------------------------------------
    // Recursively get all subnode parameters...
    // ----------------------------------------------------------------------

    protected Map<String, Object> extractParams(String rpcName,
                                                ConfXMLParam[] p)
        throws Exception
    {
        // A fresh map is created per call, so values from an earlier RPC never carry over into
        // this one; the private overload below writes into this field.
        params = new HashMap<String, Object>();

        //
        // XXX hack: we need the rpc-input to assign types to leafs below. We
        // extract the namespace of the module from the input parameters and
        // then lookup the corresponding schema module among the loaded
        // modules...
        //
        Schemas.SchemaNode input = null;
        // The RPC input schema is used only to turn enum values back into tokens. Without a loaded
        // schema store, or with no parameters, input stays null and values keep their plain string
        // form. The first parameter's namespace selects the module that defines the RPC.
        if (ned.schemaStore != null && p.length > 0) {
            String ns = p[0].getConfNamespace().xmlUri();

            Schemas.SchemaModule rpcMod =
                ned.schemaStore.getModuleByNamespace(ns);
            input = rpcMod.findChild(rpcName).findChild("input");
        }

        // Starts at the top level with an empty prefix, so top-level leaves keep their bare tag
        // names.
        extractParams(input, p, "");

        //
        // Profiles only apply to get-modules and list-modules
        //
        if (RPC_GET_MODULES.equals(rpcName) || RPC_LIST_MODULES.equals(rpcName)) {
            // if we have a profile set, its JSON data fills in any
            // arguments not given on the CLI
            JsonObject profile = null;
            String profileName = (String)params.get(ARG_PROFILE);
            if (profileName != null) {
                for (JsonObject pf : getProfiles()) {
                    if (profileName.equals(pf.getString("name"))) {
                        profile = pf;
                        break;
                    }
                }
                // An unknown profile name fails the whole RPC before any work is done.
                if (profile == null) {
                    throw new Exception("No matching profile found!");
                }
                // Only keys missing from the CLI arguments are copied, so explicit arguments
                // override the profile. JSON arrays become String[] just like leaf-list values,
                // e.g. a profile list ["x","y"] is stored as a two-element String[].
                for (String k : profile.keySet()) {
                    if (!params.containsKey(k)) {
                        Object o = profile.get(k);
                        if (o instanceof JsonArray) {
                            JsonArray a = (JsonArray)o;
                            String[] values = new String[a.size()];
                            for (int i = 0; i < a.size(); ++i) {
                                values[i] = a.getString(i);
                            }
                            o = values;
                        }
                        params.put(k, o);
                    }
                }
            }
        }
        return params;
    }

    /**
     * Walks the flat start/leaf/stop parameter sequence, stores each leaf under its slash-joined
     * path and returns how many entries it consumed, counting the closing stop marker. Example:
     * for [start a, leaf b, stop a, leaf c], the recursive call on [leaf b, stop a, leaf c] stores
     * 'a/b', breaks at the stop with i=1 and returns 2. The caller adds 2 to i=0, its loop
     * increment moves i to 3, and 'c' is stored at top level.
     */
    private int extractParams(Schemas.SchemaNode parent,
                              ConfXMLParam[] p,
                              String prefix)
    {
        int i;

        for (i = 0; i < p.length; i++) {
            Schemas.SchemaNode node;

            ConfXMLParam param = p[i];
            String name = String.format("%s%s", prefix, param.getTag());

            // The schema node is tracked alongside the parameters so nested calls receive the
            // matching child; it stays null once any ancestor is unknown, and then enum conversion
            // is skipped.
            node = parent != null
                ? parent.findChild(null, param.getTag(), true) : null;

            if (param instanceof ConfXMLParamStart) {
                //
                // this element has values beneath - recurse
                //
                int ret = extractParams(
                    node,
                    Arrays.copyOfRange(p, i + 1, p.length),
                    String.format("%s/", name)
                );
                //
                // recurse stops at the next stop marker - advance parent loop
                // accordingly
                //
                i += ret;
            } else if (param instanceof ConfXMLParamStop) {
                // end of the enclosing container
                break;
            } else {
                //
                // elements with values (leaf/leaf-lists)
                //

                ConfObject confVal = param.getValue();

                // Leaf-list values become a String[] of each element's string form, which
                // setupParams and populateFromFileSource later cast back to String[].
                if (confVal instanceof ConfList) {
                    ConfList l = (ConfList)confVal;
                    String[] values = new String[l.length()];
                    for (int j = 0; j < l.length(); ++j) {
                        values[j] = l.get(j).toString();
                    }
                    params.put(name, values);
                }
                else {
                    String value = confVal != null
                        ? confVal.toString() : null;

                    //
                    // extract the enum token from the leaf value - this is
                    // primarily the case for the 'profile' argument where we
                    // would otherwise get a string of the form
                    // 'Enum(integer)'...
                    //

                    if (value != null && node != null &&
                        value.startsWith("Enum(")) {
                        Schemas.SchemaTypeEnumeration enumType =
                            ((Schemas.SchemaLeaf) node)
                            .getSchemaType()
                            .isAssignableFrom(Schemas.SchemaTypeEnumeration.class);
                        if (enumType != null) {
                            // Strips the 'Enum(' prefix and the closing ')' to get the ordinal,
                            // e.g. 'Enum(2)' gives "2", which the enumeration type maps back to
                            // its token name.
                            value = value.substring(5,value.length() - 1);
                            value = enumType.getToken(
                                Integer.parseInt(value));
                        }
                    }

                    params.put(name, value);
                }
            }
        }

        // When a stop marker was hit, i is its index, so i + 1 counts it as consumed; at top level
        // the return value is not used.
        return i + 1;
    }

    private void setupParams()
        throws Exception
    {
        // Must run after extractParams because every field is read from the current RPC's params
        // map. Absent keys set the fields to null or false, overwriting values left by a previous
        // call.
        inclModRegex = (String)params.get(ARG_MODULE_INCLUDE_REGEX);
        exclModRegex = (String)params.get(ARG_MODULE_EXCLUDE_REGEX);
        inclNSRegex = (String)params.get(ARG_NAMESPACE_INCLUDE_REGEX);
        exclNSRegex = (String)params.get(ARG_NAMESPACE_EXCLUDE_REGEX);
        ignoreErrors = params.containsKey(ARG_IGNORE_ERRORS);
        noDeviations = params.containsKey(ARG_NO_DEVIATIONS);
        verbose = params.containsKey(ARG_VERBOSE);
        localDir = (String)params.get(ARG_LOCAL_DIR);
        profileName = (String)params.get(ARG_PROFILE);
        nedIdMajor = (String)params.get(ARG_NED_ID_MAJOR);
        nedIdMinor = (String)params.get(ARG_NED_ID_MINOR);
        nedIdSuffix = (String)params.get(ARG_NED_ID_SUFFIX);
        scopeFilterDir = (String)params.get(ARG_FILTER_SCOPE_DIR);
        autoConfigFilterDir = (String)params.get(ARG_FILTER_AUTO_CONFIG_DIR);
        autoConfigFilterFile = (String)params.get(ARG_FILTER_AUTO_CONFIG_FILE);
        trimFilterNodes = (String[])params.get(ARG_FILTER_TRIM_SCHEMA_NODES);
        if (trimFilterNodes != null) {
            trimFilterDeviationFile = (String)params.
                get(ARG_FILTER_TRIM_SCHEMA_DEVIATION_FILE);
        } else {
            trimFilterDeviationFile = (String)params.
                get(ARG_FILTER_TRIM_SCHEMA_CUSTOM_DEVIATION_FILE);
        }
        destinationDir = (String)params.get(ARG_DESTINATION_DIR);
        archiveNameSuffix = (String)params.get(ARG_ARCHIVE_NAME_SUFFIX);
    }

    private static String prettyPrintRpcParams(
        String rpc, Map<String, Object> params)
    {
        // Produces a header plus one aligned 'key: value' line per parameter, with String[] values
        // printed in bracket form and nulls left empty. The same text is logged and saved into the
        // .downloadinfo and .rebuildinfo files.
        StringBuilder sb = new StringBuilder();

        sb.append(String.format(
                      "executing built-in rpc %s with the following parameters:\n",
                      rpc));

        for (String key : params.keySet()) {
            String val = "";
            Object o = params.get(key);
            if (o instanceof String[]) {
                val = Arrays.toString((String[])o);
            }
            else if (o != null) {
                val = o.toString();
            }
            sb.append(String.format(
                          "   %-40s: %s\n",
                          key, val));
        }
        return sb.toString();
    }

    // ----------------------------------------------------------------------
    // generic helpers
    // ---------------------------------------------------------------------

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Resolves lazily. With no argument it uses the NED-relative 'src/yang' directory, a
     * NED-relative argument is resolved the same way, and any other value is used as given. The
     * result is cached in localDir, so later calls skip resolution.
     */
    public String getLocalDir() {
        if (localDir == null) {
            localDir = NedFileUtils.findNedLocalDir("src/yang");
        } else if (NedFileUtils.isNedRelativePath(localDir)) {
            localDir = NedFileUtils.findNedLocalDir(localDir);
        }
        return localDir;
    }

    /**
     * Applies the module include regex, then the exclude regex, then the namespace filters when a
     * namespace is known. String.matches needs the whole name to match, so 'ietf-.*' accepts
     * 'ietf-ip' but rejects 'my-ietf-ip'. Each rejection is logged at debug level.
     */
    public boolean filterInclude(String name, String namespace) {

        if (inclModRegex != null) {
            if (!name.matches(inclModRegex)) {
                log.debug(String.format(
                          "skipping '%s', does not match '%s'",
                          name, inclModRegex));
                return false;
            }
        }

        if (filterExclude(name)) {
            log.debug(String.format(
                      "skipping '%s', matches '%s'",
                      name, exclModRegex));
            return false;
        }

        if (namespace != null) {
            return filterIncludeNS(namespace);
        }
        return true;
    }

    /**
     * Only the module exclude regex is checked here; get-modules uses this check alone to decide
     * whether an imported module is fetched.
     */
    public boolean filterExclude(String name) {
        if (exclModRegex != null) {
            if (name.matches(exclModRegex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null regex disables its check, so with neither namespace regex set every namespace passes.
     */
    public boolean filterIncludeNS(String namespace) {
        if (inclNSRegex != null) {
            if (!namespace.matches(inclNSRegex)) {
                log.debug(String.format(
                           "skipping '%s', does not match '%s'",
                           namespace, inclNSRegex));
                return false;
            }
        }
        if (exclNSRegex != null) {
            if (namespace.matches(exclNSRegex)) {
                log.debug(String.format(
                           "skipping '%s', matches '%s'",
                           namespace, exclNSRegex));
                return false;
            }
        }
        return true;
    }


    /**
     * Revisions are YYYY-MM-DD strings, so string comparison orders them by date. A module seen
     * for the first time is always recorded; after that a revision replaces the stored one unless
     * it is older. Example: with '2020-05-01' stored, adding '2019-12-31' returns false and keeps
     * the old value, while adding '2020-05-01' again returns true.
     */
    protected boolean addRevision(String module, String revision) {
        boolean isLatest = true;
        if (latestRevision.containsKey(module)) {
            String last = latestRevision.get(module);
            // add revision if it's...
            // 1. ... later than the already registered revision
            // 2. ... unknown, which means that we don't care about revisions
            if (revision.compareTo(last) < 0) {
                isLatest = false;
            }
        }
        if (isLatest) {
            latestRevision.put(module, revision);
        }
        return isLatest;
    }

    // ----------------------------------------------------------------------
    // scan a given yang source for module relationships of interest
    // ----------------------------------------------------------------------

    protected String inspectModule(String name,
                                   String revision,
                                   String yang,
                                   Set<String> imports,
                                   Set<String> includes)
        throws IOException
    {
        // Parses the source and scans only its top-level statements, collecting imports (as 'name'
        // or 'name?revision-date'), includes, the namespace and the newest revision. The returned
        // namespace is null when neither 'namespace' nor 'belongs-to' appears.
        Ystmt stmt = Ystmt.parse(new StringReader(yang), name + ".yang", true);
        String namespace = null;
        List<Ystmt> stmtSubs = stmt.getSubStmts();
        // This sentinel sorts below any real date. A module with no revision statements keeps it,
        // with a null revisionStmt, so any requested non-empty revision then counts as a mismatch.
        String declRevision = "0000-00-00";
        Ystmt revisionStmt = null;

        if (stmtSubs != null) {
            for (Ystmt s : stmtSubs) {
                switch (s.keyword) {
                case "import":
                    String imported = s.arg;
                    String rev = s.getSubStmtArg("revision-date", null);
                    if (rev != null) {
                        imported += "?" + rev;
                    }
                    imports.add(imported);
                    break;
                case "include":
                    includes.add(s.arg);
                    break;
                case "belongs-to":
                    // XXX assumption - we rely on "belongs-to" only ever
                    // appearing cleanly i.e. as the full, unique reference
                    // for a submodule (excerpt from i.e. vyatta-razor-monitoring-v1.yang):
                    //
                    // submodule vyatta-razor-monitoring-conntrack-v1 {
                    // yang-version 1;
                    // belongs-to vyatta-razor-monitoring-v1 {
                    //
                    // note the inclusion of a module in "imports" if we find a
                    // "belongs-to" - this is to loosely duplicate the behavior
                    // in the NSO compiler's traverse routine - the semantics
                    // are different, but we will treat a submodule that
                    // belongs-to (that is includes) a module 'A' the same as
                    // we would treat an actual import so we can propagate
                    // dependencies correctly
                    //
                    imports.add(s.arg);
                    namespace = String.format("&lt;belongs-to %s&gt;", s.arg);
                    break;
                case "namespace":
                    namespace = s.arg;
                    break;
                case "revision":
                    // 'revision' is a repeating element and (generally) not
                    // ordered - we choose the latest as defining for this
                    // module
                    if (s.arg.compareTo(declRevision) > 0) {
                        declRevision = s.arg;
                        revisionStmt = s;
                    }
                    break;
                default:
                    break;
                }
            }
        }

        if (revision != null && !revision.isEmpty() &&
            !revision.equals(declRevision)) {
            //
            // The requested revision differs from the latest declared one.
            // Give the NED a chance to handle it, otherwise it is an error
            // (or only logged when errors are ignored).
            //

            if (!handleDeviatingYangRevision(revision, revisionStmt, stmt)) {

                String msg = String.format(
                            "Revision mismatch for module: %s. Wanted: %s, Found: %s",
                            name, revision, declRevision);
                // With ignore-errors the mismatch is only logged, and the namespace is still
                // returned as if the revisions matched.
                if (!ignoreErrors) {
                    throw new IOException(msg);
                }
                else {
                    log.error(msg);
                }
            }
        }

        return namespace;
    }

    /* Overridden and implemented in the actual NED if needed */
    protected boolean handleDeviatingYangRevision(String revision,
                                                  Ystmt revisionStmt,
                                                  Ystmt moduleStmt) {
        // The default accepts no deviating revision, so inspectModule reports a mismatch unless a
        // subclass overrides this to accept it.
        return false;
    }

    // ----------------------------------------------------------------------
    // run an RPC to get or compile the modules...
    // ----------------------------------------------------------------------

    private static void checkModuleFileName(String name)
        throws IOException {
        // Checks a module name before it is used to build a file path: the name plus '.yang' must
        // be a relative path with exactly one element. 'foo' passes, while '../foo' has two
        // elements and '/tmp/foo' is absolute, so both throw IOException, which get-modules
        // handles like any fetch error.
        Path rel;
        try {
            rel = Paths.get(name + ".yang");
        } catch (java.nio.file.InvalidPathException e) {
            throw new IOException(String.format(
                "invalid module name '%s'", name), e);
        }
        if (rel.isAbsolute() || rel.getNameCount() != 1) {
            throw new IOException(String.format(
                "invalid module name '%s'", name));
        }
    }

    private void writeRpcParamsToFile(String file, String rpcParams)
        throws IOException {
        // The file goes two levels above the local dir. With a local dir of '<pkg>/src/yang' this
        // is '<pkg>', the same directory getNedName reads package-meta-data.xml from.
        NedFileUtils.writeFile(String.format("%s/../../%s",
                                             getLocalDir(), file),
                               rpcParams);
    }
    /**
     * Entry point for all built-in RPCs, with a fixed order: flatten the parameters, copy them
     * into fields, log the dump, then dispatch. The returned string is the reply body. Most
     * replies are wrapped in <result>, while list-modules and list-profiles return bare XML
     * fragments.
     */
    public String executeRPC(String rpcName, ConfXMLParam[] xmlParams)
        throws Exception {

        String reply = null;

        extractParams(rpcName, xmlParams);
        setupParams();

        String rpcInfo = prettyPrintRpcParams(rpcName, getParams());
        log.info(rpcInfo);

        switch (rpcName) {

        ///////////////////////////////////////////////////////////////////////
        case RPC_SHOW_DEFAULT_LOCAL_DIR:
            reply = String.format("<result>%s</result>",
                                  getLocalDir());
            break;

        ///////////////////////////////////////////////////////////////////////
        case RPC_LIST_MODULES:
            {
                StringBuilder listResult = new StringBuilder();
                // listFilteredModules both records revisions and filters, and may append its own
                // text to listResult before the module entries. The optional revision, namespace
                // and schema elements are omitted when null.
                List<NedDeviceModel> modules = listFilteredModules(listResult);

                for (NedDeviceModel mod : modules) {
                    listResult.append(String.format(
                                          "<module><name>%s</name>",
                                          mod.getName()));
                    if (mod.getRevision() != null) {
                        listResult.append(String.format(
                                              "<revision>%s</revision>",
                                              mod.getRevision()));
                    }
                    if (mod.getNameSpace() != null) {
                        listResult.append(String.format(
                                              "<namespace>%s</namespace>",
                                              mod.getNameSpace()));
                    }
                    if (mod.getSchema() != null) {
                        listResult.append(String.format(
                                              "<schema>%s</schema>",
                                              mod.getSchema()));
                    }
                    listResult.append("</module>\n");
                }

                //
                // XXX blemish: we should print any submodules of the filtered
                // modules as well.
                //

                reply = listResult.toString();
            }
            break;

        ///////////////////////////////////////////////////////////////////////
        case RPC_GET_MODULES:
            {
                // Seeds a FIFO queue with the filtered modules. Each entry is tagged with its
                // listed revision as 'name?revision', so exactly the listed version is requested.
                StringBuilder getResult = new StringBuilder();
                List<NedDeviceModel> modules = listFilteredModules(getResult);

                int cnt = 0;
                getResult.append("<result>\n");

                List<String> toBeFetched = new ArrayList<String>();
                for (NedDeviceModel mod : modules) {
                    String name = mod.getName();
                    String rev = mod.getRevision();

                    if (rev != null) {
                        name = String.format("%s?%s", name, rev);
                    }
                    toBeFetched.add(name);
                }

                // fetched holds bare names already processed, so a module queued twice is handled
                // once. added holds names already queued as dependencies, so an import found in
                // several modules is enqueued once.
                Set<String> fetched = new HashSet<String>();
                Set<String> added = new HashSet<String>();

                getResult.append("Fetching modules:\n");

                while (toBeFetched.size() > 0) {
                    //
                    // Fetch all required modules in queue order, and
                    // enqueue all imported modules as they are found.
                    //

                    String name = toBeFetched.remove(0);
                    String revision = null;

                    // Splits an explicit revision off the queue entry, e.g. 'foo?2020-01-01'
                    // fetches 'foo' at '2020-01-01'. Without one, the latest revision recorded by
                    // listFilteredModules is used, which stays null for modules absent from the
                    // listed modules.
                    int q = name.indexOf('?');

                    if (q > -1) {
                        // requested explicit revision
                        revision = name.substring(q + 1);
                        name = name.substring(0, q);
                    } else {
                        // get the latest seen revision, if any
                        revision = latestRevision.get(name);
                    }
                    if (fetched.contains(name)) {
                        continue;
                    }
                    fetched.add(name);

                    try {
                        //
                        // - fetch module
                        // - write module to 'local-dir'
                        // - inspect module for imports and includes
                        // - enqueue included submodules
                        // - enqueue any non-visited imported modules
                        // - repeat the procedure until the queue is exhausted
                        //

                        String yang = fetchModule(name, revision);
                        // The name is checked after fetching but before it becomes part of the
                        // target path in the local dir, so nothing is written for a rejected name.
                        checkModuleFileName(name);
                        String localPath = String.format("%s/%s.yang",
                                                         getLocalDir(), name);

                        log.debug("write file: %s", localPath);
                        NedFileUtils.writeFile(localPath, yang);

                        Set<String> imports = new HashSet<String>();
                        Set<String> submodules = new HashSet<String>();
                        String namespace =
                            inspectModule(name, revision, yang,
                                          imports, submodules);

                        getResult.append(String.format(
                                             "  %s - %s (%d bytes)\n",
                                             name, namespace, yang.length()));

                        //
                        // Before we look at dependencies, we check if this is
                        // a supermodule for the main modules to select any
                        // deviations. The concept of deviations is (partially)
                        // built into the schema loader, so that the import
                        // sequence will go
                        //
                        // imports -> module -> deviations
                        //

                        for (NedDeviceModel m : ned.getConfigModels()) {
                            // Deviation modules of a config model with this name are queued at
                            // once, ahead of this module's imports and submodules found below.
                            if (name.equals(m.getName())) {
                                for (String dev : m.getDeviations()) {
                                    String msg = String.format(
                                          String.format(
                                                "    fetching deviation module %s",
                                                dev));
                                    getResult.append(msg);
                                    getResult.append("\n");
                                    log.debug(msg);
                                    added.add(dev);
                                    toBeFetched.add(dev);
                                }
                            }
                        }

                        // Imports not yet processed or queued are filtered only by the module
                        // exclude regex; the include and namespace filters are not applied to
                        // them.
                        for (String m : imports) {
                            if (!fetched.contains(m) && !added.contains(m)) {
                                String msg = null;
                                boolean doFetch = !filterExclude(m);

                                if (!doFetch) {
                                    msg = String.format(
                                        "    skipping import '%s', matches '%s'",
                                        m, exclModRegex);
                                }
                                else {
                                    msg = String.format(
                                        "    fetching imported module %s",
                                        m);
                                    added.add(m);
                                    toBeFetched.add(m);
                                }
                                getResult.append(msg);
                                getResult.append("\n");
                                log.debug(msg);
                            }
                        }

                        // Submodules are queued whenever they are not already fetched or queued,
                        // and no regex applies to them.
                        for (String m : submodules) {
                            if (!fetched.contains(m) && !added.contains(m)) {
                                String msg = String.format(
                                      String.format(
                                            "    fetching submodule %s",
                                            m));
                                log.debug(msg);
                                getResult.append(msg);
                                getResult.append("\n");
                                added.add(m);
                                toBeFetched.add(m);
                            }
                        }

                        // Counts only the modules that were fetched, written and inspected without
                        // an IOException.
                        ++cnt;
                    } catch (IOException e) {
                        String msg = String.format(
                            "%s: while fetching %s: %s",
                            (ignoreErrors ? "WARNING" : "ERROR"),
                            name, e.getMessage());

                        // With ignore-errors the failure becomes a WARNING line in the reply and
                        // the loop moves on to the next queued module. Otherwise the first failure
                        // aborts the RPC, and files already written stay in the local dir.
                        if (ignoreErrors) {
                            //
                            // keep going upon errors
                            //

                            log.error(e, msg);
                            getResult.append(msg);
                            getResult.append("\n");
                        } else {
                            throw new IOException(msg, e);
                        }
                    }
                }

                getResult.append(String.format(
                                     "fetched and saved %d yang module(s) to %s</result>",
                                     cnt, getLocalDir()));

                // The parameter dump below is saved only when the queue is drained, either without
                // failure or with errors ignored; an aborting failure throws before it is written.
                reply = getResult.toString();

                //
                // Write .downloadinfo file with args
                //
                writeRpcParamsToFile(FILE_DOWNLOAD_INFO, rpcInfo);
            }
            break;

        ///////////////////////////////////////////////////////////////////////
        case RPC_COMPILE_MODULES:
        case RPC_PATCH_MODULES:
            {
                // compile-modules and patch-modules share the loading step. The flag tells the
                // YANG statement handler to apply patches and makes the RPC write the patched
                // modules instead of the summary. Deviations are applied unless 'no-deviations'
                // was given.
                boolean doPatchYang = RPC_PATCH_MODULES.equals(rpcName);

                long loadTime = 0;
                long before = System.currentTimeMillis();

                try {
                    // Loads every module in the local dir, with its parent directory passed as the
                    // second location; loadTime covers only this load and the callback reset.
                    Schemas.SchemaStore store = Schemas.loadFileBundle(
                              getLocalDir(),
                              String.format("%s/..", getLocalDir()),
                              ned.getDefaultYstmtHandler(!noDeviations,
                                                         doPatchYang));
                    //
                    // reset in case we unloaded devel modules and
                    // now work with overloaded modules
                    //
                    ned.resetXMLTransformCallbacks();

                    loadTime = System.currentTimeMillis() - before;

                    StringBuilder compResult = new StringBuilder();
                    compResult.append("<result>\n");

                    if (doPatchYang) {
                        String outputDir = (String)params.get(
                            NedYangRPCBase.ARG_OUTPUT_DIR);
                        if (outputDir == null) {
                            outputDir = getLocalDir();
                        }
                        store.getModuleStmtProvider().writePatchedModules(
                            outputDir, compResult);
                    }
                    else {
                        int moduleCnt = 0;
                        int submoduleCnt = 0;

                        Schemas.YangPathProvider modProv =
                            (Schemas.YangPathProvider)
                            store.getModuleStmtProvider();

                        // Every statement whose keyword is not 'module' is counted as a submodule.
                        for (Ystmt mod : modProv.getAllModuleStmts().values()) {
                            if ("module".equals(mod.keyword)) {
                                ++moduleCnt;
                            }
                            else {
                                ++submoduleCnt;
                            }
                        }

                        List<String> diags = store.getDiagnosticMessages();
                        if (!diags.isEmpty()) {
                            compResult.append("WARNINGS:\n");
                            for (String w : diags) {
                                compResult.append(" ");
                                compResult.append(w);
                                compResult.append("\n");
                            }
                        }
                        compResult.append("\n");
                        compResult.append(String.format(
                                              "Processed %d modules / %d submodules from %s (%d ms, parse/load %d ms)\n",
                                              moduleCnt, submoduleCnt,
                                              getLocalDir(),
                                              (int)loadTime,
                                              (int)modProv.parseTime));
                    }

                    compResult.append("</result>");

                    reply = compResult.toString();
                } catch (Exception e) {
                    // Any failure, including a load error, becomes an 'ERROR:' reply instead of an
                    // exception, so the RPC call itself succeeds.
                    reply = "<result>ERROR: " + e.getMessage() + "</result>";
                    log.error(e, "error compiling: %s", e.getMessage());
                }
            }
            break;

        ///////////////////////////////////////////////////////////////////////
        case RPC_CLEAN_PACKAGE:
            // clean-package runs 'make distclean'. Wrapping the output in CDATA keeps characters
            // such as '<' in the make output from breaking the reply XML.
            reply = cleanNedPackage(true).insert(0, "<result><![CDATA[")
                .append("]]></result>").toString();
            break;

        ///////////////////////////////////////////////////////////////////////
        case RPC_REBUILD_PACKAGE:
            try {
                // The worker timeout is lifted for the long make run and restored to the read
                // timeout in finally, even when the rebuild throws; .rebuildinfo is written only
                // when rebuildNedPackage returns.
                ned.getWorker().setTimeout(Integer.MAX_VALUE);
                reply = rebuildNedPackage().insert(0, "<result><![CDATA[")
                    .append("]]></result>").toString();
                // Write .rebuildinfo file with args
                writeRpcParamsToFile(FILE_REBUILD_INFO, rpcInfo);
            } finally {
                // Set timeout back to config value
                ned.getWorker().setTimeout(ned.getReadTimeout());
            }
            break;

        ///////////////////////////////////////////////////////////////////////
        case RPC_EXPORT_PACKAGE:
            try {
                // export-package first runs the 'nedcom-clean' make target, whose output is
                // discarded, and then archives the package.
                ned.getWorker().setTimeout(Integer.MAX_VALUE);
                cleanNedPackage(false);
                reply = exportNedPackage().insert(0, "<result><![CDATA[")
                    .append("]]></result>").toString();
            } finally {
                // Set timeout back to config value
                ned.getWorker().setTimeout(ned.getReadTimeout());
            }
            break;

        ///////////////////////////////////////////////////////////////////////
        case RPC_LIST_PROFILES:
            {
                StringBuilder listResult = new StringBuilder();
                // Each profile becomes a <profile> fragment with its name and an optional
                // description; a getProfiles failure propagates as the RPC's exception.
                for (JsonObject profile : getProfiles()) {
                    listResult.append(String.format(
                                          "<profile><name>%s</name>",
                                          profile.getString("name")));
                    String desc = profile.getString("description");
                    if (desc != null) {
                        listResult.append(
                            String.format("<description>%s</description>",
                                          desc));
                    }
                    listResult.append("</profile>");
                }
                reply = listResult.toString();
            }
            break;

        ///////////////////////////////////////////////////////////////////////
        default:
            // Unknown RPC names go to the NED, which receives this object so it can reach the
            // parsed params and the helpers.
            reply = ned.customInternalRPC(this, rpcName);
            break;
        }

        return reply;
    }

    protected List<NedDeviceModel> listFilteredModules(
        StringBuilder listResult)
        throws IOException
    {
        // Revisions of all listed modules are recorded before filtering, so get-modules can later
        // pick the listed revision for an import even when the import itself was filtered out. A
        // missing file or directory surfaces as an unchecked exception with a short message.
        try {
            List<NedDeviceModel> filteredModules =
                new ArrayList<NedDeviceModel>();
            List<NedDeviceModel> allModules = listAllModules(listResult);

            for (NedDeviceModel mod : allModules) {
                String rev = mod.getRevision();
                if (rev != null) {
                    addRevision(mod.getName(), rev);
                }

                //
                // keep only modules passing the module and namespace filters
                //
                if (filterInclude(mod.getName(), mod.getNameSpace()))
                    filteredModules.add(mod);
            }

            return filteredModules;
        } catch (NoSuchFileException nsfe) {
            String msg = String.format("no such file/directory: %s",
                                       nsfe.getMessage());
            throw new RuntimeException(msg);
        }
    }


    protected int runShellCmd(String[] args,
                              boolean verbose,
                              StringBuilder result)
        throws Exception {
        String stdout = null;
        int rc = 0;

        // Returns 0 on success and -1 when the process call throws, with the exception message
        // standing in for the output. The result always gets 'ok' or 'failed'; the command line
        // and output follow a separator only when verbose or failed.
        try {
            stdout = NedProcessUtils.runExternal(args, null);
        } catch (Exception e) {
            stdout = e.getMessage();
            rc = -1;
        }

        result.append(rc == 0 ? "ok" : "failed");

        if (verbose || rc != 0) {
            result.append("\n\n================================================================================\n\n");
            result.append(String.join(" ", args));
            result.append("\n");
            result.append(stdout);
        }
        return rc;
    }

    protected StringBuilder rebuildNedPackage()
        throws Exception {
        // make runs in the local dir's parent with 'clean all'. Each optional argument becomes a
        // make variable, e.g. profile 'x' adds 'APPLY_YPP_CUSTOM=do-profile-x'.
        String makeDir = String.format("%s/..", getLocalDir());
        List<String> args = new ArrayList<String>(Arrays.asList(
            "make", "-C", makeDir, "clean", "all"
        ));
        StringBuilder result = new StringBuilder();

        if (profileName != null) {
            args.add(String.format("APPLY_YPP_CUSTOM=do-profile-%s",
                                   profileName));
        }

        if (nedIdMajor != null) {
            args.add(String.format("NED_ID_MAJOR=%s", nedIdMajor));
        }

        if (nedIdMinor != null) {
            args.add(String.format("NED_ID_MINOR=%s", nedIdMinor));
        }

        if (nedIdSuffix != null) {
            args.add(String.format("NED_ID_SUFFIX=%s", nedIdSuffix));
        }

        // A given scope filter dir is checked for existence before it is passed on.
        if (scopeFilterDir != null) {
            NedFileUtils.checkDir(scopeFilterDir);
            args.add(String.format("YANG_SCOPE_FILTER_DIR=%s", scopeFilterDir));
        }

        boolean doAutoConfigFilter = autoConfigFilterDir != null;
        boolean doTrimFilter = trimFilterNodes != null &&
            trimFilterNodes.length > 0;

        // Both filters read the prepared 'tmp-yang' tree. When checkDir fails, the tree is
        // generated with the 'prepare-yang' target, and that step's status text lands in result.
        if (doAutoConfigFilter || doTrimFilter) {
            try {
                // do we have a prepared yang tree?
                NedFileUtils.checkDir(String.format("%s/tmp-yang", makeDir));
            }
            catch (Exception e) {
                // no - just prepare yang
                String cmd = String.format("make -C %s prepare-yang", makeDir);
                runShellCmd(cmd.split(" "), false, result);
            }
        }

        List<String> deviationFiles = new ArrayList<String>();

        if (doAutoConfigFilter) {
            String before = "before.xml";
            String after = "after.xml";

            NedFileUtils.checkDir(autoConfigFilterDir);

            // Both before.xml and after.xml must exist in the auto-config dir. The turboy tool
            // compares the two configurations against tmp-yang and writes the resulting deviations
            // to the auto-config file.
            for (String c : new String[] {before, after}) {
                NedFileUtils.checkFile(String.format("%s/%s",
                                                     autoConfigFilterDir, c));
            }
            String cmd = String.format(
                "%s/tools/turboy --silent --plugin=cdb-data --compare-config --read=%s/%s --read=%s/%s %s/tmp-yang --yang-path=%s --outformat=deviations --write=%s",
                makeDir, autoConfigFilterDir, before, autoConfigFilterDir, after,
                makeDir, makeDir, autoConfigFilterFile
            );
            // A failed filter step returns the collected output at once and skips the build. On
            // success the 'ok' text is dropped unless verbose is set, so only the final make
            // output remains.
            int rc = runShellCmd(cmd.split(" "), verbose, result);
            if (rc != 0)
                return result;
            if (verbose) {
                result.append("\n\n");
            }
            else {
                result.setLength(0);
            }
            deviationFiles.add(autoConfigFilterFile);
        }

        // Each configured node becomes a '--schema-path' argument, and the finished command is
        // split on single spaces into the argument list.
        if (doTrimFilter) {
            StringBuilder cmd = new StringBuilder();
            cmd.append(String.format(
                "%s/tools/turboy --silent --trim-schema %s/tmp-yang --yang-path=%s --dev-file=%s ",
                makeDir, makeDir, makeDir, trimFilterDeviationFile
            ));
            for (String node : trimFilterNodes) {
                cmd.append(String.format("--schema-path=%s ", node));
            }
            int rc = runShellCmd(cmd.toString().split(" "), verbose, result);
            if (rc != 0)
                return result;
            if (verbose) {
                result.append("\n\n");
            }
            else {
                result.setLength(0);
            }
            deviationFiles.add(trimFilterDeviationFile);
        }

        // All produced deviation files go space-separated into one quoted make variable, e.g. with
        // both filters and files a.yang and b.yang: 'YANG_EXTRA_DEVIATION_FILE="a.yang b.yang"'.
        if (doAutoConfigFilter || doTrimFilter) {
            args.add(String.format("YANG_EXTRA_DEVIATION_FILE=\"%s\"",
                                   String.join(" ", deviationFiles)));
        }

        // Runs the make command with every variable collected above; the status text and, when
        // verbose or failed, the output are appended to result.
        runShellCmd(args.toArray(new String[0]), verbose, result);

        //
        // refresh build meta data
        //
        String sourceDir = Paths.get(
            String.format("%s/../../", getLocalDir()))
            .normalize().toString();
        // sourceDir is the local dir two levels up, normalized, so '/p/src/yang' gives '/p'. Build
        // metadata is regenerated with 'unknown' as the archive file name, since no archive is
        // produced here.
        generateBuildMetaData("unknown", getNedName(sourceDir));

        return result;
    }

    protected StringBuilder cleanNedPackage(boolean distclean)
        throws Exception {
        // distclean selects 'make distclean' for clean-package; otherwise the 'nedcom-clean'
        // target runs, as it does before an export.
        String makeDir = String.format("%s/..", getLocalDir());
        List<String> args = new ArrayList<String>(Arrays.asList(
            "make", "-C", makeDir, distclean ? "distclean" : "nedcom-clean"
        ));
        StringBuilder result = new StringBuilder();

        runShellCmd(args.toArray(new String[0]), verbose, result);
        return result;
    }

    /* generate build meta data using the package's
       tools/generate-build-meta-data.sh script */
    protected void generateBuildMetaData(String destinationFileName,
                                         String nedPackageName) {
        // Runs the generate-build-meta-data.sh script from the tools directory beside the local
        // dir. It passes the archive file name, the package name, the NED version and the
        // 'nso-version' capability value. Failures, including an exception while building the
        // arguments, are only logged, so the caller continues.
        StringBuilder result = new StringBuilder();
        int rc;
        try {
            rc = runShellCmd(new String[]{
                    String.format("%s/../tools/generate-build-meta-data.sh",
                                  getLocalDir()),
                    destinationFileName,
                    nedPackageName,
                    NedMetaData.nedVersion,
                    NsoInfo.capabilities.getProperty("nso-version")},
                false, result);
        }
        catch (Exception e) {
            rc = -1;
        }
        if (rc < 0) {
            log.error("warning: failed to generate build-meta-data.xml: %s",
                      result);
        }
    }

    /* Extract the ned package name from package-meta-data.xml in a given
       directory */
    protected String getNedName(String sourceDir)
        throws IOException {
        // Reads package-meta-data.xml in sourceDir and returns the text of the first '<name>'
        // element, e.g. '<name>foo-ned</name>' yields 'foo-ned'. No match throws, and a missing
        // file throws IOException from the read.
        List<String> pkgMetaData =
            Files.readAllLines(
                Paths.get(String.format("%s/package-meta-data.xml", sourceDir)));
        Pattern p = Pattern.compile("<name>([^<]+)<");
        Matcher m = p.matcher(String.join("\n", pkgMetaData));

        // The 'name' element should be the first to match in package-meta-data.xml
        if (!m.find()) {
            throw new RuntimeException(
                "could not extract ned package name from package-meta-data.xml");
        }

        return m.group(1);
    }

    protected StringBuilder exportNedPackage()
        throws Exception {
        // The destination dir must exist. The archive is named 'ncs-<nso-version>-<ned name>-<ned
        // version><suffix>.tar.gz', and the metadata is regenerated with that name before
        // archiving.
        NedFileUtils.checkDir(destinationDir);

        String destinationFileName = String.format(
            "ncs-%s-%s-%s%s.tar.gz",
            NsoInfo.capabilities.getProperty("nso-version"),
            ned.getName(),
            NedMetaData.nedVersion,
            archiveNameSuffix);

        //
        // rebuild the package metadata
        //
        String sourceDir = Paths.get(
            String.format("%s/../../", getLocalDir()))
            .normalize().toString();
        String nedName = getNedName(sourceDir);
        generateBuildMetaData(destinationFileName, nedName);

        StringBuilder result = new StringBuilder();
        // values are passed as positional parameters, not spliced into the script
        String commands =
"(cd /tmp && mkdir -p \"$1\" && "
+ "(cd \"$2\" && tar c --exclude .git --exclude doc-internal --exclude test . "
+ "| tar xC \"/tmp/$1\") "
+ "&& tar cfz \"$3/$4\" \"$1\" "
+ "&& rm -rf \"$1\")";

        // The arguments after the script fill bash's positional slots: 'bash' is $0, then $1 is
        // the package name, $2 the source dir, $3 the destination and $4 the archive name. The
        // script copies the package into /tmp/<name> without .git, doc-internal and test, tars
        // that directory into the destination and removes the copy. The 'exported to' line is
        // added only on exit status 0.
        if (runShellCmd(new String[]{"bash", "-c", commands, "bash",
                                     nedName, sourceDir, destinationDir,
                                     destinationFileName}, false, result)
            == 0) {
            result.append(String.format("\nexported to: %s/%s",
                                        destinationDir,
                                        destinationFileName));
        }

        return result;
    }

    protected boolean isFromDevice() {
        // Modules come from the device unless any remote source argument (dir, archive or git
        // repository) was given.
        if (params.containsKey(ARG_REMOTE_DIR) ||
            params.containsKey(ARG_REMOTE_ARCHIVE) ||
            params.containsKey(ARG_REMOTE_GIT_REPOSITORY)) {
            return false;
        }
        return true;
    }

    // ----------------------------------------------------------------------
    // Retrieve yang modules from GIT or local filesystem
    // ----------------------------------------------------------------------

    protected static String resolvePath(String path) {

        // Only '${NAME}' forms are expanded from the process environment; unset names stay literal
        // and a bare '$NAME' is untouched. Example: with HOME=/h, '${HOME}/yang' becomes
        // '/h/yang'. quoteReplacement keeps a '$' or '\' inside a value from being read as a group
        // reference.
        String ret = path;

        if (path.contains("$")) {
            Map<String, String> env = System.getenv();
            Pattern p = Pattern.compile("\\$\\{(.+?)\\}");
            Matcher m = p.matcher(path);
            StringBuffer result = new StringBuffer();
            while (m.find()) {
                String val = env.get(m.group(1));
                m.appendReplacement(result, Matcher.quoteReplacement(
                    val != null ? val : m.group(0)));
            }
            m.appendTail(result);
            ret = result.toString();
        }
        return ret;
    }

    protected static Path mkTmpDir() throws IOException {
        // Creates a new directory under the default temp location, named with the 'NEDTmp' prefix.
        return Files.createTempDirectory("NEDTmp");
    }

    protected String cloneGitRepo(String uri, String tag, Path tmpDir)
        throws IOException {

        log.debug("clone git repo into: %s", tmpDir.toString());

        // Clones into tmpDir and checks out the given tag or branch name when one is set;
        // otherwise it stays on what the clone checked out. Every failure is rethrown as
        // IOException with the same message, so callers handle it like other fetch errors.
        CloneCommand cmd = Git.cloneRepository();
        cmd.setURI(uri);
        cmd.setDirectory(tmpDir.toFile());

        try (Git git = cmd.call()) {

            if (tag != null) {
                git.checkout().setName(tag).call();
            }
            tmpDir.toFile().deleteOnExit();
            log.debug("clone done");

            return tmpDir.toString();
        }
        catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    protected void populateFromFileSource(Map<String, String> fileMap)
        throws IOException {

        // Only one source is read, checked in the order remote dir, archive, git repository. The
        // dir and archive paths pass through resolvePath, while the git arguments are used as
        // given. The map is filled from all files found under the chosen tree.
        if (params.containsKey(ARG_REMOTE_DIR)) {
            NedFileUtils.getAllFilesInDir(
                FileSystems.getDefault().getPath(
                    resolvePath((String)params.get(ARG_REMOTE_DIR))),
                fileMap
            );
        }
        else if (params.containsKey(ARG_REMOTE_ARCHIVE)) {
            String source = resolvePath(
                (String)params.get(ARG_REMOTE_ARCHIVE));
            Path tmpDir = mkTmpDir();

            // The archive is extracted into a fresh temp directory, which is then scanned like a
            // plain directory.
            Archiver archiver = ArchiverFactory.createArchiver(
                new File(source));
            archiver.extract(new File(source), tmpDir.toFile());

            NedFileUtils.getAllFilesInDir(tmpDir, fileMap);
        }
        else if (params.containsKey(ARG_REMOTE_GIT_REPOSITORY)) {
            String[] extraIncludes = (String[])params.get(
                ARG_REMOTE_GIT_INCLUDE_DIR);
            String gitRepo = (String)params.get(ARG_REMOTE_GIT_REPOSITORY);
            String gitDir = (String)params.get(ARG_REMOTE_GIT_DIR);
            String gitCheckout = (String)params.get(ARG_REMOTE_GIT_CHECKOUT);

            String remoteDir = cloneGitRepo(gitRepo, gitCheckout, mkTmpDir());

            // 'remote/git/dir' is relative to the clone root, and each extra include dir is also
            // relative to the clone root rather than to that dir; their files are added to the
            // same map.
            gitDir = gitDir != null
                ? String.format("%s/%s", remoteDir, gitDir) : remoteDir;

            NedFileUtils.getAllFilesInDir(FileSystems.getDefault().getPath(gitDir),
                                          fileMap);

            if (extraIncludes != null) {
                for (String include : extraIncludes) {
                    String includePath = String.format("%s/%s", remoteDir, include);
                    NedFileUtils.getAllFilesInDir(
                        FileSystems.getDefault().getPath(includePath),
                        fileMap
                        );
                }
            }
        }
    }

    protected String resolveModuleName(String name, String revision)
        throws IOException {

        // Looks up the fileMap field, not any argument, in up to three steps. First plain
        // 'name.yang'; then 'name@<rev>.yang' for the revision recorded in latestRevision; and,
        // only when no revision is recorded, the newest 'name@YYYY-MM-DD.yang' present. No hit
        // throws IOException.
        String remotePath =
            fileMap.get(String.format("%s.yang", name));

        if (remotePath == null) {
            //
            // we support file source with revision suffixed file names, this
            // is used when the source tree contains several revisions of the
            // same module.
            //

            String rev = latestRevision.get(name);

            if (rev != null && !rev.isEmpty()) {
                String annotatedFileName = String.format("%s@%s.yang",
                                                         name, rev);
                remotePath = fileMap.get(annotatedFileName);
            } else {
                //
                // we look for files on the form <name>@<revision>.yang and map those
                // according to revision into the 'matching' collection - if we get
                // more than one hit, we select the one with the latest revision.
                //

                TreeMap<String, String> matching = new TreeMap<String, String>();
                // TreeMap orders the captured dates as strings, which is date order, so lastKey is
                // the newest. For example, foo@2019-01-01.yang and foo@2021-06-30.yang select the
                // 2021-06-30 file.
                Pattern p = Pattern.compile(
                    String.format("%s@(\\d{4}-\\d{2}-\\d{2}).yang", name));

                for (Entry<String, String> e : fileMap.entrySet()) {
                    Matcher m = p.matcher(e.getKey());
                    if (m.matches()) {
                        log.debug("found matching: %s", e.getValue());
                        matching.put(m.group(1), e.getKey());
                    }
                }
                if (!matching.isEmpty()) {
                    // the collection is already sorted
                    rev = matching.lastKey();
                    log.debug("selected with latest revision: %s", rev);
                    remotePath = fileMap.get(matching.get(rev));
                }
            }
        }

        if (remotePath == null) {
            throw new IOException(String.format(
                "yang '%s' module not found", name));
        }

        return remotePath;
    }

    // ----------------------------------------------------------------------
    // abstract methods to be implemented by the actual NED
    // ----------------------------------------------------------------------

    protected abstract List<NedDeviceModel> listAllModules(StringBuilder listResult) throws IOException;
    /**
     * Subclasses supply the module list used by list-modules and get-modules, and the YANG source
     * text of one module at an optional revision. get-modules treats an IOException from
     * fetchModule as a per-module fetch error.
     */
    protected abstract String fetchModule(String name, String revision) throws IOException;
}
