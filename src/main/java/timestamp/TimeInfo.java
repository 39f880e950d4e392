/*
 * Plain holder for a date, several text fields and a Context, with a per-instance SimpleDateFormat
 * built from a decoded pattern.
 */
package timestamp;

import android.content.Context;

import app.common.TextCodec;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeInfo {
    public final static String DATE_PATTERN = TextCodec.decode("");
    public SimpleDateFormat formatter = new SimpleDateFormat(TextCodec.decode(""));
    public int intervalSeconds = 60;
    /**
     * Null until assigned; the constructor sets only context.
     */
    public Date date;
    public String note;
    public String summary;
    public String title;
    public String detail;
    public String label;
    public Context context;

    public TimeInfo(Context context) {
        this.context = context;
    }
}
