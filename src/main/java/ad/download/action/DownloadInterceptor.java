package ad.download.action;

import app.model.item.ItemRecord;

/** Looks at a click on an ad whose download exists and may hold it back (returns true) for a prompt. */
public interface DownloadInterceptor {
    boolean intercept(ItemRecord ad, int actionType, InterceptorCallback callback);
}
