/*
 * Binds SliderItem rows in a settings list, showing either a Material Slider or a StepperView
 * depending on item.visible. Values come from MMKV under item.title when it is non-empty, and from
 * item.value otherwise. Each bind builds fresh change listeners (SliderChangeListener,
 * SliderBinder) that receive this binder. Selectable items show an icon and are gated on two
 * stored flags. bindItem casts to the StepperFormBinding that createBinding builds.
 */
package app.settings.items

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.R
import app.common.TextCodec
import app.common.ViewUtils
import app.download3.CoroutineUtils
import app.databinding.StepperFormBinding
import app.storage.MmkvStore
import app.ui.adapter.BindingAdapter
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.SliderItem
import com.lanlelin.common.widget.stepper.StepperView
import com.google.android.material.slider.Slider

/**
 * color is an ARGB int used for the thumb and, alpha-masked, for both tracks; listener may be
 * null.
 */
class SliderItemBinder(
    listener: AdCallback?,
    @param:ColorInt
    val color: Int
) : BindingAdapter<SliderItem, ViewBinding>() {
    @JvmField
    val listener: AdCallback?

    init {
        this.listener = listener
    }

    override fun getItemId(item: SliderItem): Long {
        return item.itemId.toLong()
    }

    override fun bindItem(binding: ViewBinding, item: SliderItem) {
        // The cast holds only for bindings from createBinding below; any other ViewBinding throws
        // ClassCastException.
        val binding = binding as StepperFormBinding
        binding.valueText.setText(item.subtitle)
        binding.titleText.setText(item.hint)
        binding.titleText.setVisibility(if (item.hint.isEmpty()) View.GONE else View.VISIBLE)

        val slider = binding.slider
        val stepper = binding.stepper
        val root = binding.rootLayout
        if (item.visible) {
            // The range is applied before the value, so a recycled slider judges the stored value
            // against this item's bounds rather than the previous row's.
            slider.setValueFrom(item.minValue)
            slider.setValueTo(item.maxValue)
            if (item.title.isNotEmpty()) {
                slider.setValue(MmkvStore.getFloat(item.title, item.value))
            } else {
                slider.value = item.value
            }
            slider.setStepSize(item.scale)
            slider.setLabelFormatter(DecimalLabelFormatter(item))
            slider.setThumbTintList(ColorStateList.valueOf(color))
            // Masking keeps RGB and caps alpha: an opaque 0xFF2196F3 becomes 0x882196F3 for the
            // active track and 0x202196F3 for the inactive one.
            slider.setTrackActiveTintList(ColorStateList.valueOf(color and 0x88FFFFFF.toInt()))
            slider.setTrackInactiveTintList(
                ColorStateList.valueOf(
                    color and 0x20FFFFFF.toInt()
                )
            )
            // Recycled sliders keep their old listeners. Clearing them first stops a change from
            // also reaching a listener bound to an earlier item.
            slider.clearOnChangeListeners()
            slider.addOnChangeListener(SliderChangeListener(item, this))

            binding.iconView.setVisibility(if (item.selectable) View.VISIBLE else View.GONE)

            // Non-selectable rows stay enabled. Selectable rows are enabled only when both stored
            // flags are true, and each flag defaults to false.
            var enabled: Boolean = true
            if (item.selectable) {
                enabled =
                    MmkvStore.isEnabled(TextCodec.decode(""), false) && MmkvStore.isEnabled(
                        TextCodec.decode(""),
                        false
                    )
            }
            slider.isEnabled = enabled
            // A disabled slider still gets row taps, routed to the shared SupportClickListener; an
            // enabled one leaves the root with no listener.
            if (slider.isEnabled()) {
                root.setOnClickListener(null)
            } else {
                root.setOnClickListener(SupportClickListener.INSTANCE)
            }

            slider.setVisibility(View.VISIBLE)
            stepper.setVisibility(View.GONE)
        } else {
            slider.setVisibility(View.GONE)

            binding.iconView.setVisibility(if (item.selectable) View.VISIBLE else View.GONE)

            stepper.selectable = item.selectable
            // toInt truncates toward zero, e.g. a range of 0.5 to 9.9 with step 1.5 becomes 0 to 9
            // with step 1.
            stepper.setMinValue(item.minValue.toInt())
            stepper.setMaxValue(item.maxValue.toInt())
            stepper.setValueSlowStep(item.scale.toInt())
            if (item.title.isNotEmpty()) {
                // The stored float goes through CoroutineUtils.roundToInt, while the fallback
                // item.value is truncated with toInt.
                stepper.setValue(CoroutineUtils.roundToInt(MmkvStore.getFloat(item.title, item.value)))
            } else {
                stepper.setValue(item.value.toInt())
            }
            stepper.setMode(StepperView.Mode.NUMBER)
            stepper.setOnValueChangeListener(SliderBinder(item, this))

            // Same rule as the slider branch, except that a disabled stepper routes row taps to
            // FeedbackClickListener.
            if (stepper.isEnabled) {
                root.setOnClickListener(null)
            } else {
                root.setOnClickListener(FeedbackClickListener.INSTANCE)
            }

            slider.setVisibility(View.GONE)
            stepper.setVisibility(View.VISIBLE)
        }

        val radius = ViewUtils.dpToPx(10)
        val backgroundColor = ContextCompat.getColor(root.getContext(), R.color.surface_dim)
        val drawable = GradientDrawable()
        drawable.setCornerRadius(radius.toFloat())
        drawable.setColor(backgroundColor)
        root.setBackground(drawable)
    }

    public override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.stepper_form, parent, false)
        // The ID being looked up; reported when that view is missing
        var id = R.id.setting_slider
        // Each lookup runs only if the previous view was found, so id always holds the last ID
        // tried, and that is the one reported on failure.
        val slider = itemView.findViewById<Slider>(id)
        if (slider != null) {
            id = R.id.setting_stepper
            val stepper = itemView.findViewById<StepperView>(id)
            if (stepper != null) {
                id = R.id.setting_summary
                val textTitle = itemView.findViewById<TextView>(id)
                if (textTitle != null) {
                    id = R.id.setting_layout
                    val rootView = itemView.findViewById<ConstraintLayout>(id)
                    if (rootView != null) {
                        id = R.id.setting_title
                        val textMain = itemView.findViewById<TextView>(id)
                        if (textMain != null) {
                            id = R.id.vip_icon
                            val vipIcon = itemView.findViewById<ImageView>(id)
                            if (vipIcon != null) {
                                return StepperFormBinding(
                                    itemView as ConstraintLayout, slider, stepper, textTitle, rootView, textMain,
                                    vipIcon
                                )
                            }
                        }
                    }
                }
            }
        }
        // getResourceName yields a package:type/entry name, so the exception message identifies
        // which view the layout lacks.
        val missingName: String = itemView.getResources().getResourceName(id)
        throw NullPointerException(TextCodec.decode("")
                + missingName)
    }
}
