/*
 * Builds one device description string when the class loads, from the OS release, the build ID
 * and, when the codename matches a fixed value, the model, and exposes it as a constant.
 */
package app.download3;

import android.os.Build;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class DeviceInfo {
    /**
     * Computed once in the static block, so later readers all share the same string.
     */
    public static final String deviceInfo;

    static {
        StringBuilder tmp = new StringBuilder();
        String version = Build.VERSION.RELEASE;
        // True when the release string is non-empty, so the release is appended only if present.
        boolean isVersionEmpty = !TextUtils.isEmpty(version);
        boolean isIdEmpty = !TextUtils.isEmpty(Build.ID);
        // The model is included only when the codename equals the decoded value and the model is
        // non-empty.
        boolean isModelAvailable = StringDecoder.decode("").equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);
        tmp.append(StringDecoder.decode(""));
        if (isVersionEmpty) {
            StringAppender.appendPrefixed("", tmp, version);
        }
        tmp.append(StringDecoder.decode(""));
        if (isVersionEmpty) {
            tmp.append(" ").append(version);
        }
        // The separator is written only when a model or an ID will follow it.
        if (isModelAvailable || isIdEmpty) {
            tmp.append(StringDecoder.decode(""));
            if (isModelAvailable) {
                tmp.append(" ").append(Build.MODEL);
            }
            if (isIdEmpty) {
                tmp.append(StringDecoder.decode("")).append(Build.ID);
            }
        }
        deviceInfo = StringAppender.buildString("", tmp);
    }
}
