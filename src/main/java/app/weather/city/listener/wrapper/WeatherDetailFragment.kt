package app.weather.city.listener.wrapper

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.ui.base.BindingFragment
import app.ui.binding.ActivityMainBinding
import app.list.AppListAdapter
import app.crypto2.StringDecoder
import app.common.style.ColorValues
import app.location.LocationUploader
import app.weather.city.listener.WeatherRepository
import app.weather.city.listener.getAqiColor
import app.weather.city.listener.getAqiLevelText
import app.weather.city.listener.getColorForCondition
import app.weather.city.listener.getTextColorForCondition
import app.weather.city.listener.getWeatherDrawable
import app.weather.city.listener.getWeatherIcon
import app.weather.info.adapter.HourForecastAdapterDelegate
import app.weather.info.model.CityWeather
import app.event.AdEventLogger
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.weather.bean.HourForecastData
import com.orange.widget.master.module.weather.bean.WeatherFullData
import com.orange.widget.master.module.weather.city.bean.CityItem
import com.orange.widget.weibo.R
import java.text.SimpleDateFormat
import java.util.Locale

class WeatherDetailFragment : BindingFragment<ActivityMainBinding>() {

    companion object {
        @JvmField
        val ARG_CITY_ITEM = StringDecoder.decode("")
    }

    // 当前天气数据
    lateinit var pageData: CityWeather

    // 小时预报适配器
    val hourAdapter = AppListAdapter()

