/*
 * Binds EmptyItem rows as one text line with its divider always hidden; createBinding builds the
 * SimpleRowBinding that bindItem casts to.
 */
package app.settings.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.R
import app.common.TextCodec
import app.databinding.SimpleRowBinding
import app.ui.adapter.BindingAdapter
import app.ui.cards.ItemList.EmptyItem

class TextItemBinder : BindingAdapter<EmptyItem, ViewBinding>() {
    override fun getItemId(item: EmptyItem): Long {
        return item.itemId.toLong()
    }

    override fun bindItem(binding: ViewBinding, item: EmptyItem) {
        // Works only with bindings from createBinding; any other binding fails the cast.
        val binding = binding as SimpleRowBinding
        binding.labelText.setText(item.subtitle)

        binding.divider.setVisibility(View.GONE)
        // An empty subtitle hides the label entirely, leaving a row with no visible content.
        binding.labelText.setVisibility(if (item.subtitle.isNotEmpty()) View.VISIBLE else View.GONE)
    }

    /**
     * Inflates simple_row without attaching it. The divider is looked up first, and whichever
     * lookup fails is named in the thrown NullPointerException.
     */
    public override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.simple_row, parent, false)
        // The ID being looked up; reported when that view is missing
        var id = R.id.setting_divider
        val divider = itemView.findViewById<View>(id)
        if (divider != null) {
            id = R.id.setting_title
            val label = itemView.findViewById<TextView>(id)
            if (label != null) {
                return SimpleRowBinding(itemView as ConstraintLayout, divider, label)
            }
        }
        val missingName: String = itemView.getResources().getResourceName(id)
        throw NullPointerException(
            TextCodec.decode("")
                    + missingName
        )
    }
}
