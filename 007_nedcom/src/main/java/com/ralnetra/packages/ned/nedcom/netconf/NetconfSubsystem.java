/*
 * Runs a loopback-only SSH server (Apache MINA SSHD) that exposes a simulated device in two ways.
 * A client asking for the "netconf" subsystem gets a NetconfSubsystem, which runs a NetconfServer
 * over the channel streams on a pool thread. A shell request gets a DeviceCli, a small line editor
 * with Emacs-style keys, history and tab completion drawn from the device's running-config tree.
 * SSHD hands over the streams and the exit callback before start, so start can pass them to the
 * worker, and the worker ends the channel through that callback. Completion walks a chain of
 * Completer objects, one step per typed word, from the command words down through containers, list
 * keys and leaves, and the show command repeats that walk to find the subtree it prints.
 */
package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.packages.ned.nedcom.Schema;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.sshd.common.keyprovider.FileKeyPairProvider;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.password.PasswordAuthenticator;
import org.apache.sshd.server.auth.pubkey.PublickeyAuthenticator;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.shell.ShellFactory;
import org.apache.sshd.server.subsystem.SubsystemFactory;

public class NetconfSubsystem implements Command
{
    /**
     * Server that built this command; destroy drops the reference.
     */
    SshServer sshd;
    ExecutorService pool;
    NetconfServer.Device device;
    File dir;
    /**
     * Channel input and output, set by SSHD through the setters before start reads them.
     */
    InputStream in;
    OutputStream out;
    /**
     * Created only in start, so it stays null if the channel is destroyed before starting, which
     * is why destroy checks it.
     */
    NetconfServer netconf;
    /**
     * Set before start; the worker calls it when its loop ends so the channel closes with an exit
     * status.
     */
    ExitCallback exitCallback;

    public static void runSshServer(final ExecutorService pool, int port,
                                    final NetconfServer.Device device, final File dir)
        throws Exception
    {
        final SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setPort(port);
        sshd.setHost("127.0.0.1");
        // also the older key exchange that the driver's other SSH client (ganymed) offers
        List<org.apache.sshd.common.kex.KeyExchangeFactory> kex = new ArrayList<>(sshd.getKeyExchangeFactories());
        kex.add(org.apache.sshd.server.ServerBuilder.DH2KEX.apply(org.apache.sshd.common.kex.BuiltinDHFactories.dhg14));
        sshd.setKeyExchangeFactories(kex);
        List<SubsystemFactory> subsystemFactories = new ArrayList<>();
        // The name must match the subsystem name the client requests. Each request gets a fresh
        // NetconfSubsystem, so sessions never share streams or NetconfServer state.
        subsystemFactories.add(new SubsystemFactory() {
                public String getName() {
                    return "netconf";
                }
                public Command createSubsystem(ChannelSession channel) throws IOException {
                    return new NetconfSubsystem(pool, sshd, device, dir);
                }
            });
        sshd.setSubsystemFactories(subsystemFactories);
        // Interactive shell channels get a DeviceCli instead, which runs the line editor rather
        // than NETCONF.
        sshd.setShellFactory(new ShellFactory() {
                public Command createShell(ChannelSession channel) {
                    return new DeviceCli(pool, sshd, device, dir);
                }
            });
        // The host key comes from ssh_host_rsa_key inside dir.
        File privKeyFile = new File(dir, "ssh_host_rsa_key");
        FileKeyPairProvider keyPairProvider = new FileKeyPairProvider(Paths.get(privKeyFile.getAbsolutePath()));
        sshd.setKeyPairProvider(keyPairProvider);
        sshd.setPublickeyAuthenticator(new PublickeyAuthenticator() {
                public boolean authenticate(String username, PublicKey key, ServerSession session) {
                    return true;
                }
            });
        sshd.setPasswordAuthenticator(new PasswordAuthenticator() {
                public boolean authenticate(String username, String password, ServerSession session) {
                    return "admin".equals(username) && "admin".equals(password);
                }
            });
        // Exceptions from binding the port propagate to the caller through the throws clause.
        sshd.start();
    }

    /**
     * Stores only the shared state; the streams arrive later through setInputStream and
     * setOutputStream.
     */
    public NetconfSubsystem(ExecutorService pool, SshServer sshd,
                             NetconfServer.Device device, File dir) {
        this.pool = pool;
        this.sshd = sshd;
        this.device = device;
        this.dir = dir;
    }

    public void setExitCallback(ExitCallback callback) {
        exitCallback = callback;
    }

