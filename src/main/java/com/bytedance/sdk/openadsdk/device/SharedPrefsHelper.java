package com.bytedance.sdk.openadsdk.device;

import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util3.PrefsStore;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.store.CrossProcessStore;

public class SharedPrefsHelper {
    public static void putString(String sp) {
        String name = StringDecoder.decode("");
        String value = sp;
        putStringInternal(name, value);
    }

    public static long getLong(String str) {
        String str2 = "";
        return getLongInternal(StringAppender.concat(str2, new StringBuilder(), str), 0);
    }

    public static void putStringSecond(String sp) {
        String name = StringDecoder.decode("");
        String value = sp;
        putStringInternal(name, value);
    }

    public static void putStringThird(String sp) {
        String name = StringDecoder.decode("");
        String value = sp;
        putStringInternal(name, value);
    }

    public static void putStringFourth(String sp) {
        String name = StringDecoder.decode("");
        String value = sp;
        putStringInternal(name, value);
    }

    public static boolean getBoolean() {
        String name = StringDecoder.decode("");
        boolean def = false;
        return getBooleanInternal(name, def);
    }

    public static long getLongSecond() {
        String name = StringDecoder.decode("");
        long def = 0;
        return getLongInternal(name, def);
    }

    public static long getLongThird() {
        String name = StringDecoder.decode("");
        long def = 0;
        return getLongInternal(name, def);
    }

    public static void putStringValue(String sp) {
        String name = StringDecoder.decode("");
        putStringInternal(name, sp);
    }

    public static String getStringValue() {
        String name = StringDecoder.decode("");
        String def = "";
        return getStringInternal(name, def);
    }

    public static String getString() {
        String name = StringDecoder.decode("");
        String def = null;
        return getStringInternal(name, def);
    }

    public static String getStringSecond() {
        String name = StringDecoder.decode("");
        String def = "";
        return getStringInternal(name, def);
    }

    public static String getStringThird() {
        String name = StringDecoder.decode("");
        String def = "";
        return getStringInternal(name, def);
    }

    public static String getStringFourth() {
        String name = StringDecoder.decode("");
        String def = "";
        return getStringInternal(name, def);
    }

    public static void putStringFifth(String sp) {
        String name = StringDecoder.decode("");
        String value = sp;
        putStringInternal(name, value);
    }

    public static void putLongKeyed(long sp, String str) {
        String str2 = "";
        putLongInternal(StringAppender.concat(str2, new StringBuilder(), str), sp);
    }

    public static long getLongValue() {
        String name = StringDecoder.decode("");
        long def = 0;
        return getLongInternal(name, def);
    }

    public static void putLongSecond(long sp) {
        String name = StringDecoder.decode("");
        long value = sp;
        putLongInternal(name, value);
    }

    public static void putLong(long sp) {
        String name = StringDecoder.decode("");
        long value = sp;
        putLongInternal(name, value);
    }

    public static void putInt(int sp) {
        String name = StringDecoder.decode("");
        int value = sp;
        putIntInternal(name, value);
    }

    public static void putLongThird(long sp) {
        String name = StringDecoder.decode("");
        long value = sp;
        putLongInternal(name, value);
    }

    public static void putBoolean(boolean sp) {
        String name = StringDecoder.decode("");
        boolean value = sp;
        putBooleanInternal(name, value);
    }

    // Reads go to the cross-process store in multi-process mode, otherwise to the local preferences.
    private static long getLongInternal(String str, long j) {

        long adTemplateMetaDataLoadLazy = j;

        try {

            String sharedPrefFileName = str;

            if (MultiProcessUtils.isMultiProcess()) {
                return CrossProcessStore.getLong(sharedPrefFileName, adTemplateMetaDataLoadLazy);
            }

            long fromSharedPref = PrefsStore.getInstance("", AppContextHolder.getContext()).getLong(sharedPrefFileName, adTemplateMetaDataLoadLazy);

            return fromSharedPref;
        } catch (Throwable unused) {
        }
        return j;
    }

    private static boolean getBooleanInternal(String str, boolean z) {
        boolean adTemplateMetaDataLoadLazy = z;

        try {


            String sharedPrefFileName = str;

            if (MultiProcessUtils.isMultiProcess()) {
                return CrossProcessStore.getBoolean(sharedPrefFileName, adTemplateMetaDataLoadLazy);
            }

            boolean fromSharedPref = PrefsStore.getInstance("", AppContextHolder.getContext()).prefs.getBoolean(sharedPrefFileName, adTemplateMetaDataLoadLazy);

            return fromSharedPref;
        } catch (Throwable unused) {
        }
        return z;
    }

    private static String getStringInternal(String sp, String str2) {
        String adTemplateMetaDataLoadLazy = str2;
        if (TextUtils.isEmpty(sp)) {
            return "";
        }
        try {
            String str = sp;

            if (MultiProcessUtils.isMultiProcess()) {
                return CrossProcessStore.getString(str, adTemplateMetaDataLoadLazy);
            }

            String strValue = PrefsStore.getInstance("", AppContextHolder.getContext()).getStringWithDefault(str, adTemplateMetaDataLoadLazy);

            return strValue;
        } catch (Throwable unused) {
            return str2;
        }
    }

    private static void putLongInternal(String sp, long value) {
        String str = sp;
        long value1 = value;
        if (TextUtils.isEmpty(str)) {
            return;
        }

        try {

            if (MultiProcessUtils.isMultiProcess()) {
                CrossProcessStore.putLong(str, value1);
                return;
            }

            PrefsStore.getInstance("", AppContextHolder.getContext()).putLong(str, value1);

        } catch (Throwable e) {

        }
    }

    private static void putBooleanInternal(String str, boolean z) {
        String str2 = str;
        if (TextUtils.isEmpty(str2)) {
            return;
        }

        try {

            boolean z2 = z;


            if (MultiProcessUtils.isMultiProcess()) {
                CrossProcessStore.putBoolean(str2, z2);
                return;
            }

            PrefsStore shared = PrefsStore.getInstance("", AppContextHolder.getContext());
            shared.prefs.edit().putBoolean(str2, z2).apply();


        } catch (Throwable e) {

        }
    }

    private static void putIntInternal(String str, int i) {
        String str2 = str;
        if (TextUtils.isEmpty(str2)) {
            return;
        }

        try {
            int i2 = i;

            if (MultiProcessUtils.isMultiProcess()) {
                CrossProcessStore.putInt(str2, i2);
                return;
            }

            PrefsStore shared = PrefsStore.getInstance("", AppContextHolder.getContext());
            shared.putInt(str2, i2);

        } catch (Throwable e) {

        }
    }

    private static void putStringInternal(String str, String str2) {
        String str3 = str;
        if (TextUtils.isEmpty(str3)) {
            return;
        }

        try {
            String str4 = str2;

            if (MultiProcessUtils.isMultiProcess()) {
                CrossProcessStore.putString(str3, str4);
                return;
            }

            PrefsStore shared = PrefsStore.getInstance("", AppContextHolder.getContext());

            shared.putString(str3, str4);


        } catch (Throwable e) {

        }
    }
}
