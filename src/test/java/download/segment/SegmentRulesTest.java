package download.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import download.network.DefaultSegmentPolicy;
import download.network.PriorityAdjuster;
import download.priority.Priority;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SegmentRulesTest {

    @Test
    public void biggerFilesGetMoreSegmentsUpToFive() {
        DefaultSegmentPolicy policy = new DefaultSegmentPolicy();
        assertEquals(1, policy.getSegmentCount(512 * 1024));
        assertEquals(2, policy.getSegmentCount(2L * 1024 * 1024));
        assertEquals(3, policy.getSegmentCount(10L * 1024 * 1024));
        assertEquals(4, policy.getSegmentCount(20L * 1024 * 1024));
        assertEquals(5, policy.getSegmentCount(500L * 1024 * 1024));
    }

    @Test
    public void aSlowNetworkTakesOneSegmentAndAMediumOneOneLess() {
        PriorityAdjuster adjuster = new PriorityAdjuster();
        assertEquals(1, adjuster.adjust(4, Priority.LOW));
        assertEquals(1, adjuster.adjust(4, Priority.MODERATE));
        assertEquals(3, adjuster.adjust(4, Priority.MEDIUM));
        assertEquals(4, adjuster.adjust(4, Priority.HIGH));
        assertEquals(4, adjuster.adjust(4, Priority.UNKNOWN));
    }

    @Test
    public void configuredThreadsAndChunksAreClamped() throws Exception {
        // the settings' keys are hidden (""), so one value stands for each of them
        DownloadConfig many = new DownloadConfig(new JSONObject().put("", 40));
        many.initThreadCount(3);
        assertEquals(16, many.threadCount);
        assertEquals(64 * 1024, many.getChunkSize());
        assertEquals(-1, many.getRangeThreshold());

        DownloadConfig one = new DownloadConfig(new JSONObject().put("", 1));
        one.initThreadCount(3);
        assertEquals(1, one.threadCount);
        assertTrue(!one.isSingleConnection());

        DownloadConfig big = new DownloadConfig(new JSONObject().put("", 5000));
        assertEquals(5000L * 1024, big.getChunkSize());
        assertEquals(5000, big.getRangeThreshold());
    }
}
