/*
 * Keeps a per-device list of secrets in the operational datastore so that encrypted values read
 * from the device can be shown as the cleartext that was configured. When config is sent, apply
 * scans secret meta-data lines and, through applyOne, stores each secret's cleartext, an empty
 * encrypted value and a regex that locates it in a later dump. When config is read back, update
 * walks that list, caches the device's encrypted value on first match and splices the cleartext
 * into the dump. modifyOutputLine goes the other way for "no" lines, restoring the encrypted text.
 * The resync and newEntries flags are shared between these calls and are cleared only inside
 * update.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedWorker;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Caches device secrets in the operational datastore.
 *
 * Secrets marked with 'secret' meta-data are stored with their cleartext
 * value and a regex locating them in the device config. When the device
 * config is read back, the encrypted value is cached and replaced with the
 * cleartext.
 */
public class NedSecrets {

    // NED specific
    private NedComCliBase owner;
    private NedLogger log;
    private NedLogger tracer;

    /**
     * Path of the operational secret list; each entry is addressed by appending "{id}" to it.
     */
    private String operRoot;
    /**
     * When true, update overwrites a cached encrypted value that no longer matches the device; set
     * by enableReSync.
     */
    private boolean resync = false;
    /**
     * Set by applyOne whenever an entry is stored, and reported by apply and needUpdate until
     * update clears it.
     */
    private boolean newEntries = false;

    public NedSecrets(NedComCliBase owner) {
        this.owner = owner;

        this.log = owner.getLogger();
        this.tracer = log.getLogger(NedLogger.Type.TRACE);

        this.operRoot = "/ncs:devices/ncs:device{" + NedString.kpKeyQuote(owner.device_id)
                + "}/ncs:ned-settings/secrets:secrets/secret";
    }

