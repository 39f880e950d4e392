package device.placeholder;

import android.content.Context;

/** The payment-security SDK's small settings: one SharedPreferences file per tag. */
public final class PlaceholderStore {

    private PlaceholderStore() {
    }

    public static String read(Context context, String tag, String key) {
        return context.getSharedPreferences(tag, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void write(Context context, String tag, String key, String value) {
        context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
