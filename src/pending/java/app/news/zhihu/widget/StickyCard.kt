package app.news.zhihu.widget

open class StickyCard() : NewsListCard() {

    override fun isPaired(): Boolean = true

}
