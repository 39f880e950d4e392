/*
 * Reacts on the main thread to messages whose what is 200, which carry a DownloadInfo in obj and a
 * status in arg1. If there is a current dialog session and a download entry, a status of 2 first
 * builds an error payload, shows the shared error dialog and reports an event. Every such message
 * then reports a click for one of three cases: the package is installed, the APK file is missing,
 * or its name matches the dialog manager's pending URL. In any other case it also starts an
 * asynchronous install.
 */
package ad.download.action;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.model.item.ItemRecord;
import app.download.exception.DownloadException;
import app.sdk.download.engine.install.InstallConfig;
import app.download3.InstallHelper;
import app.download2.AppUtils;
import download.task2.MessageHandler;
import app.download2.EventReporter;
import app.download.dialog2.DownloadDialogManager;
import app.download.model.AdCache;
import app.download.model.DownloadInfo;

import org.json.JSONObject;

/**
 * Handles download-related messages on the main thread.
 */
public class DownloadMessageHandler implements MessageHandler.Callback {

    public static DownloadMessageHandler instance;

    /** Handler bound to the main Looper. */
    public MessageHandler mainHandler = new MessageHandler(Looper.getMainLooper(), this);

    public long lastUpdateTime;

    /**
     * Callback for handling download messages.
     *
     * @param message Message carrying the download entry and its status
     */
    @Override
    public void handleMessage(Message message) {
        // Only code 200 is handled; any other what value falls through to the default break and
        // does nothing.
        switch (message.what) {
            case 200:
                DownloadInfo data = (DownloadInfo) message.obj;
                // Only status 2 opens the error dialog below, but the installed, file and pending
                // checks that follow run for every status.
                int error = message.arg1;
                com.bytedance.sdk.openadsdk.downloadnew.a.a.a currentSession = ActionDialog.currentSession;

                // Ignore the message without a usable session or entry
                if (currentSession == null || currentSession.a() || data == null) {
                    return;
                }

                if (2 == error) {
                    ItemRecord ad = AdCache.InstanceHolder.instance.getAd(data.modelId);
                    JSONObject extra = new JSONObject();
                    // Stays -1 if building the payload throws before either branch assigns it, so
                    // the exception and dialog then carry -1.
                    int errorCode = -1;
                    try {
                        extra.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        // Check installation status
                        if (AppUtils.isPackageInstalled(
                                ActionDialog.getContext(),
                                data.appName
                        )) {
                            extra.put(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                            // 4 when the package is already present at error time, 5 when it is
                            // not.
                            errorCode = 4;
                        } else {
                            extra.put(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                            errorCode = 5;
                        }
                    } catch (Exception ignored) {
                    }
                    DownloadException exception = new DownloadException(errorCode, extra.toString());
                    // Created lazily on first use and kept in a static field, so later error
                    // messages reuse the same dialog.
                    if (ActionDialog.errorDialog == null) {
                        ActionDialog.errorDialog = new ColorPickerDialog();
                    }
                    ActionDialog.errorDialog.show(null, exception, errorCode);
                    EventReporter.InstanceHolder.instance.reportEvent(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            extra, ad);
                }

                // Check if already installed
                if (AppUtils.isPackageInstalled(
                        ActionDialog.getContext(),
                        data.appName
                )) {
                    // Already installed, report it
                    EventReporter.InstanceHolder.instance.reportClick(
                            StringDecoder.decode(""),
                            data.modelId
                    );
                } else if (!AppUtils.fileExists(data.apkPath)) {
                    // File doesn't exist, report it
                    EventReporter.InstanceHolder.instance.reportClick(
                            StringDecoder.decode(""),
                            data.modelId
                    );
                } else {
                    // Reached only when the package is not installed and the APK file still exists
                    // at apkPath.
                    DownloadDialogManager manager = DownloadDialogManager.getInstance();
                    String downloadedUrl = data.appName;
                    // TextUtils.equals treats two nulls as equal; a match only reports a click and
                    // starts no install.
                    if (TextUtils.equals(manager.pendingUrl, downloadedUrl)) {
                        EventReporter.InstanceHolder.instance.reportClick(
                                StringDecoder.decode(""),
                                data.modelId
                        );
                    } else {
                        // Launches installation
                        EventReporter.InstanceHolder.instance.reportClick(
                                StringDecoder.decode(""),
                                data.modelId
                        );
                        String installerTag = InstallConfig.installerTag;
                        // downloadId is narrowed to int for the install call.
                        InstallHelper.installAsync(
                                ActionDialog.getContext(),
                                (int) data.downloadId,
                                true
                        );
                    }
                }
                break;
            default:
                break;
        }
    }

}