    // ------------------------------------------------------------------------
    /*
     * Replaces cached cleartext with the encrypted value in deleted lines and
     * dequotes quoted passwords.
     */
    // ------------------------------------------------------------------------
    public String modifyOutputLine(NedWorker worker, String metabuf,
            String line, boolean deleteEncrypted) throws NedException {

        String output = line;
        // Encrypted text is restored only for negated lines, and only when the caller asks for it.
        if (deleteEncrypted && line.trim().startsWith("no ")) {
            String id = null;
            String[] tokens = metabuf.split("\n");
            // Only the first secret meta-data line in metabuf picks the entry; any later ones are
            // ignored.
            for (int i = 0; i < tokens.length; i++) {
                if (tokens[i].contains(":: secret")) {
                    String[] metas = tokens[i].split(" :: ");
                    id = operCreateId(metas);
                    break;
                }
            }
            // A deleted line with no secret meta-data passes through unchanged.
            try {
                ConfPath cp = new ConfPath(this.operRoot + "{" + id + "}");
                if (id != null && owner.cdbOper.exists(cp)) {
                    ConfValue cval = owner.cdbOper
                            .getElem(cp.copyAppend("/cleartext"));
                    ConfValue eval = owner.cdbOper
                            .getElem(cp.copyAppend("/encrypted"));
                    // Every occurrence of the cached cleartext is replaced. For example, "no
                    // username bob password foo" becomes "no username bob password X" when the
                    // entry caches cleartext foo and encrypted X.
                    output = output.replace(cval.toString(), eval.toString());
                }
            } catch (Exception ignore) {
            }
        }
        // Netsim output keeps its quoted tokens as they are.
        if (owner.isNetsim()) {
            return output;
        }
        // append space, to allow matching at end of line
        output += " ";
        // Finds the shortest double-quoted token that has a space on each side; the appended space
        // lets a token at the end of the line match too.
        Pattern p = Pattern.compile(" (\\\".*?\\\") ");
        Matcher m = p.matcher(output);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String dequoted = NedString.passwordDequote(m.group(1));
            // quoteReplacement keeps any '$' or '\' in the dequoted password literal in the
            // output.
            m.appendReplacement(sb, " " + Matcher.quoteReplacement(dequoted)
                    + " ");
        }
        m.appendTail(sb);
        output = sb.toString();
        // remove added space
        output = output.substring(0, output.length() - 1);
        return output;
    }

    // ------------------------------------------------------------------------
    /**
     * Analyze the attached meta-data, looking for entries of type "secret".
     * For every such entry, store the secret of the following config line in
     * the operational datastore.
     *
     * RETURN: true if new secret entries were added
     *
     * @throws NedException
     */
    // ------------------------------------------------------------------------
    public boolean apply(NedWorker worker, String data) throws NedException {
        String[] lines = data.split("\n");
        // The last line is skipped because a meta-data line needs a config line after it.
        for (int i = 0; i < lines.length - 1; i++) {
            if (isMetaDataSecret(lines[i])) {
                for (int j = i + 1; j < lines.length; j++) {
                    // A later copy of the same meta-data line is blanked so it is not handled as a
                    // second entry.
                    if (lines[j].equals(lines[i])) {
                        lines[j] = "";
                    } else if (lines[j].trim().startsWith("! meta-data :: ")) {
                        continue;
                    } else {
                        // The first line that is not meta-data is the config line the secret
                        // belongs to; the search stops there.
                        applyOne(worker, lines, i, lines[j]);
                        break;
                    }
                }
            }
        }
        // May also be true from an earlier call, because only update clears the flag.
        return this.newEntries;
    }

    // ------------------------------------------------------------------------
    /**
     * Iterate the secrets in operational, examine dump, change as necessary.
     * RETURN: modified dump
     *
     * @throws NedException
     */
    // ------------------------------------------------------------------------
    public String update(NedWorker worker, String dump, boolean partial)
            throws NedException {
        traceInfo(worker, "begin update");
        long start = owner.tick(0);
        int num = 0;
        List<ConfObject[]> list;
        String id = "UNKNOWN";
        try {
            num = owner.cdbOper.getNumberOfInstances(operRoot);
            traceInfo(worker, "reading " + num + " secrets");
            // Returning here skips the reset in the second try's finally, so both flags keep their
            // values.
            if (num <= 0) {
                return dump;
            }
            // Reads every entry with five values each, used below as id, encrypted, cleartext,
            // regex and alwaysEncrypted.
            list = owner.cdbOper.getObjects(5, 0, num, operRoot);
        } catch (Exception e) {
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                    "secrets: update() : " + e.getMessage(), e);
        }
        try {
            for (int n = 0; n < list.size(); n++) {
                ConfObject[] objs = list.get(n);
                id = objs[0].toString();
                String regex = objs[3].toString();
                Pattern p;
                Matcher m;
                try {
                    // The leading newline anchors the match to the start of a line; DOTALL lets
                    // the ".*?" joins to parent lines span several lines.
                    p = Pattern.compile("\n" + regex, Pattern.DOTALL);
                } catch (Exception e) {
                    log.error(e, "[secrets] - error in "
                            + NedString.stringQuote(regex) + " pattern");
                    continue;
                }
                try {
                    m = p.matcher(dump);
                } catch (Exception e) {
                    log.error(e, "[secrets] - error in Pattern.matcher, regex="
                            + NedString.stringQuote(regex));
                    continue;
                }
                // A partial dump may simply not contain the line, so the entry is kept; a full
                // dump without it means the secret is gone.
                if (!m.find()) {
                    if (partial) {
                        traceInfo(worker, "no entry on device (partial), ignoring : "
                                + id);
                    } else {
                        operDelete(worker, id, "no entry on device");
                        traceVerbose(worker, "   regex = "
                                + NedString.stringQuote(regex));
                    }
                    continue;
                }
                // Group 1 of the stored regex is always the secret itself.
                String deviceSecret = m.group(1).trim();
                String cleartext = objs[2].toString();
                // If the device shows the same text that was sent, nothing was encrypted and there
                // is nothing to cache.
                if (deviceSecret.equals(cleartext)) {
                    operDelete(worker, id, "device secret same as cleartext "
                            + NedString.stringQuote(deviceSecret));
                    continue;
                }
                // The alwaysEncrypted leaf exists only for "secret-always" entries; otherwise its
                // value reads as J_NOEXISTS.
                boolean alwaysEncrypted = !("J_NOEXISTS".equals(objs[4]
                        .toString()));
                if (!alwaysEncrypted && owner.isClearText(deviceSecret)) {
                    operDelete(worker, id, "device cleartext entry "
                            + NedString.stringQuote(deviceSecret));
                    continue;
                }
                String encrypted = objs[1].toString();
                // A cached value that differs from the device means the secret changed on the
                // device, so the cleartext no longer applies; enableReSync overrides this check.
                if (!encrypted.isEmpty() && !encrypted.equals(deviceSecret)
                        && !this.resync) {
                    traceInfo(worker, "device secret "
                            + NedString.stringQuote(deviceSecret) + " changed, ignoring "
                            + id);
                    traceVerbose(worker, "   encrypted = "
                            + NedString.stringQuote(encrypted));
                    continue;
                }
                String msg = log.isVerbose() ? NedString
                        .stringQuote(cleartext) : "*HIDDEN*";
                if (!encrypted.isEmpty() && encrypted.equals(deviceSecret)) {
                    traceInfo(worker, "replacing "
                            + NedString.stringQuote(deviceSecret) + " with " + msg
                            + " in " + id);
                } else {
                    // First match after apply: the device's encrypted text is cached for later
                    // comparisons and for modifyOutputLine.
                    traceInfo(worker, "caching and replacing "
                            + NedString.stringQuote(deviceSecret)
                            + " with " + msg + " in " + id);
                    operSetElem(id, "encrypted", deviceSecret);
                }
                // Later entries are matched against this already modified dump.
                dump = dump.substring(0, m.start(1)) + cleartext
                        + dump.substring(m.end(1));
            }
        } catch (Exception e) {
            log.error(e, "[secrets] - update(" + id + ") error");
        } finally {
            this.resync = false;
            this.newEntries = false;
        }
        traceInfo(worker, "done update ("
                + num + " secret(s)) " + tickToString(start));
        return dump;
    }

    // ------------------------------------------------------------------------
    public void enableReSync() {
        this.resync = true;
    }

    // ------------------------------------------------------------------------
    public boolean needUpdate() {
        return this.newEntries;
    }

    // ------------------------------------------------------------------------
    private void applyOne(NedWorker worker, String[] lines, int mindex,
            String line) throws NedException {
        String meta = lines[mindex];
        // Fields are split on " :: ": index 1 is the config path, index 2 the secret type, index 3
        // an optional line pattern, and any further fields are option patterns.
        String[] metas = meta.split(" :: ");

        String id = operCreateId(metas);

        // Removing the config line removes its cached secret.
        if (line.trim().startsWith("no ")) {
            operDelete(worker, id, "apply");
            return;
        }
        traceInfo(worker, "adding: " + id);
        traceVerbose(worker, "   meta = " + meta);
        traceVerbose(worker, "   line = " + line);

        String lineRegex;
        if (metas.length > 3) {
            // The meta-data pattern marks the secret with <SECRET>, which becomes the capture
            // group used to pull it out of the line.
            lineRegex = metas[3].replace("<SECRET>", "(.+)");
        } else {
            // Without a pattern, the secret follows the last path element; for a path ending in
            // "/password" the regex is "password (.+)", which captures to the end of the line.
            String leafname = metas[1].substring(metas[1].lastIndexOf('/') + 1);
            if (!line.contains(leafname + " ")) {
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                        "secrets: missing " + meta + " meta-value with <SECRET>");
            }
            lineRegex = leafname + " (.+)";
        }
        traceVerbose(worker, "   line-regex = "
                + NedString.stringQuote(lineRegex));
        Pattern p = Pattern.compile(lineRegex);
        Matcher m = p.matcher(line);
        if (!m.find()) {
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                    "secrets: failed to find secret in "
                            + NedString.stringQuote(line));
        }
        String secret = m.group(1);
        traceVerbose(worker, "   secret = " + secret);

        secret = NedString.passwordDequote(secret);

        boolean alwaysEncrypted = metas[2].contains("secret-always");
        // A secret that is already encrypted, unless it is flagged secret-always, has no cleartext
        // to cache, so any old entry is deleted.
        if (!alwaysEncrypted && !owner.isClearText(secret)) {
            operDelete(worker, id, "encrypted secret = "
                    + NedString.passwordQuote(secret));
            return;
        }

        // < 1> regex: insert '<SECRET>' instead of the secret
        String regex = line.substring(0, m.start(1)) + "<SECRET>"
                + line.substring(m.start(1) + m.group(1).length());

        regex = patternQuote(regex);
        // < 2> regex: parts matching option patterns from the meta-data are
        // replaced with the (non-capturing) option pattern

        for (int r = 4; r < metas.length; r++) {
            // A trailing '?' is dropped before searching for the option pattern in the regex.
            Pattern p2 = Pattern.compile(metas[r].replaceAll("\\?$", ""));
            Matcher m2 = p2.matcher(regex);
            if (!m2.find()) {
                traceVerbose(worker, "   option[" + r + "] = "
                        + NedString.stringQuote(metas[r])
                        + " - not found");
            } else {
                traceVerbose(worker, "   option[" + r + "] = "
                        + NedString.stringQuote(metas[r])
                        + " <- "
                        + NedString.stringQuote(m2.group(1)));
                // The matched text is replaced by the option pattern with its first group made
                // non-capturing, so group 1 of the final regex stays the secret.
                regex = regex.substring(0, m2.start(1))
                        + metas[r].replaceFirst("\\(", "\\(\\?:")
                        + regex.substring(m2.end(1));
            }
        }
        // < 3> regex: whitespace are replaced with '[ ]+',
        String[] words = regex.split(" +");
        // Leading indentation yields an empty first word, so "  password <SECRET>" becomes "[
        // ]+password[ ]+<SECRET>".
        regex = words[0];
        for (int w = 1; w < words.length; w++) {
            regex = regex + "[ ]+" + words[w];
        }
        // < 4> regex: the secret is replaced with the meta-data group pattern
        // or [ \S]+ (anything)
        if (metas.length > 3 && !metas[3].contains("<SECRET>")) {
            // A meta-data pattern without <SECRET> supplies the secret's group directly through
            // its first capturing group.
            regex = regex.replace("<SECRET>", getGroupPattern1(metas[3]));
        } else {
            // "[ \S]+" allows spaces inside the secret but no newline, so the match stays on one
            // line.
            regex = regex.replace("<SECRET>", "([ \\S]+)");
        }
        // < 5> regex: any parent hierarchy is prepended

        // Only look at sibling to current line, stop at parent. For every
        // parent, start nesting into space again
        for (int n = mindex; n > 0; n++, n--) {
            int num = numSpaces(lines[n]);
            if (num == 0) {
                break;
            }
            for (n = n - 1; n >= 0; n--) {
                if (numSpaces(lines[n]) < num) {
                    break;
                }
            }
            // Prepends the quoted parent line, allowing trailing blanks or a carriage return and
            // any lines before the child. For example, "interface X" becomes "interface X(?:[
            // \r])*\n.*?" followed by the child's regex.
            regex = patternQuote(lines[n]) + "(?:[ \r])*\n.*?" + regex;
        }

        traceVerbose(worker, "   regex = " + NedString.stringQuote(regex));

        // Existing or new, the entry gets a fresh cleartext and an empty encrypted value, so the
        // next update caches the device value again.
        if (operCreate(id)) {
            traceVerbose(worker, "   updated, clearing cached encrypted");
        }
        operSetElem(id, "cleartext", secret);
        operSetElem(id, "encrypted", "");
        operSetElem(id, "regex", regex);
        if (alwaysEncrypted) {
            operSetElem(id, "alwaysEncrypted", "");
        }
        this.newEntries = true;
    }

    // ------------------------------------------------------------------------
    /**
     * Return the first top-level capturing group in the pattern
     */
    // ------------------------------------------------------------------------
    private String getGroupPattern1(String line) {
        // skip non-capturing groups: "(?:abc)"
        StringBuilder sb = new StringBuilder();
        StringCharacterIterator it = new StringCharacterIterator(line);
        // Nesting depth; text is collected only while inside a group at depth one or more.
        int open = 0;
        for (char ch = it.current(); ch != CharacterIterator.DONE; ch = it
                .next()) {
            if (ch == '(') {
                open++;
            }
            if (open > 0) {
                sb.append(ch);
            }
            if (ch == ')') {
                open--;
                if (open == 0) {
                    String group = sb.toString();
                    // A non-capturing top-level group is discarded and the scan continues. For
                    // example, "(?:ab)(c(d))" yields "(c(d))".
                    if (group.startsWith("(?:")) {
                        sb = new StringBuilder();
                        continue;
                    }
                    return group;
                }
            }
        }
        // Marker returned when the pattern has no top-level capturing group.
        return "INTERNAL ERROR";
    }

    // ------------------------------------------------------------------------
    /**
     * Create the operational list key from the meta-data path below
     * "/config/", with special characters replaced
     */
    // ------------------------------------------------------------------------
    private String operCreateId(String[] metas) {
        // Keeps the path after "/config/", which is 8 characters long.
        String id = metas[1].substring(metas[1].indexOf("/config/") + 8);
        // quote special characters
        id = id.replace("\"", "'");
        id = id.replace(" ", "^1");
        id = id.replace("|", "^2");
        id = id.replace(";", "^3");
        id = id.replace("%", "^4");
        id = id.replace("\\\"", "^5");
        // if list with composite key: "{a b}"
        id = id.replace("{", "(").replace("}", ")");
        // append secret type suffix
        id += metas[2].replace("secret", "");
        return id;
    }

    // ------------------------------------------------------------------------
    /**
     * CLI escape common reg-ex characters
     */
    // ------------------------------------------------------------------------
    private String patternQuote(String line) {
        // Escapes these regex metacharacters so the config text matches itself; the <SECRET>
        // placeholder contains none of them.
        line = line.replace("(", "\\(").replace(")", "\\)");
        line = line.replace("[", "\\[").replace("]", "\\]");
        line = line.replace("{", "\\{").replace("}", "\\}");
        line = line.replace("+", "\\+");
        line = line.replace("|", "\\|");
        line = line.replace("$", "\\$");
        line = line.replace("*", "\\*");
        line = line.replace("^", "\\^");
        return line;
    }

    // ------------------------------------------------------------------------
    /*
     * operational datastore helpers
     */
    // ------------------------------------------------------------------------
    private boolean operCreate(String id) throws NedException {
        try {
            ConfPath cp = new ConfPath(this.operRoot + "{" + id + "}");
            // Returns true when the entry already existed and false when it was just created.
            if (owner.cdbOper.exists(cp)) {
                return true;
            }
            owner.cdbOper.create(cp);
            return false;
        } catch (Exception e) {
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                    "secrets: failed to create: " + id, e);
        }
    }

    private void operSetElem(String id, String leaf, String value)
            throws NedException {
        try {
            ConfPath cp = new ConfPath(this.operRoot + "{" + id + "}/" + leaf);
            owner.cdbOper.setElem(new ConfBuf(value), cp);
        } catch (Exception e) {
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                    "secrets: failed to set: " + id + "/" + leaf + " to "
                            + NedString.stringQuote(value), e);
        }
    }

    /**
     * Failures are only traced and never thrown, so callers carry on with the next entry.
     */
    private void operDelete(NedWorker worker, String id, String reason) {
        try {
            ConfPath cp = new ConfPath(this.operRoot + "{" + id + "}");
            if (owner.cdbOper.exists(cp)) {
                traceInfo(worker, reason + ", deleting : " + id);
                owner.cdbOper.delete(cp);
            }
        } catch (Exception ignore) {
            traceInfo(worker, "failed to delete: " + id + " :: "
                    + ignore.getMessage());
        }
    }

    // ------------------------------------------------------------------------
    // trace functions
    // ------------------------------------------------------------------------
    private void traceInfo(@SuppressWarnings("unused") NedWorker worker, String info) {
        tracer.info("[secrets] " + info);
    }

    private void traceVerbose(@SuppressWarnings("unused") NedWorker worker, String info) {
        tracer.verbose(info);
    }

    // ------------------------------------------------------------------------
    /*
     * Helpers
     */
    // ------------------------------------------------------------------------
    private boolean isMetaDataSecret(String line) {
        if (!line.trim().startsWith("! meta-data :: ")) {
            return false;
        }
        return line.contains(" :: secret");
    }

    private int numSpaces(String line) {
        // The index of the trimmed text equals the count of leading whitespace characters; a blank
        // line gives 0.
        return line.indexOf(line.trim());
    }

    // ------------------------------------------------------------------------
    // tick helper
    // ------------------------------------------------------------------------
    private String tickToString(long start) {
        // Formats whatever owner.tick returns for the start value as a millisecond figure.
        long stop = owner.tick(start);
        return String.format("[%d ms]", stop);
    }
}
