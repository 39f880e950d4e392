/*
 * A RecyclerView that shows setting items through a MultiTypeAdapter and relays item events
 * outward. The first bindItems call registers one binder per item class, plus two binders for
 * ToggleItem chosen by ItemTypeResolver, then attaches the adapter and layout manager. Every call
 * posts a ListRefresher with the given items. As an AdCallback, the view forwards each event to
 * its callback field, which is set separately from the callback passed to bindItems.
 */
package com.lanlelin.common.widget.setting

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.style.ColorValues
import app.ui.cards.AdCallback
import app.ui.cards.ItemTypeResolver
import app.ui.cards.ListRefresher
import app.ui.cards.ItemList as SettingItems
import app.settings.items.ColorCardAdapter as RvItemCard
import app.settings.items.ChipCardAdapter as RvItemChip
import app.settings.items.ExpandableCardAdapter as RvItemHint
import app.settings.items.NumberItemBinder as RvItemNum
import app.settings.items.SliderItemBinder as RvItemSlider
import app.settings.items.SwitchItemBinder as RvItemSwitch
import app.settings.items.ValueItemBinder as RvItemText
import app.settings.items.TextItemBinder as RvItemTextCenter
import app.settings.items.TitleCardAdapter as RvItemTextSlide
import app.settings.items.ThumbCardAdapter as RvItemThumb
import com.drakeet.multitype.MultiTypeAdapter

/**
 * 设置视图
 */
class SettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs, 0), AdCallback {
    /**
     * Guards the one-time adapter setup in bindItems.
     */
    private var initialized: Boolean = false
    var callback: AdCallback? = null
    val items = ArrayList<SettingItems.Item>()
    val itemAdapter = MultiTypeAdapter()

    /**
     * callback and enableFlag only take effect on the first call, because the binders are built
     * then. For example, a first call with colorPrimary followed by a call with another flag keeps
     * colorPrimary. The callback argument goes to the binders only and does not set the callback
     * field.
     */
    fun bindItems(items: List<SettingItems.Item>, callback: AdCallback?, enableFlag: Int = ColorValues.colorPrimary) {
        if (!initialized) {
            itemAdapter.register(SettingItems.TagItem::class.java, RvItemText(callback))
            itemAdapter.register(SettingItems.IndexItem::class.java, RvItemCard(callback, enableFlag))
            itemAdapter.register(SettingItems.HintItem::class.java, RvItemHint(callback))
            itemAdapter.register(SettingItems.SliderItem::class.java, RvItemSlider(callback, enableFlag))
            itemAdapter.register(SettingItems.SwitchItem::class.java, RvItemSwitch(callback, enableFlag))
            itemAdapter.register(SettingItems.EmptyItem::class.java, RvItemTextCenter())
            itemAdapter.register(SettingItems.CheckItem::class.java, RvItemTextSlide())
            // enableFlag reaches only the card, slider and switch binders.
            itemAdapter.register(SettingItems.CountItem::class.java, RvItemNum())

            /* 同一数据类型对应多个条目，由链接器选择 */
            itemAdapter.register(SettingItems.ToggleItem::class)
                .to(RvItemChip(callback), RvItemThumb(callback))
                .withKotlinClassLinker(ItemTypeResolver)

            // Set before the adapter is attached to the list, because RecyclerView refuses this
            // change afterwards.
            itemAdapter.setHasStableIds(true)
            adapter = itemAdapter
            layoutManager = LinearLayoutManager(context)
            // Set last, after the adapter and layout manager are in place.
            initialized = true
        }
        // Here items is the parameter, not the field of the same name. The refresh runs later from
        // the view's message queue, not inside this call.
        post(ListRefresher(items, this))
    }

    /**
     * Like every override below, forwards to callback and drops the event while callback is null.
     */
    override fun onOpen(activity: Activity, itemId: Int) {
        callback?.onOpen(activity, itemId)
    }

    override fun onMessage(activity: Activity, itemId: Int, message: String) {
        callback?.onMessage(activity, itemId, message)
    }

    override fun onFailure(activity: Activity, itemId: Int, message: String) {
        callback?.onFailure(activity, itemId, message)
    }

    override fun onProgress(activity: Activity, itemId: Int, percent: Float) {
        callback?.onProgress(activity, itemId, percent)
    }

    override fun onToggle(activity: Activity, itemId: Int, checked: Boolean) {
        callback?.onToggle(activity, itemId, checked)
    }

    override fun onCount(activity: Activity, itemId: Int, count: Int) {
        callback?.onCount(activity, itemId, count)
    }
}
