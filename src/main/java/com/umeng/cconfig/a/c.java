/*
 * Opens a private SharedPreferences file for the given context, returning null when the context is
 * null or the lookup throws.
 */
package com.umeng.cconfig.a;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto2.StringDecoder;

public final class c {

    public static SharedPreferences a(Context context) {
        if (null != context) {
            try {
                String filename = StringDecoder.decode("");
                // Mode 0 is Context.MODE_PRIVATE.
                return context.getSharedPreferences(filename,
                        0);
            } catch (Exception ex) {
            }
        }
        return null;
    }

}
