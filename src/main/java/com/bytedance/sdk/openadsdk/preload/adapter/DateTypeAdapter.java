/*
 * Converts java.util.Date, java.sql.Timestamp and java.sql.Date values to and from JSON strings
 * for Gson. Each constructor fills an ordered list of formats: the US-locale format first, then
 * the default-locale one when the default differs, and, for the style-based constructor on Java 9
 * or later, a pre-Java-9 US format. Writing uses only the first format, while reading tries each
 * format in order, then ISO-8601, and finally converts the result to the configured date class.
 * All access to the shared list is synchronized because DateFormat instances are not thread-safe.
 */
package com.bytedance.sdk.openadsdk.preload.adapter;

import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.crypto2.StringDecoder;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Type adapter for Date and its java.sql subtypes; it tries the configured formats
 * and falls back to ISO-8601 when reading.
 */
public final class DateTypeAdapter extends TypeAdapter {
    /**
     * Order is significant: index 0 is the only format used for writing and the first one tried
     * when parsing.
     */
    private final List<DateFormat> formats = new ArrayList<>();
    private final Class<? extends Date> dateType;

    public DateTypeAdapter(final Class<? extends Date> dateType, final String datePattern) {
        this.dateType = validateDateClass(dateType);
        formats.add(new SimpleDateFormat(datePattern, Locale.US));
        // When the default locale already is US, the second format is skipped because it would
        // only repeat the first.
        if (!Locale.getDefault().equals(Locale.US)) {
            formats.add(new SimpleDateFormat(datePattern));
        }
    }

    public DateTypeAdapter(final Class<? extends Date> dateType, final int dateStyle, final int timeStyle) {
        this.dateType = validateDateClass(dateType);
        formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }
        // Java 9 changed the default date-time text for locales, so the older US style is added to
        // keep reading strings in that form.
        if (JavaVersion.isJava9OrLater()) {
            formats.add(PreJava9DateFormatProvider.getUSDateTimeFormat(dateStyle, timeStyle));
        }
    }

    @Override
    public void write(final JsonWriter out, final Object value) throws IOException {
        writeDate(out, (Date) value);
    }

    @Override
    public Object read(final JsonReader in) throws IOException {
        return readDate(in);
    }

    /**
     * Matching is by class identity, so any other Date subclass is rejected, even one that extends
     * an accepted type.
     */
    private static Class<? extends Date> validateDateClass(final Class<? extends Date> dateType) {
        if (dateType != Date.class
            && dateType != Timestamp.class
            && dateType != java.sql.Date.class) {
            throw new IllegalArgumentException(StringDecoder.decode("") + Date.class + StringDecoder.decode("") + Timestamp.class + StringDecoder.decode("") + java.sql.Date.class + StringDecoder.decode("") + dateType);
        }
        return dateType;
    }

    /**
     * A null date becomes JSON null; otherwise the text comes from formats.get(0).
     */
    public void writeDate(final JsonWriter out, final Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        synchronized (formats) {
            final DateFormat dateFormat = formats.get(0);
            out.value(dateFormat.format(value));
        }
    }

    /**
     * A JSON null token is consumed and returned as null, so the reader is positioned after it.
     */
    public Date readDate(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }

        final String value = in.nextString();
        final Date date = parseDate(value);
        // For example, with Timestamp configured, the parsed Date's milliseconds become a new
        // Timestamp holding the same instant.
        if (dateType == Date.class) {
            return date;
        } else if (dateType == Timestamp.class) {
            return new Timestamp(date.getTime());
        } else if (dateType == java.sql.Date.class) {
            return new java.sql.Date(date.getTime());
        } // unreachable: dateType is validated in the constructors
        else {
            throw new AssertionError();
        }
    }

    /**
     * The first format that parses wins, and DateFormat.parse may accept just a leading portion of
     * the text; each ParseException only moves on to the next format.
     */
    private Date parseDate(final String value) {
        synchronized (formats) {
            for (final DateFormat dateFormat : formats) {
                try {
                    return dateFormat.parse(value);
                } catch (final ParseException ignored) {
                }
            }
            try {
                return ISO8601Utils.parse(value, new ParsePosition(0));
            } catch (final ParseException e) {
                // After every format and ISO-8601 fail, the original text is reported inside a
                // JsonSyntaxException.
                throw new JsonSyntaxException(value, e);
            }
        }
    }

    /**
     * Describes the adapter by its write format: the pattern for a SimpleDateFormat, otherwise the
     * format's simple class name.
     */
    @Override
    public String toString() {
        final DateFormat dateFormat = formats.get(0);
        if (dateFormat instanceof SimpleDateFormat) {
            return StringDecoder.decode("") + ((SimpleDateFormat) dateFormat).toPattern() + "";
        }
        return StringDecoder.decode("") + dateFormat.getClass().getSimpleName() + "";
    }
}
