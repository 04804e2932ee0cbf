/*
 * Adapts the RESTCONF YANG module handling to a gNMI NED. The constructor keeps the NED cast to
 * NedComGenericGnmiBase, and revision handling, resource lookup and the device model list are
 * delegated to it. Reading and listing files on the device uses gNOI when
 * gnoiFileDoYangModelDownload is set, and the NED's custom hooks otherwise.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.restconf.NedYangRPCRestConf;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NedYangRPCGnmi extends NedYangRPCRestConf {

    NedComGenericGnmiBase gnmi;

    public NedYangRPCGnmi(NedComGenericBase ned) {
        super(ned);
        // The cast fails with ClassCastException unless the NED is a NedComGenericGnmiBase.
        gnmi = (NedComGenericGnmiBase) ned;
    }

    @Override
    protected boolean handleDeviatingYangRevision(String revision, Schema.Ystmt revisionStmt, Schema.Ystmt moduleStmt) {
        return gnmi.handleDeviatingYangRevision(revision, revisionStmt, moduleStmt);
    }

    protected InputStream getResource(String resource) {
        return gnmi.getResource(resource);
    }

    @Override
    protected List<NedCommonLib.NedDeviceModel> getDeviceModels() {
        // A new list is returned, so changes by the caller do not touch gnmi.deviceModels.
        return new ArrayList<>(gnmi.deviceModels);
    }

    @Override
    protected String getFromDevice(String remotePath) throws IOException {

        if (gnmi.gnoiFileDoYangModelDownload) {
            return NedGnoiYangDownload.getFile(gnmi, remotePath);
        } else {
            return gnmi.customGetFileFromDevice(remotePath);
        }
    }

    @Override
    protected void populateFromDevice(Map<String, String> fileMap) throws IOException {

        // With gNOI, statFiles fills fileMap from the configured source directory. Its failures
        // propagate as IOException.
        if (gnmi.gnoiFileDoYangModelDownload) {
            NedGnoiYangDownload.statFiles(gnmi, fileMap);
        } else {
            try {
                gnmi.customPopulateFilesFromDevice(fileMap);
            } catch (RuntimeException e) {
                // A RuntimeException from the custom listing is fatal unless only a listing is
                // requested. In that case the superclass listing is used instead.
                if (!doListOnly) {
                    throw new IOException(e.getMessage());
                } else {
                    super.populateFromDevice(fileMap);
                }
            }
        }
    }

    @Override
    protected String fetchModule(String name, String revision) throws IOException {
        // The module name and revision are resolved to the path that is read below.
        String remotePath = resolveModuleName(name, revision);
        log.debug("read file: %s", remotePath);
        String yang = null;
        // With "remote/device" set the path is read from the device; otherwise it is a local file
        // path. A local file, like gNOI content, is decoded as UTF-8.
        if (params.containsKey("remote/device")) {
            yang = getFromDevice(remotePath);
        } else { // Remote on filesystem
            yang = new String(Files.readAllBytes(Paths.get(remotePath)), StandardCharsets.UTF_8);
        }
        return yang;
    }
}
