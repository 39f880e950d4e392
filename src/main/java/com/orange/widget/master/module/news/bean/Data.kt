/*
 * One keyword entry with display fields, storable through LitePal since it extends LitePalSupport.
 */
package com.orange.widget.master.module.news.bean

import androidx.annotation.Keep
import org.litepal.crud.LitePalSupport

@Keep
data class Data(
    val icon: String,
    val keyword: String,
    val module_id: Int,
    val name_type: String,
    val position: Int,
    val show_name: String,
    val status: String,
    val word_type: Int
) : LitePalSupport() {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; it
     * starts empty.
     */
    var iconFile: String = ""
}
