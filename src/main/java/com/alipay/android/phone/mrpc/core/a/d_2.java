/*
 * Parses a response body as JSON and turns it into a result or an RpcException. The inherited
 * field b holds the raw bytes and the inherited field a holds the wanted result type. A status
 * field must equal 1000. When it does, one string field is returned as is if the type is String,
 * or otherwise mapped to that type.
 */
package com.alipay.android.phone.mrpc.core.a;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.crypto2.StringDecoder;
import json.mapper.JsonParser;

public final class d_2 extends a {
    public d_2(Type responseType, byte[] body) {
        super(responseType, body);
    }

    @Override
    public final Object a() {
        try {
            // The bytes are decoded with the platform default charset.
            String json = new String(this.b);
            new StringBuilder(StringDecoder.decode("")).append(Thread.currentThread().getId()).append(StringDecoder.decode(""))
                    .append(json);
            JSONObject root = new JSONObject(json);
            int suc = root.getInt(StringDecoder.decode(""));
            // Any status other than 1000 becomes an RpcException carrying that status and an
            // optional message field.
            if (suc != 1000) {
                throw new RpcException(Integer.valueOf(suc), root.optString(StringDecoder.decode("")));
            } else if (this.a != String.class) {
                return JsonParser.parse(root.optString(StringDecoder.decode("")), this.a);
            } else {
                return root.optString(StringDecoder.decode(""));
            }
        } catch (RpcException e) {
            // Rethrown unchanged so that the status from the server is not replaced by code 10 in
            // the handler below.
            throw e;
        } catch (Exception e) {
            // Malformed JSON, a missing or non-integer status field (getInt throws) or a mapping
            // failure all end up here with code 10.
            throw new RpcException(Integer.valueOf(10), new StringBuilder(StringDecoder.decode("")).append(new String(this.b)).append(StringDecoder.decode("")).append(e).toString() == null ? "" : e.getMessage());
        }
    }
}
