package download.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadComponentsTest {
    private static final String DOWNLOADER = "com.ss.android.socialbase.downloader.";
    private static final String APP_DOWNLOADER = "com.ss.android.socialbase.appdownloader.";

    @Test
    public void theDownloadServicesAndReceiversAreDeclared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        String[] services = {DOWNLOADER + "downloader.DownloadService", DOWNLOADER + "downloader.IndependentProcessDownloadService",
                DOWNLOADER + "downloader.SqlDownloadCacheService", DOWNLOADER + "impls.DownloadHandleService",
                DOWNLOADER + "notification.DownloadNotificationService", APP_DOWNLOADER + "DownloadHandlerService",
                APP_DOWNLOADER + "RetryJobSchedulerService"};
        for (String service : services) {
            assertNotNull(service, pm.getServiceInfo(new ComponentName(context, service), 0));
        }
        ServiceInfo independent = pm.getServiceInfo(new ComponentName(context, DOWNLOADER + "downloader.IndependentProcessDownloadService"), 0);
        assertTrue(independent.processName, independent.processName.endsWith(":downloader"));
        assertEquals("android.permission.BIND_JOB_SERVICE",
                pm.getServiceInfo(new ComponentName(context, APP_DOWNLOADER + "RetryJobSchedulerService"), 0).permission);
        assertNotNull(pm.getReceiverInfo(new ComponentName(context, DOWNLOADER + "downloader.DownloadReceiver"), 0));

        Intent connectivity = new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(context.getPackageName());
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(connectivity, 0);
        boolean found = false;
        for (ResolveInfo info : receivers) found |= info.activityInfo.name.equals(APP_DOWNLOADER + "DownloadReceiver");
        assertTrue(found);
    }
}
