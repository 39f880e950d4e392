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
    public void setValue(Object t0, Object value) {
        setInt((T) t0, ((Integer) value).intValue());
    }

    public final void setBoxedInt(T t0, Integer value) {
        setInt(t0, value.intValue());
    }

    public abstract void setInt(T t0, int value);
}
