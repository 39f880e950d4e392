// Stand-in for the JSON object class that the payment SDK bundles as org.json.alipay.b:
// org.json's JSONObject with its short member names and unchecked parse errors.
package org.json.alipay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class b extends JSONObject {
    public b(String json) {
        super(parse(json));
    }

    public b(Map<?, ?> map) {
        super(map);
    }

    private static Map<String, Object> parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new java.util.LinkedHashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, object.opt(key));
            }
            return map;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String c(String value) {
        return JSONObject.quote(value);
    }

    public Iterator<String> a() {
        return keys();
    }

    public Object a(String key) {
        return org.json.alipay.a.wrap(opt(key));
    }

    public boolean b(String key) {
        return has(key);
    }
}
