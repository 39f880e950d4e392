/*
 * Binds CheckItems into rows inflated from item_detail, where the shown title is a string loaded
 * from MmkvStore under the item's title key. createBinding inflates the row and checks its six
 * required views. bindItem then refreshes the item's hint from storage, fills the texts and icons,
 * and installs a DialogClickListener that receives the item, this adapter and the row binding.
 * Because the hint is written back into the item before that listener is made, the listener sees
 * the same value the row shows.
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
import app.databinding.ItemDetailBinding
import app.storage.MmkvStore
import app.ui.adapter.BindingAdapter
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.CheckItem

class TitleCardAdapter(listener: AdCallback? = null) : BindingAdapter<CheckItem, ViewBinding>() {

    /**
     * The stable id is itemId as a Long, so duplicate itemIds share one id.
     */
    override fun getItemId(item: CheckItem): Long = item.itemId.toLong()

    /**
     * Inflates detached from parent and checks the six required views in order. The first one
     * missing aborts the walk.
     */
    override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        val v = LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false)
        // Tracks the first required view that could not be found
        var missingId = R.id.iconOne
        val iconOne = v.findViewById<ImageView>(R.id.iconOne)
        if (iconOne != null) {
            // Recorded before each lookup so that the throw can name the view that failed.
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
                                // The root view is cast to ConstraintLayout; any other root type
                                // throws here.
                                return ItemDetailBinding(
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
        // Reached only after some lookup returned null. The exception message ends with that
        // view's full resource name.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException(StringCipher.decode("") + resourceName)
    }

    /**
     * Called for new and recycled rows alike. It updates the item as well as the views.
     */
    override fun bindItem(vh: ViewBinding, item: CheckItem) {
        val h    = vh as ItemDetailBinding
        val data = item as CheckItem

        h.detailText.text    = data.subtitle
        // With a non-empty key, whatever getString returns becomes the hint, with the current hint
        // as the default. Unlike ExpandableCardAdapter, a stored empty string is used here as is
        // and shows a blank title.
        if (data.title.isNotEmpty()) {
            data.setHint(MmkvStore.getString(data.title, data.hint))
        } else {
            data.setHint(data.hint)
        }
        h.titleText.text     = data.hint

        // selected shows badgeIcon and selectable shows logo; each uses GONE when off, so it takes
        // no space.
        h.badgeIcon.visibility    = if (data.selected)  View.VISIBLE else View.GONE
        h.logo.visibility  = if (data.selectable) View.VISIBLE else View.GONE
        // -1 means no secondary icon; any other value is treated as a drawable resource id.
        if (data.iconRes != -1) {
            h.secondaryIcon.visibility = View.VISIBLE
            h.secondaryIcon.setImageResource(data.iconRes)
        } else h.secondaryIcon.visibility = View.GONE

        // The listener is created after setHint, so it captures the item with the hint just loaded
        // from storage.
        h.rootLayout.setOnClickListener(DialogClickListener(data, this, h))

        // Same rounded 10 dp pref_item_bg background, rebuilt on each bind.
        h.rootLayout.background = GradientDrawable().apply {
            cornerRadius = ViewUtils.dpToPx(10).toFloat()
            setColor(ContextCompat.getColor(h.rootLayout.context, R.color.pref_item_bg))
        }
    }
}
