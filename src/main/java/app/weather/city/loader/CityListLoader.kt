/*
 * Copies a bundled JSON city list from the app assets into the LitePal database once, using a
 * stored MMKV flag to skip the work on later calls. The asset is read line by line into one string
 * and parsed by Gson into CityItem objects. The table is then cleared before the new rows are
 * saved.
 */
package app.weather.city.loader

import android.content.Context

import app.crypto2.StringDecoder
import app.log.ErrorLogger as ExceptionLogger
import app.storage.MmkvStore

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orange.widget.master.module.weather.city.bean.CityItem

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONException
import org.litepal.LitePal

class CityListLoader(val context: Context){

    fun importCityList() {
        val listData = ArrayList<CityItem>()
        // The flag is set only after the save succeeds, so a failed import runs again on the next
        // call.
        val isImported = MmkvStore.isEnabled(StringDecoder.decode(""))
        if (!isImported) {
            try {
                val assetMgr = context.assets
                val inputReader = InputStreamReader(assetMgr.open(StringDecoder.decode("")), StringDecoder.decode(""))
                val bufReader = BufferedReader(inputReader)
                val sb = StringBuilder()
                var lineStr: String?
                while (bufReader.readLine().also { lineStr = it } != null) {
                    // Lines are joined without their line breaks, which JSON parsing tolerates.
                    sb.append(lineStr)
                }
                bufReader.close()
                inputReader.close()

                listData.addAll(Gson().fromJson(
                    sb.toString(), object : TypeToken<List<CityItem>>() {}.type
                ))
                // Clearing first keeps rows from an earlier partial import from being duplicated.
                LitePal.deleteAll(CityItem::class.java)
                LitePal.saveAll(listData)
                MmkvStore.putBoolean(StringDecoder.decode(""), true)
            } catch (e: IOException) {
                ExceptionLogger.log(e)
            } catch (e: JSONException) {
                ExceptionLogger.log(e)
            } catch (e: Exception) {
                // Any failure, including Gson parse errors, is only logged, and the method returns
                // normally.
                ExceptionLogger.log(e)
            }
        }
    }

}
