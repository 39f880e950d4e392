/*
 * Shows download confirmation prompts and short toast messages for the download flow. show hands
 * off to showDialog, which returns null when the params are null or the interceptor claims them,
 * builds a real AlertDialog when the params carry an Activity, and otherwise passes the prompt to
 * DialogListenerManager. On both paths the positive button goes to listener.onShow, the negative
 * button to onCancel, and a cancel to onDismiss, so callers get the same callbacks whichever UI
 * appears. The context given to the constructor is held weakly and is only read on the
 * non-Activity path.
 */
package com.bytedance.sdk.openadsdk.downloadnew.http;

import app.crypto2.StringDecoder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.widget.DownloadConfirmDialog;
import com.bytedance.sdk.openadsdk.device.DialogListenerManager;
import com.bytedance.sdk.openadsdk.interceptor.DownloadDialogInterceptor;

import ad.download.action.AppContextProvider;
import app.ad.download.api.base.config.DialogService;
import app.util3.Logger;
import app.util3.ResourceUtils;
import model.Task;
import payload.DialogParams;

import java.lang.ref.WeakReference;

/**
 * 封装下载弹窗
 */
public class DialogNotifier extends AppContextProvider.Notifier implements DialogService {

    /**
     * Held weakly so the notifier does not keep the context alive; showNotification passes
     * contextRef.get(), which may be null once the context is collected.
     */
    private final WeakReference<Context> contextRef;

    public DialogNotifier(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Shows the message as a short toast and ignores duration, task, drawable and param. A null or
     * empty message shows nothing, and an exception from Toast is logged rather than thrown.
     */
    @Override
    public void dispatch(int duration, @Nullable Context context, @Nullable Task task, String message, Drawable drawable, int param) {
        try {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + ex.getMessage());
        }
    }

    @Override
    public Dialog show(@NonNull DialogParams param) {
        return showDialog(param);
    }

    /**
     * A theme of 1 selects the custom DownloadConfirmDialog; any other value builds a platform
     * AlertDialog. Either dialog is already showing when it is returned, so the caller can dismiss
     * it.
     */
    private AlertDialog showAlertDialog(Activity activity, DialogParams param) {
        AlertDialog dialog;
        if (param.theme == 1) {
            dialog = buildCustomDialog(activity, param);
            dialog.show();
            return dialog;
        }
        // The style resource is looked up by name at runtime and passed as the builder's theme id.
        int theme = ResourceUtils.getStyleId(activity, StringDecoder.decode(""));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, theme)
                .setTitle(param.title)
                .setMessage(param.message)
                .setPositiveButton(param.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button reports through onShow, the same mapping the custom
                        // dialog uses.
                        if (param.listener != null) {
                            param.listener.onShow(dialog);
                        }
                    }
                })
                .setNegativeButton(param.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (param.listener != null) {
                            param.listener.onCancel(dialog);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (param.listener != null) {
                            param.listener.onDismiss(dialog);
                        }
                    }
                });

        // The icon is optional; without one the builder sets no icon.
        Drawable icon = param.icon;
        if (icon != null) {
            dialogBuilder.setIcon(icon);
        }
        dialog = dialogBuilder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Returns a dialog only on the Activity path. It returns null when param is null, when the
     * interceptor claims it, or when the prompt is routed to showNotification, so callers must
     * handle a null result.
     */
    public AlertDialog showDialog(@NonNull DialogParams param) {
        if (param == null) {
            return null;
        }
        // The interceptor gets the first look; when it returns true nothing is shown and no
        // listener callback fires from here.
        if (DownloadDialogInterceptor.shouldIntercept(param)) {
            return null;
        }

        Context base = param.context;
        // An AlertDialog needs an Activity window, so any other context, or none, falls back to
        // the manager-driven prompt.
        if (base != null && (base instanceof Activity)) {
            return showAlertDialog((Activity) base, param);
        } else {
            showNotification(param);
            return null;
        }
    }

    /**
     * Builds the dialog without showing it; showAlertDialog shows it. The button and cancel
     * callbacks use the same mapping as the platform dialog.
     */
    private AlertDialog buildCustomDialog(Activity activity, DialogParams param) {
        return new DownloadConfirmDialog(activity)
                .setTitleText(param.title)
                .setMessageText(param.message)
                .setPositiveText(param.positiveText)
                .setNegativeText(param.negativeText)
                .setIconDrawable(param.icon)
                .setOnButtonClickListener(new DownloadConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        if (param.listener != null) {
                            param.listener.onShow(dialog);
                        }
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        if (param.listener != null) {
                            param.listener.onCancel(dialog);
                        }
                    }
                }).setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (param.listener != null) {
                            param.listener.onDismiss(dialog);
                        }
                    }
                });
    }

    /**
     * With no Activity, the prompt goes to DialogListenerManager with
     * String.valueOf(param.hashCode()) as its id. The callbacks receive a NoOpDialog because there
     * is no real dialog to close.
     */
    private void showNotification(DialogParams param) {
        DialogListenerManager.DialogListener listener = new DialogListenerManager.DialogListener() {
            @Override
            public void onShow() {
                if (param.listener != null) {
                    param.listener.onShow(new NoOpDialog());
                }
            }

            @Override
            public void onConfirm() {
                if (param.listener != null) {
                    param.listener.onCancel(new NoOpDialog());
                }
            }

            @Override
            public void onCancel() {
                if (param.listener != null) {
                    param.listener.onDismiss(new NoOpDialog());
                }
            }
        };
        // Theme 1 passes both button texts through showDialogFull; other themes use
        // showDialogWithCallback, which gets only the title and message.
        if (param.theme == 1) {
            DialogListenerManager.showDialogFull(contextRef.get(), String.valueOf(param.hashCode()),
                    param.title, param.message, param.positiveText, param.negativeText, listener);
        } else {
            DialogListenerManager.showDialogWithCallback(contextRef.get(), String.valueOf(param.hashCode()),
                    param.title, param.message, listener);
        }
    }

    /**
     * 没有真实弹窗时传给回调的空实现
     */
    public static class NoOpDialog implements DialogInterface {
        /**
         * Both methods are empty, so a callback that cancels or dismisses the dialog it receives
         * has no effect on the notification path.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void dismiss() {
        }
    }
}
