package app.download.sdk.lib.ui.callback;

public interface DelegateAction {
}
