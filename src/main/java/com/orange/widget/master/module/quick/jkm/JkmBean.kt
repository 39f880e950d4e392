package com.orange.widget.master.module.quick.jkm

import androidx.annotation.Keep
import java.io.Serializable

/** A city of the health-code list (assets), opened through [url]. */
@Keep
data class JkmBean(
    val cityCode: String,
    val cityName: String,
    val url: String,
) : Serializable