    /**
     * NetconfServer is built here rather than in the constructor because SSHD has set in and out
     * only by now. It runs on a pool thread so start returns to SSHD at once.
     */
    public void start(ChannelSession channel, Environment env) throws IOException {
        netconf = new NetconfServer(device, dir, in, out);
        // the channel ends with the session, as the device CLI's does on exit
        pool.execute(() -> {
            netconf.run();
            exitCallback.onExit(0);
        });
    }

    /**
     * Setting sessionOpen to false on the running server is the only signal sent to it; destroy
     * does not close the streams itself.
     */
    public void destroy(ChannelSession channel) throws Exception {
        if (netconf != null)
            netconf.sessionOpen = false;
        sshd = null;
    }

    public void setInputStream(InputStream in) {
        this.in = in;
    }

    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * The error stream is not kept; nothing in this class writes to it.
     */
    public void setErrorStream(OutputStream err) {
    }

    //////////////////////////////////////////////////////////////////////////////////////////

    public static class DeviceCli extends NetconfSubsystem implements Runnable {

        /**
         * Line editor on the raw channel streams. It echoes its own output and keeps the typed
         * text in lineBuf with curPos as the insertion index, so the terminal cursor sits curPos
         * columns after the prompt. Every edit redraws from the cursor to the end of the line and
         * steps back to keep the two in line. It also holds a history list, a single-entry kill
         * buffer and the tab callback.
         */
        class Terminal {
            /**
             * Each sequence is compared as a whole string in readLine's switch, so these must stay
             * final with literal values. Arrow keys arrive as ESC, '[' and one letter, three chars
             * in all.
             */
            final String ARROW_UP    = "\033[A";
            final String ARROW_DOWN  = "\033[B";
            final String ARROW_LEFT  = "\033[D";
            final String ARROW_RIGHT = "\033[C";
            final String WORD_LEFT   = "\033" + "b"; // escape+B in Emacs mode
            final String WORD_RIGHT  = "\033" + "f"; // escape+F in Emacs mode
            final String CUT_PREV_WORD = "\033" + "\177"; // escape+<backspace>
            final String CUT_NEXT_WORD = "\033" + "d"; // escape+D in Emacs mode
            final String CURSOR_HOME = "\033[H";
            final String CLR_SCREEN  = "\033[2J";
            final String CLR_LINE_FULL  = "\033[2K";
            final String CLR_LINE_RIGHT = "\033[0K";
            final String BOLD_ON = "\033[1m";
            final String ATTRS_OFF = "\033[0m";

            OutputStreamWriter stdout;
            InputStreamReader stdin;
            String prompt;
            List<String> historyList;
            /**
             * Position in historyList while scrolling; 0 is the blank entry added by the
             * constructor.
             */
            int historyIndex;
            /**
             * Index in lineBuf where the next typed char goes, from 0 to lineBuf.length().
             */
            int curPos;
            StringBuilder lineBuf;
            /**
             * Holds only the most recent cut; each cut replaces it, and Ctrl-y inserts it without
             * clearing it.
             */
            String killBuf;
            /**
             * Returns true when it has already written its completion, so readLine then echoes
             * nothing for the tab.
             */
            Function<Terminal, Boolean> tabCompleter;

            Terminal(InputStream in, OutputStream out, String prompt, Function<Terminal, Boolean> tabCompleter) {
                this.stdout = new OutputStreamWriter(out);
                this.stdin = new InputStreamReader(in);
                this.historyList = new ArrayList<>();
                // History starts with an empty line, so scrolling always finds an entry and index
                // 0 redraws a blank line.
                this.historyList.add("");
                this.killBuf = ""; // kill-ring

                this.prompt = prompt;
                this.tabCompleter = tabCompleter;
            }

            /**
             * Wraps at both ends. With history ["", "show xml", "exit"] at index 0, Ctrl-p (inc
             * -1) gives -1 and wraps to 2 ("exit"). Ctrl-n from 2 gives 3, which equals the size
             * and wraps to 0, the blank line. The chosen entry then replaces the whole edit line.
             */
            void scrollInHistory(int inc) throws IOException {
                historyIndex += inc;
                if (historyIndex == -1)
                    historyIndex = historyList.size() - 1;
                else if (historyIndex == historyList.size())
                    historyIndex = 0;
                resetLineBuf(historyList.get(historyIndex));
            }

            /**
             * Does not flush; callers rely on a later write() to push the prompt out.
             */
            void printPrompt() throws IOException {
                stdout.write(BOLD_ON);
                stdout.write(prompt);
                stdout.write(ATTRS_OFF);
            }

