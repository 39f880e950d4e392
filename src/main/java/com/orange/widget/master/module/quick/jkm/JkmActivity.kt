package com.orange.widget.master.module.quick.jkm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.list.AppListAdapter
import app.quick.city.CityClickListener
import app.quick.city.CityViewBinder
import app.quick.city.JkmBackClickListener
import app.quick.city.JkmRefreshRunnable
import app.quick.city.JkmShowKeyboardRunnable
import app.quick.city.JkmSubmitClickListener
import app.quick.city.loadCities
import app.ui.binding.ScreenBinding
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The health-code city list (assets, [loadCities]) with a search box; a picked city goes back to
 * QuickLaunchActivity (request [Companion]) as a [QuickLaunchBean].
 */
class JkmActivity : BaseAppCompatActivity<ViewBinding>(), CityClickListener {
    private val adapter = AppListAdapter()
    private val searchRunnable = JkmRefreshRunnable(this)
    private var cities: List<JkmBean> = emptyList()

    override fun initViews() {
        layoutBinding?.run {
            footer.visibility = View.GONE
        }
        setTitleText(StringDecoder.decode(""))
        setBackIcon()
        (viewBinding!! as ScreenBinding).imgBack.setOnClickListener(JkmBackClickListener(this))
        (viewBinding!! as ScreenBinding).textTitle.setOnClickListener(JkmSubmitClickListener(this))
        (viewBinding!! as ScreenBinding).txtKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                (viewBinding!! as ScreenBinding).txtKey.removeCallbacks(searchRunnable)
                (viewBinding!! as ScreenBinding).txtKey.postDelayed(searchRunnable, 300)
            }
        })
    }

    override fun createBinding(layoutInflater: LayoutInflater): ViewBinding {
        return ScreenBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.register(JkmBean::class.java, CityViewBinder(this))
        val recyclerView = (viewBinding!! as ScreenBinding).serviceList
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        (viewBinding!! as ScreenBinding).scrollView.visibility = View.GONE
        (viewBinding!! as ScreenBinding).progressBar.visibility = View.VISIBLE
        (viewBinding!! as ScreenBinding).txtKey.isEnabled = false
        lifecycleScope.launch {
            cities = withContext(Dispatchers.IO) {
                loadCities(this@JkmActivity)
            }
            (viewBinding!! as ScreenBinding).progressBar.visibility = View.GONE
            (viewBinding!! as ScreenBinding).txtKey.isEnabled = true
            search()
            (viewBinding!! as ScreenBinding).txtKey.postDelayed(JkmShowKeyboardRunnable(this@JkmActivity), 100)
        }
    }

    override fun onStop() {
        (viewBinding!! as ScreenBinding).txtKey.removeCallbacks(searchRunnable)
        super.onStop()
    }

    fun search() {
        val key = (viewBinding!! as ScreenBinding).txtKey.text.toString()
        adapter.data = if (key.isEmpty()) cities else cities.filter { it.cityName.contains(key) }
        adapter.notifyDataSetChanged()
        if (adapter.items.isEmpty()) {
            ViewUtils.showToast(this, StringDecoder.decode(""))
        }
    }

    override fun onCityClick(bean: JkmBean) {
        val item = QuickLaunchBean(bean.cityCode.toInt(), bean.cityName, StringDecoder.decode(""), StringDecoder.decode(""), bean.url, 0)
        setResult(Activity.RESULT_OK, Intent().putExtra(StringDecoder.decode(""), item))
        finish()
    }

    companion object Codes {
        /** The request code with which QuickLaunchActivity opens this screen. */
        const val REQUEST_CODE = 1010
    }
}