    // 上次天气代码，用于过渡动画
    var lastWeatherCode = -1

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ActivityMainBinding {
        return ActivityMainBinding.inflate(inflater, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val binding = this.binding!!
        val cityItem = arguments!!.getSerializable(ARG_CITY_ITEM) as CityItem
        pageData = CityWeather(cityItem, WeatherRepository.loadWeather(cityItem.cityId))

        // 设置下拉刷新监听
        binding.refreshLayout.setPullGetDataListener(PresenterWrapper(this@WeatherDetailFragment))
        // 设置下拉刷新头部的提示文字
        val pullLabel = StringDecoder.decode("")
        val refreshingLabel = StringDecoder.decode("")
        val finishLabel = StringDecoder.decode("")
        binding.refreshLayout.header?.let { header ->
            header.pullText = pullLabel
            header.releaseText = pullLabel
            header.refreshingText = refreshingLabel
            header.finishText = finishLabel
        }

        // 初始化各模块视图
        binding.nowLayout.visibility = View.GONE
        binding.alarm1.innerCard.visibility = View.GONE
        binding.alarm2.innerCard.visibility = View.GONE
        binding.alarm3.innerCard.visibility = View.GONE
        binding.alarm4.innerCard.visibility = View.GONE
        binding.alarmsCard.visibility = View.GONE

        // 初始化逐小时预报列表
        hourAdapter.apply {
            registerDelegate(
                HourForecastData::class.java,
                HourForecastAdapterDelegate()
            )
        }
        binding.hourList.layoutManager =
            LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        binding.hourList.adapter = hourAdapter

        // 隐藏每日预报与指数模块
        binding.daysCard.visibility = View.GONE
        binding.indexesLayout.visibility = View.GONE

        // 加载数据
        val weather = pageData.weather
        if (weather != null) {
            renderWeather(weather)
        } else {
            // 没有缓存数据时自动触发刷新
            binding.refreshLayout.let { layout ->
                val duration = layout.closeDuration
                if (layout.status == 1) {
                    layout.flags = layout.flags or 1
                    layout.status = 2
                    if (layout.uiHandlers.hasHandler()) {
                        layout.uiHandlers.onRefreshPrepare(layout)
                    }
                    layout.scroller.scrollTo(layout.indicator.refreshOffset, duration)
                    layout.status = 3
                    layout.performRefresh()
                }
            }
        }
    }

    /**
     * 渲染天气数据到界面
     */
    fun renderWeather(weatherData: WeatherFullData) {
        val binding = this.binding!!
        // 根据天气类型设置背景过渡动画
        val weatherCode = weatherData.realTime.weatherCode
        if (weatherCode == lastWeatherCode) {
            binding.backgroundImage.setImageDrawable(
                ContextCompat.getDrawable(
                    binding.root.context, when (weatherCode) {

                        0 -> R.drawable.bg_sun
                        in 1..1 -> R.drawable.bg_cloud
                        in 2..2 -> R.drawable.bg_overcast
                        in 3..11 -> R.drawable.bg_rain
                        in 13..17 -> R.drawable.bg_snow
                        in 45..46 -> R.drawable.bg_haze

                        18 -> R.drawable.bg_fog
                        19 -> R.drawable.bg_rain
                        20 -> R.drawable.bg_sand
                        29 -> R.drawable.bg_sand
                        30 -> R.drawable.bg_sun
                        31 -> R.drawable.bg_cloud
                        32 -> R.drawable.bg_fog
                        33 -> R.drawable.bg_rain
                        34 -> R.drawable.bg_snow
                        35 -> R.drawable.bg_sand
                        36 -> R.drawable.bg_sand
                        // 未知天气代码时使用纯色资源
                        else -> R.color.weather_unknown_background
                    }
                )!!
            )
        } else {
            binding.backgroundImage.setImageDrawable(
                TransitionDrawable(
                    arrayOf(
                        getWeatherDrawable(binding.root.context, lastWeatherCode),
                        getWeatherDrawable(binding.root.context, weatherCode),
                    )
                ).apply {
                    startTransition(500)
                }
            )
        }
        lastWeatherCode = weatherCode

        // 设置实时天气信息
        context?.let { ctx ->
            weatherData.realTime.let {
                binding.tempText.text = it.temp
                binding.weatherText.text = it.weather
                binding.differenceText.text = it.tempDifference
                binding.descText.text = it.weatherDesc
                binding.aqiCard.titleText.text = "${getAqiLevelText(it.aqi)} ${it.aqi}"
                binding.aqiCard.imageView.setImageResource(R.drawable.ic_air)
                binding.aqiCard.imageView.imageTintList =
                    ColorStateList.valueOf(getAqiColor(weatherData.realTime.aqi))
                if (it.windLevel == StringDecoder.decode("")) {
                    binding.windCard.titleText.text =
                        it.windDirection + StringDecoder.decode("")
                } else {
                    binding.windCard.titleText.text =
                        it.windDirection + " " + it.windLevel + ""
                }
                binding.windCard.imageView.setImageResource(R.drawable.ic_wind)
                binding.windCard.imageView.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ctx, R.color.color_air_site_yellow
                    )
                )
                binding.humidityCard.titleText.text = StringDecoder.decode("") + it.humidity + "%"
                binding.humidityCard.imageView.setImageResource(R.drawable.ic_humidity)
                binding.humidityCard.imageView.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ctx, R.color.blue_02
                    )
                )
                binding.humidityCard.imageView.setPadding(
                    AdEventLogger.dpToPx(2),
                    AdEventLogger.dpToPx(2),
                    AdEventLogger.dpToPx(2),
                    AdEventLogger.dpToPx(2)
                )
                binding.feelCard.titleText.text =
                    StringDecoder.decode("") + it.bodyTemp + ""
                binding.feelCard.imageView.setImageResource(R.mipmap.ic_temp)
                binding.feelCard.imageView.imageTintList = ColorStateList.valueOf(
                    it.bodyTemp.toInt().let { i ->
                        when {
                            i >= 30 -> {
                                ColorValues.colorSecondary
                            }

                            i >= 16 -> {
                                ColorValues.colorText
                            }

                            i >= 0 -> {
                                ColorValues.colorHint
                            }

                            else -> {
                                ColorValues.colorHint
                            }
                        }
                    }
                )
                binding.feelCard.imageView.setPadding(
                    AdEventLogger.dpToPx(2),
                    AdEventLogger.dpToPx(2),
                    AdEventLogger.dpToPx(2),
                    AdEventLogger.dpToPx(2)
                )
                binding.nowLayout.visibility = View.VISIBLE
            }
        }

        // 处理天气预警信息
        binding.alarm1.innerCard.visibility = View.GONE
        binding.alarm2.innerCard.visibility = View.GONE
        binding.alarm3.innerCard.visibility = View.GONE
        binding.alarm4.innerCard.visibility = View.GONE
        AdEventLogger.dpToPx(50)
        weatherData.alarms.let { alarms ->
            if (alarms.size > 0) {
                val textColor = getTextColorForCondition(alarms[0].level)
                binding.alarm1.titleText.text =
                    alarms[0].name + alarms[0].level + StringDecoder.decode("")
                binding.alarm1.titleText.setTextColor(textColor)
                binding.alarm1.imageView.imageTintList = ColorStateList.valueOf(
                    textColor
                )
                binding.alarm1.innerCard.setCardBackgroundColor(
                    getColorForCondition(
                        alarms[0].level
                    )
                )
                binding.alarm1.innerCard.visibility = View.VISIBLE
            }
            if (alarms.size > 1) {
                val textColor = getTextColorForCondition(alarms[1].level)
                binding.alarm2.titleText.text =
                    alarms[1].name + alarms[1].level + StringDecoder.decode("")
                binding.alarm2.titleText.setTextColor(
                    textColor
                )
                binding.alarm2.imageView.imageTintList = ColorStateList.valueOf(
                    textColor
                )
                binding.alarm2.innerCard.setCardBackgroundColor(
                    getColorForCondition(
                        alarms[1].level
                    )
                )
                binding.alarm2.innerCard.visibility = View.VISIBLE
            }
            if (alarms.size > 2) {
                val textColor = getTextColorForCondition(alarms[2].level)
                binding.alarm3.titleText.text =
                    alarms[2].name + alarms[2].level + StringDecoder.decode("")
                binding.alarm3.titleText.setTextColor(
                    textColor
                )
                binding.alarm3.imageView.imageTintList = ColorStateList.valueOf(
                    textColor
                )
                binding.alarm3.innerCard.setCardBackgroundColor(
                    getColorForCondition(
                        alarms[2].level
                    )
                )
                binding.alarm3.innerCard.visibility = View.VISIBLE
            }
            if (alarms.size > 3) {
                val textColor = getTextColorForCondition(alarms[3].level)
                binding.alarm4.titleText.text =
                    alarms[3].name + alarms[3].level + StringDecoder.decode("")
                binding.alarm4.titleText.setTextColor(
                    textColor
                )
                binding.alarm4.imageView.imageTintList = ColorStateList.valueOf(
                    textColor
                )
                binding.alarm4.innerCard.setCardBackgroundColor(
                    getColorForCondition(
                        alarms[3].level
                    )
                )
                binding.alarm4.innerCard.visibility = View.VISIBLE
            }
            binding.alarmsCard.visibility = View.VISIBLE
        }

        // 设置逐小时预报
        hourAdapter.submitList(listOf())
        hourAdapter.submitList(weatherData.hourForecasts.toMutableList())
        hourAdapter.notifyDataSetChanged()

        // 处理每日预报
        binding.let { layoutBinding ->
            weatherData.dayForecasts.subList(0, 5).let { days ->
                days.forEachIndexed { index, day ->
                    val row = when (index) {
                        0 -> layoutBinding.day1
                        1 -> layoutBinding.day2
                        2 -> layoutBinding.day3
                        3 -> layoutBinding.day4
                        else -> layoutBinding.day5
                    }
                    SimpleDateFormat(
                        StringDecoder.decode(""),
                        Locale.getDefault()
                    ).parse(day.date)
                        ?.apply {
                            row.totalText.text = day.week
                            row.valueText.text = SimpleDateFormat(
                                StringDecoder.decode(
                                    ""
                                ),
                                Locale.getDefault()
                            ).format(this)
                            row.statusIcon.setImageResource(
                                getWeatherIcon(
                                    day.weatherCode
                                )
                            )
                            row.countText.text = day.weather
                            val aqi = day.aqi.toInt()
                            row.nameText.text = getAqiLevelText(aqi)
                            row.nameText.setTextColor(
                                getAqiColor(aqi)
                            )
                            row.nameText.background = GradientDrawable().apply {
                                cornerRadius = AdEventLogger.dpToPx(5).toFloat()
                                setColor(
                                    when {
                                        aqi <= 50 -> {
                                            Color.parseColor(StringDecoder.decode(""))
                                        }

                                        aqi <= 100 -> {
                                            Color.parseColor(StringDecoder.decode(""))
                                        }

                                        aqi <= 150 -> {
                                            Color.parseColor(StringDecoder.decode(""))
                                        }

                                        aqi <= 200 -> {
                                            Color.parseColor(StringDecoder.decode(""))
                                        }

                                        aqi <= 300 -> {
                                            Color.parseColor(StringDecoder.decode(""))
                                        }

                                        else -> {
                                            Color.parseColor(StringDecoder.decode(""))
                                        }
                                    }
                                )
                            }
                            row.dateText.text = day.highTemp + StringDecoder.decode(
                                ""
                            )
                            row.timeText.text = day.lowTemp + StringDecoder.decode(
                                ""
                            )
                            if (day.week == StringDecoder.decode("")) {
                                row.totalText.setAlpha(0.65f)
                                row.valueText.setAlpha(0.65f)
                                row.statusIcon.setAlpha(0.65f)
                                row.countText.setAlpha(0.65f)
                                row.nameText.setAlpha(0.65f)
                                row.dateText.setAlpha(0.65f)
                                row.timeText.setAlpha(0.65f)
                                row.statusText.setAlpha(0.65f)
                            }
                        }
                }
                layoutBinding.daysCard.visibility = View.VISIBLE
            }
        }

        // 动态添加指数条目
        binding.indexesLayout.let { container ->
            container.removeAllViews()
            weatherData.indexes.let { indexes ->
                indexes.forEach {
                    LayoutInflater.from(container.context).inflate(
                        R.layout.item_book, container, false
                    ).let { itemView ->
                        container.addView(itemView)
                        // 条目布局缺少必需视图时抛出异常
                        val detailText = itemView.findViewById<TextView>(
                            R.id.text_content
                        ) ?: throw NullPointerException(
                            StringDecoder.decode("") + itemView.resources.getResourceName(R.id.text_content)
                        )
                        val levelText = itemView.findViewById<TextView>(
                            R.id.badge_text
                        ) ?: throw NullPointerException(
                            StringDecoder.decode("") + itemView.resources.getResourceName(R.id.badge_text)
                        )
                        val iconView = itemView.findViewById<ImageView>(
                            R.id.item_icon
                        ) ?: throw NullPointerException(
                            StringDecoder.decode("") + itemView.resources.getResourceName(R.id.item_icon)
                        )
                        val nameText = itemView.findViewById<TextView>(
                            R.id.text_date
                        ) ?: throw NullPointerException(
                            StringDecoder.decode("") + itemView.resources.getResourceName(R.id.text_date)
                        )
                        itemView.findViewById<LinearLayout>(
                            R.id.layout_end
                        ) ?: throw NullPointerException(
                            StringDecoder.decode("") + itemView.resources.getResourceName(R.id.layout_end)
                        )
                        itemView as CardView
                        nameText.text = it.name
                        levelText.text = it.level
                        detailText.text = it.detail
                        iconView.setImageResource(
                            if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_honglvdeng
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_uv
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_fishing
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_ganmao
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_sport
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_fangshai
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_car
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_chuanyi
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_liangshai
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_xiche
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_yusan
                            } else if (it.name.contains(
                                    StringDecoder.decode(
                                        ""
                                    )
                                )
                            ) {
                                R.mipmap.ic_zhongshu
                            } else if (it.name.contains(
                                    StringDecoder.decode("")
                                )
                            ) {
                                R.mipmap.ic_ganzao
                            } else {
                                R.mipmap.ic_index
                            }
                        )
                        levelText.background = GradientDrawable().apply {
                            cornerRadius = AdEventLogger.dpToPx(3).toFloat()
                            setColor(
                                ContextCompat.getColor(
                                    levelText.context, R.color.color_badge
                                )
                            )
                        }
                    }
                }
                container.apply {
                    visibility = View.VISIBLE
                    background = GradientDrawable().apply {
                        cornerRadius = AdEventLogger.dpToPx(10).toFloat()
                        setColor(
                            ContextCompat.getColor(
                                container.context, R.color.bg_book
                            )
                        )
                    }
                }
            }
        }
        binding.updateText.text =
            StringDecoder.decode(
                ""
            ) + weatherData.realTime.updateTime
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MainApplication.getAppContext().let {
            if (null == LocationUploader.instance) {
                LocationUploader.instance = LocationUploader(it.applicationContext)
            }
            LocationUploader.instance!!
        }
    }
}
