package com.ralnetra.packages.ned.nedcom.yplugin;

import com.ralnetra.packages.ned.nedcom.NedFileUtils;
import com.ralnetra.packages.ned.nedcom.Schema.Ystmt;
import com.ralnetra.packages.ned.nedcom.Schemas.CmdLineParser;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaChoice;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaContainer;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaLeaf;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaList;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaModule;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaNode;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaRPC;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaStore;
import com.ralnetra.packages.ned.nedcom.Schemas.turboy.Plugin;
import com.ralnetra.packages.ned.nedcom.Schemas.turboy.PluginCmdLineParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The NED doc plugin will create documentation in Markdown for a NED based on the
 * ralnetra:info and description statements in the NED model. The only thing that
 * is needed is to supply the start point for documentation. This is done with
 * the following arguments (given to turboy):
 *
 *   --plugin ned-doc --doc-root=/devices/device/ned-settings/cisco-ios --ncs-ned-type=cli-ned
 *
 * This would extract documentation from the cisco-ios model.
 *
 * If the doc-root path contains a ':' it is looked up as a global path,
 * otherwise as a tag path.
 *
 * Sections
 * --------
 *
 * By default the output starts at section level 1. This can be changed with
 * the "section" argument, e.g. "section=2". Supplying "section=0" creates a
 * stand-alone document that starts at section heading (h1) level and also
 * contains a table of contents.
 *
 * Output
 * ------
 *
 * The resulting documentation will be printed to the console and does not
 * create a file.
 *
 * RPCs
 * ----
 *
 * Documentation RPCs can be done by adding --rpc flag. This will document the
 * RPCs found in the namespace given by --doc-root.
 *
 */
public class NedDocPlugin implements Plugin {
    static final String RALNETRA_INFO = "ralnetra:info";

    SchemaNode top;
    CmdLineParser cmdLine;
    int width;
    List<Integer> sectionCounters;
    boolean separateDoc;
    boolean rpcDoc;
    /**
     * Stays null when --skip is not given.
     */
    Set<String> skipPaths;
    String modulePrefix;
    /**
     * Built only for stand-alone documents.
     */
    StringBuilder toc;
    String topEntryIndent = "    ";

    /**
     * Here we define all needed extra command line arguments for turboy to
     * add and verify. These are:
     *
     * --rpc
     *  Flag: If the documentation is about RPCs or not
     *
     * --doc-root
     *  Option: A path to the to top of the documentation part
     *
     * --width
     *  Option: The width of generated documentation
     *
     * --skip
     *  Option, list: List of alements to skip in documetation
     *
     * --section
     *  Option: Where in the README the content will have its root section (default 1)
     */
    @Override
    public void init(PluginCmdLineParser cmdLine, SchemaStore store) {
        cmdLine.addOption(this, "doc-root")
            .setMandatory()
            .setHelp(
                "<schema-path>",
                "Where to start extracting documentation (e.g. /devices/device/ned-settings/cisco-nx)");

        cmdLine.addFlag(this, "rpc")
            .setHelp("Add this flag to document RPCs found in the given namespace")
            .setAction((val) -> rpcDoc = true);

        cmdLine.addOption(this, "width")
            .setHelp("<columns>","Width in characters for generated documentation text (default 100)");

        cmdLine.addOption(this, "skip")
            .setIsList()
            .setHelp("<relative-path>", "Relative path (to given doc-root) to nodes to skip in documentation");

        cmdLine.addOption(this, "section")
            .setHelp("<section>",
                "Section number to use in headings, and sub-headings (default 1)\n"
                + "NOTE: if set to 0, the result will be a stand-alone document with a table of contents");

        this.cmdLine = cmdLine;
        this.sectionCounters = new ArrayList<>();
    }

    @Override
    public String getName() {
        return "ned-doc";
    }

    @Override
    public String getHelpMsg() {
        return "Example usage for generating README section 6 in cisco-ios (assuming cwd is cisco-ios/src):\n"
            + "\n"
            + "  tools/turboy --plugin ned-doc --yang-path=. --doc-root=/devices/device/ned-settings/cisco-ios --ncs-ned-type=cli-ned --section=6 yang/\n"
            ;
    }

