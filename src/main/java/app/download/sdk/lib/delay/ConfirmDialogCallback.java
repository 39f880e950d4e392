/*
 * Turns the outcome of a delayed check into reporting. A tagged event whose name depends on
 * success is sent with the stored payload and item. Only on success is the event listener told
 * that the user dialog was shown, with the item's request, view settings, attribution and image
 * URL.
 */
package app.download.sdk.lib.delay;

import app.download.sdk.api.ad.config.DownloadEventListener;
import app.model.item.ItemView;
import app.download2.EventReporter;
import app.download2.AppExecutors;
import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;

import org.json.JSONObject;

public final class ConfirmDialogCallback implements ResultListener {

    public final ItemView adInfo;
    public final JSONObject payload;

    public ConfirmDialogCallback(JSONObject payload, ItemView adInfo) {
        this.payload = payload;
        this.adInfo = adInfo;
    }

    @Override
    public void onComplete(boolean success) {
        EventReporter.InstanceHolder.instance
                .sendTaggedEvent(null, StringDecoder.decode(success ? "" : ""),
                        payload, adInfo);
        // getEventListener() is used without a null check, so a listener must be configured before
        // a success is reported.
        if (success) {
            DownloadEventListener notifyEventListener = AppContextProvider.getEventListener();
            notifyEventListener.onUserDialogShow(AppContextProvider.getContext(),
                    adInfo.getRequest(), adInfo.getViewSettings(),
                    adInfo.getAttribution(), adInfo.getImageUrl());
        }
    }
}
