/*
 * Resolves the Application object by reflection and caches it in a lazily created singleton.
 * getApplication loads a class by a decoded name, invokes a static no-argument method on it and
 * casts the result to Application.
 */
package ads;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.crypto2.StringDecoder;

public class AppHolder {

    public static AppHolder instance;

    public Application application = null;

    public static Application getApplication() {
        if (instance == null) {
            synchronized (AppHolder.class) {
                if (instance == null) {
                    instance = new AppHolder();
                }
            }
        }
        // The lookup runs again on every call while nothing is cached; a missing class or method
        // is only printed, and null is returned.
        if (instance.application == null) {
            Class<?> clazz = null;
            try {
                clazz = Class.forName(StringDecoder.decode(""));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clazz != null) {
                try {
                    Method method = clazz.getMethod(StringDecoder.decode(""));
                    instance.application = (Application) method.invoke(null);
                } catch (IllegalAccessException
                        | InvocationTargetException | NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
        return instance.application;
    }
}