    /**
     *  The main part of the NED doc plugin. This does the following:
     *
     *  1) Fetches command line arguments (see init)
     *  2) Finds the doc-top node and traverses the subnodes to generate documentation
     *
     */
    @Override
    public void postCompile(SchemaStore store) {
        String path = cmdLine.getArg("doc-root");
        width = Integer.parseInt(cmdLine.getArg("width", "100"));
        // The counter is stored one below the requested section because newSection increments
        // before printing. With --section=6 the counter starts at 5 and the first heading reads
        // "6.". With --section=0 it becomes -1, which selects stand-alone mode.
        int startSection = Integer.parseInt(cmdLine.getArg("section", "1")) - 1;
        separateDoc = startSection == -1;
        if (separateDoc) {
            toc = new StringBuilder();
        }
        sectionCounters.add(startSection);
        StringBuilder doc = new StringBuilder();
        if (rpcDoc) {
            sectionCounters.clear();
            // document RPCs for the given path prefix
            sectionCounters.add(startSection + 1);
            sectionCounters.add(0);
            List<SchemaNode> rpcs = new ArrayList<>();
            for (SchemaModule mod : store.getAllModules().values()) {
                // In RPC mode, doc-root is matched as a prefix of the module namespace, not as a
                // schema path.
                if (mod.getNamespace().startsWith(path)) {
                    // Only top-level siblings of each module root are scanned, so RPCs are found
                    // only at module level.
                    for (SchemaNode node = mod.getRoot(); node != null; node = node.getNextSibling()) {
                        if (node instanceof SchemaRPC) {
                            rpcs.add(node);
                        }
                    }
                }
            }

            // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones.
            Comparator<SchemaNode> alphasorter = new Comparator<SchemaNode>() {
                @Override
                public int compare(SchemaNode n1, SchemaNode n2) {
                    return n1.getName().compareTo(n2.getName());
                }
            };

            for (SchemaNode rpc : rpcs.stream().sorted(alphasorter).collect(Collectors.toList())) {
                modulePrefix = rpc.getModule().getPrefix();
                newSection(doc, rpc, false);
                SchemaNode input = rpc.findChild("input");
                doc.append("\n");
                doc.append(topEntryIndent);
                if (input.getFirstChild() != null) {
                    doc.append("Input arguments:");
                    // In RPC mode isSection is always false, so input arguments are listed without
                    // headings.
                    describeContainer(doc, "", input, (SchemaContainer)input, topEntryIndent);
                }
                else {
                    doc.append("No input arguments\n");
                }
                endSection();
            }
        }
        else {
            // the root sub node for the NED (e.g. from /device/ned-setting)
            if (path.contains(":")) {
                top = store.findNodeByGlobalPath(path);
            }
            else {
                top = store.findNodeByTagPath(path);
            }

            if (top == null) {
                cmdLine.error("Can't find given start node: %s", path);
            }

            if (cmdLine.hasOpt("skip")) {
                // need to augment path as skip list does not start from tree root
                skipPaths = cmdLine.getList("skip")
                    .stream().map(p -> "/" + top.getName() + "/" + p)
                    .collect(Collectors.toSet());
            }

            // use the module prefix of the start node when looking for doc-* annotations
            if (top != null) {
                // doc-skip, doc-custom-text and doc-footer-* annotations are looked up with this
                // single prefix. isSection instead uses each node's own module prefix.
                modulePrefix = top.getModule().getPrefix();
            }

            // start printing docs from here
            printDoc(doc, "", top, top, topEntryIndent);
        }

        if (separateDoc) {
            System.out.println("# Table of contents");
            System.out.println("-------------------\n");
            System.out.println("  ```");
            // Indents every table of contents line by two spaces inside the code fence.
            System.out.println(toc.toString().trim().replaceAll("(?m)^", "  "));
            System.out.println("  ```");
        }
        System.out.println(doc.toString());
    }

