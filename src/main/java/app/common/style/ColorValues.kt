/*
 * Builds the colour palette once, when the object is first loaded. Each colour comes from a
 * decoded hex string, or from an app colour resource when that string is empty. The application
 * context must therefore be available before any field here is first read.
 */
package app.common.style

import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.common.TextCodec
import com.orange.widget.master.MainApplication
import com.orange.widget.weibo.R

object ColorValues {
    /**
     * A non-empty string that Color.parseColor cannot read throws IllegalArgumentException, and
     * the object then fails to load.
     */
    val colorPrimary = parseColor(TextCodec.decode(""), R.color.colorPrimary)
    val colorSecondary = parseColor(TextCodec.decode(""), R.color.colorPrimarySecond)
    val colorAccent = parseColor(TextCodec.decode(""), R.color.colorAccent)
    val colorDivider = parseColor(TextCodec.decode(""), R.color.border_subtle)

    val colorText = parseColor(TextCodec.decode(""), R.color.color_text)
    val colorHint = parseColor(TextCodec.decode(""), R.color.textHint2)
    val colorBackground = parseColor(TextCodec.decode(""), R.color.light_gray)
    val colorSurface = parseColor(TextCodec.decode(""), R.color.surface_card)

    init {
        // Parsed but the result is not kept.
        parseColor(TextCodec.decode(""), R.color.colorPrimary)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these two are
     * parsed after the init block.
     */
    val colorError = parseColor(TextCodec.decode(""), R.color.color_error)
    val colorSuccess = parseColor(TextCodec.decode(""), R.color.green)

    // The hidden colours are empty here: then the app's colour of the same role stands in (as WidgetStyles.textColor does)
    private fun parseColor(hex: String, @ColorRes fallback: Int): Int =
        if (hex.isEmpty()) ContextCompat.getColor(MainApplication.getContext(), fallback) else Color.parseColor(hex)
}
