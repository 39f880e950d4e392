package com.kwad.sdk.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.core.config.SdkConfigManager;
import com.kwad.sdk.core.info.SceneInfo;
import com.kwad.sdk.core.response.model.SdkConfigData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @Test
    public void initLoadsTheSdkConfigFromTheServer() throws Exception {
        Path dir = StubServer.get().dataDir.resolve("ks");
        Files.createDirectories(dir);
        Files.write(dir.resolve("config.json"),
                "{\"\":1,\"templateConfigMap\":{\"\":\"\"}}".getBytes(StandardCharsets.UTF_8));
        Context context = RuntimeEnvironment.getApplication();
        KsAdSDKImpl.get().init(context, null);

        CountDownLatch loaded = new CountDownLatch(1);
        AtomicReference<SdkConfigData> data = new AtomicReference<>();
        SdkInitializer.init(context, new SdkInitializer.InitListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onConfigLoaded(SdkConfigData sdkConfigData) {
                data.set(sdkConfigData);
                loaded.countDown();
            }
        });

        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertNotNull(data.get());
        assertEquals(data.get(), SdkConfigManager.getSdkConfigData());
        // the config's items ("" = 1 under the hidden keys) now drive the switches
        assertTrue(SdkConfigManager.isSplashSkipEnabled());
        assertEquals(1, SdkConfigManager.getMaxCacheCount());
    }

    @Test
    public void pageTypeSetBeforeSendingGoesIntoTheAdRequest() {
        KsAdSDKImpl.get().init(RuntimeEnvironment.getApplication(), null);
        AdInfoRequest request = new AdInfoRequest(new SceneInfo());
        request.setPageType(3);
        // the request's keys are hidden (""), so the page type is the last value under ""
        assertEquals(3, request.getBody().opt(""));
    }
}
