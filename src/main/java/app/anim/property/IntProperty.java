/*
 * Adapts Property to typed int setters: setValue and setBoxedInt both unbox an Integer and pass
 * the plain int to setInt.
 */
package app.anim.property;

/**
 * 整数属性
 */
public abstract class IntProperty<T> extends Property {

    /**
     * @param name 属性名称
     */
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public void setValue(Object object, Object value) {
        setInt((T) object, ((Integer) value).intValue());
    }

    /**
     * Unboxing means a null Integer throws NullPointerException before setInt runs.
     */
    public final void setBoxedInt(T object, Integer value) {
        setInt(object, value.intValue());
    }

    public abstract void setInt(T object, int value);
}
