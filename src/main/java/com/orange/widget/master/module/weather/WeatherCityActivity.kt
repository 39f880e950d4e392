/*
 * Lets the user pick a weather city, either from up to ten recently chosen cities shown in a
 * three-column grid or by searching. onCreate reads two intent extras, builds the recent grid when
 * it is enabled, then imports the city list on the IO dispatcher while the search field is
 * disabled and a progress bar is shown. Each edit of the search field reposts one shared
 * RefreshTask after 300 ms, and search() queries searchCity off the main thread, then switches
 * between the result list and the recent grid. A chosen city arrives through onCityChanged, which
 * records it as recent, returns it as the activity result with code 1024, optionally stores it in
 * MmkvStore under cityIndex, and finishes.
 */
package com.orange.widget.master.module.weather

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.GridLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding

import com.google.gson.Gson
import com.orange.widget.master.MainApplication
import com.orange.widget.master.R
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.master.module.weather.city.bean.CityItem
import com.orange.widget.master.module.weather.city.bean.RecentCityItem

import app.common.TextCodec
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.log.ErrorLogger as Logger
import app.storage.MmkvStore
import app.ui.binding.ScreenBinding
import app.location.LocationUploader
import app.weather.city.listener.BackClickListener
import app.weather.city.listener.CityItemCallback
import app.weather.city.listener.CityItemClickListener
import app.weather.city.listener.RefreshTask
import app.weather.city.listener.SearchClickListener
import app.weather.city.listener.ShowKeyboardTask
import app.weather.city.listener.holder.CityItemDelegate
import app.weather.city.listener.holder.CityItemView
import app.weather.city.loader.CityListLoader
import app.weather.city.loader.searchCity
import app.list.AppListAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.litepal.LitePal

import java.util.Collections

/**
 * Implements CityItemCallback so the grid cells and list delegates built with this activity can
 * report the chosen city through onCityChanged.
 */
class WeatherCityActivity : BaseAppCompatActivity<ViewBinding>(), CityItemCallback {
    /**
     * Holds search results for serviceList; CityItem rows are rendered by the CityItemDelegate
     * registered in onCreate.
     */
    private val adapter = AppListAdapter()
    /**
     * Read from an intent extra with default true; when false the recent grid stays hidden,
     * including after searches that find nothing.
     */
    private var showRecent = true
    /**
     * -1 means no storage slot, so onCityChanged skips the MmkvStore writes; onNewIntent can
     * replace it.
     */
    private var cityIndex = -1
    /**
     * One shared instance so removeCallbacks can cancel the exact runnable posted earlier.
     */
    private val searchRunnable = RefreshTask(this)