    /**
     * This is where the generation of documentation is taking place. First it checks
     * pre-conditions if the node is, for example, hidden or deprecated etc. Then it
     * defers to the corresponding function depending on node type (list, container, leaf etc).
     */
    void printDoc(StringBuilder doc, String path, SchemaNode section, SchemaNode node, String indent) {
        Ystmt stmt = node.getYstmt();

        // The node name is appended before the skip check, so a skip path names the node itself
        // and not its parent.
        path = path + "/" + node.getName();

        if (
            (skipPaths != null && skipPaths.contains(path))
            || "deprecated".equals(stmt.getSubStmtArg("status", "current"))
            || stmt.hasSubStmt("ralnetra:hidden")
            || stmt.hasSubStmt(modulePrefix + ":doc-skip"))
        {
            // done for all nodes where we don't want documentation
            return;
        }

        if (node instanceof SchemaList) {
            describeList(doc, path, section, (SchemaList)node, indent);
        }
        else if (node instanceof SchemaContainer) {
            describeContainer(doc, path, section, (SchemaContainer)node, indent);
        }
        else if (node instanceof SchemaLeaf) {
            describeLeaf(doc, section, (SchemaLeaf)node, indent);
        }
    }

    void newSection(StringBuilder doc, SchemaNode section, boolean skipInfo) {
        int n = sectionCounters.size() - 1;
        sectionCounters.set(n, sectionCounters.get(n) + 1);
        sectionHeader(doc, section, skipInfo);
        // Pushes the counter for the next heading level; newSection increments it before printing,
        // so children are numbered from 1. In a stand-alone document the top node pushes 1
        // instead, so its children start at "2." and the top alone keeps "1.".
        sectionCounters.add(separateDoc && section == top ? 1 : 0);
    }

    void endSection() {
        // Pops the level pushed by newSection and must be paired with it.
        sectionCounters.remove(sectionCounters.size() - 1);
    }

    /**
     * Creates a little plain text header (e.g. 1. introduction etc).
     * This is a markdown heading.
     */
    void sectionHeader(StringBuilder doc, SchemaNode section, boolean skipInfo) {
        doc.append("\n\n");
        StringBuilder header = new StringBuilder();
        StringBuilder mdprefix = new StringBuilder();

        // When creating a stand alone documentation, generated as
        // 1. <device-ned-name> <node-name>
        // 1. .....etc
        int d = 0;
        if (separateDoc && section == top) {
            header.append("1.");
            d = 1;
            toc.append(String.format("1. ned-settings %s\n", section.getName()));
            mdprefix.append("#");
        }

        // render the section numbers: 2.1.1.1.1 etc
        for (int i = separateDoc ? 1 : 0; i < sectionCounters.size(); i++) {
            int n = sectionCounters.get(i);
            ++d;
            header.append(String.format("%d.", n));
            mdprefix.append("#");
        }
        header.append(" ");
        if (rpcDoc) {
            doc.append(mdprefix);
            doc.append(" ");
            doc.append(header);
            doc.append("rpc ");
            doc.append(section.getName());
        }
        else {
            // Uses the top node's data parent as the section, so the heading path includes the
            // names from that parent down to the section node. It relies on top being set, which
            // happens only outside RPC mode.
            String selfDesc = printSelf(doc, mdprefix.toString() + " " + header.toString(), top.getDataParent(), section, "");
            if (separateDoc && sectionCounters.size() > 1) {
                StringBuilder indent = new StringBuilder();
                // Indents table of contents entries by the sum of (2d-1) for d down to 2. Depth 2
                // gives 3 spaces, depth 3 gives 5+3=8.
                while (d > 1) { for (int i = 0; i < d * 2 - 1; i++) indent.append(" "); --d; }
                selfDesc = selfDesc.replaceAll("^#+ ", "");
                toc.append(indent.toString());
                // Drops the "ned-settings <top>" path words from the table of contents entry. For
                // example, "2. ned-settings cisco-ios logging" becomes "2. logging".
                toc.append(selfDesc.replaceAll(String.format("^(.*\\.) ned-settings .* (%s)", section.getName()), "$1 $2"));
                toc.append("\n");
            }
        }

        // add underline
        int w = column(doc);
        doc.append("\n");
        for (int c = 0; c < w; c++) {
            doc.append("-");
        }

        if (!skipInfo) {
            doc.append("\n");
            printInfo(doc, section.getYstmt(), "  ");
        }
    }

