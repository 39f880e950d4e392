// Stand-in for the JSON array class that the payment SDK bundles as org.json.alipay.a:
// org.json's JSONArray with its short member names and unchecked parse errors.
package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class a extends JSONArray {
    public a(String json) {
        super(parse(json));
    }

    public a(Collection<?> values) {
        super(values);
    }

    private static Collection<Object> parse(String json) {
        try {
            JSONArray array = new JSONArray(json);
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(array.opt(i));
            return list;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int a() {
        return length();
    }

    public Object a(int index) {
        return wrap(opt(index));
    }

    static Object wrap(Object value) {
        if (value instanceof JSONObject && !(value instanceof b)) return new b(value.toString());
        if (value instanceof JSONArray && !(value instanceof a)) return new a(value.toString());
        return value;
    }
}
