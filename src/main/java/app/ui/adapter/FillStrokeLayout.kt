/*
 * Custom view that inflates a card layout with a divider and a content area and paints both with
 * rounded backgrounds. Init reads the fill color, stroke color and stroke width from the theme,
 * swaps the inflated layout in as the only child and draws once. Later changes to outlined or to
 * the color and width fields show only after updateBackground is called again.
 */
package app.ui.adapter

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.common.AttrIds
import app.R
import app.databinding.DividedCardBinding
import app.decode
import app.dpToPx
import app.common.style.ColorValues

class FillStrokeLayout(
        context: Context,
) : ConstraintLayout(context, null, 0, 0) {
    var outlined: Boolean = false

    /**
     * Radius far beyond any view size, so both backgrounds get fully rounded ends.
     */
    private val cornerRadius: Int = 1000.dpToPx()

    private val binding: DividedCardBinding

    var fillColor: Int

    var strokeColor: Int

    var strokeWidth: Int

    init {
        val view: View =
                LayoutInflater.from(context).inflate(R.layout.divided_card, null, false)
        val divider: View? = view.findViewById(R.id.divider)
        // The inflated layout must contain the divider view
        if (divider == null) {
            val name = view.resources.getResourceName(R.id.divider)
            throw NullPointerException("".decode() + name)
        }
        binding = DividedCardBinding(view as ConstraintLayout, divider, view)
        // No attribute set is passed, so values come only from the theme; indices 0 to 2 follow
        // the order of AttrIds.fillStrokeAttrs, and each read falls back to its default when the
        // theme lacks it.
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(null, AttrIds.fillStrokeAttrs, 0, 0)
        fillColor = typedArray.getColor(0, ColorValues.colorSurface)
        strokeColor = typedArray.getColor(1, ColorValues.colorHint)
        // The dimension is in pixels and is truncated, so 6.6 becomes 6.
        strokeWidth = typedArray.getDimension(2, 6.dpToPx().toFloat()).toInt()
        typedArray.recycle()
        removeAllViews()
        addView(binding.rootView)
        updateBackground()
    }

    fun updateBackground() {
        val divider = binding.divider
        val dividerBackground = GradientDrawable()
        dividerBackground.cornerRadius = cornerRadius.toFloat()
        dividerBackground.setColor(fillColor)
        dividerBackground.setStroke(1.dpToPx(), ContextCompat.getColor(context, R.color.outline))
        divider.background = dividerBackground

        val contentLayout: ConstraintLayout = binding.content
        var drawable: Drawable? = null
        if (outlined) {
            val outline = GradientDrawable()
            drawable = outline
            outline.cornerRadius = cornerRadius.toFloat()
            // -1 is opaque white as an ARGB int.
            outline.setColor(-1)
            outline.setStroke(strokeWidth, strokeColor)
        }
        // Without an outline the content stays transparent
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        contentLayout.background = drawable
    }
}
