/*
 * Client side of a multi-process database. Each public method builds a content uri from the
 * configured prefix, fixed segments and a table key, then forwards the call through the
 * ContentResolver. All methods are synchronized on the class, so calls within one process run one
 * at a time. Every failure is swallowed: the caller sees 0, null or nothing at all. queryMimeType
 * sends an encoded url through getType and discards the result.
 */
package com.bytedance.sdk.openadsdk.multipro.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessConfig;

import app.crypto2.StringDecoder;

public class ProviderClient {

    /**
     * Falls back to the app-wide context when none is given; returns null if the lookup throws,
     * and callers then skip the provider call.
     */
    private static ContentResolver getResolver(Context context) {
        try {
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            return context.getContentResolver();
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Rebuilt on each call; callers append a table key or further segments directly to its end.
     */
    private static String getProviderUri() {
        return MultiProcessConfig.uriPrefix
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("");
    }

    public synchronized static void insertValues(Context context, String key, ContentValues contentValues) {
        // Null values or an empty key make this a no-op before any resolver lookup.
        if (contentValues == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            final ContentResolver contentResolver = getResolver(context);
            if (contentResolver != null) {
                // The uri returned by insert is ignored.
                contentResolver.insert(Uri.parse(getProviderUri() + key), contentValues);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Deletes rows through the provider.
     *
     * @param key           table key appended to the provider uri
     * @param selection     where clause
     * @param selectionArgs where arguments
     */
    public synchronized static int deleteRows(Context context, String key, String selection, String[] selectionArgs) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            final ContentResolver contentResolver = getResolver(context);
            if (contentResolver != null) {
                return contentResolver.delete(Uri.parse(getProviderUri() + key), selection, selectionArgs);
            }
        } catch (Throwable t) {
        }
        // 0 also covers a missing resolver and any Throwable, so it cannot be told apart from a
        // delete that matched no rows.
        return 0;
    }

    public synchronized static int updateRows(Context context, String key, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null || TextUtils.isEmpty(key)) {
            // Null values or an empty key return 0 without reaching the provider.
            return 0;
        }
        try {
            final ContentResolver contentResolver = getResolver(context);
            if (contentResolver != null) {
                return contentResolver.update(Uri.parse(getProviderUri() + key), values, selection, selectionArgs);
            }
        } catch (Throwable t) {
        }
        return 0;
    }

    /**
     * Queries rows through the provider; having and groupBy are not passed on.
     */
    public synchronized static Cursor queryRows(Context context, String key, String[] columns, String selection,
                                                String[] args, String having, String groupBy, String orderBy) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            final ContentResolver contentResolver = getResolver(context);
            if (contentResolver != null) {
                // Returns null on a missing resolver or any Throwable; a non-null cursor must be
                // closed by the caller.
                return contentResolver.query(Uri.parse(getProviderUri() + key),
                        columns, selection, args, orderBy);
            }
        } catch (Throwable t) {
        }
        return null;
    }

    public synchronized static void queryMimeType(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            final ContentResolver contentResolver = getResolver(context);
            if (contentResolver != null) {
                // Uri.encode escapes reserved characters such as '/', '?' and '&', so the url
                // cannot change the structure of the uri built around it; the value returned by
                // getType is discarded.
                contentResolver.getType(Uri.parse(getProviderUri()
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + StringDecoder.decode("")
                        + Uri.encode(url)));
            }
        } catch (Throwable t) {
        }
    }
}
