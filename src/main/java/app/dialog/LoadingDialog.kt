/*
 * Shows a centered loading popup over a transparent window. The popup holds a Glide-loaded GIF
 * icon and a message, on a card with 10 dp rounded corners in colorOverlay. message, iconRes and
 * cancelable are plain fields read only in create(), and show() calls create() first, so values
 * set before show() take effect.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.TextCodec
import app.common.ViewUtils
import app.databinding.ImageCardBinding
import com.bumptech.glide.Glide
import com.orange.widget.weibo.R

class LoadingDialog(context: Context) : AlertDialog(context) {

    val binding: ImageCardBinding
    @JvmField
    var message: String = TextCodec.decode("")
    @JvmField
    var iconRes: Int = R.drawable.ic_plant_loading
    @JvmField
    var cancelable: Boolean = true

    init {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.image_card, null, false)

        // Fails the same way a generated binding does when the layout lacks a view
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException(TextCodec.decode("") + resourceName)
        }

        // Views are looked up by numeric id in the inflated image_card layout, and any absent one
        // throws through missingView.
        val icon = view.findViewById<ImageView>(2131296681) ?: missingView(2131296681)
        val label = view.findViewById<TextView>(2131297075) ?: missingView(2131297075)
        val container = view.findViewById<LinearLayout>(2131297161) ?: missingView(2131297161)

        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        binding = ImageCardBinding(
            view as FrameLayout,
            icon,
            label,
            container
        )
    }

    fun setMessage(m: String) {
        message = m
    }

    /**
     * The window calls use safe calls, so a null window only skips centering and transparency. A
     * new rounded GradientDrawable is built on each call, and the root view is set before
     * super.create() runs.
     */
    override fun create() {
        val win = getWindow()
        win?.setGravity(Gravity.CENTER)
        win?.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent))
        val label = binding.label
        label.text = message
        // asGif decodes iconRes as an animated GIF into the icon view.
        Glide.with(binding.icon).asGif().load(iconRes).into(binding.icon)
        val radius = ViewUtils.dpToPx(10)
        val color = ContextCompat.getColor(getContext(), R.color.colorOverlay)
        val shape = GradientDrawable()
        shape.cornerRadius = radius.toFloat()
        shape.setColor(color)
        val background = shape
        val container = binding.container
        container.background = background
        val frameContainer = binding.rootView
        setView(frameContainer)
        setCancelable(cancelable)
        super.create()
    }

    /**
     * create() runs before super.show(), so changes to message, iconRes or cancelable made between
     * shows are applied each time.
     */
    override fun show() {
        create()
        super.show()
    }
}
