/*
 * One to-do entry in a widget's stored list; checked starts false.
 */
package com.orange.widget.master.module.todo.bean

import androidx.annotation.Keep

@Keep
data class TodoBean (
    val id:Int,
    val text:String,
    var checked:Boolean = false
)
