/*
 * Places one MaterialEditText in the base dialog's content frame. When the dialog is created, it
 * applies the initial text and one color to the field's base, primary and cursor tints. Dismissing
 * hides the soft keyboard before closing. initListeners() adds a show listener and puts its own
 * positive-button listener in place of the base one.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import app.common.TextCodec
import app.databinding.DualEditTextBinding
import com.orange.widget.weibo.R
import com.rengwuxian.materialedittext.MaterialEditText

@SuppressLint("InflateParams")
class EditTextDialog(context: Context) : BaseDialog(context) {

    /**
     * Both binding fields refer to the same inflated MaterialEditText.
     */
    private val editTextBinding: DualEditTextBinding

    val editText: MaterialEditText

    var textColor = ContextCompat.getColor(context, R.color.selected_item_text_color)
    var text = ""

    init {
        val inflatedView = layoutInflater.inflate(R.layout.layout_edit_text, null, false)
            ?: throw NullPointerException(TextCodec.decode(""))
        val input = inflatedView as MaterialEditText
        editTextBinding = DualEditTextBinding(input, input)
        editText = editTextBinding.firstInput
    }

    override fun applyContent() {
        editTextBinding.apply {
            firstInput.setText(text)
            firstInput.setBaseColor(textColor)
            firstInput.setPrimaryColor(textColor)

            val cursorDrawable = ContextCompat.getDrawable(context, R.drawable.edit_text_cursor)
            cursorDrawable?.setTint(textColor)

            // The cursor drawable is assigned only on API 29 and up, where this setter exists;
            // older versions keep the default cursor. The tint is skipped if getDrawable returns
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                firstInput.textCursorDrawable = cursorDrawable
            }

            setCustomView(rootView)
        }
    }

    override fun dismiss() {
        editText.apply {
            // The service is cast to InputMethodManager, and a null result throws
            // NullPointerException.
            val inputMethodManager =
                context.applicationContext.getSystemService(TextCodec.decode("")) as InputMethodManager?
                    ?: throw NullPointerException(TextCodec.decode(""))

            // Uses the field's window token while the window still exists, which is why this runs
            // before super.dismiss().
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }

        super.dismiss()
    }

    override fun initListeners() {
        super.initListeners()

        setOnShowListener(DialogShowListener(this))

        binding.apply {
            // Replaces the listener that super.initListeners() set on the positive button; the
            // negative button keeps the base listener.
            positiveButton.setOnClickListener(ConfirmClickListener(this@EditTextDialog))
        }
    }
}
