/*
 * Turns on two items per row for BilibiliCard.
 */
package app.news.zhihu.widget

/**
 * Paired News Widget
 */
open class PairedNewsWidget : BilibiliCard() {

    override fun isPaired(): Boolean {
        return true
    }
}
