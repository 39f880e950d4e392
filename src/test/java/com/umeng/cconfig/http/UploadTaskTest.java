package com.umeng.cconfig.http;

import static org.junit.Assert.assertEquals;

import com.umeng.cconfig.UMRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Test
    public void envelopeRefusedByTheHostRuleIsHandedBackForRetry() throws Exception {
        JSONArray envelopes = new JSONArray().put(new JSONObject().put("data", "widget-config"));
        // plain HTTP to this machine: the poster takes only HTTPS to its two pinned hosts
        new UploadTask("http://127.0.0.1:18080/cconfig", envelopes).run();

        assertEquals(envelopes.toString(), UMRemoteConfig.getInstance().pendingBody);
    }
}
