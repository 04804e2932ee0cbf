/*
 * Reads one YANG file into a Ystmt tree and then does one of two things: prints a stmt-path for
 * each requested line number, or patches the tree and writes it back out. createJyppFromArgv fills
 * the instance fields from command-line options, and recipe files are parsed recursively and
 * merged in through addRecipe. main then calls either printPaths or patchYang, and both go through
 * readYang, which also sets fileName and a default outputDir. patchYangStmt walks the tree
 * recursively and uses up one matcher per tree level from each stmt-path. It removes, replaces,
 * prefix-renames and adds statements on its way. The patched tree is written to outputDir, and an
 * existing file there is first renamed to a .orig backup unless that backup already exists.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ralnetra.packages.ned.nedcom.Schema.Ystmt;
import com.ralnetra.packages.ned.nedcom.Schemas.CmdLineParser;

public class Jypp {

    /**
     * Set only by the debug option after parsing. It turns on stderr traces and makes main rethrow
     * exceptions instead of exiting.
     */
    static boolean DEBUG  = false;

    /**
     * When false, an added or replacing statement whose keyword and argument equal those of a
     * sibling is skipped.
     */
    boolean allowDuplicates = false;
    /**
     * Line numbers from --print-path or --print-full-path. If the list is non-empty, main prints
     * paths instead of patching.
     */
    List<Integer> printPathsForLines = new ArrayList<Integer>();
    boolean printFullPaths = false;

    /**
     * The single yang-file argument. readYang splits it at the last '/' to get fileName and the
     * default outputDir.
     */
    String filePath = null;
    String fileName = null;     // basename of filePath stripped from path

    /**
     * Stays null until --output-dir is given, a recipe sets it, or readYang falls back to the
     * input file's directory.
     */
    String outputDir = null;
    /**
     * Taken by patchYang from the module's current prefix statement. The rename pass in
     * patchYangStmt relies on it being set before the tree walk.
     */
    String changePrefixFrom = null;
    String changePrefixTo = null;

    /**
     * Single-level matchers that patchYangStmt checks at every depth; a matching statement is
     * removed and is not descended into.
     */
    List<YstmtMatcher> removeAll = new ArrayList<Jypp.YstmtMatcher>();

    /**
     * Each inner list is a stmt-path with one matcher per tree level. For add-stmt the last
     * matcher appears twice, so that the final one-element tail is matched against the parent
     * statement itself in patchYangStmt's add phase.
     */
    List<List<YstmtMatcher>> addStmts = new ArrayList<List<YstmtMatcher>>();
    /**
     * Stmt-paths whose last matcher selects the statements to remove. A non-null stmtToInject on
     * that matcher turns the removal into a replacement.
     */
    List<List<YstmtMatcher>> removeStmts = new ArrayList<List<YstmtMatcher>>();

    /**
     * Statements given with the path "/". patchYang turns them into one-element add paths that
     * match the module statement.
     */
    List<Ystmt> rootAddStmts = new ArrayList<Ystmt>();

    private static final String HELP_MSG = YstmtMatcher.STMT_MATCH_HELP_MSG
            + "Syntax of <stmt-path>:\n"
            + "\n"
            + "  A <stmt-path> is a path that matches zero or more statements in the yang-file.\n"
            + "  Each part of the path is given as a <stmt-match> to select statement(s) on each level.\n"
            + "\n"
            + "NOTE: Since the path elements are separated with '/', replace '/' with '.' to be\n"
            + "      able to match path values (i.e. as yang-stmt arguments)\n"
            + "\n"
            + "  Example:  To uniquely point to and change the type of the 'leaf value' in the 'grouping grp'\n"
            + "  in the below yang, the --replace-stmt option should be:\n"
            + "\n"
            + "    --replace-stmt=\"/grouping#values/container#config/#value/type::type uint32;\"\n"
            + "\n"
            + "  module mod {\n"
            + "    namespace ns;\n"
            + "    prefix m;\n"
            + "    grouping values {\n"
            + "      typedef config {\n"
            + "        type string;\n"
            + "      }\n"
            + "      container config {\n"
            + "        leaf name {\n"
            + "          type string;\n"
            + "        }\n"
            + "        leaf value {\n"
            + "          type m:config;\n"
            + "        }\n"
            + "      }\n"
            + "    }\n"
            + "    container values {\n"
            + "      uses values;\n"
            + "    }\n"
            + "  }\n"
            + "";

    /**
     * Instances are built by createJyppFromArgv, including one throw-away instance per recipe
     * file.
     */
    Jypp() {}

    /**
     * List options from the recipe are appended and scalar options overwrite only when the recipe
     * set them. allowDuplicates and the print-path settings are not taken over.
     */
    public void addRecipe(Jypp recipeJypp) {
        removeAll.addAll(recipeJypp.removeAll);
        addStmts.addAll(recipeJypp.addStmts);
        removeStmts.addAll(recipeJypp.removeStmts);
        rootAddStmts.addAll(recipeJypp.rootAddStmts);
        if (recipeJypp.outputDir != null) { outputDir = recipeJypp.outputDir; }
        if (recipeJypp.filePath != null) { filePath = recipeJypp.filePath; }
        if (recipeJypp.changePrefixTo != null) { changePrefixTo = recipeJypp.changePrefixTo; }
    }

    /**
     * Example: filePath "models/a.yang" gives fileName "a.yang" and, if unset, outputDir "models";
     * "a.yang" alone gives outputDir ".". filePath must be non-null, which main checks first.
     */
    private Ystmt readYang(String yang) throws Exception {
        fileName = filePath;
        int slashIdx = filePath.lastIndexOf('/');
        if (slashIdx > -1) {
            fileName = filePath.substring(slashIdx + 1);
        }
        if (outputDir == null) {
            if (slashIdx > -1) {
                outputDir = filePath.substring(0, slashIdx);
            } else {
                outputDir = ".";
            }
        }

        return Ystmt.parse(new StringReader(yang), fileName, true);
    }

    /**
     * Stops counting at the second hit. A keyword that does not occur in subs at all is still
     * reported as unique.
     */
    boolean uniqueKW(String keyword, List<Ystmt> subs) {
        int cnt = 0;
        for (Ystmt sub : subs) {
            if (keyword.equals(sub.keyword)) {
                cnt++;
            }
            if (cnt > 1) {
                return false;
            }
        }
        return true;
    }
    /**
     * A null argument is never unique, so printPath then needs the keyword to identify such a
     * statement.
     */
    boolean uniqueArg(String arg, List<Ystmt> subs) {
        int cnt = 0;
        if (arg == null) {
            return false;
        }
        for (Ystmt sub : subs) {
            if (arg.equals(sub.arg)) {
                cnt++;
            }
            if (cnt > 1) {
                return false;
            }
        }
        return true;
    }

    void printPath(List<Ystmt> subs, StringBuilder path, int lineNumber) {
        // A null child list means the search descended into a statement without children, so the
        // line falls inside that statement without starting one.
        if (subs == null) {
            throw new RuntimeException(String.format("No statement starts at line %d", lineNumber));
        }

        for (int i = 0; i < subs.size(); i++) {
            Ystmt sub = subs.get(i);
            if (sub.stmtStartLine < lineNumber && i < subs.size() - 1) {
                // Not last on current level: the line may still belong to a later sibling
                if (subs.get(i + 1).stmtStartLine <= lineNumber) {
                    // Go to next
                    continue;
                }
            }
            // The minimal path element is the keyword alone when it is unique, "#arg" alone when
            // only the argument is unique, and both when neither is. printFullPaths always emits
            // both.
            boolean kwUniq = uniqueKW(sub.keyword, subs);
            boolean argUniq = uniqueArg(sub.arg, subs);
            boolean nonUniq = !kwUniq && !argUniq;
            // With a repeated keyword and no argument, nothing can tell this sibling apart from
            // the others.
            if (sub.arg == null && nonUniq) {
                throw new RuntimeException(String
                        .format("No unique path can be constrcuted for %s:%d", fileName, lineNumber));
            }

            if (kwUniq || printFullPaths || nonUniq) {
                path.append(sub.keyword);
            }
            if (sub.arg != null && ((!kwUniq && argUniq) || printFullPaths || nonUniq)) {
                path.append("#");
                // Spaces and '/' become the regex wildcard '.', because '/' separates path
                // elements, and parentheses are escaped. Example: "a/b (x)" becomes "a.b.\(x\)".
                String regexArg = sub.arg
                    .replace(' ', '.')
                    .replace('/', '.')
                    .replace("(", "\\(")
                    .replace(")", "\\)");
                path.append(regexArg);
            }

            // Descend only while the target line lies after this statement's first line; otherwise
            // this element ends the path.
            if (sub.stmtStartLine < lineNumber) {
                path.append("/");
                printPath(sub.getSubStmts(), path, lineNumber);
            }

            // Exactly one sibling per level contributes to the path.
            break;
        }

    }

    /**
     * Each entry has the form "<fileName>:<line> /<path>", for example "a.yang:12
     * /container#x/leaf".
     */
    public List<String> printPaths(String yang) throws Exception {
        StringBuilder path;
        Ystmt topStmt = readYang(yang);

        List<String> linesToPaths = new ArrayList<>();

        for (int lineNumber : printPathsForLines) {
            path = new StringBuilder();
            path.append("/");
            printPath(topStmt.getSubStmts(), path, lineNumber);
            linesToPaths.add(String.format("%s:%d %s", fileName, lineNumber, path));
        }
        return linesToPaths;
    }

    /**
     * Each call appends the root additions to addStmts, so the additions are carried by the shared
     * path list like command-line add paths.
     */
    public Ystmt patchYang(String yang) throws Exception {
        Ystmt topStmt = readYang(yang);
        for (Ystmt stmtToInject : rootAddStmts) {
            // Builds the matcher from the module's own keyword and argument, so this one-element
            // path matches only the top statement in the add phase.
            YstmtMatcher addStmt = YstmtMatcher.createFromKeywordTag(String.format("%s#%s", topStmt.keyword, topStmt.arg));
            addStmt.stmtToInject = stmtToInject;
            List<YstmtMatcher>stmtList = new ArrayList<YstmtMatcher>();
            stmtList.add(addStmt);
            addStmts.add(stmtList);
        }
        // The prefix statement is swapped before the tree walk, so changePrefixFrom already holds
        // the old prefix when the rename pass runs.
        if (changePrefixTo != null) {
            Ystmt prefixStmt = topStmt.getSubStmt("prefix");
            changePrefixFrom = prefixStmt.arg;
            // Replace the prefix statement with changed one
            List<Ystmt> subs = topStmt.getSubStmts();
            int si = subs.indexOf(prefixStmt);
            // Replaced in place at the same index so statement order is kept; the new statement
            // has only a keyword and an argument.
            subs.set(si, new Ystmt("prefix", changePrefixTo));
        }
        patchYangStmt(topStmt, addStmts, removeStmts);
        return topStmt;
    }

    /**
     * Helper class to match given input statement keyword and arguments to a regex.
     */
    public static class YstmtMatcher {
        /**
         * A null pattern acts as a wildcard for that half of the match.
         */
        Pattern kwPat = null;
        Pattern argPat = null;

        /**
         * Statement to add or substitute when this matcher is the last element of a path; it stays
         * null for plain removals.
         */
        Ystmt stmtToInject;

        /**
         * An empty string leaves the pattern null. Wrapping in "^(?:...)$" makes alternations such
         * as "leaf|list" match the whole token only.
         */
        private YstmtMatcher(String kwPatStr, String argPatStr) {
            if (kwPatStr.length() > 0) {
                kwPat = Pattern.compile(String.format("^(?:%s)$", kwPatStr));
            }
            if (argPatStr.length() > 0) {
                argPat = Pattern.compile(String.format("^(?:%s)$", argPatStr));
            }
        }

        /**
         * Does this matcher match given Ystmt
         * @param toBeMatched the statement to be matched
         * @return true if matched
         */
        public boolean doMatch(Ystmt toBeMatched) {
            // Starts as true so a matcher with no patterns matches every statement; the argument
            // is only checked after the keyword matched.
            boolean match = true;
            if (kwPat != null) {
                Matcher keym = kwPat.matcher(toBeMatched.keyword);
                match = keym.matches();
            }
            if (!match) {
                // Break if not matching
            } else if (argPat != null) {
                if (toBeMatched.arg != null) {
                    Matcher argm = argPat.matcher(toBeMatched.arg);
                    match = argm.matches();
                } else {
                    // The toBeMatched arg is null but pattern requires non-null
                    match = false;
                }
            }
            if (DEBUG) {
                System.err.println(String.format("  MATCH %s %s ?= %s %s == %s", toBeMatched.keyword, toBeMatched.arg, kwPat, argPat, match));
            }
            return match;
        }
        /**
         * Also forms the first part of HELP_MSG.
         */
        public final static String STMT_MATCH_HELP_MSG = ""
                + "Syntax of <stmt-match>:\n"
                + "\n"
                + "  A <stmt-match> is an expression identifying one or more statements on a given\n"
                + "  level in the statement tree. The expression is given as <keyword>#<argument>\n"
                + "  where keyword and argument can be a regex which will be matched against whole token.\n"
                + "  The keyword or argument can optionally be left out to match any token.\n"
                + "\n"
                + "  Examples:\n"
                + "\n"
                + "    leaf#value        will match exactly the statment 'leaf value'\n"
                + "    #value            will match any statment whose argument is 'value'\n"
                + "    when              will match any statment whose keyword is 'when'\n"
                + "                      (NOTE: when the argument is left out, '#' can also be left out)\n"
                + "    type#uint[0-9]+   will match any type statement with argument matching regex\n"
                + "    ralnetra:.*          will match any statement whose keyword is prefixed 'ralnetra:'\n"
                + "\n";

        /**
         * Create a {@link YstmtMatcher} from a string mathching &lt;keyword&gt;#&lt;arg&gt;
         * where both &lt;keyword&gt; and &lt;arg&gt; are optional. If the &lt;arg&gt; is omitted
         * the '#' char may be omitted also.
         * @param tagArg the &lt;keyword&gt;#&lt;arg&gt; expression
         * @return the newly constructed text-matcher
         */
        public static YstmtMatcher createFromKeywordTag(String tagArg) {
            // Examples: "leaf#value" gives keyword "leaf" and argument "value"; "#value" gives an
            // empty keyword and therefore any keyword; "when" gives keyword only. "leaf#" behaves
            // like "leaf" because split drops trailing empty strings, and a second '#' raises an
            // exception.
            String[] kwAndArg = tagArg.split("#");
            String kwPatStr = null;
            String argPatStr = null;
            if (kwAndArg.length == 2 || kwAndArg.length == 1) {
                kwPatStr = kwAndArg[0].trim();
                argPatStr = kwAndArg.length == 2 ? kwAndArg[1].trim() : "";
            } else {
                throw new RuntimeException(String.format("Invalid keyword#tag expression in stmt-match: %s", tagArg));
            }

            return new YstmtMatcher(kwPatStr, argPatStr);
        }

    }

    /**
     * Prints only a non-empty message, then exits with status 1, so callers never continue past
     * it.
     */
    static void error(String msg) {
        if (msg != null && msg.length() > 0) {
            System.err.println(String.format("ERROR: %s", msg));
        }
        System.exit(1);
    }

    /**
     * Create path of {@link YstmtMatcher} from a command-line stmt-path argument.
     * The part before the first '/' is ignored.
     * @param stmtPath the stmt-path to convert
     * @return The list of statement matchers
     */
    public static List<YstmtMatcher> stmtPath2YstmtList(String stmtPath) {
        // Example: "/grouping#values/container#config" splits into "", "grouping#values" and
        // "container#config"; the empty first part is skipped, which leaves two matchers. A string
        // without any '/' separator exits through error.
        List<YstmtMatcher> ystmtList = new ArrayList<YstmtMatcher>();
        String[] parts = stmtPath.split("/");
        if (parts.length < 2) {
            error(String.format("Invalid stmt-path: '%s'", stmtPath));
        }
        for (int i = 1; i < parts.length; i++) {
            ystmtList.add(YstmtMatcher.createFromKeywordTag(parts[i]));
        }

        return ystmtList;
    }

    /**
     * Compares against every sibling; the three-argument form below excludes one index.
     */
    private boolean isDuplicate(List<Ystmt> subs, Ystmt toBeAdded) {
        return isDuplicate(subs, toBeAdded, -1);
    }
    /**
     * Statements are equal here when keywords match and arguments are equal or both null. skipIdx
     * leaves out the slot being replaced, so a statement is not counted as a duplicate of its own
     * replacement.
     */
    private boolean isDuplicate(List<Ystmt> subs, Ystmt toBeAdded, int skipIdx) {
        if (subs != null) {
            for (int i = 0; i < subs.size(); i++) {
                Ystmt s = subs.get(i);
                if (skipIdx == i) {
                    continue;
                }
                if (s.keyword.equals(toBeAdded.keyword)) {
                    if ((s.arg == null && toBeAdded.arg == null) || (s.arg != null && s.arg.equals(toBeAdded.arg))) {
                        // Duplicate
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Patch given statement recursively according to command-line arguments
     * @param stmt  input statement
     * @param currentAddStmts
     * @param currentRemoveStmts
     */
    public void patchYangStmt(Ystmt stmt, List<List<YstmtMatcher>> currentAddStmts, List<List<YstmtMatcher>> currentRemoveStmts) {
        //////////////////////////////////////////////////////////////
        // Remove existing statement(s)
        //////////////////////////////////////////////////////////////
        List<Ystmt> subs = stmt.getSubStmts();
        if (DEBUG) {
            System.err.println(String.format("IN %s %s", stmt.keyword, stmt.arg));
        }
        // A statement without children skips straight to the add phase.
        if (subs != null) {
            // Indices are only recorded during the scan so that i keeps pointing at the same
            // child; replaceStmts maps an index to its replacement, or to null for a plain
            // removal.
            List<Integer> removeIdx = new ArrayList<Integer>();
            Map<Integer, Ystmt> replaceStmts = new HashMap<Integer, Ystmt>();
            for (int i = 0; i < subs.size(); i++) {
                List<List<YstmtMatcher>> matchingAdd = new ArrayList<List<YstmtMatcher>>();
                List<List<YstmtMatcher>> matchingRemove = new ArrayList<List<YstmtMatcher>>();
                boolean didRemove = false;

                Ystmt subStmt = subs.get(i);

                // Match against global --remove-all
                for (YstmtMatcher removeStmt : removeAll) {
                    if (!removeStmt.doMatch(subStmt)) {
                        continue;
                    }
                    if (DEBUG) {
                        System.err.println(String.format("  WILL REMOVE (ALL) %d", i));
                    }
                    // A statement removed by --remove-all is neither matched further nor descended
                    // into.
                    removeIdx.add(i);
                    didRemove = true;
                    break;
                }

                if (!didRemove) {
                    // Match against --remove-stmt
                    for (List<YstmtMatcher> stmtPath : currentRemoveStmts) {
                        // Only the head of each path is tested at this level. Longer paths pass
                        // their tail down through matchingRemove, and one child may continue
                        // several paths.
                        YstmtMatcher remStmt = stmtPath.get(0);
                        if (!remStmt.doMatch(subStmt)) {
                            continue;
                        }
                        if (stmtPath.size() > 1) {
                            matchingRemove.add(stmtPath.subList(1, stmtPath.size()));
                            continue;
                        }

                        if (DEBUG) {
                            String replStmt = remStmt.stmtToInject == null
                                    ? ""
                                    : String.format(" WITH '%s %s'", remStmt.stmtToInject.keyword, remStmt.stmtToInject.arg);
                            String act = remStmt.stmtToInject == null
                                    ? "REMOVE"
                                    : "REPLACE";
                            System.err.println(String.format("  WILL %s %d%s", act, i, replStmt));
                        }
                        // The first complete path that matches decides the child's fate, and the
                        // break ignores later paths for this child.
                        removeIdx.add(i);
                        replaceStmts.put(i, remStmt.stmtToInject);
                        didRemove = true;
                        break;
                    }

                    if (!didRemove) {
                        // Match against --add-stmt
                        for (List<YstmtMatcher> stmtPath : currentAddStmts) {
                            YstmtMatcher addStmt = stmtPath.get(0);
                            // One-element add paths are not used here; they are tested against the
                            // parent itself in the add phase below.
                            if (stmtPath.size() > 1 && addStmt.doMatch(subStmt)) {
                                // The subStmt matches this path level, continue with the rest of the path
                                matchingAdd.add(stmtPath.subList(1, stmtPath.size()));
                            }
                        }

                        // Recurse only when something can apply below: prefix renaming and
                        // --remove-all work at every depth, while paths need a continuing tail.
                        // The children are therefore processed before this level is renamed.
                        if (changePrefixTo != null || !removeAll.isEmpty() || !matchingAdd.isEmpty() || !matchingRemove.isEmpty()) {
                            // Recurse
                            patchYangStmt(subStmt, matchingAdd, matchingRemove);
                        }
                    }
                }
            }

            // Loop again through and only now remove since we use sub-stmts independent from iteration
            // to allow multiple statement to be matched in one --removeStmt.
            for (int i = removeIdx.size() - 1; i > -1; i--) {
                // The loop runs from the last index down, so removing one slot does not shift the
                // indices still to come; for example, with [1, 3] index 3 is handled before index
                // 1.
                int remI = removeIdx.get(i);
                Ystmt replaceStmt = replaceStmts.get(remI);
                if (replaceStmt == null) {
                    subs.remove(remI);
                } else if (allowDuplicates || !isDuplicate(subs, replaceStmt, remI)) {
                    subs.set(remI, replaceStmt);
                } else if (DEBUG) {
                    System.err.println(String.format("SKIP DUPLICATE REPLACE %d", remI));
                }
            }

            // Runs after removals, so only the remaining children are renamed. Example with old
            // prefix "m" and new prefix "n": keyword "m:ext" becomes "n:ext" and argument
            // "m:config" becomes "n:config", while "mod:x" is left alone because the character
            // after "m" must be ':'.
            if (changePrefixTo != null) {
                subs = stmt.getSubStmts();
                for (int i = 0; i < subs.size(); i++) {
                    Ystmt s = subs.get(i);
                    String keyword = s.keyword;
                    String arg = s.arg;

                    if (keyword.length() > changePrefixFrom.length()
                        && keyword.startsWith(changePrefixFrom)
                        && keyword.charAt(changePrefixFrom.length()) == ':') {
                        keyword = changePrefixTo + keyword.substring(changePrefixFrom.length());
                    }
                    if (arg != null) {
                        if (arg.length() > changePrefixFrom.length()
                            && arg.startsWith(changePrefixFrom)
                            && arg.charAt(changePrefixFrom.length()) == ':') {
                            arg = changePrefixTo + arg.substring(changePrefixFrom.length());
                        }
                        // Also rewrites prefixes that appear inside an argument after '/' or a
                        // single quote, such as "/m:a/m:b" becoming "/n:a/n:b".
                        String oldPathPrefix =  String.format("/%s:", changePrefixFrom);
                        String newPathPrefix =  String.format("/%s:", changePrefixTo);
                        arg = arg.replaceAll(oldPathPrefix, newPathPrefix);

                        String oldIdPrefix =  String.format("'%s:", changePrefixFrom);
                        String newIdPrefix =  String.format("'%s:", changePrefixTo);
                        arg = arg.replaceAll(oldIdPrefix, newIdPrefix);
                    }

                    if (!s.keyword.equals(keyword) || (arg != null && !s.arg.equals(arg))) {
                        if (DEBUG) {
                            System.err.println(String.format("CHANGE PREFIX '%s %s' -> '%s %s'", s.keyword, s.arg, keyword, arg));
                        }
                        // The new statement reuses the existing child list, whose contents were
                        // already processed by the recursion above.
                        subs.set(i, new Ystmt(keyword, arg, s.getSubStmts()));
                    }
                }
            }

        }

        //////////////////////////////////////////////////////////////
        // Add any statements on this level
        //////////////////////////////////////////////////////////////

        for (List<YstmtMatcher> stmtPath : currentAddStmts) {
            // Runs after removal and renaming, so statements injected here are not removed or
            // prefix-rewritten at this level.
            YstmtMatcher addStmt = stmtPath.get(0);
            if (stmtPath.size() == 1 && addStmt.doMatch(stmt)) {
                // Add-stmt path matched current statement (it is the last in path)
                if (allowDuplicates || !isDuplicate(stmt.getSubStmts(), addStmt.stmtToInject)) {
                    stmt.addSubStmt(addStmt.stmtToInject);
                } else if (DEBUG) {
                    System.err.println(String.format("SKIP DUPLICATE ADD %s %s", addStmt.stmtToInject.keyword, addStmt.stmtToInject.arg));
                }
            }
        }

    }

    /**
     * Parse command-line and create a {@link Jypp}
     *
     * @param argv the command-line arguments
     * @return the configured {@link Jypp}
     * @throws Exception
     */
    public static Jypp createJyppFromArgv(String[] argv) throws Exception {
        // Each option registers a lambda that writes into the local jypp, and cmdLine.parse runs
        // those lambdas in the order the options appear.
        CmdLineParser cmdLine = new CmdLineParser();
        cmdLine.setUsageMsg("jypp [options] <yang-file>");
        cmdLine.setHelpMsg(HELP_MSG);

        Jypp jypp = new Jypp();

        cmdLine.addOption("output-dir")
            .setAction(val -> {
                jypp.outputDir = val;
                // The directory is checked as soon as the option is parsed rather than when the
                // file is written.
                Path outDir = FileSystems.getDefault().getPath(jypp.outputDir);
                if (!Files.isDirectory(outDir)) {
                    cmdLine.error("The path %s is not a directory", jypp.outputDir);
                }
            })
            .setHelp("<directory>", "Where to write pre-processed file\n(by default replaces original and backs up to .orig)");

        cmdLine.addOption("change-prefix")
            .setAction(val -> jypp.changePrefixTo = val)
            .setHelp("<new-prefix>", "Changes declared prefix of module");

        cmdLine.addOption("remove-all")
            .setIsList()
            .setAction(val -> jypp.removeAll.add(YstmtMatcher.createFromKeywordTag(val)))
            .setHelp("<stmt-match>", "Remove all matching statements");

        // Shared by add-stmt and replace-stmt, with the option name telling them apart. Example:
        // "/container#c::leaf x { type string; }" splits into a path and YANG text; a value with
        // zero or more than one "::" is reported as an error.
        BiFunction<String, String, String> addReplace = (name, val) -> {
            String[] stmtPathAndYang = val.split("::");
            if (stmtPathAndYang.length != 2) {
                cmdLine.error(String.format("Invalid argument to %s: '%s'", name, val));
            }
            String path = stmtPathAndYang[0].trim();
            String yang = stmtPathAndYang[1].trim();
            if (DEBUG) { System.err.println("Parse yang: " + yang); }
            Ystmt addStmt = null;
            try {
                // The option name serves as the source name for the parsed snippet.
                addStmt = Ystmt.parse(new StringReader(yang), name, true);
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }
            // The root path is handled apart because stmtPath2YstmtList would reject it.
            if ("/".equals(path)) {
                jypp.rootAddStmts.add(addStmt);
            } else {
                List<YstmtMatcher> stmtList = Jypp.stmtPath2YstmtList(path);
                if ("replace-stmt".equals(name)) {
                    // A replace is implemented as a remove with a statement to concurrently inject
                    jypp.removeStmts.add(stmtList);
                } else {
                    // A following statement to actually inject into current path-level should be added
                    stmtList.add(stmtList.get(stmtList.size() - 1));
                    jypp.addStmts.add(stmtList);
                }
                // For add-stmt the last two list elements are the same matcher object, so setting
                // the statement here covers both.
                stmtList.get(stmtList.size() - 1).stmtToInject = addStmt;
            }
            return val;
        };

        cmdLine.addOption("add-stmt")
            .setIsList()
            .setAction(addReplace)
            .setHelp("<parent-stmt-path>::<yang>", "Add given statement");

        cmdLine.addOption("replace-stmt")
            .setIsList()
            .setAction(addReplace)
            .setHelp("<stmt-path>::<yang>", "Change give statement to <yang>");

        cmdLine.addOption("remove-stmt")
            .setIsList()
            .setAction(val -> {
                // stmtToInject stays null on these matchers, so the removal loop deletes the
                // matches instead of replacing them.
                List<YstmtMatcher> stmtList = Jypp.stmtPath2YstmtList(val);
                jypp.removeStmts.add(stmtList);
                })
            .setHelp("<stmt-path>", "Remove given statement");

        cmdLine.addOption("yang-recipe")
            .setAction(val -> {
                try {
                    // Each line of the file becomes one argument to a fresh recursive parse, so a
                    // recipe may name further recipes; the result is merged by addRecipe.
                    String yangRecipe = NedFileUtils.readFile(val);
                    String[] argvArg = yangRecipe.split("\n");
                    Jypp recipeJypp = createJyppFromArgv(argvArg);
                    jypp.addRecipe(recipeJypp);
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage());
                }
            })
            .setHelp("<recipe-file>", "Read command-line arguments from given file");

        cmdLine.addFlag("allow-duplicates")
            .setAction(val -> jypp.allowDuplicates = true)
            .setHelp("When adding/replacing statements, don't skip if already present");

        // Takes comma-separated line numbers such as "12,40"; a non-numeric entry raises
        // NumberFormatException.
        Consumer<String> printPaths = val -> {
                String[] lines = val.split(",");
                for (String ln: lines) {
                    jypp.printPathsForLines.add(Integer.parseInt(ln));
                }
        };

        cmdLine.addOption("print-full-path")
            .setAction((name, val) -> {
                // The flag is shared, so full paths are printed for every requested line,
                // including lines given with --print-path.
                jypp.printFullPaths = true;
                printPaths.accept(val);
                return val;
            })
            .setHelp("<L1>[,<L2>,...<LN>]", "Print full stmt-path for statement starting at given line number(s)");

        cmdLine.addOption("print-path")
            .setAction(printPaths)
            .setHelp("<L1>[,<L2>,...<LN>]", "Print minimal stmt-path for statement starting at given line number(s)");

        // The first non-option argument is taken as the yang-file, and a second one is reported as
        // an error.
        cmdLine.setFileArgAction(arg -> {
            if (jypp.filePath == null) {
                jypp.filePath = arg;
            } else {
                cmdLine.error("Only one yang-file should be provided");
            }
            return arg;
        });

        cmdLine.parse(argv);
        if (cmdLine.hasOpt("debug")) {
            Jypp.DEBUG = true;
        }

        return jypp;
    }

    /**
     * Runs in one of two modes: path printing when line numbers were given, otherwise patching.
     */
    public static void main(String[] argv) throws Exception {
        Jypp jypp = createJyppFromArgv(argv);

        try {
            if (jypp.filePath == null) {
                error("Please provide a yang-file to operate on");
            }

            String yang = NedFileUtils.readFile(jypp.filePath);

            if (!jypp.printPathsForLines.isEmpty()) {
                List<String> linesToPaths = jypp.printPaths(yang);
                for (String l2p : linesToPaths) {
                    System.out.println(l2p);
                }
            } else {
                Ystmt topStmt = jypp.patchYang(yang);

                // Write output file
                File patchedFile = new File(String.format("%s/%s", jypp.outputDir, jypp.fileName));
                // The backup is made only while no .orig exists, so later runs keep the first
                // backup rather than overwriting it.
                if (patchedFile.exists()) {
                    File origFile = new File(String.format("%s/%s.orig", jypp.outputDir, jypp.fileName));
                    if (!origFile.exists()) {
                        if (!patchedFile.renameTo(origFile)) {
                            error(String.format("Couldn't rename file %s to %s.orig", patchedFile, origFile));
                        }
                    }
                }

                // try-with-resources closes the writer after emit, which flushes the output.
                try (PrintWriter yangOut = new PrintWriter(new FileWriter(patchedFile), true);) {
                    topStmt.emit(yangOut);
                }
            }
        } catch (Exception e) {
            // In debug mode the exception propagates with its stack trace; otherwise only its
            // message is printed before exiting with status 1.
            if (DEBUG) {
                throw e;
            } else {
                error(e.getMessage());
            }
        }
    }

}
