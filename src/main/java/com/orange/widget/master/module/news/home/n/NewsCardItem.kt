/*
 * Immutable card value with title, icon and type; @Keep stops shrinking from removing or renaming
 * it.
 */
package com.orange.widget.master.module.news.home.n

import androidx.annotation.Keep

@Keep
data class NewsCardItem(val title: String, val icon: Int, val type: Int)
