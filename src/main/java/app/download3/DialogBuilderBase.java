package app.download3;

/**
 * The dialog builders that take a title resource and a message: the interface's setTitleRes and
 * setTitle(String) hand on to them.
 */
public abstract class DialogBuilderBase implements DialogBuilder {
    public abstract DialogBuilder setTitle(int titleRes);

    public abstract DialogBuilder setMessage(String message);

    @Override
    public DialogBuilder setTitleRes(int titleRes) {
        return setTitle(titleRes);
    }

    @Override
    public DialogBuilder setTitle(String message) {
        return setMessage(message);
    }
}
