/*
 * Builds and shows the Android status-bar notification for a single download, based on a custom
 * RemoteViews layout whose views, icons, texts and click actions are chosen from the download's
 * status, byte counts, last error and per-download settings. onUpdate drives the work: it calls
 * buildNotification, stores the result in the inherited notification field and passes it to
 * showNotification. buildNotification reduces the raw status to a result code through
 * InstallHelper.mapResultCode and branches on it in three places: for the builder's ongoing and
 * cancel behaviour and intents, for the layout's texts and view visibility, and for the final
 * ongoing flag. Every tap or dismiss action becomes a PendingIntent from createActionIntent aimed
 * at DownloadHandlerService.
 */
package download.listener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ss.android.socialbase.appdownloader.DownloadHandlerService;

import app.crypto2.StringDecoder;
import app.download3.CoroutineUtils;
import app.download3.DownloadStarter;
import app.download3.InstallHelper;
import app.download.callback.ControllerRegistry;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadInfo;
import download.notification.NotificationItem;
import download.settings.DownloadSettings;

import java.text.DecimalFormat;

/**
 * Notification item for one download id; the status, progress, byte counts, file name and
 * timestamps it reads come from the NotificationItem superclass, refreshed through bindInfo.
 */
public class DownloadNotification extends NotificationItem {

    /**
     * Extra JSON of the bound download; InstallHelper.isJsonFlagTrue reads it to decide whether
     * the action text view is hidden. It starts as the constructor argument and is replaced on
     * every bindInfo call.
     */
    public String extraJson;
    /**
     * Application context rather than the caller's context, so a long-lived notification item does
     * not keep a shorter-lived component such as an activity alive.
     */
    public final Context context;
    /**
     * Resources are cached once from the application context and used for string lookups while
     * building.
     */
    public final Resources resources;

    /**
     * The directory and fileName arguments are not stored here; the file name that is displayed
     * comes from the superclass state.
     */
    public DownloadNotification(Context context, int downloadId, String title, String directory, String fileName, String extraJson) {
        super(downloadId, title);
        this.extraJson = extraJson;
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
    }

