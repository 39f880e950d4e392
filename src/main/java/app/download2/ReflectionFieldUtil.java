package app.download2;

public interface ReflectionFieldUtil {
    /** A step that takes the previous step's result and gives its own. */
    interface Callback {
        Object onResult(Object input);
    }
}
