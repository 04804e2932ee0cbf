/*
 * Runs an external command and returns its merged stdout and stderr. A separate thread drains the
 * output while the calling thread writes stdin and waits for exit, and a non-zero exit code throws
 * a RuntimeException whose message is the collected output.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

public class NedProcessUtils {
    public static String runExternal(String[] args, String[] stdin) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(args);
        final StringBuilder output = new StringBuilder();

        // Merging the streams lets a single reader drain both, so the child cannot block on a full
        // stderr pipe.
        pb.redirectErrorStream(true);
        final Process p = pb.start();

        // readLine strips line endings and "\n" is appended to each line, so CRLF output comes
        // back with LF endings.
        Runnable c = new Runnable() {
            @Override
            public void run() {
                try {
                    final BufferedReader br = new BufferedReader(
                        new InputStreamReader(p.getInputStream()));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        output.append(line);
                        output.append("\n");
                    }
                } catch (IOException io) {
                    throw new UncheckedIOException(io);
                }
            }
        };

        final Thread ct = new Thread(c, "output collector");
        ct.start();

        // The strings are written with no separators, so {"a","b"} sends "ab"; closing the writer
        // gives the child end of input.
        if (stdin != null) {
            final BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(p.getOutputStream()));
            for (final String arg : stdin) {
                writer.write(arg);
            }
            writer.flush();
            writer.close();
        } else {
            // Closing at once gives a child that reads stdin an immediate end of input instead of
            // a wait.
            p.getOutputStream().close();
        }

        int rc = p.waitFor();
        // Joining after exit makes sure all output has been appended before it is read; an
        // IOException ends only the collector thread.
        ct.join();

        if (rc != 0) {
            throw new RuntimeException(output.toString());
        }
        return output.toString();
    }

}
