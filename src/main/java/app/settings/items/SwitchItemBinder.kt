/*
 * Binds SwitchItem rows: a tinted SwitchMaterial whose checked state is restored from MMKV under
 * item.title, with optional hint, icon and selectable gating. State changes go to a
 * SwitchCheckedListener, and row taps go to a SwitchRowClickListener. Both are built per bind with
 * the item and this binder, so they can reach the public listener. createBinding must supply the
 * SwitchRowBinding that bindItem casts to.
 */
package app.settings.items

import android.content.Context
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
import app.common.utils.DrawableUtils
import app.databinding.SwitchRowBinding
import app.storage.MmkvStore
import app.ui.adapter.BindingAdapter
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.SwitchItem
import com.google.android.material.switchmaterial.SwitchMaterial

class SwitchItemBinder(
    listener: AdCallback?,
    @param:ColorInt
    val color: Int
) : BindingAdapter<SwitchItem, ViewBinding>() {
    @JvmField
    val listener: AdCallback?

    init {
        this.listener = listener
    }

    override fun getItemId(item: SwitchItem): Long {
        return item.itemId.toLong()
    }

    override fun bindItem(binding: ViewBinding, item: SwitchItem) {
        // Only bindings from createBinding pass this cast.
        val binding = binding as SwitchRowBinding

        binding.subtitleText.setText(item.subtitle)

        binding.titleText.setText(item.hint)
        binding.titleText.setVisibility(if (item.hint.isEmpty()) View.GONE else View.VISIBLE)

        val switchToggle = binding.switchView
        // Thumb colors come from a state_checked list built with the accent color and
        // background_glass. The track list is built from background_glass alone, so only the thumb
        // follows the accent.
        val thumbTintList = DrawableUtils.createColorStateList(
            android.R.attr.state_checked,
            color,
            0,
            ContextCompat.getColor(binding.rootLayout.getContext(), R.color.background_glass)
        )
        switchToggle.setThumbTintList(thumbTintList)
        binding.switchView.setTrackTintList(
            DrawableUtils.createColorStateList(
                android.R.attr.state_checked, ContextCompat.getColor(
                    binding.rootLayout.getContext(), R.color.background_glass
                ), 0,
                ContextCompat.getColor(binding.rootLayout.getContext(), R.color.background_glass)
            )
        )

        // When the title is non-empty, the MMKV value under it wins and item.on is only its
        // default, so a saved toggle survives rebinding.
        if (!item.title.isEmpty()) {
            binding.switchView.setChecked(MmkvStore.isEnabled(item.title, item.on))
        } else {
            switchToggle.setChecked(item.on)
        }

        // -1 marks an item with no icon. Hiding the view keeps a recycled row from showing the
        // previous item's image.
        if (item.iconRes != -1) {
            binding.arrowIcon.setVisibility(View.VISIBLE)
            binding.arrowIcon.setImageResource(item.iconRes)
        } else {
            binding.arrowIcon.setVisibility(View.GONE)
        }

        // This listener is attached after the checked state is restored, so the restore above does
        // not trigger it.
        binding.switchView.setOnCheckedChangeListener(SwitchCheckedListener(item, this))

        binding.logo.setVisibility(if (item.selectable) View.VISIBLE else View.GONE)

        // Non-selectable rows are always enabled. Selectable ones need both stored flags true,
        // each defaulting to false.
        var enabled: Boolean = true
        if (item.selectable) {
            enabled =
                MmkvStore.isEnabled(TextCodec.decode(""), false) && MmkvStore.isEnabled(TextCodec.decode(""), false)
        }
        switchToggle.isEnabled = enabled

        // The whole row is clickable regardless of the switch's enabled state; its listener also
        // receives the binding.
        binding.rootLayout.setOnClickListener(SwitchRowClickListener(item, this, binding))
        binding.rootLayout.setBackground(
            DrawableUtils.createRoundedDrawable(
                ViewUtils.dpToPx(10),
                ContextCompat.getColor(binding.rootLayout.getContext(), R.color.surface_dim)
            )
        )
    }

    public override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.switch_row, parent, false)
        // The ID being looked up; reported when that view is missing
        var id = R.id.setting_icon
        // Lookups are nested, so the first missing view stops the chain, and id still names it for
        // the exception below.
        val iconView = itemView.findViewById<ImageView>(id)
        if (iconView != null) {
            id = R.id.setting_summary
            val subtitleText = itemView.findViewById<TextView>(id)
            if (subtitleText != null) {
                id = R.id.setting_switch
                val switchToggle = itemView.findViewById<SwitchMaterial>(id)
                if (switchToggle != null) {
                    id = R.id.setting_layout
                    val rootLayout = itemView.findViewById<ConstraintLayout>(id)
                    if (rootLayout != null) {
                        id = R.id.setting_title
                        val titleText = itemView.findViewById<TextView>(id)
                        if (titleText != null) {
                            id = R.id.vip_icon
                            val arrowIcon = itemView.findViewById<ImageView>(id)
                            if (arrowIcon != null) {
                                return SwitchRowBinding(
                                    itemView as ConstraintLayout,
                                    iconView,
                                    subtitleText,
                                    switchToggle,
                                    rootLayout,
                                    titleText,
                                    arrowIcon
                                )
                            }
                        }
                    }
                }
            }
        }
        // The message ends with the missing view's full resource name.
        val missingName: String = itemView.getResources().getResourceName(id)
        throw NullPointerException(
            TextCodec.decode("")
                    + missingName
        )
    }
}
