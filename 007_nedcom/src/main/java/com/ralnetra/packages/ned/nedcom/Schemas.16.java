package com.ralnetra.packages.ned.nedcom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Schemas {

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

    public interface SchemaType extends SchemaNode, ValueValidator {
        SchemaTypeDef getTypeDef();

        void setTypeDef(SchemaTypeDef typeDef);

        /**
         * True if the type is derived from the given type
         *
         * @param base
         * @return
         */
        boolean isDerivedFrom(SchemaType base);

        /**
         * A type without a typedef is a built-in type.
         */
        default boolean isNative() {
            return getTypeDef() == null;
        }

        @Override
        default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        /**
         * Returns this node cast to viewClass, or null when it is not an instance. Despite the
         * name, the result is not a boolean.
         */
        default <T> T isAssignableFrom(Class<T> viewClass) {
            if (viewClass.isAssignableFrom(this.getClass())) {
                return viewClass.cast(this);
            }
            return null;
        }
    }

    public interface SchemaIdentity extends SchemaNode, SchemaIdentityBased {

        List<SchemaIdentity> getDerived();

        /**
         * The module prefix is used, not the module name. Example: prefix "if" and name "eth" give
         * "if:eth".
         */
        default String getGlobalName() {
            return String.format("%s:%s", getModule().getPrefix(), getName());
        }

        void addDerived(SchemaIdentity derivedIdentity);

        /**
         * True if the identity is derived from this type
         *
         * @param base
         * @return
         */
        default boolean isDerivedFrom(SchemaIdentity base) {
            for (SchemaIdentity b : getBases()) {
                if (base == b || b.isDerivedFrom(base)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Depth-first search in the order of getDerived, returning the first identity with that
         * name at any depth below this one. Returns null when there is none.
         */
        default SchemaIdentity findDerivedByName(String name) {
            SchemaIdentity derived = null;
            for (SchemaIdentity d : getDerived()) {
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

    public interface SchemaList extends SchemaContainer {

        String[] getKeyNames();

        default void setKeyNames(String[] keys) {
        }

        default SchemaLeaf getKeyLeaf(String name) {
            return (SchemaLeaf) findChild(name);
        }

        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            SchemaNode prev = SchemaContainer.super.connectWith(parent, previousSibling);

            String[] keys = getKeyNames();

            if (keys != null) {
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    SchemaLeaf keyLeaf = (SchemaLeaf) findChild(key);
                    if (keyLeaf == null) {
                        getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(),
                                "Missing key '%s'", key);
                    }
                }
            }
            return prev;
        }
    }

    public interface SchemaCase extends SchemaContainer, SchemaNonData {
    }

    public interface SchemaAnyData extends SchemaNode {
    }

    public interface SchemaAnyXML extends SchemaNode {
    }

    public interface SchemaExtension extends SchemaNode {

        void setArgument(String argument);

        String getArgument();
    }

    public interface SchemaFeature extends SchemaNode {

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
            yangProvider.addDependencyPath(YangPathProvider.ncsSrcDir("yang"));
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
        SchemaStore store = SchemaStoreImpl.createFromResourcePath(resourcePath, statementHandler, inClass);
        return store;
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

    public static class SchemaContainerImpl extends SchemaNodeImpl implements SchemaContainer {
        public SchemaContainerImpl(String name, SchemaModule module) {
            super(name, module);
        }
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

    static class SchemaCaseImpl extends SchemaNodeImpl implements SchemaCase {
        SchemaCaseImpl(String name, SchemaModule module) {
            super(name, module);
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

}
