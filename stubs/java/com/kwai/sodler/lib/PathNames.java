// Stand-in for the sodler plugin loader's folder names beside an installed plugin.
package com.kwai.sodler.lib;

public class PathNames {
    public static String tempDirName() {
        return "temp";
    }

    public static String optimizedDirName() {
        return "lib";
    }
}
