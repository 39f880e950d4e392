package com.orange.widget.master.module.news.home

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.crypto2.StringDecoder
import app.ui.binding.SingleFrameBinding
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.weibo.R

/**
 * The settings page of the news tab (gear icon on tab 0).
 */
class NewsHomeSetting : BaseAppCompatActivity<ViewBinding>() {

    override fun createBinding(layoutInflater: LayoutInflater): ViewBinding {
        val view = layoutInflater.inflate(R.layout.fragment_setting, null, false) as FrameLayout
        return SingleFrameBinding(view, view)
    }

    override fun initViews() {
        hideViews()
        setBackIcon()
        setTitleText(StringDecoder.decode(""))
    }
}
