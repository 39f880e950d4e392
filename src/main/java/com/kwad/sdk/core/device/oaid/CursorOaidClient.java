/*
 * Queries a content provider URI with one selection argument and reads an id column from the first
 * row of the cursor. readCursorValue turns the cursor into a string, defaulting to empty, and
 * fetchOaid always closes the cursor through CloseUtils. Errors of any Throwable type leave the
 * result empty.
 */
package com.kwad.sdk.core.device.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.utils.CloseUtils;

import app.crypto2.StringDecoder;

public class CursorOaidClient {

    private Context context;

    public CursorOaidClient(Context context) {
        this.context = context;
    }

    /**
     * A null or closed cursor gives "". Each column is looked up by name, and only an index above
     * zero is read, so a missing column (-1) or one at index 0 leaves the result empty.
     */
    private String readCursorValue(Cursor cursor) {
        String oaid = "";
        if (cursor == null || cursor.isClosed()) {
            return oaid;
        }
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(StringDecoder.decode(""));
        if (index > 0) {
            oaid = cursor.getString(index);
        }

        index = cursor.getColumnIndex(StringDecoder.decode(""));
        if (index > 0) {
            cursor.getInt(index);
        }

        index = cursor.getColumnIndex(StringDecoder.decode(""));
        if (index > 0) {
            cursor.getLong(index);
        }
        return oaid;
    }

    public String fetchOaid() {
        Cursor cursor = null;
        String oaid = "";

        // Throwable is caught, so errors as well as exceptions fall through to the empty default.
        try {
            Uri oaidLocalUri = Uri.parse(StringDecoder.decode(""));
            cursor = context.getContentResolver()
                    .query(oaidLocalUri, null, null, new String[]{StringDecoder.decode("")}, null);
            oaid = readCursorValue(cursor);
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + oaid);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The close step has its own try so a failure while closing does not discard an id
            // already read.
            try {
                CloseUtils.close(cursor);
            } catch (Exception e) {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                Logger.logException(e);
            }
        }
        return oaid;
    }

}
