/*
 * Hosts a ViewPager2 tied to a TabLayout, builds its view binding by hand, and redraws a shared
 * top bar for whichever page is current. onCreate attaches the adapter, turns off swiping and
 * picks the start page from an intent extra (default 1). It then links tabs and pages, may forward
 * a widget id to TransitActivity, and restarts background user-info and settings updates.
 * initViews clears every top-bar view through hideViews, then sets the title and the page's
 * buttons through setTitleText and setRightIcon. onDestroy removes the tab wiring and writes a
 * flag to MmkvStore before calling super.
 */
package com.orange.widget.master.module.main

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.crypto2.StringDecoder
import app.ui.binding.MainTabsBinding
import app.main.pager.GuideClickListener
import app.main.pager.MainAdClickListener
import app.main.pager.MainPagerAdapter
import app.main.pager.MainRefreshRunnable
import app.main.pager.MainStartCoroutineClickListener
import app.main.pager.MainTabConfigurator
import app.main.pager.NewsSettingClickListener
import app.main.pager.PageChangeListener
import app.module.period.PeriodJobHolder
import app.module.period.UpdateSettingSuspend
import app.module.period.UpdateUserInfoSuspend
import app.setting.SettingRepository
import app.storage.MmkvStore
import com.google.android.material.tabs.TabLayout
import com.orange.widget.master.activity.SplashActivity
import com.orange.widget.master.activity.TransitActivity
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.weibo.R
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The base class is typed to plain ViewBinding, and the binding property casts viewBinding to
 * MainTabsBinding, so createBinding must return that type or every binding access throws.
 */
class MainActivity : BaseAppCompatActivity<ViewBinding>() {

    // 适配器
    private var pagerAdapter: MainPagerAdapter? = null

    // 页签Mediator
    private var tabMediator: TabLayoutMediator? = null

    // 页签选中监听
    private val tabSelectedListener = TabSelectedListener()

    // 当前页面的视图绑定
    override val binding: MainTabsBinding
        get() = viewBinding!! as MainTabsBinding

    /**
     * When SettingRepository reports that settings need refreshing, SplashActivity is started in a
     * new task; nothing in this method stops the rest of creation.
     */
    override fun onPreCreate() {
        // 检测是否需要初始化
        if (SettingRepository.shouldRefreshSetting()) {
            startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

    }

    // 隐藏所有视图
    override fun hideViews() {
        // Every top-bar view is hidden here so that a page switch never leaves the previous page's
        // buttons on screen.
        binding.countText.setVisibility(View.GONE)
        binding.titleText.setVisibility(View.GONE)
        binding.searchButton.setVisibility(View.GONE)
        binding.menuButton.setVisibility(View.GONE)
        binding.backButton.setVisibility(View.GONE)
        binding.moreButton.setVisibility(View.GONE)

        // The listeners installed elsewhere hold this activity, so they are dropped as well;
        // onDestroy calls this method for the same reason.
        binding.countText.setOnClickListener(null)
        binding.titleText.setOnClickListener(null)
        binding.searchButton.setOnClickListener(null)
        binding.menuButton.setOnClickListener(null)
        binding.backButton.setOnClickListener(null)
        binding.moreButton.setOnClickListener(null)
    }

    // 初始化视图
    override fun initViews() {
        // Starting from a blank top bar means only the current page's controls appear, with the
        // title taken from getTabTitle for the same index.
        hideViews()
        setTitleText(getTabTitle(binding.viewPager.currentItem))
        // Page 0 gets a settings icon, page 1 a refresh icon plus a help button, and page 2 a
        // refresh icon with a different listener; any other index shows only the title.
        when (binding.viewPager.currentItem) {
            0 -> {
                setRightIcon(R.drawable.ic_setting, NewsSettingClickListener(this))
            }

            1 -> {
                setRightIcon(R.drawable.ic_refresh, MainAdClickListener(this))
                val guideListener = GuideClickListener(this)
                // Page 1 reuses backButton to show ic_doubt with GuideClickListener, tinted with
                // the same backgroundIcon color that setRightIcon applies.
                binding.backButton.setVisibility(View.VISIBLE)
                binding.backButton.setImageResource(R.drawable.ic_doubt)
                binding.backButton.setImageTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this@MainActivity, R.color.backgroundIcon
                        )
                    )
                )
                binding.backButton.setOnClickListener(guideListener)
                // Item背景
                val normalBackground = GradientDrawable().apply {
                    // A 100f corner radius on a small square button rounds it fully into a circle
                    // or pill.
                    cornerRadius = 100f
                    setColor(android.graphics.Color.TRANSPARENT)
                }
                val pressedColor = ContextCompat.getColor(this@MainActivity, R.color.backgroundPressed)
                val pressedBackground = GradientDrawable().apply {
                    cornerRadius = 100f
                    setColor(pressedColor)
                }
                binding.backButton.background = StateListDrawable().apply {
                    // StateListDrawable uses the first state that matches, so the pressed state
                    // must come before the catch-all; IntArray(1) holds a single zero, which
                    // matches every state.
                    addState(intArrayOf(android.R.attr.state_pressed), pressedBackground)
                    addState(IntArray(1), normalBackground)
                    // The pressed color fades in over 100 ms and fades out over 300 ms on release.
                    setEnterFadeDuration(100)
                    setExitFadeDuration(300)
                }
            }

