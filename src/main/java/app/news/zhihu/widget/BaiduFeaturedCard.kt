/*
 * A variant of the Baidu news card that reports itself as paired.
 */
package app.news.zhihu.widget

class BaiduFeaturedCard : BaiduNewsCard() {

    override fun isPaired(): Boolean = true

}
