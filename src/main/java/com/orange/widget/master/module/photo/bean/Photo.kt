/*
 * Immutable photo value carrying name, uri, path, width and height, guarded from shrinking by
 * @Keep.
 */
package com.orange.widget.master.module.photo.bean

import androidx.annotation.Keep

@Keep
data class Photo(
    val name: String, val uri: String, val path: String,
    val width: Int, val height: Int,
)
