/*
 * List of VIP options with a message and a column count; every field has a default, with three
 * columns.
 */
package com.orange.widget.master.module.user.bean

import androidx.annotation.Keep

@Keep
data class VipSettingResponse (
    val list: MutableList<VipItem> = mutableListOf<VipItem>(),
    val msg: String = "",
    val column:Int = 3
)
