package app.news.home.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.crypto2.StringDecoder
import app.ui.binding.DialogChoiceBinding
import app.event.AdEventLogger
import com.drakeet.multitype.ItemViewDelegate
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.weibo.R

/**
 * RecyclerView item binder displaying news entries as a ranked list.
 * @param category Current category
 */
class NewsItemBinder(val category: Int) : ItemViewDelegate<NewsBean, NewsItemBinder.ItemViewHolder>() {

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemId(item: NewsBean): Long {
        return item.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: NewsBean) {
        val binding = DialogChoiceBinding.bind(holder.itemView)
        val index = adapter.items.indexOf(item)

        if (index <= 3) {
            binding.messageLabel.setTextColor(ContextCompat.getColor(binding.root.context, R.color.readColor))
        } else {
            binding.messageLabel.setTextColor(ContextCompat.getColor(binding.root.context, R.color.readTextColor))
        }
        binding.messageLabel.text = (index + 1).toString()

        binding.stopButton.text = item.title
        if (item.subTitle.isNotEmpty() && item.subTitle != StringDecoder.decode("")) {
            binding.startButton.text = item.subTitle
            binding.startButton.visibility = View.VISIBLE
        } else binding.startButton.visibility = View.GONE
        if (item.heat > 0) {
            binding.loadingLabel.text = item.heat.toString()
            binding.loadingLabel.visibility = View.VISIBLE
        } else binding.loadingLabel.visibility = View.GONE
        if (item.tag.isNotEmpty()) {
            val tagBackground = AdEventLogger.tagBackgroundRes(item.tag)
            if (tagBackground != null){
                binding.secondaryLabel.setBackgroundResource(tagBackground)
                binding.secondaryLabel.text = item.tag
                binding.secondaryLabel.visibility = View.VISIBLE
            }
        } else binding.secondaryLabel.visibility = View.GONE
        binding.cardContainer.setBackgroundResource(R.drawable.default_click_background)

        val listener = NewsClickListener(this, item, binding)
        binding.cardContainer.setOnClickListener(listener)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ItemViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.news_item, null, false)
        val binding = DialogChoiceBinding.bind(itemView)
        return ItemViewHolder(binding.root)
    }
}
