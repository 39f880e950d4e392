/*
 * Turns location data from a server into LocationRecord objects, working from either a compact
 * binary layout or JSON, and builds a status record for error responses. parseBinary and parseJson
 * both read text fields into the record and then call buildDisplayText, which joins them into one
 * space-separated display line whose form depends on settings.mode. parseBinary and parseResponse
 * write diagnostics into the shared logBuffer, copy it into the record's subtype, and then empty
 * it so the next call starts clean. Every lookup key, charset name and marker string comes from
 * StringDecoder.decode rather than being written inline.
 */
package app.report2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.location.ext.LocationConfig;

/**
 * Holds a reusable log buffer and a LocationConfig across calls, so one instance should not parse
 * two payloads at once.
 */
public final class LocationParser
{
    /**
     * Collects diagnostic text during a parse; parseBinary and parseResponse copy it into subtype
     * and then clear it before returning.
     */
    public java.lang.StringBuilder logBuffer;
    /**
     * Only its mode field is read here; the SPACED mode changes how the summary, group and note
     * are built in buildDisplayText.
     */
    public LocationConfig settings;
    
    public LocationParser()
    {
        this.logBuffer = new java.lang.StringBuilder();
        this.settings = new LocationConfig();
    }
    
    /**
     * Reads fields in a fixed order, so each read depends on the one before it; a buffer that ends
     * early throws BufferUnderflowException and lands in the catch, which returns a fresh type-5
     * record instead of the one passed in.
     */
    public final LocationRecord parseBinary(final LocationRecord locationRecord, final byte[] data, final ParcelableRecord parcelableRecord) {
        LocationRecord result = locationRecord;
        ByteBuffer buffer = null;
        try {
            // Null input gives a type-5 result: the source and subtype are filled with decoded
            // text and the log is emptied before the early return.
            if (data == null) {
                locationRecord.setType(5);
                parcelableRecord.source = StringDecoder.decode("");
                final StringBuilder logBuffer = this.logBuffer;
                logBuffer.append(StringDecoder.decode(""));
                locationRecord.subtype = this.logBuffer.toString();
                this.logBuffer.delete(0, this.logBuffer.length());
                return locationRecord;
            }
            buffer = ByteBuffer.wrap(data);
            // A leading zero byte marks a short reply that carries only a 16-bit code, stored as
            // text in cellInfo, and nothing else is read.
            if (buffer.get() == 0) {
                locationRecord.cellInfo = String.valueOf(buffer.getShort());
                ((Buffer) buffer).clear();
                return locationRecord;
            }
            // The raw int holds degrees scaled by one million; truncating to long and dividing by
            // 1e6 keeps six decimals, so 116397128 becomes 116.397128.
            locationRecord.longitude = ((long)(buffer.getInt() / 1000000.0 * 1000000.0)) / 1000000.0;
            locationRecord.latitude = ((long)(buffer.getInt() / 1000000.0 * 1000000.0)) / 1000000.0;
            locationRecord.setAccuracy(buffer.getShort());
            locationRecord.setProviderTypeCode(String.valueOf(buffer.get()));
            locationRecord.wifiInfo = String.valueOf(buffer.get());
            // A flag byte of 1 means nine length-prefixed text fields follow, in the order read
            // below.
            if (buffer.get() == 1) {
                // each text field is a one-byte length followed by its bytes
                final byte[] regionBytes = new byte[buffer.get() & 0xFF];
                buffer.get(regionBytes);
                try {
                    // If decoding fails the Throwable is swallowed and the field keeps its
                    // previous value, but the bytes have already been consumed, so later reads
                    // stay aligned.
                    locationRecord.region = new String(regionBytes, StringDecoder.decode(""));
                }
                catch (Throwable t) {}
                final byte[] titleBytes = new byte[buffer.get() & 0xFF];
                buffer.get(titleBytes);
                String title = "";
                try {
                    title = new String(titleBytes, StringDecoder.decode(""));
                    locationRecord.title = title;
                }
                catch (Throwable t) {}
                final byte[] summaryBytes = new byte[buffer.get() & 0xFF];
                buffer.get(summaryBytes);
                String summary = "";
                try {
                    summary = new String(summaryBytes, StringDecoder.decode(""));
                    locationRecord.summary = summary;
                }
                catch (Throwable t) {}
                final byte[] categoryBytes = new byte[buffer.get() & 0xFF];
                buffer.get(categoryBytes);
                String category = "";
                try {
                    category = new String(categoryBytes, StringDecoder.decode(""));
                    locationRecord.category = category;
                }
                catch (Throwable t) {}
                final byte[] cityBytes = new byte[buffer.get() & 0xFF];
                buffer.get(cityBytes);
                String city = "";
                try {
                    city = new String(cityBytes, StringDecoder.decode(""));
                    locationRecord.city = city;
                    // The city string is also used as the address; the binary layout has no
                    // separate address field.
                    locationRecord.address = city;
                }
                catch (Throwable t) {}
                final byte[] countryBytes = new byte[buffer.get() & 0xFF];
                buffer.get(countryBytes);
                String country = "";
                try {
                    country = new String(countryBytes, StringDecoder.decode(""));
                    locationRecord.country = country;
                }
                catch (Throwable t) {}
                final byte[] groupBytes = new byte[buffer.get() & 0xFF];
                buffer.get(groupBytes);
                String group = "";
                try {
                    group = new String(groupBytes, StringDecoder.decode(""));
                    locationRecord.group = group;
                }
                catch (Throwable t) {}
                final byte[] zoneBytes = new byte[buffer.get() & 0xFF];
                buffer.get(zoneBytes);
                try {
                    locationRecord.zone = new String(zoneBytes, StringDecoder.decode(""));
                }
                catch (Throwable t) {}
                final byte[] tagBytes = new byte[buffer.get() & 0xFF];
                buffer.get(tagBytes);
                String tag = "";
                try {
                    tag = new String(tagBytes, StringDecoder.decode(""));
                    locationRecord.tag = tag;
                }
                catch (Throwable t) {}
                final byte[] detailBytes = new byte[buffer.get() & 0xFF];
                buffer.get(detailBytes);
                try {
                    locationRecord.detail = new String(detailBytes, StringDecoder.decode(""));
                }
                catch (Throwable t) {}
                // The display line is built only when the text block was present; otherwise the
                // record keeps whatever text it already had.
                this.buildDisplayText(locationRecord, title, summary, category, city, country, group, tag);
            }
            // skipped blocks
            final byte[] skipped = new byte[buffer.get() & 0xFF];
            buffer.get(skipped);
            // When flagged, ten bytes (two ints and a short) are skipped unread.
            if (buffer.get() == 1) {
                buffer.getInt();
                buffer.getInt();
                buffer.getShort();
            }
            // An optional block holding two length-prefixed strings: a place id and a cell id.
            if (buffer.get() == 1) {
                final byte[] placeIdBytes = new byte[buffer.get() & 0xFF];
                buffer.get(placeIdBytes);
                try {
                    locationRecord.placeId = new String(placeIdBytes, StringDecoder.decode(""));
                }
                catch (Throwable t) {}
                final byte[] cellIdBytes = new byte[buffer.get() & 0xFF];
                buffer.get(cellIdBytes);
                try {
                    locationRecord.setCellId(new String(cellIdBytes, StringDecoder.decode("")));
                }
                catch (Throwable t) {}
            }
            // When flagged, six bytes (byte, int, byte) are skipped.
            if (buffer.get() == 1) {
                buffer.get();
                buffer.getInt();
                buffer.get();
            }
            // A flag of 1 is followed by an 8-byte time value, which is passed to setTime.
            if (buffer.get() == 1) {
                locationRecord.setTime(buffer.getLong());
            }
            // The extra section's length is a signed short, so a zero or negative value skips the
            // section entirely and reads no bytes.
            final short extraLength = buffer.getShort();
            if (extraLength > 0) {
                final byte[] extraBytes = new byte[extraLength];
                buffer.get(extraBytes);
                if (extraLength > 0) {
                    try {
                        // The extra bytes are Base64 text; they are decoded before being turned
                        // into a string, and any failure leaves extraInfo unset.
                        final byte[] decoded = Base64.decode(extraBytes, Base64.DEFAULT);
                        locationRecord.extraInfo = new String(decoded, StringDecoder.decode(""));
                    }
                    catch (Throwable t) {}
                }
            }
            // A second length-prefixed section is consumed and discarded; as above, zero or
            // negative lengths read nothing.
            final short skipLength = buffer.getShort();
            if (skipLength > 0) {
                buffer.get(new byte[skipLength]);
            }
            // The trailing flags short and one padding byte are present only when
            // ErrorLogger2.version parses to 5.1 or higher; a version string that cannot be parsed
            // throws and takes the catch path.
            if (java.lang.Double.valueOf(ErrorLogger2.version) >= 5.1) {
                short flags = buffer.getShort();
                // When wifiInfo differs from the decoded constant, -1 and 0 are swapped (for
                // example -1 becomes 0). Otherwise only 101 is changed, to 100, and any other
                // value is stored as read.
                if (!StringDecoder.decode("").equals(locationRecord.wifiInfo)) {
                    if (flags == -1) {
                        flags = 0;
                    }
                    else if (flags == 0) {
                        flags = -1;
                    }
                }
                else if (flags == 101) {
                    flags = 100;
                }
                locationRecord.extraFlags = flags;
                buffer.get();
            }
        }
        catch (Throwable t) {
            // The partly filled input record is dropped; the error record carries the exception
            // message, wrapped in decoded text, in its subtype, and error code 2054 is reported.
            result = new LocationRecord("");
            result.setType(5);
            parcelableRecord.source = StringDecoder.decode("");
            final java.lang.StringBuilder sb = new java.lang.StringBuilder(StringDecoder.decode(""));
            sb.append(t.getMessage());
            sb.append(StringDecoder.decode(""));
            this.logBuffer.append(sb.toString());
            AnalyticsReporter.reportCode(null, 2054);
            result.subtype = this.logBuffer.toString();
        }
        finally {
            // clear resets position and limit so the wrapped array can be read again from the
            // start; it does not erase the bytes.
            if (buffer != null) {
                ((Buffer) buffer).clear();
            }
        }
        // Runs on both the success and failure paths so logBuffer is empty for the next call.
        if (this.logBuffer.length() > 0) {
            this.logBuffer.delete(0, this.logBuffer.length());
        }
        return result;
    }
    
