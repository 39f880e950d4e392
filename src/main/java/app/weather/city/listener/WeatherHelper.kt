/*
 * Maps weather codes to sized icon bitmaps, reads a boolean flag keyed by an integer id from MMKV
 * storage, and builds the PendingIntent that opens the weather detail screen for a city. The three
 * methods share no state and can be called in any order.
 */
package app.weather.city.listener

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable

import androidx.core.graphics.drawable.toBitmap

import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.storage.MmkvStore

import com.orange.widget.master.module.weather.city.bean.CityItem
import com.orange.widget.master.module.weather.home.WeatherInfoActivity
import com.orange.widget.weibo.R

object WeatherHelper {
    /** Returns the icon for a weather code as a bitmap of the given size in dp. */
    fun getWeatherBitmap(context: Context, weatherType: Int, width: Int, height: Int = width): Bitmap {
        val resource = context.resources
        // Several codes share an icon; for example, 30 draws the same as 0. Any code that is not
        // listed, such as 12 or 21, falls back to ic_unknown.
        val resId = when (weatherType) {
            0, 30 -> R.mipmap.qing
            1, 31 -> R.mipmap.duoyun
            2 -> R.mipmap.yin
            3, 33 -> R.mipmap.zhenyu
            45, 46 -> R.mipmap.wumai
            4, 5 -> R.mipmap.leizhenyu
            6, 19 -> R.mipmap.yujiaxue
            7 -> R.mipmap.xiaoyu
            8 -> R.mipmap.zhongyu
            9 -> R.mipmap.dayu
            10, 11 -> R.mipmap.baoyu
            13, 14, 34 -> R.mipmap.xiaoxue
            15, 16, 17 -> R.mipmap.daxue
            18, 32 -> R.mipmap.wu
            20, 36 -> R.mipmap.shachenbao
            29, 35 -> R.mipmap.fuchen
            else -> R.mipmap.ic_unknown
        }

        return BitmapFactory.decodeResource(resource, resId).let { bitmap ->
            val baseDrawable = BitmapDrawable(resource, bitmap).mutate()
            // Width and height are converted from dp to pixels, and the drawable is redrawn at
            // that size. The image stretches when the requested aspect ratio differs from the
            // resource's.
            baseDrawable.toBitmap(ViewUtils.dpToPx(width), ViewUtils.dpToPx(height))
        }
    }

    fun getBooleanPref(id: Int): Boolean {
        // The key is a decoded prefix followed by the id, so each id has its own flag; false is
        // passed as the default for an id never stored.
        return MmkvStore.isEnabled(StringDecoder.decode("") + id, false)
    }

    fun createCityIntent(context: Context, cityItem: CityItem): PendingIntent {
        val intent = Intent(context, WeatherInfoActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(StringDecoder.decode(""), cityItem)
        // The hash of the city id is used as the request code, which keeps a separate
        // PendingIntent for each city id. FLAG_UPDATE_CURRENT refreshes the extra of an existing
        // one that has the same code.
        return PendingIntent.getActivity(
            context, cityItem.cityId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
