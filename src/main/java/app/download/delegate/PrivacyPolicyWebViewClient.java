/*
 * WebView client for the privacy policy screen that lets the WebView load only URLs whose scheme
 * matches one of two decoded values. The newer request-based overload and the older string-based
 * one both route through the same scheme check.
 */
package app.download.delegate;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.crypto2.StringDecoder;
import com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity;

public class PrivacyPolicyWebViewClient extends WebViewClient {

    public PrivacyPolicyWebViewClient(AppPrivacyPolicyActivity activity) {

    }

    // Returns true (the WebView does not load the URL) unless the scheme is one of the two allowed ones
    public final boolean isExternalScheme(Uri uri) {
        String scheme = uri.getScheme();
        return !StringDecoder.decode("").equals(scheme)
                && !StringDecoder.decode("").equals(scheme);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        Uri uri = request.getUrl();
        return isExternalScheme(uri);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // A URL with no scheme gives a null scheme, which matches neither value, so the URL is not
        // loaded.
        Uri uri = Uri.parse(url);
        return isExternalScheme(uri);
    }
}
