/*
 * Shows each IndexItem as a settings row inflated from item_card, with a round swatch painted in a
 * colour that comes either from MmkvStore or from the item itself. createBinding inflates the row
 * and checks its six required views. bindItem then fills the texts, paints the swatch and the row
 * background, and installs a ConfirmClickListener. That listener receives the item, the colour
 * drawn on this bind, the adapter and the row binding, so the click path starts from the same
 * colour the user sees.
 */
package app.settings.items

import android.content.Context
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
import app.crypto2.StringDecoder as StringCipher
import app.common.ViewUtils
import app.databinding.ItemCardBinding
import app.storage.MmkvStore
import app.ui.adapter.BindingAdapter
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.IndexItem

/** Color swatch card showing the colour stored under the item's key. */
class ColorCardAdapter(
    val listener: AdCallback?,
    @ColorInt color: Int
) : BindingAdapter<IndexItem, ViewBinding>() {

    /**
     * The stable id is the item's itemId as a Long, so items with equal itemIds collide.
     */
    override fun getItemId(item: IndexItem): Long = item.itemId.toLong()

    /**
     * Inflates detached from parent and walks the required views in order. The first missing one
     * stops the walk and leads to the throw below.
     */
    override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        val v = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false)
        // Tracks the first required view that could not be found
        var missingId = R.id.leadingIcon
        val leadingIcon = v.findViewById<ImageView>(R.id.leadingIcon)
        if (leadingIcon != null) {
            // Set before each lookup, so a failed lookup leaves missingId naming exactly that
            // view.
            missingId = R.id.iconOne
            val iconOne = v.findViewById<ImageView>(R.id.iconOne)
            if (iconOne != null) {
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
                                // The cast requires item_card's root to be a ConstraintLayout; any
                                // other root throws ClassCastException here.
                                return ItemCardBinding(
                                    v as ConstraintLayout,
                                    leadingIcon,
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
        }
        // Reached only after a null lookup. The exception message ends with the missing view's
        // full resource name, such as the one for R.id.detailText when that view is absent.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException(StringCipher.decode("") + resourceName)
    }

    /**
     * Called again whenever a recycled row is reused, so every view state is set here on each
     * call.
     */
    override fun bindItem(vh: ViewBinding, item: IndexItem) {
        val h    = vh as ItemCardBinding
        val data = item as IndexItem

        h.subtitleText.text       = data.subtitle
        h.titleText.text          = data.hint
        // An empty hint hides the title instead of leaving a blank line. A later bind with a
        // non-empty hint shows it again.
        h.titleText.visibility    = if (data.hint.isEmpty()) View.GONE else View.VISIBLE
        h.trailingIcon.visibility = if (data.selectable) View.VISIBLE else View.GONE

        // title serves as the storage key. With a non-empty key, a stored int wins and index is
        // only the default passed to getInt. For example, if 42 is stored under the key, 42 is
        // painted whatever index holds. An empty title skips storage and uses index as the colour.
        val colorValue = if (data.title.isNotEmpty()) {
            MmkvStore.getInt(data.title, data.index)
        } else {
            data.index
        }

        // GradientDrawable limits the radius to half the shorter side, so a 100 dp radius rounds
        // the ends fully on any swatch up to 200 dp on that side. A 1 dp colorPickerStrokeDark
        // stroke outlines the colour.
        h.leadingIcon.background = GradientDrawable().apply {
            cornerRadius = ViewUtils.dpToPx(100).toFloat()
            setColor(colorValue)
            setStroke(ViewUtils.dpToPx(1), ContextCompat.getColor(h.rootLayout.context, R.color.colorPickerStrokeDark))
        }

        h.rootLayout.background = GradientDrawable().apply {
            cornerRadius = ViewUtils.dpToPx(10).toFloat()
            setColor(ContextCompat.getColor(h.rootLayout.context, R.color.pref_item_bg))
        }

        // colorValue is fixed when the row is bound, so if the stored colour changes, the listener
        // keeps the old value until the row is bound again.
        h.rootLayout.setOnClickListener(ConfirmClickListener(data, colorValue, this, h))
    }
}
