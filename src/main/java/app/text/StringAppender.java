package app.text;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.common.ToastUtils;

/**
 * The code's outlined helpers (one shared class imported from many package paths): string-builder
 * steps, "put a value and hand back the next key" steps, Kotlin null checks before a list add, the
 * VIP gate of the settings rows, and the background-plus-tint step of the widgets' RemoteViews.
 * The literal arguments are the code's own (often hidden) texts and keys.
 */
public class StringAppender {

    protected StringAppender() {
    }

    // ---- builder starts: new StringBuilder().append(first)

    private static StringBuilder sb(Object first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder newBuilder(Object first) { return sb(first); }
    public static StringBuilder builder(Object first) { return sb(first); }
    public static StringBuilder startWith(Object first) { return sb(first); }
    public static StringBuilder start(Object first) { return sb(first); }
    public static StringBuilder begin(Object first) { return sb(first); }
    public static StringBuilder builderOf(Object first) { return sb(first); }
    public static StringBuilder builderWith(Object first) { return sb(first); }
    public static StringBuilder startBuilder(Object first) { return sb(first); }
    public static StringBuilder of(Object first) { return sb(first); }
    public static StringBuilder create(Object first) { return sb(first); }
    public static StringBuilder wrap(Object first) { return sb(first); }
    public static StringBuilder escape(Object first) { return sb(first); }
    public static StringBuilder sanitize(Object first) { return sb(first); }
    public static StringBuilder normalize(Object first) { return sb(first); }
    public static StringBuilder withSeparator(Object first) { return sb(first); }
    public static StringBuilder fileNameOf(Object first) { return sb(first); }

    // ---- (text, builder): builder.append(text).toString()

    private static String end(StringBuilder b, String text) {
        return b.append(text).toString();
    }

    public static String concat(String text, StringBuilder b) { return end(b, text); }
    public static String appendAndBuild(String text, StringBuilder b) { return end(b, text); }
    public static String end(String text, StringBuilder b) { return end(b, text); }
    public static String finish(String text, StringBuilder b) { return end(b, text); }
    public static String toText(String text, StringBuilder b) { return end(b, text); }
    public static String prepend(String text, StringBuilder b) { return end(b, text); }
    public static String appendAndGet(String text, StringBuilder b) { return end(b, text); }
    public static String appendToString(String text, StringBuilder b) { return end(b, text); }
    public static String appendAndToString(String text, StringBuilder b) { return end(b, text); }
    public static String buildString(String text, StringBuilder b) { return end(b, text); }
    public static String build(String text, StringBuilder b) { return end(b, text); }

    // ---- two plain values: a + b

    public static String concat(String a, String b) { return a + b; }
    public static String join(String a, String b) { return a + b; }
    public static String withSuffix(String a, String b) { return a + b; }

    // ---- (text, builder, value): builder.append(text).append(value).toString()

    private static String tv(String text, StringBuilder b, Object value) {
        return b.append(text).append(value).toString();
    }

    public static String concat(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String append(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendAll(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String buildString(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendObject(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendString(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String concatLong(String text, StringBuilder b, long value) { return tv(text, b, value); }
    public static String concatAndGet(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendIndex(String text, StringBuilder b, int value) { return tv(text, b, value); }
    public static String appendText(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendTwoToString(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendIntToString(String text, StringBuilder b, int value) { return tv(text, b, value); }
    public static String buildMessage(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendStringAndBuild(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String join(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendIntAndBuild(String text, StringBuilder b, int value) { return tv(text, b, value); }
    public static String appendLimit(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendIntoString(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendTo(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendStrings(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendPrefixed(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendInto(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String appendPair(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String buildPart(String text, StringBuilder b, Object value) { return tv(text, b, value); }
    public static String buildWithLong(String text, StringBuilder b, long value) { return tv(text, b, value); }

    // ---- (text, builder, value, text2): builder.append(text).append(value).append(text2).toString()

    private static String tvt(String text, StringBuilder b, Object value, String text2) {
        return b.append(text).append(value).append(text2).toString();
    }

    public static String concat(String text, StringBuilder b, Object value, String text2) { return tvt(text, b, value, text2); }
    public static String concatInt(String text, StringBuilder b, int value, String text2) { return tvt(text, b, value, text2); }
    public static String buildWithInt(String text, StringBuilder b, int value, String text2) { return tvt(text, b, value, text2); }
    public static String appendWithInt(String text, StringBuilder b, int value, String text2) { return tvt(text, b, value, text2); }
    public static String appendBetween(String text, StringBuilder b, Object value, String text2) { return tvt(text, b, value, text2); }

    /** (text, builder, a, text2, b): builder.append(text).append(a).append(text2).append(b).toString() */
    public static String buildKey(String text, StringBuilder b, int first, String text2, int second) {
        return b.append(text).append(first).append(text2).append(second).toString();
    }

    // ---- (builder, value, text): builder.append(value).append(text)

    private static String vt(StringBuilder b, Object value, Object text) {
        return b.append(value).append(text).toString();
    }

    public static String append(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendValue(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendInt(StringBuilder b, int value, String text) { return vt(b, value, text); }
    public static String appendBoolean(StringBuilder b, boolean value, String text) { return vt(b, value, text); }
    public static String appendString(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendLong(StringBuilder b, long value, String text) { return vt(b, value, text); }
    public static String appendWithSuffix(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendLongWithSuffix(StringBuilder b, long value, String text) { return vt(b, value, text); }
    public static String appendNumberWithSuffix(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendPair(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendPart(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendTexts(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendText(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendNumber(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendCode(StringBuilder b, int value, String text) { return vt(b, value, text); }
    public static String appendTo(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendObject(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendSeparator(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendAndToString(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendToString(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendAndBuild(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendAndGet(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String joinAndBuild(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String joinWithSeparator(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String join(StringBuilder b, Object value, String text) { return vt(b, value, text); }
    public static String appendBoth(StringBuilder b, Object value, Object text) { return vt(b, value, text); }
    public static String buildString(StringBuilder b, Object value, String text) { return vt(b, value, text); }

    // ---- (builder, value, char, text): builder.append(value).append(c).append(text)

    public static String appendQuoted(StringBuilder b, Object value, char c, String text) {
        return b.append(value).append(c).append(text).toString();
    }

    public static String appendWithCharAndText(StringBuilder b, Object value, char c, String text) {
        return appendQuoted(b, value, c, text);
    }

    public static String appendField(StringBuilder b, Object value, char c, char c2) {
        return b.append(value).append(c).append(c2).toString();
    }

    public static String appendQuotedEnd(StringBuilder b, Object value, char c, char c2) {
        return appendField(b, value, c, c2);
    }

    public static String appendCharsAndBuild(StringBuilder b, Object value, char c, char c2) {
        return appendField(b, value, c, c2);
    }

    // ---- (value, values, key, nextKey): values.put(key, value); return nextKey

    public static String putIntAndGetKey(int value, ContentValues values, String key, String next) {
        values.put(key, value);
        return next;
    }

    public static String putLongAndGetKey(long value, ContentValues values, String key, String next) {
        values.put(key, value);
        return next;
    }

    public static String putIntAndNext(int value, ContentValues values, String key, String next) {
        return putIntAndGetKey(value, values, key, next);
    }

    public static String putLongAndNext(long value, ContentValues values, String key, String next) {
        return putLongAndGetKey(value, values, key, next);
    }

    public static String buildKey(int value, ContentValues values, String key, String next) {
        return putIntAndGetKey(value, values, key, next);
    }

    public static String buildKeyedValue(long value, ContentValues values, String key, String next) {
        return putLongAndGetKey(value, values, key, next);
    }

    public static String prepareKey(int value, ContentValues values, String key, String next) {
        return putIntAndGetKey(value, values, key, next);
    }

    public static String appendInt(int value, ContentValues values, String key, String next) {
        return putIntAndGetKey(value, values, key, next);
    }

    public static String putLong(long value, ContentValues values, String key, String next) {
        return putLongAndGetKey(value, values, key, next);
    }

    public static String appendLong(long value, ContentValues values, String key, String next) {
        return putLongAndGetKey(value, values, key, next);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String appendInt(int value, Map map, String key, String next) {
        map.put(key, value);
        return next;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String appendString(String value, Map map, String key, String next) {
        map.put(key, value);
        return next;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String putAndReturn(String value, Map map, String key, String next) {
        map.put(key, value);
        return next;
    }

    // ---- other small outlines

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    /** (end, start, fraction, base): (end - start) * fraction + base */
    public static float lerp(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }

    public static void logError(String text, StringBuilder b, Throwable e, String tag) {
        Log.e(tag, b.append(text).append(e).toString());
    }

    // ---- Kotlin null checks of two parameters (name, value, name, value)

    private static void check(String name, Object value, String name2, Object value2) {
        Objects.requireNonNull(value, name);
        Objects.requireNonNull(value2, name2);
    }

    public static void showMessage(String name, Object value, String name2, Object value2) { check(name, value, name2, value2); }
    public static void showToast(String name, Object value, String name2, Object value2) { check(name, value, name2, value2); }
    public static void showText(String name, Object value, String name2, Object value2) { check(name, value, name2, value2); }
    public static void report(String name, Object value, String name2, Object value2) { check(name, value, name2, value2); }
    public static void logEvent(String name, Object value, String name2, Object value2) { check(name, value, name2, value2); }

    // ---- null check of a value, then add it to the list

    public static <T> boolean addToList(String name, Object checked, List<T> list, T item) {
        Objects.requireNonNull(checked, name);
        return list.add(item);
    }

    public static <T> boolean addItem(String name, Object checked, List<T> list, T item) {
        return addToList(name, checked, list, item);
    }

    public static <T> boolean addItemTo(String name, Object checked, List<T> list, T item) {
        return addToList(name, checked, list, item);
    }

    /** The VIP gate of settings rows marked selectable: true when the user may change them, else a toast says why. */
    public static boolean isAllowed(String name, Context checked, Context context) {
        Objects.requireNonNull(checked, name);
        return ToastUtils.INSTANCE.showToast(context);
    }

    // ---- widget background: views.setInt(viewId, method, res); views.setInt(tintViewId, method2, color)

    public static void applyStyle(String method, RemoteViews views, int viewId, int res, String method2, int tintViewId, int color) {
        views.setInt(viewId, method, res);
        views.setInt(tintViewId, method2, color);
    }

    public static void applyColors(String method, RemoteViews views, int viewId, int res, String method2, int tintViewId, int color) {
        applyStyle(method, views, viewId, res, method2, tintViewId, color);
    }

    public static void setBackgroundAndTint(String method, RemoteViews views, int viewId, int res, String method2, int tintViewId, int color) {
        applyStyle(method, views, viewId, res, method2, tintViewId, color);
    }
}
