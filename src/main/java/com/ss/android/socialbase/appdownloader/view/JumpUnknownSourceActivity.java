/*
 * Invisible activity that shows a non-cancelable prompt built from extras, tied to the
 * UnknownSourceJumpQueue singleton. On create and on each new intent it stores itself in that
 * queue through a SoftReference, so the queue can reach the live activity without keeping it from
 * being collected. On resume it reads a target intent, a task id and a JSON string from extras.
 * Without parsed JSON it finishes at once. Otherwise it builds a dialog, once, whose message comes
 * from the JSON or a string resource, with cancel, confirm and cancel-listener handlers.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;
import app.download3.AlertDialogBuilder;
import app.download3.CoroutineUtils;
import app.download3.Dialog2;
import app.download3.DialogBuilder;
import app.download3.DownloadStarter;
import app.download3.DownloadStateCallback;
import app.download3.InstallHelper;
import app.download3.UnknownSourceJumpQueue;
import app.sdk.download.base.installer.dialog.UnknownSourceCancelListener;
import app.download.dialog3.UnknownSourceClickListener;
import app.sdk.download.base.installer.dialog.UnknownSourceConfirmListener;

import java.lang.ref.SoftReference;
import java.util.Objects;

import org.json.JSONObject;

public class JumpUnknownSourceActivity extends Activity {

    /**
     * Null when the intent lacks the extra.
     */
    @Nullable
    public Intent mTargetIntent;
    public Dialog2 mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.0f;
        window.setAttributes(params);
        UnknownSourceJumpQueue jumpQueue = UnknownSourceJumpQueue.InstanceHolder.INSTANCE;
        Objects.requireNonNull(jumpQueue);
        // The reference is refreshed here and in onNewIntent, so the queue always points at the
        // latest instance.
        jumpQueue.jumpActivityRef = new SoftReference<>(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that onResume reads the newest extras.
        setIntent(intent);
        UnknownSourceJumpQueue jumpQueue = UnknownSourceJumpQueue.InstanceHolder.INSTANCE;
        Objects.requireNonNull(jumpQueue);
        jumpQueue.jumpActivityRef = new SoftReference<>(this);
    }

    public Intent mIntent;
    public JSONObject mJsonData;
    public int mTaskId;

    @Override
    public void onResume() {
        super.onResume();
        mIntent = this.getIntent();
        if (mIntent != null) {
            mTargetIntent = mIntent.getParcelableExtra(StringDecoder.decode(""));
            // A missing task id gives -1.
            mTaskId = mIntent.getIntExtra(StringDecoder.decode(""),-1) ;
            try {
                // A missing or malformed JSON string is caught, leaving mJsonData unchanged. A
                // value parsed on an earlier resume therefore stays in use.
                mJsonData = new JSONObject(mIntent.getStringExtra(StringDecoder.decode(""))) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mJsonData == null ) {
            InstallHelper.finishActivitySafely(this);
            return ;
        }

        if (mDialog == null && mIntent != null) {
            try {
                Dialog2 dialog;
                DownloadStateCallback stateCallback = DownloadStarter.getInstance().stateCallback;

                DialogBuilder alertDialogBuilder = null;
                if (stateCallback != null) {
                    alertDialogBuilder = stateCallback.createDialogBuilder(this);
                }
                if (alertDialogBuilder == null) {
                    alertDialogBuilder = new AlertDialogBuilder(this);
                }
                int title_tipRes = CoroutineUtils.getResourceId(this, StringDecoder.decode(""));
                int buttonCancelRes = CoroutineUtils.getResourceId(this, StringDecoder.decode(""));
                int buttonConfirmRes = CoroutineUtils.getResourceId(this, StringDecoder.decode(""));

                // optString returns an empty string when the key is absent, which triggers the
                // resource fallback below.
                String message = mJsonData.optString(StringDecoder.decode(""));
                if (TextUtils.isEmpty(message)) {
                    message = getString(CoroutineUtils.getResourceId(this, StringDecoder.decode("")));
                }
                alertDialogBuilder.setTitleRes(title_tipRes).setTitle(message)
                        .setNegativeButton(buttonCancelRes, new UnknownSourceClickListener(this))
                        .setPositiveButton(buttonConfirmRes, new UnknownSourceConfirmListener(this)).setOnCancelListener(new UnknownSourceCancelListener(this)).setCancelable(false);
                dialog = alertDialogBuilder.create();
                this.mDialog = dialog;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A dialog that was built earlier is shown again if hidden; failure to build one finishes
        // the activity.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        } else if (mDialog == null) {
            finish();
        }
    }

}
