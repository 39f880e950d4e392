/*
 * Base for named properties of type V on targets T; getValue must be implemented, while setValue
 * throws UnsupportedOperationException carrying the property name unless overridden.
 */
package app.anim.property;

import app.crypto2.StringDecoder;

/**
 * 属性
 */
public abstract class Property<T, V> {

    public final String name;

    public Property(Class<V> type, String name) {
        this.name = name;
    }

    public abstract V getValue(T object);

    public void setValue(T object, V value) {
        throw new UnsupportedOperationException(StringDecoder.decode("") + name + "");
    }
}
