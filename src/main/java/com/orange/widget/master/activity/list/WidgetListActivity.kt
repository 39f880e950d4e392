package com.orange.widget.master.activity.list

import android.os.Bundle
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.crypto2.StringDecoder
import app.ui.binding.ViewPagerBinding
import app.ui.pager.TabPagerAdapter
import app.ui.pager.TabTitleConfigurator
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.weibo.R

/**
 * Picks the widget kind for one placed widget (its appWidgetId comes in the intent): the catalogue by
 * category, one page each; a tile's click stores the kind and opens the widget's settings.
 */
class WidgetListActivity : BaseAppCompatActivity<ViewBinding>() {

    private var tabMediator: TabLayoutMediator? = null

    override val binding: ViewPagerBinding
        get() = viewBinding!! as ViewPagerBinding

    override fun createBinding(layoutInflater: LayoutInflater): ViewBinding {
        val root = layoutInflater.inflate(R.layout.news_home_fmt, null, false)
        return ViewPagerBinding(root as ConstraintLayout, root.findViewById<TabLayout>(R.id.news_home_tabs), root.findViewById<ViewPager2>(R.id.news_home_pager))
    }

    override fun initViews() {
        hideViews()
        setBackIcon()
        setTitleText(StringDecoder.decode(""))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appWidgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
        binding.pager.adapter = TabPagerAdapter(this, appWidgetId)
        tabMediator = TabLayoutMediator(binding.tabs, binding.pager, TabTitleConfigurator.instance).apply { attach() }
    }

    override fun onDestroy() {
        tabMediator?.detach()
        tabMediator = null
        super.onDestroy()
    }
}
