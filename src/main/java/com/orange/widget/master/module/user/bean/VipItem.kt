/*
 * One VIP option with type, description, tag, fee and expiry; select starts false and can change.
 */
package com.orange.widget.master.module.user.bean

import androidx.annotation.Keep

@Keep
data class VipItem(
    val type:String,
    val desp:String,
    val tag:String,
    val fee:Float,
    val expire:String,
    var select:Boolean = false
)
