package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import app.common.TextCodec
import app.databinding.DualImageBinding
import com.orange.widget.weibo.R

@SuppressLint("InflateParams")
class ImageDialog(context: Context) : BaseDialog(context) {

    private val binding3: DualImageBinding

    @JvmField
    var imageResource = -1

    init {
        val inflatedView = layoutInflater.inflate(R.layout.layout_image_view, null, false)
            ?: throw NullPointerException(TextCodec.decode(""))
        val imageView = inflatedView as ImageView
        binding3 = DualImageBinding(imageView, imageView)
    }

    override fun applyContent() {
        binding3.apply {
            firstImage.setImageResource(imageResource)

            setCustomView(firstImage)
        }
    }
}