            /**
             * Erases the whole terminal line, returns to column 0, and redraws the prompt and the
             * given text. readLine starts every line this way, and history scrolling and the
             * multi-match completion listing reuse it.
             */
            void resetLineBuf(String line) throws IOException {
                stdout.write(CLR_LINE_FULL);
                stdout.write('\r');
                printPrompt();
                this.lineBuf = new StringBuilder();
                this.lineBuf.append(line);
                write(line);
                this.curPos = line.length(); // curPos always at end
            }

            /**
             * Moves curPos by a nonzero inc and emits that many left or right arrows. If the move
             * would leave the range 0..length, curPos is clamped and only a bell is written, so
             * the terminal cursor stays where it was. For example, curPos 3 in a 5-char line with
             * inc -2 gives curPos 1 and two ESC[D.
             */
            void moveCursor(int inc) throws IOException {
                String reply = null;
                curPos += inc;
                if (curPos < 0) {
                    curPos = 0;
                    reply = "\007"; // BEEP!
                }
                else if (curPos > lineBuf.length()){
                    curPos = lineBuf.length();
                    reply = "\007";
                }
                else {
                    if (inc < 0) {
                        reply = ARROW_LEFT;
                        inc *= -1;
                    }
                    else
                        reply = ARROW_RIGHT;
                    if (inc > 1) {
                        StringBuilder multi = new StringBuilder();
                        while (inc > 0) {
                            multi.append(reply);
                            inc--;
                        }
                        reply = multi.toString();
                    }
                }
                write(reply);
            }

            /**
             * Removes lineBuf[from, to) into killBuf, steps the cursor back to from if it was past
             * it, and redraws the tail. Ctrl-k, ESC-backspace and ESC-d use it.
             */
            void cut(int from, int to) throws IOException {
                killBuf = lineBuf.substring(from, to);
                lineBuf.delete(from, to);
                if (curPos > from)
                    moveCursor(-(curPos - from));
                insertedInLineBuf();
            }

