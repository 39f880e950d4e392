/*
 * Carries the settings for an Android dialog: context, title and message, button texts, theme,
 * icon, cancelable flag and a listener for show, cancel and dismiss. DialogBuilder collects the
 * values in public fields, and build copies each one into a new DialogParams.
 */
package payload;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogParams {

    public Context context;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public boolean cancelable = true;
    public int theme;
    public DialogListener listener;
    public Drawable icon;

    public interface DialogListener {

        void onShow(DialogInterface dialog);
        void onCancel(DialogInterface dialog);
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Copies every builder field, including cancelable, so the builder's default of false replaces
     * the true initializer above.
     */
    public DialogParams(DialogBuilder builder, DialogOptions options) {

        context = builder.context;
        title = builder.title;
        message = builder.message;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        cancelable = builder.cancelable;
        icon = builder.icon;
        listener = builder.listener;
        theme = builder.theme;

    }

    public final static class DialogBuilder {

        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public boolean cancelable;
        public int theme;
        public DialogListener listener;
        public Drawable icon;

        /**
         * Only the context is set here; every other field stays null, zero or false until it is
         * assigned directly.
         */
        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogParams build() {
            return new DialogParams(this, null);
        }

    }

}
