package com.bytedance.sdk.openadsdk.device;

import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The TT SDK's display metrics. */
@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    public void metricsComeFromTheGivenContextBeforeTheSdkHoldsOne() throws Exception {
        Field held = AppContextHolder.class.getDeclaredField("context");
        held.setAccessible(true);
        Object sdkContext = held.get(null);
        held.set(null, null);
        try {
            assertTrue(DisplayUtils.getDensity(RuntimeEnvironment.getApplication()) > 0);
        } finally {
            held.set(null, sdkContext);
        }
    }
}