    /**
     * Any exception, such as a missing top-level or info object causing a null dereference, makes
     * this return null rather than a partial record.
     */
    public final LocationRecord parseJson(final String json) {
        try {
            final LocationRecord locationRecord = new LocationRecord("");
            final JSONObject data = new JSONObject(json).optJSONObject(StringDecoder.decode(""));
            final JSONObject info = data.optJSONObject(StringDecoder.decode(""));
            locationRecord.region = sanitize(info.optString(StringDecoder.decode("")));
            final String title = sanitize(info.optString(StringDecoder.decode("")));
            locationRecord.title = title;
            final String detail = sanitize(info.optString(StringDecoder.decode("")));
            locationRecord.detail = detail;
            String summary = info.optString(StringDecoder.decode(""));
            // If detail ends with none of four decoded suffixes, the sanitized summary is used.
            // Otherwise the title is used when it is non-empty; when the title is empty, the raw
            // summary is kept only for the display text and is not stored.
            if (!detail.endsWith(StringDecoder.decode("")) && !detail.endsWith(StringDecoder.decode("")) && !detail.endsWith(StringDecoder.decode("")) && !detail.endsWith(StringDecoder.decode(""))) {
                summary = sanitize(summary);
                locationRecord.summary = summary;
            }
            else if (title != null && title.length() > 0) {
                summary = title;
                locationRecord.summary = summary;
            }
            // fall back to the title when no summary is available
            if (TextUtils.isEmpty(summary)) {
                summary = title;
                locationRecord.summary = summary;
            }
            final String category = sanitize(info.optString(StringDecoder.decode("")));
            locationRecord.category = category;
            final String tag = sanitize(info.optString(StringDecoder.decode("")));
            locationRecord.tag = tag;
            // City and country are nested in a sub-object; when it is absent both become empty
            // strings instead of null.
            final JSONObject cityInfo = info.optJSONObject(StringDecoder.decode(""));
            final String city = cityInfo == null ? "" : sanitize(cityInfo.optString(StringDecoder.decode("")));
            locationRecord.city = city;
            locationRecord.address = city;
            final String country = cityInfo == null ? "" : sanitize(cityInfo.optString(StringDecoder.decode("")));
            locationRecord.country = country;
            // Stays null when the array is missing or empty; buildDisplayText treats null and
            // empty the same way through TextUtils.isEmpty.
            String group = null;
            final JSONArray groupArray = data.optJSONArray(StringDecoder.decode(""));
            if (groupArray != null && groupArray.length() > 0) {
                // Only the first element of the array is read; any further entries are ignored.
                group = sanitize(groupArray.getJSONObject(0).optString(StringDecoder.decode("")));
                locationRecord.group = group;
            }
            final JSONArray zoneArray = data.optJSONArray(StringDecoder.decode(""));
            if (zoneArray != null && zoneArray.length() > 0) {
                locationRecord.zone = sanitize(zoneArray.getJSONObject(0).optString(StringDecoder.decode("")));
            }
            this.buildDisplayText(locationRecord, title, summary, category, city, country, group, tag);
            return locationRecord;
        }
        catch (Throwable t) {
            return null;
        }
    }
    
