/*
 * Offers two WebView-side helpers: one forwards a URI to an AdController that accepts it, and the
 * other extends a WebView's user agent with decoded segments and an integer.
 */
package com.bytedance.sdk.openadsdk.device;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import app.util3.Logger;
import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.core.AdController;

public class WebUtils {
    public static void handleUri(Uri uri, AdController adController) {
        // A null controller, or one that refuses the URI, makes this do nothing; errors from
        // handle are logged, not thrown.
        if (adController != null && adController.canHandle(uri)) {
            try {
                adController.handle(uri);
            } catch (Exception e) {
                Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + e);
            }
        }
    }

    public static String getUserAgent(WebView webView, int i) {
        if (webView == null) {
            return "";
        }
        String userAgentString = webView.getSettings().getUserAgentString();
        if (TextUtils.isEmpty(userAgentString)) {
            return "";
        }
        // The result is the user agent, then two decoded segments, then i; a null view or an empty
        // agent returns an empty string instead.
        return new StringBuilder(userAgentString).append(StringDecoder.decode("")).append(StringDecoder.decode("")).append(i).toString();
    }
}
