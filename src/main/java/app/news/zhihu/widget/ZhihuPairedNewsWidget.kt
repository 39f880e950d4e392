/*
 * Zhihu list with two items per row. Only isPaired changes, which makes BaseNewsWidget halve the
 * row count and fill two cells per row.
 */
package app.news.zhihu.widget

/**
 * 知乎热榜两列列表插件
 */
open class ZhihuPairedNewsWidget : ZhihuNewsWidget() {

    override fun isPaired(): Boolean {
        return true
    }
}
