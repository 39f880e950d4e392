package com.efs.sdk.base.core.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Message;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.stats.HailStorm;
import com.efs.sdk.base.core.util.thread.WorkerThreadHolder;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class FlowControllerTest {

    @Test
    public void logBytesAreCountedAgainstTheDailyLimit() throws Exception {
        ControllerCenter.getGlobalEnvStruct().mAppContext = RuntimeEnvironment.getApplication();
        ControllerCenter.getGlobalEnvStruct().appId = "widgets";
        FlowController flow = FlowController.getInstance();
        // the controller outlives one test's app: start from empty counts
        Field prefs = FlowController.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(flow)).edit().clear().commit();
        int limitsHitBefore = HailStorm.SingletonHolder.getInstance().totalLimitsHit.get();

        assertTrue(flow.allow("anr", 1024));
        // the default limit is 2 MB a day
        assertFalse(flow.allow("anr", 3L * 1024 * 1024));

        Message sent = Message.obtain();
        sent.what = 0;
        sent.obj = "anr";
        sent.arg1 = 2 * 1024 * 1024 - 512;
        flow.sendMessage(sent);
        awaitWorker();

        // the hidden interval key is the total's key too, so each check now also queues the interval reset:
        // hold it back while the counts are read
        shadowOf(WorkerThreadHolder.worker.getLooper()).pause();
        assertTrue(flow.allow("anr", 256));
        assertFalse(flow.allow("anr", 1024));
        shadowOf(WorkerThreadHolder.worker.getLooper()).unPause();
        assertEquals(limitsHitBefore + 2, HailStorm.SingletonHolder.getInstance().totalLimitsHit.get());
    }

    private static void awaitWorker() {
        shadowOf(WorkerThreadHolder.worker.getLooper()).idle();
    }
}