            /**
             * Reads one char at a time until CR, and returns null at end of input. Each char is
             * first translated: tab, Ctrl-y, escape sequences, backspace and printable chars. The
             * second switch then applies the control keys. A c of -1 means the key is handled and
             * nothing is echoed; a positive c is echoed as is (bell, printable char, backspace,
             * CR). History is not updated here; the caller adds the line.
             */
            String readLine() throws IOException {
                int c = 0;
                resetLineBuf("");
                while (c != '\r') {
                    c = stdin.read();
                    if (c == -1)
                        return null;
                    if (c == '\t') {
                        // Completion is tried only with the cursor at the end of the line;
                        // anything else, or a completer that finds nothing, rings the bell.
                        if (curPos == lineBuf.length() && tabCompleter.apply(this))
                            c = -1;
                        else
                            c = '\007'; // BEEP
                    }
                    // Ctrl-y
                    else if (c == 25) {
                        // Inserts the kill buffer at the cursor and redraws from there, which
                        // leaves the terminal cursor at the old curPos, then steps over the
                        // inserted text.
                        if (killBuf.length() > 0) {
                            lineBuf.insert(curPos, killBuf);
                            insertedInLineBuf();
                            moveCursor(killBuf.length());
                        }
                        c = -1;
                    }
                    else if (c == '\033') {
                        // Reads one char after ESC, and a third only when the second is '[', so
                        // recognised sequences are two or three chars long. Any further chars of a
                        // longer sequence are read as ordinary input.
                        StringBuilder esc = new StringBuilder();
                        esc.append('\033');
                        c = stdin.read();
                        esc.append((char) c);
                        if (c == '[') {
                            esc.append((char) stdin.read());
                        }
                        // Unmatched sequences keep c at -1 and so are neither echoed nor inserted.
                        c = -1;
                        switch (esc.toString()) {
                        case ARROW_UP:
                            // Arrow keys are turned into their Ctrl-key codes so the second switch
                            // handles both the same way.
                            c = 16; // Ctrl-p
                            break;
                        case CUT_PREV_WORD:
                        case WORD_LEFT:
                            int cp = curPos;
                            if (cp > 0) {
                                while (!(cp < curPos && lineBuf.charAt(cp-1) == ' ') && --cp > 0) ;
                                cp = curPos - cp;
                                if (cp > 0) {
                                    if (CUT_PREV_WORD.equals(esc.toString()))
                                        cut(curPos - cp, curPos);
                                    else
                                        moveCursor(-cp);
                                }
                            }
                            else
                                c = '\007';
                            break;
                        case CUT_NEXT_WORD:
                        case WORD_RIGHT:
                            // Acts only with at least two chars after the cursor. It goes to the
                            // next space after curPos + 1, or to the line end. In "show xml" from
                            // 0 that is 4, the space; from 4 there is no further space, so it goes
                            // to 8.
                            if (curPos < lineBuf.length() - 1) {
                                int n = lineBuf.indexOf(" ", curPos + 1);
                                if (n == -1)
                                    n = lineBuf.length();
                                n -= curPos;
                                if (n > 0) {
                                    if (CUT_NEXT_WORD.equals(esc.toString()))
                                        cut(curPos, curPos + n);
                                    else
                                        moveCursor(n);
                                }
                            }
                            else
                                c = '\007';
                            break;
                        case ARROW_DOWN:
                            c = 14; // Ctrl-n
                            break;
                        case ARROW_LEFT:
                            c = 2; // Ctrl-b
                            break;
                        case ARROW_RIGHT:
                            c = 6; // Ctrl-f
                            break;
                        default:
                            // nop: ignore
                            break;
                        }
                    }
                    else if (c == 127) { // <backspace>
                        // Erases the char before the cursor on screen. The '\b' left in c is
                        // echoed again at the end, which puts the terminal cursor on the blank; a
                        // non-empty tail is then redrawn over it.
                        c = '\b';
                        if (curPos > 0) {
                            lineBuf.deleteCharAt(--curPos);
                            stdout.write('\b');
                            stdout.write(' ');
                        }
                        else
                            c = '\007';
                    }
                    else if (c > 31) { // visible chars: add to buf
                        // Insertion happens before the echo at the end of the loop, so curPos
                        // already points past the new char when the tail after it is redrawn.
                        lineBuf.insert(curPos, (char) c);
                        curPos++;
                    }
                    // control chars (Emacs style)
                    switch (c) {
                    case 1: // Ctrl-a
                        if (curPos > 0)
                            moveCursor(-curPos);
                        else
                            c = '\007';
                        break;
                    case 2: // Ctrl-b
                    case 6: // Ctrl-f
                        moveCursor((c == 2) ? -1 : 1);
                        c = -1;
                        break;
                    case 4: // Ctrl-d
                        // Deletes the char under the cursor, leaving the cursor in place, and
                        // redraws the tail.
                        if (curPos < lineBuf.length()) {
                            lineBuf.deleteCharAt(curPos);
                            insertedInLineBuf();
                            c = -1;
                        }
                        else
                            c = '\007';
                        break;
                    case 5: // Ctrl-e
                        if (curPos < lineBuf.length())
                            moveCursor(lineBuf.length() - curPos);
                        else
                            c = '\007';
                        break;
                    case 11: // Ctrl-k
                        // Cuts from the cursor to the end of the line; with nothing to cut it
                        // stays silent rather than ringing the bell.
                        if (curPos < lineBuf.length())
                            cut(curPos, lineBuf.length());
                        c = -1;
                        break;
                    case 12: // Ctrl-l
                        stdout.write(CLR_SCREEN);
                        stdout.write(CURSOR_HOME);
                        printPrompt();
                        write(lineBuf.toString());
                        // write() leaves the terminal cursor at the line end, so curPos is first
                        // set to match that and then moved back to where it was.
                        if (curPos < lineBuf.length()) {
                            // alternatively could use ESC sequence here
                            int move = lineBuf.length() - curPos;
                            curPos += move;
                            moveCursor(-move);
                        }
                        c = -1;
                        break;
                    case 14: // Ctrl-n
                        scrollInHistory(1);
                        c = -1;
                        break;
                    case 16: // Ctrl-p
                        scrollInHistory(-1);
                        c = -1;
                        break;
                    default:
                        // nop
                        break;
                    }
                    // Echoes the char and, when the cursor is no longer at the end, redraws what
                    // follows it. CR is excluded because the line is complete.
                    if (c > 0) {
                        stdout.write(c);
                        if (c != '\r' && curPos < lineBuf.length()) {
                            insertedInLineBuf();
                        }
                        stdout.flush();
                    }
                }
                // Moves the client to a new line after CR so the command output starts below the
                // prompt. The returned text is trimmed, so leading and trailing spaces never reach
                // the command parser or history.
                stdout.write('\n');
                stdout.flush();
                String line = lineBuf.toString().trim();
                return line;
            }

            /**
             * Redraws after an edit: it erases right of the cursor, writes lineBuf from curPos,
             * then steps back. Example: inserting 'o' at index 2 of "shw xml" gives "show xml"
             * with curPos 3, so the rest is "w xml" (5 chars). curPos is set to 8 to match where
             * the terminal cursor ends up, and moveCursor(-5) returns it to 3. With an empty rest
             * the clear alone removes a deleted last char.
             */
            void insertedInLineBuf() throws IOException {
                // output from cursor to EOL
                stdout.write(CLR_LINE_RIGHT);
                String rest = lineBuf.substring(curPos);
                if (rest.length() > 0) {
                    stdout.write(rest);
                    int dec = -(lineBuf.length() - curPos);
                    curPos += rest.length();
                    moveCursor(dec);
                }
                else
                    stdout.flush();
            }

