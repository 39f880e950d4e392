package app.download.sdk.lib.ui.callback;

/** An action the delegate activity runs for its caller. */
public interface DelegateAction {
    void execute();
}
