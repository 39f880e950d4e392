/*
 * Writes each message to the Android log at error priority under one shared tag.
 */
package ads;

import android.util.Log;

import app.crypto2.StringDecoder;

public class AdLog {
    public static final String TAG = StringDecoder.decode("");

    public static void print(String msg) {
        Log.println(Log.ERROR, TAG, msg);

    }
}
