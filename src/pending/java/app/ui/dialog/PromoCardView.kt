package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.common.ViewUtils
import app.ui.binding.CardItemBinding2
import com.orange.widget.master.R
import com.orange.widget.master.module.user.VipActivity

class PromoCardView(
    context: Context
) : FrameLayout(context) {

    var dialog: Dialog? = null

    var binding: CardItemBinding2? = run {
        val view = LayoutInflater.from(context).inflate(R.layout.card_item, this, false)
        addView(view)

        val title = view.findViewById<TextView?>(R.id.icon)
        val icon = title?.let { view.findViewById<ImageView?>(R.id.title) }
        val badge = icon?.let { view.findViewById<ImageView?>(R.id.container) }

        if (title != null && icon != null && badge != null) {
            CardItemBinding2(
                view as CardView,
                title,
                icon,
                badge,
                view
            )
        } else {
            // Report the first view that is missing from the inflated layout
            val missingId = when {
                title == null -> R.id.icon
                icon == null -> R.id.title
                badge == null -> R.id.container
                else -> 0
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException(app.crypto2.StringDecoder.decode("") + resourceName)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dialog?.dismiss()
        dialog = null
        binding = null
    }

    companion object {
        fun configure(
            card: PromoCardView,
            layoutType: Int,
            widgetType: Int,
            iconRes: Int,
            title: String,
            showBadge: Boolean,
            requestPermissions: Boolean = false,
            runAction: Boolean = false,
            runSetup: Boolean = false
        ): PromoCardView {
            card.binding?.icon?.setImageResource(iconRes)
            card.binding?.title?.text = title
            card.binding?.badge?.visibility = if (showBadge) View.VISIBLE else View.GONE

            val bgDefaultColor = ContextCompat.getColor(card.context, R.color.green)
            val bgDefaultDrawable = GradientDrawable().apply {
                cornerRadius = ViewUtils.dpToPx(10).toFloat()
                setColor(bgDefaultColor)
            }

            val bgPressedColor = ContextCompat.getColor(card.context, R.color.greenDark)
            val bgPressedDrawable = GradientDrawable().apply {
                cornerRadius = ViewUtils.dpToPx(10).toFloat()
                setColor(bgPressedColor)
            }

            val stateList = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), bgPressedDrawable)
                addState(IntArray(1), bgDefaultDrawable)
                setEnterFadeDuration(100)
                setExitFadeDuration(300)
                setEnterFadeDuration(100)
                setExitFadeDuration(300)
            }

            card.binding?.container?.background = stateList

            if (runAction) {
                card.setOnLongClickListener(PromoCardLongClickListener(card, layoutType))
            }

            card.setOnClickListener(
                PromoCardClickListener(
                    runSetup,
                    runAction,
                    requestPermissions,
                    showBadge,
                    card,
                    widgetType,
                    layoutType,
                    iconRes
                )
            )
            return card
        }

        fun startVipActivity(card: PromoCardView) {
            card.context.startActivity(
                Intent(card.context, VipActivity::class.java)
                    .putExtra(app.crypto2.StringDecoder.decode(""), true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
