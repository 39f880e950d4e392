/*
 * Holds a shared LazyValue whose compute step builds one OaidFetcher from the Context passed as
 * its first parameter.
 */
package app.device;

import android.content.Context;

import app.crypto2.StringDecoder;

public final class ComponentRegistry {
    public static final String TAG = ComponentRegistry.class.getSimpleName() + StringDecoder.decode("aQ==");

    public static LazyValue<OaidFetcher> tracker = new LazyValue<OaidFetcher>() {
        @Override
        public OaidFetcher compute(Object... params) {
            return new OaidFetcher((Context) params[0]);
        }
    };
}
