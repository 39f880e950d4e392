package ad.download.action;

import app.model.item.ItemRecord;

public interface ContinueCallback extends InterceptorCallback {
    /** Lets the intercepted click on the ad go on. */
    void proceed(ItemRecord ad);
}
