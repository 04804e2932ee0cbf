package com.ralnetra.packages.ned.nedcom;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NedString {

    /**
     * Utility class
     */
    private NedString() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Double-quotes a string, escaping backslash, double quote and control characters, so that
     * it reads back as one token.
     */
    public static String stringQuote(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            case '\b': sb.append("\\b"); break;
            case '\f': sb.append("\\f"); break;
            default: sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /**
     * The inverse of stringQuote: a double-quoted string loses its quotes and escapes, anything
     * else is returned as it is.
     */
    public static String stringDequote(String s) {
        if (s == null || s.length() < 2 || !s.startsWith("\"") || !s.endsWith("\"")) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 1; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() - 1) {
                c = s.charAt(++i);
                switch (c) {
                case 'n': c = '\n'; break;
                case 'r': c = '\r'; break;
                case 't': c = '\t'; break;
                case 'b': c = '\b'; break;
                case 'f': c = '\f'; break;
                default: break;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Quotes a key for a keypath such as {@code /ncs:devices/device{<key>}} when it holds a
     * character that would end or split the key.
     */
    public static String kpKeyQuote(String key) {
        if (key.isEmpty() || key.matches(".*[ \"\\\\{}%].*")) {
            return stringQuote(key);
        }
        return key;
    }

    /**
     * Quotes a password for the device when it holds whitespace, a quote or a backslash.
     */
    public static String passwordQuote(String password) {
        if (password.isEmpty() || password.matches("(?s).*[\\s\"\\\\].*")) {
            return stringQuote(password);
        }
        return password;
    }

    /**
     * The inverse of passwordQuote.
     */
    public static String passwordDequote(String password) {
        return stringDequote(password);
    }

    /**
     * The first group of the first match of regex in text, or null if it does not match.
     */
    public static String getMatch(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /**
     * The groups of the first match of regex in text: element 0 holds the number of groups,
     * elements 1..n their values. Null if it does not match.
     */
    public static String[] getMatches(String text, String regex) {
        return getMatches(text, regex, 0);
    }

    /**
     * As getMatches(text, regex), with Pattern flags.
     */
    public static String[] getMatches(String text, String regex, int flags) {
        Matcher m = Pattern.compile(regex, flags).matcher(text);
        if (!m.find()) {
            return null;
        }
        String[] groups = new String[m.groupCount() + 1];
        groups[0] = Integer.toString(m.groupCount());
        for (int g = 1; g <= m.groupCount(); g++) {
            groups[g] = m.group(g);
        }
        return groups;
    }

    /**
     * Where regex first matches in text, or -1.
     */
    public static int findString(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.start() : -1;
    }

    /**
     * A hash as lower-case hex.
     */
    public static String hash2str(byte[] hash) {
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The MD5 sum of a string (UTF-8) as lower-case hex.
     */
    public static String calculateMd5Sum(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hash2str(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
