/*
 * Dialog that shows an ad's app name, version, developer and icon from the DownloadInfo2 stored by
 * AdInfoResponseHandler. It offers detail, privacy, give-up and download actions. Each button gets
 * its own listener, which holds this dialog and reads its activity, adId and downloadId fields.
 * Dismissing the dialog also finishes the host activity, so closing through dismiss ends both
 * together.
 */
package app.download.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.model.AdCache;
import app.download.model.DownloadInfo2;
import app.download2.EventReporter;
import app.download3.InstallHelper;
import app.event.AdEventLogger;
import com.bytedance.sdk.openadsdk.adhost.R;
import com.ss.android.downloadlib.guide.install.ClipImageView;

import java.lang.ref.SoftReference;

public class AppInfoDialog extends Dialog {
    /**
     * Key into the shared downloads map and the bitmap cache, and the extra passed to the detail
     * and privacy screens.
     */
    public final long adId;
    public TextView appNameView;
    public TextView appVersionView;
    public TextView developerView;
    public TextView detailView;
    public TextView privacyView;
    public TextView giveUpView;
    public ClipImageView iconView;
    public Activity activity;
    public LinearLayout downloadView;

    /**
     * Set in onCreate and used as the id for every click and failure event logged by this dialog
     * and its listeners.
     */
    public long downloadId;
    public final DownloadInfo2 info;

    public AppInfoDialog(@NonNull Activity activity, long adId) {
        super(activity);
        this.activity = activity;
        this.adId = adId;
        // Looked up once at construction; a null result makes onCreate dismiss the dialog at once.
        info = (DownloadInfo2) DownloadInfoHolder.holder.downloads.get(adId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Finishing the host activity here ties its lifetime to the dialog.
        InstallHelper.finishActivitySafely(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (info == null) {
            // Without info there is nothing to show, so the dialog closes, and that also finishes
            // the host activity.
            dismiss();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttdownloader_dialog_appinfo);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.ttdownloader_bg_transparent);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The start time recorded with the request, not adId, becomes the event id for this
        // dialog.
        downloadId = info.startTime;
        appNameView = findViewById(R.id.tv_app_name);
        appVersionView = findViewById(R.id.tv_app_version);
        developerView = findViewById(R.id.tv_app_developer);
        detailView = findViewById(R.id.tv_app_detail);
        privacyView = findViewById(R.id.tv_app_privacy);
        giveUpView = findViewById(R.id.tv_give_up);
        iconView = findViewById(R.id.iv_app_icon);
        downloadView = findViewById(R.id.ll_download);
        appNameView.setText(AdEventLogger.formatValue(info.appName, StringDecoder.decode("")));
        appVersionView.setText(StringDecoder.decode("") + AdEventLogger.formatValue(info.appVersion, StringDecoder.decode("")));
        developerView.setText(StringDecoder.decode("") + AdEventLogger.formatValue(info.developer, StringDecoder.decode("")));
        float density = AppContextProvider.getContext().getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels, rounded to the nearest pixel: at density 2.75, 8 × 2.75 + 0.5 =
        // 22.5 truncates to 22, and at density 1.5 the result is 12.
        iconView.setRoundRadius((int) ((8.0f * density) + 0.5f));
        iconView.setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
        BitmapCache instance = BitmapCache.CacheHolder.INSTANCE;
        IconLoadCallback callback = new IconLoadCallback(this);
        // Use the cached icon if present, otherwise wait for it to be loaded
        if (instance.get(adId) != null) {
            callback.onBitmapLoaded(instance.get(adId));
        } else {
            // The cache holds the callback only through a soft reference, so it may be cleared
            // under memory pressure before the bitmap arrives.
            instance.callbacks.put(adId, new SoftReference<>(callback));
        }
        detailView.setOnClickListener(new OpenDetailClickListener(this));
        privacyView.setOnClickListener(new OpenPrivacyClickListener(this));
        giveUpView.setOnClickListener(new CancelClickListener(this));
        downloadView.setOnClickListener(new DownloadClickListener(this));
        EventReporter.InstanceHolder.instance.reportEvent(null, StringDecoder.decode(""), null, AdCache.InstanceHolder.instance.createSnapshot(downloadId));
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back press and outside touches are both enabled above; either one logs this
                // event, and Dialog.cancel then runs dismiss, which also finishes the activity.
                AdEventLogger.logClickEvent(StringDecoder.decode(""), downloadId);
            }
        });
    }

}
