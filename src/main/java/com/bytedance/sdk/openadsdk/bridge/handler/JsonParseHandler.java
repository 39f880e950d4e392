/*
 * Serves a synchronous bridge call that reads JSON text from one string field of the parameters
 * and parses it with JsonObjectParser. A null parameter object or an empty field yields an error
 * object filled by putError. Any exception during parsing or logging yields an empty object
 * instead. parseJson is static, so other code can use it without going through the bridge.
 */
package com.bytedance.sdk.openadsdk.bridge.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.json.parser.JsonObjectParser;

import app.js.bridge.BridgeBuilder;
import app.js.bridge.SyncHandler;
import app.js.bridge.AdErrorCodes;
import app.util3.Logger;
import app.crypto2.StringDecoder;

import org.json.JSONObject;

/**
 * Bridge handler that parses a string parameter into a JSON object;
 * an error object is returned when the parameter is missing.
 */
public class JsonParseHandler extends SyncHandler<JSONObject, JSONObject> {

    public static void register(BridgeBuilder builder) {
        builder.registerHandler(StringDecoder.decode(""), new JsonParseHandler());
    }

    // 调用总入口
    @Nullable
    @Override
    public JSONObject doExecute(@NonNull JSONObject d, @NonNull AdErrorCodes c) throws Exception {
        return parseJson(d);
    }

    public static JSONObject parseJson(JSONObject d) {

        JSONObject result = new JSONObject();
        if (null == d) {
            // Code, line and column are fixed values here and in the empty-field case: 1, 1 and 1.
            putError(result, 1, StringDecoder.decode(""), 1, 1);
            return result;
        }

        try {
            String objStr = d.optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(objStr)) {
                putError(result, 1, StringDecoder.decode(""), 1, 1);
                return result;
            }

            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + objStr);

            JSONObject parsed = JsonObjectParser.parse(objStr);

            // Serialized only to build the debug line; the parsed object itself is what gets
            // returned.
            String resultString = parsed.toString();
            String line = StringDecoder.decode("") + resultString;
            Logger.debugWithTag(StringDecoder.decode(""), line);
            return parsed;
        } catch (Throwable e) {
            return result;
        }
    }

    /**
     * Writes four fields into result, storing line and column as given. If a put throws, the
     * fields already written stay and only the message is logged.
     */
    private static void putError(JSONObject result, int errCode, String errMsg, int line, int col) {
        if (null == result) {
            return;
        }
        try {
            result.put(StringDecoder.decode(""), errCode);
            result.put(StringDecoder.decode(""), errMsg);
            result.put(StringDecoder.decode(""), line);
            result.put(StringDecoder.decode(""), col);
        } catch (Exception e) {
            Logger.debugWithTag(StringDecoder.decode(""), errMsg);
        }
    }
}
