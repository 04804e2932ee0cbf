/*
 * Lists and fetches YANG modules either from a connected NETCONF device or from a file source, as
 * isFromDevice() decides. On the device path, populateFromDevice gathers modules from three
 * sources: the netconf-monitoring schema list, the YANG library module set or datastore schema,
 * and the modules-state list. It records every revision through addRevision but adds each
 * namespace only once. The optional only-present and only-oper-filter parameters limit the result
 * to namespaces that occur in fetched running config or operational data. The device path queries
 * the client set through setNetconfClient, so that call must come first.
 */
package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedYangRPCBase;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.NamespaceSupport;

/**
 * Yang module listing and fetching over netconf
 */
public class NedYangRPCNetconf extends NedYangRPCBase {

    /**
     * Client for all device queries. It stays null until setNetconfClient is called.
     */
    protected NetconfClient netconf;

    public NedYangRPCNetconf(NedComGenericBase ned) {
        super(ned);
    }

    public void setNetconfClient(NetconfClient netconf) {
        this.netconf = netconf;
    }

    @Override
    protected List<NedCommonLib.NedDeviceModel> listAllModules(StringBuilder listResult) throws IOException {
        List<NedCommonLib.NedDeviceModel> allModules = new ArrayList<>();
        if (isFromDevice()) {
            populateFromDevice(allModules);
        } else {
            // Return yang from file source
            fileMap = new HashMap<String, String>();
            populateFromFileSource(fileMap);
            for (Map.Entry<String, String> e : fileMap.entrySet()) {
                String m = e.getKey().replace(".yang", "");
                allModules.add(new NedCommonLib.NedDeviceModel(m, null, null, null));
            }
        }
        return allModules;
    }

    /**
     * Appends modules in source order: monitoring schemas, then YANG library modules, then
     * modules-state. A namespace already added from an earlier source is skipped, but its revision
     * is still recorded.
     */
    protected void populateFromDevice(List<NedCommonLib.NedDeviceModel> allModules) throws IOException {
        // Collects every namespace URI declared anywhere in the fetched data. It is only consulted
        // when onlyPresent is set.
        HashSet<String> allNS = new HashSet<>();
        boolean onlyPresent = params.containsKey("only-present");
        String onlyOperFilter = (String)params.get("only-oper-filter");

        // Build set of all defined namespaces
        SAXTransformer.SAXTransformerHandler transformer = new SAXTransformer.SAXTransformerHandler() {
            @Override
            public void enterNode(SAXTransformer transformer, String currentPath,
                                  Map<String, String> attributes) {
                NamespaceSupport nsMap = transformer.getNSMap();
                Enumeration<String> declaredPrefixes = nsMap.getDeclaredPrefixes();
                while (declaredPrefixes.hasMoreElements()) {
                    String p = declaredPrefixes.nextElement();
                    // The reserved xml prefix is skipped because it names no data namespace.
                    if ("xml".equals(p)) continue;
                    String ns = nsMap.getURI(p);
                    allNS.add(ns);
                }
            }
        };

        if (onlyPresent) {
            String cfg = netconf.getConfig("running", null, false);
            SAXTransformer.transformXML(new StringReader(cfg), transformer);
        }
        // When both options are set, namespaces from running config and from the operational reply
        // are merged into allNS.
        if (onlyOperFilter != null) {
            // Oper filter implies only-present
            onlyPresent = true;
            String cfg = netconf.get(onlyOperFilter);
            SAXTransformer.transformXML(new StringReader(cfg), transformer);
        }

        HashSet<String> addedNS = new HashSet<>();
        String moduleSet = (String)params.get("module-set");
        // Return device yang
        if (moduleSet == null && netconf.declaredNamespaces.contains(Netconf.NS_IETF_NETCONF_MONITORING)) {
            NetconfClient.NetconfStateHandler.Schemas schemas = netconf.getSchemas();
            for (NetconfClient.NetconfStateHandler.Schema schema : schemas.schema) {
                addRevision(schema.identifier, schema.version);
                // E.g. with only-present, a schema whose namespace never appears in the fetched
                // data is dropped, though its revision was already registered above.
                if (!addedNS.contains(schema.namespace) && (onlyPresent ? allNS.contains(schema.namespace) : true)) {
                    // We add namespaces when both the ns is network and when it is defined in module
                    addedNS.add(schema.namespace);
                    allModules.add(
                                   new NedCommonLib.NedDeviceModel(schema.identifier, schema.version, schema.namespace, null));
                }
            }
        }
        // NMDA
        if (moduleSet != null || netconf.declaredNamespaces.contains(Netconf.NS_IETF_YANG_LIBRARY)) {
            NetconfClient.YangLibHandler.Data data = netconf.getYangLib(true);
            if (data.yang_library != null) {
                List<NetconfClient.YangLibHandler.Module2> moduleList = null;
                if (moduleSet != null) {
                    // Select specific module-set
                    moduleList = data.yang_library.getModuleSetModules(moduleSet);
                } else {
                    // Without a module-set, the modules come from the schema bound to the running
                    // datastore.
                    String runningSchema = data.yang_library.getDataStoreSchema("running");
                    moduleList = data.yang_library.getSchemaModules(runningSchema);
                }
                for (NetconfClient.YangLibHandler.Module2 mod : moduleList) {
                    addRevision(mod.name, mod.revision);
                    if (!addedNS.contains(mod.namespace) && (onlyPresent ? allNS.contains(mod.namespace) : true)) {
                        // We add namespaces when both the ns is network and when it is defined in module
                        addedNS.add(mod.namespace);
                        allModules.add(new NedCommonLib.NedDeviceModel(mod.name,
                                                                         mod.revision, mod.namespace, null));
                    }
                }
            }
            // The modules-state list is merged only when no specific module-set was requested.
            if (moduleSet == null && data.modules_state != null) {
                for (NetconfClient.YangLibHandler.Module mod : data.modules_state.module) {
                    addRevision(mod.name, mod.revision);
                    if (!addedNS.contains(mod.namespace) && (onlyPresent ? allNS.contains(mod.namespace) : true)) {
                        // We add namespaces when both the ns is network and when it is defined in module
                        addedNS.add(mod.namespace);
                        allModules.add(new NedCommonLib.NedDeviceModel(mod.name,
                                                                         mod.revision, mod.namespace, null));
                    }
                }
            }
        }
    }

    @Override
    protected String fetchModule(String name, String revision) throws IOException {
        String yang = null;
        // From the device, the schema text is fetched by name and revision. Otherwise
        // resolveModuleName maps the pair to a local path, whose file is read whole.
        if (isFromDevice()) {
            yang = netconf.getSchema(name, revision);
        } else {
            String remotePath = resolveModuleName(name, revision);
            // Module files are decoded as UTF-8.
            yang = new String(Files.readAllBytes(Paths.get(remotePath)), StandardCharsets.UTF_8);
        }
        return yang;
    }
}
