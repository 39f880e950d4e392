/*
 * Fluent builder contract for a dialog: every setter returns the builder so calls chain, and
 * create() yields the Dialog2 once title, buttons and cancel behaviour are set.
 */
package app.download3;

import android.content.DialogInterface;

public interface DialogBuilder {
    Dialog2 create();

    DialogBuilder setCancelable(boolean cancelable);

    DialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener onClickListener);

    DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    DialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener onClickListener);

    DialogBuilder setTitle(String title);

    DialogBuilder setTitleRes(int titleRes);
}
