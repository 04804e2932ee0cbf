// Part of the stand-in for the host application's API: a capability a driver announces: its
// string, namespace, module, features, revision and deviations.
package com.ralnetra.ned;

import java.util.List;

public class NedCapability {
    private final String str;
    private final String uri;
    private final String module;
    private final List<String> features;
    private final String revision;
    private final List<String> deviations;

    public NedCapability(String uri, String module) {
        this(uri, uri, module, List.of(), "", List.of());
    }

    public NedCapability(String uri, String module, List<String> features, String revision,
        List<String> deviations) {
        this(uri, uri, module, features, revision, deviations);
    }

    public NedCapability(String str, String uri, String module, List<String> features,
        String revision, List<String> deviations) {
        this.str = str;
        this.uri = uri;
        this.module = module;
        this.features = features;
        this.revision = revision;
        this.deviations = deviations;
    }

    public String getModule() {
        return module;
    }

    @Override
    public String toString() {
        return str + (module.isEmpty() ? "" : "?module=" + module)
            + (revision.isEmpty() ? "" : "&revision=" + revision)
            + (features.isEmpty() ? "" : "&features=" + String.join(",", features))
            + (deviations.isEmpty() ? "" : "&deviations=" + String.join(",", deviations));
    }
}
