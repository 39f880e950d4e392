package com.uc.crashsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void javaCrashIsWrittenAsCompressedLogAndHandedOn() throws Exception {
        FileUtils.init(RuntimeEnvironment.getApplication());
        CrashConfig.configured = true;
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.set(e));
        CrashHandler.installHandler();
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("widget refresh failed 4711");
            });
            crashing.start();
            crashing.join(20000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        assertEquals("widget refresh failed 4711", handedOn.get().getMessage());
        File[] logs = new File(CrashConfig.getCrashLogDir()).listFiles();
        assertNotNull(logs);
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith(".log.gz"));
        String text = gunzip(logs[0]);
        assertTrue(text, text.contains("java.lang.IllegalStateException: widget refresh failed 4711"));
        assertTrue(text, text.contains("CrashHandlerTest"));
    }

    @Test
    public void aTaskRemovedFromTheBackgroundThreadDoesNotRun() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        CountDownLatch later = new CountDownLatch(1);
        Runnable task = () -> ran.set(true);
        HandlerDispatcher.postDelayed(3, task, 1000L);
        HandlerDispatcher.remove(task);
        HandlerDispatcher.postDelayed(3, later::countDown, 1000L);

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(later.await(10, TimeUnit.SECONDS));
        assertFalse(ran.get());
    }

    private static String gunzip(File file) throws Exception {
        try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
