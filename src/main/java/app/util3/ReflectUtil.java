/*
 * Looks up a public method by class name. It returns null instead of throwing when either name is
 * empty, the class cannot be loaded or the method does not exist.
 */
package app.util3;

import android.text.TextUtils;

import app.crypto2.StringDecoder;

import java.lang.reflect.Method;

public class ReflectUtil {

    public static Method findMethod(String clsName, String mName, Class<?>... mTypes) {
        if (TextUtils.isEmpty(clsName) || TextUtils.isEmpty(mName)) {
            return null;
        }
        Method m = null;
        Class<?> clz = null;

        try {
            try {
                // The thread's context loader is tried first, then this class's own loader, then
                // plain Class.forName. Each loading attempt initializes the class, running its
                // static initializers.
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = ReflectUtil.class.getClassLoader();
                }
                clz = Class.forName(clsName, true, loader);
            } catch (ClassNotFoundException ex) {
            }
            if (clz == null) {
                try {
                    clz = Class.forName(clsName, true, ReflectUtil.class.getClassLoader());
                } catch (ClassNotFoundException ex) {
                }
            }
            if (clz == null) {
                try {
                    clz = Class.forName(clsName);
                } catch (ClassNotFoundException ex) {
                }
            }

            if (clz != null) {
                // getMethod finds only public methods, including inherited ones; a
                // NoSuchMethodException lands in the outer catch and is logged.
                m = clz.getMethod(mName, mTypes);
            }
        } catch (Throwable t) {
            Logger.debugWithThrowable(StringDecoder.decode(""),
                    StringDecoder.decode("") + clsName + StringDecoder.decode("") + mName, t);
        }
        return m;
    }

}
