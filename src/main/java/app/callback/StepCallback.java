package app.callback;

import app.download.sdk.lib.ui.callback.DelegateAction;

/** Lets a waiting step of the install go on. */
public interface StepCallback extends DelegateAction {
    void onContinue();

    @Override
    default void execute() {
        onContinue();
    }
}
