/*
 * Grid layout manager that reports no vertical or horizontal scrolling, so a RecyclerView using it
 * never scrolls itself; both constructors pass their arguments straight to GridLayoutManager.
 */
package com.orange.widget.master.module.quick.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

class QuickGridLayoutManager : GridLayoutManager {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
