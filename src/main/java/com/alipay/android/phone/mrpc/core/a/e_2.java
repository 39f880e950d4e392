/*
 * Builds a URL-encoded form body for an RPC request. The body holds up to four pairs: the optional
 * value d as JSON, the inherited string a, the integer key c in decimal, and the inherited object
 * b as JSON. Call a(Object) before a() for d to be sent. Any failure while serializing or encoding
 * is wrapped in an RpcException with code 9.
 */
package com.alipay.android.phone.mrpc.core.a;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import app.crypto2.StringDecoder;
import json.mapper.JsonSerializer;

public final class e_2 extends b {
    /**
     * Stays null until a(Object) is called, and null leaves its pair out of the body.
     */
    public Object d;
    public int c;

    /**
     * The key is sent as its decimal text, for example 7 becomes "7".
     */
    public e_2(int key, String name, Object data) {
        super(name, data);
        this.c = key;
    }

    @Override
    public final void a(Object value) {
        this.d = value;
    }

    @Override
    public final byte[] a() {
        try {
            List<NameValuePair> parameters = new ArrayList<>();
            // The body therefore has three pairs when d is null and four otherwise.
            if (this.d != null) {
                parameters.add(new BasicNameValuePair(StringDecoder.decode(""), JsonSerializer.toJson(this.d)));
            }
            parameters.add(new BasicNameValuePair(StringDecoder.decode(""), this.a));
            parameters.add(new BasicNameValuePair(StringDecoder.decode(""), new StringBuilder().append(this.c).toString()));
            new StringBuilder(StringDecoder.decode("")).append(this.b);
            // A null b is sent as a fixed decoded string rather than as JSON.
            parameters.add(new BasicNameValuePair(StringDecoder.decode(""), this.b != null ? JsonSerializer.toJson(this.b) : StringDecoder.decode("")));
            // URLEncodedUtils.format joins the pairs as name=value separated by &,
            // percent-encoding both sides with the charset named by the decoded string. The result
            // is then turned into bytes with the default charset.
            return URLEncodedUtils.format(parameters, StringDecoder.decode("")).getBytes();
        } catch (Exception e) {
            // The original exception is kept as the cause.
            throw new RpcException(Integer.valueOf(9), new StringBuilder(StringDecoder.decode("")).append(this.b).append(StringDecoder.decode("")).append(e).toString() == null ? "" : e.getMessage(), e);
        }
    }
}
