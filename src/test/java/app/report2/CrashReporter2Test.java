package app.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The location SDK's crash handler. Which product a crash belongs to is decided by hidden stack-line
 * markers, so no crash log is written here; the handler's chaining is tested.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporter2Test {
    private final Thread.UncaughtExceptionHandler jvmDefault = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        CrashReporter2.uninstall();
        Thread.setDefaultUncaughtExceptionHandler(jvmDefault);
    }

    @Test
    public void crashIsHandedToThePreviousHandlerWhichIsPutBack() throws Exception {
        final List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (t, e) -> seen.add(e);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ReportTask task = new ReportTask.Builder("loc", "5.2", "key").withParts(new String[]{"app.report2"}).build();

        CrashReporter2 reporter = CrashReporter2.install(RuntimeEnvironment.getApplication(), task);
        CrashReporter2.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ReportUtils.getPendingItems().contains(task));

        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, seen.size());
        assertSame(crash, seen.get(0));
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void handlerIsPutInPlaceAgainAfterAnUninstall() throws Exception {
        ReportTask task = new ReportTask.Builder("loc", "5.2", "again").build();
        CrashReporter2.install(RuntimeEnvironment.getApplication(), task);
        CrashReporter2.uninstall();

        CrashReporter2 reporter = CrashReporter2.install(RuntimeEnvironment.getApplication(), task);

        assertNotNull(reporter);
        assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test(expected = LocationException.class)
    public void taskWithoutKeyIsRefused() throws Exception {
        CrashReporter2.install(RuntimeEnvironment.getApplication(), new ReportTask.Builder("loc", "5.2", "").build());
    }
}
