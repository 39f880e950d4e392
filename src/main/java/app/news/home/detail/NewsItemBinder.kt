/*
 * Binds each NewsBean into a news_item row as a ranked entry. The row shows a rank taken from the
 * item's position in the adapter list, the title, an optional subtitle, the heat and a tag badge,
 * and it gets a NewsClickListener on the toolbar. The holder keeps only the view, and
 * RelativeDialogBinding.bind looks up its children again on every bind.
 */
package app.news.home.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.crypto2.StringDecoder
import app.ui.binding.RelativeDialogBinding
import app.event.AdEventLogger
import com.drakeet.multitype.ItemViewDelegate
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.weibo.R

/**
 * RecyclerView item binder displaying news entries as a ranked list.
 * @param category Current category
 */
class NewsItemBinder(@JvmField val category: Int) : ItemViewDelegate<NewsBean, NewsItemBinder.ItemViewHolder>() {

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Ids follow NewsBean.hashCode, so beans with equal hash codes share an id.
     */
    override fun getItemId(item: NewsBean): Long {
        return item.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: NewsBean) {
        val binding = RelativeDialogBinding.bind(holder.itemView)
        // The rank comes from searching the list on each bind. Equal items get the first match,
        // and an item not in the list gives -1.
        val index = adapter.items.indexOf(item)

        // Indexes 0 to 3, that is ranks 1 to 4, get readColor and the rest get readTextColor. An
        // index of -1 would also take readColor and show rank 0.
        if (index <= 3) {
            binding.footerText.setTextColor(ContextCompat.getColor(binding.root.context, R.color.readColor))
        } else {
            binding.footerText.setTextColor(ContextCompat.getColor(binding.root.context, R.color.readTextColor))
        }
        binding.footerText.text = (index + 1).toString()

        binding.titleText.text = item.title
        // The subtitle is hidden when it is empty or equal to the string from StringDecoder.
        if (item.subTitle.isNotEmpty() && item.subTitle != StringDecoder.decode("")) {
            binding.subtitleText.text = item.subTitle
            binding.subtitleText.visibility = View.VISIBLE
        } else binding.subtitleText.visibility = View.GONE
        // A heat of zero or below hides the count.
        if (item.heat > 0) {
            binding.hintText.text = item.heat.toString()
            binding.hintText.visibility = View.VISIBLE
        } else binding.hintText.visibility = View.GONE
        if (item.tag.isNotEmpty()) {
            // The badge is shown only when AdEventLogger returns a background for this tag.
            val tagBackground = AdEventLogger.tagBackgroundRes(item.tag)
            if (tagBackground != null){
                binding.actionText.setBackgroundResource(tagBackground)
                binding.actionText.text = item.tag
                binding.actionText.visibility = View.VISIBLE
            }
        } else binding.actionText.visibility = View.GONE
        binding.toolbar.setBackgroundResource(R.drawable.default_click_background)

        val listener = NewsClickListener(this, item, binding)
        binding.toolbar.setOnClickListener(listener)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ItemViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.news_item, null, false)
        val binding = RelativeDialogBinding.bind(itemView)
        return ItemViewHolder(binding.root)
    }
}
