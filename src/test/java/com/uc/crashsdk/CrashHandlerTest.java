package com.uc.crashsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.uc.crashsdk.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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

    private static String gunzip(File file) throws Exception {
        try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
