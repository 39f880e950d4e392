/*
 * Serves the SDK's database to other processes through a content-provider interface. Query,
 * insert, update and delete each split the uri path, compare the third part with a fixed tag and
 * apply the operation to the table named by the fourth part. getType works as a command channel
 * instead: from its fifth path part it can run a SQL statement taken from a query parameter, or
 * begin, mark successful or end a transaction, and it returns null in every case. Every operation
 * holds one static lock. The context comes from setContext, or from the app-wide holder when none
 * was set.
 */
package com.bytedance.sdk.openadsdk.multipro.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.CoreManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessProvider;

import app.util3.Logger;
import app.crypto2.StringDecoder;

public class DbProviderImpl implements MultiProcessProvider {

    private Context context;

    /**
     * Static, so calls are serialized across every instance of this class, not just within one
     * provider object.
     */
    private static final Object lock = new Object();

    /**
     * True for a null uri or one with an empty path; the case is logged at debug level and each
     * caller then returns null or 0.
     */
    private boolean isInvalidUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            Logger.debugWithTag(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            );
            return true;
        }
        return false;
    }

    /**
     * Falls back to the app-wide context until setContext has supplied one.
     */
    private Context getContext() {
        if (this.context == null) {
            return AppContextHolder.getContext();
        }
        return this.context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public String getAuthority() {
        return StringDecoder.decode("");
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] columns, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Logger.debugWithTag(
                StringDecoder.decode(""),
                StringDecoder.decode("") + uri
        );
        Cursor cursor = null;
        // Parsing and the database call both run under the lock, so only one provider call touches
        // the database at a time.
        synchronized (lock) {
            if (isInvalidUri(uri)) return null;
            final String[] paths = uri.getPath().split(
                    StringDecoder.decode("")
            );
            // Parts 2 and 3 hold the tag and the table key; a path with fewer than four parts
            // yields null.
            if (paths == null || paths.length < 4) {
                return null;
            }
            final String tag = paths[2];
            final String key = paths[3];
            // A different tag is not an error: the cursor stays null and null is returned.
            if (StringDecoder.decode("").equals(tag)) {
                // groupBy and having are passed as null; the returned cursor goes to the caller,
                // who must close it.
                cursor = CoreManager.getInstance(getContext()).getDatabase().query(key, columns, selection, selectionArgs, null, null, sortOrder);
            }
        }
        return cursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        Logger.debugWithTag(
                StringDecoder.decode(""),
                StringDecoder.decode("") + uri
        );
        synchronized (lock) {
            if (isInvalidUri(uri)) return null;
            final String[] paths = uri.getPath().split(
                    StringDecoder.decode("")
            );
            // Needs five parts: the tag at index 2 and the command key at index 4.
            if (paths == null || paths.length < 5) {
                return null;
            }
            final String tag = paths[2];
            final String type = paths[3];
            final String key = paths[4];
            if (StringDecoder.decode("").equals(tag)) {
                if (StringDecoder.decode("").equals(key)) {
                    // The statement arrives encoded in a query parameter and is decoded with
                    // Uri.decode before execSQL; an empty or absent parameter runs nothing.
                    final String url = uri.getQueryParameter(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(url)) {
                        CoreManager.getInstance(getContext()).getDatabase().execSQL(Uri.decode(url));
                    }
                } else if (StringDecoder.decode("").equals(key)) {
                    // Begin, mark-successful and end each arrive as a separate getType call and
                    // must be sent in that order; the lock is released between those calls.
                    CoreManager.getInstance(getContext()).getDatabase().beginTransaction();
                } else if (StringDecoder.decode("").equals(key)) {
                    CoreManager.getInstance(getContext()).getDatabase().setTransactionSuccessful();
                } else if (StringDecoder.decode("").equals(key)) {
                    CoreManager.getInstance(getContext()).getDatabase().endTransaction();
                }
            }
        }
        // Returns null for every command, so the caller learns nothing about the result of
        // execSQL.
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Logger.debugWithTag(
                StringDecoder.decode(""),
                StringDecoder.decode("") + uri
        );
        synchronized (lock) {
            if (isInvalidUri(uri)) return null;
            final String[] paths = uri.getPath().split(
                    StringDecoder.decode("")
            );
            if (paths == null || paths.length < 4) {
                return null;
            }
            final String tag = paths[2];
            final String key = paths[3];
            if (StringDecoder.decode("").equals(tag)) {
                // The row id from insert is dropped and null is returned, so callers cannot learn
                // the new row's uri.
                CoreManager.getInstance(getContext()).getDatabase().insert(key, null, values);
            }
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Logger.debugWithTag(
                StringDecoder.decode(""),
                StringDecoder.decode("") + uri
        );
        int re = 0;
        synchronized (lock) {
            if (isInvalidUri(uri)) return 0;
            final String[] paths = uri.getPath().split(
                    StringDecoder.decode("")
            );
            if (paths == null || paths.length < 4) {
                return re;
            }
            final String tag = paths[2];
            final String key = paths[3];
            if (StringDecoder.decode("").equals(tag)) {
                // Returns the database's row count, or 0 when the uri is invalid, too short or
                // carries another tag.
                re = CoreManager.getInstance(getContext()).getDatabase().delete(key, selection, selectionArgs);
            }
        }
        return re;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Logger.debugWithTag(
                StringDecoder.decode(""),
                StringDecoder.decode("") + uri
        );
        int re = 0;
        synchronized (lock) {
            if (isInvalidUri(uri)) return 0;
            final String[] paths = uri.getPath().split(
                    StringDecoder.decode("")
            );
            if (paths == null || paths.length < 4) {
                return re;
            }
            final String tag = paths[2];
            final String key = paths[3];
            if (StringDecoder.decode("").equals(tag)) {
                // Same parsing as delete; the number of changed rows goes back to the caller.
                re = CoreManager.getInstance(getContext()).getDatabase().update(key, values, selection, selectionArgs);
            }
        }
        return re;
    }

    /**
     * Nothing is held here to free; each call fetches the database from CoreManager.
     */
    @Override
    public void release() {

    }
}
