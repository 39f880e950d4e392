package app.common

import com.orange.widget.weibo.R

/** The styleable attribute arrays the custom views read (R.styleable under the names the code uses). */
object AttrIds {
    /** TextButton: normal colour, pressed colour, corner radius. */
    @JvmField
    val attrsE: IntArray = R.styleable.TextButton

    /** FillStrokeLayout: fill colour, stroke colour, stroke width. */
    @JvmField
    val fillStrokeAttrs: IntArray = R.styleable.FillStrokeLayout
}
