package com.kwad.sdk.core.device.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.utils.CloseUtils;

/**
 * Reads an id from a ContentProvider.
 */
public class ProviderIdReader {

    private Context context;

    public ProviderIdReader(Context context) {
        this.context = context;
    }

    /**
     * Queries the provider and reads the id column of the first row.
     *
     * @return the id, or an empty string
     */
    public String fetchId() {
        String id = "";
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(StringDecoder.decode(
                    ""));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                Logger.i(StringDecoder.decode(""),
                        StringDecoder.decode("") + id);
            }

        } catch (Exception e) {
            Logger.i(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            Logger.w(e);
        } finally {
            CloseUtils.close(cursor);
        }
        return id;
    }
}
