/*
 * Shows one short toast at a time unless two stored flags, each false by default, are both
 * enabled; a new toast cancels the previous one.
 */
package app.common

import android.content.Context
import android.widget.Toast
import app.storage.MmkvStore

object ToastUtils {

    var toast: Toast? = null

    fun isBlocked(): Boolean {
        val key1 = TextCodec.decode("")
        val key2 = TextCodec.decode("")
        return MmkvStore.isEnabled(key1, false) && MmkvStore.isEnabled(key2, false)
    }

    fun showToast(context: Context): Boolean {
        if (!isBlocked()) {
            toast?.cancel()
            toast = Toast.makeText(context, TextCodec.decode(""), Toast.LENGTH_SHORT)?.apply { show() }
        }
        // Reads both flags again rather than reusing the first check.
        return isBlocked()
    }
}
