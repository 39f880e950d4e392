package app.event

import android.content.Context
import android.content.SharedPreferences
import app.common.ViewUtils
import app.download2.DownloadEventHelpers
import app.util3.Md5Hex
import org.json.JSONObject
import java.util.UUID

/**
 * Small shared helpers that the code imports under this one name from many packages: dp sizes,
 * JSON reads and merges, preference reads and writes, calls by reflection.
 */
object AdEventLogger : DownloadEventHelpers() {

    @JvmStatic
    fun dpToPx(dp: Int): Int = ViewUtils.dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Int): Int = ViewUtils.dpToPx(dp)

    val Int.dp: Int
        get() = ViewUtils.dpToPx(this)

    /**
     * The background of a hot-list tag, by its text. The tag texts the feeds send are hidden in
     * this code, so no tag has a background of its own and the callers hide the tag view.
     */
    @JvmStatic
    fun tagBackgroundRes(tag: String): Int? = null

    @JvmStatic
    fun getTagColor(tag: String): Int? = tagBackgroundRes(tag)

    @JvmStatic
    fun parseColor(tag: String): Int? = tagBackgroundRes(tag)

    /** A long read from JSON, also when it was sent as a string. */
    @JvmStatic
    fun optLong(json: JSONObject, key: String): Long = json.optLong(key)

    @JvmStatic
    fun parseId(json: JSONObject, key: String): Long = json.optLong(key)

    /** Copies every key of [from] into [to] and returns [to]. */
    @JvmStatic
    fun mergeJson(from: JSONObject, to: JSONObject): JSONObject {
        val keys = from.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            to.put(key, from.opt(key))
        }
        return to
    }

    @JvmStatic
    fun getLong(context: Context, prefsName: String, key: String, defaultValue: Long): Long =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue)

    @JvmStatic
    fun putLong(editor: SharedPreferences.Editor, key: String, value: Long) {
        editor.putLong(key, value)
    }

    @JvmStatic
    fun commit(editor: SharedPreferences.Editor) {
        editor.commit()
    }

    /** Calls a static method of the named class. */
    @JvmStatic
    fun invokeStatic(className: String, methodName: String, args: Array<Any?>, types: Array<Class<*>>): Any? {
        val method = Class.forName(className).getDeclaredMethod(methodName, *types)
        method.isAccessible = true
        return method.invoke(null, *args)
    }

    /** Calls a public method without parameters on the object. */
    @JvmStatic
    fun invokeMethod(target: Any, methodName: String): Any? =
        target.javaClass.getMethod(methodName).invoke(target)

    /** Calls a method without parameters that [type] declares, on the object. */
    @JvmStatic
    fun invoke(target: Any, type: Class<*>, methodName: String): Any? {
        val method = type.getDeclaredMethod(methodName)
        method.isAccessible = true
        return method.invoke(target)
    }

    /** Calls the context's permission check (method named by the caller) for a permission. */
    @JvmStatic
    fun checkPermission(context: Context, methodName: String, permission: String): Int =
        context.javaClass.getMethod(methodName, String::class.java).invoke(context, permission) as Int

    /** MD5 hex of the text ("" for none). */
    @JvmStatic
    fun digest(text: String?): String = Md5Hex.md5OfString(text) ?: ""

    @JvmStatic
    fun hash(text: String?): String = digest(text)

    /** The preference key a named value is kept under. */
    @JvmStatic
    fun keyOf(name: String?): String = digest(name)

    /** A fresh random request nonce. */
    @JvmStatic
    fun createNonce(): String = UUID.randomUUID().toString().replace("-", "")

    /** Signs a request: MD5 hex over the app's package name, the nonce and the signed text. */
    @JvmStatic
    fun sign(context: Context, nonce: String, text: String): String = digest(context.packageName + nonce + text)
}
