/*
 * Lets the user pick an ARGB color from preset and stored swatches, four channel sliders and an
 * eight-digit hex field, keeping all of them in step through the shared selectedColor.
 * applyContent builds one swatch view for each preset and stored color, selects the one matching
 * selectedId or else the first, then wires the sliders and the text field. selectSwatch outlines
 * only the chosen swatch and hands its fill to applyColor. applyColor splits the color into
 * channels, pushes them to the sliders and the field as requested, and restyles the positive
 * button. The applySlider and applyInput flags let a change coming from one control skip updating
 * that same control.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.common.TextCodec
import app.common.ViewUtils
import app.common.style.ColorValues
import app.databinding.ButtonPanelBinding as FormSwitcherBinding
import app.databinding.SliderFormBinding
import app.storage.MmkvStore
import app.ui.adapter.FillStrokeLayout
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.orange.widget.weibo.R
import com.rengwuxian.materialedittext.MaterialEditText

class ColorPickerDialog(context: Context) : BaseDialog(context) {

    companion object {
        const val ZERO = 0

        /**
         * A null swatch is ignored, for example when there are no swatches at all. Otherwise every
         * swatch in picker.swatches loses its outline before the chosen one gets it, so only one
         * stays outlined. useSliders is passed on as applySlider.
         */
        fun selectSwatch(picker: ColorPickerDialog, swatch: FillStrokeLayout?, useSliders: Boolean = true) {
            if (swatch != null) {
                val it = picker.swatches.iterator()
                while (it.hasNext()) {
                    val view = it.next()
                    view.outlined = false
                    view.updateBackground()
                }

                swatch.outlined = true
                swatch.updateBackground()
                applyColor(picker, swatch.fillColor, useSliders)
            }
        }

        /**
         * Channels come from shifting the packed Int. For 0x80FF0000, alpha is 0x80 = 128, red is
         * 255, and green and blue are 0. Each slider takes one channel: sliderFour red,
         * sliderThree green, sliderTwo blue and sliderOne alpha. The field gets all four values
         * through a format string, and the positive button's text color follows from alpha and the
         * channel sum.
         */
        fun applyColor(picker: ColorPickerDialog, @ColorInt value: Int, applySlider: Boolean = true, applyInput: Boolean = true) {
            picker.selectedColor = value

            val alpha = (value shr 24) and 0xFF
            val red = (value shr 16) and 0xFF
            val green = (value shr 8) and 0xFF
            val blue = (value shr 0) and 0xFF

            if (applySlider) {
                val binding: SliderFormBinding = picker.sliderBinding
                binding.sliderFour.value = red.toFloat()
                binding.sliderThree.value = green.toFloat()
                binding.sliderTwo.value = blue.toFloat()
                binding.sliderOne.value = alpha.toFloat()
            }

            if (applyInput) {
                val binding: SliderFormBinding = picker.sliderBinding
                binding.inputField.setText(String.format(TextCodec.decode(""), alpha, red, green, blue))
            }

            val binding: FormSwitcherBinding = picker.binding
            val button = binding.positiveButton
            val radius: Int = picker.cornerRadius
            val sum = (red + green) + blue
            // White text on opaque enough, dark colors; the usual text color otherwise
            val textColor: Int = if (alpha < 30 || sum > 600) picker.positiveTextColor else ZERO.inv()
            val fillColor = picker.selectedColor
            val stroke = picker.positiveStrokeColor
            button.applyStyle(radius, textColor, fillColor, stroke)
        }
    }

    val sliderBinding: SliderFormBinding
    val swatches = ArrayList<FillStrokeLayout>()
    val presetColorIds: ArrayList<Int>

    /**
     * Both start at -1 (ZERO.inv()), which applyContent treats as nothing chosen yet; -1 is also
     * the packed value of opaque white. selectedId is compared against swatch fill colors, not
     * view ids.
     */
    var selectedColor = ZERO.inv()
    var selectedId = ZERO.inv()

    val swatchClickListener: View.OnClickListener
    val sliderListener: Slider.OnChangeListener
    val labelFormatter: LabelFormatter

    init {
        val view: View =
            layoutInflater.inflate(R.layout.slider_form, null, false)

        // Fails the same way a generated binding does when the layout lacks a view
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException(TextCodec.decode("") + resourceName)
        }

        // The numeric ids are looked up in the inflated slider_form layout, and any absent view
        // aborts construction through missingView.
        val inputField = view.findViewById<MaterialEditText>(2131296436) ?: missingView(2131296436)
        val tagLayout = view.findViewById<FlexboxLayout>(2131296507) ?: missingView(2131296507)
        val sliderContainer = view.findViewById<ConstraintLayout>(2131296510) ?: missingView(2131296510)
        val sliderOne = view.findViewById<Slider>(2131296511) ?: missingView(2131296511)
        val sliderTwo = view.findViewById<Slider>(2131296512) ?: missingView(2131296512)
        val sliderThree = view.findViewById<Slider>(2131296513) ?: missingView(2131296513)
        val sliderFour = view.findViewById<Slider>(2131296514) ?: missingView(2131296514)
        val sliderLabelZero = view.findViewById<TextView>(2131297658) ?: missingView(2131297658)
        val sliderLabelOne = view.findViewById<TextView>(2131297659) ?: missingView(2131297659)
        val sliderLabelTwo = view.findViewById<TextView>(2131297660) ?: missingView(2131297660)
        val sliderLabelThree = view.findViewById<TextView>(2131297661) ?: missingView(2131297661)
        val sliderLabelFour = view.findViewById<TextView>(2131297662) ?: missingView(2131297662)

        // The inflated root must be a ScrollView, or this cast throws ClassCastException.
        sliderBinding = SliderFormBinding(
            view as ScrollView,
            inputField,
            tagLayout,
            sliderContainer,
            sliderOne,
            sliderTwo,
            sliderThree,
            sliderFour,
            sliderLabelZero,
            sliderLabelOne,
            sliderLabelTwo,
            sliderLabelThree,
            sliderLabelFour
        )

        // These values are used directly as swatch fill colors and as the values matched against
        // selectedId.
        presetColorIds = arrayListOf(
            ColorValues.colorError,
            ColorValues.colorHint,
            ColorValues.colorBackground,
            ColorValues.colorSurface,
            ColorValues.colorText,
            ColorValues.colorDivider,
            ColorValues.colorPrimary,
            ColorValues.colorSecondary,
            ColorValues.colorAccent
        )

        setNegativeButtonText(TextCodec.decode(""))
        negativeVisibility = View.VISIBLE
        swatchClickListener = ViewClickListener(this)
        sliderListener = ColorSliderListener(this)
        labelFormatter = SliderLabelFormatter.INSTANCE
    }

    override fun applyContent() {
        val binding: SliderFormBinding = sliderBinding
        // Swatches are appended to both the list and tagLayout in the same order, presets first
        // and then stored colors, so list positions match layout positions.
        swatches.clear()

        val collection = presetColorIds.iterator()
        while (collection.hasNext()) {
            val valueColor = collection.next()
            val tagColor: FillStrokeLayout = createSwatch(valueColor)
            tagColor.setOnClickListener(swatchClickListener)
            swatches.add(tagColor)
            binding.tagLayout.addView(tagColor)

            // If several swatches share the selected value, each is selected in turn and the last
            // one stays outlined.
            if (selectedId == valueColor) {
                selectSwatch(this, tagColor)
            }
        }

        // Each color in the stored int list gets its own swatch after the presets, with the same
        // click handling and selection check.
        val spColor = MmkvStore.getIntList(TextCodec.decode(""))
        val addCollection = spColor.iterator()
        while (addCollection.hasNext()) {
            val valueAdd = addCollection.next()
            val tagAdd: FillStrokeLayout = createSwatch(valueAdd)
            tagAdd.setOnClickListener(swatchClickListener)
            swatches.add(tagAdd)
            binding.tagLayout.addView(tagAdd)

            if (selectedId == valueAdd) {
                selectSwatch(this, tagAdd)
            }
        }

        // Falls back to the first swatch when either value is still -1. With no swatches,
        // selectSwatch receives null and nothing changes.
        if (selectedId == ZERO.inv() || selectedColor == ZERO.inv()) {
            selectSwatch(this, swatches.firstOrNull())
        }


        binding.sliderFour.setLabelFormatter(labelFormatter)
        binding.sliderThree.setLabelFormatter(labelFormatter)
        binding.sliderTwo.setLabelFormatter(labelFormatter)
        binding.sliderOne.setLabelFormatter(labelFormatter)
        // Change listeners are attached only after the initial selection, so the slider values set
        // by selectSwatch above are not reported to sliderListener.
        binding.sliderFour.addOnChangeListener(sliderListener)
        binding.sliderThree.addOnChangeListener(sliderListener)
        binding.sliderTwo.addOnChangeListener(sliderListener)
        binding.sliderOne.addOnChangeListener(sliderListener)

        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                try {
                    val text: String = editable.toString()
                    // Any length other than exactly eight characters is ignored, so partial input
                    // leaves the color unchanged.
                    if (text.length != 8) return

                    // The input is read as AARRGGBB hex
                    var textAlpha = text.substring(0, 2)
                    var textRed = text.substring(2, 4)
                    var textGreen = text.substring(4, 6)
                    var textBlue = text.substring(6, 8)

                    var alpha = 0
                    var red = 0
                    var green = 0
                    var blue = 0
                    // toInt(16) throws NumberFormatException on a non-hex pair, which the catch
                    // below logs. For example, "80FF0000" parses to 128, 255, 0 and 0.
                    alpha = textAlpha.toInt(16)
                    red = textRed.toInt(16)
                    green = textGreen.toInt(16)
                    blue = textBlue.toInt(16)

                    val color = Color.argb(alpha, red, green, blue)
                    // applyInput = false keeps applyColor from calling setText on the field being
                    // edited, which would fire this watcher again.
                    applyColor(this@ColorPickerDialog, color, applyInput = false)
                } catch (exc: Exception) {
                    exc.printStackTrace()
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        setCustomView(binding.rootView)
    }

    override fun initListeners() {
        // The positive button gets a listener built from this dialog and its button binding, then
        // setupButton replaces the negative button's text and click handling.
        binding.positiveButton.setOnClickListener(HistoryClickListener(this, binding))
        setupButton()
    }

    /**
     * Returns a 40 dp square swatch with 5 dp margins on every side and a 3 dp colorNeutralDark
     * stroke. updateBackground is called last, after the fill, stroke color and width are set.
     */
    fun createSwatch(@ColorInt fillColor: Int): FillStrokeLayout {
        val viewSwatch = FillStrokeLayout(context)
        val swatchSz = ViewUtils.dpToPx(40)
        val swatchMargin = ViewUtils.dpToPx(5)
        val lp = ViewGroup.MarginLayoutParams(swatchSz, swatchSz)
        lp.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin)
        viewSwatch.layoutParams = lp
        val strokeColor = ContextCompat.getColor(getContext(), R.color.colorNeutralDark)
        val strokeWidth = ViewUtils.dpToPx(3)
        viewSwatch.fillColor = fillColor
        viewSwatch.strokeColor = strokeColor
        viewSwatch.strokeWidth = strokeWidth
        viewSwatch.updateBackground()
        return viewSwatch
    }

    fun setupButton() {
        val button = binding.negativeButton
        button.text = TextCodec.decode("")
        button.setOnClickListener(ResetClickListener(this))
        // The slider container is set to GONE here, on every call to setupButton.
        sliderBinding.sliderContainer.visibility = View.GONE
    }
}