            /**
             * Every line is appended, including empty and repeated ones. Resetting to 0 makes the
             * next Ctrl-p wrap to the newest entry.
             */
            void addToHistory(String line) {
                historyList.add(line);
                this.historyIndex = 0;
            }

            /**
             * Flushing here also sends any earlier unflushed output, such as the prompt.
             */
            void write(String str) throws IOException {
                stdout.write(str);
                stdout.flush();
            }
        }

        /**
         * One step in a completion chain. complete lists candidates for the current word that
         * start with the prefix. next gives the completer for the words after token, or null when
         * nothing can follow. description supplies help text shown next to candidates in a
         * multi-match listing.
         */
        interface Completer {
            List<String> complete(CharSequence prefix);
            Completer next(String token);
            default String description(String token) {return null;}
        }

        /**
         * Fixed candidate list filtered by prefix in list order; an empty prefix returns the whole
         * list. The default next of null ends a chain at this completer.
         */
        static abstract class ListCompleter implements Completer {
            List<String> list = new ArrayList<>();

            ListCompleter() {
            }

            ListCompleter(Collection<String> tokens) {
                this();
                list.addAll(tokens);
            }

            public List<String> complete(CharSequence prefix) {
                return list.stream()
                    .filter(t -> t.startsWith(prefix.toString()))
                    .collect(Collectors.toList());
            }

            public Completer next(String token) {
                return null;
            }
        }

        /**
         * Candidates are the map's keys, copied when it is built. next looks the token up, so a
         * key mapped to null, such as "exit", ends the chain.
         */
        static class MappedCompleter extends ListCompleter {
            Map<String, Completer> completers;

            MappedCompleter(Map<String, Completer> completers) {
                super(completers.keySet());
                this.completers = completers;
            }

            public Completer next(String token) {
                return completers.get(token);
            }
        }

        /**
         * Offers the candidates of every member in member order, so a name offered by two members
         * appears twice. next and description return the first non-null answer from the members in
         * order.
         */
        static class AggregateCompleter implements Completer {
            List<Completer> completers;

            AggregateCompleter(List<Completer> completers) {
                this.completers = completers;
            }

            public List<String> complete(CharSequence prefix) {
                List<String> all = new ArrayList<>();
                for (Completer c: completers) {
                    all.addAll(c.complete(prefix));
                }
                return all;
            }

            public Completer next(String token) {
                Completer next = null;
                for (Completer c: completers) {
                    next = c.next(token);
                    if (next != null)
                        break;
                }
                return next;
            }

            public String description(String token) {
                String desc = null;
                for (Completer c: completers) {
                    desc = c.description(token);
                    if (desc != null)
                        break;
                }
                return desc;
            }
        }

        /**
         * Lets the show command get back the schema node on which a completion walk stopped.
         */
        interface TreeNodeCompleter {
            Schema.TreeNode getSelf();
        }

        /**
         * Candidates are the container's child names. next builds a completer for the named child;
         * an unknown token gives null, because createCompleter returns null for a null node.
         */
        static class TreeContainerCompleter extends ListCompleter implements TreeNodeCompleter {
            Schema.TreeContainer self;

            TreeContainerCompleter(Schema.TreeContainer container) {
                super(container.getChildren().keySet());
                this.self = container;
            }

            public Completer next(String token) {
                return createCompleter(self.getChildren().get(token));
            }

            /**
             * Help text is the "description" argument of the child's schema statement, or null for
             * an unknown child or one without it.
             */
            public String description(String token) {
                Schema.TreeNode child = self.getChildren().get(token);
                String desc = null;
                if (child != null)
                    desc = child.node.getYstmt().getSubStmtArg("description", null);
                return desc;
            }

            public Schema.TreeNode getSelf() {
                return self;
            }
        }

        /**
         * Walks a list's key values one word at a time. entries holds the entries that still match
         * the keys typed so far, keyIdx is the key the next word is matched against, and the
         * candidate list holds the distinct values of that key. Example with two keys and entries
         * (a,1), (a,2), (b,1): candidates start as {a, b}. next("a") keeps (a,1) and (a,2) and
         * offers {1, 2}. next("2") leaves only (a,2) and hands over to createCompleter for that
         * entry. Candidate order comes from a HashSet and is not fixed.
         */
        static class TreeListCompleter extends ListCompleter implements TreeNodeCompleter {
            List<Schema.TreeNode> entries;
            Schema.TreeList self;
            int keyIdx, numKeys;

