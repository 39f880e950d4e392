/*
 * Reads a bundled JSON asset into one string and parses it with Gson into a list of JkmBean. Any
 * exception while opening, reading or parsing is logged with Timber, and the caller gets an empty
 * list instead of an error.
 */
package app.quick.city

import android.content.Context
import app.crypto2.StringDecoder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orange.widget.master.module.quick.jkm.JkmBean
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import timber.log.Timber
import org.json.JSONException

fun loadCities(context: Context): ArrayList<JkmBean> {
    val list = ArrayList<JkmBean>()
    try {
        // Both the asset name and the charset passed to the reader come from StringDecoder.decode.
        val json = context.assets.open(StringDecoder.decode("")).let { inputStream ->
            InputStreamReader(inputStream, StringDecoder.decode("")).let { reader ->
                BufferedReader(reader).let { breader ->
                    buildString {
                        // Lines are joined with no separator, so line breaks are dropped; JSON
                        // does not depend on them.
                        while (true) {
                            val line = breader.readLine() ?: break
                            append(line)
                        }
                        breader.close()
                        reader.close()
                    }
                }
            }
        }
        // The anonymous TypeToken subclass keeps the generic List<JkmBean> type at runtime, so
        // Gson builds JkmBean elements.
        list.addAll(Gson().fromJson<List<JkmBean>>(json, object : TypeToken<List<JkmBean>>() {}.type))
    } catch (e: IOException) {
        Timber.e(e)
    } catch (e: JSONException) {
        Timber.e(e)
    } catch (e: Exception) {
        Timber.e(e)
    }

    // The list is filled only after parsing succeeds, so any caught failure returns it empty.
    return list
}
