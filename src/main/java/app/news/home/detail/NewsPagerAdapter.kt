/*
 * Supplies eight pages, each a new NewsDetailFragment whose arguments carry the category for its
 * tab position.
 */
package app.news.home.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.crypto2.StringDecoder

class NewsPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 8

    /**
     * Positions map to categories out of order: position 2 gives 6, position 5 gives 7, and
     * position 7 falls to 5.
     */
    fun categoryForPosition(position: Int): Int = when (position) {
        0 -> 0
        1 -> 1
        2 -> 6
        3 -> 2
        4 -> 3
        5 -> 7
        6 -> 4
        else -> 5
    }

    override fun createFragment(position: Int): Fragment {
        val category = categoryForPosition(position)
        val args = Bundle()
        // This key must match the one NewsDetailFragment reads the category from.
        args.putInt(StringDecoder.decode(""), category)

        val fragment = NewsDetailFragment()
        fragment.arguments = args
        return fragment
    }
}
