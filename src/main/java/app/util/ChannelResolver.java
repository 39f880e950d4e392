package app.util;

import android.content.Context;

import com.orange.widget.weibo.R;

/** The address the payment SDK's requests go to: this machine's server_url setting (the SDK names none). */
public class ChannelResolver {
    public static String resolve(Context context) {
        return context.getString(R.string.server_url);
    }
}