            TreeListCompleter(Schema.TreeList list) {
                this.self = list;
                this.entries = list.getSequence();
                this.keyIdx = -1;
                this.numKeys = ((Schema.ListNode) list.node).getKeyNames().length;
                // With keyIdx at -1, every entry is kept and the first key's values become the
                // candidates; keyIdx ends at 0.
                filterEntries(null);
            }

            /**
             * Copies the candidates into a new list and keeps the same entries list. filterEntries
             * replaces entries rather than changing it, so the original stays unchanged.
             */
            private TreeListCompleter(TreeListCompleter other) {
                super(other.list);
                this.self = other.self;
                this.entries = other.entries;
                this.keyIdx = other.keyIdx;
                this.numKeys = other.numKeys;
            }

            /**
             * Keeps the entries whose key at keyIdx equals currKey, or all of them when keyIdx is
             * -1. It gathers the next key's values only if another key remains, then advances
             * keyIdx. A currKey that matches nothing leaves no entries and no candidates.
             */
            private void filterEntries(String currKey) {
                Set<String> nextKeys = new HashSet<>();
                List<Schema.TreeNode> newEntries = new ArrayList<>();
                for (Schema.TreeNode e : entries) {
                    Schema.TreeListEntry le = (Schema.TreeListEntry) e;
                    if (keyIdx == -1 || currKey != null &&
                        currKey.equals(((Schema.TreeLeaf) le.keyLeaves().get(keyIdx)).getValue())) {
                        newEntries.add(le);
                        if (keyIdx < numKeys - 1) // more keys do list
                            nextKeys.add(((Schema.TreeLeaf) le.keyLeaves().get(keyIdx + 1)).getValue());
                    }
                }
                this.keyIdx++;
                this.entries = newEntries;
                this.list.clear();
                list.addAll(nextKeys);
            }

            public Completer next(String token) {
                // Works on a copy because the same completer objects are reached again on every
                // walk from execCompleter; changing this one would break later completions and
                // show commands.
                TreeListCompleter copy = new TreeListCompleter(this);
                if (copy.keyIdx < numKeys) // assuming called for each keyIdx+1
                    copy.filterEntries(token);
                Completer next = null;
                // Once every key has been matched, the walk continues into the first remaining
                // entry. If no entry matches, the result is null and the chain ends.
                if (copy.keyIdx == numKeys && !copy.entries.isEmpty())
                    next = createCompleter(copy.entries.get(0));
                else if (!copy.entries.isEmpty())
                    next = copy;
                return next;
            }

            public Schema.TreeNode getSelf() {
                return self;
            }
        }

        static class TreeLeafListCompleter extends ListCompleter implements TreeNodeCompleter {
            Schema.TreeLeafList self;

            TreeLeafListCompleter(Schema.TreeLeafList leafList) {
                // Candidates are the current values of the leaf-list's elements.
                super(leafList.getSequence().stream()
                      .map(leaf -> ((Schema.TreeLeaf) leaf).getValue())
                      .collect(Collectors.toList()));
                self = leafList;
            }

            public Completer next(String token) {
                // Returning itself means extra words never end the chain, so show's walk still
                // stops on this leaf-list.
                return this; // terminates at 'token'
            }

            public Schema.TreeNode getSelf() {
                return self;
            }
        }

        static class TreeLeafCompleter extends ListCompleter implements TreeNodeCompleter {
            Schema.TreeLeaf self;

            TreeLeafCompleter(Schema.TreeLeaf leaf) {
                // The only candidate is the leaf's current value.
                super(Arrays.asList(leaf.getValue()));
                self = leaf;
            }

            public Completer next(String token) {
                return this; // terminates at 'token'
            }

            public Schema.TreeNode getSelf() {
                return self;
            }
        }

        /**
         * Picks a completer by the node's runtime type, testing in this order; the first kind that
         * matches wins. Any other node, or null, gives null.
         */
        static Completer createCompleter(Schema.TreeNode node) {
            Completer nextCompleter = null;
            if (node instanceof Schema.TreeList) {
                nextCompleter = new TreeListCompleter((Schema.TreeList) node);
            }
            else if (node instanceof Schema.TreeContainer) {
                nextCompleter = new TreeContainerCompleter((Schema.TreeContainer) node);
            }
            else if (node instanceof Schema.TreeLeafList) {
                nextCompleter = new TreeLeafListCompleter((Schema.TreeLeafList) node);
            }
            else if (node instanceof Schema.TreeLeaf) {
                nextCompleter = new TreeLeafCompleter((Schema.TreeLeaf) node);
            }
            return nextCompleter;
        }