    /**
     * Adds footer text to the documentation of a node, given either by the
     * annotation <module-prefix>:doc-footer-text or read from a file named by
     * the annotation <module-prefix>:doc-footer-from-file.
     *
     * The file argument is a path relative to the folder
     * '../doc-internal/snippets-ned-settings/'. Text read from a file keeps its
     * original indentation.
     */
    void addFooterText(StringBuilder doc, SchemaNode node, String indent) {
       try {
           String footerInfo = null;
           boolean keepOriginalIndent = false;
           // check the annotation to see if a file is given
           if(node.getYstmt().hasSubStmt(modulePrefix + ":doc-footer-from-file")) {
               // The path is resolved against the working directory. A failed read only logs an
               // error, and the document is produced without this footer.
               footerInfo = NedFileUtils.readFile("../doc-internal/snippets-ned-settings/"
                                                    +node.getYstmt().getSubStmtArg(modulePrefix + ":doc-footer-from-file", null))
                    .replace("\r\n", "\n"); // normalize Windows style line endings (CR,LF)
                keepOriginalIndent = true;
           }
           else {
               // if no file argument is given. Get just the text and print it.
               footerInfo = node.getYstmt().getSubStmtArg(modulePrefix + ":doc-footer-text", null);
           }
           if (footerInfo != null) {
               printText(doc, footerInfo, indent, keepOriginalIndent);
           }
       }
       catch (IOException e) {
           System.err.println("Error reading footer text");
       }
    }

    /**
     * This function checks if node has the annotation doc-custom-text. If it does,
     * then it overrides normal documentation (with ralnetra:info and description) with
     * custom text.
     */
    void addCustomText(StringBuilder doc, SchemaNode node, String indent) {
        if (hasCustomTextStmt(node)) {
            printText(doc, node.getYstmt().getSubStmtArg(modulePrefix + ":doc-custom-text", null), indent, false);
        }
    }

    /**
     * This function checks if node has the annotation <module-prefix>:doc-custom-text.
     */
    boolean hasCustomTextStmt(SchemaNode node) {
        return node.getYstmt().hasSubStmt(modulePrefix + ":doc-custom-text");
    }


    /**
     * This is the special handler for containers. It lists any list
     * members under the containers but groups the subnodes so that
     * we describe subnodes elements first and then containers within
     * those containers etc. It will also check if this container should
     * be defined as a section for the README.
     */
    void describeContainer(StringBuilder doc, String path, SchemaNode section,
                                  SchemaContainer container, String indent)
    {
        boolean isSection = isSection(container);
        if (isSection) {
            section = container;
            // When custom text is present, it replaces the info text and all child documentation
            // of this section.
            newSection(doc, section, hasCustomTextStmt(section));
            if (hasCustomTextStmt(section)) {
                doc.append("\n");
                addCustomText(doc, section, "  ");
                endSection();
                return; // no need to look further into this sub node
            }
        }

        if (container instanceof SchemaChoice) {
            indent = indent + "  ";
            doc.append("\n\n");
            doc.append(indent);
            doc.append("Either of:\n");
            SchemaNode c = container.getFirstChild();
            while (c != null) {
                describeContainer(doc, path, (SchemaContainer)c, (SchemaContainer)c, indent + "  ");
                c = c.getNextSibling();
                if (c != null) {
                    doc.append("\n" + indent + "OR:\n");
                }
            }
        }
        else {
            // group sub nodes together
            List<SchemaNode> children = new ArrayList<>();
            List<SchemaNode> sections = new ArrayList<>();
            // Direct entries are printed before subsections, so a container's own leafs and lists
            // are never split by nested headings.
            splitChildren(container, children, sections);
            for (SchemaNode child : children) {
                printDoc(doc, path, section, child, indent);
            }
            for (SchemaNode child : sections) {
                printDoc(doc, path, section, child, indent);
            }
        }
        addFooterText(doc, container, indent);
        if (isSection) {
            endSection();
        }
    }

