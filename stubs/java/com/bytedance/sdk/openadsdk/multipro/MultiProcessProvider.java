package com.bytedance.sdk.openadsdk.multipro;

import android.content.ContentValues;

import android.net.Uri;

import android.database.Cursor;

import android.content.Context;

// Stand-in for the TT ad SDK's MultiProcessProvider (not in the first commit); called members only.
// Used by DbProviderImpl, PrefsProvider.
public interface MultiProcessProvider {
    void setContext(Context context);
    String getAuthority();
    Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder);
    String getType(Uri uri);
    Uri insert(Uri uri, ContentValues values);
    int delete(Uri uri, String selection, String[] selectionArgs);
    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
    default void release() {
    }
    default void onCreate() {
    }
}
