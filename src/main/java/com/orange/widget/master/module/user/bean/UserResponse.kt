/*
 * Reply with a status code, a message, a VIP flag, a token and expiry text.
 */
package com.orange.widget.master.module.user.bean

import androidx.annotation.Keep

@Keep
data class UserResponse (
    val code:Int,
    val msg:String,
    val vip:Boolean,
    val token:String,
    val expire:String,
)
