package com.qq.e.ads.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.RsaVerifier;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HybridADTest {

    @Test
    public void hybridAdWithoutTheGdtRuntimeEndsInItsErrorCallback() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<AdError> error = new AtomicReference<>();
        new HybridAD(context, new HybridADSetting(), error::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2003, error.get().getErrorCode());

    }

    @Test
    public void rsaVerifierRefusesWithoutItsKey() {
        assertFalse(new RsaVerifier().verifyPlain("c2lnbmF0dXJl", "plain"));
    }
}