    /**
     * Splits the children of a container into nodes that are documented
     * directly (lists, leafs and choices) and nodes that start new sections.
     */
    private void splitChildren(SchemaContainer container,
                               List<SchemaNode> direct,
                               List<SchemaNode> sections)
    {
        // A choice reached through recursion is kept whole, so printDoc renders it with its
        // "Either of" / "OR" layout instead of flattening its cases.
        if (container instanceof SchemaChoice) {
            direct.add(container);
        }
        else {
            for (SchemaNode child = container.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (isSection(child)) {
                    sections.add(child);
                }
                else if (child instanceof SchemaList || child instanceof SchemaLeaf) {
                    direct.add(child);
                }
                else if (!"deprecated".equals(child.getYstmt().getSubStmtArg("status", "current"))
                         && !child.getYstmt().hasSubStmt("ralnetra:hidden")
                         && !child.getYstmt().hasSubStmt(modulePrefix + ":doc-skip")) {
                    // descend into containers that are not sections, so that lists
                    // and leafs below them are still shown
                    splitChildren((SchemaContainer)child, direct, sections);
                }
            }
        }
    }

    private boolean isSection(SchemaNode node) {
        // A node gets its own heading only outside RPC mode, and never when it is a leaf or
        // carries doc-skip-new-section. Otherwise it needs to be the top node, a direct child of
        // top, any list, or carry doc-new-section.
        return !rpcDoc
            && !(node instanceof SchemaLeaf)
            && !node.getYstmt().hasSubStmt(node.getModule().getPrefix() + ":doc-skip-new-section")
            && (
                node == top
                || node.getDataParent() == top
                || node instanceof SchemaList
                || node.getYstmt().hasSubStmt(node.getModule().getPrefix() + ":doc-new-section"));
    }


    /**
     * This is the special handler for lists. It groups the subnodes so
     * that leafs are on the same line as the list statement. It also outputs
     * following sub nodes under the list.
     */
    void describeList(StringBuilder doc, String path, SchemaNode section,
                             SchemaList list, String indent)
    {
        List<SchemaNode> children = new ArrayList<>();
        List<SchemaNode> sections = new ArrayList<>();
        splitChildren(list, children, sections);

        List<SchemaNode> directLeafs = new ArrayList<>();
        for (SchemaNode c : list) {
            if (c instanceof SchemaLeaf) {
                directLeafs.add(c);
            }
        }
        // Leafs directly under the list are taken out of the general entries. They are shown as
        // "<name>" after the list name and documented first.
        for (SchemaNode l : directLeafs) {
            children.remove(l);
        }

        boolean isSection = isSection(list);
        if (isSection) {
            newSection(doc, list, hasCustomTextStmt(list));
            doc.append("\n");
        }
        else {
            doc.append("\n");
            // An extra blank line separates entries at the top-level indent. The indent is
            // recognised by its length alone.
            if (indent.length() == topEntryIndent.length()) doc.append("\n");
        }

        if (hasCustomTextStmt(list)) {
            addCustomText(doc, list, isSection ? "  " : indent);
            if (isSection) {
                endSection();
            }
            return; // no need to look further into this sub node
        }

        printSelf(doc, section, list, indent);

        for (SchemaNode child : directLeafs) {
            doc.append(" <");
            doc.append(child.getName());
            doc.append(">");
        }

        doc.append("\n");
        String subindent = indent + "  ";

        // A list that starts a section already had its info printed by sectionHeader.
        if (!isSection) {
            // new-section will print its own info already
            printInfo(doc, list.getYstmt(), subindent);
        }

        for (SchemaNode child : directLeafs) {
            printDoc(doc, path, list, child, subindent);
        }
        for (SchemaNode child : children) {
            printDoc(doc, path, list, child, subindent);
        }
        for (SchemaNode child : sections) {
            // Subsections of a list keep the list's indent, not the deeper entry indent.
            printDoc(doc, path, list, child, indent);
        }
        addFooterText(doc, list, indent);
        if (isSection) {
            endSection();
        }
    }

