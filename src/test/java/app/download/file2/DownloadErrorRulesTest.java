package app.download.file2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.exception.DownloadException;
import app.download.exception.ResponseCodeException;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import download.network.DownloadScheduler;
import download.network.RetryScheduler;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The engine's rules for retrying, falling back from ranges, and checking disk space. */
@RunWith(RobolectricTestRunner.class)
public class DownloadErrorRulesTest {

    @Test
    public void aNetworkErrorIsRetriedAndOthersAreNot() {
        assertTrue(DownloadUtils.isRetryableError(new DownloadException(1006, "timeout")));
        assertFalse(DownloadUtils.isRetryableError(new DownloadException(1000, "other")));
        assertFalse(DownloadUtils.isRetryableError(null));
    }

    @Test
    public void status412And416MeanTheRangeFailed() {
        assertTrue(DownloadUtils.isRangeError(new ResponseCodeException(1004, 416, "range")));
        assertTrue(DownloadUtils.isRangeError(new ResponseCodeException(1004, 412, "precondition")));
        assertFalse(DownloadUtils.isRangeError(new ResponseCodeException(1004, 500, "server")));
        assertFalse(DownloadUtils.isRangeError(new DownloadException(1004, "plain")));
    }

    @Test
    public void freeSpaceComesFromTheFileSystemOfThePath() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        ShadowStatFs.registerStats(dir, 1000, 600, 500);
        assertEquals(500L * 4096L, DownloadUtils.getAvailableSpace(dir.getPath()));
    }

    @Test
    public void aRetryRestartsTheFailedDownload() {
        DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        DownloadInfo info = new DownloadInfo();
        info.url = "http://127.0.0.1:18080/download/retry.apk";
        info.fileName = "retry.apk";
        info.directory = System.getProperty("java.io.tmpdir");
        info.setStatus(-1);
        info.attachment = new DownloadException(1006, "timeout");
        DownloadChunk chunk = new DownloadChunk();
        chunk.info = info;
        DownloadManager2.getDownloadDao().insert(info);
        DownloadScheduler engine = DownloadManager2.getScheduler();
        engine.failedTasks.put(info.getId(), chunk);
        RetryScheduler retry = RetryScheduler.getInstance();
        retry.scheduleRetry(info, false, 1);

        // the run that the app's return to the foreground starts (network type 4)
        RetryScheduler.retryTask(retry, info.getId(), 4, true);

        assertNull(engine.failedTasks.get(info.getId()));
        assertNotNull(engine.activeTasks.get(info.getId()));
    }
}
