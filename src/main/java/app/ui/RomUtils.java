/*
 * Reads ROM details once, at class load. Below Android O a properties file under the system root
 * is loaded first. Each decoded key is looked up there, then through a reflected static getter,
 * and the lowercased results are kept in romVersion and romVersionAlt. The keyword constants,
 * board names and lowercased brand feed StatusBarUtils' choice of status-bar handling.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;

import app.common.TextCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

@SuppressLint("PrivateApi")
public class RomUtils {

    /**
     * Each stays null if its property is absent or the reflection setup fails.
     */
    public static String romVersion;
    public static String romVersionAlt;

    public static final String romKeyword;
    public static final String modelKeyword;
    public static final String altModelKeyword;
    public static final String brandKeyword;
    public static final String[] boardNames;
    public static final String brand = Build.BRAND.toLowerCase();

    static {
        TextCodec.decode("");
        TextCodec.decode("");
        TextCodec.decode("");
        romKeyword = TextCodec.decode("");
        modelKeyword = TextCodec.decode("");
        altModelKeyword = TextCodec.decode("");
        brandKeyword = TextCodec.decode("");
        boardNames = new String[]{TextCodec.decode(""), TextCodec.decode(""), TextCodec.decode(""), TextCodec.decode("")};
        Properties prop = new Properties();
        // From O onward prop stays empty, so every lookup goes through the reflected getter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream is = null;
            try {
                File file = new File(Environment.getRootDirectory(), TextCodec.decode(""));
                is = new FileInputStream(file);
                prop.load(is);
            } catch (Exception e) {
                Log.e(TextCodec.decode(""), TextCodec.decode(""), e);
            } finally {
                // The stream is closed whether loading succeeded or not.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // Any failure here is logged and leaves both version fields null.
            Class<?> clz = Class.forName(TextCodec.decode(""));
            Method get = clz.getDeclaredMethod(TextCodec.decode(""),
                    new Class[]{String.class});

            romVersion = readProperty(prop, get, TextCodec.decode(""));
            romVersionAlt = readProperty(prop, get, TextCodec.decode(""));
        } catch (Exception e) {
            Log.e(TextCodec.decode(""), TextCodec.decode(""), e);
        }
    }

    // Looks the key up in the loaded properties first, then through the reflected getter.
    @Nullable
    public static String readProperty(Properties prop, Method get, String key) {
        String val = prop.getProperty(key);
        if (val == null) {
            try {
                // Invoked with a null receiver, so the method must be static; any failure leaves
                // val null.
                val = (String) get.invoke(null, key);
            } catch (Exception e) {
            }
        }
        // Values are lowercased; a null value is returned as null.
        return val != null ? val.toLowerCase() : val;
    }

    public static boolean isSpecialModel() {
        // Only the model is lowercased; modelKeyword is matched as stored.
        return Build.MODEL != null && Build.MODEL.toLowerCase().contains(modelKeyword);
    }
}
