package com.qq.e.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Service;
import android.content.Intent;

import com.qq.e.comm.managers.GDTADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void serviceInitsTheSdkWithTheAppKeyAndStopsWithoutTheGdtRuntime() {
        // the app-key extra's name is hidden (""), as the service reads it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class).putExtra("", "1101152570");
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();

        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
        assertEquals("1101152570", GDTADManager.getInstance().getAppStatus().getAPPID());
        assertNull(service.onBind(intent));
    }
}
