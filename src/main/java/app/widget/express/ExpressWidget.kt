/*
 * Draws an express-tracking widget as a single list item whose rows hold saved tracking steps.
 * createItemView reads a JSON list of ExpressBean stored for this widget id and parses it with
 * Gson. It puts each entry into one of fifty fixed row containers chosen by getRowViewId. An empty
 * or unparsable list shows one placeholder row instead. createHeader and createFooter both use
 * buildHeaderView, each behind its own per-widget switch. The result shows a title built from
 * stored values, the widget's theme colors, and a tap target that opens ExpressActivity with the
 * widget id.
 */
package app.widget.express

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import app.crypto2.StringDecoder
import app.express.ExpressCodes
import app.express.ExpressListType
import app.log.ErrorLogger
import app.storage.MmkvStore
import app.ui.base.AbstractListWidget
import app.text.StringAppender
import app.widget.catalog.WidgetStyles
import com.google.gson.Gson
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.express.ExpressActivity
import com.orange.widget.master.module.express.bean.ExpressBean
import com.orange.widget.weibo.R

/**
 * 快递 Widget Provider
 */
class ExpressWidget : AbstractListWidget() {

    // the steps are one list item: all rows in one view (createItemView)
    override fun getItemCount(): Int = 1

    /**
     * Maps positions 0 to 49 onto the layout's row containers; any other position gives -1, which
     * createItemView checks before filling a row.
     */
    fun getRowViewId(position: Int): Int {
        return when (position) {

            0 -> R.id.row_0

            1 -> R.id.row_1

            2 -> R.id.row_2

            3 -> R.id.row_3

            4 -> R.id.row_4

            5 -> R.id.row_5

            6 -> R.id.row_6

            7 -> R.id.row_7

            8 -> R.id.row_8

            9 -> R.id.row_9

            10 -> R.id.row_10

            11 -> R.id.row_11

            12 -> R.id.row_12

            13 -> R.id.row_13

            14 -> R.id.row_14

            15 -> R.id.row_15

            16 -> R.id.row_16

            17 -> R.id.row_17

            18 -> R.id.row_18

            19 -> R.id.row_19

            20 -> R.id.row_20

            21 -> R.id.row_21

            22 -> R.id.row_22

            23 -> R.id.row_23

            24 -> R.id.row_24

            25 -> R.id.row_25

            26 -> R.id.row_26

            27 -> R.id.row_27

            28 -> R.id.row_28

            29 -> R.id.row_29

            30 -> R.id.row_30

            31 -> R.id.row_31

            32 -> R.id.row_32

            33 -> R.id.row_33

            34 -> R.id.row_34

            35 -> R.id.row_35

            36 -> R.id.row_36

            37 -> R.id.row_37

            38 -> R.id.row_38

            39 -> R.id.row_39

            40 -> R.id.row_40

            41 -> R.id.row_41

            42 -> R.id.row_42

            43 -> R.id.row_43

            44 -> R.id.row_44

            45 -> R.id.row_45

            46 -> R.id.row_46

            47 -> R.id.row_47

            48 -> R.id.row_48

            49 -> R.id.row_49

            else -> -1
        }
    }

    /**
     * The header flag defaults to true, so a widget with no stored setting shows a header.
     */
    override fun createHeader(context: Context): RemoteViews? {
        val showHeader = MmkvStore.isEnabled(
            StringDecoder.decode("") + appWidgetId, true
        )
        return if (showHeader) {
            buildHeaderView(context, true)
        } else null
    }

    /**
     * The footer flag defaults to false, so a footer appears only after it is switched on.
     */
    override fun createFooter(context: Context): RemoteViews? {
        val showFooter =
            MmkvStore.isEnabled(StringDecoder.decode("") + appWidgetId, false)
        return if (showFooter) {
            buildHeaderView(context, false)
        } else null
    }

