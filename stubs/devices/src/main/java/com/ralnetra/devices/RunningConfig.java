// Stands in for a network device (a switch's CLI) for the drivers' jobs:
// the running config, a tree of lines by indentation, kept in a file.
package com.ralnetra.devices;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class RunningConfig {

    /** One config line and the lines indented under it. */
    public static class Node {
        public final String text;
        public final Node parent;
        public final List<Node> children = new ArrayList<>();

        Node(String text, Node parent) {
            this.text = text;
            this.parent = parent;
        }

        /** The child with exactly this text, or null. */
        public Node child(String line) {
            for (Node c : children)
                if (c.text.equals(line))
                    return c;
            return null;
        }

        /** Appends a child unless an equal one exists; returns the child. */
        public Node add(String line) {
            Node c = child(line);
            if (c == null) {
                c = new Node(line, this);
                children.add(c);
            }
            return c;
        }
    }

    private final Path file;
    public final Node root = new Node("", null);

    public RunningConfig(Path file) throws IOException {
        this.file = file;
        if (Files.exists(file))
            parse(Files.readAllLines(file, StandardCharsets.UTF_8));
    }

    // Each line goes under the nearest line above it that is indented less.
    private void parse(List<String> lines) {
        Deque<Integer> indents = new ArrayDeque<>();
        Deque<Node> nodes = new ArrayDeque<>();
        for (String line : lines) {
            if (line.isBlank())
                continue;
            int indent = line.length() - line.stripLeading().length();
            while (!indents.isEmpty() && indents.peek() >= indent) {
                indents.pop();
                nodes.pop();
            }
            Node parent = nodes.isEmpty() ? root : nodes.peek();
            Node n = new Node(line.strip(), parent);
            parent.children.add(n);
            indents.push(indent);
            nodes.push(n);
        }
    }

    /** The config as text, two spaces of indent per level, "\n" line ends. */
    public synchronized String print() {
        StringBuilder sb = new StringBuilder();
        for (Node c : root.children)
            print(c, 0, sb);
        return sb.toString();
    }

    /** The top-level blocks whose line starts with the given words. */
    public synchronized String print(String prefix) {
        StringBuilder sb = new StringBuilder();
        for (Node c : root.children)
            if (c.text.equals(prefix) || c.text.startsWith(prefix + " "))
                print(c, 0, sb);
        return sb.toString();
    }

    private static void print(Node n, int level, StringBuilder sb) {
        sb.append("  ".repeat(level)).append(n.text).append('\n');
        for (Node c : n.children)
            print(c, level + 1, sb);
    }

    /** The name from the top-level "hostname <name>" line, default "switch". */
    public synchronized String hostname() {
        for (Node c : root.children)
            if (c.text.startsWith("hostname "))
                return c.text.substring(9).strip();
        return "switch";
    }

    /** Writes the config back to its file. */
    public synchronized void save() throws IOException {
        Files.writeString(file, print(), StandardCharsets.UTF_8);
    }
}
