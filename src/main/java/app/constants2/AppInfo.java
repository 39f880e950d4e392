package app.constants2;

import org.json.JSONObject;

/** Values the download engine shares: set at its start, read by its tasks. */
public final class AppInfo {

    public static String NAME = "";
    public static String appCode = "";
    public static String appCodeUpper = "";
    public static String host = "";
    public static String targetFilePath = "";
    public static String romName = "";
    public static String romKey = "";
    public static JSONObject defaultJson = new JSONObject();

    private AppInfo() {
    }
}
