package com.kwad.sdk.core.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {

    @Test
    public void storedOaidIsUsedWithoutAskingTheVendorServices() {
        Context context = RuntimeEnvironment.getApplication();
        KsAdSDKImpl.get().init(context, null);
        PrefsUtils.saveDeviceId(context, "oaid-1");
        assertEquals("oaid-1", DeviceIdHelper.getOaid());
    }
}
