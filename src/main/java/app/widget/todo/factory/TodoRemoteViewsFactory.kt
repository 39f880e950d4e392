package app.widget.todo.factory

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import app.crypto2.StringDecoder
import app.ui.base.AbstractListWidget
import app.widget.catalog.WidgetStyles
import app.todo.TodoListType
import com.google.gson.Gson
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.todo.TodoActivity
import com.orange.widget.master.module.todo.bean.TodoBean
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R
import app.storage.MmkvStore
import kotlin.random.Random
import timber.log.Timber

open class TodoRemoteViewsFactory : AbstractListWidget() {

    /**
     * The header is shown unless the per-widget flag is stored as disabled; the default true shows
     * it on a fresh widget.
     */
    override fun createHeader(context: Context): RemoteViews? {
        val key = StringDecoder.decode("")
        val showToken = MmkvStore.isEnabled(key + appWidgetId, true)
        return if (showToken) buildHeaderView(context, true) else null
    }

    /**
     * Unlike the header, the footer defaults to false, so it stays hidden until its flag is
     * enabled.
     */
    override fun createFooter(context: Context): RemoteViews? {
        val key = StringDecoder.decode("")
        val showToken = MmkvStore.isEnabled(key + appWidgetId, false)
        return if (showToken) buildHeaderView(context, false) else null
    }

    // When true, each row shows two todos side by side.
    open fun isTwoColumn(): Boolean {
        return false
    }

    override suspend fun isRefreshable() = true