    /**
     * Always returns a new type-7 record. Its subtype holds whatever was logged here, so an empty
     * subtype means no problem was recorded.
     */
    public final LocationRecord parseResponse(final String json, final Context context, final HttpResponse2 response, final ParcelableRecord parcelableRecord) {
        final LocationRecord locationRecord = new LocationRecord("");
        locationRecord.setType(7);
        final java.lang.StringBuffer sb = new java.lang.StringBuffer();
        try {
            // Builds a context suffix from the app signature hash, one response header and the
            // URL, appended to every log entry below; if any of these steps throws, the suffix is
            // simply cut short.
            sb.append(StringDecoder.decode(""));
            sb.append(AppInfo.getSignatureHash(context));
            // Reads only the first value of the header; a missing header throws inside this try
            // and the rest of the suffix is skipped.
            final String headerValue = response.headers.get(StringDecoder.decode("")).get(0);
            if (!TextUtils.isEmpty(headerValue)) {
                sb.append(StringDecoder.decode(""));
                sb.append(headerValue);
            }
            final String url = response.url;
            if (!TextUtils.isEmpty(url)) {
                final java.lang.StringBuilder sb2 = new java.lang.StringBuilder();
                sb2.append(String.valueOf(url));
                sb.append(StringDecoder.decode("").concat(sb2.toString()));
            }
        }
        catch (Throwable t) {}
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // A missing key is logged here, but getString below then throws and the catch logs a
            // second entry for the same reply.
            if (!jsonObject.has(StringDecoder.decode("")) || !jsonObject.has(StringDecoder.decode(""))) {
                parcelableRecord.source = StringDecoder.decode("");
                this.logBuffer.append(StringDecoder.decode("")).append(json).append(sb).append(StringDecoder.decode(""));
            }
            final String status = jsonObject.getString(StringDecoder.decode(""));
            final String info = jsonObject.getString(StringDecoder.decode(""));
            final String detail = jsonObject.getString(StringDecoder.decode(""));
            // A matching status is logged together with the info text and also sent through
            // AnalyticsReporter.sendLog along with the response message and detail.
            if (StringDecoder.decode("").equals(status)) {
                parcelableRecord.source = StringDecoder.decode("");
                this.logBuffer.append(StringDecoder.decode("")).append(info).append(sb).append(StringDecoder.decode(""));
                AnalyticsReporter.sendLog(response.message, detail, info);
            }
        }
        catch (Throwable t2) {
            parcelableRecord.source = StringDecoder.decode("");
            this.logBuffer.append(StringDecoder.decode("")).append(t2.getMessage()).append(sb).append(StringDecoder.decode(""));
            // Parse and lookup failures are also passed to CrashReporter2 together with two
            // decoded labels.
            CrashReporter2.reportThrowable(t2, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        locationRecord.subtype = this.logBuffer.toString();
        if (this.logBuffer.length() > 0) {
            this.logBuffer.delete(0, this.logBuffer.length());
        }
        return locationRecord;
    }
    
    /**
     * Joins the non-empty parts in a fixed order, each followed by one space; for example title
     * "A" and city "B" give "A B ". The result fills the extras bundle, network and note.
     */
    public final void buildDisplayText(final LocationRecord locationRecord, final String title, final String summary, final String category, final String city, final String country, final String group, final String tag) {
        final java.lang.StringBuilder sb = new java.lang.StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title);
            sb.append(" ");
        }
        // In SPACED mode the summary is skipped only when it equals the title. In other modes it
        // is skipped only when the title both contains the decoded marker and equals the summary.
        if (!TextUtils.isEmpty(summary) && ((this.settings.mode == LocationConfig.LocationMode.SPACED) ? !summary.equals(title) : (!title.contains(StringDecoder.decode("")) || !title.equals(summary)))) {
            sb.append(summary);
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(category)) {
            sb.append(category);
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(country)) {
            sb.append(country);
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(group)) {
            String extraText;
            // Whether or not a tag is present, extraText receives the group behind a decoded
            // prefix; the branch taken decides the surrounding text and whether the display line
            // gets a trailing space.
            if (TextUtils.isEmpty(tag) || this.settings.mode == LocationConfig.LocationMode.SPACED) {
                final java.lang.StringBuilder sb2 = new java.lang.StringBuilder();
                sb2.append(String.valueOf(group));
                sb.append(StringDecoder.decode("").concat(sb2.toString()));
                final java.lang.StringBuilder sb3 = new java.lang.StringBuilder();
                sb3.append(String.valueOf(group));
                extraText = StringDecoder.decode("").concat(sb3.toString());
            }
            else {
                sb.append(StringDecoder.decode(""));
                sb.append(group);
                sb.append(" ");
                final java.lang.StringBuilder sb4 = new java.lang.StringBuilder(StringDecoder.decode(""));
                sb4.append(group);
                sb4.append("");
                extraText = sb4.toString();
            }
            locationRecord.extraText = extraText;
        }
        // The bundle carries detail, the joined display text and tag under three decoded keys, and
        // setExtras attaches it to the record.
        final Bundle extras = new Bundle();
        extras.putString(StringDecoder.decode(""), locationRecord.detail);
        extras.putString(StringDecoder.decode(""), sb.toString());
        extras.putString(StringDecoder.decode(""), locationRecord.tag);
        locationRecord.setExtras(extras);
        locationRecord.network = sb.toString();
        final String recordTag = locationRecord.tag;
        // A non-blank tag outside SPACED mode removes every space from the note, so "A B " becomes
        // "AB"; otherwise the note matches network exactly.
        if (recordTag != null && recordTag.trim().length() > 0 && this.settings.mode != LocationConfig.LocationMode.SPACED) {
            locationRecord.note = sb.toString().replace(" ", "");
        }
        else {
            locationRecord.note = sb.toString();
        }
    }
    
    /**
     * Turns one decoded placeholder value into an empty string and returns every other input,
     * including null, unchanged.
     */
    public static String sanitize(final String text) {
        String result = text;
        if (StringDecoder.decode("").equals(text)) {
            result = "";
        }
        return result;
    }
}
