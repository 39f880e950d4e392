/*
 * Base plugin loader. It confirms that the plugin file exists, then marks the plugin loaded
 * through onLoaded; subclasses such as DexLoader do their own work first and call this last.
 */
package com.kwai.sodler.lib;

import android.content.Context;

import app.crypto2.StringDecoder;
import com.kwai.sodler.lib.api.BasePlugin;
import com.kwai.sodler.lib.ext.PluginError;

import java.io.File;

public class PluginLoader extends BasePlugin {
    public PluginLoader(String name) {
        super(name);
    }

    @Override
    public void load(Context context, String path) throws PluginError.LoadError {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        checkFile(new File(path));
        onLoaded();
    }

    /**
     * A null or missing file throws LoadError 4001. A path that does not start with the expected
     * prefix is only logged as an error and is still accepted.
     */
    public void checkFile(File file) throws PluginError.LoadError{
        if (file == null || !file.exists()) {
            Logger.error(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            throw new PluginError.LoadError(StringDecoder.decode(""), 4001);
        } else if (!file.getAbsolutePath().trim().startsWith(StringDecoder.decode(""))) {
            String msg = StringDecoder.decode("") + file.getAbsolutePath();
            Logger.error(StringDecoder.decode(""), msg);
        }
    }
}
