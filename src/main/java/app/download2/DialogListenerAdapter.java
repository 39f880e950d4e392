/*
 * Relays DialogParams listener callbacks to the listeners stored on the owning DialogBuilder. Each
 * listener is read at the moment of the callback, and a null listener is skipped.
 */
package app.download2;

import android.content.DialogInterface;

import payload.DialogParams;

public class DialogListenerAdapter implements DialogParams.DialogListener {
    public final DialogBuilder owner;

    public DialogListenerAdapter(DialogBuilder paramDialogBuilder) {
        this.owner = paramDialogBuilder;
    }

    @Override
    public void onShow(DialogInterface paramDialogInterface) {
        if (this.owner.positiveListener != null)
            this.owner.positiveListener.onClick(paramDialogInterface, DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        // -2 is the value of DialogInterface.BUTTON_NEGATIVE.
        if (this.owner.negativeListener != null)
            owner.negativeListener.onClick(paramDialogInterface, -2);
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        // The dismiss callback is forwarded only when a dialog interface is actually supplied.
        if ((this.owner.cancelListener != null) && (paramDialogInterface != null))
            this.owner.cancelListener.onCancel(paramDialogInterface);
    }
}