            2 -> {
                setRightIcon(R.drawable.ic_refresh, MainStartCoroutineClickListener(this))
            }
        }
    }

    /**
     * Inflates main_tabs without a parent and looks up each required view in turn; missingId is
     * moved forward before each lookup, so at the first null it names the view that was absent.
     */
    override fun createBinding(inflater: LayoutInflater): ViewBinding {
        val view = inflater.inflate(R.layout.main_tabs, null, false)
        // 记录缺失视图的id，用于异常信息
        var missingId = R.id.divider
        val divider: View? = view.findViewById(R.id.divider)
        if (divider != null) {
            missingId = R.id.search_button
            val searchButton: ImageView? = view.findViewById(R.id.search_button)
            if (searchButton != null) {
                missingId = R.id.menu_button
                val menuButton: ImageView? = view.findViewById(R.id.menu_button)
                if (menuButton != null) {
                    missingId = R.id.back_button
                    val backButton: ImageView? = view.findViewById(R.id.back_button)
                    if (backButton != null) {
                        missingId = R.id.more_button
                        val moreButton: ImageView? = view.findViewById(R.id.more_button)
                        if (moreButton != null) {
                            missingId = R.id.title_text
                            val titleText: TextView? = view.findViewById(R.id.title_text)
                            if (titleText != null) {
                                missingId = R.id.tab_layout
                                val tabLayout: TabLayout? = view.findViewById(R.id.tab_layout)
                                if (tabLayout != null) {
                                    missingId = R.id.count_text
                                    val countText: TextView? = view.findViewById(R.id.count_text)
                                    if (countText != null) {
                                        missingId = R.id.top_bar
                                        val topBar: LinearLayout? = view.findViewById(R.id.top_bar)
                                        if (topBar != null) {
                                            missingId = R.id.view_pager
                                            val viewPager: ViewPager2? = view.findViewById(R.id.view_pager)
                                            if (viewPager != null) {
                                                // Reached only when all ten looked-up views exist;
                                                // the root is cast to ConstraintLayout, so a layout
                                                // with a different root type throws
                                                // ClassCastException here.
                                                return MainTabsBinding(
                                                    view as ConstraintLayout, divider, searchButton, menuButton,
                                                    backButton, moreButton, titleText, tabLayout, countText,
                                                    topBar, viewPager
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if menu_button is missing, missingId was set to R.id.menu_button just before
        // that lookup, so its resource name is appended to the decoded message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("") + resourceName)
    }

    /**
     * Works on searchButton: shows it, sets the icon and listener, and gives it a round background
     * of backgroundSecondary that turns backgroundSecondaryDisabled while pressed.
     */
    override fun setBackIcon(iconRes: Int, listener: View.OnClickListener) {
        binding.searchButton.run {
            setVisibility(View.VISIBLE)
            binding.searchButton.setImageResource(iconRes)
            binding.searchButton.setOnClickListener(listener)
            // Item背景
            GradientDrawable().run {
                cornerRadius = 100f
                setColor(ContextCompat.getColor(this@MainActivity, R.color.backgroundSecondary))
                val normalBackground = this
                GradientDrawable().run {
                    cornerRadius = 100f
                    setColor(ContextCompat.getColor(this@MainActivity, R.color.backgroundSecondaryDisabled))
                    val pressedBackground = this
                    binding.searchButton.run {
                        background = StateListDrawable().apply {
                            addState(intArrayOf(android.R.attr.state_pressed), pressedBackground)
                            addState(IntArray(1), normalBackground)
                            setEnterFadeDuration(100)
                            setExitFadeDuration(300)
                        }
                    }
                }
            }
        }
    }

    // 获取页签标题
    fun getTabTitle(item: Int): String {
        // Maps a pager index to a decoded title: 0 and 1 have their own strings, and every other
        // index, negatives included, shares the last one.
        return when (item) {
            0 -> StringDecoder.decode("")
            1 -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding getter below reads viewBinding with !!, so it throws if viewBinding is still
        // null after super.onCreate.
        super.onCreate(savedInstanceState)
        // layoutBinding is nullable, so the footer is hidden only when it exists.
        layoutBinding?.footer?.setVisibility(View.GONE)
        pagerAdapter = MainPagerAdapter(this)
        // 关闭用户输入
        binding.viewPager.setUserInputEnabled(false)
        // 设置缓冲页数
        binding.viewPager.setOffscreenPageLimit(1)
        // With user input off, pages change only through setCurrentItem from the tab listener or
        // code; an offscreen limit of 1 keeps one page built on each side of the current one.
        binding.viewPager.adapter = pagerAdapter
        // ViewPager2's first child is its internal RecyclerView; the type check and the catch mean
        // that, if that ever changes, only the overscroll glow stays and creation goes on.
        try {
            // 禁止溢出动画
            val child = binding.viewPager.getChildAt(0)
            if (child is RecyclerView) {
                child.overScrollMode = View.OVER_SCROLL_NEVER
            }
        } catch (t: Exception) {
            Timber.e(t)
        }
        // The start page comes from an intent extra and defaults to 1; it is set without animation
        // before the page-change callback is registered.
        val tabToShow = intent.getIntExtra(StringDecoder.decode(""), 1)
        binding.viewPager.setCurrentItem(tabToShow, false)
        // 回调监听
        binding.viewPager.registerOnPageChangeCallback(PageChangeListener(this))
        // Posting runs MainRefreshRunnable on a later main-thread pass, after onCreate has
        // returned.
        binding.viewPager.post(MainRefreshRunnable(this))
        // 页签Mediator
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager, MainTabConfigurator(this))
        // attach fills the TabLayout from the adapter through MainTabConfigurator; onDestroy
        // detaches it.
        tabMediator?.attach()
        // When a tab is selected, this extra listener also sets the page, with smooth scrolling
        // off.
        binding.tabLayout.run {
            addOnTabSelectedListener(tabSelectedListener)
        }
        // 按需跳转中转页
        if (intent.getBooleanExtra(StringDecoder.decode(""), false)) {
            // TransitActivity starts only when the flag extra is true and a widget id other than
            // the -1 default is present; it receives a true flag and that id.
            val widgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
            if (widgetId != -1) {
                startActivity(
                    Intent(this@MainActivity, TransitActivity::class.java)
                        .setPackage(packageName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(StringDecoder.decode(""), true)
                        .putExtra(StringDecoder.decode(""), widgetId)
                )
            }
        }
        Timber.d(StringDecoder.decode(""))
        // Any job already held in PeriodJobHolder is cancelled before the new one is stored, so
        // each recreation cancels the previous user-info update.
        PeriodJobHolder.job?.cancel()
        PeriodJobHolder.job = GlobalScope.launch { UpdateUserInfoSuspend.run() }
        Timber.d(StringDecoder.decode(""))
        // The settings update's Job is not kept, so nothing here can cancel it.
        GlobalScope.launch { UpdateSettingSuspend.run() }
        // Logs the launching intent as a URI string; any exception from that conversion is logged,
        // not thrown.
        try {
            StringDecoder.decode("").run {
                Timber.d(this + intent.toUri(Intent.URI_ALLOW_UNSAFE))
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }


    override fun onDestroy() {
        // Listeners are cleared and the mediator detached so that TabLayout and ViewPager2 stop
        // calling into this activity; the MmkvStore flag is written before super.onDestroy.
        hideViews()
        tabMediator?.detach()
        tabMediator = null
        binding.tabLayout.clearOnTabSelectedListeners()
        MmkvStore.putBoolean(StringDecoder.decode(""), true)
        super.onDestroy()
    }

    // 页签选中时切换页面
    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            // Jumps straight to the tab's index without animation; unselect and reselect need no
            // handling.
            binding.viewPager.setCurrentItem(tab.position, false)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    /**
     * Makes menuButton the right-hand action: visible, tinted backgroundIcon, listener set,
     * transparent when idle and backgroundPressed while pressed, with the same shape and fades as
     * the other buttons.
     */
    override fun setRightIcon(iconRes: Int, listener: View.OnClickListener) {
        binding.menuButton.run {
            setVisibility(View.VISIBLE)
            binding.menuButton.setImageResource(iconRes)
            binding.menuButton.setImageTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this@MainActivity, R.color.backgroundIcon
                    )
                )
            )
            binding.menuButton.setOnClickListener(listener)
            // Item背景
            GradientDrawable().run {
                cornerRadius = 100f
                setColor(android.graphics.Color.TRANSPARENT)
                val normalBackground = this
                GradientDrawable().run {
                    cornerRadius = 100f
                    setColor(ContextCompat.getColor(this@MainActivity, R.color.backgroundPressed))
                    val pressedBackground = this
                    binding.menuButton.run {
                        background = StateListDrawable().apply {
                            addState(intArrayOf(android.R.attr.state_pressed), pressedBackground)
                            addState(IntArray(1), normalBackground)
                            setEnterFadeDuration(100)
                            setExitFadeDuration(300)
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the title into countText and shows it; hideViews hides countText, which is why
     * initViews calls this after hideViews.
     */
    override fun setTitleText(text: String) {
        binding.countText.run {
            setText(text)
            setVisibility(View.VISIBLE)
        }
    }
}
