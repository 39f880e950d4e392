package app.user.repository

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import androidx.core.content.ContextCompat
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.ui.binding.CardTextBinding
import com.orange.widget.master.R as CommonR
import com.orange.widget.master.module.user.bean.VipItem

/**
 * 单个选项卡
 */
class VipItemView(context: Context) : FrameLayout(context) {
    @JvmField
    var listener: OnItemClickListener? = null
    private val binding: CardTextBinding by lazy {
        CardTextBinding.inflate(LayoutInflater.from(context))
    }
    lateinit var vipItem: VipItem

    fun bind(item: VipItem, column: Int, row: Int, listener: OnItemClickListener) {
        vipItem = item
        this.listener = listener
        removeAllViews()

        updateStyle(item.select)
        binding.cardView.setOnClickListener(ItemClickListener(this))
        binding.tagView.text = item.tag
        binding.tagView.visibility = if (item.tag.isEmpty()) View.INVISIBLE else View.VISIBLE
        binding.desp.text = item.desp
        binding.title.text = StringDecoder.decode("") + item.fee
        binding.subtitle.text = item.expire

        addView(binding.cardView)
        val margin = ViewUtils.dpToPx(3)
        var layoutParams = GridLayout.LayoutParams()
        layoutParams.width = 0
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.columnSpec = GridLayout.spec(column, 1f)
        layoutParams.rowSpec = GridLayout.spec(row, 1f)
        layoutParams.marginStart = margin
        layoutParams.marginEnd = margin
        layoutParams.bottomMargin = margin
        layoutParams.topMargin = margin
        setLayoutParams(layoutParams)
    }

    fun updateStyle(selected: Boolean) {
        vipItem.select = selected
        val radius = ViewUtils.dpToPx(10).toFloat()
        val borderWidth = ViewUtils.dpToPx(1)

        val colorInactiveBgStart =
            ContextCompat.getColor(context, CommonR.color.gradient_inactive_start)
        val colorInactiveBgEnd = ContextCompat.getColor(context, CommonR.color.gradient_active_end)
        val colorInactiveBorder = ContextCompat.getColor(context, CommonR.color.border_inactive)
        val colorActiveBorder = ContextCompat.getColor(context, CommonR.color.border_active)

        val cardView = binding.cardView
        val colorBgEnd = if (selected) colorInactiveBgEnd else colorInactiveBgStart
        val borderColor = if (selected) colorActiveBorder else colorInactiveBorder

        val drawable = GradientDrawable().apply {
            cornerRadius = radius
            setColor(colorBgEnd)
            setStroke(borderWidth, borderColor)
        }

        cardView.background = drawable
    }

    fun interface OnItemClickListener {
        fun onItemClick(item: VipItem)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
