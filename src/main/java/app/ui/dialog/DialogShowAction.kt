/*
 * Builds and shows a centred confirmation dialog with both buttons visible, whose texts come from
 * StringDecoder. The given dialog supplies only the context. A positive click runs
 * WidgetIdSaveAction with the widget id and the new dialog.
 */
package app.ui.dialog

import android.view.Gravity
import android.view.View
import app.dialog.BaseDialog
import app.dialog.DialogCallbacks

internal class DialogShowAction(
    private val dialog: BaseDialog,
    private val widgetId: Int
) : () -> Unit {
    override fun invoke() {
        val confirmDialog = BaseDialog(dialog.context)

        confirmDialog.setDialogTitle(app.crypto2.StringDecoder.decode(""))
        confirmDialog.setDialogMessage(app.crypto2.StringDecoder.decode(""))
        confirmDialog.windowGravity = Gravity.CENTER
        confirmDialog.setPositiveButtonText(app.crypto2.StringDecoder.decode(""))
        confirmDialog.negativeVisibility = View.VISIBLE
        confirmDialog.setNegativeButtonText(app.crypto2.StringDecoder.decode(""))

        val callbacks = DialogCallbacks()
        callbacks.onPositiveClick = WidgetIdSaveAction(widgetId, confirmDialog)

        confirmDialog.callbacks = callbacks
        confirmDialog.show()
    }
}
