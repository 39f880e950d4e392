package com.orange.widget.master.module.setting.bean

import androidx.annotation.Keep

/** Answer of /getSetting2: the latest app version and the stored text (contact address). */
@Keep
data class SettingResponse(
    val lateVer: Int = 0,
    val text: String = "",
)
