/*
 * Runnable that shows a decoded toast on the ExpressActivity only while the activity's adShown
 * flag is false. That flag serves as a shared one-shot guard.
 */
package app.express;

import com.orange.widget.master.module.express.ExpressActivity;

import app.common.ViewUtils;
import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class ExpressStartRunnable implements Runnable {
    public final ExpressActivity activity;

    public ExpressStartRunnable(ExpressActivity expressActivity) {
        this.activity = expressActivity;
    }

    @Override
    public final void run() {
        ExpressActivity expressActivity = this.activity;
        Intrinsics.checkNotNullParameter(expressActivity, StringDecoder.decode(""));
        if (!expressActivity.adShown) {
            ViewUtils.showToast(expressActivity, StringDecoder.decode(""));
        }
        // The flag is set after the check whether or not the toast appeared. Later runs therefore
        // stay silent unless something resets adShown.
        expressActivity.adShown = true;
    }
}
