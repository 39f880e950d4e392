// Stand-in for the UTDID SDK's key-value store (com.ta.utdid2.store.prefs.PrefsStore): one
// SharedPreferences file per folder and name.
package com.ta.utdid2.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsStore(Context context, String folder, String name, boolean unused, boolean alsoUnused) {
        String file = (folder + "_" + name).replace('/', '_').replace('\\', '_');
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void remove(String key) {
        editor().remove(key);
    }

    public boolean commit() {
        boolean ok = editor == null || editor.commit();
        editor = null;
        return ok;
    }
}
