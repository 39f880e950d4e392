package com.kwad.sdk.core.crypto;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaCryptoImplTest {

    @Test
    public void failedEncryptionHandsBackNoText() {
        // the key store has no key here, so the RSA step fails
        assertNull(new RsaCryptoImpl().encrypt("widget-config"));
    }
}
