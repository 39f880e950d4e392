package com.kwad.sdk.core.download.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogViewTest {

    @Test
    public void tipsDialogLoadsThePopupPageWithTheJsBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KsAdSDKImpl.get().init(activity, null);
        DownloadTipsDialog dialog = new DownloadTipsDialog(activity, new AdTemplate(), "file:///android_asset/tips.html");
        dialog.show();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        WebView webView = dialog.findViewById(R.id.ksad_download_tips_web_card_webView);
        assertEquals("file:///android_asset/tips.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("") != null);
    }
}
