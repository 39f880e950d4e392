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

import app.util3.h_2;
import app.util3.l_2;
import callback.g_2;

import java.lang.ref.WeakReference;

/**
 * 封装下载弹窗
 */
public class DialogNotifier implements g_2 {

    private final WeakReference<Context> contextRef;

    public DialogNotifier(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void a(int duration, @Nullable Context context, @Nullable e.v.a.a.a.d.d_2 task, String message, Drawable drawable, int param) {
        try {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            h_2.n(StringDecoder.decode(""), StringDecoder.decode("") + ex.getMessage());
        }
    }

    @Override
    public Dialog b(@NonNull e.v.a.a.a.f.b param) {
        return showDialog(param);
    }

    private AlertDialog showAlertDialog(Activity activity, e.v.a.a.a.f.b param) {
        AlertDialog dialog;
        if (param.i == 1) {
            dialog = buildCustomDialog(activity, param);
            dialog.show();
            return dialog;
        }
        int theme = l_2.h(activity, StringDecoder.decode(""));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, theme)
                .setTitle(param.b)
                .setMessage(param.c)
                .setPositiveButton(param.d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (param.h != null) {
                            param.h.a(dialog);
                        }
                    }
                })
                .setNegativeButton(param.e, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (param.h != null) {
                            param.h.b(dialog);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (param.h != null) {
                            param.h.c(dialog);
                        }
                    }
                });

        Drawable icon = param.g;
        if (icon != null) {
            dialogBuilder.setIcon(icon);
        }
        dialog = dialogBuilder.create();
        dialog.show();
        return dialog;
    }

    public AlertDialog showDialog(@NonNull e.v.a.a.a.f.b param) {
        if (param == null) {
            return null;
        }
        if (DownloadDialogInterceptor.shouldIntercept(param)) {
            return null;
        }

        Context base = param.a;
        if (base != null && (base instanceof Activity)) {
            return showAlertDialog((Activity) base, param);
        } else {
            showNotification(param);
            return null;
        }
    }

    private AlertDialog buildCustomDialog(Activity activity, e.v.a.a.a.f.b param) {
        return new DownloadConfirmDialog(activity)
                .setTitleText(param.b)
                .setMessageText(param.c)
                .setPositiveText(param.d)
                .setNegativeText(param.e)
                .setIconDrawable(param.g)
                .setOnButtonClickListener(new DownloadConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        if (param.h != null) {
                            param.h.a(dialog);
                        }
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        if (param.h != null) {
                            param.h.b(dialog);
                        }
                    }
                }).setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (param.h != null) {
                            param.h.c(dialog);
                        }
                    }
                });
    }

    private void showNotification(e.v.a.a.a.f.b param) {
        DialogListenerManager.DialogListener listener = new DialogListenerManager.DialogListener() {
            @Override
            public void onShow() {
                if (param.h != null) {
                    param.h.a(new NoOpDialog());
                }
            }

            @Override
            public void onConfirm() {
                if (param.h != null) {
                    param.h.b(new NoOpDialog());
                }
            }

            @Override
            public void onCancel() {
                if (param.h != null) {
                    param.h.c(new NoOpDialog());
                }
            }
        };
        if (param.i == 1) {
            DialogListenerManager.showDialogFull(contextRef.get(), String.valueOf(param.hashCode()),
                    param.b, param.c, param.d, param.e, listener);
        } else {
            DialogListenerManager.showDialogWithCallback(contextRef.get(), String.valueOf(param.hashCode()),
                    param.b, param.c, listener);
        }
    }

    /**
     * 没有真实弹窗时传给回调的空实现
     */
    public static class NoOpDialog implements DialogInterface {
        @Override
        public void cancel() {
        }

        @Override
        public void dismiss() {
        }
    }
}
