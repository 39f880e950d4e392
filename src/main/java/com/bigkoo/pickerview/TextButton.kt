/*
 * Builds a rounded background for a TextView that shows a pressed color while touched, and an
 * enabled-aware text color, from three styled attributes read once in the constructor. While
 * disabled, the text takes a fixed color resource.
 */
package com.bigkoo.pickerview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.AttrIds

class TextButton(context: Context, attrs: AttributeSet) : TextView(context, attrs, 0) {
    init {
        val a = context.obtainStyledAttributes(attrs, AttrIds.attrsE, 0, 0)
        // Index 2 is the corner radius. Without it, 4 raw pixels are used, with no density
        // scaling.
        val radius = a.getDimensionPixelOffset(2, 4)
        val normalColor = a.getColor(0, ContextCompat.getColor(context, 2131099793))
        val pressedColor = a.getColor(1, ContextCompat.getColor(context, 2131099795))
        a.recycle()
        // Read after the super constructor has applied the layout's text color and before
        // setTextColor below replaces it, so it keeps the value from XML.
        val normalTextColor = textColors.defaultColor

        val normalDrawable = GradientDrawable()
        normalDrawable.cornerRadius = radius.toFloat()
        normalDrawable.setColor(normalColor)

        val pressedDrawable = GradientDrawable()
        pressedDrawable.cornerRadius = radius.toFloat()
        pressedDrawable.setColor(pressedColor)

        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        // A spec holding a single 0 matches every state. The first matching entry wins, so this
        // one must come after the pressed entry to serve as the fallback.
        stateListDrawable.addState(IntArray(1), normalDrawable)
        background = stateListDrawable

        // The empty spec catches every state not matched before it, which here means disabled.
        setTextColor(ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf()
                ), intArrayOf(
                normalTextColor,
                ContextCompat.getColor(context, 2131099802)
        )))
    }
}
