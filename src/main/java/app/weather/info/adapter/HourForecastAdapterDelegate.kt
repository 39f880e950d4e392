/*
 * Binds one hourly forecast entry into a RecyclerView row for a MultiType adapter.
 * onCreateViewHolder inflates the item layout into a holder that keeps its binding.
 * onBindViewHolder then fills in the hour, the temperature text and a weather icon chosen from the
 * entry's numeric code.
 */
package app.weather.info.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.crypto2.StringDecoder
import app.ui.binding.HourForecastItemBinding
import com.orange.widget.master.module.weather.bean.HourForecastData
import com.orange.widget.weibo.R
import com.drakeet.multitype.ItemViewDelegate

class  HourForecastAdapterDelegate : ItemViewDelegate<HourForecastData, HourForecastAdapterDelegate.HourForecastViewHolder>() {

    override fun onBindViewHolder(holder: HourForecastViewHolder, item: HourForecastData) {
        val data = item

        with(holder.binding) {
            hour.text = data.hour
            // The temperature is followed by a decoded suffix string.
            temp.text = "${data.temp}${StringDecoder.decode("")}"

            // Several codes can share one icon; for example, 3 and 33 both give zhenyu. Any code
            // not listed, such as 12, 21 through 28 or 37, falls to ic_unknown.
            val weatherIcon = when (data.weatherCode) {
                0, 30 -> R.mipmap.qing //晴: 0, 30
                1, 31 -> R.mipmap.duoyun //多云: 1, 31
                2 -> R.mipmap.yin //阴: 2
                3, 33 -> R.mipmap.zhenyu //阵雨: 3, 33
                4, 5 -> R.mipmap.leizhenyu //雷阵雨: 4, 5
                6, 19 -> R.mipmap.yujiaxue //雨夹雪: 6, 19
                7 -> R.mipmap.xiaoyu //小雨: 7
                8 -> R.mipmap.zhongyu //中雨: 8
                9 -> R.mipmap.dayu //大雨: 9
                10, 11 -> R.mipmap.baoyu //暴雨: 10, 11
                13, 14, 34 -> R.mipmap.xiaoxue //小雪: 13, 14, 34
                15, 16, 17 -> R.mipmap.daxue //大雪: 15, 16, 17
                18, 32 -> R.mipmap.wu //雾: 18, 32
                20, 36 -> R.mipmap.shachenbao //沙尘暴: 20, 36
                29, 35 -> R.mipmap.fuchen //浮尘: 29, 35
                45, 46 -> R.mipmap.wumai //霾: 45, 46
                else -> R.mipmap.ic_unknown
            }
            // The icon is set on every bind, so a recycled row never keeps the previous entry's
            // icon.
            icon.setImageResource(weatherIcon)
        }
    }


    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
    ): HourForecastViewHolder {
        // Passing false leaves attaching to RecyclerView; the parent only supplies layout params.
        return HourForecastViewHolder(
            HourForecastItemBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
        )
    }

    /**
     * The holder keeps the generated binding so each bind reaches its views directly.
     */
    inner class HourForecastViewHolder(
        val binding: HourForecastItemBinding,
    ) : RecyclerView.ViewHolder(binding.root)

}
