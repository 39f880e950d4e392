package app.quick.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.crypto2.StringDecoder
import app.ui.binding.ItemInfoBinding
import com.orange.widget.weibo.R
import e.j.a.d_2

internal class MoreItemAdapter : d_2() {

    override fun c(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ItemInfoBinding.inflate(LayoutInflater.from(context), parent, false)
        return MoreItemHolder(binding.root)
    }

    override fun a(item: Any): Long {
        item as String
        return 23748913L
    }

    override fun b(holder: RecyclerView.ViewHolder, item: Any) {
        holder as MoreItemHolder
        item as String
        val binding = ItemInfoBinding.bind(holder.itemView)
        binding.name.text = StringDecoder.decode("")
        binding.arrow.setImageResource(R.mipmap.ic_more_2)
        binding.avatar.visibility = View.GONE
        binding.root.setOnClickListener(MoreItemClickListener)
    }

    inner class MoreItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
