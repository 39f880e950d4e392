/*
 * Supplies ten pages to a ViewPager2. Positions 0 to 8 each get a GridBannerFragment for one
 * WidgetCatalog id list with more mode off, so each of those pages may load a banner, and position
 * 9 gets a ButtonFragment. FragmentStateAdapter calls createFragment whenever a page needs a new
 * fragment.
 */
package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.widget.catalog.WidgetCatalog

class TabPagerAdapter(activity: FragmentActivity, private val categoryId: Int) :
    FragmentStateAdapter(activity) {

    /**
     * Must stay equal to the number of pages createFragment handles; every position past 8 falls
     * through to ButtonFragment.
     */
    override fun getItemCount() = 10

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> GridBannerFragment.Factory.newInstance(categoryId, WidgetCatalog.group700Ids, false)
            1 -> GridBannerFragment.Factory.newInstance(categoryId, WidgetCatalog.group600Ids, false)
            2 -> GridBannerFragment.Factory.newInstance(categoryId, WidgetCatalog.emptyIds, false)
            3 -> GridBannerFragment.Factory.newInstance(categoryId, WidgetCatalog.basicIds, false)
            4 -> GridBannerFragment.Factory.newInstance(categoryId, WidgetCatalog.group100Ids, false)
            5 -> GridBannerFragment.Factory.newInstance(categoryId, WidgetCatalog.group500Ids, false)
            6 -> GridBannerFragment.Factory.newInstance(categoryId, WidgetCatalog.group300Ids, false)
            7 -> GridBannerFragment.Factory.newInstance(categoryId, WidgetCatalog.group400Ids, false)
            8 -> GridBannerFragment.Factory.newInstance(categoryId, WidgetCatalog.group10000Ids, false)
            else -> ButtonFragment()
        }
    }
}
