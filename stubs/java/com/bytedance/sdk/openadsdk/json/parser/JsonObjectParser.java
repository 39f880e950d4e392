package com.bytedance.sdk.openadsdk.json.parser;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's JsonObjectParser (not in the first commit); called members only.
// Used by JsonParseHandler.
public class JsonObjectParser {
    public static JSONObject parse(String s) { return null; }
}