    /**
     * isHeader only picks the top-rounded or bottom-rounded background; everything else is the
     * same, so header and footer differ only in their corners.
     */
    private fun buildHeaderView(context: Context, isHeader: Boolean): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_express_header)

        // 设置背景
        val color: Int = WidgetStyles.getThemeColor(appWidgetId)
        val drawable =
            if (isHeader) WidgetStyles
                .getTopRadiusDrawable(appWidgetId) else WidgetStyles
                .getBottomRadiusDrawable(appWidgetId)
        StringAppender.applyColors(
            "",
            views, R.id.widget_container,
            drawable, "",
            R.id.widget_container, color
        )
        // Calls the method named by the decoded string on the container, passing the value
        // WidgetStyles.toAlpha returns for this widget.
        views.setInt(
            R.id.widget_container,
            StringDecoder.decode(""), WidgetStyles.toAlpha(
                appWidgetId, 0f
            )
        )

        // 设置标题
        val title = StringAppender
            .builder(
                ExpressCodes.findKeyByValue(
                    MmkvStore.getString(
                        StringDecoder
                            .decode("") + appWidgetId
                    )
                )
            )
            .append(StringDecoder.decode(""))
            .append(
                MmkvStore.getString(
                    StringDecoder
                        .decode("") + appWidgetId
                )
            )
            .toString()
        // The title joins the key found by reverse lookup of one stored value, a decoded string,
        // and a second stored value read for this widget.
        views.setTextViewText(R.id.tv_header_title, title)
        val textColor: Int = WidgetStyles.getWhiteColor(appWidgetId)
        val textSize: Float = WidgetStyles.getTextSize(appWidgetId, 14.0f)
        views.setTextColor(
            R.id.tv_header_title,
            textColor
        )
        views.setTextViewTextSize(
            R.id.tv_header_title,
            TypedValue.COMPLEX_UNIT_SP,
            textSize
        )
        // Both header icons are tinted with the title's text color, so they follow the same style
        // setting.
        views.setInt(R.id.iv_header_refresh, StringDecoder.decode(""), textColor)
        views.setInt(R.id.iv_header_setting, StringDecoder.decode(""), textColor)
        // 设置点击事件
        val requestCode = (Int.MIN_VALUE..Int.MAX_VALUE).random()
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
        // Combined with CLEAR_TASK, it clears any existing task before ExpressActivity starts with
        // the widget id extra.
        val intent = Intent()
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .setClass(context, ExpressActivity::class.java)
            .putExtra(StringDecoder.decode(""), appWidgetId)
        views.setOnClickPendingIntent(
            R.id.header_container,
            PendingIntent.getActivity(context, requestCode, intent, flags)
        )
        return views
    }

    /**
     * position is not used because getItemCount is 1. The context comes from the application
     * singleton because this override receives none.
     */
    override fun createItemView(position: Int): RemoteViews {
        val context: Context = MainApplication.getInstance()

        // 使用空状态布局
        val views = RemoteViews(
            context.packageName,
            R.layout.widget_express_empty
        )

        // 读取已保存的快递列表
        val expressList = ArrayList<ExpressBean>()
        val json = MmkvStore
            .getString(StringDecoder.decode("") + appWidgetId)
        // An empty string skips parsing. A parse error is logged and leaves expressList empty, so
        // the empty state below is shown instead of failing the update.
        if (json.isNotEmpty()) {
            try {
                // The Type from ExpressListType lets Gson build a List of ExpressBean; a plain
                // class literal would lose the element type to erasure.
                val type = ExpressListType().type
                val list: List<ExpressBean> = Gson().fromJson(json, type)
                expressList.addAll(list)
            } catch (t: Exception) {
                ErrorLogger.log(t)
            }
        }
        // The empty state fills row 0 with the item layout without setting any text on it.
        if (expressList.isEmpty()) {
            val viewId = getRowViewId(0)
            // 显示空状态
            views.setViewVisibility(viewId, View.VISIBLE)
            views.removeAllViews(viewId)
            views.addView(
                viewId,
                RemoteViews(
                    context.packageName,
                    R.layout.widget_express_empty_item
                )
            )
        } else {
            // Entries fill rows in list order. For example, three entries fill rows 0, 1 and 2;
            // row 0 shows the ic_express icon and rows 1 and 2 show the ic_point dot.
            expressList.forEachIndexed { index, express ->
                val viewId = getRowViewId(index)
                if (viewId != -1) {
                    views.setViewVisibility(viewId, View.VISIBLE)

                    // 设置消息内容
                    val itemView = RemoteViews(
                        context.packageName,
                        R.layout.widget_express_empty_item
                    )
                    itemView.setTextViewText(R.id.tv_item_time, express.time)
                    itemView.setTextViewText(R.id.tv_item_content, express.detail)

                    // The tint and size depend only on the widget id, so every row gets the same
                    // values.
                    val textColor = WidgetStyles.getTintColor(
                        appWidgetId, WidgetStyles.textColor
                    )
                    val fontSize: Float = WidgetStyles.getTextSize(appWidgetId, 14.0f)
                    // Only the first entry gets the express icon; every other entry gets a dot.
                    // Each branch shows one image view and hides the other.
                    if (index == 0) {
                        itemView.setImageViewResource(
                            R.id.iv_item_active_icon, R.mipmap
                                .ic_express
                        )
                        // The decoded method name is called on the icon with textColor, so the
                        // icon follows the row's text color.
                        itemView.setInt(
                            R.id.iv_item_active_icon, StringDecoder.decode(""), textColor
                        )
                        itemView.setViewVisibility(R.id.iv_item_active_icon, View.VISIBLE)
                        itemView.setViewVisibility(R.id.iv_item_normal_dot, View.GONE)
                    } else {
                        itemView.setImageViewResource(
                            R.id.iv_item_normal_dot,
                            R.mipmap.ic_point
                        )
                        itemView.setInt(
                            R.id.iv_item_normal_dot, StringDecoder.decode(""), textColor
                        )
                        itemView.setViewVisibility(R.id.iv_item_active_icon, View.GONE)
                        itemView.setViewVisibility(R.id.iv_item_normal_dot, View.VISIBLE)
                    }

                    itemView.setTextColor(R.id.tv_item_time, textColor)
                    itemView.setTextColor(R.id.tv_item_content, textColor)

                    itemView.setTextViewTextSize(
                        R.id.tv_see_more, TypedValue.COMPLEX_UNIT_SP, fontSize
                    )

                    // 设置点击背景
                    itemView.setInt(
                        R.id.content_container, StringDecoder.decode(""),
                        R.drawable.default_click_background
                    )
                    // Clearing the container before addView stops repeated refreshes from stacking
                    // several item views in the same row.
                    views.removeAllViews(viewId)
                    views.addView(viewId, itemView)
                } else {
                    views.setViewVisibility(viewId, View.GONE)
                }
            }
        }
        return views
    }

    /**
     * Always reports the widget as refreshable.
     */
    override suspend fun isRefreshable(): Boolean {
        return true
    }
}
