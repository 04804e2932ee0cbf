package com.ralnetra.packages.ned.nedcom;
import java.io.PrintStream;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Schemas {
    /**
     * Marker interface for non-data schema nodes, e.g. rpc input and output
     */
    public interface SchemaNonData {
    }

    /**
     * Marker interface for notification schema nodes
     */
    public interface SchemaNotif {
    }

    public interface SchemaType extends SchemaNode, ValueValidator {
        public SchemaTypeDef getTypeDef();

        public void setTypeDef(SchemaTypeDef typedef);

        public boolean isDerivedFrom(SchemaType base);

        default public boolean isNative() {
            return getTypeDef() == null;
        }

        @Override
        default public String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            // A type has no path of its own, so it reports its parent's path.
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        /**
         * Returns this object cast to typeClass, or null, so a non-null result doubles as an
         * instance test.
         */
        default public <T> T isAssignableFrom(Class<T> typeClass) {
            if (typeClass.isAssignableFrom(this.getClass())) {
                return typeClass.cast(this);
            }
            return null;
        }
    }

    public interface SchemaList extends SchemaContainer {
        public String[] getKeyNames();

        default public void setKeyNames(String[] keys) {
        }

        default public SchemaLeaf getKeyLeaf(String name) {
            return (SchemaLeaf) findChild(name);
        }

        @Override
        default public SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            // Keys are looked up after the container is connected. Each missing key reports its
            // own error, and connection still completes.
            SchemaNode prev = SchemaContainer.super.connectWith(parent, previousSibling);
            String[] keys = getKeyNames();
            if (keys != null) {
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    SchemaLeaf keyLeaf = (SchemaLeaf) findChild(key);
                    if (keyLeaf == null) {
                        getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(), "Missing key '%s'", key);
                    }
                }
            }
            return prev;
        }
    }

    public interface SchemaRPC extends SchemaNode {
        @Override
        default public SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            SchemaNode prev;
            // Missing input and output are added before connecting, so they are connected with the
            // other children. Their statements take the rpc's file and start line, so diagnostics
            // point at the rpc.
            if (findChild("input") == null) {
                // add an empty input when missing
                SchemaNode input = new SchemaInputImpl(null, getModule());
                Schema.Ystmt stmt = new Schema.Ystmt("input", null);
                stmt.fileName = getYstmt().fileName;
                stmt.stmtStartLine = getYstmt().stmtStartLine;
                input.setYstmt(stmt);
                appendChildren(input);
            }
            if (findChild("output") == null) {
                // add an empty output when missing
                SchemaNode output = new SchemaOutputImpl(null, getModule());
                Schema.Ystmt stmt = new Schema.Ystmt("output", null);
                stmt.fileName = getYstmt().fileName;
                stmt.stmtStartLine = getYstmt().stmtStartLine;
                output.setYstmt(stmt);
                appendChildren(output);
            }
            prev = SchemaNode.super.connectWith(parent, previousSibling);
            return prev;
        }
    }

    public interface SchemaDeviate extends SchemaNode {
        public void setSchemaType(SchemaType type);

        public void doDeviate(SchemaNode target) throws Exception;
    }

    public interface SchemaRefine extends SchemaNode {
        public List<Schema.Ystmt> getRefines();

        default public void doRefine(SchemaNode relativeTo) throws Exception {
            SchemaNode target = relativeTo.resolveLocalPath(this, getName(), false);
            // The target's statement is wrapped before the refines are extracted into it,
            // overriding existing substatements.
            target.setYstmt(new Schema.RefinedYstmt(target.getYstmt()));
            for (Schema.Ystmt refine : getRefines()) {
                target.extractSubstmt(refine, true);
            }
        }
    }

    static class SchemaInputImpl extends SchemaContainerImpl implements SchemaNonData {
        public SchemaInputImpl(String nullArg, SchemaModule module) {
            // The name argument is ignored; the name comes from getName.
            super(null, module);
        }

        @Override
        public String getName() {
            return "input";
        }
    }

    static class SchemaOutputImpl extends SchemaContainerImpl implements SchemaNonData {
        public SchemaOutputImpl(String nullArg, SchemaModule module) {
            super(null, module);
        }

        @Override
        public String getName() {
            return "output";
        }
    }

    static class SchemaRPCImpl extends SchemaContainerImpl implements SchemaRPC {
        public SchemaRPCImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }


    public static class SchemaTypeEmpty extends SchemaAbstractType {
        SchemaTypeEmpty(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public boolean validate(String value) {
            // Only null or "" is a valid value.
            return value == null || value.length() == 0;
        }
    }

    public static class SchemaContainerImpl extends SchemaNodeImpl implements SchemaContainer {
        public SchemaContainerImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }

    static class SchemaDeviationImpl extends SchemaNodeImpl implements SchemaDeviation {
        public SchemaDeviationImpl(String path, SchemaModule module) {
            super(path, module);
        }
    }

    static class SchemaDeviateImpl extends SchemaNodeImpl implements SchemaDeviate {
        SchemaType replaceType;

        SchemaDeviateImpl(String name, SchemaModule module) {
            super(name, module);
        }

        @Override
        public void setSchemaType(SchemaType type) {
            replaceType = type;
        }

        @Override
        public void doDeviate(SchemaNode target) throws Exception {
            // 'not-supported' marks the target in its module, and any substatements are ignored.
            if ("not-supported".equals(getName())) {
                target.getModule().setNotSupported((SchemaDeviation) getParent(), target);
            } else {
                List<Schema.Ystmt> subs = getYstmt().getSubStmts();
                // A deviate without substatements leaves the target and its statement untouched.
                if (subs != null) {
                    // The target's statement is wrapped once per deviate, before any substatement
                    // is handled. All deletes and extracts then act on this wrapper.
                    Schema.DeviatedYstmt devStmt = new Schema.DeviatedYstmt(target.getYstmt(), this);
                    target.setYstmt(devStmt);

                    boolean isDelete = "delete".equals(getName());
                    boolean isReplace = "replace".equals(getName());

                    for (Schema.Ystmt s : subs) {
                        if ("type".equals(s.keyword)) {
                            if (!isReplace) {
                                // singleChild tells invalidDeviate that this is the deviate's only
                                // substatement, so removing it would leave an empty deviate.
                                invalidDeviate(s, subs.size() == 1, "Type can only be replaced with deviate");
                            } else {
                                SchemaLeaf leaf = (SchemaLeaf) target;

                                // A leafref is unregistered from its module before its type is
                                // swapped. If the new type is a leafref, it is registered again
                                // through resolveLeafRef.
                                if (leaf.getSchemaType().isAssignableFrom(SchemaTypeLeafRef.class) != null) {
                                    leaf.getModule().getLeafRefs().remove(leaf);
                                }
                                Set<SchemaLeaf> refreshLeafRefs = new HashSet<>();
                                // YANG 1.0 forbids a key leaf of type 'empty', so replacing a list
                                // key's type with 'empty' is rejected unless the target module's
                                // yang-version is exactly "1.1". Non-key leaves and leaves outside
                                // a list are not checked.
                                if (replaceType instanceof SchemaTypeEmpty && !target.getModule().getLinkage().getYangVersion().equals("1.1") &&
                                        target.getParent() instanceof SchemaList && Arrays.asList(((SchemaList) target.getParent()).getKeyNames()).indexOf(target.getName()) > -1) {
                                    invalidDeviate(s, subs.size() == 1, String.format("Target module %s has yang-version 1.0, prohibiting a key leaf of type 'empty'", target.getModule().getName()));
                                } else {
                                    leaf.setSchemaType(replaceType);
                                    if (replaceType.isAssignableFrom(SchemaTypeLeafRef.class) != null) {
                                        leaf.getModule().resolveLeafRef(leaf);
                                    }
                                    // The replacement type is a typedef declared in this deviation
                                    // module. An NSO_LIMITATION error is always reported, and the
                                    // type is inlined only when statement patching is enabled.
                                    if (!replaceType.isNative() &&
                                            replaceType.getTypeDef().getDeclaringModule() == getModule()) {
                                        // no module-local typedefs, NSO can't handle
                                        getModule().getStore().compilerError(Diagnostic.Error.NSO_LIMITATION, s,
                                                "NSO can't handle replace with typedef from deviation module");
                                        ModuleStmtProvider stmtProv = getModule().getStore().getModuleStmtProvider();
                                        if (stmtProv.doPatchYstmts()) {
                                            Schema.PatchedYstmt pstmt = stmtProv.patchYstmt(getYstmt());
                                            pstmt.setCommentHeader("INLINED TYPEDEF (ENG-32766)");
                                            // The original 'type' substatement must leave the
                                            // patched deviate before the inlined type is added, or
                                            // the deviate would carry two types.
                                            pstmt.getSubStmts().remove(s);
                                            // then add type stmt instead
                                            Schema.Ystmt typeDefStmt = replaceType.getTypeDef().getYstmt();

                                            // For a union, only members that are themselves
                                            // typedefs of this module are replaced by their
                                            // typedef's 'type' statement. Other members keep their
                                            // own statement.
                                            if (replaceType instanceof SchemaTypeUnion) {
                                                Schema.Ystmt unionStmt = new Schema.Ystmt("type", "union");
                                                pstmt.addSubStmt(unionStmt);
                                                for (SchemaType t : ((SchemaTypeUnion) replaceType).union) {
                                                    Schema.Ystmt memberStmt = t.getYstmt();
                                                    if (!t.isNative() && t.getTypeDef().getDeclaringModule() == getModule()) {
                                                        // member is also locally defined in same module
                                                        memberStmt = t.getTypeDef().getYstmt().getSubStmt("type");
                                                    }
                                                    unionStmt.addSubStmt(memberStmt);
                                                }
                                            } else {
                                                pstmt.addSubStmt(typeDefStmt.getSubStmt("type"));
                                            }
                                            // The typedef's default is carried over too. If the
                                            // target already has a default, it goes into this
                                            // replace. Otherwise it is placed in a new 'deviate
                                            // add' under the parent deviation, since replace can
                                            // only change an existing property.
                                            Schema.Ystmt defaultStmt = typeDefStmt.getSubStmt("default");
                                            if (defaultStmt != null) {
                                                if (target.getYstmt().hasSubStmt("default")) {
                                                    pstmt.addSubStmt(defaultStmt);
                                                } else {
                                                    // ADD default leaf from inlined typedef
                                                    pstmt = stmtProv.patchYstmt(getParent().getYstmt());
                                                    pstmt.setCommentHeader("ADDING INLINED DEFAULT FROM INLINED TYPEDEF");
                                                    Schema.Ystmt addDef = new Schema.Ystmt("deviate", "add");
                                                    addDef.addSubStmt(defaultStmt);
                                                    pstmt.addSubStmt(addDef);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            boolean invalidDeviate = false;
                            // Delete must match both keyword and argument. A successful delete
                            // extracts nothing, hence the continue.
                            if (isDelete) {
                                invalidDeviate = !devStmt.deleteSubStmt(s.keyword, s.arg);
                                if (!invalidDeviate) {
                                    continue;
                                }
                            } else if (isReplace) {
                                // Replace matches on keyword only. The old statement is removed
                                // here and the new one extracted below. For 'add', invalidDeviate
                                // stays false, so the statement is always extracted.
                                invalidDeviate = !devStmt.deleteSubStmt(s.keyword);
                            }

                            // an unmatched 'config false' is ignored
                            if (invalidDeviate) {
                                // For delete or replace, an unmatched 'config false' is not
                                // reported. It falls through and is extracted into the target like
                                // an add.
                                invalidDeviate = !("config".equals(s.keyword) && "false".equals(s.arg));
                            }

                            if (invalidDeviate) {
                                invalidDeviate(s, subs.size() == 1,
                                        String.format("Statement to %s doesn't match any statement in target '%s %s' in %s:%d, skipping", getName(), target.getYstmt().keyword, target.getName(), target.getYstmt().fileName, target.getYstmt().stmtStartLine));
                            } else {
                                target.extractSubstmt(new Schema.DeviatedYstmt(s, this), true);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Always reports INVALID_DEVIATION. When patching is enabled, it removes the smallest
         * enclosing statement that would otherwise be left empty. That is the bad substatement if
         * the deviate has others; otherwise this deviate if the deviation has others; otherwise
         * the whole deviation.
         */
        private void invalidDeviate(Schema.Ystmt stmt, boolean singleChild, String errorMsg) {
            SchemaStore store = getModule().getStore();
            store.compilerError(Diagnostic.Error.INVALID_DEVIATION, getYstmt(), errorMsg);
            ModuleStmtProvider stmtProv = store.getModuleStmtProvider();
            if (stmtProv.doPatchYstmts()) {
                Schema.Ystmt toBeDeleted = null;
                if (!singleChild) {
                    toBeDeleted = stmt;
                } else if (getParent().getYstmt().getSubStmts().size() > 1) {
                    // if not last deviate remove this deviate
                    toBeDeleted = getYstmt();
                } else {
                    // if last deviate remove parent deviation
                    toBeDeleted = getParent().getYstmt();
                }
                stmtProv.removeYstmt(toBeDeleted).setCommentStmtDepth(2);
            }
        }
    }

    static class SchemaAugmentImpl extends SchemaNodeImpl implements SchemaAugment {
        boolean augmented;

        public SchemaAugmentImpl(String path, SchemaModule module) {
            super(path, module);
        }

        @Override
        public void doAugment(SchemaNode relativeTo) throws Exception {
            // augment only once
            if (!augmented) {
                SchemaAugment.super.doAugment(relativeTo);
                augmented = true;
            }
        }
    }

    static class SchemaNotifImpl extends SchemaContainerImpl implements SchemaNotif {
        public SchemaNotifImpl(String name, SchemaModule module) {
            super(name, module);
        }
    }

    static class SchemaRefineImpl extends SchemaNodeImpl implements SchemaRefine {
        public SchemaRefineImpl(String path, SchemaModule module) {
            super(path, module);
        }

        @Override
        public List<Schema.Ystmt> getRefines() {
            // A refine without substatements yields a fresh empty list, which is not stored.
            List<Schema.Ystmt> refines = getYstmt().getSubStmts();
            if (refines == null) {
                refines = new ArrayList<>();
            }
            return refines;
        }
    }

    /**
     * Declares options per section and parses argv. Every error prints usage and then exits with
     * status 1, or throws RuntimeException when throwOnError is set. error never returns normally.
     */
    public static class CmdLineParser {
        /**
         * Static, so it applies to every parser at once.
         */
        static boolean throwOnError = false;
        Map<String, Opt> opts;
        Map<String, Set<String>> optsSections;
        Map<String, String> sectionHeaders;
        List<String> sectionsOrder;
        Map<String, String> values;
        Map<String, List<String>> lists;
        Function<String, String> fileArgAction;
        String fileArg;
        String usageMsg;
        String helpMsg;

        public class Opt {
            String section;
            String name;
            String shortName;
            String argDesc;
            String help;
            boolean mandatory;
            boolean haveArg;
            boolean isList;
            BiFunction<String, String, String> action;

            Opt(String section, String name, boolean haveArg) {
                this.section = section;
                this.name = name;
                this.haveArg = haveArg;
                argDesc = haveArg ? "<value>" : null;
                shortName = null;
                mandatory = false;
                help = null;
                action = null;
            }

            public CmdLineParser getParser() {
                return CmdLineParser.this;
            }

            public Opt setShortName(String shortName) {
                this.shortName = shortName;
                return this;
            }

            public Opt setMandatory() {
                mandatory = true;
                return this;
            }

            public Opt setHelp(String argDesc, String help) {
                if (argDesc != null) {
                    this.argDesc = argDesc;
                }
                this.help = help;
                return this;
            }

            public Opt setHelp(String help) {
                return setHelp(null, help);
            }

            public Opt setIsList() {
                isList = true;
                return this;
            }

            public Opt setAction(BiFunction<String, String, String> action) {
                this.action = action;
                return this;
            }

            public Opt setAction(Consumer<String> action) {
                return setAction((opt, val) -> {
                    action.accept(val);
                    return val;
                });
            }

            public String showHelp() {
                StringBuilder extra = new StringBuilder();
                if (shortName != null) {
                    extra.append("|-");
                    extra.append(shortName);
                }
                if (haveArg) {
                    extra.append("=");
                    extra.append(argDesc);
                } else if (argDesc != null) {
                    extra.append(" ");
                    extra.append(argDesc);
                }
                // the tab separates the option column from the help column
                return String.format("--%s%s\t%s", name, extra, help);
            }
        }

        PrintStream syserr = System.err;
        boolean debug = false;
        public static final String MAIN_SECTION = "!MAIN!";

        public CmdLineParser() {
            opts = new HashMap<>();
            optsSections = new HashMap<>();
            sectionHeaders = new HashMap<>();
            // --help exits with status 0 from inside parse, after printing usage and help.
            addFlag("help").setShortName("?").setAction(val -> printHelp()).setHelp("Show help");
            addFlag("debug").setShortName("d").setAction(val -> debug = true);
            fileArgAction = null;
            // reset clears parsed values and the file argument but keeps declared options.
            reset();
        }

        public void reset() {
            fileArg = null;
            values = new HashMap<>();
            lists = new HashMap<>();
            setSectionHeader(MAIN_SECTION, "Options:");
        }

        private Opt addOptionInternal(String section, String name, boolean haveArg) {
            Opt opt = opts.get(name);
            if (opt != null) {
                // Option names are unique across all sections. A second declaration is an error
                // even when it is in another section.
                error("Option %s%s already declared%s", MAIN_SECTION.equals(section) ? "" : section + ":", name,
                        MAIN_SECTION.equals(opt.section) ? "" : String.format(" in other section %s", opt.section));
            }
            Set<String> popts = optsSections.computeIfAbsent(section, k -> new HashSet<>());
            popts.add(name);
            opt = new Opt(section, name, haveArg);
            opts.put(name, opt);
            return opt;
        }

        public Opt addFlag(String section, String name) {
            return addOptionInternal(section, name, false);
        }

        public Opt addOption(String section, String name) {
            return addOptionInternal(section, name, true);
        }

        public Opt addFlag(String name) {
            return addFlag(MAIN_SECTION, name);
        }

        public Opt addOption(String name) {
            return addOption(MAIN_SECTION, name);
        }

        public Opt getOption(String name) {
            return opts.get(name);
        }

        public String getFileArg() {
            return fileArg;
        }

        public Path getFileArgAsPath() {
            return FileSystems.getDefault().getPath(getFileArg());
        }

        public void setFileArgAction(Function<String, String> fileArgAction) {
            this.fileArgAction = fileArgAction;
        }

        public void setUsageMsg(String usageMsg) {
            this.usageMsg = usageMsg;
        }

        public void setHelpMsg(String helpMsg) {
            this.helpMsg = helpMsg;
        }

        public void setSectionsOrder(List<String> sectionsOrder) {
            this.sectionsOrder = sectionsOrder;
        }

        public void setSectionHeader(String section, String header) {
            sectionHeaders.put(section, header);
        }

        public void printUsage() {
            syserr.println("Usage:");
            if (usageMsg != null) {
                syserr.println(String.format("  %s\n", usageMsg));
            }
            // Without an explicit order, sections are sorted by name. "!MAIN!" starts with '!',
            // which sorts before letters and digits, so it usually comes first.
            List<String> sections = sectionsOrder;
            if (sections == null) {
                sections = new ArrayList<>();
                sections.addAll(optsSections.keySet().stream().sorted().collect(Collectors.toList()));
            }
            for (String section : sections) {
                String header = sectionHeaders.getOrDefault(section, String.format("Options for %s:", section));
                showSectionHelp(header, section);
            }
        }

        public void printHelp() {
            printUsage();
            if (helpMsg != null) {
                syserr.println(helpMsg);
            }
            System.exit(0);
        }

        void showSectionHelp(String header, String section) {
            List<String[]> lines = new ArrayList<>();
            int widest = -1;
            for (String name : optsSections.get(section).stream().sorted().collect(Collectors.toList())) {
                Opt opt = opts.get(name);
                // Options without help text, such as --debug, are left out of the listing.
                if (opt.help == null) {
                    continue;
                }
                // The tab from showHelp separates the option column from the help column.
                String[] cols = opt.showHelp().split("\t");
                if (cols[0].length() > widest) {
                    widest = cols[0].length();
                }
                lines.add(cols);
            }
            syserr.println(header);
            // The width is one more than the widest option column. For a widest column of 12 the
            // format is "  %-13s %s".
            String fmt = String.format("  %%-%ds %%s", Integer.valueOf(widest + 1));
            for (String[] cols : lines) {
                // multi-line help text continues on following lines with an empty option column
                List<String> splitLines = null;
                if (cols[1].contains("\n")) {
                    splitLines = new ArrayList<>();
                    String[] split = cols[1].split("\n");
                    cols[1] = split[0];
                    for (int i = 1; i < split.length; i++) {
                        splitLines.add(split[i]);
                    }
                }
                syserr.println(String.format(fmt, cols[0], cols[1]));
                if (splitLines != null) {
                    for (String line : splitLines) {
                        syserr.println(String.format(fmt, "", line));
                    }
                }
            }
            syserr.println("");
        }

        public void error(String message, Object... args) {
            printUsage();
            if (message.length() > 0) {
                if (args.length > 0) {
                    // The message is formatted only when args are given, so a '%' in a message
                    // without args is printed as is.
                    message = String.format(message, args);
                }
                syserr.println(String.format("ERROR: %s\n", message));
            }
            if (throwOnError) {
                throw new RuntimeException(message);
            }
            System.exit(1);
        }

        boolean unknownOpt(String opt) {
            // error exits or throws, so this false is never returned.
            error("Invalid option %s", opt);
            return false;
        }

        boolean missingOpt(Opt opt) {
            error("Missing option %s", opt.name);
            return false;
        }

        boolean invalidArg(Opt opt) {
            String fmtmsg;
            if (opt.haveArg) {
                fmtmsg = "Option %s can only take a single value";
            } else {
                fmtmsg = "Option %s doesn't take any argument";
            }
            error(fmtmsg, opt.name);
            return false;
        }

        boolean missingArg(Opt opt) {
            error("Missing argument to option %s", opt.name);
            return false;
        }

        public boolean parse(String[] argv) {
            // option waiting for its value in the next argument
            Opt curOpt = null;
            for (int argi = 0; argi < argv.length; argi++) {
                String arg = argv[argi].trim();
                String val = null;
                if (curOpt == null) {
                    if (arg.startsWith("--")) {
                        arg = arg.substring(2);
                        int eqi = arg.indexOf('=');
                        // eqi > 0, so an argument starting with "--=" keeps the '=' in the name
                        // and is reported as unknown.
                        if (eqi > 0) {
                            val = arg.substring(eqi + 1).trim();
                            arg = arg.substring(0, eqi).trim();
                        }
                        curOpt = opts.get(arg);
                    } else if (arg.charAt(0) == '-') {
                        arg = arg.substring(1);
                        for (Opt o : opts.values()) {
                            if (arg.equals(o.shortName)) {
                                curOpt = o;
                            }
                        }
                    } else if (fileArgAction != null) {
                        // A positional argument goes through fileArgAction, and the last one wins.
                        // Without fileArgAction it is reported as an unknown option.
                        fileArg = fileArgAction.apply(arg);
                        continue;
                    }
                    if (curOpt == null) {
                        return unknownOpt(argv[argi]);
                    }
                } else {
                    val = arg;
                    // A value starting with '-' is taken as the next option, so the pending option
                    // is reported as missing its argument.
                    if (curOpt.haveArg && val.charAt(0) == '-') {
                        return missingArg(curOpt);
                    }
                }
                // A flag is recorded with a null value. An option that takes a value but has none
                // inline stays in curOpt and takes the next argument.
                if (val == null) {
                    if (!curOpt.haveArg) {
                        values.put(curOpt.name, null);
                        if (curOpt.action != null) {
                            // A flag action's return value is not stored.
                            val = curOpt.action.apply(curOpt.name, val);
                        }
                        curOpt = null;
                    }
                } else {
                    if (!curOpt.haveArg) {
                        return invalidArg(curOpt);
                    }
                    if (curOpt.action != null) {
                        // The action's return value replaces the stored value, which lets an
                        // action transform it.
                        val = curOpt.action.apply(curOpt.name, val);
                    }
                    if (curOpt.isList) {
                        List<String> list = lists.computeIfAbsent(curOpt.name, k -> new ArrayList<>());
                        list.add(val);
                    } else {
                        // Giving a single-valued option twice is an error.
                        if (values.containsKey(curOpt.name)) {
                            invalidArg(curOpt);
                        }
                        values.put(curOpt.name, val);
                    }
                    curOpt = null;
                }
            }
            // Only an option that takes a value can still be pending here, because flags are
            // cleared as soon as they are seen.
            if (curOpt != null && curOpt.haveArg) {
                return missingArg(curOpt);
            }
            // Mandatory options are checked after all arguments are consumed.
            for (Opt o : opts.values()) {
                if (o.mandatory && !hasOpt(o.name)) {
                    return missingOpt(o);
                }
            }
            return true;
        }

        public boolean hasOpt(String name) {
            // containsKey is needed because flags are stored with a null value.
            return values.containsKey(name) || lists.containsKey(name);
        }

        public String getArg(String name) {
            return getArg(name, null);
        }

        public String getArg(String name, String defaultValue) {
            // A flag that was given returns null, not defaultValue.
            return values.getOrDefault(name, defaultValue);
        }

        public List<String> getList(String name) {
            // Returns null if the list option was never given.
            return lists.get(name);
        }

        public boolean isDebug() {
            return hasOpt("debug");
        }
    }
}
