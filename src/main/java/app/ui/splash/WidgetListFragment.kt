/*
 * Fills a two-column GridLayout with one PromoCardView per id that WidgetCatalog.filterIdsByType
 * returns for -1. When there are no cards, it hides the scroll view and shows the left panel
 * hosting a GridBannerFragment built from several catalog id groups. It then creates a BannerAD
 * and loads it into the header only when several flags allow. onDestroyView destroys the ad and
 * drops both references. Every binding access casts to ScrollGridBinding, which relies on
 * createBinding always inflating that class.
 */
package app.ui.splash

import ads.banner.AdFlags
import ads.banner.BannerListener
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.base.BindingFragment
import app.ui.binding.ScrollGridBinding
import app.ui.dialog.PromoCardView
import app.ui.pager.GridBannerFragment
import app.user.repository.UserRepository
import app.widget.catalog.WidgetCatalog
import com.orange.widget.master.MainApplication
import com.orange.widget.master.R
import com.zh.pocket.ads.banner.BannerAD

/**
 * 组件列表Fragment
 */
class WidgetListFragment : BindingFragment<ViewBinding>() {

    /**
     * A new instance is created in each onActivityCreated and is destroyed and cleared in
     * onDestroyView.
     */
    private var adView: BannerAD? = null
    private var childFragment: GridBannerFragment? = null

    /**
     * The casts to ScrollGridBinding below are only valid because this returns that type.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
            ScrollGridBinding.inflate(inflater, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val ids = WidgetCatalog.filterIdsByType(MainApplication.a(), -1)
        val marginPX = ViewUtils.dpToPx(5)

        // 创建组件卡片视图列表
        val cardViews = ArrayList<View>()
        for (id in ids) {
            val widgetType = WidgetCatalog.getWidgetType(id)
            // context!! throws if the fragment is not attached when this runs.
            val card = PromoCardView(context!!).apply {
                configure(
                    id,
                    widgetType,
                    WidgetCatalog.getWidgetIconRes(widgetType),
                    WidgetCatalog.getWidgetTitle(widgetType),
                    WidgetCatalog.isSpecialWidget(widgetType),
                    widgetCanBeClicked = true
                )
            }
            cardViews.add(card)
        }

        // 清除旧子视图
        (binding!! as ScrollGridBinding).gridLayout.removeAllViews()

        // 奇数时补一个空白占位视图，确保总数为偶数
        if (cardViews.size % 2 == 1) {
            // For example, five cards become six views, which fill rows 0 to 2 with no hole.
            cardViews.add(View(context))
        }

        // 将卡片视图添加到GridLayout，并设置等分参数
        for (index in cardViews.indices) {
            val child = cardViews[index]
            val lp = GridLayout.LayoutParams()
            // Width 0 together with the column weight 1f makes both columns share the row width
            // equally.
            lp.width = 0
            lp.height = ViewUtils.dpToPx(100)

            // For example, index 5 lands in column 1 of row 2.
            val col = index % 2
            val row = index / 2

            lp.columnSpec = GridLayout.spec(col, 1f)
            lp.rowSpec = GridLayout.spec(row, 1f)
            lp.marginStart = marginPX
            lp.marginEnd = marginPX
            lp.bottomMargin = marginPX
            lp.topMargin = marginPX

            child.layoutParams = lp
            (binding!! as ScrollGridBinding).gridLayout.addView(child)
        }

        // 无组件时显示左侧面板；否则显示滚动列表
        if (cardViews.isEmpty()) {
            val ctx = activity
            // If the activity is gone, neither panel's visibility is changed.
            if (ctx != null) {
                val bgRadius = ViewUtils.dpToPx(10)
                val bgColor = ContextCompat.getColor(ctx ,R.color.color_widget_panel)
                (binding!! as ScrollGridBinding).rightPanel.background = GradientDrawable().apply {
                    cornerRadius = bgRadius.toFloat()
                    setColor(bgColor)
                }

                // 加载子Fragment
                val widgetIds = ArrayList<Int>().apply {
                    // The order of these additions sets the order in the child list. Ids that
                    // appear in more than one group are kept twice.
                    addAll(WidgetCatalog.group700Ids)
                    addAll(WidgetCatalog.group600Ids)
                    addAll(WidgetCatalog.group10000Ids)
                    addAll(WidgetCatalog.basicIds)
                    addAll(WidgetCatalog.emptyIds)
                    addAll(WidgetCatalog.group100Ids)
                    addAll(WidgetCatalog.group300Ids)
                    addAll(WidgetCatalog.group400Ids)
                }

                val bundle = Bundle()
                // The three argument keys come from StringDecoder and must match the keys that
                // GridBannerFragment reads.
                bundle.putIntArray(StringDecoder.decode(""), widgetIds.toIntArray())
                bundle.putInt(StringDecoder.decode(""), -1)
                bundle.putBoolean(StringDecoder.decode(""), true)

                val fragment = GridBannerFragment().apply {
                    arguments = bundle
                }
                childFragment = fragment
                // replace keeps a single fragment in left_panel even when this method runs again.
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.left_panel, fragment)
                    .commit()

                // 切换显示左侧面板
                (binding!! as ScrollGridBinding).leftPanel.visibility = View.VISIBLE
                (binding!! as ScrollGridBinding).scrollView.visibility = View.GONE
            }
        } else {
            (binding!! as ScrollGridBinding).leftPanel.visibility = View.GONE
            (binding!! as ScrollGridBinding).scrollView.visibility = View.VISIBLE
        }

        // 缓存广告实例供后续使用
        val hostActivity = activity ?: return
        adView = BannerAD(hostActivity, StringDecoder.decode(""))

        // 显示Banner广告
        val allIds = WidgetCatalog.filterIdsByType(MainApplication.a(), -1)
        // This repeats the catalog query, so the ad loads only when the card list is not empty and
        // the scroll view is shown.
        if (allIds.isNotEmpty()) {
            val ad = adView
            val headerContainer = (binding!! as ScrollGridBinding).headerContainer
            if (ad != null) {
                // 广告开关打开、非VIP且本地开关启用时才加载
                if (AdFlags.exposed && !UserRepository.isVip() && MmkvStore.isEnabled(StringDecoder.decode(""))) {
                    // Errors from the ad SDK are logged and swallowed, so the grid still shows
                    // without a banner.
                    try {
                        ad.setBannerADListener(BannerListener(headerContainer))
                        ad.loadAD(headerContainer)
                    } catch (e: Exception) {
                        timber.log.Timber.e(e)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad is destroyed before its reference is dropped, so a later view does not reuse a
        // dead banner.
        adView?.destroy()
        adView = null

        // 移除子Fragment
        childFragment?.let {
            childFragmentManager.beginTransaction().remove(it)
        }
        childFragment = null
    }
}
