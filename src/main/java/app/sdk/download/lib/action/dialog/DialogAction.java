package app.sdk.download.lib.action.dialog;

public interface DialogAction {
}
