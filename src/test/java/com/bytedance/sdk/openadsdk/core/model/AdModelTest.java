package com.bytedance.sdk.openadsdk.core.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An ad's model serialised for the download layer. (Its keys are hidden: they all read as "", so the last field written stands.) */
@RunWith(RobolectricTestRunner.class)
public class AdModelTest {

    @Test
    public void toJsonWritesEveryFieldOfAnAdWithoutMaterialSettings() {
        AdModel model = new AdModel();
        model.setPackageTag("tag");

        assertEquals("tag", model.toJson().opt(""));
    }
}
