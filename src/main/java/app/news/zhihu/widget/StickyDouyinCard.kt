/*
 * Keeps all DouyinCard behavior but reports the card as paired.
 */
package app.news.zhihu.widget

class StickyDouyinCard() : DouyinCard() {

    override fun isPaired(): Boolean = true
}
