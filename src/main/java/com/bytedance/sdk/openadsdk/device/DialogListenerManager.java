/*
 * Routes dialog outcomes shown through TTDelegateActivity back to the caller's DialogListener,
 * keyed by a string. In a single process the listener is kept in a static map and removed when the
 * first show, confirm or cancel event for its key arrives, so each registration fires once. In
 * multi-process mode, registration and notification instead run on a background thread against a
 * remote IListenerManager, with the listener wrapped in a DialogListenerStub. The show methods
 * register the listener before launching the delegate activity, and the download helpers use the
 * show event to start an app download.
 */
package com.bytedance.sdk.openadsdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.downloadnew.DownloadHandlerFactory;
import com.bytedance.sdk.openadsdk.downloadnew.appdownload.AppDownloadController;
import com.bytedance.sdk.openadsdk.downloadnew.appdownload.DownloadKeyBuilder;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;
import com.bytedance.sdk.openadsdk.report.EventReporter;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.aidl.MultiProcessBinderProvider;
import com.bytedance.sdk.openadsdk.multipro.aidl.listener.DialogListenerStub;

import app.text.StringAppender;
import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;

import java.util.Map;

public class DialogListenerManager {

    public interface DialogListener {
        void onShow();
        void onConfirm();
        void onCancel();
    }

    /**
     * Created on first use and kept for all later remote calls.
     */
    private static IListenerManager listenerManager;
    /**
     * Used only outside multi-process mode; an entry stays until notifyDialogListener or
     * removeListener takes it out.
     */
    private static final Map<String, DialogListener> listeners = StringAppender.newMap();

    public static IListenerManager getListenerManager() {
        return connectDialogManager();
    }

    private static IListenerManager connectDialogManager() {
        if (listenerManager == null) {
            // Fetches binder 2 from MultiProcessBinderProvider, using the AppContextHolder
            // context, and converts it to an IListenerManager proxy.
            listenerManager = IListenerManager.Stub.asInterface(
                    MultiProcessBinderProvider.getInstance(AppContextHolder.getContext())
                            .getBinder(2));
        }
        return listenerManager;
    }

    /**
     * Empty keys and null listeners are ignored; in local mode a second registration under the
     * same key replaces the first.
     */
    public static void registerListener(final String key, final DialogListener dialogListener) {
        if (TextUtils.isEmpty(key) || dialogListener == null) {
            return;
        }
        if (MultiProcessUtils.isMultiProcess()) {
            ThreadPools.executeBackground(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    // Any exception from the remote call is swallowed, so a failed registration
                    // leaves no callback and reports no error.
                    try {
                        getListenerManager().registerDialogListener(key, new DialogListenerStub(dialogListener));
                    } catch (Throwable ignored) {
                    }
                }
            });
        } else {
            listeners.put(key, dialogListener);
        }
    }

    /**
     * Returns the removed listener, or null for an empty key or one with nothing registered.
     */
    public static DialogListener removeListener(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return listeners.remove(key);
    }

    /**
     * Codes 1, 2 and 3 stand for show, confirm and cancel; the switch in notifyDialogListener maps
     * them, and they are sent unchanged to the remote manager.
     */
    public static void showDialog(String key) {
        notifyDialogListener(key, 1);
    }

    public static void confirmDialog(String key) {
        notifyDialogListener(key, 2);
    }

    public static void cancelDialog(String key) {
        notifyDialogListener(key, 3);
    }

    private static void notifyDialogListener(final String key, final int actionType) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // In multi-process mode the event is broadcast by key to the remote manager, which holds
        // the registered stubs.
        if (MultiProcessUtils.isMultiProcess()) {
            ThreadPools.executeBackground(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    try {
                        getListenerManager().broadcastDialogListener(key, actionType);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } else {
            // The listener is removed before it is called, so a later event for the same key finds
            // nothing; for example, show then cancel reaches only onShow unless the key is
            // registered again.
            final DialogListener listener = removeListener(key);
            if (listener == null) {
                return;
            }
            switch (actionType) {
                case 1:
                    listener.onShow();
                    break;
                case 2:
                    listener.onConfirm();
                    break;
                case 3:
                // Any code other than 1 or 2 ends in onCancel.
                default:
                    listener.onCancel();
                    break;
            }
        }
    }

    /**
     * This and the other show methods do nothing for an empty key or null listener, and they
     * register the listener before starting the delegate activity.
     */
    public static void showDialogWithOptions(Context context, String key, String title,
                                             DialogListener listener, String content, boolean enableBackKey) {
        if (!TextUtils.isEmpty(key) && listener != null) {
            registerListener(key, listener);
            TTDelegateActivity.showDialogWithOptions(context, key, title, content, enableBackKey);
        }
    }

    public static void showDialogWithFlags(Context context, String key, String title,
                                           DialogListener listener, String content, String name, boolean flag) {
        if (!TextUtils.isEmpty(key) && listener != null) {
            registerListener(key, listener);
            TTDelegateActivity.showDialogWithFlags(context, key, title, content, name, flag);
        }
    }

    public static void showDialogWithCallback(Context context, String key, String title,
                                              String content, DialogListener listener) {
        if (!TextUtils.isEmpty(key) && listener != null) {
            registerListener(key, listener);
            TTDelegateActivity.showDialog(context, key, title, content);
        }
    }

    public static void showDialogFull(Context context, String key, String title, String content,
                                      String confirmText, String cancelText, DialogListener listener) {
        if (!TextUtils.isEmpty(key) && listener != null) {
            registerListener(key, listener);
            TTDelegateActivity.showDialogFull(context, key, title, content, confirmText, cancelText);
        }
    }

    public static void startDelegate(Context context, String key) {
        TTDelegateActivity.launch(context, key);
    }

    public static void dismissDialog(Context context, String key) {
        TTDelegateActivity.dismissDialog(context, key);
        // After dismissal the same key is passed to EventReporter.reportTimedUrl.
        EventReporter.getInstance().reportTimedUrl(key);
    }

    public static void resumeAppDownload(AdModel model, Context context, String uniqueKey) {
        // Proceeds only with a non-null model and context whose material type is 4; any other
        // model is ignored.
        boolean valid = model != null && context != null && model.getMaterialType() == 4;
        if (valid) {
            AppDownloadCallback callback =
                    DownloadHandlerFactory.create(context, model, uniqueKey);
            boolean isController = callback instanceof AppDownloadController;
            // setDialogEnabled(false) is applied only to AppDownloadController handlers before
            // onAdClick; other callback types are clicked as created.
            if (isController) {
                ((AppDownloadController) callback).setDialogEnabled(false);
            }
            callback.onAdClick();
        }
    }

    public static void showDownloadDialog(final AdModel model, final Context context, final String uniqueKey) {
        if (model == null || context == null || TextUtils.isEmpty(uniqueKey)) {
            return;
        }
        // The dialog is keyed by model.getUniqueKey(), while the uniqueKey argument is only
        // forwarded to resumeAppDownload.
        String downloadKey = DownloadKeyBuilder.build(model);
        String appName = model.getAppName();
        boolean isDownloadModel = model.getMaterialType() == 4;
        // By argument order, downloadKey becomes the dialog content and the material-type check
        // becomes enableBackKey; only onShow acts, by starting the download.
        showDialogWithOptions(context, model.getUniqueKey(), appName, new DialogListener() {
            @Override
            public void onShow() {
                resumeAppDownload(model, context, uniqueKey);
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        }, downloadKey, isDownloadModel);
    }
}
