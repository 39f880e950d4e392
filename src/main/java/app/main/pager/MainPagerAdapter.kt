/*
 * Supplies a fixed set of three fragments to a ViewPager2: news home at position 0, widget list at
 * 1, and settings at 2.
 */
package app.main.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.news.home.detail.NewsHomeFragment
import app.setting.SettingFragment
import app.ui.splash.WidgetListFragment

/**
 * 主页面适配器
 * 为ViewPager2提供Fragment
 */
class MainPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    
    override fun getItemCount(): Int = 3
    
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> NewsHomeFragment()
            // Any position other than 0 or 1 falls through to SettingFragment.
            1 -> WidgetListFragment()
            else -> SettingFragment()
        }
    }
    
    /**
     * Each item id equals its position, which stays stable because the page set never changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