    /**
     * Describes a leaf with its units or type, default value and description.
     * For enumerations the enum values are listed, looked up in the type
     * definition when the type is not native.
     */
    void describeLeaf(StringBuilder doc, SchemaNode section, SchemaLeaf leaf, String indent)
    {
        Ystmt stmt = leaf.getYstmt();

        doc.append("\n");

        if (hasCustomTextStmt(leaf)) {
            addCustomText(doc, leaf, indent);
            return;
        }

        if (indent.length() == topEntryIndent.length()) doc.append("\n");

        printSelf(doc, section, leaf, indent);

        Ystmt type = leaf.getSchemaType().getYstmt();

        String tinfo = type.getSubStmtArg(RALNETRA_INFO, null);

        if (! leaf.getSchemaType().isNative()) {
            // For a typedef, the typedef's own type statement is used, so the enumeration check
            // and the enum list see the underlying type. Only one typedef level is followed.
            type = leaf.getSchemaType().getTypeDef().getYstmt().getSubStmt("type");
            if (tinfo == null) tinfo = type.getSubStmtArg(RALNETRA_INFO, null);
        }

        boolean isEnum = "enumeration".equals(type.arg);

        String units = stmt.getSubStmtArg("units", null);
        if (units == null) {
            // A type ralnetra:info of the form "units;;text" supplies the units shown in angle
            // brackets. The text after ";;" becomes the fallback description. The units part must
            // be non-empty (i > 0).
            int i = tinfo != null ? tinfo.indexOf(";;") : -1;
            if (tinfo != null && i > 0) {
                units = tinfo.substring(0, i);
            }
            else if (isEnum) {
                units = "enum";
            }
            else {
                String tdesc = type.arg;
                if ("boolean".equals(tdesc)) {
                    tdesc = "true|false";
                }
                units = tdesc;
            }
        }

        // prune <> around heading if present
        units = units.trim();
        // Assumes a bracketed value like "<seconds>". Both the first and the last character are
        // dropped.
        if (units.charAt(0) == '<') {
            units = units.substring(1, units.length() - 1);
        }
        doc.append(" <");
        doc.append(units);
        doc.append(">");

        String defVal = leaf.getDefault();
        if (defVal == null) {
            defVal = stmt.getSubStmtArg("default", null);
        }

        if (defVal != null) {
            doc.append(" (default ");
            doc.append(defVal);
            doc.append(")");
        }

        doc.append("\n");
        indent = indent + "  ";

        if (tinfo != null) {
            int i = tinfo.indexOf(";;");
            if (i > 0) tinfo = tinfo.substring(i+2);
        }

        // Description order: the leaf's description, then the leaf's ralnetra:info, then the text
        // part of the type's ralnetra:info.
        String info = stmt.getSubStmtArg("description", stmt.getSubStmtArg(RALNETRA_INFO, tinfo));

        if (info != null) {
            printText(doc, info, indent, false);
        }

        if (isEnum) {
            Map<String, String> enums = new LinkedHashMap<>();
            int w = -1;
            for (Ystmt s1 : type.getSubStmts()) {
                if ("enum".equals(s1.keyword)) {
                    // Each enum is described by its description, else its ralnetra:info, else its own
                    // name.
                    enums.put(s1.arg, s1.getSubStmtArg("description", s1.getSubStmtArg(RALNETRA_INFO, s1.arg)));
                    if (s1.arg.length() > w) w = s1.arg.length();
                }
            }

            // Pads enum names to the longest name plus 2 before the dash. With a longest name of 8
            // characters this gives "%-10s- ".
            String fmt = String.format("%%-%ds- ", w+2);

            for (Entry<String, String> e : enums.entrySet()) {
                doc.append("\n");
                doc.append(indent);
                doc.append(String.format(fmt, e.getKey()));

                String txt = e.getValue().trim();
                if (! txt.endsWith(".")) {
                        txt = txt + ".";
                    }
                    // Wrapping at the current column aligns continuation lines after the dash.
                    doc.append(wrap(txt, column(doc)));
                doc.append("\n");
            }
        }
        addFooterText(doc, leaf, indent);
    }

