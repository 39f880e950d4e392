// Stand-in for the sodler plugin loader's record of an installed plugin version.
package com.kwai.sodler.lib.model;

public class LocalPlugin {
    public final String id;
    public final String version;

    public LocalPlugin(String id, String version) {
        this.id = id;
        this.version = version;
    }
}
