package app.crypto2

import com.orange.widget.weibo.R

/** The styleable attribute arrays the custom views read (R.styleable under the names the code uses). */
object Styleables {
    /** RoundProgressBar: fill, max, ring and progress colours, ring width, start angle, style, text colour, shown, size. */
    @JvmField
    val RoundProgressBar: IntArray = R.styleable.RoundProgressBar
}