    override fun getItemCount(): Int {
        val todoList = mutableListOf<TodoBean>()
        val content = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)
        if (content.isNotEmpty()) {
            try {
                val type = TodoListType().type
                // addAll runs only after fromJson returns, so a parse failure is logged and leaves
                // the list empty, giving a count of 0.
                todoList.addAll(Gson().fromJson<List<TodoBean>>(content, type))
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return if (isTwoColumn()) {
            if (todoList.size % 2 == 0) {
                todoList.size / 2
            } else {
                todoList.size / 2 + 1
            }
        } else {
            todoList.size
        }
    }

    override fun createItemView(position: Int): RemoteViews? {
        val context = MainApplication.getApplication()
        val todoList = mutableListOf<TodoBean>()
        val content = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)
        if (content.isNotEmpty()) {
            try {
                val type = TodoListType().type
                todoList.addAll(Gson().fromJson<List<TodoBean>>(content, type))
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        val vs = RemoteViews(context.packageName, if (isTwoColumn()) R.layout.list_card_todo_double_item else R.layout.list_card_todo_single_item)
        val realPosition = if (isTwoColumn()) position * 2 else position
        val todo = if (isTwoColumn()) todoList.get(realPosition) else todoList.get(position)
        val rightTodo = if (isTwoColumn() && todoList.size > realPosition + 1) todoList.get(realPosition + 1) else null
        vs.run {
            setOnClickFillInIntent(R.id.card, buildItemIntent(context, todo))
            removeAllViews(R.id.card)
            val leftViews = buildItemView(context, todo, realPosition)
            addView(R.id.card, leftViews)
            setViewVisibility(R.id.card, View.VISIBLE)
        }
        if (isTwoColumn() && rightTodo != null) {
            vs.run {
                val rightViews = buildItemView(context, rightTodo, realPosition + 1)
                setOnClickFillInIntent(R.id.card2, buildItemIntent(context, rightTodo))
                removeAllViews(R.id.card2)
                addView(R.id.card2, rightViews)
                setViewVisibility(R.id.card2, View.VISIBLE)
            }
        }
        if (isTwoColumn() && rightTodo == null) {
            vs.run {
                removeAllViews(R.id.card2)
                setViewVisibility(R.id.card2, View.VISIBLE)
            }
        }
        return vs
    }

    fun buildItemIntent(context: Context, todo: TodoBean): Intent {
        return Intent().run {
            setPackage(context.getPackageName())
            setClass(context, AppWidgetReceiver::class.java)
            putExtra(StringDecoder.decode(""), appWidgetId)
            putExtra(StringDecoder.decode(""), todo.id)
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            this
        }
    }

    fun buildItemView(context: Context, todo: TodoBean, realPosition: Int): RemoteViews {
        val itemViews = RemoteViews(context.packageName, R.layout.list_card_todo_item)
        itemViews.setTextViewText(R.id.empty, "${realPosition + 1}.")
        itemViews.setTextViewText(R.id.text, todo.text)
        // Text colour and size come from this widget's style settings; 14sp is the fallback size.
        var textColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
        val textSize = WidgetStyles.getTextSize(appWidgetId, 14f)
        if (todo.checked) {
            // Fade the text of checked todos to 20% opacity
            val ratio = 0.2f
            // 0xff * 0.2 truncates to 51, and the clamps keep the value within 0..255.
            var alpha = (0xff * ratio).toInt()
            if (alpha <= 0) alpha = 0
            if (alpha > 0xff) alpha = 255
            // Replaces only the alpha byte: masking keeps the RGB, and 51 shl 24 adds alpha 0x33,
            // so opaque 0xFF000000 becomes 0x33000000.
            textColor = (textColor and 0x00ffffff) + (alpha shl 24)
        }
        itemViews.setTextColor(R.id.text, textColor)
        itemViews.setTextViewTextSize(R.id.text, TypedValue.COMPLEX_UNIT_SP, textSize)
        itemViews.setImageViewResource(R.id.checked, if (todo.checked) R.mipmap.ic_checked else R.mipmap.ic_unchecked)
        // Calls a setter named by a decoded string, passing 100 for checked and 255 for unchecked.
        itemViews.setInt(R.id.checked, StringDecoder.decode(""), if (todo.checked) 100 else 255)
        val colorRes = R.drawable.default_click_background
        itemViews.setInt(R.id.item_container, StringDecoder.decode(""), colorRes)
        return itemViews
    }


    /**
     * Builds the header when isHeader is true and the footer otherwise. Only the rounded-corner
     * drawable differs between the two, top or bottom.
     */
    fun buildHeaderView(context: Context, isHeader: Boolean): RemoteViews {
        val headerViews = RemoteViews(context.packageName, R.layout.list_card_todo_header)
        val themeColor = WidgetStyles.getThemeColor(appWidgetId)
        val headerRes = if (isHeader) WidgetStyles.getTopRadiusDrawable(appWidgetId) else WidgetStyles.getBottomRadiusDrawable(appWidgetId)
        // Per-widget alpha, with 0f passed as the fallback; it is applied to the background
        // through a decoded setter name.
        val alpha = WidgetStyles.toAlpha(appWidgetId, 0f)
        headerViews.setImageViewResource(R.id.background, headerRes)
        headerViews.setInt(R.id.background, StringDecoder.decode(""), themeColor)
        headerViews.setInt(R.id.background, StringDecoder.decode(""), alpha)

        headerViews.setTextViewText(R.id.title, StringDecoder.decode(""))
        val textColor = WidgetStyles.getWhiteColor(appWidgetId)
        val textSize = WidgetStyles.getTextSize(appWidgetId, 14f)
        headerViews.setTextColor(R.id.title, textColor)
        headerViews.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, textSize)

        headerViews.setInt(R.id.header_add, StringDecoder.decode(""), textColor)
        headerViews.setInt(R.id.header_refresh, StringDecoder.decode(""), textColor)
        // FLAG_IMMUTABLE means the host cannot fill in these intents. FLAG_UPDATE_CURRENT
        // refreshes extras on a matching PendingIntent.
        val openFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Each PendingIntent gets a random request code, so it is distinct from others with equal
        // intents and does not replace one already handed out.
        headerViews.setOnClickPendingIntent(R.id.header_add, PendingIntent.getActivity(context,
                (Int.MIN_VALUE..Int.MAX_VALUE).random(Random),
                Intent().run {
                    setPackage(context.packageName)
                    setClass(context, TodoActivity::class.java)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    putExtra(StringDecoder.decode(""), appWidgetId)
                },
                openFlags))
        headerViews.setOnClickPendingIntent(R.id.header_refresh, PendingIntent.getBroadcast(context,
                (Int.MIN_VALUE..Int.MAX_VALUE).random(Random),
                Intent(StringDecoder.decode("")).run {
                    setPackage(context.packageName)
                    setClass(context, AppWidgetReceiver::class.java)
                    putExtra(StringDecoder.decode(""), appWidgetId)
                },
                openFlags))
        return headerViews
    }
}
