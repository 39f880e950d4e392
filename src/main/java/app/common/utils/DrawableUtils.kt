/*
 * Builds drawables from raw values. createColorStateList(s1, c1, s2, c2) yields the states [[s1],
 * [s2]] with the colours [c1, c2], and an odd last value is ignored.
 */
package app.common.utils

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

object DrawableUtils {
    // Arguments come in pairs: a state followed by its color.
    fun createColorStateList(vararg states: Int) = ColorStateList(
        Array(states.size / 2) { intArrayOf(states[it * 2]) }, IntArray(states.size / 2) { states[it * 2 + 1] },
    )

    /**
     * The radius is used as pixels, with no density scaling.
     */
    fun createRoundedDrawable(radius: Int, @ColorInt color: Int) = GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setColor(color)
    }
}
