package com.bytedance.sdk.openadsdk.preload.geckox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainFactory;
import com.bytedance.sdk.openadsdk.preload.chain.RealChain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskConfig;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.chain.listener.TaskListener;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.FileBuffer;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.VerifyException;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.network.HttpDownloader;
import com.bytedance.sdk.openadsdk.preload.geckox.task.install.VerifyPackageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.GeckoServer;
import stubserver.StubServer;

/** The offline-package pipeline: a package fetched from the CDN is MD5-checked by the chain's verify task. */
@RunWith(RobolectricTestRunner.class)
public class GeckoPackageTest {

    private static final String CDN = "http://127.0.0.1:" + StubServer.PORT + GeckoServer.PREFIX;

    @Test
    public void downloadedPackagePassesVerifyAndTheChainHandsOnItsFile() throws Exception {
        byte[] zip = zip("channel/index.html", "<html>offline</html>");
        StubServer server = StubServer.get();
        Files.createDirectories(server.dataDir.resolve("gecko"));
        Files.write(server.dataDir.resolve("gecko/pkg.zip"), zip);

        Context ctx = RuntimeEnvironment.getApplication();
        File file = new File(ctx.getCacheDir(), "gecko/pkg.zip");
        Buffer2 buffer = FileBuffer.create(ctx, file, zip.length);
        new HttpDownloader().download(CDN + "pkg.zip", zip.length, new BufferOutputStream(buffer));

        List<String> events = new ArrayList<>();
        Object out = verifyChain(events).proceed(new Pair<>(buffer, pkg(md5(zip))));

        assertEquals(file, ((Pair<?, ?>) out).first);
        assertArrayEquals(zip, Files.readAllBytes(file.toPath()));
        assertEquals(List.of("start", "end"), events);
    }

    @Test
    public void packageTheCdnDoesNotHaveFailsVerification() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = new File(ctx.getCacheDir(), "gecko/missing.zip");
        Buffer2 buffer = FileBuffer.create(ctx, file, 10);
        StubServer.get();
        new HttpDownloader().download(CDN + "missing.zip", 10, new BufferOutputStream(buffer));

        List<String> events = new ArrayList<>();
        try {
            verifyChain(events).proceed(new Pair<>(buffer, pkg(md5("expected".getBytes(StandardCharsets.UTF_8)))));
            fail("verified an empty package");
        } catch (RealChain.ChainException e) {
            assertTrue(e.getCause() instanceof VerifyException);
        }
        assertEquals(List.of("start", "error"), events);
    }

    private static Chain<Object> verifyChain(final List<String> events) {
        TaskListener listener = new TaskListener() {
            @Override
            public <T> void onStart(Chain<T> chain, TaskNode taskNode) {
                events.add("start");
            }

            @Override
            public <T> void onEnd(Chain<T> chain, TaskNode taskNode) {
                events.add("end");
            }

            @Override
            public <T> void onError(Chain<T> chain, TaskNode taskNode, Throwable throwable) {
                events.add("error");
            }
        };
        return ChainFactory.createChain(Collections.singletonList(TaskConfig.TaskConfigBuilder.newBuilder()
                .setTaskClass(VerifyPackageTask.class).setListener(listener).build()), null);
    }

    private static UpdatePackage pkg(String md5) {
        UpdatePackage.Package full = new UpdatePackage.Package(7, List.of(CDN + "pkg.zip"), md5, 0);
        return new UpdatePackage("key", "channel", 2, 1, full, null);
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
