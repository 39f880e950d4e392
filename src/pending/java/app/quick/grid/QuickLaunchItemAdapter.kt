package app.quick.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.quick.launch.QuickLaunchIcons
import app.quick.launch.QuickLaunchListener
import app.ui.binding.ItemInfoBinding
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.weibo.R
import e.j.a.d_2
import java.lang.ref.WeakReference

internal class QuickLaunchItemAdapter(val editable: Boolean, listener: QuickLaunchListener) : d_2() {

    val listenerRef = WeakReference(listener)

    override fun c(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ItemInfoBinding.inflate(LayoutInflater.from(context), parent, false)
        return QuickLaunchHolder(binding.root)
    }

    override fun a(item: Any): Long {
        item as QuickLaunchBean
        return item.url.hashCode().toLong()
    }

    override fun b(holder: RecyclerView.ViewHolder, item: Any) {
        holder as QuickLaunchHolder
        item as QuickLaunchBean
        val binding = ItemInfoBinding.bind(holder.itemView)
        binding.name.text = item.title
        binding.arrow.setImageResource(QuickLaunchIcons.getIconRes(item))
        if (editable) {
            binding.avatar.visibility = View.GONE
        } else {
            binding.avatar.visibility = View.VISIBLE
        }
        if (editable) {
            binding.root.setBackgroundResource(R.drawable.default_click_background)
            binding.root.setOnClickListener(QuickItemSelectClickListener(this, item))
        } else {
            binding.avatar.setOnClickListener(QuickItemToggleClickListener(this, item))
        }
    }

    inner class QuickLaunchHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
