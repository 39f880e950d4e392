package ad.download.action;

import app.model.item.ItemRecord;
import app.sdk.download.lib.action.dialog.DialogAction;

/** The network prompt of a download paused off Wi-Fi: confirming lets the click go on. */
public class PendingPrompt implements DialogAction {
    public final int maxSegments;
    public final ItemRecord ad;
    public final InterceptorCallback callback;

    public PendingPrompt(int maxSegments, ItemRecord ad, InterceptorCallback callback) {
        this.maxSegments = maxSegments;
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        if (callback instanceof ContinueCallback) ((ContinueCallback) callback).proceed(ad);
    }

    @Override
    public void onCancel() {
    }
}
