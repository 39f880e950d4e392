/*
 * Hosts a stack of WebPageView pages inside a frame view and acts as chrome, client and event
 * proxy for each page it creates. Web content drives it in two ways. handleUrl matches intercepted
 * URLs against prefix constants, and handleJsCommand dispatches named bridge methods; either can
 * retitle the page, reload it, toggle buttons, push a page or close the activity. Results pass out
 * through static fields of ResultFormatter before the activity finishes. pushPage and popPage
 * stack pages in pageHistory and slide them in or out, and animating holds off touches and back
 * handling while a slide runs.
 */
package e.a.b.dialog;

import static app.crypto2.StringDecoder.decode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import ads.AppUtils;

import app.session.SessionInfo;
import app.pay.task.AppConfig;
import app.pay.task.ResultFormatter;
import app.diag.LogHelper;
import app.token.ActionItem;
import app.util.PackageVerifier;
import ext.sdk.app.task.ResultHandler;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserView extends BaseFrameView implements WebPageView.ChromeProxy,
        WebPageView.WebClientProxy, WebPageView.WebEventProxy {

    /**
     * URL prefixes that handleUrl tests with startsWith, in the order of its branches; each value
     * comes from decode when the class loads.
     */
    public static final String closeAction = decode("");
    public static final String refreshAction = decode("");
    public static final String backAction = decode("");
    public static final String titleAction = decode("");
    public static final String reloadAction = decode("");
    public static final String backVisibilityAction = decode("");
    public static final String resultAction = decode("");
    public static final String loadUrlAction = decode("");
    public static final String jsCallAction = decode("");
    public static final String goBackAction = decode("");

    // Method names and parameter keys of the JS interface
    public static final String titleKey = decode("");
    public static final String reloadKey = decode("");
    public static final String backButtonKey = decode("");
    public static final String refreshButtonKey = decode("");
    public static final String resultKey = decode("");
    public static final String callbackKey = decode("");
    public static final String pushPageKey = decode("");
    /**
     * These three keys are still final, but they are assigned in the static block below instead of
     * inline.
     */
    public static final String infoKey;
    public static final String shareKey;
    public static final String permissionKey;

    static {
        decode("");
        infoKey = decode("");
        shareKey = decode("");
        permissionKey = decode("");
    }

    /**
     * When set, isValid finishes the activity on back even though the WebView could still go back,
     * recording the default result first.
     */
    public boolean hasHistory;
    /**
     * Read by handleBack: true closes the activity, while false loads a decoded URL into the
     * current page instead.
     */
    public boolean finishOnBack = true;
    /**
     * loadUrl compares this to a decoded constant to choose between a POST and a plain load.
     */
    public String lastUrl = decode("");

    /**
     * True from the start of a push or pop until its animation ends; while set, touches are
     * intercepted and isValid skips handleBack.
     */
    public boolean animating = false;
    /**
     * The page on screen, replaced by pushPage and popPage; it stays null if building it in the
     * constructor throws.
     */
    public WebPageView webPage = null;
    public final SessionInfo appInfo;
    /**
     * Pages beneath the current one, newest on top; pushPage pushes the outgoing page and popPage
     * pops it back.
     */
    public PageHistory pageHistory = new PageHistory();

    /**
     * One bridge call that can answer its page at most once, by loading a script built from a
     * decoded format template.
     */
    public static class JsRequest {
        /**
         * Held weakly so that a reply still pending, such as one held by JsResultCallback during
         * an external activity, does not keep a discarded page alive; if the page is gone, the
         * reply is dropped.
         */
        public final WeakReference<WebPageView> pageRef;
        public final String method, callbackId;
        public boolean responded = false;

        public JsRequest(WebPageView page, String method, String callbackId, JSONObject params) {
            this.pageRef = new WeakReference<>(page);
            this.method = method;
            this.callbackId = callbackId;
        }

        /**
         * Removes every occurrence of one decoded substring before a value is spliced into the
         * callback script; null or empty input becomes "".
         */
        public static String sanitize(String input) {
            if (TextUtils.isEmpty(input))
                return "";
            return input.replace(decode(""), "");
        }

        public void respond(JSONObject params) {
            // Repeat calls do nothing. The flag is set only once the page is found, so a reply
            // lost to a collected page is not marked as sent.
            if (responded)
                return;

            WebPageView page = PackageVerifier.deref(pageRef);
            if (page == null)
                return;

            responded = true;

            // The template takes the sanitized callback id first and the JSON text of params
            // second.
            String callbackScript = String.format(
                    decode(""),
                    sanitize(this.callbackId),
                    sanitize(params.toString())
            );

            page.loadUrl(callbackScript);
        }
    }

    /**
     * Turns an external activity's outcome into a bridge reply: the success flag, the stored id,
     * the result object and the code go into one JSON object handed to the request.
     */
    public static class JsResultCallback implements ResultHandler {

        public final JsRequest responder;
        public final String callbackId;

        public JsResultCallback(JsRequest request, String callbackId) {
            this.responder = request;
            this.callbackId = callbackId;
        }

        @Override
        public void sendResult(boolean success, JSONObject result, String code) {
            // If building the object throws JSONException, the request is simply left unanswered.
            try {
                responder.respond(new JSONObject()
                        .put(decode(""), success)
                        .put(decode(""), this.callbackId)
                        .put(decode(""), result)
                        .put(decode(""), code)
                );
            } catch (JSONException ignored) {
            }
        }
    }

    public BrowserView(Activity activity, SessionInfo appInfo, String marker) {
        super(activity, marker);
        this.appInfo = appInfo;

        // Any failure while building the first page is swallowed and leaves webPage null, which
        // handleJsCommand and handleBack test for.
        synchronized (this) {
            try {
                // Both flags are the negation of matchesMarker, so a view whose marker matches
                // passes false for both.
                WebPageView.WebViewOptions options = new WebPageView.WebViewOptions(!matchesMarker(), !matchesMarker());
                this.webPage = new WebPageView(this.activity, this.appInfo, options);
                this.webPage.setChromeProxy(this);
                this.webPage.setWebClientProxy(this);
                this.webPage.setWebEventProxy(this);
                addView(this.webPage);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Handles a back request and returns true on every path. With a matching marker it either
     * finishes the activity, setting a ResultFormatter result on the history paths, or does
     * nothing. Otherwise it calls handleBack unless a slide is running.
     */
    @Override
    public synchronized boolean isValid() {
        final Activity activity = this.activity;

        // With no activity, the request counts as handled without any action.
        if (activity == null)
            return true;

        if (matchesMarker()) {
            final WebPageView currentPage = this.webPage;

            if (currentPage == null || currentPage.getWebView() == null) {
                activity.finish();
                return true;
            }

            // If the WebView can go back but hasHistory is false, nothing happens here, and the
            // web history is not walked.
            if (currentPage.getWebView().canGoBack()) {
                if (hasHistory) {
                    AppConfig config = AppConfig.of(AppConfig.Source.DEFAULT);
                    ResultFormatter.lastResult = ResultFormatter.formatResult(
                            config.code,
                            config.message,
                            ""
                    );
                    activity.finish();
                }
            } else {
                // Finish
                ResultFormatter.lastResult = ResultFormatter.describeStatus();
                activity.finish();
            }

            return true;
        }

        if (!this.animating) {
            handleBack();
        }

        return true;
    }

    /**
     * Loads a URL into the current page, using postUrl with a null body when lastUrl matches the
     * decoded constant and a plain load otherwise.
     */
    public synchronized void loadUrl(String url) {
        if (decode("").equals(lastUrl)) {
            this.webPage.webView.postUrl(url, null);
        } else {
            WebPageView page = this.webPage;
            page.webView.loadUrl(url);
            WebView pageView = page.webView;
            if (pageView != null) {
                try {
                    pageView.resumeTimers();
                } catch (Throwable ignored) {
                }
            }
        }

        // Timers are resumed again through getWebView, which covers the POST branch as well.
        WebView webView = this.webPage.getWebView();
        if (webView != null) {
            try {
                webView.resumeTimers();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Runs one bridge call by comparing method with the key constants; at most one branch runs,
     * and an unknown method does nothing. Any Throwable, including one from a null method, is
     * logged together with the method name.
     */
    public final synchronized void handleJsCommand(String method, String callbackId, String paramsStr) {
        WebPageView currentPage = this.webPage;
        if (currentPage == null)
            return;

        // Parsed once here and read by every branch below.
        JSONObject params = PackageVerifier.toJsonObject(paramsStr);

        // Create a JsRequest for this call
        JsRequest request = new JsRequest(currentPage, method, callbackId, params);

        Context context = currentPage.getContext();

        try {
            String action = request.method;
            if (action.equals(titleKey)) {
                if (params.has(titleKey)) {
                    String title = params.optString(titleKey, "");
                    currentPage.getTitle().setText(title);
                }
            } else if (action.equals(reloadKey)) {
                currentPage.getWebView().reload();
            } else if (action.equals(goBackAction)) {
                goBackInPage();
            } else if (action.equals(resultKey)) {
                // The result string, or null if it is absent, is stored before closeWithResult
                // finishes the activity.
                ResultFormatter.lastResult = params.optString(decode(""), null);
                closeWithResult(params.optBoolean(decode(""), false));
            } else if (action.equals(backButtonKey)) {
                // The flag defaults to true when absent; false uses INVISIBLE, so the button keeps
                // its layout space.
                boolean visible = params.optBoolean(decode(""), true);
                currentPage.getBackButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            } else if (action.equals(refreshButtonKey)) {
                boolean visible = params.optBoolean(decode(""), true);
                currentPage.getRefreshButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            } else if (action.equals(pushPageKey)) {
                String url = params.optString(decode(""));
                String title = params.optString(titleKey, "");
                pushPage(url, title);
            } else if (action.equals(infoKey)) {
                // Replies with a fixed decoded pair plus the app id and version from SessionInfo.
                JSONObject resp = new JSONObject();
                resp.put(decode(""), decode(""));
                resp.put(decode(""), appInfo.appId);
                resp.put(decode(""), appInfo.appVersion);
                request.respond(resp);
            } else if (action.equals(shareKey)) {
                String accessUrl = currentPage.getUrl();

                // The share and permission branches first check the current page URL; if
                // isTrustedHost rejects it, they log the URL and return without any reply, so the
                // page callback never runs.
                if (!PackageVerifier.isTrustedHost(appInfo, accessUrl)) {
                    LogHelper.logRaw(appInfo, decode(""), decode(""), accessUrl);
                    return;
                }

                JSONObject resp = new JSONObject();
                // Checks a single ActionItem built from a decoded name, 0 and an empty string; the
                // boolean goes into both the reply and a log entry.
                boolean isInstalled = PackageVerifier.isAnyPackageInstalled(appInfo, context, Collections.singletonList(
                        new ActionItem(
                                decode(""), 0, ""
                        )));
                resp.put(decode(""), isInstalled);
                LogHelper.logInfoWithDetail(appInfo, decode(""), decode(""), String.valueOf(isInstalled));

                request.respond(resp);
            } else if (action.equals(permissionKey)) {
                String url = currentPage.getUrl();

                if (!PackageVerifier.isTrustedHost(appInfo, url)) {
                    LogHelper.logRaw(appInfo, decode(""), decode(""), url);
                    return;
                }

                String packageName = params.optString(decode(""));
                final JSONObject options = params.optJSONObject(decode(""));

                if (!TextUtils.isEmpty(decode("")) && options != null) {

                    // The activity name is read under callbackKey, not under a key of its own.
                    String mPackageName = options.optString(decode(""));
                    String mActivityName = options.optString(callbackKey);

                    // A launch needs both names non-empty and the page context to be an Activity;
                    // otherwise the branch ends with no reply.
                    boolean hasAuthPermissions = !TextUtils.isEmpty(mPackageName)
                            && !TextUtils.isEmpty(mActivityName)
                            && context instanceof Activity;
                    if (hasAuthPermissions) {
                        // Uses request code 1010. The outcome returns through JsResultCallback,
                        // which tags the reply with packageName from the call's params.
                        AppUtils.startExternalActivity(appInfo, (Activity) context, 1010,
                                mPackageName, mActivityName, new JsResultCallback(
                                        request, packageName));
                        return;
                    }
                }
            }
        } catch (Throwable error) {
            LogHelper.logErrorWithMessage(appInfo, decode(""), decode(""), error,
                    method);
        }
    }


    /**
     * Publishes success in ResultFormatter.resultReady before finishing, so anything that reads it
     * after finish sees this call's value.
     */
    public final synchronized void closeWithResult(boolean success) {
        final Activity activity = this.activity;

        ResultFormatter.resultReady = success;

        activity.finish();
    }


    /**
     * Parses the query once, then tests the prefixes in a fixed order where the first match wins.
     * The JS-call prefix forwards three parameters to handleJsCommand, so both entry points share
     * one dispatcher.
     */
    public final synchronized void handleUrl(String url) {
        Map<String, String> params = PackageVerifier.parseUrlParams(appInfo, url);

        if (url.startsWith(jsCallAction)) {
            String method = params.get(decode(""));
            String callbackId = params.get(decode(""));
            handleJsCommand(method, callbackId, params.get(decode("")));
        } else if (url.startsWith(backAction)) {
            goBackInPage();
        } else if (url.startsWith(titleAction) &&
                params.containsKey(titleKey)) {
            webPage.getTitle().setText(params.get(titleKey));
        } else if (url.startsWith(reloadAction)) {
            webPage.getWebView().reload();
        } else if (url.startsWith(backVisibilityAction) &&
                params.containsKey(decode(""))) {
            // Visible only when the parameter equals the decoded value exactly; any other value
            // hides the button.
            boolean visible = TextUtils.equals(decode(""), params.get(decode("")));
            webPage.getBackButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else if (url.startsWith(resultAction)) {
            ResultFormatter.lastResult = params.get(decode(""));
            // As with visibility, success is true only on an exact match, and anything else closes
            // with false.
            boolean success = TextUtils.equals(decode(""), params.get(decode("")));
            closeWithResult(success);
        } else if (url.startsWith(loadUrlAction)) {
            // Loads a fixed decoded URL, not one taken from the parameters.
            webPage.webView.loadUrl(decode(""));
            WebView webView = webPage.webView;
            if (webView != null) {
                try {
                    webView.resumeTimers();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Builds the new page before changing history; if that throws, it returns false and nothing
     * has been pushed or animated.
     */
    public final synchronized boolean pushPage(String url, String title) {
        WebPageView oldPage = webPage;

        try {
            WebPageView.WebViewOptions options = new WebPageView.WebViewOptions(!matchesMarker(), !matchesMarker());
            webPage = new WebPageView(activity, appInfo, options);

            webPage.setChromeProxy(this);
            webPage.setWebClientProxy(this);
            webPage.setWebEventProxy(this);

            if (!TextUtils.isEmpty(title))
                webPage.getTitle().setText(title);
        } catch (Throwable ignored) {
            return false;
        }

        animating = true;
        // The outgoing page goes into history so popPage can restore it, and it stays attached
        // until the slide ends.
        pageHistory.pages.push(oldPage);

        // Moves the new page from one full width to the right of itself to its resting place, over
        // 400 ms.
        final Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );

        animation.setDuration(400);
        animation.setFillAfter(false);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation anime) {
                // After the slide, the old page leaves the layout but stays in history, the URL is
                // only now loaded into the new page, and touches are released.
                removeView(oldPage);
                webPage.loadUrl(url);
                animating = false;
            }
        });

        webPage.setAnimation(animation);
        addView(webPage);

        return true;
    }

    /**
     * With empty history it finishes the activity; otherwise it brings back the previous page with
     * its state kept, since that page was never released. It returns true in both cases.
     */
    public final synchronized boolean popPage() {
        if (pageHistory.isEmpty()) {
            activity.finish();
        } else {
            animating = true;

            final WebPageView oldPage = webPage;
            // The outgoing page moves from its place to one full width to the right.
            final Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );

            webPage = pageHistory.pages.pop();

            animation.setDuration(400);
            animation.setFillAfter(false);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation anime) {
                    // The page that was popped off is released only when its animation ends, so it
                    // is not torn down partway through.
                    oldPage.release();
                    animating = false;
                }
            });

            oldPage.setAnimation(animation);
            removeView(oldPage);
            addView(webPage);
        }

        return true;
    }

    /**
     * Empty start and repeat callbacks, so that subclasses override only onAnimationEnd.
     */
    public abstract static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Does nothing without an activity or page; otherwise it finishes or reloads according to
     * finishOnBack.
     */
    public final synchronized void handleBack() {
        final Activity activity = this.activity;
        final WebPageView page = this.webPage;

        if (activity == null || page == null)
            return;

        if (finishOnBack) {
            activity.finish();
        } else {
            page.webView.loadUrl(decode(""));
            WebView webView = page.webView;

            if (webView != null) {
                try {
                    webView.resumeTimers();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Goes back in three levels: WebView history first, then pushed pages through popPage, and
     * when both are empty it closes with success false.
     */
    public final synchronized void goBackInPage() {
        WebView webView = webPage.getWebView();

        if (webView.canGoBack()) {
            webView.goBack();
        } else if (pageHistory == null || pageHistory.isEmpty()) {
            // There are no more pages
            closeWithResult(false);
        } else {
            popPage();
        }
    }

    @Override
    public synchronized boolean onInterceptTouchEvent(MotionEvent event) {
        return this.animating || super.onInterceptTouchEvent(event);
    }
}