        /**
         * Built once per DeviceCli from the data roots of the running config at that moment, with
         * one completer per root combined into one aggregate.
         */
        Completer dataCompleter() {
            List<Completer> rootCompleters = new ArrayList<>();
            for (Schema.TreeNode root : device.getRunningConfig().dataRoots.values()) {
                rootCompleters.add(createCompleter(root));
            }
            return new AggregateCompleter(rootCompleters);
        }

        /**
         * Root of the chain: the command words "show" and "exit".
         */
        Completer execCompleter;

        /**
         * Builds the chain show, then {xml, kp}, then the data roots. Both formats share one data
         * completer object. exit maps to null, so nothing completes after it.
         */
        public DeviceCli(ExecutorService pool, SshServer sshd,
                         NetconfServer.Device device, File dir) {
            super(pool, sshd, device, dir);
            Map<String, Completer> showArgs = new HashMap<>();
            Completer data = dataCompleter();
            showArgs.put("xml", data);
            showArgs.put("kp", data);

            Completer showCompleter = new MappedCompleter(showArgs);
            Map<String, Completer> rootCmds = new HashMap<>();
            rootCmds.put("show", showCompleter);
            rootCmds.put("exit", null);
            execCompleter = new MappedCompleter(rootCmds);
        }

        @Override
        public void start(ChannelSession channel, Environment env) throws IOException {
            // Runs the CLI loop in run() instead of a NetconfServer. netconf therefore stays null,
            // and the inherited destroy only drops the server reference.
            pool.execute(this);
        }

