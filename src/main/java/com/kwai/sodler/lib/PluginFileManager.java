/*
 * Manages plugin files on disk under a private app directory, with installed paths shaped as
 * plugin dir, id, version, then the configured file name. install is the main path: it checks that
 * the temp file exists and passes verification, then builds the target from the plugin's id and
 * version. It keeps a verified existing target unless force install is set, and otherwise renames
 * or copies the temp file there. Temp files are created in the cache directory with the configured
 * suffix, and isInstalled, verifyPlugin and deletePlugin all resolve through buildPath.
 */
package com.kwai.sodler.lib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;

import com.kwai.sodler.lib.api.BasePlugin;
import com.kwai.sodler.lib.api.PluginExtractor;
import com.kwai.sodler.lib.ext.PluginConfig;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.unzip.FileUtil;

import java.io.File;
import java.io.IOException;

public class PluginFileManager implements PluginExtractor {

    private final Context appContext;
    private final PluginConfig config;
    private final File cacheDir;
    private final File pluginDir;

    public PluginFileManager(Context context, PluginConfig config) {
        this.appContext = context.getApplicationContext();
        this.config = config;
        // Mode 0 is Context.MODE_PRIVATE, so the directory is private to the app.
        pluginDir = appContext.getDir(config.getDirName(), 0);
        cacheDir = appContext.getCacheDir();
    }

    public void deletePlugin(String id, String version) {
        FileUtil.deletePath(buildPath(id, version));
    }

    public boolean verifyFile(String filePath) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        if (FileUtil.checkFile(filePath)) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + filePath);
            return true;
        } else {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + filePath);
            return false;
        }
    }

    /**
     * With deleteOnFail set, an installed file that fails verification is removed, so a later
     * install starts clean.
     */
    public boolean verifyPlugin(String id, String version, boolean deleteOnFail) {
        String filePath = buildPath(id, version);
        if (verifyFile(filePath)) {
            return true;
        } else {
            if (deleteOnFail) {
                deletePlugin(id, version);
            }
            return false;
        }
    }

    public boolean verifyOrRemove(String path, boolean removeOnFail) {
        if (verifyFile(path)) {
            return true;
        } else {
            if (removeOnFail) {
                removeFile(path);
            }
            return false;
        }
    }

    public String getPluginDirPath() {
        return pluginDir.getAbsolutePath();
    }

    @Override
    public String install(BasePlugin plugin) throws PluginError.InstallError {
        String tempPath = plugin.getPath();
        Logger.verbose(StringDecoder.decode(""), StringDecoder.decode("") + tempPath);

        File temp = new File(tempPath);
        if (!temp.exists()) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
            throw new PluginError.InstallError(StringDecoder.decode(""), 3001);
        }

        Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
        // A temp file that fails verification is deleted and the install fails with 3003.
        if (!verifyOrRemove(tempPath, true)) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
            throw new PluginError.InstallError(StringDecoder.decode(""), 3003);
        }

        // The plugin's id and version must already be set; for example, id a and version 1 give
        // plugin dir/a/1/file name.
        String targetPath = getPluginPath(plugin);
        if (TextUtils.isEmpty(targetPath)) {
            throw new PluginError.InstallError(StringDecoder.decode(""), 3006);
        }
        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + targetPath);
        File target = new File(targetPath);
        if (target.exists()) {
            // A verified existing target is kept and the temp file is left unused, while a failing
            // target is deleted here and then replaced. With force install the target is replaced
            // without being verified.
            if (!config.isForceInstall() && verifyOrRemove(target.getAbsolutePath(), true)) {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                return targetPath;
            }
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        Logger.debug(StringDecoder.decode(""),
                StringDecoder.decode("") + tempPath + StringDecoder.decode("") + targetPath);

        // The temp file is checked again right before the move, since it may have gone after the
        // first check.
        if (!temp.exists()) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
            throw new PluginError.InstallError(StringDecoder.decode(""), 3001);

        }
        // Rename is tried first; if it fails, the file is copied after a free-space check, with
        // 3005 for the space check and 3004 for a failed copy.
        if (!temp.renameTo(target)) {
            try {
                checkFreeSpace();
            } catch (Throwable e) {
                Logger.warn(StringDecoder.decode(""), e);
                throw new PluginError.InstallError(e, 3005);
            }
            try {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                FileUtil.copyFile(temp, target);
            } catch (Throwable e) {
                Logger.warn(StringDecoder.decode(""), e);
                throw new PluginError.InstallError(e, 3004);
            }
        } else {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return targetPath;
    }

    @Override
    public void deletePluginFile(String filePath) {
        // The argument is relative to the plugin directory; a missing file is only logged.
        File file = new File(getFilePath(filePath));
        if (!file.exists()) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + file.getAbsolutePath());
            return;
        }
        FileUtil.deleteFile(file);
    }

    @Override
    public boolean isInstalled(String id, String version) {
        // With force install every plugin counts as not installed; otherwise an installed file
        // that fails verification is deleted as a side effect.
        if (config.isForceInstall()) {
            return false;
        }
        return verifyPlugin(id, version, true);
    }

    @Override
    public File createTempFile(String filePrefix) throws IOException {
        // The timestamp appended to the prefix keeps names apart, and createTempFile adds its own
        // random part as well.
        return File.createTempFile(filePrefix + System.currentTimeMillis(), config.getTempSuffix(), cacheDir);
    }

    @Override
    public String getFilePath(@NonNull String path) {
        return getPluginDirPath() + File.separator + path;
    }

    @Override
    public void checkFreeSpace() throws IOException {
        // The threshold is 10,000,000 bytes free on the plugin directory's partition; install
        // turns this IOException into error 3005.
        if (pluginDir.getFreeSpace() < 10000000L) {
            throw new IOException(StringDecoder.decode(""));
        }
    }

    @Override
    public String buildPath(String id, String version) {
        String dirPath = getPluginDirPath();
        String separator = File.separator;
        return dirPath + separator + id + separator + version + separator + config.getFileName();
    }

    public void removeFile(String path) {
        FileUtil.deletePath(path);
    }

    @Nullable
    public String getPluginPath(BasePlugin plugin) {
        return buildPath(plugin.getId(), plugin.getVersion());
    }
}
