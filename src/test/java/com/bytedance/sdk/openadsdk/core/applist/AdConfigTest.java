package com.bytedance.sdk.openadsdk.core.applist;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad settings: an update from the server replaces what the last one set. (Its keys are hidden: they read as "".) */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void aSecondUpdateReplacesTheEventEntries() throws Exception {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        AdConfig config = new AdConfig();
        JSONObject settings = new JSONObject().put("", new JSONArray().put(new JSONObject()).put(new JSONObject()));

        config.update(settings);
        config.update(settings);

        assertEquals(2, config.getEntries().size());
    }
}
