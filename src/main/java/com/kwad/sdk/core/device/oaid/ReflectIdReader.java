package com.kwad.sdk.core.device.oaid;

import android.content.Context;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;

import java.lang.reflect.Method;

/**
 * Reads an id through a class loaded by reflection.
 */

public class ReflectIdReader {

    private Context context;

    public ReflectIdReader(Context context) {
        this.context = context;
    }

    /**
     * Instantiates the class by name and invokes its getter with the context.
     *
     * @return the id, or an empty string
     */
    public String fetchId() {
        String id = "";
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(
                    ""));
            Object object = clazz.newInstance();
            Method method = clazz.getMethod(StringDecoder.decode(""),
                    Context.class);
            id = (String) method.invoke(object, context);
            Logger.i(StringDecoder.decode(""),
                    StringDecoder.decode("") + id);
        } catch (Exception e) {
            Logger.i(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            Logger.w(e);
        }
        return id;
    }
}
