/*
 * Supplies the module list and module text for the YANG RPC handling in NedYangRPCBase on a
 * RESTCONF device. The module list is a copy of the deviceModels held by the NED. Module text is
 * fetched from the device through the RESTCONF connection for http and https paths, or read from a
 * local file otherwise. A "list-modules" RPC sets doListOnly before delegating, so listAllModules
 * fills fileMap from device schemas. setRestConfConnection must be called before any device fetch.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedYangRPCBase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NedYangRPCRestConf extends NedYangRPCBase {

    public static final String ARG_MODULE_ADDITIONAL_INCLUDE_REGEX =
            "module-additional-include-regex";
    public static final String ARG_MODULE_ADDITIONAL_EXCLUDE_REGEX =
            "module-additional-exclude-regex";

    protected NedRestConfConnection restconf;
    /**
     * Set by list-modules and never reset in this class, so later RPCs on the same instance also
     * take the device path.
     */
    protected boolean doListOnly = false;

    public NedYangRPCRestConf(NedComGenericBase ned) {
        super(ned);
    }

    public void setRestConfConnection(NedRestConfConnection restconf) {
        this.restconf = restconf;
    }

    @Override
    public String executeRPC(String rpcName, ConfXMLParam[] xmlParams) throws Exception {
        if ("list-modules".equals(rpcName)) {
            doListOnly = true;
        }
        return super.executeRPC(rpcName, xmlParams);
    }

    /**
     * Maps "<name>.yang" to each device model's schema text, so module foo becomes the key
     * "foo.yang".
     */
    protected void populateFromDevice(Map<String, String> fileMap) throws IOException {
        for (NedCommonLib.NedDeviceModel mod : getDeviceModels()) {
            fileMap.put(String.format("%s.yang", mod.getName()), mod.getSchema());
        }
    }

    @Override
    protected List<NedCommonLib.NedDeviceModel> listAllModules(StringBuilder listResult) throws IOException {
        List<NedCommonLib.NedDeviceModel> allModules = getDeviceModels();

        fileMap = new HashMap<>();
        if (doListOnly || isFromDevice()) {
            populateFromDevice(fileMap);
        }
        else {
            populateFromFileSource(fileMap);

            //special hack: scan directory for additionally given modules.
            if (params.containsKey(ARG_MODULE_ADDITIONAL_INCLUDE_REGEX)) {
                String addIncRegex = (String)params.get(ARG_MODULE_ADDITIONAL_INCLUDE_REGEX);
                String addExcRegex = (String)params.get(ARG_MODULE_ADDITIONAL_EXCLUDE_REGEX);
                listResult.append("Scanning directory for modules matching additional-include-regex:\n");
                for (Map.Entry<String,String> e : fileMap.entrySet()) {
                    String m = e.getKey().replace(".yang","");
                    if (m.matches(addIncRegex) &&
                        (addExcRegex==null || !m.matches(addExcRegex))) {
                        listResult.append(String.format("  added %s\n", m));
                        // Added by name only, without revision or schema
                        allModules.add(new NedCommonLib.NedDeviceModel(m, null, null, null));
                    }
                }
            }
        }
        return allModules;
    }

    /**
     * Wraps any failure as an IOException that keeps the message and cause.
     */
    protected String getFromDevice(String remotePath) throws IOException {
        try {
            return restconf.getSchema(ned.getWorker(), remotePath);
        }
        catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    protected String fetchModule(String name, String revision) throws IOException {
        String remotePath = resolveModuleName(name, revision);
        log.debug("read file: %s", remotePath);
        String yang = null;
        // http and https locations are fetched from the device. Any other path is read as a local
        // UTF-8 file.
        if (remotePath.startsWith("http://") || remotePath.startsWith("https://")) {
            yang = getFromDevice(remotePath);
        }
        else {
            yang = new String(Files.readAllBytes(Paths.get(remotePath)), StandardCharsets.UTF_8);
        }
        return yang;
    }

    /**
     * Returns a fresh copy, so modules added in listAllModules do not change the NED's
     * deviceModels.
     */
    protected List<NedCommonLib.NedDeviceModel> getDeviceModels() {
        return new ArrayList<>(((NedComGenericRestConfBase)ned).deviceModels);
    }
}
