package com.kwai.sodler.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.kwad.sdk.R;
import com.kwai.sodler.lib.PluginManager2;
import com.kwai.sodler.lib.api.BasePlugin;
import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.ext.PluginCallback;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.model.PluginInfo;
import com.kwai.sodler.lib.unzip.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PluginLauncherTest {

    private static byte[] pluginZip(String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(content.getBytes());
        }
        return bytes.toByteArray();
    }

    private static Object load(Context context, String id, PluginInfo info) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        PluginLauncher.startPlugin(id, info, new PluginCallback() {
            @Override
            public void onSuccess(PluginRequest request, BasePlugin plugin) {
                result.set(plugin);
                done.countDown();
            }

            @Override
            public void onFail(PluginRequest request, PluginError error) {
                result.set(error);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void installedPluginIsUpdatedFromTheServerAndLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PluginLauncher.init(context);
        File pluginDir = new File(PluginManager2.getInstance().getExtractor().getFilePath("ads"));
        File v1 = new File(pluginDir, "1/base.apk");
        v1.getParentFile().mkdirs();
        Files.write(v1.toPath(), pluginZip("v1")); // installed by an earlier run

        byte[] v2 = pluginZip("v2");
        Path served = StubServer.get().dataDir.resolve("ks/plugin/ads-2.zip");
        Files.createDirectories(served.getParent());
        Files.write(served, v2);
        File reference = File.createTempFile("ads-2", ".zip");
        Files.write(reference.toPath(), v2);
        PluginInfo info = new PluginInfo();
        info.version = "2";
        info.url = context.getString(R.string.server_url) + "ks/plugin/ads-2.zip";
        info.hash = FileUtil.getFileDigest(reference);

        BasePlugin plugin = (BasePlugin) load(context, "ads", info);
        assertTrue(plugin.isLoaded());
        assertEquals(new File(pluginDir, "2/base.apk").getPath(), plugin.getInstallPath());
        assertArrayEquals(v2, Files.readAllBytes(new File(plugin.getInstallPath()).toPath()));
    }

    @Test
    public void downloadWithAnotherDigestIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PluginLauncher.init(context);
        Path served = StubServer.get().dataDir.resolve("ks/plugin/feed-1.zip");
        Files.createDirectories(served.getParent());
        Files.write(served, pluginZip("feed"));
        PluginInfo info = new PluginInfo();
        info.version = "1";
        info.url = context.getString(R.string.server_url) + "ks/plugin/feed-1.zip";
        info.hash = "00000000000000000000000000000000";

        Object result = load(context, "feed", info);
        assertNotNull(result);
        assertTrue(result instanceof PluginError);
        assertTrue(!new File(PluginManager2.getInstance().getExtractor().getFilePath("feed"), "1/base.apk").exists());
    }
}
