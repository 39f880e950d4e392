/*
 * A variant of the Zhihu news card that reports itself as paired.
 */
package app.news.zhihu.widget

open class ZhihuFeaturedCard : ZhihuNewsCard() {

    override fun isPaired(): Boolean = true

}
