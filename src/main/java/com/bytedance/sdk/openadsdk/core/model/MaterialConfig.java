/*
 * Parses an optional media-file description (URL, checksum, width, height, duration), an enabled
 * flag, a type and a landing page from JSON. Static helpers that take an AdModel expose these
 * values. Each helper gets the model's MaterialConfig through getConfig and returns a default when
 * the model or its config is null. Several of them fall back to the model's video config when this
 * config has no file URL. fillJson writes the fields back, with each group in its own try so that
 * one failure does not stop the rest.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialConfig {
    private boolean enabled;
    private int fileDuration;
    private int fileHeight;
    private String fileMd5;
    private String fileUrl;
    private int fileWidth;
    private String landingPage;
    private int type;

    /**
     * A null json leaves every field at its default (false, 0, null). When the nested file object
     * is absent, the file fields stay null and 0, not the "" that the optString fallbacks would
     * give.
     */
    public MaterialConfig(JSONObject json) {
        if (json != null) {
            JSONObject fileJson = json.optJSONObject(StringDecoder.decode(""));
            if (fileJson != null) {
                this.fileUrl = fileJson.optString(StringDecoder.decode(""), "");
                this.fileMd5 = fileJson.optString(StringDecoder.decode(""), "");
                this.fileWidth = fileJson.optInt(StringDecoder.decode(""), 0);
                this.fileHeight = fileJson.optInt(StringDecoder.decode(""), 0);
                this.fileDuration = fileJson.optInt(StringDecoder.decode(""), 0);
            }
            // optBoolean gives false when the key is missing or not a boolean, and optString
            // without a fallback gives "".
            this.enabled = json.optBoolean(StringDecoder.decode(""));
            this.type = json.optInt(StringDecoder.decode(""), 0);
            this.landingPage = json.optString(StringDecoder.decode(""));
        }
    }

    /**
     * True only when the config is enabled and has its own file URL; the video config is not
     * consulted.
     */
    public static boolean hasFile(AdModel adModel) {
        MaterialConfig config = getConfig(adModel);
        if (config == null) {
            return false;
        }
        if (config.enabled && !TextUtils.isEmpty(getFileUrl(adModel))) {
            return true;
        }
        return false;
    }

    /**
     * Like hasFile, but the video config's URL also counts. An enabled config with an empty file
     * URL and a video URL gives true here and false from hasFile.
     */
    public static boolean isEnabled(AdModel adModel) {
        MaterialConfig config = getConfig(adModel);
        if (config == null) {
            return false;
        }
        if (config.enabled && !TextUtils.isEmpty(getFileUrlOrDefault(adModel))) {
            return true;
        }
        return false;
    }

    public static String getLandingPage(AdModel adModel) {
        MaterialConfig config = getConfig(adModel);
        if (config == null) {
            return null;
        }
        return config.landingPage;
    }

    public static String getFileUrl(AdModel adModel) {
        MaterialConfig config = getConfig(adModel);
        if (config == null) {
            return null;
        }
        return config.fileUrl;
    }

    /**
     * Prefers the config's file URL. A null or empty one falls through to the video config's URL,
     * and the result is null when neither exists.
     */
    public static String getFileUrlOrDefault(AdModel adModel) {
        if (adModel == null) {
            return null;
        }
        if (!TextUtils.isEmpty(getFileUrl(adModel))) {
            return getFileUrl(adModel);
        }
        return adModel.getVideoConfig() == null ? null : adModel.getVideoConfig().getVideoUrl();
    }

    /**
     * Takes the width from the file config when a file URL exists, otherwise from the video
     * config, with 0 when either is missing. The result is true for every width except exactly 1:
     * width 1 gives false, and 0 or 720 gives true, so a null model also gives true.
     */
    public static boolean isFileWidthDisabled(AdModel adModel) {
        boolean disabled = false;
        int width;
        if (TextUtils.isEmpty(getFileUrl(adModel))) {
            if (adModel == null || adModel.getVideoConfig() == null) {
                width = 0;
            } else {
                width = adModel.getVideoConfig().getVideoWidth();
            }
        } else {
            MaterialConfig config = getConfig(adModel);
            if (config == null) {
                width = 0;
            } else {
                width = config.fileWidth;
            }
        }
        if (width != 1) {
            disabled = true;
        }
        return disabled;
    }

    /**
     * Picks the height source the same way as the width check. The result is true unless the
     * height is exactly 1.
     */
    public static boolean isFileHeightDisabled(AdModel adModel) {
        boolean disabled = false;
        int height;
        if (TextUtils.isEmpty(getFileUrl(adModel))) {
            if (adModel == null || adModel.getVideoConfig() == null) {
                height = 0;
            } else {
                height = adModel.getVideoConfig().getVideoHeight();
            }
        } else {
            MaterialConfig config = getConfig(adModel);
            if (config == null) {
                height = 0;
            } else {
                height = config.fileHeight;
            }
        }
        if (height != 1) {
            disabled = true;
        }
        return disabled;
    }

    /**
     * The exact complement of isFileHeightDisabled in every case. Missing data gives false here
     * and true there, and a height of 1 gives true here.
     */
    public static boolean isFileHeightEnabled(AdModel adModel) {
        boolean enabled = false;
        int height;
        if (TextUtils.isEmpty(getFileUrl(adModel))) {
            if (adModel == null || adModel.getVideoConfig() == null) {
                return false;
            }
            height = adModel.getVideoConfig().getVideoHeight();
        } else {
            MaterialConfig config = getConfig(adModel);
            if (config == null) {
                return false;
            }
            height = config.fileHeight;
        }
        if (height == 1) {
            enabled = true;
        }
        return enabled;
    }

    public static int getFileDuration(AdModel adModel) {
        MaterialConfig config = getConfig(adModel);
        if (config == null) {
            return 0;
        }
        return config.fileDuration;
    }

    /**
     * The type is checked only after isEnabled. A missing config reports type 0 from getType, but
     * isEnabled is false, so isTypeZero is false as well.
     */
    public static boolean isTypeOne(AdModel adModel) {
        return isEnabled(adModel) && getType(adModel) == 1;
    }

    public static boolean isTypeZero(AdModel adModel) {
        return isEnabled(adModel) && getType(adModel) == 0;
    }

    private static int getType(AdModel adModel) {
        MaterialConfig config = getConfig(adModel);
        if (config == null) {
            return 0;
        }
        return config.type;
    }

    /**
     * The single null guard that every static helper relies on.
     */
    private static MaterialConfig getConfig(AdModel adModel) {
        if (adModel == null) {
            return null;
        }
        return adModel.getMaterialConfig();
    }

    /**
     * Writes the enabled flag, type and landing page every time, and adds the nested file object
     * only when fileUrl is non-empty. Each group has its own try, so a failure in the file object
     * still lets type and landing page be written. A null landingPage leaves no key, because put
     * with a null value removes it.
     */
    public void fillJson(JSONObject json) {
        try {
            json.put(StringDecoder.decode(""), this.enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(this.fileUrl)) {
            JSONObject fileJson = new JSONObject();
            try {
                fileJson.put(StringDecoder.decode(""), this.fileUrl);
                fileJson.put(StringDecoder.decode(""), this.fileMd5);
                fileJson.put(StringDecoder.decode(""), this.fileWidth);
                fileJson.put(StringDecoder.decode(""), this.fileHeight);
                fileJson.put(StringDecoder.decode(""), this.fileDuration);
                json.put(StringDecoder.decode(""), fileJson);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            json.put(StringDecoder.decode(""), this.type);
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        try {
            json.put(StringDecoder.decode(""), this.landingPage);
        } catch (JSONException e4) {
            e4.printStackTrace();
        }
    }
}
