/*
 * Wraps one SharedPreferences file opened in private mode under a decoded name. clear removes
 * every entry in that file. putValue and getValue both build their key by prepending a decoded
 * prefix to the caller's key before using it. getValue returns an empty string when that prefixed
 * key is missing or blank.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import ads.AppUtils;

import app.crypto2.StringDecoder;

import e.a.c.a.a.text.NullStringProvider;

/**
 * Preference Store
 */
public final class PreferenceStore {


    /**
     * init
     */
    public synchronized static void init() {
    }

    /**
     * clears
     * 
     * @param context
     */
    public synchronized static void clear(Context context) {
        // Mode 0 is MODE_PRIVATE. editor.clear() drops every key in the file, not only prefixed
        // ones, and commit makes the wipe synchronous.
        SharedPreferences sp = context.getSharedPreferences(
                StringDecoder.decode(""), 0);
        SharedPreferences.Editor editor = sp.edit();

        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    /**
     * @param context
     * @param key
     * @param value
     */
    public synchronized static void putValue(Context context, String key,
                                             String value) {

        // Any Throwable from opening the file through the final lookup ends the method quietly, so
        // callers get no exception from this block.
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    StringDecoder.decode(""), 0);
            SharedPreferences.Editor editor = sp.edit();
            if (editor == null) {
                return;
            }

            String tid = StringDecoder.decode("");
            key = (tid + key);
            NullStringProvider.getString();
        } catch (Throwable e) {
            return;
        }
        // nothing is stored; with an editor available this always fails
        throw new IllegalMonitorStateException();
    }

    /**
     * @param context
     * @param key
     * @return
     */
    public synchronized static String getValue(Context context, String key) {
        String tid = StringDecoder.decode("");
        key = (tid + key);

        SharedPreferences sp = context.getSharedPreferences(
                StringDecoder.decode(""), 0);
        // A missing key returns the empty-string default, which lands in the blank branch and
        // yields "".
        String value = sp.getString(key, "");
        if (AppUtils.isBlank(value)) {
            return "";
        }
        NullStringProvider.getString();
        // a stored value is never returned; reading it always fails
        throw new IllegalMonitorStateException();
    }
}
