// Stand-in for the sodler plugin loader's class-loader injection: a plugin's native-library folder can't be
// added to the JVM's loader here, so the folders are only remembered.
package com.kwai.sodler.lib.ext;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ClassLoaderUtils {
    public static final Set<File> INJECTED = new CopyOnWriteArraySet<>();

    public static void inject(ClassLoader loader, File libDir) {
        INJECTED.add(libDir);
    }
}
