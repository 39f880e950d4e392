package app.common

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Base64
import android.view.View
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

    /** A short message shown over a dialog. */
    @JvmStatic
    fun showDialogMessage(dialog: Dialog, text: CharSequence?) = showToast(dialog.context, text)

    /**
     * A picture file decoded at 1/sampleSize of its size, in full colour when [fullColour] is set,
     * else in RGB 565 (half the memory a widget's RemoteViews has to carry); an empty bitmap when the file can't be read.
     */
    @JvmStatic
    fun decodeSampledBitmap(path: String, sampleSize: Int, fullColour: Boolean): Bitmap {
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = if (fullColour) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        }
        return BitmapFactory.decodeFile(path, options) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    /** Lays the view out at the given size and draws it into a bitmap. */
    @JvmStatic
    fun viewToBitmap(view: View, width: Int, height: Int): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
