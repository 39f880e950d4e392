package app.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import app.dialog.BaseDialog
import app.dialog.DialogCallbacks

internal class DialogShowAction(
    private val dialog: BaseDialog,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        val mContext: Context = dialog.context
        val confirmDialog = BaseDialog(mContext)

        val title = app.crypto2.StringDecoder.decode("")
        val message = app.crypto2.StringDecoder.decode("")
        val positiveButton = app.crypto2.StringDecoder.decode("")
        val negativeButton = app.crypto2.StringDecoder.decode("")

        confirmDialog.setDialogTitle(title)
        confirmDialog.setDialogMessage(message)
        confirmDialog.windowGravity = Gravity.CENTER
        confirmDialog.setPositiveButtonText(positiveButton)
        confirmDialog.negativeVisibility = View.VISIBLE
        confirmDialog.setNegativeButtonText(negativeButton)

        val callbacks = DialogCallbacks()
        callbacks.onPositiveClick = WidgetIdSaveAction(position, confirmDialog)

        confirmDialog.callbacks = callbacks
        confirmDialog.show()
    }
}
