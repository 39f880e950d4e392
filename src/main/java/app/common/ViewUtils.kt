package app.common

import android.content.Context
import android.content.res.Resources
import android.util.Base64
import android.widget.Toast

object ViewUtils {

    @JvmStatic
    fun decodeBase64(input: String, flags: Int): ByteArray = Base64.decode(input, flags)

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) {
        if (context == null) return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
