package app.report2;

import android.content.Context;
import android.content.SharedPreferences;

/** Preference reads and writes of the location SDK that never throw. */
public final class PrefsHelper {
    private PrefsHelper() {
    }

    public static String readPref(Context context, String file, String key, String defaultValue) {
        try {
            return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static SharedPreferences.Editor getEditor(Context context, String file) {
        try {
            return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        } catch (Throwable e) {
            return null;
        }
    }

    public static void saveEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
