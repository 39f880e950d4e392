/*
 * Binds TagItem rows that show one value chosen from a fixed list of tags. Titled items show the
 * string stored in MMKV under item.title, defaulting to the first tag; untitled items show
 * item.hint. A row tap hands the item, its binding and this binder to SaveOnClickListener.
 * ApplyValueAction later reads listener to report a newly chosen tag. createBinding inflates
 * item_info for bindItem's cast.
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
import app.common.TextCodec
import app.common.ViewUtils
import app.databinding.ItemInfoBinding
import app.storage.MmkvStore
import app.ui.adapter.BindingAdapter
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.TagItem

class ValueItemBinder(
    listener: AdCallback?
) : BindingAdapter<TagItem, ViewBinding>() {
    /**
     * When null, ApplyValueAction still updates and stores the choice but reports nothing.
     */
    @JvmField
    val listener: AdCallback?

    init {
        this.listener = listener
    }

    override fun getItemId(item: TagItem): Long {
        return item.itemId.toLong()
    }

    override fun bindItem(binding: ViewBinding, item: TagItem) {
        val binding = binding as ItemInfoBinding
        binding.subtitleText.setText(item.subtitle)
        if (item.title.isNotEmpty()) {
            // tags must hold at least one entry here, or indexing throws; untitled items never
            // read tags.
            val value = item.tags[0]
            binding.titleText.setText(MmkvStore.getString(item.title, value))
        } else {
            binding.titleText.setText(item.hint)
        }

        val root = binding.rootLayout
        val radius = ViewUtils.dpToPx(10)
        val backgroundColor = ContextCompat.getColor(root.getContext(), R.color.surface_dim)
        val drawable = GradientDrawable()
        drawable.setCornerRadius(radius.toFloat())
        drawable.setColor(backgroundColor)
        // A new 10dp-rounded surface_dim background is built on each bind.
        root.setBackground(drawable)

        // -1 means no leading icon, and hiding it keeps a recycled row from showing the last
        // item's image.
        if (item.iconRes != -1) {
            binding.iconStart.setVisibility(View.VISIBLE)
            binding.iconStart.setImageResource(item.iconRes)
        } else {
            binding.iconStart.setVisibility(View.GONE)
        }

        binding.iconEnd.setVisibility(if (item.selectable) View.VISIBLE else View.GONE)

        // The same ItemInfoBinding fills two parameters of SaveOnClickListener.
        root.setOnClickListener(SaveOnClickListener(item, binding, binding, this))
    }

    public override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_info, parent, false)
        // The ID being looked up; reported when that view is missing
        var id = R.id.setting_value
        // Each findViewById runs only after the previous one succeeds, so id ends up holding the
        // ID of the first missing view.
        val textTitle = itemView.findViewById<TextView>(id)
        if (textTitle != null) {
            id = R.id.setting_extra_icon
            val iconStart = itemView.findViewById<ImageView>(id)
            if (iconStart != null) {
                id = R.id.setting_icon
                val iconTitle = itemView.findViewById<ImageView>(id)
                if (iconTitle != null) {
                    id = R.id.setting_summary
                    val textValue = itemView.findViewById<TextView>(id)
                    if (textValue != null) {
                        id = R.id.setting_title
                        val textMain = itemView.findViewById<TextView>(id)
                        if (textMain != null) {
                            id = R.id.vip_icon
                            val iconEnd = itemView.findViewById<ImageView>(id)
                            if (iconEnd != null) {
                                return ItemInfoBinding(
                                    itemView as ConstraintLayout, textTitle, iconStart,
                                    iconTitle, textValue, textMain, iconEnd
                                )
                            }
                        }
                    }
                }
            }
        }
        // The resource name turns the bare ID into a readable package:type/entry name in the
        // exception message.
        val missingName: String = itemView.getResources().getResourceName(id)
        throw NullPointerException(TextCodec.decode("")
                + missingName)
    }
}
