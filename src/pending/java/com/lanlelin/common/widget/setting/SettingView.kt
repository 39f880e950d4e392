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
import app.common.core.ui.setting.SettingItems
import app.common.core.ui.setting.items.RvItemCard
import app.common.core.ui.setting.items.RvItemChip
import app.common.core.ui.setting.items.RvItemHint
import app.common.core.ui.setting.items.RvItemNum
import app.common.core.ui.setting.items.RvItemSlider
import app.common.core.ui.setting.items.RvItemSwitch
import app.common.core.ui.setting.items.RvItemText
import app.common.core.ui.setting.items.RvItemTextCenter
import app.common.core.ui.setting.items.RvItemTextSlide
import app.common.core.ui.setting.items.RvItemThumb
import e.j.a.a
import e.j.a.g_2
import e.j.a.i_2
import e.j.a.j_2
import e.j.a.k_2

/**
 * 设置视图
 */
class SettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs, 0), AdCallback {
    private var initialized: Boolean = false
    var callback: AdCallback? = null
    val items = ArrayList<SettingItems.Item>()
    val itemAdapter = g_2()

    fun bindItems(items: List<SettingItems.Item>, callback: AdCallback?, enableFlag: Int = ColorValues.itemColor) {
        if (!initialized) {
            itemAdapter.b(SettingItems.TagItem::class.java, RvItemText(callback))
            itemAdapter.b(SettingItems.IndexItem::class.java, RvItemCard(callback, enableFlag))
            itemAdapter.b(SettingItems.HintItem::class.java, RvItemHint(callback))
            itemAdapter.b(SettingItems.SliderItem::class.java, RvItemSlider(callback, enableFlag))
            itemAdapter.b(SettingItems.SwitchItem::class.java, RvItemSwitch(callback, enableFlag))
            itemAdapter.b(SettingItems.EmptyItem::class.java, RvItemTextCenter())
            itemAdapter.b(SettingItems.CheckItem::class.java, RvItemTextSlide())
            itemAdapter.b(SettingItems.CountItem::class.java, RvItemNum())

            /* 同一数据类型对应多个条目，由链接器选择 */
            val typeAdapter = itemAdapter
            typeAdapter.d(SettingItems.ToggleItem::class.java)
            val delegates = arrayOf(RvItemChip(callback), RvItemThumb(callback))
            val linker = a(i_2(j_2(ItemTypeResolver)), delegates)
            for (delegate in delegates) {
                val type = k_2(SettingItems.ToggleItem::class.java, delegate, linker)
                typeAdapter.b.c(type)
                type.b.a_4 = typeAdapter
            }

            itemAdapter.setHasStableIds(true)
            adapter = itemAdapter
            layoutManager = LinearLayoutManager(context)
            initialized = true
        }
        post(ListRefresher(items, this))
    }

    override fun onOpen(activity: Activity, version: Int) {
        callback?.onOpen(activity, version)
    }

    override fun onMessage(activity: Activity, clicks: Int, message: String) {
        callback?.onMessage(activity, clicks, message)
    }

    override fun onFailure(activity: Activity, version: Int, message: String) {
        callback?.onFailure(activity, version, message)
    }

    override fun onProgress(activity: Activity, index: Int, percent: Float) {
        callback?.onProgress(activity, index, percent)
    }

    override fun onToggle(activity: Activity, id: Int, isCurrent: Boolean) {
        callback?.onToggle(activity, id, isCurrent)
    }

    override fun onCount(activity: Activity, id: Int, count: Int) {
        callback?.onCount(activity, id, count)
    }

    companion object {
        const val defaultFlag = 0
    }
}
