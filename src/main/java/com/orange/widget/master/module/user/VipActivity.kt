package com.orange.widget.master.module.user

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.crypto2.StringDecoder
import app.ui.binding.SingleFrameBinding
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.weibo.R

/**
 * The VIP screen that the VIP gates open.
 */
class VipActivity : BaseAppCompatActivity<ViewBinding>() {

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
