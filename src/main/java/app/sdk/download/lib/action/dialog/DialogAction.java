package app.sdk.download.lib.action.dialog;

/** The answer to one of the ad download layer's confirm prompts. */
public interface DialogAction {
    void onConfirm();

    void onCancel();
}
