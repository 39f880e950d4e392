/*
 * Reply with a status code, a message and one plain string of data.
 */
package com.orange.widget.master.module.user.bean

import androidx.annotation.Keep

@Keep
data class OrderResponse (
    val code:Int ,
    val msg:String ,
    val data:String
)
