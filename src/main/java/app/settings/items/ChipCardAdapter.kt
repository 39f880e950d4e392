/*
 * Turns each ToggleItem into a rounded settings row inflated from item_preview. BindingAdapter
 * calls createBinding to inflate a row and look up its six required views, then calls bindItem to
 * copy the item's subtitle, hint, flags and icon into that row. Clicks on the row go to an
 * ActivityClickListener2 built from the item and this adapter, so the public listener field can be
 * reached from the click path.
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
import app.databinding.ItemPreviewBinding
import app.ui.adapter.BindingAdapter
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.ToggleItem

class ChipCardAdapter @JvmOverloads constructor(
    @JvmField val listener: AdCallback? = null
) : BindingAdapter<ToggleItem, ViewBinding>() {

    /**
     * The stable id is the item's itemId widened to Long, so two items with the same itemId share
     * an id.
     */
    override fun getItemId(item: ToggleItem): Long = item.itemId.toLong()

    /**
     * Inflates without attaching to parent, then checks the required views one by one. The first
     * null lookup ends the chain, and the method throws instead of returning a binding.
     */
    override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        val v = LayoutInflater.from(context).inflate(R.layout.item_preview, parent, false)
        // Tracks the first required view that could not be found
        var missingId = R.id.iconOne
        val iconOne = v.findViewById<ImageView>(R.id.iconOne)
        if (iconOne != null) {
            // Each id is recorded before its lookup, so when that lookup returns null, missingId
            // still names the view that failed.
            missingId = R.id.iconTwo
            val iconTwo = v.findViewById<ImageView>(R.id.iconTwo)
            if (iconTwo != null) {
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
                                // The inflated root is cast to ConstraintLayout, so a layout with
                                // any other root type fails here with ClassCastException even if
                                // every child was found.
                                return ItemPreviewBinding(
                                    v as ConstraintLayout,
                                    iconOne,
                                    iconTwo,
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
        }
        // Reached only when a lookup returned null. For example, with no titleText in the layout,
        // missingId holds R.id.titleText and the exception message ends with its name in the
        // package:type/entry form that getResourceName returns.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException(StringCipher.decode("") + resourceName)
    }

    /**
     * Runs on every bind, including rebinds of recycled rows. That is why each view is set on both
     * branches below: a view left untouched would keep the previous item's state.
     */
    override fun bindItem(vh: ViewBinding, item: ToggleItem) {
        // The casts assume this adapter's createBinding made the row, so a binding of another type
        // fails here.
        val h    = vh as ItemPreviewBinding
        val data = item as ToggleItem

        h.detailText.text   = data.subtitle
        h.titleText.text    = data.hint
        h.leftIcon.visibility   = if (data.checked)    View.VISIBLE else View.GONE
        h.actionIcon.visibility = if (data.selectable) View.VISIBLE else View.GONE

        // -1 means no icon. Any other value is passed to setImageResource as a drawable resource
        // id.
        if (data.iconRes != -1) {
            h.rightIcon.visibility = View.VISIBLE
            h.rightIcon.setImageResource(data.iconRes)
        } else h.rightIcon.visibility = View.GONE

        // A new listener is created on each bind and captures this row's current item, so a
        // recycled row does not report the item it showed before.
        h.rootLayout.setOnClickListener(ActivityClickListener2(data, this))
        // A new drawable on each bind gives the row a 10 dp corner radius, converted to pixels
        // because cornerRadius takes a Float pixel value, filled with pref_item_bg.
        h.rootLayout.background = GradientDrawable().apply {
            cornerRadius = ViewUtils.dpToPx(10).toFloat()
            setColor(ContextCompat.getColor(h.rootLayout.context, R.color.pref_item_bg))
        }
    }
}
