package com.bytedance.sdk.openadsdk.downloadnew.appdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdAppInfo;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crypto2.StringDecoder;

/** An ad's deep link: when an installed app answers it, the download controller opens that app instead. */
@RunWith(RobolectricTestRunner.class)
public class AdDeepLinkTest {
    @Test
    public void aDeepLinkThatAnAppAnswersOpensIt_elseNothingStarts() {
        Application context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context);
        shadowOf(context).grantPermissions(StringDecoder.decode("")); // the package-visibility permission the SDK checks
        String link = "adapp://open/42";
        AdModel ad = new AdModel();
        ad.setUniqueKey("4242");
        ad.setSlotId("901121365");
        AdAppInfo appInfo = new AdAppInfo();
        appInfo.deepLink = link;
        ad.setAppInfo(appInfo);
        AppDownloadController controller = new AppDownloadController(context, ad, "embeded_ad");

        assertFalse(controller.openLinkIntent());
        assertEquals(null, shadowOf(context).getNextStartedActivity());

        ResolveInfo answer = new ResolveInfo();
        answer.activityInfo = new ActivityInfo();
        answer.activityInfo.packageName = "com.example.adapp";
        answer.activityInfo.name = "com.example.adapp.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(StringDecoder.decode("")).setData(Uri.parse(link)), answer);

        assertTrue(controller.openLinkIntent());
        assertEquals(Uri.parse(link), shadowOf(context).getNextStartedActivity().getData());
    }
}
