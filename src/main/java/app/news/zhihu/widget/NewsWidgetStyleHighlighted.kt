/*
 * Default list style variant that differs from its parent only by reporting itself as paired.
 */
package app.news.zhihu.widget

class NewsWidgetStyleHighlighted : NewsWidgetStyle() {
    override fun isPaired(): Boolean {
        return true
    }
}
