/*
 * Persists a ConfigInfo into a SharedPreferences file named from the app id, opened lazily on
 * first use, and reacts to later changes in that file by asking ConfigManager for a refresh.
 * saveConfig replaces the whole stored set on each call; the two static helpers remove config
 * files from disk.
 */
package com.efs.sdk.base.core.config.remote;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.config.GlobalEnvStruct;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.send.FlowController;
import com.efs.sdk.base.core.send.ProcessLock;
import com.efs.sdk.base.core.util.FileUtils;
import com.efs.sdk.base.core.util.PathUtils;
import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils;

import java.io.File;
import java.util.Map;

/**
 * 远程配置的本地持久化：基于 SharedPreferences，并监听配置变更。
 */
public final class ConfigStore implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned once under a lock in openPreferences; volatile so the double-checked null test in
     * other threads sees the assigned instance.
     */
    public volatile SharedPreferences preferences;

    /**
     * Returns false only when the preferences could not be opened.
     */
    public final boolean saveConfig(@NonNull ConfigInfo info) {
        ensureStorage();
        if (preferences == null) {
            return false;
        }
        final SharedPreferences.Editor editor = preferences.edit();
        // Clears every stored entry first, so keys absent from info.rawConfig do not survive a
        // save.
        editor.clear();
        editor.putInt(app.crypto2.StringDecoder.decode(""), info.version);
        editor.putLong(app.crypto2.StringDecoder.decode(""), System.currentTimeMillis());

        // save configs
        for (Map.Entry<String, String> kv : info.rawConfig.entrySet()) {
            editor.putString(kv.getKey(), kv.getValue());
        }
        // apply writes asynchronously, so a true result does not mean the data has reached disk.
        editor.apply();
        return true;
    }

    /**
     * Errors while opening, such as a null app id, are logged and leave preferences null.
     */
    public final void ensureStorage() {
        try {
            openPreferences();
        } catch (Throwable ex) {
            com.efs.sdk.base.core.util.Log2.error(app.crypto2.StringDecoder.decode(""),
                    app.crypto2.StringDecoder.decode(""), ex);
        }
    }

    private void openPreferences() {
        if (preferences == null) {
            synchronized (FlowController.class) {
                if (preferences == null) {
                    String appId = ControllerCenter.getGlobalEnvStruct().getAppid();
                    // The file name is the Base64 of a decoded prefix followed by the lowercased
                    // app id, so app ids differing only in case share one file.
                    String identity = com.efs.sdk.base.core.util.crypto.CodecUtil.base64Encode(
                            new StringBuilder(app.crypto2.StringDecoder.decode(""))
                                    .append(appId.toLowerCase())
                                    .toString()
                                    .getBytes());
                    preferences = SharedPreferencesUtils.getSharedPreferences(
                            ControllerCenter.getGlobalEnvStruct().mAppContext, identity);
                    // Registered once per instance; writes from saveConfig through these same
                    // preferences also reach onSharedPreferenceChanged.
                    preferences.registerOnSharedPreferenceChangeListener(this);
                }
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Skips the refresh while the process lock reports ready; otherwise each changed key
        // triggers scheduleRefresh.
        if (((ProcessLock.SingletonHolder) null).getInstance().isReady()) {
            return;
        }
        ConfigManager.getInstance().scheduleRefresh();
    }

    public static boolean deleteLegacyConfigFile() {
        GlobalEnvStruct globalEnv = ControllerCenter.getGlobalEnvStruct();
        File legacyPath = PathUtils.getLegacyConfigFile(globalEnv.mAppContext, globalEnv.getAppid());
        // Returns true whenever the file existed, whether or not FileUtils.delete removed it.
        if (legacyPath.exists()) {
            FileUtils.delete(legacyPath);
            return true;
        }
        return false;
    }

    public static void deleteConfigFile() {
        File f = PathUtils.getConfigFile(ControllerCenter.getGlobalEnvStruct().mAppContext,
                ControllerCenter.getGlobalEnvStruct().getAppid());
        if (f.exists()) {
            // The result of delete is ignored.
            f.delete();
        }
    }
}
