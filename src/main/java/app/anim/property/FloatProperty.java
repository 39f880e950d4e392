/*
 * Adapts the generic Property setter to typed float setters: setValue casts the target to T and
 * unboxes the Float for setFloat.
 */
package app.anim.property;

/**
 * 浮点属性
 */
public abstract class FloatProperty<T> extends Property {

    /**
     * @param name 属性名称
     */
    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public void setValue(Object object, Object value) {
        setFloat((T) object, (Float) value);
    }

    public abstract void setFloat(T object, float value);
}
