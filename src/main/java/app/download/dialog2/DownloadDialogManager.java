/*
 * Keeps a process-wide list of finished downloads, persisted in shared preferences as one JSON
 * object keyed by model id, and turns one of them into a non-cancelable confirmation dialog. The
 * constructor restores the list. save replaces or appends an entry and rewrites storage through
 * ItemPersister. showConfirm empties both the list and storage, builds the dialog around a
 * ConfirmDialogListener, and records the item's app name as pending until clearPending resets it.
 * Separately, openDelegate launches a delegate activity at most once per record when a setting
 * allows it.
 */
package app.download.dialog2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import app.ad.download.api.base.config.DialogService;
import payload.DialogParams.DialogBuilder;
import app.download2.DownloadHost;
import app.download2.EventReporter;
import app.exception.CrashReporter;
import app.ad.download.core.manager.ActionDialog;
import app.download.model.AdCache;
import app.download.model.DownloadInfo;
import app.model.item.ItemRecord;
import app.crypto2.StringDecoder;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class DownloadDialogManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static DownloadDialogManager instance;
    public ItemPersister persister;
    /**
     * Set by showConfirm whether or not an ad record was found; nothing shown here resets it.
     */
    public boolean shown;
    @NonNull
    public CopyOnWriteArrayList<DownloadInfo> items;
    /**
     * App name of the item whose dialog is showing; ConfirmDialogListener clears it through
     * clearPending.
     */
    public String pendingUrl;

    public interface ActionCallback {
        void onConfirm();
    }

    public static DownloadDialogManager getInstance() {
        if (instance == null)
            instance = new DownloadDialogManager();
        return instance;
    }

    public DownloadDialogManager() {
        this.shown = false;
        this.persister = new ItemPersister();
        String cacheName = StringDecoder.decode("");
        String itemsKey = StringDecoder.decode("");
        // Restore the saved items, stored as a JSON object keyed by model id
        CopyOnWriteArrayList<DownloadInfo> loaded = new CopyOnWriteArrayList<>();
        try {
            // Any failure while reading or parsing is caught. The list is then kept with only the
            // entries added before the error, and may be empty.
            String stored = ActionDialog.getAppContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE).getString(itemsKey, "");
            if (!TextUtils.isEmpty(stored)) {
                JSONObject json = new JSONObject(stored);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    // Values that are not JSON objects give null from optJSONObject, which
                    // fromJson turns into null, so they are skipped.
                    DownloadInfo entry = DownloadInfo.fromJson(json.optJSONObject(keys.next()));
                    if (entry != null) {
                        loaded.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.items = loaded;
    }

    /**
     * Upserts by adId. The first entry whose modelId matches is replaced in place and storage is
     * rewritten; otherwise a new entry is appended. For example, with entries for ad ids 7 and 9,
     * a save with adId 9 replaces the second entry and the count stays two.
     */
    public void save(long downloadId, long adId, long createTime, String appName, String packageName, String fileName, String apkPath) {
        for (int i = 0; i < this.items.size(); i++) {
            DownloadInfo entry = this.items.get(i);
            if (entry != null && entry.modelId == adId) {
                // The seven-argument constructor leaves the new entry's timestamp at 0.
                this.items.set(i, new DownloadInfo(downloadId, adId, createTime, appName, packageName, fileName, apkPath));
                this.persister.saveItems(StringDecoder.decode(""), StringDecoder.decode(""), this.items);
                return;
            }
        }
        this.items.add(new DownloadInfo(downloadId, adId, createTime, appName, packageName, fileName, apkPath));
        this.persister.saveItems(StringDecoder.decode(""), StringDecoder.decode(""), this.items);
    }

    public void showConfirm(Context context, DownloadInfo item, boolean tipsMode, ActionCallback callback) {
        // The whole in-memory list is dropped before the dialog is built, so later saves start
        // from empty.
        this.items.clear();
        ItemRecord adModel = AdCache.InstanceHolder.instance.getAd(item.modelId);
        if (adModel == null) {
            // Without a cached ad record no dialog is shown, but the shown flag, the start time
            // and the storage clearing below still run.
            CrashReporter.SingletonHolder.instance.logMessage(true, StringDecoder.decode(""));
        } else {
            DialogService dialogs = ActionDialog.getDialogService();

            Drawable drawable = null;
            DialogBuilder builder = new DialogBuilder(context);

            // tipsMode chooses between the title variants and, further down, between the
            // negative-button texts.
            builder.title = StringDecoder.decode(tipsMode ? "" : "");
            builder.message = String.format(StringDecoder.decode(""),
                    TextUtils.isEmpty(item.packageName) ? StringDecoder.decode("") : item.packageName);

            builder.positiveText = StringDecoder.decode("");
            builder.negativeText = tipsMode ? StringDecoder.decode("") :
                    String.format(StringDecoder.decode(""), context.getResources().getString(context.getApplicationContext().getApplicationInfo().labelRes));
            builder.cancelable = false;
            if (!TextUtils.isEmpty(item.apkPath)) {
                PackageManager pm = context.getPackageManager();
                // Reads the archive at apkPath. sourceDir and publicSourceDir must point at the
                // file so loadIcon can reach the archive's resources.
                PackageInfo pkgInfo = pm.getPackageArchiveInfo(item.apkPath, 0);
                if (pkgInfo != null) {
                    pkgInfo.applicationInfo.sourceDir = item.apkPath;
                    pkgInfo.applicationInfo.publicSourceDir = item.apkPath;
                    try {
                        // A failed icon load leaves drawable null, so the dialog gets no icon.
                        drawable = pkgInfo.applicationInfo.loadIcon(pm);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            builder.icon = drawable;

            builder.listener = new ConfirmDialogListener(this, adModel, context, item, callback);
            builder.theme = 1;

            dialogs.show(builder.build());
            EventReporter.InstanceHolder.instance.sendEvent(null, StringDecoder.decode(""), null, adModel);
            // Recorded after the dialog is shown; onDismiss and onCancel in the listener clear it.
            pendingUrl = item.appName;
        }
        this.shown = true;
        DownloadHost instance = DownloadHost.getInstance(context);
        instance.startTime = System.currentTimeMillis();
        String cacheName = StringDecoder.decode("");
        String itemsKey = StringDecoder.decode("");
        // Clear the persisted items
        if (!TextUtils.isEmpty(cacheName) && !TextUtils.isEmpty(itemsKey)) {
            ActionDialog.getAppContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit().putString(itemsKey, "").apply();
        }
        StringDecoder.decode("");
        JSONObject defaultConfig = ActionDialog.defaultConfig;
    }

    public void openDelegate(ItemRecord adModel) {
        // Runs only when this setting equals 1; a missing key defaults to 0.
        if (ActionDialog.getSettings().optInt(StringDecoder.decode(""), 0) != 1) return;
        // selectable acts as a once-only guard: records already marked, or not enabled, are
        // skipped. The flag is set before the launch.
        if (adModel.selectable || !adModel.enabled) return;
        adModel.selectable = true;

        Intent intent = TTDelegateActivity.createIntent();
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 4);
        intent.putExtra(StringDecoder.decode(""), adModel.timestamp);

        // When the app context is null the record is still marked, so later calls will not launch
        // for it.
        if (ActionDialog.getAppContext() != null)
            ActionDialog.getAppContext().startActivity(intent);
    }

    /**
     * An empty url clears unconditionally. Otherwise the pending name is cleared only when it
     * equals url, so a dismissal carrying a different name leaves the current one in place.
     */
    public void clearPending(String url) {
        if (TextUtils.isEmpty(url)) {
            pendingUrl = "";
            return;
        }
        if (TextUtils.equals(pendingUrl, url))
            pendingUrl = "";
    }
}
