/*
 * Handles a long press on a card. It gives haptic feedback, dismisses the host's previous dialog
 * and shows a prompt whose positive button runs a DialogShowAction for this widget id. Any
 * exception along the way is logged through Timber and swallowed.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.crypto2.StringDecoder;
import app.dialog.BaseDialog;
import app.dialog.DialogCallbacks;
import app.ui.binding.CardItemBinding2;
import timber.log.Timber;

public final class WidgetLongClickListener implements View.OnLongClickListener {

    public final PromoCardView host;

    public final int widgetId;

    public WidgetLongClickListener(PromoCardView host, int widgetId) {

        this.host = host;
        this.widgetId = widgetId;
    }

    @Override
    public final boolean onLongClick(View it) {

        try {

            CardItemBinding2 binding = host.binding;
            binding.getRoot().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            Dialog oldDialog = host.dialog;
            if (oldDialog != null)
                oldDialog.dismiss();

            Context context = host.getContext();
            BaseDialog dialog = new BaseDialog(context);
            dialog.setDialogTitle(StringDecoder.decode(""));
            dialog.setDialogMessage(StringDecoder.decode(""));
            dialog.windowGravity = Gravity.CENTER;
            dialog.setPositiveButtonText(StringDecoder.decode(""));
            dialog.negativeVisibility = View.VISIBLE;
            dialog.setNegativeButtonText(StringDecoder.decode(""));

            DialogCallbacks callbacks = new DialogCallbacks();
                callbacks.onPositiveClick = new DialogShowAction(dialog, widgetId);

            dialog.callbacks = callbacks;
            // Kept on the host so a later click or long press can dismiss it.
            host.dialog = dialog;
            dialog.show();
        } catch (Exception e) {
            Timber.e(e);
        }


        // Returning true consumes the long press, so the view does not also deliver a normal
        // click.
        return true;

    }

}
