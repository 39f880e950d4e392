/*
 * Marks a BaseCard as paired by overriding isPaired to return true.
 */
package app.news.zhihu.widget

open class StickyCard() : BaseCard() {

    override fun isPaired(): Boolean = true

}
