/*
 * Provider-side handler that turns store URIs into PrefsCache calls. Each method splits the URI
 * path on a decoded separator and reads segment 2 as the operation or type and segment 3 as the
 * key; the store name comes from a query parameter. query lists every entry as a three-column
 * cursor, and getType answers one value, or a contains check, as a string. insert and update write
 * one value, and delete clears a store or removes one key; none of these returns a count.
 */
package com.bytedance.sdk.openadsdk.multipro.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessProvider;

import app.crypto2.StringDecoder;

import app.text.StringAppender;

import java.util.Map;

public class PrefsProvider implements MultiProcessProvider {

  /**
   * Set through setContext. While it is null, getContext falls back to AppContextHolder.
   */
  private Context appContext;

  @Override
  public void setContext(Context context) {
    appContext = context;
  }

  private Context getContext() {
    return appContext == null ? AppContextHolder.getAppContext() : appContext;
  }

  @NonNull
  @Override
  public String getAuthority() {
    return
        StringDecoder.decode(
            "");
  }

  /**
   * Nothing to initialise: the only state is the context supplied through setContext.
   */
  @Override
  public void onCreate() {

  }

  @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    // Segment 2 of the split path picks the operation. A path with too few segments throws
    // ArrayIndexOutOfBoundsException, which query does not catch.
    String path = uri.getPath();
    String type = path.split(
        StringDecoder.decode(""))[2];

    // query all
    if (type.equals(StringDecoder.decode(""))) {
      String prefName = uri.getQueryParameter(
          StringDecoder.decode(""));
      Map<String, ?> prefs = PrefsCache.getAllPrefs(getContext(), prefName);

      if (prefs != null) {
        // Three columns in this order: key, type name, value.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")});
        for (String key : prefs.keySet()) {
          Object[] row = new Object[3];
          row[0] = key;

          Object value = prefs.get(key);
          row[2] = value;
          // A value of a type outside these five, such as a string set from getAll, leaves the
          // type column null.
          if (value instanceof Boolean) {
            row[1] = StringDecoder.decode("");
          } else if (value instanceof String) {
            row[1] = StringDecoder.decode("");
          } else if (value instanceof Integer) {
            row[1] = StringDecoder.decode("");
          } else if (value instanceof Long) {
            row[1] = StringDecoder.decode("");
          } else if (value instanceof Float) {
            row[1] = StringDecoder.decode("");

          }

          matrixCursor.addRow(row);
        }

        return matrixCursor;
      }
    }

    // Returns null for any other operation, or when getAllPrefs returns null.
    return null;
  }

  /**
   * Serves reads: segment 2 is the type and segment 3 the key.
   */
  @Override
  public String getType(@NonNull Uri uri) {
    String path = uri.getPath();
    String[] pathSegments = path.split(
        StringDecoder.decode("") );

    String type = pathSegments[2];
    String key = pathSegments[3];

    // The contains-check branch answers true or false as a string. It takes its context from
    // AppContextHolder directly, not from getContext.
    if (type.equals(StringDecoder.decode(""))) {
      String prefName = uri.getQueryParameter(
          StringDecoder.decode(""));
      Context context = AppContextHolder.getAppContext();

      return "" + PrefsCache.containsPref(context, prefName,
          key);
    }

    String prefName = uri.getQueryParameter(
        StringDecoder.decode(""));
    // Any other type goes to PrefsCache.getPref, which returns the string form of the value or the
    // string null.
    String returnValue = PrefsCache.getPref(getContext(), prefName, key, type);
    return StringAppender.newBuilder("").append(returnValue).toString();
  }

  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {

    if (values == null) {
      return null;
    }

    String[] pathSegments = uri.getPath().split(
        StringDecoder.decode(""));

    String type = pathSegments[2];
    String key = pathSegments[3];

    // Only a non-null entry under the decoded column is written. putPref picks the storage type
    // from the value's Java class, and the path's type segment is not consulted.
    Object entryValue = values.get(
        StringDecoder.decode(""));
    if (entryValue != null) {
      String prefName = uri.getQueryParameter(
          StringDecoder.decode(""));
      PrefsCache.putPref(getContext(), prefName, key, entryValue);
    }
    // Returns null whether or not a value was written.
    return null;
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    String path = uri.getPath();
    String[] pathSegments = path.split(
        StringDecoder.decode(""));

    String type = pathSegments[2];

    // clear all
    if (type.equals(StringDecoder.decode(""))) {
      String prefName = uri.getQueryParameter(
          StringDecoder.decode(""));
      // Clears the whole named store, file and cache, and returns 0 however many entries were
      // removed.
      PrefsCache.clearPrefs(getContext(), prefName);
      return 0;
    }

    // The key segment is read only for single-key deletes, so a clear-all URI may leave it out.
    // Removal runs only if the key exists.
    String key = pathSegments[3];
    if (PrefsCache.containsPref(getContext(), uri.getQueryParameter(
        StringDecoder.decode("")), key)) {
      PrefsCache.removePref(getContext(), uri.getQueryParameter(
          StringDecoder.decode("")), key);
    }
    return 0;
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
    if (values == null) {
      return 0;
    }

    // An update is a plain write through insert. Its result is dropped, and 0 is returned.
    insert(uri, values);
    return 0;
  }
}
