// Stand-in for MobTech's HTTP request carried over APC (com.mob.mcl.callback.ApcHttpRequest): its fields
// and the decoding of its JSON parameter map into pairs.
package com.mob.mcl.callback;

import com.mob.tools.network.KVPair;
import com.mob.tools.utils.Hashon;

import java.util.ArrayList;
import java.util.Map;

public class ApcHttpRequest {
    public String method;
    public String url;
    public String body;
    public int retryCount;
    public String postData;
    public int readTimeout;
    public int connectionTimeout;

    public static ArrayList<KVPair<String>> decodeBody(String body) {
        ArrayList<KVPair<String>> out = new ArrayList<>();
        if (body == null || body.isEmpty()) {
            return out;
        }
        for (Map.Entry<String, Object> e : new Hashon().fromJson(body).entrySet()) {
            out.add(new KVPair<>(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue())));
        }
        return out;
    }
}
