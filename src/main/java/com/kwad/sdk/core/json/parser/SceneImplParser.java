/*
 * Serialises a SceneImpl: position and entry ids, ad count, action, width and height, style,
 * industry id, orientation, a mini-window flag and a nested URLPackage. parseJson reads each flat
 * field with an opt getter and passes the nested object to URLPackage.parseJson. toJson writes the
 * same fields, in the same order, through JsonUtils.putValue.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.scene.URLPackage;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see SceneImpl
 */
public class SceneImplParser implements JsonMapper<SceneImpl> {

    @Override
    public void parseJson(SceneImpl out, JSONObject json) {
        if (json == null) {
            return;
        }
        // A new URLPackage is created on every parse, so any package held before is dropped even
        // when the nested key is absent. For a missing or non-object value, optJSONObject yields
        // null, and that null is what gets passed on.
        out.urlPackage = new URLPackage();
        out.urlPackage.parseJson(json.optJSONObject(StringDecoder.decode("")));
        // Each scalar takes a default when its key is missing: 0 for the long and int fields,
        // false for needShowMiniWindow.
        out.posId = json.optLong(StringDecoder.decode(""));
        out.entryScene = json.optLong(StringDecoder.decode(""));
        out.adNum = json.optInt(StringDecoder.decode(""));
        out.action = json.optInt(StringDecoder.decode(""));
        out.width = json.optInt(StringDecoder.decode(""));
        out.height = json.optInt(StringDecoder.decode(""));
        out.adStyle = json.optInt(StringDecoder.decode(""));
        out.industryFirstLevelId = json.optInt(StringDecoder.decode(""));
        out.screenOrientation = json.optInt(StringDecoder.decode(""));
        out.needShowMiniWindow = json.optBoolean(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(SceneImpl data, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // The URLPackage object itself is handed to putValue, and how it is stored is decided
        // there.
        JsonUtils.putValue(json, StringDecoder.decode(""), data.urlPackage);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.posId);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.entryScene);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.adNum);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.action);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.width);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.height);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.adStyle);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.industryFirstLevelId);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.screenOrientation);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.needShowMiniWindow);
        return json;
    }
}