    /**
     * Rebuilds the whole notification from current state on every update. Any exception is printed
     * and swallowed, so a failed build leaves the notification field holding the previous value
     * and the earlier notification shown.
     */
    @Override
    public void onUpdate(DownloadException e, boolean addToMain) {
        // The context is fixed in the constructor, so this check only protects against a null from
        // getApplicationContext.
        if (this.context == null) {
            return;
        }
        
        try {
            this.notification = buildNotification(e, addToMain);
            showNotification(this.notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps extraJson in step with the download's info so the next build uses the newest flags.
     */
    @Override
    public void bindInfo(DownloadInfo downloadInfo) {
        super.bindInfo(downloadInfo);
        this.extraJson = downloadInfo.getExtraJson();
    }

    /**
     * Chooses between two progress bar view ids in the layout: when the per-download setting is at
     * least 1 the first id is used, otherwise the second. Every visibility change for the progress
     * bar goes through this method, so both ids must exist in the layout.
     */
    public final int getProgressBarId(int id) {
        return DownloadSettings.getInstance(id).getInt(StringDecoder.decode(""), 0) >= 1 
            ? CoroutineUtils.getViewId(StringDecoder.decode(""))
            : CoroutineUtils.getViewId(StringDecoder.decode(""));
    }

    /**
     * The download id is used as the request code, and the action differs per button.
     * Intent.filterEquals compares actions, so each action of each download gets its own
     * PendingIntent, while FLAG_UPDATE_CURRENT replaces the extras of an existing one with the
     * latest status. FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
     */
    public final PendingIntent createActionIntent(String action, int status, int downloadId) {
        Intent intent = new Intent(this.context, DownloadHandlerService.class);
        intent.setAction(action);
        // The extras carry the download id, the mapped result code and a boolean flag; the
        // receiving service reads them back by the same keys.
        intent.putExtra(StringDecoder.decode(""), downloadId);
        intent.putExtra(StringDecoder.decode(""), status);
        intent.putExtra(StringDecoder.decode(""), true);
        return PendingIntent.getService(this.context, downloadId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns null when the status maps to result code 0, meaning there is nothing to show.
     * Otherwise the result code, which is 1 through 4 in the branches below, selects the icon,
     * intents, texts and visibility. The returned Notification carries the custom RemoteViews as
     * its contentView and the ongoing flag set when isOngoing is true.
     */
    public final Notification buildNotification(DownloadException e, boolean addToMain) {
        int iconId;
        PendingIntent activity;
        int mapResultCode = InstallHelper.mapResultCode(this.status);
        if (mapResultCode == 0) {
            return null;
        }
        NotificationCompat.Builder builder;
        DownloadStarter.getInstance().getClass();
        // Before API 26 there are no notification channels, so the builder is created without a
        // channel id.
        if (Build.VERSION.SDK_INT < 26) {
            builder = new NotificationCompat.Builder(this.context);
        } else {
            String channelId = null;
            if (TextUtils.isEmpty(null)) {
                // Create the shared download channel once
                try {
                    // The channel is kept in a static field on InstallHelper, so it is registered
                    // with NotificationManager at most once per process. Importance 3 is
                    // IMPORTANCE_DEFAULT, and clearing the sound and badge keeps frequent progress
                    // updates silent.
                    if (InstallHelper.notificationChannel == null) {
                        InstallHelper.notificationChannel = new NotificationChannel(StringDecoder.decode(""),
                                StringDecoder.decode(""), 3);
                        InstallHelper.notificationChannel.setSound(null, null);
                        InstallHelper.notificationChannel.setShowBadge(false);
                        ((NotificationManager) this.context.getSystemService(StringDecoder.decode("")))
                                .createNotificationChannel(InstallHelper.notificationChannel);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // The channel id is assigned even when channel creation threw above, so the
                // builder may point at a channel that was never registered.
                channelId = StringDecoder.decode("");
            }
            
            try {
                DownloadStarter.getInstance().getClass();
                builder = new NotificationCompat.Builder(this.context, channelId);
            } catch (NoSuchMethodError ex) {
                builder = new NotificationCompat.Builder(this.context);
            }
        }

        // The first build time is recorded once and reused, so the notification's timestamp and
        // its sort position do not change as progress updates arrive.
        if (this.firstShownTime == 0) {
            this.firstShownTime = System.currentTimeMillis();
        }
        builder.setWhen(this.firstShownTime);
        int id = this.downloadId;
        DownloadSettings instance = DownloadSettings.getInstance(id);
        // Grouping is used only on API 24 and above, and only when the setting equals 1. It is
        // marked as a group member, never as the summary.
        if (Build.VERSION.SDK_INT >= 24 && instance.getInt(StringDecoder.decode(""), 0) == 1) {
            builder.setGroup(StringDecoder.decode(""));
            builder.setGroupSummary(false);
        }
        
        // When this setting equals 1, a single icon is used for every state; otherwise the icon
        // depends on the result code. Codes 1 and 4 share one icon. Any code outside 1 to 4 gives
        // 0, and then no small icon is set.
        if (DownloadSettings.getInstance(id).getInt(StringDecoder.decode(""), 0) == 1) {
            iconId = CoroutineUtils.getIconId(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            if (mapResultCode == 1 || mapResultCode == 4) {
                iconId = CoroutineUtils.getIconId(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                if (mapResultCode == 2) {
                    iconId = CoroutineUtils.getIconId(StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    iconId = mapResultCode == 3 ? CoroutineUtils.getIconId(StringDecoder.decode(""), StringDecoder.decode("")) : 0;
                }
            }
        }
        
        if (iconId != 0) {
            builder.setSmallIcon(iconId);
        }
        
        // isOngoing starts true and is cleared in only two places: the status -3 path with
        // positive progress, and the override near the end. In every other path the ongoing flag
        // is forced onto the built notification, whatever setOngoing was given.
        boolean isOngoing = true;
        // Codes 1 and 4 are ongoing and not dismissible by tap. Code 2 is neither ongoing nor
        // auto-cancelled. All three open the same content action.
        if (mapResultCode == 1 || mapResultCode == 4 || mapResultCode == 2) {
            activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
            builder.setContentIntent(activity);
            builder.setOngoing(mapResultCode == 1 || mapResultCode == 4);
            builder.setAutoCancel(false);
        } else if (mapResultCode == 3) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            if (this.status == -1 || this.status == -4) {
                activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
                builder.setContentIntent(activity);
                activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
                builder.setDeleteIntent(activity);
            } else if (this.status != -3) {
                activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
                builder.setContentIntent(activity);
                activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
                builder.setDeleteIntent(activity);
            } else if (instance.getInt(StringDecoder.decode(""), 1) != 0) {
                activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
                builder.setContentIntent(activity);
                activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
                builder.setDeleteIntent(activity);
            } else {
                // Sticky case: the notification cannot be auto-cancelled. It stays ongoing only
                // while progress is 0 or less, and with positive progress isOngoing is also
                // cleared so the final flag stays off.
                builder.setAutoCancel(false);
                if (this.progress > 0) {
                    builder.setOngoing(false);
                    isOngoing = false;
                } else {
                    builder.setOngoing(true);
                }
                
                activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
                builder.setContentIntent(activity);
                activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
                builder.setDeleteIntent(activity);
            }
        }

        // Percentage uses integer math after multiplying by 100, so 30 of 120 bytes gives 3000 /
        // 120 = 25. A total of 0 or less yields 0 instead of dividing by zero.
        int progress = this.totalBytes <= 0 ? 0 : (int) ((this.currentBytes * 100) / this.totalBytes);
        CharSequence fileName = this.fileName;
        // An empty file name is replaced by a localized placeholder string so the title view is
        // never blank.
        if (TextUtils.isEmpty(fileName)) {
            fileName = this.resources.getString(CoroutineUtils.getStringId(StringDecoder.decode("")));
        }
        
        String layoutName = StringDecoder.decode("");
        int layoutId;
        // The layout is resolved by name against the app package at runtime. If the lookup throws,
        // layoutId becomes 0.
        try {
            layoutId = DownloadManager2.getAppContext().getResources().getIdentifier(
                layoutName, 
                StringDecoder.decode(""), 
                DownloadManager2.getAppContext().getPackageName()
            );
        } catch (Exception ex) {
            ex.printStackTrace();
            layoutId = 0;
        }
        
        // The RemoteViews is created with this context's package while the id was looked up
        // through DownloadManager2's context; both are expected to name the same package.
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), layoutId);
        try {
            // Tints a layout view with a theme color only when InstallHelper reports a theme
            // match; any failure, such as a missing resource, leaves the default look.
            if (InstallHelper.isThemeColorMatched(this.context)) {
                int identifier = CoroutineUtils.getViewId(StringDecoder.decode(""));
                int colorId = CoroutineUtils.getColorId(StringDecoder.decode(""));
                remoteViews.setInt(
                    identifier, 
                    StringDecoder.decode(""), 
                    this.context.getResources().getColor(colorId)
                );
            }
        } catch (Throwable th) {
            // Ignore
        }

        // The same text view serves as the action button; its click intent is attached unless the
        // setting equals 1.
        int actionsLayoutId = CoroutineUtils.getTextViewId();
        if (DownloadSettings.getInstance(id).getInt(StringDecoder.decode(""), 0) != 1) {
            activity = createActionIntent(StringDecoder.decode(""), mapResultCode, id);
            remoteViews.setOnClickPendingIntent(actionsLayoutId, activity);
        }
        
        // When the setting is at least 1, the button is tinted with the accent color through a
        // RemoteViews setter and its text is drawn white (-1 is 0xFFFFFFFF).
        if (DownloadSettings.getInstance(id).getInt(StringDecoder.decode(""), 0) >= 1) {
            int identifier = CoroutineUtils.getAccentColor();
            remoteViews.setInt(actionsLayoutId, StringDecoder.decode(""), identifier);
            remoteViews.setTextColor(actionsLayoutId, -1);
        }
        
        remoteViews.setTextViewText(CoroutineUtils.getViewId(StringDecoder.decode("")), fileName);
        // max is fixed at 100 to match the percentage above, and the addToMain argument is passed
        // as the indeterminate flag.
        int progressBarId = getProgressBarId(id);
        remoteViews.setViewVisibility(progressBarId, View.VISIBLE);
        remoteViews.setProgressBar(progressBarId, 100, progress, addToMain);
        
        int iconViewId = CoroutineUtils.getViewId(StringDecoder.decode(""));
        if (iconId != 0) {
            remoteViews.setImageViewResource(iconViewId, iconId);
        }
        
        if (DownloadSettings.getInstance(id).getInt(StringDecoder.decode(""), 0) >= 1) {
            // With the setting at least 1, a cached bitmap for this download replaces the resource
            // icon and the tint is reset to 0; without a bitmap, the resource icon is tinted with
            // the accent color instead.
            Bitmap bitmap = IconCache.getInstance().getBitmap(id);
            if (bitmap != null) {
                remoteViews.setInt(iconViewId, StringDecoder.decode(""), 0);
                remoteViews.setImageViewBitmap(iconViewId, bitmap);
            } else {
                int identifier = CoroutineUtils.getAccentColor();
                remoteViews.setInt(iconViewId, StringDecoder.decode(""), identifier);
            }
        }
        
        // sizeText, statusText and actionText are filled by the branch below and written into the
        // layout after it. sizeText also feeds the summary view.
        String sizeText = "";
        CharSequence statusText;
        CharSequence actionText;
        
        // Active states: the size reads current, separator, total, and the progress bar and
        // content layout are shown in place of the alternate progress view.
        if (mapResultCode == 1 || mapResultCode == 4) {
            sizeText = InstallHelper.formatFileSize(this.currentBytes) + StringDecoder.decode("") +
                InstallHelper.formatFileSize(this.totalBytes);
            
            int stringId;
            // Status 11 gets its own label under code 1; code 4 always uses a single label.
            if (mapResultCode == 1) {
                stringId = this.status == 11 
                    ? CoroutineUtils.getStringId(StringDecoder.decode(""))
                    : CoroutineUtils.getStringId(StringDecoder.decode(""));
            } else {
                stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
            }
            
            statusText = this.context.getResources().getString(stringId);
            stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
            actionText = this.context.getResources().getString(stringId);
            
            remoteViews.setViewVisibility(getProgressBarId(id), View.VISIBLE);
            remoteViews.setViewVisibility(CoroutineUtils.getProgressViewId(), View.GONE);
            remoteViews.setViewVisibility(CoroutineUtils.getContentLayoutId(), View.VISIBLE);
            
            int textViewId = CoroutineUtils.getTextViewId();
            // The action text view is hidden when the JSON flag is set, and also when the setting
            // is 2 or higher, which overrides the JSON check.
            if (InstallHelper.isJsonFlagTrue(this.extraJson)) {
                remoteViews.setViewVisibility(textViewId, View.GONE);
            } else {
                remoteViews.setViewVisibility(textViewId, View.VISIBLE);
            }
            
            if (instance.getInt(StringDecoder.decode(""), 0) >= 2) {
                remoteViews.setViewVisibility(textViewId, View.GONE);
            }
        } else if (mapResultCode == 2) {
            sizeText = InstallHelper.formatFileSize(this.currentBytes) + StringDecoder.decode("") +
                InstallHelper.formatFileSize(this.totalBytes);
            
            int stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
            statusText = this.context.getResources().getString(stringId);
            stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
            actionText = this.context.getResources().getString(stringId);
            
            // When the setting equals 1, the bar appears only once progress reaches a threshold
            // that defaults to 70. For example, at 65 percent the bar, content and summary are
            // hidden, the alternate view is shown and the status text is replaced.
            if (instance.getInt(StringDecoder.decode(""), 0) == 1) {
                if (progress >= instance.getInt(StringDecoder.decode(""), 70)) {
                    remoteViews.setViewVisibility(getProgressBarId(id), View.VISIBLE);
                    remoteViews.setViewVisibility(CoroutineUtils.getContentLayoutId(), View.VISIBLE);
                    remoteViews.setViewVisibility(CoroutineUtils.getProgressViewId(), View.GONE);
                } else {
                    remoteViews.setViewVisibility(getProgressBarId(id), View.GONE);
                    remoteViews.setViewVisibility(CoroutineUtils.getContentLayoutId(), View.GONE);
                    remoteViews.setViewVisibility(CoroutineUtils.getProgressViewId(), View.VISIBLE);
                    remoteViews.setViewVisibility(CoroutineUtils.getSummaryViewId(), View.GONE);
                    
                    stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                    statusText = this.resources.getString(stringId);
                }
            } else {
                // Without that setting the content layout is always visible, and the bar is shown
                // only when another setting is 2 or higher.
                remoteViews.setViewVisibility(CoroutineUtils.getContentLayoutId(), View.VISIBLE);
                int textViewId = getProgressBarId(id);
                
                if (instance.getInt(StringDecoder.decode(""), 0) >= 2) {
                    remoteViews.setViewVisibility(textViewId, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(textViewId, View.GONE);
                }
                
                remoteViews.setViewVisibility(CoroutineUtils.getProgressViewId(), View.GONE);
            }
            
            int textViewId = CoroutineUtils.getTextViewId();
            if (InstallHelper.isJsonFlagTrue(this.extraJson)) {
                remoteViews.setViewVisibility(textViewId, View.GONE);
            } else {
                remoteViews.setViewVisibility(textViewId, View.VISIBLE);
                
                // With the setting at 2 or higher and the action view visible, the size text is
                // rebuilt through formatFileSizeWithUnit, overwriting the format set above.
                if (instance.getInt(StringDecoder.decode(""), 0) >= 2) {
                    sizeText = InstallHelper.formatFileSizeWithUnit(this.currentBytes, false) + 
                        StringDecoder.decode("") +
                        InstallHelper.formatFileSizeWithUnit(this.totalBytes, false);
                }
            }
        } else if (mapResultCode == 3) {
            int stringId;
            // The stored task is looked up for its file path and wifi-only flag; it may be null,
            // and each use below checks for that or passes it to helpers.
            DownloadInfo downloadInfo = DownloadManager.getInstance(DownloadManager2.getAppContext()).getTask(id);
            
            // Statuses other than -1, -4 and -3 leave both texts empty, so the shared code after
            // the branch hides the action view.
            if (this.status != -1 && this.status != -4) {
                if (this.status == -3) {
                    String totalSizeText = InstallHelper.formatFileSize(this.totalBytes);
                    int actionStringId;
                    
                    // A null task, an empty path or a path that does not match the decoded value
                    // chooses one label, replaced by another when ControllerRegistry still holds a
                    // task for this id; no action label is set then.
                    if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getFilePath()) || 
                        !downloadInfo.getFilePath().equals(StringDecoder.decode(""))) {
                        
                        stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                        
                        if (ControllerRegistry.getInstance().findTask(id) != null) {
                            stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                        }
                        actionStringId = 0;
                    } else {
                        // The boolean setting defaults to true, so anyVersion is false unless it
                        // is explicitly turned off.
                        boolean anyVersion = !instance.getBoolean(StringDecoder.decode(""), true);
                        
                        if (InstallHelper.isAlreadyInstalled(this.context, downloadInfo, anyVersion)) {
                            stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                            actionStringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                        } else {
                            stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                            actionStringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                        }
                    }
                    
                    // For status -3 the status text is also set as the builder's standard content
                    // text, besides the custom layout.
                    statusText = this.resources.getString(stringId);
                    builder.setContentText(statusText);
                    
                    // An actionStringId of 0 leaves sizeText as the empty string it started as.
                    if (actionStringId != 0) {
                        sizeText = this.resources.getString(actionStringId);
                    }
                    
                    // With the setting equal to 1, the action label is written into the action
                    // view and the summary view is hidden; otherwise the action view is hidden.
                    if (instance.getInt(StringDecoder.decode(""), 0) == 1) {
                        remoteViews.setTextViewText(CoroutineUtils.getTextViewId(), sizeText);
                        remoteViews.setViewVisibility(CoroutineUtils.getSummaryViewId(), View.GONE);
                    } else {
                        remoteViews.setViewVisibility(CoroutineUtils.getTextViewId(), View.GONE);
                    }
                    
                    // The two texts swap roles here: the action label moves to actionText, and
                    // sizeText becomes the formatted total size that is written to the size and
                    // summary views.
                    actionText = sizeText;
                    sizeText = totalSizeText;
                } else {
                    actionText = "";
                    statusText = "";
                }
            } else {
                // For status -1 with the setting at 2 or higher and a recoverable or retryable
                // error, the current and total size is kept visible as in the active states.
                if (instance.getInt(StringDecoder.decode(""), 0) >= 2 && this.status == -1 && 
                    (DownloadUtils.isRecoverableError(e) || DownloadUtils.isRetryableError(e))) {
                    
                    sizeText = InstallHelper.formatFileSize(this.currentBytes) + 
                        StringDecoder.decode("") +
                        InstallHelper.formatFileSize(this.totalBytes);
                }
                
                remoteViews.setViewVisibility(CoroutineUtils.getSummaryViewId(), View.GONE);
                
                // Error code 1006 has a dedicated message. Otherwise stringId is first used as a
                // 0/1 flag: it is 1 only for codes 1013 or 1049, a known task whose path is
                // contained in the decoded value, and the setting equal to 1; a set flag picks a
                // wifi-only or a general label.
                if (e != null && e.getCode() == 1006) {
                    stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                    statusText = this.context.getResources().getString(stringId);
                } else {
                    stringId = (e != null && (e.getCode() == 1013 || e.getCode() == 1049) && 
                                downloadInfo != null && 
                                StringDecoder.decode("").contains(downloadInfo.getFilePath()) && 
                                instance.getInt(StringDecoder.decode(""), 0) == 1) ? 1 : 0;
                    
                    if (stringId != 0) {
                        boolean wifiOnly = downloadInfo != null && downloadInfo.isWifiOnly();
                        
                        stringId = wifiOnly ? CoroutineUtils.getStringId(StringDecoder.decode("")) : 
                            CoroutineUtils.getStringId(StringDecoder.decode(""));
                        
                        statusText = this.context.getResources().getString(stringId);
                    } else {
                        stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                        statusText = this.context.getResources().getString(stringId);
                    }
                }
                
                stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                actionText = this.context.getResources().getString(stringId);
                
                remoteViews.setViewVisibility(CoroutineUtils.getTextViewId(), View.GONE);
                
                // With the setting at 2 or higher, status -1 replaces the texts picked above.
                // Recoverable errors get a wifi-only status and action pair or a single status,
                // and retryable errors get a message that names the remaining size.
                if (instance.getInt(StringDecoder.decode(""), 0) >= 2 && this.status == -1) {
                    if (DownloadUtils.isRecoverableError(e)) {
                        if (DownloadUtils.isWifiOnlyDownload(downloadInfo)) {
                            stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                            statusText = this.context.getResources().getString(stringId);
                            
                            stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                            actionText = this.context.getResources().getString(stringId);
                        } else {
                            stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                            statusText = this.context.getResources().getString(stringId);
                        }
                    } else if (DownloadUtils.isRetryableError(e)) {
                        stringId = CoroutineUtils.getStringId(StringDecoder.decode(""));
                        // The remaining size is total minus current bytes and can be 0 or negative
                        // when the counts are stale; values below 1 take the fixed text with the
                        // last unit.
                        long remainingBytes = this.totalBytes - this.currentBytes;
                        long[] sizeBytes = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
                        String[] units = {
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                        };
                        
                        String formattedSize;
                        if (remainingBytes < 1) {
                            formattedSize = StringDecoder.decode("") + units[4];
                        } else {
                            formattedSize = null;
                            // The divisors run from largest to smallest and the first one not
                            // above the remaining size wins. For example, 3,145,728 bytes skips
                            // the first two divisors, matches 1,048,576 and gives a size of 3.0
                            // with the third unit.
                            for (int i = 0; i < 5; i++) {
                                if (remainingBytes >= sizeBytes[i]) {
                                    String unit = units[i];
                                    double size = remainingBytes;
                                    // The last divisor is 1, so byte counts are not divided.
                                    if (sizeBytes[i] > 1) {
                                        size /= sizeBytes[i];
                                    }
                                    // The unit decides which DecimalFormat pattern is used; the
                                    // formatted value is then put into the status string through
                                    // getString's format argument.
                                    if (StringDecoder.decode("").equals(unit)) {
                                        formattedSize = new DecimalFormat(StringDecoder.decode("")).format(size) + unit;
                                    } else {
                                        formattedSize = new DecimalFormat(StringDecoder.decode("")).format(size) + unit;
                                    }
                                    break;
                                }
                            }
                        }
                        statusText = this.context.getResources().getString(stringId, formattedSize);
                    }
                }
            }
            
            // By default the error and finished states hide the bar and content layout and show
            // the alternate view; the next block reverses this for status -1 with a recoverable or
            // retryable error when the setting is 2 or higher.
            remoteViews.setViewVisibility(getProgressBarId(id), View.GONE);
            remoteViews.setViewVisibility(CoroutineUtils.getProgressViewId(), View.VISIBLE);
            remoteViews.setViewVisibility(CoroutineUtils.getContentLayoutId(), View.GONE);
            
            if (instance.getInt(StringDecoder.decode(""), 0) >= 2 && this.status == -1 && 
                (DownloadUtils.isRecoverableError(e) || DownloadUtils.isRetryableError(e))) {
                
                remoteViews.setViewVisibility(getProgressBarId(id), View.VISIBLE);
                remoteViews.setViewVisibility(CoroutineUtils.getProgressViewId(), View.GONE);
                remoteViews.setViewVisibility(CoroutineUtils.getContentLayoutId(), View.VISIBLE);
                
                int textViewId = CoroutineUtils.getTextViewId();
                // In that reversed case, wifi-only downloads show the action view with the
                // unit-formatted sizes; other downloads hide it.
                if (DownloadUtils.isWifiOnlyDownload(downloadInfo)) {
                    remoteViews.setViewVisibility(textViewId, View.VISIBLE);
                    sizeText = InstallHelper.formatFileSizeWithUnit(this.currentBytes, false) + 
                        StringDecoder.decode("") +
                        InstallHelper.formatFileSizeWithUnit(this.totalBytes, false);
                } else {
                    remoteViews.setViewVisibility(textViewId, View.GONE);
                }
            }
        } else {
            statusText = "";
            actionText = "";
        }
        
        // The same texts are written to two pairs of views so both variants of the layout stay
        // filled; the summary view always receives sizeText.
        remoteViews.setTextViewText(CoroutineUtils.getViewId(StringDecoder.decode("")), sizeText);
        remoteViews.setTextViewText(CoroutineUtils.getViewId(StringDecoder.decode("")), statusText);
        remoteViews.setTextViewText(CoroutineUtils.getSummaryViewId(), sizeText);
        remoteViews.setTextViewText(CoroutineUtils.getViewId(StringDecoder.decode("")), statusText);
        
        int textViewId = CoroutineUtils.getTextViewId();
        // An empty action label hides the action view. This line never makes it visible again, so
        // it relies on the visibility set in the branches above.
        if (TextUtils.isEmpty(actionText)) {
            remoteViews.setViewVisibility(textViewId, View.GONE);
        } else {
            remoteViews.setTextViewText(textViewId, actionText);
        }
        
        // A setting equal to 1 overrides the state-based behaviour: auto-cancel is switched on,
        // and a second setting decides both setOngoing and the final ongoing flag.
        if (instance.getInt(StringDecoder.decode(""), 0) == 1) {
            builder.setAutoCancel(true);
            if (instance.getInt(StringDecoder.decode(""), 0) == 1) {
                builder.setOngoing(true);
                isOngoing = true;
            } else {
                isOngoing = false;
                builder.setOngoing(false);
            }
        }
        
        // build() runs before the custom view is attached, so the RemoteViews is assigned straight
        // to the built notification's contentView.
        Notification build = builder.build();
        
        if (isOngoing) {
            // 2 marks the notification as an ongoing event
            build.flags |= 2;
            // visible records whether this notification was marked ongoing; the superclass state
            // keeps it for later updates.
            this.visible = true;
        } else {
            this.visible = false;
        }
        
        build.contentView = remoteViews;
        return build;
    }

}
