/*
 * Shows each HintItem as a settings row inflated from item_summary, whose title text is an
 * editable value kept in MmkvStore. createBinding inflates the row and checks its five required
 * views. bindItem first reloads the item's hint from storage, then shows it and installs an
 * EditClickListener built from the item, the row binding (passed twice) and this adapter.
 * TextSubmitHandler writes submitted text under the same title key that bindItem reads here.
 */
package app.settings.items

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.R
import app.crypto2.StringDecoder as StringCipher
import app.common.ViewUtils
import app.databinding.ItemSummaryBinding
import app.storage.MmkvStore
import app.ui.adapter.BindingAdapter
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.HintItem

/** Summary card that shows subtitle + editable hint. */
class ExpandableCardAdapter(val listener: AdCallback?) : BindingAdapter<HintItem, ViewBinding>() {

    /**
     * The item's itemId, widened to Long, is the stable id.
     */
    override fun getItemId(item: HintItem): Long = item.itemId.toLong()

    /**
     * Inflates detached from parent and checks five views; this layout needs no second icon.
     */
    override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        val v = LayoutInflater.from(context).inflate(R.layout.item_summary, parent, false)
        // Tracks the first required view that could not be found
        var missingId = R.id.iconOne
        val iconOne = v.findViewById<ImageView>(R.id.iconOne)
        if (iconOne != null) {
            // Updated before each lookup so the throw below names the view that was missing.
            missingId = R.id.titleText
            val titleText = v.findViewById<TextView>(R.id.titleText)
            if (titleText != null) {
                missingId = R.id.rootLayout
                val rootLayout = v.findViewById<ConstraintLayout>(R.id.rootLayout)
                if (rootLayout != null) {
                    missingId = R.id.detailText
                    val detailText = v.findViewById<TextView>(R.id.detailText)
                    if (detailText != null) {
                        missingId = R.id.badgeIcon
                        val badgeIcon = v.findViewById<ImageView>(R.id.badgeIcon)
                        if (badgeIcon != null) {
                            // The root must be a ConstraintLayout, or this cast throws
                            // ClassCastException.
                            return ItemSummaryBinding(
                                v as ConstraintLayout,
                                iconOne,
                                titleText,
                                rootLayout,
                                detailText,
                                badgeIcon
                            )
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; the message ends with that view's resource name.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException(StringCipher.decode("") + resourceName)
    }

    /**
     * Runs on every bind of a new or recycled row, and it also changes the item through setHint,
     * not just the views.
     */
    override fun bindItem(vh: ViewBinding, item: HintItem) {
        val h    = vh as ItemSummaryBinding
        val data = item as HintItem

        h.valueText.text = data.subtitle
        // A non-empty stored string replaces the hint, while an empty one keeps it. For example,
        // stored "Dark" shows Dark. Because setHint writes into the item, later binds use the
        // stored value as their default.
        if (data.title.isNotEmpty()) {
            val stored = MmkvStore.getString(data.title, data.hint)
            data.setHint(if (stored.isEmpty()) data.hint else stored)
        } else {
            data.setHint(data.hint)
        }

        h.titleText.text       = data.hint
        // An empty hint hides the title row; otherwise it is made visible again for recycled rows.
        h.titleText.visibility = if (data.hint.isEmpty()) View.GONE else View.VISIBLE

        h.rootLayout.background = GradientDrawable().apply {
            cornerRadius = ViewUtils.dpToPx(10).toFloat()
            setColor(ContextCompat.getColor(h.rootLayout.context, R.color.pref_item_bg))
        }

        h.iconView.visibility = if (data.selectable) View.VISIBLE else View.GONE
        // A new listener on each bind captures the current item and this row's binding.
        h.rootLayout.setOnClickListener(
            EditClickListener(data, h, h, this)
        )
    }
}
