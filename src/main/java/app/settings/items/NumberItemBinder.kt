package app.settings.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.R
import app.databinding.StepperFormBinding
import app.storage.MmkvStore
import app.ui.adapter.BindingAdapter
import app.ui.cards.ItemList.CountItem
import com.google.android.material.slider.Slider
import com.lanlelin.common.widget.stepper.StepperView

/** Number row of a CountItem: a stepper whose value is stored as an int under the item's key. */
class NumberItemBinder : BindingAdapter<CountItem, ViewBinding>() {

    override fun getItemId(item: CountItem): Long = item.itemId.toLong()

    override fun bindItem(binding: ViewBinding, item: CountItem) {
        val b = binding as StepperFormBinding
        b.valueText.text = item.subtitle
        b.titleText.text = item.hint
        b.titleText.visibility = if (item.hint.isEmpty()) View.GONE else View.VISIBLE
        b.iconView.visibility = if (item.selectable) View.VISIBLE else View.GONE
        b.slider.visibility = View.GONE
        b.stepper.visibility = View.VISIBLE
        b.stepper.setMode(StepperView.Mode.NUMBER)
        b.stepper.setValue(if (item.title.isNotEmpty()) MmkvStore.getInt(item.title, item.count) else item.count)
        b.stepper.setOnValueChangeListener { _, value ->
            if (item.title.isNotEmpty()) MmkvStore.putInt(item.title, value)
        }
    }

    override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        val v = LayoutInflater.from(context).inflate(R.layout.stepper_form, parent, false)
        return StepperFormBinding(
            v as ConstraintLayout, v.findViewById<Slider>(R.id.setting_slider), v.findViewById<StepperView>(R.id.setting_stepper),
            v.findViewById<TextView>(R.id.setting_summary), v.findViewById<ConstraintLayout>(R.id.setting_layout),
            v.findViewById<TextView>(R.id.setting_title), v.findViewById<ImageView>(R.id.vip_icon)
        )
    }
}
