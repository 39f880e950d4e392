/*
 * Inflates a card layout into itself and checks that it has a title, icon and badge. Then
 * configure fills these views and adds a pressed-state background and click handling. Click
 * behaviour goes to WidgetClickListener and WidgetLongClickListener, and startVipActivity opens
 * VipActivity for a card. Detaching drops the dialog and binding, after which configure no longer
 * changes the views.
 */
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

    @JvmField
    var dialog: Dialog? = null

    /**
     * Built while the view is constructed. The lookups chain, so icon is searched only after title
     * is found and badge only after icon, and the first missing one is named in a
     * NullPointerException. The root must be a CardView or the cast throws.
     */
    @JvmField
    var binding: CardItemBinding2? = run {
        val view = LayoutInflater.from(context).inflate(R.layout.card_item, this, false)
        addView(view)

        val title = view.findViewById<TextView?>(R.id.title)
        val icon = title?.let { view.findViewById<ImageView?>(R.id.icon) }
        val badge = icon?.let { view.findViewById<ImageView?>(R.id.container) }

        if (title != null && icon != null && badge != null) {
            CardItemBinding2(
                view as CardView,
                title,
                badge,
                icon,
                view
            )
        } else {
            // Report the first view that is missing from the inflated layout
            val missingId = when {
                title == null -> R.id.title
                icon == null -> R.id.icon
                badge == null -> R.id.container
                else -> 0
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException(app.crypto2.StringDecoder.decode("") + resourceName)
        }
    }

    /**
     * Dismisses any open dialog. With binding cleared, a later configure still sets listeners, but
     * its view updates do nothing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dialog?.dismiss()
        dialog = null
        binding = null
    }

    /**
     * Returns this card for chaining. A long-click listener is added only when widgetCanBeClicked
     * is true, while the click listener is replaced on every call.
     */
    fun configure(
        layoutType: Int,
        widgetType: Int,
        iconRes: Int,
        title: String,
        showBadge: Boolean,
        requestPermissions: Boolean = false,
        widgetCanBeClicked: Boolean = false,
        isMore: Boolean = false
    ): PromoCardView {
            val card = this
            card.binding?.itemIcon?.setImageResource(iconRes)
            card.binding?.itemTitle?.text = title
            // GONE also takes the badge out of the layout, unlike INVISIBLE.
            card.binding?.itemBadge?.visibility = if (showBadge) View.VISIBLE else View.GONE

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

            // The first matching state wins, so the pressed entry must come first. The spec
            // IntArray(1) is [0], which matches any state and serves as the default.
            val stateList = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), bgPressedDrawable)
                addState(IntArray(1), bgDefaultDrawable)
                setEnterFadeDuration(100)
                setExitFadeDuration(300)
                setEnterFadeDuration(100)
                setExitFadeDuration(300)
            }

            card.binding?.cardContainer?.background = stateList

            if (widgetCanBeClicked) {
                card.setOnLongClickListener(WidgetLongClickListener(card, layoutType))
            }

            card.setOnClickListener(
                WidgetClickListener(
                    isMore,
                    widgetCanBeClicked,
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

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the card's context is not an
         * Activity. The extra carries true under a key from StringDecoder.
         */
        fun startVipActivity(card: PromoCardView) {
            card.context.startActivity(
                Intent(card.context, VipActivity::class.java)
                    .putExtra(app.crypto2.StringDecoder.decode(""), true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
