/*
 * Hosts the news categories as tabs over a ViewPager2. createBinding looks up the tab strip and
 * the pager and throws if either is missing. onCreateView then attaches NewsPagerAdapter, keeps
 * pages alive offscreen and turns off overscroll on the pager's inner list. It links tabs to pages
 * through TabLayoutMediator, with TabConfigurator as the per-tab strategy.
 */
package app.news.home.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.crypto2.StringDecoder
import app.ui.base.BindingFragment
import app.ui.binding.ViewPagerBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.orange.widget.weibo.R

/**
 * Fragment managing news categories in a tabbed layout.
 */
class NewsHomeFragment : BindingFragment<ViewBinding>() {

    lateinit var pagerAdapter: NewsPagerAdapter

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = inflater.inflate(R.layout.news_home_fmt, container, false)
        // a missing child view is reported by its resource name
        var missingId = R.id.news_home_tabs
        val tabs = root.findViewById<TabLayout>(R.id.news_home_tabs)
        if (tabs != null) {
            missingId = R.id.news_home_pager
            val pager = root.findViewById<ViewPager2>(R.id.news_home_pager)
            if (pager != null) {
                // The root must be a ConstraintLayout, or this cast throws.
                return ViewPagerBinding(root as ConstraintLayout, tabs, pager)
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("") + resourceName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        pagerAdapter = NewsPagerAdapter(activity!!)
        (binding!! as ViewPagerBinding).pager.offscreenPageLimit = 10
        (binding!! as ViewPagerBinding).pager.adapter = pagerAdapter

        // ViewPager2's first child is expected to be its RecyclerView; any failure here is ignored
        // so setup goes on.
        try {
            val pView = (binding!! as ViewPagerBinding).pager.getChildAt(0)
            if (pView is RecyclerView){
                pView.overScrollMode = View.OVER_SCROLL_NEVER
            }
        } catch (e: Exception) { }

        // link TabLayout with ViewPager
        TabLayoutMediator((binding!! as ViewPagerBinding).tabs, (binding!! as ViewPagerBinding).pager, TabConfigurator(this)).attach()

        return view
    }
}
