/*
 * Runnable that loads a page into the ExpressActivity's WebView. It reaches the view through the
 * activity's binding field each time it runs.
 */
package app.express;

import com.orange.widget.master.module.express.ExpressActivity;

import app.crypto2.StringDecoder;
import app.ui.binding.WebPageBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ExpressLoadUrlRunnable implements Runnable {
    public final ExpressActivity activity;

    public ExpressLoadUrlRunnable(ExpressActivity expressActivity) {
        this.activity = expressActivity;
    }

    @Override
    public final void run() {
        ExpressActivity expressActivity = this.activity;
        Intrinsics.checkNotNullParameter(expressActivity, StringDecoder.decode(""));
        WebPageBinding webPageBinding = expressActivity.binding;
        // If binding is still null when this runs, nothing is loaded. Instead, the Kotlin
        // uninitialized-property exception is raised.
        if (webPageBinding != null) {
            String url = StringDecoder.decode("");
            // the tracking page's address is hidden: when it comes back empty, the server_url setting's page
            webPageBinding.webView.loadUrl(url.isEmpty() ? expressActivity.trackingUrl() : url);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            // throwUninitializedPropertyAccessException always throws. The throw null only tells
            // the compiler this branch cannot continue.
            throw null;
        }
    }
}
