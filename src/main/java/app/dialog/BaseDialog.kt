/*
 * Builds an alert dialog, placed at the bottom of the screen by default, from an inflated button
 * panel that holds a title, an optional message, a content frame and positive and negative
 * buttons. Callers set the fields or setters first, because nothing reaches the views until
 * create(). show() calls create() every time. create() styles the window and buttons, then calls
 * the initListeners() and applyContent() hooks. Subclasses override these hooks to add listeners
 * and to place their own view through setCustomView(). Finally create() sets the panel as the
 * dialog's view.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.common.TextCodec
import app.common.ViewUtils
import app.databinding.ButtonPanelBinding
import com.orange.widget.weibo.R

@SuppressLint("InflateParams")
open class BaseDialog(context: Context) : AlertDialog(context, 0) {
    /**
     * Stored privately and read only in create(); set it through setDialogTitle and
     * setDialogMessage.
     */
    private var title = ""
    private var message = ""
    var messageGravity = Gravity.CENTER
    /**
     * Passed to window?.setGravity in create(), so a change applies from the next show.
     */
    @JvmField
    var windowGravity = Gravity.BOTTOM

    /**
     * A 4 dp radius converted to pixels, applied to both buttons.
     */
    var cornerRadius = ViewUtils.dpToPx(4)
    var positiveText: String = TextCodec.decode("")
    var positiveVisibility = View.VISIBLE
    var positiveEnabled = true
    var positiveTextColor = ContextCompat.getColor(context, R.color.colorAccent)
    var positiveFillColor = ContextCompat.getColor(context, R.color.surface_card)
    var positiveStrokeColor = ContextCompat.getColor(context, R.color.border_subtle)

    var negativeText: String = TextCodec.decode("")
    @JvmField
    var negativeVisibility = View.GONE
    var negativeEnabled = true
    var negativeTextColor = ContextCompat.getColor(context, R.color.text_secondary)
    var negativeFillColor = ContextCompat.getColor(context, R.color.surface_card)
    var negativeStrokeColor = ContextCompat.getColor(context, R.color.border_subtle)

    val binding: ButtonPanelBinding

    @JvmField
    var cancelable = true

    @JvmField
    var callbacks: DialogCallbacks? = null

    init {
        // Each required child is looked up by id, and a missing one throws NullPointerException
        // with the resource name in its message. A root that is not a ConstraintLayout fails the
        // cast, so the layout must keep these ids and root type.
        binding = LayoutInflater.from(context)
            .inflate(R.layout.layout_button_panel, null, false).let { view ->
                ButtonPanelBinding(
                    view as ConstraintLayout,
                    view.findViewById(R.id.positive_button_id)
                        ?: throw NullPointerException(TextCodec.decode("") + view.resources.getResourceName(R.id.positive_button_id)),
                    view.findViewById(R.id.negative_button_id)
                        ?: throw NullPointerException(TextCodec.decode("") + view.resources.getResourceName(R.id.negative_button_id)),
                    view.findViewById(R.id.button_bar_id)
                        ?: throw NullPointerException(TextCodec.decode("") + view.resources.getResourceName(R.id.button_bar_id)),
                    view.findViewById(R.id.content_frame_id)
                        ?: throw NullPointerException(TextCodec.decode("") + view.resources.getResourceName(R.id.content_frame_id)),
                    view.findViewById(R.id.title_text_id)
                        ?: throw NullPointerException(TextCodec.decode("") + view.resources.getResourceName(R.id.title_text_id)),
                    view.findViewById(R.id.subtitle_text_id)
                        ?: throw NullPointerException(TextCodec.decode("") + view.resources.getResourceName(R.id.subtitle_text_id))
                )
            }
    }

    fun setCustomView(view: View) {
        binding.contentFrame.apply {
            // Clearing first makes repeated calls replace the content instead of stacking views.
            removeAllViews()
            addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun create() {
        window?.setGravity(windowGravity)
        window?.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))

        // GradientDrawable.cornerRadius rounds all four corners of the white button-bar shape,
        // here by 15 dp converted to pixels.
        val topCornerRadius = ViewUtils.dpToPx(15)
        val shapeColor = Color.WHITE
        val buttonBarBackground = GradientDrawable().apply {
            cornerRadius = topCornerRadius.toFloat()
            setColor(shapeColor)
        }

        binding.buttonBar.background = buttonBarBackground

        // An empty message hides the subtitle row (GONE) instead of leaving a blank line; the
        // title is assigned even when it is empty.
        val hasMessage = message.isNotEmpty()

        binding.apply {
            titleText.text = title

            subtitleText.apply {
                text = message
                gravity = messageGravity
                visibility = if (hasMessage) View.VISIBLE else View.GONE
            }

            positiveButton.apply {
                visibility = positiveVisibility
                isEnabled = positiveEnabled
                text = positiveText

                // Qualified with this@BaseDialog so the dialog's own cornerRadius field is passed
                // from inside the button's apply scope.
                applyStyle(this@BaseDialog.cornerRadius, positiveTextColor, positiveFillColor, positiveStrokeColor)
            }

            negativeButton.apply {
                visibility = negativeVisibility
                isEnabled = negativeEnabled
                text = negativeText

                applyStyle(this@BaseDialog.cornerRadius, negativeTextColor, negativeFillColor, negativeStrokeColor)
            }
        }

        // Listeners are wired before applyContent(), so a subclass's initListeners() runs before
        // its content view is placed.
        initListeners()

        setCancelable(cancelable)
        applyContent()
        // super.create() builds the AlertDialog from the view set at this point, so this call must
        // come first.
        setView(binding.rootView)
        super.create()
    }

    open fun applyContent() {}

    /**
     * A single ActionClickListener, given this dialog and the binding, serves both buttons;
     * overriding subclasses can replace either listener after calling super.
     */
    open fun initListeners() {
        ActionClickListener(this, binding).also {
            binding.positiveButton.setOnClickListener(it)
            binding.negativeButton.setOnClickListener(it)
        }
    }

    fun setNegativeButtonText(text: String) {
        negativeText = text
    }

    fun setPositiveButtonText(text: String) {
        positiveText = text
    }

    fun setDialogMessage(text: String) {
        message = text
    }

    fun setDialogTitle(text: String) {
        title = text
    }

    override fun show() {
        // Because create() runs on every show, all fields are re-read and the listeners are wired
        // again each time.
        create()
        super.show()
    }
}
