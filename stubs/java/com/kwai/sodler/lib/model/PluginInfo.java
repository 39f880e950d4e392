// Stand-in for the sodler plugin loader's plugin description: id, version, where to fetch it and its MD5,
// and the expected signatures of its libraries.
package com.kwai.sodler.lib.model;

import java.util.HashMap;

public class PluginInfo {
    public String name;
    public String version;
    public String url;
    public String hash;
    public String path;
    public boolean wifiOnly;
    public HashMap<String, String> signatures = new HashMap<>();
}
