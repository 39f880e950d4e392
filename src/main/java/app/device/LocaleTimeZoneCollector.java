/*
 * Writes the device's language, whole-hour raw time-zone offset, country, time-zone ID and current
 * offset in milliseconds into the shared JSON, and always reports success. Empty language, country
 * or zone-ID strings are left out; the two offsets are always written.
 */
package app.device;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class LocaleTimeZoneCollector extends DeviceInfoCollector {
    public final Context context;

    public LocaleTimeZoneCollector(Context context) {
        super(true, true);
        this.context = context;
    }

    /**
     * 收集本地语言、地区、时区等信息
     *
     * @param data json 存储结果
     * @return 是否获取成功
     */
    @Override
    public boolean fillInfo(JSONObject data) throws JSONException {
        String lan = context.getResources().getConfiguration().locale.getLanguage();
        DeviceIdLoader.putIfNotEmpty(data, StringDecoder.decode(""), lan);
        // Integer division truncates toward zero, so UTC+5:30 (19,800,000 ms) gives 5 and UTC-3:30
        // gives -3. The result is then clamped to -12..12.
        int rawOffset = TimeZone.getDefault().getRawOffset() / 3600000;
        if (rawOffset < -12) {
            rawOffset = -12;
        }
        if (rawOffset > 12) {
            rawOffset = 12;
        }
        data.put(StringDecoder.decode(""), rawOffset);

        String region = Locale.getDefault().getCountry();

        DeviceIdLoader.putIfNotEmpty(data, StringDecoder.decode(""), region);

        Calendar cld = Calendar.getInstance();
        TimeZone tz = cld.getTimeZone();
        String tzname = tz.getID();

        DeviceIdLoader.putIfNotEmpty(data, StringDecoder.decode(""), tzname);

        // Unlike the raw offset, this includes daylight saving in effect right now and stays in
        // milliseconds. For example, a UTC+1 zone on summer time gives 7,200,000.
        int offset = tz.getOffset(System.currentTimeMillis());
        data.put(StringDecoder.decode(""), offset);
        return true;
    }
}
