package app.download.file2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.download.exception.DownloadException;
import app.download.exception.ResponseCodeException;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
