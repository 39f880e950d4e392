// Stand-in for the payment SDK's web page view (not served; billing isn't rebuilt): a title row (back,
// title, refresh) over a WebView. It keeps the proxies it is given and calls none of them.
package e.a.b.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.session.SessionInfo;

public class WebPageView extends LinearLayout {
    public interface ChromeProxy {
    }

    public interface WebClientProxy {
    }

    public interface WebEventProxy {
    }

    /** The page's two display switches as the SDK passes them. */
    public static class WebViewOptions {
        public final boolean first;
        public final boolean second;

        public WebViewOptions(boolean first, boolean second) {
            this.first = first;
            this.second = second;
        }
    }

    public final WebView webView;
    private final TextView title;
    private final TextView backButton;
    private final TextView refreshButton;
    public ChromeProxy chromeProxy;
    public WebClientProxy webClientProxy;
    public WebEventProxy webEventProxy;

    public WebPageView(Activity activity, SessionInfo session, WebViewOptions options) {
        super(activity);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        backButton = new TextView(activity);
        backButton.setText("<");
        title = new TextView(activity);
        refreshButton = new TextView(activity);
        refreshButton.setText("\u21bb");
        bar.addView(backButton);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(refreshButton);
        addView(bar);
        webView = new WebView(activity);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public WebView getWebView() {
        return webView;
    }

    public TextView getTitle() {
        return title;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getRefreshButton() {
        return refreshButton;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void release() {
        webView.destroy();
    }

    public void setChromeProxy(ChromeProxy proxy) {
        chromeProxy = proxy;
    }

    public void setWebClientProxy(WebClientProxy proxy) {
        webClientProxy = proxy;
    }

    public void setWebEventProxy(WebEventProxy proxy) {
        webEventProxy = proxy;
    }
}
