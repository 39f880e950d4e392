/*
 * Holder for a context, a last-use date, a formatter, an interval and several text fields. The
 * constructor builds the formatter from a decoded pattern and sets intervalMinutes to 60.
 */
package app.widget.usage;

import android.content.Context;

import app.crypto2.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WidgetUsageStats {

    public static final String DATE_PATTERN = StringDecoder.decode("");
    public Context context;

    public Date lastUsed;
    public SimpleDateFormat dateFormat;
    public int intervalMinutes;

    public String title, summary, detail, label;

    public String subtitle;

    public WidgetUsageStats(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        intervalMinutes = 60;
    }

}
