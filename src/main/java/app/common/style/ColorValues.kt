package app.common.style

import android.graphics.Color
import app.common.TextCodec

object ColorValues {
    val colorPrimary = Color.parseColor(TextCodec.decode(""))
    val colorSecondary = Color.parseColor(TextCodec.decode(""))
    val colorAccent = Color.parseColor(TextCodec.decode(""))
    val colorDivider = Color.parseColor(TextCodec.decode(""))

    val colorText = Color.parseColor(TextCodec.decode(""))
    val colorHint = Color.parseColor(TextCodec.decode(""))
    val colorBackground = Color.parseColor(TextCodec.decode(""))
    val colorSurface = Color.parseColor(TextCodec.decode(""))

    init {
        // Parsed but the result is not kept.
        Color.parseColor(TextCodec.decode(""))
    }

    val colorError = Color.parseColor(TextCodec.decode(""))
    val colorSuccess = Color.parseColor(TextCodec.decode(""))
}
