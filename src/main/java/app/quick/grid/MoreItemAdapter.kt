/*
 * Multitype delegate that turns a String item into a fixed "more" tile. The tile has a decoded
 * title, the ic_more_2 image and a hidden info icon, and it uses the shared JkmStartClickListener
 * instance for clicks. The content of the String itself is never read.
 */
package app.quick.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.crypto2.StringDecoder
import app.ui.binding.ItemInfoBinding
import com.orange.widget.weibo.R
import com.drakeet.multitype.ItemViewDelegate

internal class MoreItemAdapter : ItemViewDelegate<String, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ItemInfoBinding.inflate(LayoutInflater.from(context), parent, false)
        return MoreItemHolder(binding.root)
    }

    /**
     * Every item returns the same constant id, so this delegate fits lists that hold at most one
     * such entry.
     */
    override fun getItemId(item: String): Long {
        return 23748913L
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: String) {
        holder as MoreItemHolder
        // The binding is rebuilt from itemView on each bind rather than stored in the holder.
        val binding = ItemInfoBinding.bind(holder.itemView)
        binding.titleText.text = StringDecoder.decode("")
        binding.infoThumb.setImageResource(R.mipmap.ic_more_2)
        binding.infoIcon.visibility = View.GONE
        binding.root.setOnClickListener(JkmStartClickListener.instance)
    }

    inner class MoreItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
