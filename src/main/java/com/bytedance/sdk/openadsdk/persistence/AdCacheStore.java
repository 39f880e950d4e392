/*
 * Stores and restores encrypted ad-request parameters in rows reached through ProviderClient,
 * using SdkContext.getContext() for every query and write, so that context must be ready first.
 * Each read or write method returns at once until enable() sets the static flag. The writers share
 * one pattern: query for a matching row, close the cursor, encrypt the payload with DataCipher,
 * then update if a row came back and insert otherwise. saveSlot only ever updates, and only after
 * hasEntry finds a row. fillFromCache decrypts the first row back to JSON and copies up to three
 * non-empty string fields into the caller's object.
 */
package com.bytedance.sdk.openadsdk.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.multipro.provider.ProviderClient;

import lib.data.security.DataCipher;
import app.util3.Logger;
import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCacheStore {

    private static String logTag = StringDecoder.decode("");

    /**
     * Process-wide switch that starts false; nothing in this class sets it back to false once
     * enable() runs.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        enabled = true;
    }

    public static String getTableName() {
        return StringDecoder.decode("");
    }

    /**
     * Mutates adJson in place and returns nothing; a JSONException from invalid decrypted text
     * reaches the caller after the cursor is already closed.
     */
    public static void fillFromCache(JSONObject adJson, String codeId) throws JSONException {
        if (!isEnabled()) {
            return;
        }

        Logger.log(logTag, StringDecoder.decode(""));

        Cursor cursor = ProviderClient.queryRows(
                SdkContext.getContext(),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""), new String[]{},
                null, null,
                null);

        // Both branches close the cursor, and only the first row is read even if the query matches
        // several.
        if (cursor != null && cursor.getCount() > 0) {
            String encrypted = "";
            if (cursor.moveToNext()) {
                encrypted = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
            }
            cursor.close();
            // An empty value, as when moveToNext fails, skips decryption and leaves adJson
            // unchanged.
            if (!TextUtils.isEmpty(encrypted)) {
                String decrypted = DataCipher.decryptString(encrypted);
                JSONObject json = new JSONObject(decrypted);
                String imageAcceptWidth = json.optString(StringDecoder.decode(""));
                String imageAcceptHeight = json.optString(StringDecoder.decode(""));
                String adCount = json.optString(StringDecoder.decode(""));
                // optString yields an empty string for a missing key, so absent fields keep
                // whatever adJson already held instead of overwriting it with blanks.
                if (!TextUtils.isEmpty(imageAcceptWidth)) {
                    adJson.put(StringDecoder.decode(""), imageAcceptWidth);
                }
                if (!TextUtils.isEmpty(imageAcceptHeight)) {
                    adJson.put(StringDecoder.decode(""), imageAcceptHeight);
                }
                if (!TextUtils.isEmpty(adCount)) {
                    adJson.put(StringDecoder.decode(""), adCount);
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes the int and the encrypted string as a single row, updating the existing row if the
     * query finds one.
     */
    public static void upsertIntString(int frequency, String data) {
        if (!isEnabled()) {
            return;
        }

        Logger.log(logTag, StringDecoder.decode("") + frequency + StringDecoder.decode("") + data);

        // Null or empty input is swapped for a decoded default before encryption, so encryptString
        // is never handed null.
        if (TextUtils.isEmpty(data)) {
            data = StringDecoder.decode("");
        }

        Cursor cursor = ProviderClient.queryRows(
                SdkContext.getContext(),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""), new String[]{},
                null, null,
                null);
        // The row count must be read before the cursor is closed; any positive count selects
        // update rather than insert.
        boolean isDuplicate = cursor != null && cursor.getCount() > 0;
        // A failure while closing is swallowed so the write below still happens.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
        }

        String encrypted = DataCipher.encryptString(data);

        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), frequency);
        values.put(StringDecoder.decode(""), encrypted);

        // For example, the first call with no row inserts; a second call finds that row and
        // updates it rather than adding another.
        if (isDuplicate) {
            ProviderClient.updateRows(
                    SdkContext.getContext(),
                    StringDecoder.decode(""),
                    values,
                    StringDecoder.decode(""),
                    new String[]{});
        } else {
            ProviderClient.insertValues(
                    SdkContext.getContext(),
                    StringDecoder.decode(""),
                    values);
        }
    }

    /**
     * Unlike the int writers, this one does not substitute a default: an empty codeId or null obj
     * is logged and nothing is written.
     */
    public static void saveObject(String codeId, JSONObject obj) {
        if (!isEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(codeId) || obj == null) {
            Logger.log(logTag, StringDecoder.decode("") + codeId + StringDecoder.decode("") + obj);
            return;
        }

        Logger.log(logTag, StringDecoder.decode(""));

        Cursor cursor = ProviderClient.queryRows(
                SdkContext.getContext(),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""), new String[]{},
                null, null,
                null);
        boolean isDuplicate = cursor != null && cursor.getCount() > 0;
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }

        // encryptJson returns a JSONObject, and its toString() form is what gets stored.
        JSONObject encrypted = DataCipher.encryptJson(obj);

        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), codeId);
        values.put(StringDecoder.decode(""), encrypted.toString());

        if (isDuplicate) {
            ProviderClient.updateRows(
                    SdkContext.getContext(),
                    StringDecoder.decode(""),
                    values,
                    StringDecoder.decode(""),
                    new String[]{});
        } else {
            ProviderClient.insertValues(
                    SdkContext.getContext(),
                    StringDecoder.decode(""),
                    values);
        }
    }

    /**
     * slot must be non-null, since getCodeId() is called on it without a check.
     */
    public static void saveSlot(AdSlot slot) {
        if (!isEnabled()) {
            return;
        }

        String codeId = slot.getCodeId();
        // Without an existing row this returns without inserting, so some earlier insert must have
        // created the row for these values to be saved.
        if (!hasEntry(codeId)) {
            return;
        }

        Logger.log(logTag, StringDecoder.decode(""));

        JSONObject json = new JSONObject();
        // A JSONException is only printed; fields put before the failure are kept and the partial
        // JSON is still encrypted and stored.
        try {
            json.put(StringDecoder.decode(""), slot.getImgAcceptedWidth());
            json.put(StringDecoder.decode(""), slot.getImgAcceptedHeight());
            json.put(StringDecoder.decode(""), slot.getExpressViewAcceptedWidth());
            json.put(StringDecoder.decode(""), slot.getExpressViewAcceptedHeight());
            json.put(StringDecoder.decode(""), slot.getAdCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String encrypted = DataCipher.encryptString(json.toString());

        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), codeId);
        values.put(StringDecoder.decode(""), encrypted);

        // The update is unconditional here because hasEntry already confirmed a row.
        ProviderClient.updateRows(
                SdkContext.getContext(),
                StringDecoder.decode(""),
                values,
                StringDecoder.decode(""),
                new String[]{});
    }

    /**
     * Returns true for at least one matching row; a null cursor is treated as no entry, and the
     * cursor is closed on both paths.
     */
    private static boolean hasEntry(String codeId) {
        Cursor cursor = ProviderClient.queryRows(
                SdkContext.getContext(),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""), new String[]{},
                null, null,
                null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * Follows the same query, encrypt, then update-or-insert flow as upsertIntString, without the
     * input log.
     */
    public static void upsertIntValue(int adType, String adInfo) {
        if (!isEnabled()) {
            return;
        }

        // Empty or null adInfo becomes a decoded default so the encrypted value is never built
        // from null.
        if (TextUtils.isEmpty(adInfo)) {
            adInfo = StringDecoder.decode("");
        }

        Cursor cursor = ProviderClient.queryRows(
                SdkContext.getContext(),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""), new String[]{},
                null, null,
                null);
        boolean isDuplicate = cursor != null && cursor.getCount() > 0;
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
        }

        String encrypted = DataCipher.encryptString(adInfo);

        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), adType);
        values.put(StringDecoder.decode(""), encrypted);

        if (isDuplicate) {
            ProviderClient.updateRows(
                    SdkContext.getContext(),
                    StringDecoder.decode(""),
                    values,
                    StringDecoder.decode(""),
                    new String[]{});
        } else {
            ProviderClient.insertValues(
                    SdkContext.getContext(),
                    StringDecoder.decode(""),
                    values);
        }
    }
}