        /**
         * Longest prefix shared by all tokens, for example "int" for ["interface", "interfaces",
         * "intro"]. The loop ends only when some token runs out or differs at charIdx, so callers
         * pass a non-empty list; tabCompletion calls it only with two or more candidates.
         */
        String commonPrefix(List<String> tokens) {
            StringBuilder common = new StringBuilder();
            int charIdx = 0;
            for (boolean done = false; !done; ) {
                char nextC = 0;
                for (String t: tokens) {
                    if (charIdx >= t.length()) {
                        done = true;
                        break;
                    }
                    char c = t.charAt(charIdx);
                    if (nextC == 0)
                        nextC = c;
                    if (c != nextC) {
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    common.append(nextC);
                    charIdx += 1;
                }
            }
            return common.toString();
        }

        boolean tabCompletion(Terminal term) {
            // readLine calls this only with the cursor at the end, so this is the whole line.
            String prefix = term.lineBuf.substring(0, term.curPos);
            // Every complete word advances the chain, and the last word is matched as a prefix
            // unless the text ends in a space. For "show x", the walk goes through "show" only and
            // then completes "x" to "xml". An empty line splits into one empty word, so all
            // command words are offered. A double space produces an empty word that no
            // MappedCompleter knows, so completion stops with a bell.
            String[] tokens = prefix.trim().split(" ");

            // traverse specialized completer trees if exist
            Completer completer = execCompleter;
            boolean matchNext = prefix.endsWith(" ");
            if (tokens.length > 0) {
                int len = tokens.length;
                if (!matchNext)
                    len -= 1;
                for (int i = 0; i < len; i++) {
                    String token = tokens[i];
                    completer = completer.next(token);
                    if (completer == null)
                        break;
                }
            }

            boolean found = false;
            String matchToken = matchNext ? "" : tokens[tokens.length - 1];
            if (completer != null) {
                List<String> completions = completer.complete(matchToken);
                if (completions.size() > 0) {
                    found = true;
                    try {
                        if (completions.size() == 1) {
                            // A single match is finished in place, with a trailing space so the
                            // next tab moves on to the following word. The text is appended, which
                            // is valid because the cursor is at the end.
                            String matchRest = completions.get(0).substring(matchToken.length()) + " ";
                            term.lineBuf.append(matchRest);
                            term.curPos += matchRest.length();
                            term.write(matchRest);
                        }
                        else {
                            term.write("\r\n");
                            Map<String, String> lines = new HashMap<>();
                            int maxlen = 0;
                            for (String c : completions) {
                                lines.put(c, completer.description(c));
                                if (c.length() > maxlen)
                                    maxlen = c.length();
                            }
                            // Names are padded to the longest one. For maxlen 6, descriptions
                            // start at column 9, and pad becomes CRLF plus 9 spaces, so
                            // continuation lines of a description line up under its first line.
                            String fmt = String.format("  %%-%ds %%s\r\n", maxlen);
                            String pad = String.format("\r\n   %%-%ds", maxlen);
                            pad = String.format(pad, "");
                            // The map removes duplicate names, and sorting gives a stable order
                            // whatever order the completers produced.
                            for (String c: lines.keySet().stream().sorted().collect(Collectors.toList())) {
                                String desc = lines.get(c);
                                if (desc != null)
                                    desc = lines.get(c).replaceAll("\r", "").replaceAll("\n\\s*", pad);
                                term.stdout.write(String.format(fmt, c, desc != null ? desc : ""));
                            }
                            // Extends the typed word as far as every candidate agrees, then
                            // redraws the prompt and line under the listing. The method still
                            // returns true when nothing was added, so no bell sounds.
                            String common = commonPrefix(completions);
                            if (common.length() > 0)
                                term.lineBuf.append(common.substring(matchToken.length()));
                            term.resetLineBuf(term.lineBuf.toString());
                        }
                    }
                    catch (IOException e) {
                    }
                }
            }
            return found;
        }

        /**
         * Prompts with the device name and runs commands until the client sends exit, input ends,
         * or an I/O error occurs. Only exit and errors call the exit callback; at end of input the
         * worker simply returns.
         */
        public void run() {
            try {
                String prompt = String.format("%s> ", device.deviceName);
                Terminal term = new Terminal(in, out, prompt, this::tabCompletion);
                String msg = String.format("Connecting to %s...\r\n", device.deviceName);
                device.logDebug(msg);
                term.write(msg);
                for (;;) {
                    String line = term.readLine();
                    if (line == null) {
                        device.logDebug("Client closed connection");
                        return;
                    }
                    device.logDebug(line);
                    // Splits on single spaces; an empty line yields "", which falls to the default
                    // case.
                    String[] tokens = line.split(" ");
                    switch(tokens[0]) {
                    case "exit":
                        term.write("\r\nlogging out from " + device.deviceName +
                                   "...\r\n");
                        exitCallback.onExit(0, "...bye");
                        return;
                    case "show":
                        // Without a format word the output is XML. With a path (more than two
                        // words), every word, "show" and the format included, is walked from
                        // execCompleter. If the walk stops on a tree completer, that subtree is
                        // printed; an unknown word makes the walk null, and the whole config is
                        // printed instead. A list given only some of its keys stops on the list
                        // completer, so the whole list is shown.
                        String fmt = tokens.length > 1 ? tokens[1] : "xml";
                        Schema.TreeNode top = null;
                        if (tokens.length > 2) {
                            Completer completer = execCompleter;
                            for (String token : tokens) {
                                completer = completer.next(token);
                                if (completer == null)
                                    break;
                            }
                            if (completer instanceof TreeNodeCompleter)
                                top = ((TreeNodeCompleter) completer).getSelf();
                        }
                        switch (fmt) {
                        case "xml":
                            String text;
                            if (top != null) {
                                // Canonical, pretty-printed XML of just the subtree. Its newlines,
                                // like those of the full config, become CRLF because the raw
                                // channel does no line translation.
                                Schema.DefaultXMLWriter xml = new Schema.DefaultXMLWriter();
                                xml.setCanonical(true);
                                xml.setPretty(true);
                                top.emitXML(xml);
                                text = xml.getWriter().toString();
                            }
                            else
                                text = device.getConfig();
                            term.write(text.replaceAll("\n", "\r\n"));
                            break;
                        // Key paths of the chosen subtree, or of every data root when no path was
                        // given. Each is written on its own CRLF-terminated line.
                        case "kp":
                            List<String> kps = new ArrayList<>();
                            if (top != null)
                                kps.addAll(top.getAllKeyPaths());
                            else
                                for (Schema.TreeNode root : device.getRunningConfig().dataRoots.values()) {
                                    kps.addAll(root.getAllKeyPaths());
                                }
                            for (String kp: kps) {
                                term.write(kp);
                                term.write("\r\n");
                            }
                            break;
                        default:
                            break;
                        }
                        // Runs even for an unknown format, so "show foo" prints only a blank line.
                        term.write("\r\n");
                    default:
                        break;
                    }
                    // Every line except exit is recorded, including empty and unknown commands.
                    term.addToHistory(line);
                }
            }
            catch(IOException e) {
                // Any I/O failure in the loop is logged and ends the channel with status 1 and the
                // message.
                String msg = "ERROR: " + e.getMessage();
                device.logDebug(msg);
                exitCallback.onExit(1, msg);
            }
        }
    }
}
