/*
 * Runnable that loads a fixed, decoded address into the ExpressActivity's WebView. It fails with
 * an uninitialized-property exception if the activity's binding is still null.
 */
package app.express;

import com.orange.widget.master.module.express.ExpressActivity;

import app.crypto2.StringDecoder;
import app.ui.binding.WebPageBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ExpressReloadRunnable implements Runnable {
    public final ExpressActivity activity;

    public ExpressReloadRunnable(ExpressActivity expressActivity) {
        this.activity = expressActivity;
    }

    @Override
    public final void run() {
        ExpressActivity expressActivity = this.activity;
        Intrinsics.checkNotNullParameter(expressActivity, StringDecoder.decode(""));
        WebPageBinding webPageBinding = expressActivity.binding;
        if (webPageBinding != null) {
            // Unlike ExpressLoadUrlRunnable, there is no fallback for an empty address; the
            // decoded value goes to loadUrl as is.
            webPageBinding.webView.loadUrl(StringDecoder.decode(""));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
            throw null;
        }
    }
}
