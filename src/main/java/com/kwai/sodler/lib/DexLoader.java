/*
 * Loads a plugin archive by unpacking its native libraries into an "optimized" directory next to
 * the archive. load runs the steps in a fixed order: checkFile, getOptimizedDir, extractPlugin,
 * verifySignatures, class-loader injection, and finally the base load, which marks the plugin
 * loaded. Each failure surfaces as a LoadError carrying a code: 4003 for the directory, 4004 for
 * extraction or injection, and 4008 for a signature mismatch.
 */
package com.kwai.sodler.lib;

import android.content.Context;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import com.kwai.sodler.lib.ext.ClassLoaderUtils;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.unzip.FileUtil;
import com.kwai.sodler.lib.unzip.LibExtractor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DexLoader extends PluginLoader {

    public DexLoader(String name) {
        super(name);
    }

    /**
     * Returns without checking when there is no plugin info, the signature map is empty or the
     * file set is null. A file whose name has no entry in the map passes. The first mismatch
     * deletes every file in the set and throws LoadError 4008.
     */
    private void verifySignatures(Set<File> downloadedFiles) throws PluginError.LoadError {
        if (pluginInfo == null || pluginInfo.signatures.size() == 0) {
            return;
        }
        if (downloadedFiles == null) {
            return;
        }
        HashMap<String, String> signature = pluginInfo.signatures;
        for (File extractedFile : downloadedFiles) {
            String srcSign = FileUtil.getSignature(extractedFile);
            String destSign = signature.get(extractedFile.getName()) ;
            if (destSign != null && !TextUtils.equals(srcSign, destSign)) {
                deleteFiles(downloadedFiles);
                throw new PluginError.LoadError(
                        new Exception(extractedFile.getName()
                                + StringDecoder.decode("") + srcSign + StringDecoder.decode("") + destSign),
                        4008);
            }
        }
    }

    private void deleteFiles(Set<File> files) {
        for (File destFile : files) {
            FileUtil.delete(destFile);
        }
    }

    /**
     * Returns only the files moved during this call. When storeDir already has entries, the result
     * is empty, so verifySignatures then checks nothing.
     */
    public Set<File> extractPlugin(Context context, File sourcePlugin, File storeDir) throws IOException {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + storeDir);
        Set<File> extractedFiles = new HashSet<>();
        // Nothing to extract when the store directory already has content
        if (storeDir.exists() && storeDir.list().length > 0) {
            return extractedFiles;
        }
        // Unzipping happens in a temporary sibling of storeDir. That temporary directory is
        // deleted only when unzipLibs returns a non-null set.
        File tempDir = new File(storeDir.getParentFile(), PathNames.tempDirName());
        FileUtil.mkdirs(tempDir);
        Set<String> unzipFiles = LibExtractor.unzipLibs(sourcePlugin, tempDir);
        if (unzipFiles !=null) {
            for (String name : unzipFiles) {
                // Entries for which moveAbiLibrary returns null are left out of the result.
                File resultFile = LibExtractor.moveAbiLibrary(context, tempDir, name, storeDir);
                if (resultFile !=null) {
                    extractedFiles.add(resultFile);
                }
            }
            FileUtil.delete(tempDir);
        }
        return extractedFiles;
    }

    @Override
    public void load(Context context, String path) throws PluginError.LoadError {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        File pluginFile = new File(path);
        checkFile(pluginFile);
        File optimizedDir;
        try {
            // Both the field and the local are set. The injection below reads the field, while
            // extraction uses the local.
            this.optimizedDir = optimizedDir = getOptimizedDir(pluginFile);
        } catch (IOException e) {
            throw new PluginError.LoadError(e, 4003);
        }

        Set<File> downloadedFiles = null;
        try {
            downloadedFiles = extractPlugin(context, pluginFile, optimizedDir);
        } catch (IOException e) {
            throw new PluginError.LoadError(e, 4004);
        }
        verifySignatures(downloadedFiles);
        // Locking the shared Runtime instance makes concurrent loads inject their directories one
        // at a time.
        synchronized (Runtime.getRuntime()){
            try {
                ClassLoaderUtils.inject(getClass().getClassLoader(), this.optimizedDir);
            } catch (Throwable e) {
                throw new PluginError.LoadError(e, 4004);
            }
        }
        super.load(context, path);
    }

    public File getOptimizedDir(File source) throws IOException {
        // The directory sits beside the source file. An IOException from mkdirs is turned into
        // LoadError 4003 by load.
        File targetDir = new File(source.getParentFile(), PathNames.optimizedDirName());
        FileUtil.mkdirs(targetDir);
        return targetDir;
    }
}
