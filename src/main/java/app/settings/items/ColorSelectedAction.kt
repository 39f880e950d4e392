/*
 * Handles a color chosen in the picker for an IndexItem row. The listener hears it first when the
 * anchor sits in an Activity. MMKV stores it under a non-empty title. The leading icon is then
 * repainted as an outlined dot of that color.
 */
package app.settings.items

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import app.R
import app.common.ViewUtils
import app.databinding.ItemCardBinding
import app.dialog.ColorPickerDialog as ColorPicker
import app.storage.MmkvStore
import app.ui.cards.AdCallback
import app.ui.cards.ItemList.IndexItem

class ColorSelectedAction(
    private val anchorView: View,
    private val host: ColorCardAdapter,
    private val item: IndexItem,
    private val binding: ItemCardBinding,
    private val palette: ColorPicker
) : Function1<Int, Unit> {
    override fun invoke(selectedColor: Int) {
        val context: Context = anchorView.getContext()
        if (context is Activity) {
            val listener: AdCallback? = host.listener
            if (listener != null) {
                listener.onCount(anchorView.getContext() as Activity, item.itemId, selectedColor)
            }
        }
        if (item.title.isNotEmpty()) {
            MmkvStore.putInt(item.title, selectedColor)
        }

        val dot = binding.leadingIcon
        // GradientDrawable clamps the corner radius to half the shorter side, so 100dp rounds any
        // small icon into a circle or pill.
        val radius = ViewUtils.dpToPx(100)
        val strokeWidth = ViewUtils.dpToPx(1)
        // The stroke color is resolved against the picker's context, not the anchor's.
        val strokeColor = ContextCompat.getColor(palette.getContext(), R.color.button_bg_pressed)
        val drawable = GradientDrawable()
        drawable.setCornerRadius(radius.toFloat())
        drawable.setColor(selectedColor)
        drawable.setStroke(strokeWidth, strokeColor)
        dot.setBackground(drawable)
    }
}
