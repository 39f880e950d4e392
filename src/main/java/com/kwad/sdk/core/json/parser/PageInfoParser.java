/*
 * Reads and writes the single integer pageType of a PageInfo as JSON.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PageInfo;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class PageInfoParser implements JsonMapper<PageInfo> {
    @Override
    public void parseJson(PageInfo pageInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // An absent or non-numeric value sets pageType to 0, replacing whatever value it held
        // before.
        pageInfo.pageType = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(PageInfo pageInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), pageInfo.pageType);
        return json;
    }
}
