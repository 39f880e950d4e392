/*
 * Reads the enabled flag and three identifiers through content provider call requests on a single
 * URI, with one round trip per value. readFromProvider always returns a filled IdInfo, so the base
 * class never falls back to binding a service, and aaid stays null. A response counts as
 * successful only when its status integer is 0; a failed response can still supply a string under
 * a second key.
 */
package com.mob.commons.identity;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.mob.commons.StringTable;

public class BundleIdProvider extends IdProvider {

    private Uri uri;

    private String fetchString(String method, String param) {
        Bundle rsp = callProvider(method, param);
        if (isSuccess(rsp)) {
            return rsp.getString(StringTable.get(122));
        }
        // On failure, the string under the second key is returned rather than null, as long as a
        // Bundle came back.
        return rsp != null ? rsp.getString(StringTable.get(123)) : null;
    }

    @SuppressWarnings("deprecation")
    private Bundle callProvider(String method, String param) {
        Bundle rsp = null;
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // When no provider matches the URI the client is null, and the call throws. The error
            // is logged and the result is null.
            ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            rsp = client.call(method, param, null);
            // close replaces the deprecated release from API 24 on.
            if (sdkInt >= 24) {
                client.close();
            } else {
                client.release();
            }
        } catch (Throwable t) {
            ErrorLogger.getInstance().logError(t);
        }
        return rsp;
    }

    @Override
    public IdInfo readFromProvider() {
        return fetchInfo();
    }

    private IdInfo fetchInfo() {
        IdInfo info = new IdInfo();
        info.enabled = fetchEnabled();
        info.vaid = fetchString(StringTable.get(102), packageName);
        info.oaid = fetchString(StringTable.get(100), null);
        info.udid = fetchString(StringTable.get(101), packageName);
        return info;
    }

    private boolean isSuccess(Bundle rsp) {
        try {
            // A missing status key reads as -1 and so counts as failure.
            return rsp != null && rsp.getInt(StringTable.get(119), -1) == 0;
        } catch (Throwable t) {
            return false;
        }
    }

    private boolean fetchEnabled() {
        Bundle rsp = callProvider(StringTable.get(120), null);
        if (isSuccess(rsp)) {
            // A successful response without the flag key counts as enabled; any failure counts as
            // disabled.
            return rsp.getBoolean(StringTable.get(121), true);
        }
        return false;
    }


    public BundleIdProvider(Context ctx) {
        super(ctx);
        uri = Uri.parse(StringTable.get(118));
    }
}
