package app.identity.device;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto2.StringDecoder;

public final class PrefsHolder {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PrefsHolder(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
            this.prefs = prefs;
            this.editor = prefs.edit();
        } catch (Throwable ignored) {
        }
    }

}
