/*
 * Supplies an identifier result through a library client, with support decided by comparing one
 * system property against a constant. The property name is Base64-decoded once in the static
 * block, and the check runs through a LazyValue. The constructor sets up the library and the
 * client, and getIdResult returns null when that setup failed.
 */
package app.device;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Base64;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.embed_dr.VivoIdentifier;

import app.crypto2.StringDecoder;

public final class VivoOaidSource implements IdProvider {

    public static final String propName;
    public static final LazyValue<Boolean> supportChecker;
    public VivoIdentifier identifier;

    static {

        String encoded = StringDecoder.decode("");
        String decoded = "";
        try {
            // If decoding fails the name stays empty, and the support check then reads the
            // property under that empty key.
            decoded = new String(Base64.decode(encoded.getBytes(StringDecoder.decode("")), Base64.NO_WRAP));
        } catch (Exception ignored) {
        }

        propName = decoded;

        supportChecker = new LazyValue<Boolean>() {
            @Override
            public Boolean compute(Object[] args) {
                return StringDecoder.decode("").equals(getSystemProperty(propName, StringDecoder.decode("")));
            }
        };

    }

    /**
     * SystemProperties is not part of the public SDK, so any Throwable from the call, including a
     * missing class or method, is caught and the default is returned unchanged.
     */
    public static String getSystemProperty(String key, String defaultValue) {

        try {
            defaultValue = SystemProperties.get(key, defaultValue);
        } catch (Throwable ignored) {
        }

        return defaultValue;
    }

    public VivoOaidSource(Context context) {

        // The library is initialised only when its static context is still null, so later
        // instances reuse the first setup.
        try {
            if (JLibrary.context == null) {
                JLibrary.InitEntry(context);
            }
        } catch (Throwable ignored) {
        }

        try {
            identifier = new VivoIdentifier();
            identifier.preloadOaid(context);

        } catch (Throwable th) {
            DebugLog.log(StringDecoder.decode(""), Log.getStackTraceString(th), null);

        }

    }

    /**
     * The context argument is unused; the answer comes only from the property check.
     */
    @Override
    public boolean isSupported(Context context) {
        return supportChecker.get().booleanValue();
    }

    @Override
    public IdResult getIdResult(Context context) {
        if (identifier == null) {
            return null;
        }
        return identifier.getOaid(context);
    }
}
