/*
 * Keeps a per-device cache in operational data below ned-settings/secrets, so that a secret sent
 * to the device as cleartext can be shown again as cleartext when the device reports it in
 * encrypted form. For each CLI line that carries the extension, cliExtensionHandler builds an
 * entry id. Outgoing lines store the cleartext, blank the cached encrypted value and set
 * newEntries. Incoming lines look the id up, record the device's encrypted value, swap it for the
 * cleartext and add the id to visited. cache() re-parses the device configuration to fill those
 * encrypted values, then deletes every entry whose id was not visited. Only initialize() or a new
 * instance clears visited.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.maapi.MaapiCrypto;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedWorker;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NedSecretCliExt {

    private NedComCliBase owner;
    private NedLogger tracer;
    /**
     * Keypath of the secret list for this device; an entry path is operRoot followed by "{id}".
     */
    private String operRoot;
    private boolean debug = false;
    private boolean resync = false;
    /**
     * Fallback result of getAlwaysEncrypted when no option or NSO-encrypted value applies.
     */
    private boolean alwaysCache = false;
    private boolean dequoteOutput = true;
    /**
     * Set when an outgoing line stores a cache entry; cache() and needUpdate() read it, and
     * cache() clears it.
     */
    private boolean newEntries = false;
    /**
     * Ids already matched against the cache from the device side; the handler skips these ids, and
     * cache() keeps only these entries.
     */
    private Set<String> visited = new HashSet<>();
    /**
     * Created on first use in getAlwaysEncrypted and reused afterwards.
     */
    private MaapiCrypto mCrypto = null;

    /**
     * Builds operRoot from the device id, quoted for use as a list key.
     */
    public NedSecretCliExt(NedComCliBase owner) throws NedException {
        this.owner = owner;
        this.tracer = owner.getLogger().getLogger(NedLogger.Type.TRACE);
        this.operRoot =
            "/ncs:devices/ncs:device{" + NedString.kpKeyQuote(owner.device_id) + "}" +
            "/ncs:ned-settings/secrets:secrets/secret";
    }

    public void initialize() {
        // Must run before a parse pass whose visited ids cache() relies on; otherwise ids from an
        // earlier pass still count as visited.
        visited = new HashSet<String>();
    }

    public void setDebug(boolean enable) {
        this.debug = enable;
    }

    public void setResync(boolean enable) {
        this.resync = enable;
    }

    public void setAlwaysCache(boolean enable) {
        this.alwaysCache = enable;
    }

    public void setDequoteOutput(boolean enable) {
        this.dequoteOutput = enable;
    }

    /**
     * MAIN Callback - Extension - SECRETS CLI
     * <p>
     * To device, cleartext secrets are cached in the oper tree below
     * ned-settings/secrets, and deletes may use the cached encrypted form.
     * From device, a cached encrypted secret is cached and replaced with
     * its cleartext.
     * <p>
     * The extension argument is the line regex, where &lt;SECRET&gt; means <b>(.+)</b>.
     * If no argument is given, the leaf name followed by the secret is used.
     * <p>
     * The extension options are separated by ' :: '.
     * <p>
     * <b>Valid options:</b>
     * <br>replace-line                  Cache and restore the complete line as cleartext
     * <br>always-encrypted              Always cache the encrypted form of the password
     * <br>ignore-unknown                Skip encrypted lines from device with no cached password
     * <br>use-cli-id[=<b>RE</b>]              Use the CLI line without the secret as entry id, optionally reduced by regex groups
     * <br>delete-syntax=<b>RE</b>             Concatenate the regex groups into the delete line
     * <br>cleartext-delete              Do not use the cached encrypted password on delete
     * <br>remove-before-change=<b>PATH</b>    Inject a delete of the old line read from the from-transaction
     */
    public void cliExtensionHandler(
            NedWorker worker,
            Schema.CallbackMetaData metaData,
            Schema.ParserContext parserContext,
            int fromT,
            int toT)
    throws NedException {
        // Keypath of the current node, used for the error text, the default id and
        // remove-before-change reads.
        String self = parserContext.getNCSCurrentKP(owner.device_id);
        // Carriage returns are stripped so the regexes and the cached cleartext do not carry them.
        String line = parserContext.getCurrentLine().replace("\r", "");
        String dir = (parserContext.parserDirection == Schema.ParserDirection.TO_DEVICE)
                ? "out" : "in ";
        traceVerbose(worker, "   line-" + dir + " = '" + line + "'");

        // The matcher is null when the line does not match, and the secret is then the empty
        // string.
        Matcher m = getSecret(metaData, parserContext, line);
        String id = operCreateId(worker, self, line, m, metaData, parserContext, dir);

        // short-cut ignore visited elements
        if (this.visited.contains(id)) {
            traceVerbose(worker, "   ignored");
            return;
        }

        String secret = (m != null) ? m.group(1) : "";
        traceVerbose(worker, "   secret = '" + secret + "'");

        try {
            // Key of this line's cache entry, shared by both directions.
            ConfPath cp = new ConfPath(operRoot + "{" + id + "}");
            if (parserContext.parserDirection == Schema.ParserDirection.TO_DEVICE) {
                // In the dry phase lines are still rewritten, but the cache is neither written nor
                // deleted.
                boolean inDry = NedCommonLib.inPrepareDryPhase(worker);

                if (owner.nedSettings.getBoolean("console/obfuscate-secret", false) &&
                    secret != null && owner.isClearText(secret)) {
                    parserContext.injectBefore("! meta-data :: " + "turbo" +
                        " :: " + "obfuscate-secret" + " :: " + line.replace(secret, "***"));
                }

                String output = line;
                // A delete uses the cached encrypted form by default and removes the cache entry
                // outside the dry phase.
                if (parserContext.currentDataContext.isDelete()) {
                    //
                    // deletes
                    //
                    if (m != null) {
                        // possibly replace clear with encrypted
                        if (getOption(metaData, "cleartext-delete") == null &&
                            owner.cdbOper.exists(cp)) {
                            // An empty value means the device form has not been learned yet, so
                            // the cleartext line is kept.
                            String encrypted =
                                owner.cdbOper.getElem(cp.copyAppend("/encrypted")).toString();
                            traceDebug(worker, "   /encrypted = " + encrypted);
                            if (!encrypted.isEmpty()) {
                                // Only the (.+) group is swapped; the text around the secret stays
                                // as it was.
                                output = line.substring(0, m.start(1))
                                            + encrypted
                                            + line.substring(m.end(1));
                            }
                        }

                        // possibly change delete syntax
                        String opt = getOption(metaData, "delete-syntax");
                        // Example: output "username bob password X" with regex "(username \S+)
                        // password" gives "username bob". Groups from 2 onward are appended, and
                        // unmatched groups are skipped.
                        if (opt != null) {
                            Pattern deletePattern = Pattern.compile(opt);
                            Matcher deleteMatcher = deletePattern.matcher(output);
                            if (deleteMatcher.find()) {
                                StringBuilder sb = new StringBuilder(deleteMatcher.group(1));
                                for (int g = 2; g <= deleteMatcher.groupCount(); g++) {
                                    if (deleteMatcher.group(g) != null) {
                                        sb.append(deleteMatcher.group(g));
                                    }
                                }
                                output = sb.toString();

                                traceDebug(worker, "   delete-syntax = '" + output + "'");
                            }
                        }

                        // The current line is only rewritten when the secret regex matched.
                        parserContext.replaceCurrentLine(dequoteOutput(worker, output));
                    }
                    if (!inDry) {
                        operDelete(worker, id, "In prepare");
                    }
                    return;
                }

                //
                // create / modify
                //

                // check if old config entry should be removed
                String opt = getOption(metaData, "remove-before-change");
                // The option value is a path relative to this node, read from the
                // from-transaction. It yields the old line, which is injected as "no " plus that
                // line before the new line.
                if (opt != null) {
                    String oldLine = MaapiUtils.readConfig(
                            owner.maapi, fromT, self + opt, 0, owner.schema.getPrefix());
                    if (oldLine != null) {
                        traceVerbose(worker, "   remove-before-change = '" + oldLine + "'");
                        Matcher oldMatcher = getSecret(metaData, parserContext, oldLine);
                        if (oldMatcher != null) {
                            String removeLine =
                                "no "
                                + oldLine.substring(0, oldMatcher.start(1))
                                + oldMatcher.group(1)
                                + oldLine.substring(oldMatcher.end(1));
                            traceInfo(worker, "   transformed <= secrets injected = '" + removeLine + "'");
                            parserContext.injectBefore(dequoteOutput(worker, removeLine));
                        }
                    }
                }

                // Replaced before the dry-mode check, so dry runs show the same dequoted output.
                parserContext.replaceCurrentLine(dequoteOutput(worker, output));
                if (inDry) {
                    traceVerbose(worker,
                            "   dry-mode, ignoring " + (owner.isClearText(secret) ? "cleartext" : "encrypted"));
                    return;
                }

                // True for always-encrypted, for ignore-unknown, for an NSO-encrypted secret, or
                // by the alwaysCache setting.
                boolean alwaysEncrypted = getAlwaysEncrypted(worker, metaData, secret);

                // if the password is not clear text, there is nothing to cache
                if ((!alwaysEncrypted) && (!owner.isClearText(secret))) {
                    traceVerbose(worker, "   encrypted, ignoring");
                    // A secret that is already encrypted leaves nothing to restore, so any old
                    // entry for this id is removed.
                    operDelete(worker, id, "encrypted secret = '" + secret + "'");
                    return;
                }

                // add or update the cache entry
                traceInfo(worker, "   [secrets] adding: " + id);
                // operCreate returns true when the entry already existed; that entry is then
                // refreshed in place.
                if (operCreate(id)) {
                    traceVerbose(worker, "   updated, clearing cached encrypted");
                }

                // store the cleartext, or the whole line with replace-line
                if (getOption(metaData, "replace-line") != null) {
                    traceDebug(worker, "   replace-line = '" + line + "'");
                    // With replace-line, incoming lines are later replaced by this whole stored
                    // line, not just the secret.
                    operSetElem(id, "cleartext", line);
                } else {
                    operSetElem(id, "cleartext", secret);
                }

                // make sure encrypted is re-done later
                operSetElem(id, "encrypted", "");

                operSetElem(id, "regex", "");

                // remember that the encrypted form is always kept
                if (alwaysEncrypted) {
                    operSetElem(id, "alwaysEncrypted", "");
                }

                // signal that cache() should run
                this.newEntries = true;

            } else {
                //
                // from device
                //

                // IGNORE: if entry does not exist
                if (!owner.cdbOper.exists(cp)) {

                    // drop encrypted lines with no known password
                    if ((getOption(metaData, "ignore-unknown") != null) &&
                        (! owner.isClearText(secret))) {
                        traceInfo(worker,
                                "   [secrets] ignore-unknown: filtering encrypted line, password not set in CDB");
                        parserContext.skipCurrentLine();
                    }
                    return;
                }

                // get entry and mark it as visited
                ConfObject[] objs = owner.cdbOper.getObject(5, cp);
                this.visited.add(id);

                // /cleartext
                String cleartext = objs[2].toString();

                // secret is already same cleartext, then ignore
                if (secret.equals(cleartext)) {
                    if ((getOption(metaData, "ignore-unknown") == null)) {
                        // With ignore-unknown the entry is kept, so later encrypted lines are not
                        // filtered out.
                        operDelete(worker, id, "Device secret same as cleartext '" + secret + "'");
                    }
                    return;
                }

                // a cleartext device secret is only kept when always-encrypted
                boolean alwaysEncrypted = !("J_NOEXISTS".equals(objs[4].toString()));
                if ((!alwaysEncrypted) && owner.isClearText(secret)) {
                    operDelete(worker, id, "Device cleartext entry '" + secret + "'");
                    return;
                }

                // cached /encrypted
                String encrypted = objs[1].toString();
                traceDebug(worker, "   /encrypted = '" + encrypted + "'");

                // not cached -or- same as cached encrypted -or- re-SYNC
                if (encrypted.isEmpty() || encrypted.equals(secret) || resync) {
                    String log = (this.debug) ? ("'" + cleartext + "'") : "*hidden*";

                    // cached encrypted entry is the same as the device secret
                    if (!encrypted.isEmpty() && encrypted.equals(secret)) {
                        traceInfo(worker, "   [secrets] replacing '" + secret + "' with " + log);
                    } else {
                        // cache the device encrypted secret
                        traceInfo(worker, "   [secrets] caching and replacing '" + secret + "' with " + log);
                        operSetElem(id, "encrypted", secret);
                    }

                    // just return the entire clear text line for replacement
                    if (getOption(metaData, "replace-line") != null) {
                        parserContext.replaceCurrentLine(cleartext);
                        return;
                    }

                    // do the replacement
                    String inject = line.substring(0, m.start(1))
                                    + cleartext
                                    + line.substring(m.end(1));
                    parserContext.replaceCurrentLine(inject);
                }
                // cached encrypted differs, the password was changed on the device
                else {
                    // The device line is left unchanged and the entry stays, so a stale cleartext
                    // is not shown.
                    traceInfo(worker, "   [secrets] device secret '" + secret + "' changed, ignoring");
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the current line keeps whatever rewrite was already made.
            owner.getLogger().error(e, "[secrets] - extension error (" + id + ")");
            return;
        }
    }

    /**
     * Parse the configuration to cache new entries, then delete unused entries
     * @param worker - the NedWorker object
     * @param data - the device configuration
     */
    public void cache(NedWorker worker, String data) {
        // Only runs after an outgoing line stored something; otherwise the cache is already
        // current.
        if (!this.newEntries) {
            return;
        }

        // reset state
        traceInfo(worker, "[secrets] begin cache");
        // Cleared before the parse; the from-device branch of the handler never sets it again.
        this.newEntries = false;

        // process configuration
        Schema.ParserContext pctx = owner.newParserContext(
                worker,
                Arrays.asList(data.split("\n")),
                Schema.ParserDirection.FROM_DEVICE);
        pctx.parse();
        traceInfo(worker, "[secrets] done cache [" + this.visited.size() + "]");

        // clean CDB
        try {
            // Number of entries to remove. Example: 7 stored entries and 4 visited ids give num 3.
            int num =
                    owner.cdbOper.getNumberOfInstances(this.operRoot)
                  - this.visited.size();
            if (num <= 0) {
                return;
            }
            traceInfo(worker, "[secrets] begin cleaning [" + num + "]");
            // Asks for num plus visited entries, which is the full instance count taken before; in
            // the example, 7.
            List<ConfObject[]> list =
                    owner.cdbOper.getObjects(5, 0, num + this.visited.size(), this.operRoot);
            // Stops as soon as num unvisited entries are deleted or the list ends.
            for (int n=0; (num > 0) && (n < list.size()); n++) {
                ConfObject[] objs = list.get(n);
                String id = objs[0].toString();
                if (!this.visited.contains(id)) {
                    traceInfo(worker, "   unused, deleting : " + id);
                    owner.cdbOper.delete(new ConfPath(this.operRoot + "{" + id + "}"));
                    num--;
                }
            }
            traceInfo(worker, "[secrets] done cleaning [" + num + "]");
        } catch (Exception ignore) {
            traceInfo(worker, "[secrets] error cleaning: " + ignore.getMessage());
        }
    }

    /**
     * Delete all cached entries
     * @param worker - the NedWorker object
     * @throws IOException
     * @throws ConfException
     */
    public void delete(NedWorker worker)
        throws IOException, ConfException {
        // Nothing to do when no entry was ever stored.
        if (!owner.cdbOper.exists(this.operRoot)) {
            return;
        }
        traceInfo(worker, "[secrets] deleted all cached entries");
        owner.cdbOper.delete(new ConfPath(this.operRoot));
    }

    /**
     * Does anything need to be updated in CDB?
     * @return - true or false
     */
    public boolean needUpdate() {
        // True between a stored outgoing entry and the next cache() call.
        return this.newEntries;
    }

    ///////////////////////////////////////////////////////////////////////////
    // INTERNALS
    ///////////////////////////////////////////////////////////////////////////

    private boolean getAlwaysEncrypted(NedWorker worker, Schema.CallbackMetaData metaData, String secret) {
        // set through always-encrypted option
        if (getOption(metaData, "always-encrypted") != null) {
            return true;
        }
        // ignore-unknown implies always-encrypted
        if (getOption(metaData, "ignore-unknown") != null) {
            return true;
        }
        // if we already have an NSO-encrypted value
        Pattern p = Pattern.compile("(\\$[4789]\\$[^\\s]+)");
        // Literal backslash-n sequences are removed before matching.
        Matcher m = p.matcher(secret.replace("\\n", ""));
        if (m.find()) {
            try {
                if (this.mCrypto == null) {
                    mCrypto = new MaapiCrypto(owner.maapi);
                }
                mCrypto.decrypt(m.group(1));
                traceVerbose(worker, "   nso-encrypted, enable always-encrypted");
                return true;
            } catch (Exception ignore) {
                // not NSO-encrypted
            }
        }
        // fall back to the always-cache setting
        return this.alwaysCache;
    }

    private String dequoteOutput(NedWorker worker, String line) {
        // Dequoting is on by default and can be turned off with setDequoteOutput.
        if (!this.dequoteOutput) {
            return line;
        }
        // netsim
        if (owner.isNetsim()) {
            return line;
        }
        // only lines with quoted characters
        if (!line.contains("\\") && !line.contains("\"")) {
            return line;
        }
        // dequote whole words, preserve surrounding whitespace
        String spaces = line.replace(line.trim(), "");
        // Leading spaces produce an empty first word. Words are rejoined with single spaces, so
        // runs of inner spaces become one space.
        String[] words = line.split(" +");
        StringBuilder sb = new StringBuilder();
        for (int w=0; w < words.length; w++) {
            sb.append(" " + NedString.passwordDequote(words[w]));
        }
        // The surrounding whitespace goes back in front, so trailing whitespace moves to the
        // start.
        String newline = spaces + sb.toString().trim();
        if (!newline.equals(line)) {
            traceDebug(worker, "   dequoted '" + line + "' => '" + newline + "'");
        }
        return newline;
    }

    /**
     * Options are the " :: " separated parts of extArguments. Example: "replace-line ::
     * delete-syntax=(\S+)" gives "" for replace-line and "(\S+)" for delete-syntax; an absent
     * option gives null.
     */
    private String getOption(Schema.CallbackMetaData metaData, String name) {
        if (metaData.extArguments == null) {
            return null;
        }
        String[] options = metaData.extArguments.split(" :: ");
        for (int i=0; i < options.length; i++) {
            String option = options[i].trim();
            // check for key/value pair
            if (option.startsWith(name + "=")) {
                return option.substring(name.length()+1);
            }
            // check for solo argument
            if (option.equals(name)) {
                return "";
            }
        }
        return null;
    }

    /**
     * Returns a matcher positioned on the first match, whose group 1 is the secret, or null if
     * none matches.
     */
    public Matcher getSecret(Schema.CallbackMetaData metaData, Schema.ParserContext parserContext, String line)
    throws NedException {
        String self = parserContext.getNCSCurrentKP(owner.device_id);
        String pattern;
        String args = metaData.argument;
        // Without an argument the regex is the leaf name, a space and (.+). Example: leaf "secret"
        // and line "secret abc" give the secret "abc".
        if ((args == null) || args.isEmpty()) {
            String leafname = parserContext.currentDataContext.node.getName();
            // A line without the leaf name is only allowed as a "no " line, which yields null; any
            // other line is a schema error.
            if (!line.contains(leafname + " ")) {
                if (!line.trim().startsWith("no ")) {
                    throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                            "secrets: missing <SECRET> argument in " + self);
                }
                return null;
            }
            pattern = leafname + " (.+)";
        } else {
            // Example: the argument "password <SECRET> level 7" becomes "password (.+) level 7".
            pattern = args.replace("<SECRET>", "(.+)");
        }
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(line);
        return m.find() ? m : null;
    }

    /**
     * Without use-cli-id the id is the keypath after "/config/". With it, the id is the schema
     * prefix, a colon, the enter-context path and the line without its secret, with spaces turned
     * into "/".
     */
    public String operCreateId(
            NedWorker worker,
            String path,
            String line,
            Matcher m,
            Schema.CallbackMetaData metaData,
            Schema.ParserContext parserContext,
            String dir) {
        String id = path;
        String opt = getOption(metaData, "use-cli-id");
        if (opt != null) {
            // Example: prefix P, context line "line vty 0", line "password abc" with secret "abc"
            // give "P:line/vty/0/password".
            id = owner.schema.getPrefix() + ":";
            id += rootPath(parserContext);
            if (m != null) {
                // Cutting out the secret makes the id independent of its value, so a changed
                // secret keeps the same entry.
                line = line.substring(0, m.start(1)) + line.substring(m.end(1)).trim();
            }
            line = line.trim();
            // Dropping "no " gives deletes the same id as the create that made the entry.
            line = line.startsWith("no ") ? line.substring(3) : line;

            // An option regex reduces the line to its concatenated non-null groups. If the regex
            // does not match, the whole line is kept.
            if (!opt.isEmpty()) {
                Pattern idPattern = Pattern.compile(opt);
                Matcher idMatcher = idPattern.matcher(line);
                if (idMatcher.find()) {
                    StringBuilder sb = new StringBuilder(idMatcher.group(1));
                    for (int g = 2; g <= idMatcher.groupCount(); g++) {
                        if (idMatcher.group(g) != null) {
                            sb.append(idMatcher.group(g));
                        }
                    }
                    line = sb.toString();
                }
            }
            id += line;
            id = id.replace(" ", "/");
        } else {
            // Eight is the length of "/config/". A path without it stays whole.
            int i = id.indexOf("/config/");
            if (i >= 0) {
                id = id.substring(i+8);
            }
        }
        // escape characters unsuitable for the key
        id = id.replace("\"", "'");
        // These markers keep characters out of the list key; in use-cli-id ids the spaces are
        // already "/".
        id = id.replace(" ", "^1");
        id = id.replace("|", "^2");
        id = id.replace(";", "^3");
        id = id.replace("%", "^4");
        id = id.replace("\\\"", "^5");
        // braces would break the keypath
        id = id.replace("{", "(").replace("}", ")");
        traceDebug(worker, "   id-" + dir + " = " + id + ((opt != null) ? " [cli]" : ""));
        return id;
    }

    /**
     * Joins the enter-context lines, each followed by "/", so nested CLI lines get distinct ids.
     */
    private String rootPath(Schema.ParserContext parserContext) {
        StringBuilder sb = new StringBuilder();
        List<String> lines = parserContext.getEnterContextLines();
        for (String line : lines) {
            sb.append(line.replace("\r", "") + "/");
        }
        return sb.toString().trim();
    }

    /**
     * Returns true if the entry already existed, false if it was just created; errors become a
     * NedException.
     */
    private boolean operCreate(String id)
    throws NedException {
        try {
            ConfPath cp = new ConfPath(this.operRoot + "{" + id + "}");
            if (owner.cdbOper.exists(cp)) {
                return true;
            }
            owner.cdbOper.create(cp);
            return false;
        } catch (Exception e) {
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "failed to create", e);
        }
    }

    /**
     * Writes one leaf of the entry as a string; errors become a NedException that shows the value.
     */
    private void operSetElem(String id, String leaf, String value)
    throws NedException {
        try {
            ConfPath cp = new ConfPath(this.operRoot + "{" + id + "}/" + leaf);
            owner.cdbOper.setElem(new ConfBuf(value), cp);
        } catch (Exception e) {
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "failed to set '" + value + "'", e);
        }
    }

    /**
     * Deletes the entry only if it exists. A failure is traced and not thrown, so callers carry
     * on.
     */
    private void operDelete(NedWorker worker, String id, String reason) {
        try {
            ConfPath cp = new ConfPath(this.operRoot + "{" + id + "}");
            if (owner.cdbOper.exists(cp)) {
                traceInfo(worker, "   " + reason + ", deleting : " + id);
                owner.cdbOper.delete(cp);
            }
        } catch (Exception ignore) {
            traceInfo(worker, "failed to delete: " + id + " :: " + ignore.getMessage());
        }
    }

    private void traceInfo(NedWorker worker, String info) {
        this.tracer.info(info);
    }

    private void traceVerbose(NedWorker worker, String info) {
        this.tracer.verbose(info);
    }

    /**
     * Debug text goes to the verbose level, and only when setDebug(true) was called.
     */
    private void traceDebug(NedWorker worker, String info) {
        if (this.debug) {
            this.tracer.verbose(info);
        }
    }
}
