package com.kwad.sdk.core.json.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.core.info.ViewStats;
import com.kwad.sdk.core.response.model.PageInfo;
import com.kwad.sdk.core.response.model.PhotoInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The SDK's JSON keys are hidden (they decode to ""), so each model reads and writes its fields under "".
@RunWith(RobolectricTestRunner.class)
public class KsJsonParsersTest {

    @Test
    public void modelIsParsedFromJsonAndWrittenBack() throws Exception {
        PageInfo page = new PageInfo();
        page.parseJson(new JSONObject("{\"\":3}"));
        assertEquals(3, page.pageType);

        PageInfo copy = new PageInfo();
        copy.parseJson(page.toJson());
        assertEquals(3, copy.pageType);
    }

    @Test
    public void everyParserFormReachesItsModel() throws Exception {
        // PhotoAdParser overrides the obfuscated read/write pair (a/b), ViewStatsParser overrides parseFromJson.
        PhotoInfo.PhotoAd ad = new PhotoInfo.PhotoAd();
        ad.parseJson(new JSONObject("{\"\":true}"));
        assertTrue(ad.requestBannerAd);
        assertTrue(ad.toJson().getBoolean(""));

        ViewStats stats = new ViewStats();
        stats.parseJson(new JSONObject("{\"\":9}"));
        assertEquals(9, stats.viewTime);
        assertEquals(9, stats.toJson().getInt(""));
    }
}