    override fun initViews() {
        layoutBinding?.run {
            footer.visibility = View.GONE
        }
        setTitleText(TextCodec.decode(""))
        setBackIcon()
        run {
            val searchField = (viewBinding!! as ScreenBinding).txtKey
            val drawable = GradientDrawable()
            // A 15 dp corner radius on a solid weather_refresh fill gives the search field a
            // rounded background.
            val radius = ViewUtils.dpToPx(15).toFloat()
            drawable.cornerRadius = radius
            val color = ContextCompat.getColor(this, R.color.weather_refresh)
            drawable.setColor(color)
            searchField.background = drawable
        }
        (viewBinding!! as ScreenBinding).imgBack.run {
            setOnClickListener(BackClickListener(this@WeatherCityActivity))
            run {
                val drawable = GradientDrawable()
                // GradientDrawable clamps the radius to half the shorter side, so 100 px fully
                // rounds any button up to 200 px across.
                drawable.cornerRadius = 100f
                val color = ContextCompat.getColor(this@WeatherCityActivity, R.color.logo_circle)
                drawable.setColor(color)
                val pressedDrawable = GradientDrawable()
                pressedDrawable.cornerRadius = 100f
                val pressedColor = ContextCompat.getColor(this@WeatherCityActivity, R.color.logo_circle_4)
                pressedDrawable.setColor(pressedColor)
                // pressed state uses the second colour, the default state the first
                val stateDrawable = StateListDrawable()
                // StateListDrawable uses the first entry that matches, so the pressed entry must
                // come first; IntArray(1) holds a single 0, which matches any state and acts as
                // the fallback.
                stateDrawable.addState(IntArray(1) { android.R.attr.state_pressed }, pressedDrawable)
                stateDrawable.addState(IntArray(1), drawable)
                stateDrawable.setEnterFadeDuration(100)
                stateDrawable.setExitFadeDuration(300)
                background = stateDrawable
            }
        }
        (viewBinding!! as ScreenBinding).textTitle.setOnClickListener(SearchClickListener(this))
        (viewBinding!! as ScreenBinding).txtKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Debounce: each edit cancels the pending run and reposts it, so typing three letters
            // 100 ms apart leads to a single run 300 ms after the last one.
            override fun afterTextChanged(s: Editable?) {
                (viewBinding!! as ScreenBinding).txtKey.removeCallbacks(searchRunnable)
                (viewBinding!! as ScreenBinding).txtKey.postDelayed(searchRunnable, 300)
            }
        })
    }

    /**
     * All the viewBinding casts to ScreenBinding in this class rely on this returning a
     * ScreenBinding.
     */
    override fun createBinding(inflater: LayoutInflater): ViewBinding {
        return ScreenBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showRecent = intent.getBooleanExtra(TextCodec.decode(""), true)
        cityIndex = intent.getIntExtra(TextCodec.decode(""), -1)
        // The delegate is registered before the adapter is attached, so CityItem rows have a view
        // type from the first layout.
        adapter.register(CityItem::class.java, CityItemDelegate(this))
        val recyclerView = (viewBinding!! as ScreenBinding).serviceList
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        if (showRecent) {
//            代表加载最近访问的城市列表
            val data: MutableList<CityItem> = try {
                // The second argument asks LitePal for eager loading of associated data.
                val list = LitePal.findAll(RecentCityItem::class.java, true)
//                筛选出小于等于10个
                while (list.size > 10) {
                    list.removeLastOrNull()?.delete()
                }
                list.map {
                    it.run { CityItem.convert(this) }
                }.toMutableList()
            } catch (e: Exception) {
                Logger.error(e)
                Collections.emptyList()
            }
            (viewBinding!! as ScreenBinding).serviceLayout.run {
                // Clears the grid before the cells are added.
                removeAllViews()
                val margin = ViewUtils.dpToPx(5)
                data.forEachIndexed { index, city ->
                    val cityItemView = CityItemView(this@WeatherCityActivity, this@WeatherCityActivity)
                    cityItemView.setCity(city)
                    val params = GridLayout.LayoutParams()
                    params.width = 0
                    params.height = ViewUtils.dpToPx(40)
                    // Width 0 with weight 1 gives three equal columns; index 4 goes to row 1,
                    // column 1.
                    params.columnSpec = GridLayout.spec(index % 3, 1f)
                    params.rowSpec = GridLayout.spec(index / 3, 1f)
                    params.topMargin = margin
                    params.bottomMargin = margin
                    params.marginStart = margin
                    params.marginEnd = margin
                    cityItemView.layoutParams = params
                    cityItemView.setOnClickListener(CityItemClickListener(this@WeatherCityActivity, city))
                    addView(cityItemView)
                }

                // empty placeholder cells after the recent cities
                val lastPlaceholderIndex = (3 - data.size % 3) % 3 - 1
                if (lastPlaceholderIndex >= 0) {
                    var index = 0
                    // Runs lastPlaceholderIndex + 1 times, each blank continuing the positions
                    // after the last city.
                    while (true) {
                        val cityItemView = View(this@WeatherCityActivity)
                        val params = GridLayout.LayoutParams()
                        params.width = 0
                        params.height = ViewUtils.dpToPx(40)
                        params.columnSpec = GridLayout.spec((data.size + index) % 3, 1f)
                        params.rowSpec = GridLayout.spec((data.size + index) / 3, 1f)
                        params.topMargin = margin
                        params.bottomMargin = margin
                        params.marginStart = margin
                        params.marginEnd = margin
                        cityItemView.layoutParams = params
                        addView(cityItemView)
                        if (index == lastPlaceholderIndex) break
                        index++
                    }

                }
            }
        } else {
            (viewBinding!! as ScreenBinding).scrollView.visibility = View.GONE
        }
        (viewBinding!! as ScreenBinding).progressBar.visibility = View.VISIBLE
        (viewBinding!! as ScreenBinding).txtKey.isEnabled = false
        // lifecycleScope cancels this work when the activity is destroyed; the import runs on IO
        // and the UI is updated back on Main.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                CityListLoader(this@WeatherCityActivity).importCityList()
            }
            withContext(Dispatchers.Main) {
                (viewBinding!! as ScreenBinding).progressBar.visibility = View.GONE
                (viewBinding!! as ScreenBinding).txtKey.isEnabled = true
                (viewBinding!! as ScreenBinding).txtKey.postDelayed(ShowKeyboardTask(this@WeatherCityActivity), 100)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val context = MainApplication.getContext()
        // Creates the LocationUploader singleton with the application context only when none
        // exists yet.
        if (LocationUploader.instance == null) {
            LocationUploader.instance = LocationUploader(context.applicationContext)
        }
        LocationUploader.instance!!
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only cityIndex is refreshed; showRecent and the grid keep their values from onCreate.
        cityIndex = intent.getIntExtra(TextCodec.decode(""), -1)
    }

    override fun onCityChanged(city: CityItem) {
//        记录存下来
        RecentCityItem(city).saveOrUpdate(TextCodec.decode(""), city.cityId)
        val intent = Intent()
        intent.putExtra(TextCodec.decode(""), city)
        // The result code is 1024 rather than RESULT_OK, and the city travels in the intent extra.
        setResult(1024, intent)
        if (cityIndex != -1) {
            // Two entries are keyed by a prefix plus cityIndex: one holds the city as Gson JSON,
            // the other its name.
            MmkvStore.put(TextCodec.decode("") + cityIndex, Gson().toJson(city))
            MmkvStore.put(TextCodec.decode("") + cityIndex, city.city)
        }
        finish()
    }

    override fun onPause() {
        super.onPause()
        val searchField: View = (viewBinding!! as ScreenBinding).txtKey
        // Hiding the keyboard uses the search field's window token, so it works whichever view
        // currently has focus.
        val imm = searchField.context.applicationContext.getSystemService(StringDecoder.decode("")) as InputMethodManager
        imm.hideSoftInputFromWindow(searchField.windowToken, 0)
    }

    override fun onStop() {
        (viewBinding!! as ScreenBinding).txtKey.removeCallbacks(searchRunnable)
        super.onStop()
    }

    fun search() {
        val key = (viewBinding!! as ScreenBinding).txtKey.text.toString()
        // An empty key shows a toast, hides the result list and brings back the recent grid when
        // it is enabled, without querying.
        if (key.isEmpty()) {
            ViewUtils.showToast(this, TextCodec.decode(""))
            (viewBinding!! as ScreenBinding).serviceList.visibility = View.GONE
            if (showRecent) {
                (viewBinding!! as ScreenBinding).scrollView.visibility = View.VISIBLE
            }
            return
        }
        // searchCity runs on IO, and the adapter is updated on Main, after which the list is shown
        // if the adapter holds items; otherwise the same fallback as an empty key is applied.
        lifecycleScope.launch(Dispatchers.IO) {
            val cities = searchCity(key)
            withContext(Dispatchers.Main) {
                adapter.data = cities
                adapter.notifyDataSetChanged()
                if (adapter.items.isEmpty()) {
                    ViewUtils.showToast(this@WeatherCityActivity, TextCodec.decode(""))
                    (viewBinding!! as ScreenBinding).serviceList.visibility = View.GONE
                    if (showRecent) {
                        (viewBinding!! as ScreenBinding).scrollView.visibility = View.VISIBLE
                    }
                } else {
                    (viewBinding!! as ScreenBinding).serviceList.visibility = View.VISIBLE
                    (viewBinding!! as ScreenBinding).scrollView.visibility = View.GONE
                }
            }
        }
    }
}
