/*
 * On every page selection in ViewPager2, reruns the activity's initViews.
 */
package app.main.pager

import androidx.viewpager2.widget.ViewPager2
import com.orange.widget.master.module.main.MainActivity

/**
 * 页面变化监听器
 * 处理ViewPager2页面切换事件
 */
class PageChangeListener(val activity: MainActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        
        // The selected position is not used, so every page triggers the same call.
        activity.initViews()
    }
}
