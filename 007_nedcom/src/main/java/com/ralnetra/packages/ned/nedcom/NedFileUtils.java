package com.ralnetra.packages.ned.nedcom;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class NedFileUtils {

    /**
     * Utility class
     */
    private NedFileUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Get {@code ncs/packages/<ned>} directory
     */
    public static String findNedLocalDir() {
        return findNedLocalDir("");
    }

    /**
     * Get {@code ncs/packages/<ned>/<relative-path>} directory
     */
    public static String findNedLocalDir(String relativePath) {

        java.nio.file.Path jarPath = null;

        try {
            // Location of the jar holding this class.
            jarPath = (new File(NedFileUtils.class.getProtectionDomain().getCodeSource().getLocation()
                    .toURI())).toPath();
        } catch (Exception e) {
            throw new RuntimeException("Failed to derive local package directory: "+e.getMessage(), e);
        }

        // drop the jar file and its directory
        java.nio.file.Path packagePath = jarPath.getParent().getParent();
        String packageName = packagePath.getFileName().toString();
        java.nio.file.Path ncsDir = packagePath.getParent().getParent().getParent().getParent();

        // An empty relativePath yields the package directory itself.
        if (relativePath.length() > 0)
            relativePath = "/" + relativePath;

        String localDir = String.format("%s/packages/%s%s", ncsDir, packageName, relativePath);

        // Throws unchecked, so callers see no IOException.
        if (!Files.exists(Paths.get(localDir))) {
            String msg = String.format("path does not exist (%s)", localDir);
            throw new RuntimeException(msg);
        }
        
        return localDir;
    }

    

    // -----------------
    // File management
    // -----------------


    /**
     * Read the contents of a file into a string.
     *
     * @param  name name of the file to be read.
     * @return      Contents of file
     */
    public static String readFile(String name) throws IOException {
        return readFile( new File(name) );
    }


    /**
     * Read the contents of a file into a string.
     *
     * @param  file the file to be read.
     * @return      Contents of file
     */
    public static String readFile(File file) throws IOException {

        // Every line, including the last, ends in "\r\n" whatever the file's own line endings; an
        // empty file gives "".
        return readFile(file, "\r\n");
    }


    /**
     * Read the contents of a file into a string.
     *
     * @param  file the file to be read.
     * @param    eol string to append at between every line
     * @return      Contents of file
     */
    public static String readFile(File file, String eol) throws IOException {

        // FileReader decodes with the platform default charset.
        try (BufferedReader reader = new BufferedReader( new FileReader (file))) {
            String         line = null;
            StringBuilder  stringBuilder = new StringBuilder();

            while( ( line = reader.readLine() ) != null )
                stringBuilder.append( line ).append(eol);
            return stringBuilder.toString();
        }
    }


    /**
     * Internal utility to write string to file
     *
     * @param file the file to be written
     * @param contents the string to be written
     */
    private static void doWriteFile(File file, CharSequence contents) throws IOException {
        // FileWriter truncates an existing file and encodes with the platform default charset.
        try (BufferedWriter writer = new BufferedWriter( new FileWriter(file))) {
            writer.append(contents);
            writer.flush();
        }
    }


    /**
     * Utility to write a string to file
     *
     * @param file the file to be written
     * @param contents the string to be written
     */
    public static void writeFile(String file, CharSequence contents) throws IOException {

        doWriteFile( new File(file), contents);
    }


    /**
     * Utility to write a string to file
     *
     * @param file the file to be written
     * @param contents the string to be written
     */
    public static void writeFile(File file, CharSequence contents) throws IOException {

        doWriteFile(file, contents);
    }


    /**
     * Collect all files in a directory and its sub-directories recursively,
     * mapping file name to absolute path.
     */
    public static void getAllFilesInDir(Path remoteDir, Map<String, String> pathMap) throws IOException {

        // Keys are bare file names, so same-named files in different subdirectories overwrite each
        // other, and the winner depends on directory iteration order. Directories themselves are
        // never added.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(remoteDir)) {
            for (Path path : stream) {
                if (path.toFile().isDirectory()) {
                    getAllFilesInDir(path, pathMap);
                } else {
                    pathMap.put(path.getFileName().toString(), path.toAbsolutePath().toString());
                }
            }
        }
    }


    // ------
    // Check
    // ------


    /**
     * Check if string is a relative path
     */
    public static boolean isNedRelativePath(String path) {
        // Paths starting with '.' such as "./x" count as not relative. An empty string throws
        // StringIndexOutOfBoundsException.
        return path != null && (path.charAt(0) != '/' && path.charAt(0) != '.');
    }


    /**
     * Check if {@code path} is a valid directory
     */
    public static void checkDir(String path) throws Exception {

        Path p = Paths.get(path);

        if (Files.exists(p) && Files.isDirectory(p))
            return; // OK

        throw new RuntimeException(
                String.format("path %s, does not point to a valid directory", path));
    }


    /**
     * Check if {@code file} exists
     */
    public static void checkFile(String path) throws Exception {

        Path p = Paths.get(path);

        if (Files.exists(p))
            return; // OK

        throw new RuntimeException(
                String.format("file %s, does not exist", path));
    }


    /**
     * Check if {@code file} is executable
     */
    public static void checkFileExecutable(String path) throws Exception {

        // A missing file reports "does not exist" before executability is checked.
        checkFile(path);

        Path p = Paths.get(path);

        if (Files.isExecutable(p))
            return; // OK

        throw new RuntimeException(
                String.format("file %s, is not executable", path));
    }
}
