/*
 * Receives the icon bitmap for an AppInfoDialog, either at once from the cache or later from
 * BitmapCache, and shows it; a null bitmap is logged as failure code 8.
 */
package app.download.delegate;

import android.graphics.Bitmap;

import app.event.AdEventLogger;

public class IconLoadCallback implements BitmapCache.BitmapCallback {

    public final AppInfoDialog dialog;

    public IconLoadCallback(AppInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            dialog.iconView.setImageBitmap(bitmap);
        } else {
            AdEventLogger.logFailure(8, dialog.downloadId);
        }
    }
}
