/*
 * Shows a single ImageView, loaded from the imageResource id, as the base dialog's custom content
 * when it is created.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import app.common.TextCodec
import app.databinding.DualImageBinding
import com.orange.widget.weibo.R

@SuppressLint("InflateParams")
class ImageDialog(context: Context) : BaseDialog(context) {

    private val imageBinding: DualImageBinding

    @JvmField
    var imageResource = -1

    init {
        val inflatedView = layoutInflater.inflate(R.layout.layout_image_view, null, false)
            ?: throw NullPointerException(TextCodec.decode(""))
        val imageView = inflatedView as ImageView
        imageBinding = DualImageBinding(imageView, imageView)
    }

    override fun applyContent() {
        imageBinding.apply {
            firstImage.setImageResource(imageResource)

            // firstImage is the inflated ImageView itself, so it goes straight into the content
            // frame.
            setCustomView(firstImage)
        }
    }
}
