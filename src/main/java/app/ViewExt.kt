package app

import app.common.ViewUtils
import app.crypto2.StringDecoder

/** StringDecoder.decode and ViewUtils.dpToPx in the extension form some callers use. */
fun String.decode(): String = StringDecoder.decode(this)

fun Int.dpToPx(): Int = ViewUtils.dpToPx(this)
