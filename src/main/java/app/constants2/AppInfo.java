package app.constants2;

import org.json.JSONObject;

/** Process-wide values of the downloader: app code, ROM name and key, default settings, notification host and name. */
public class AppInfo {
    public static String appCode;
    public static String appCodeUpper;
    public static final JSONObject defaultJson = new JSONObject();
    public static String romName;
    public static String romKey;
    public static String NAME;
    public static String host;
    public static String targetFilePath;
}
