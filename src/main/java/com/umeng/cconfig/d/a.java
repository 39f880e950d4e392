package com.umeng.cconfig.d;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.a.b;
import com.umeng.cconfig.report.d_2;

import app.crypto2.StringDecoder;

/**
 * Processes the latest stored config record and reports the result to UMRemoteConfig.
 */
public final class a implements Runnable {

    private Context a;

    public a(Context context) {
        this.a = context;
    }

    @Override
    public final void run() {
        try {
            boolean isSuccessful = a();
            UMRemoteConfig.getInstance().handlerMessage(3, isSuccessful, null);
        } catch (Exception exception) {
        }
    }

    // Returns true only when the latest record has the expected status and both steps on its name succeed
    private boolean a() {
        boolean isSuccessful = false;

        try {
            d_2 storageRecord = b.a(a).e();
            String status = storageRecord.c;
            if (StringDecoder.decode("").equals(status)) {
                String name = storageRecord.a;
                if (!TextUtils.isEmpty(name)) {
                    isSuccessful = b.a(a).a(name);
                    if (isSuccessful) {
                        b.a(a).b(name);
                        return true;
                    }

                }
            }
        } catch (Exception exception) {

        }
        return false;
    }
}
