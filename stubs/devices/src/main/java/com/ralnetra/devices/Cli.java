// Stands in for a network device (a switch's CLI) for the drivers' jobs:
// one CLI session, in exec mode or in config mode.
package com.ralnetra.devices;

import com.ralnetra.devices.RunningConfig.Node;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

public class Cli {
    static final String INVALID_COMMAND = "% Invalid command at '^' marker.\n";
    static final String INVALID_INPUT = "% Invalid input detected at '^' marker.\n";
    static final String COPY_DONE = "[########################################] 100%\nCopy complete.\n";

    // Leaf lines that replace the line with the same keyword instead of adding one
    private static final Set<String> SINGLE = Set.of("hostname", "description", "name", "mtu");

    private final CliDevice device;
    private final RunningConfig cfg;
    private final LineIo io;
    private final String id;
    private boolean config;   // in config mode
    private Node level;       // config level: cfg.root at the config top, else the sub-mode's line

    public Cli(CliDevice device, LineIo io, String id) {
        this.device = device;
        this.cfg = device.config;
        this.io = io;
        this.id = id;
    }

    /** Runs the session until exit/logout or the end of input. */
    public void run() throws IOException {
        io.print(device.banner);
        while (true) {
            io.print(prompt());
            String line = io.readLine();
            if (line == null)
                return;
            CliDevice.log(id, line);
            boolean more = config ? configLine(line.strip()) : exec(line.strip());
            if (!more)
                return;
        }
    }

    String prompt() {
        String host = cfg.hostname();
        if (!config)
            return host + "# ";
        if (level == cfg.root)
            return host + "(config)# ";
        return host + "(" + subMode(level.text) + ")# ";
    }

    private static String subMode(String line) {
        if (line.startsWith("interface "))
            return "config-if";
        if (line.startsWith("vlan "))
            return "config-vlan";
        if (line.startsWith("router "))
            return "config-router";
        if (line.startsWith("vrf context "))
            return "config-vrf";
        if (line.startsWith("line "))
            return "config-line";
        return "config-sub";
    }

    private static boolean isConfigure(String[] w) {
        return w[0].length() >= 4 && "configure".startsWith(w[0])
                && (w.length == 1 || w.length == 2 && "terminal".startsWith(w[1]));
    }

    // An exec-mode command; false ends the session.
    private boolean exec(String line) throws IOException {
        if (line.isEmpty())
            return true;
        String[] w = line.split("\\s+");
        if (w[0].equals("exit") || w[0].equals("logout"))
            return false;
        if (w[0].equals("terminal"))
            return true;
        if (isConfigure(w)) {
            config = true;
            level = cfg.root;
        } else if (w[0].equals("copy") && w.length == 3
                && w[1].startsWith("run") && w[2].startsWith("start")) {
            // Only the progress text is printed and nothing is copied, unlike a device, which
            // writes its startup config.
            io.print(COPY_DONE);
        } else if (w[0].equals("show") && w.length > 1) {
            show(line);
        } else {
            io.print(INVALID_COMMAND);
        }
        return true;
    }

    // "show running-config [section]" from the config; any other "show X Y"
    // from show/show-X-Y.txt ("/" in the command as "_")
    private void show(String line) throws IOException {
        // Everything after a "|" is dropped, so "show ... | include x" prints the whole output
        // instead of filtering it.
        String cmd = line.split("\\|")[0].strip().replaceAll("\\s+", " ");
        String[] w = cmd.split(" ");
        if (w.length > 1 && w[1].length() >= 3 && "running-config".startsWith(w[1])) {
            // "show run [section]" too
            String section = String.join(" ", List.of(w).subList(2, w.length));
            io.print(section.isEmpty() ? cfg.print() : cfg.print(section));
            return;
        }
        Path file = device.dir.resolve("show").resolve(cmd.replace(' ', '-').replace('/', '_') + ".txt");
        if (!Files.isRegularFile(file)) {
            io.print(INVALID_COMMAND);
            return;
        }
        String text = Files.readString(file, StandardCharsets.UTF_8);
        io.print(text.isEmpty() || text.endsWith("\n") ? text : text + "\n");
    }

    // A config-mode line; false ends the session.
    private boolean configLine(String line) throws IOException {
        if (line.isEmpty())
            return true;
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "end":
            // Here abort leaves config mode just as end does: each line already took effect when
            // it was typed, so abort discards nothing.
            case "abort":
                config = false;
                return true;
            case "exit":
                if (level == cfg.root)
                    config = false;
                else
                    level = level.parent;
                return true;
            // Commit changes nothing, since every line was applied as it was typed.
            case "commit":
                return true;
            case "do":
                return exec(line.substring(2).strip());
            case "show":
                return exec(line);
            default:
                break;
        }
        if (isConfigure(w))
            return true;
        // Only lines starting with bad-command are refused; every other config line is accepted as
        // typed, without checking it against any command set.
        if (line.startsWith("bad-command")) {
            io.print(INVALID_INPUT);
            return true;
        }
        synchronized (cfg) {
            if (w[0].equals("no") && w.length > 1)
                remove(line.substring(2).strip());
            else if (opensSubMode(line))
                level = level.add(line);
            else
                set(line, w[0]);
            cfg.save();
        }
        return true;
    }

    private boolean opensSubMode(String line) {
        if (line.startsWith("interface ") || line.startsWith("vlan ") || line.startsWith("router ")
                || line.startsWith("vrf context ") || line.startsWith("line "))
            return true;
        Node n = level.child(line);
        return n != null && !n.children.isEmpty();
    }

    // A leaf line: added at the current level, or put in place of the old value
    private void set(String line, String keyword) {
        if (SINGLE.contains(keyword)) {
            for (int i = 0; i < level.children.size(); i++) {
                Node old = level.children.get(i);
                if (old.text.startsWith(keyword + " ") && old.children.isEmpty()) {
                    level.children.set(i, new Node(line, level));
                    return;
                }
            }
        }
        level.add(line);
    }

    // "no <line>": the line with that text, else the first starting with the same first two words
    private void remove(String rest) {
        Node n = level.child(rest);
        if (n == null) {
            String[] w = rest.split("\\s+");
            String key = w.length >= 2 ? w[0] + " " + w[1] : w[0];
            for (Node c : level.children) {
                if (c.text.equals(key) || c.text.startsWith(key + " ")) {
                    n = c;
                    break;
                }
            }
        }
        if (n != null)
            level.children.remove(n);
    }
}
