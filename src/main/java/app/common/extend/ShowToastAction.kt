/*
 * Shows a short toast with the given message, using the dialog's context.
 */
package app.common.extend

import android.app.Dialog
import android.widget.Toast

class ShowToastAction(private val dialog: Dialog, private val message: String) {
    suspend fun invokeSuspend() {
        Toast.makeText(dialog.context, message, Toast.LENGTH_SHORT).show()
    }
}
