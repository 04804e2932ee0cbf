/*
 * Fetches YANG files from a device through the gNOI file service. statFiles walks the directory
 * tree below the configured source path and fills a map from each file's base name to its full
 * remote path. getFile reads one remote file and returns its content decoded as UTF-8. Both send a
 * "stat" or "get" request through NedGnoiCommand.execute and turn any failure into an IOException
 * that carries only the original message.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class NedGnoiYangDownload {

    /**
     * Entries that carry a "size" key are recorded as files, and entries without one are treated
     * as directories and descended into. Because the map is keyed by base name, a file found later
     * in the walk replaces an earlier one with the same name.
     */
    private static void doRecursiveStat(NedComGenericGnmiBase ned, String path, Map<String, String> fileMap)
            throws Exception {

        JsonObject p = new JsonObject();
        p.put("path", path);
        JsonObject[] responses =
                NedGnoiCommand.execute(ned, Integer.MAX_VALUE, new JsonObject[] { p }, "stat", "/file/stat", "/file");
        for (JsonObject r : responses) {
            JsonArray stats = r.getArray("stats");
            for (int i = 0; i < stats.size(); i++) {
                String newPath = stats.getObject(i).getString("path");
                // A returned path that does not contain the requested path is taken as relative
                // and gets the parent prepended, so "/yang" with entry "a.yang" becomes
                // "/yang/a.yang".
                if (!newPath.contains(path)) {
                    newPath = String.format("%s/%s", path, newPath);
                }

                if (stats.getObject(i).containsKey("size")) {
                    // The key is the text after the last slash, so "/yang/sub/a.yang" is stored
                    // under "a.yang".
                    fileMap.put(newPath.substring(newPath.lastIndexOf("/") + 1), newPath);
                } else {
                    // directory
                    doRecursiveStat(ned, newPath, fileMap);
                }
            }
        }
    }

    public static String getFile(NedComGenericGnmiBase ned, String remote) throws IOException {

        if (remote == null) {
            throw new IOException("no file name specified for gnoi file transfer");
        }

        try {
            ned.getLogger().debug("gnoi read: %s", remote);

            JsonObject p = new JsonObject();
            p.put("remoteFile", remote);

            JsonObject[] responses =
                    NedGnoiCommand.execute(ned, Integer.MAX_VALUE, new JsonObject[] { p }, "get", "/file/get", "/file");

            // The file content is assembled from all response messages before it is decoded.
            ByteArrayOutputStream contents = NedGnoi.Builtin.FileFormatters.Get.getContents(responses);
            return contents.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    public static boolean statFiles(NedComGenericGnmiBase ned, Map<String, String> fileMap) throws IOException {

        // The source path is required because it is the root of the recursive walk.
        if (ned.gnoiFileYangModelSource == null) {
            throw new IOException("no source path for gnoi file transfer specified");
        }

        try {
            ned.getLogger().debug("gnoi recursive file stat on device");
            doRecursiveStat(ned, ned.gnoiFileYangModelSource, fileMap);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        // Failures are thrown instead of returned, so this only ever returns true.
        return true;
    }
}
