package com.bytedance.sdk.openadsdk.core.deviceinfo;

import android.content.Context;
import org.json.JSONArray;

// Stand-in for the TT ad SDK's CellInfoProvider (not in the first commit); called members only.
// Used by DeviceInfoReporter.
public class CellInfoProvider {
    public static JSONArray getCellInfos(Context context) { return null; }
    public static boolean isValid(String s) { return false; }
}