    /**
     * Prints the node name, preceded by the path from the given section
     * down to the node.
     */
    String printSelf(StringBuilder doc, SchemaNode section, SchemaNode node, String indent) {
        return printSelf(doc, "- ", section, node, indent);
    }

    String printSelf(StringBuilder doc, String prefix, SchemaNode section, SchemaNode node, String indent) {
        StringBuilder selfDesc = new StringBuilder();
        selfDesc.append(indent);
        selfDesc.append(prefix);

        List<String> path = new ArrayList<>();

        SchemaNode parent;

        // Collects the data parents between the node and the section, so the entry shows its path
        // relative to the section. An RPC stops the walk.
        for (parent = node.getDataParent();
                parent != section && parent != null && !(parent instanceof SchemaRPC);
                parent = parent.getDataParent()) {
            path.add(parent.getName());
        }

        // The section's own name is included unless the walk ended at a list or an RPC.
        if (parent != null && !(parent instanceof SchemaList) && !(parent instanceof SchemaRPC)) {
            path.add(parent.getName());
        }

        for (int i = path.size() - 1; i >= 0; i--) {
            selfDesc.append(path.get(i));
            selfDesc.append(" ");
        }
        selfDesc.append(node.getName());
        doc.append(selfDesc.toString());
        return selfDesc.toString();
    }

    public void printInfo(StringBuilder doc, Ystmt stmt, String indent) {
        String info = stmt.getSubStmtArg("description", stmt.getSubStmtArg(RALNETRA_INFO, null));
        if (info != null) {
            printText(doc, info, indent, false);
        }
    }

    /**
     * Prints out indented description for a leaf or container
     */
    public void printText(StringBuilder doc, String text, String indent, boolean keepOriginalIndent) {
        doc.append("\n");
        doc.append(indent);

        if (text.contains("\n")) {
            // multi-line text: replace the original indentation with ours
            String leadingWhiteSpaces = getMatch(text, "^\n(\\s*)");
            String replaceIndent = keepOriginalIndent ? "\n" : leadingWhiteSpaces.isEmpty()
                ? "\n[ \t]*"
                : "\n" + leadingWhiteSpaces;
            doc.append(text.trim().replaceAll(replaceIndent, "\n" + indent));
        }
        else {
            // single line so we call wrap
            text = text.trim();
            // Single-line text always ends with a period and is wrapped starting from the current
            // column.
            if (! text.endsWith(".")) {
                text = text + ".";
            }
            doc.append(wrap(text, column(doc)));
        }
        doc.append("\n");
    }

    /**
     * Finds the position of the last newline in our document and returns
     * the current length in characters on the current line.
     */
    private int column(StringBuilder doc) {
        // The column is the number of characters written since the last newline.
        int i = doc.lastIndexOf("\n");
        if (i == -1) {
            i = 0;
        }
        return doc.length() - i - 1;
    }

    private String wrap(String info, int col) {
        // Space left on the line; with width 100 and column 30 it is 70. Less than 10 columns is
        // treated as an error.
        int w = width - col;

        // adding an exception when w does not meet a certain threshold and generated doc overruns the set width.
        if (w < 10) {
            throw new RuntimeException(String.format("The width of the output overruns the set width %d, try increasing with argument --width", width));
        }

        StringBuilder broken = new StringBuilder();
        while (info.length() > w) {
            int i = w;
            while (i > 0 && info.charAt(i) != ' ') i--;

            if (i == 0) {
                i = info.length();
            }

            broken.append(info.substring(0, i));
            broken.append("\n");

            // Continuation lines are padded to the starting column so wrapped text stays aligned.
            for (int c = 0; c < col; ++c) broken.append(" ");

            if (i < info.length()) {
                info = info.substring(i + 1);
            }
            else {
                info = "";
            }
        }
        broken.append(info);

        return broken.toString();
    }

    private String getMatch(String text, String regexp) {
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(text);
        if(!matcher.find()) {
            // An empty result makes printText strip any leading blanks instead of a fixed indent.
            return "";
        }

        return matcher.group(1);
    }

}
