/*
 * Removes a list of keys from a SharedPreferences file in one editor batch whose apply writes to
 * disk asynchronously.
 */
package app.download.model;

import android.content.Context;
import android.content.SharedPreferences;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;

import java.util.List;

public class RemoveKeysTask implements Runnable {
    public final List keys;
    public final DownloadCore storage;
    
    public RemoveKeysTask(DownloadCore storage, List keys) {
        this.storage = storage;
        this.keys = keys;
    }
    
    @Override
    public void run() {
        SharedPreferences prefs = AppContextProvider.getContext()
                .getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = prefs.edit();
        // Each element must be a String; any other element type throws ClassCastException during
        // iteration.
        for (String key : (List<String>) this.keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
