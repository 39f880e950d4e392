/*
 * Runnable that shows one fixed, decoded toast over the ExpressActivity each time it runs. It
 * reads and changes no state.
 */
package app.express;

import com.orange.widget.master.module.express.ExpressActivity;

import app.common.ViewUtils;
import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class ExpressShowAdRunnable implements Runnable {
    public final ExpressActivity activity;

    public ExpressShowAdRunnable(ExpressActivity expressActivity) {
        this.activity = expressActivity;
    }

    @Override
    public final void run() {
        ExpressActivity expressActivity = this.activity;
        Intrinsics.checkNotNullParameter(expressActivity, StringDecoder.decode(""));
        // This toast is not gated by adShown, unlike the one in ExpressStartRunnable, so every run
        // shows it again.
        ViewUtils.showToast(expressActivity, StringDecoder.decode(""));
    }
}
