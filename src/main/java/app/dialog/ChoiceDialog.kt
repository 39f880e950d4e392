/*
 * Shows a list of string items in the base dialog's content frame, using a ListView whose rows are
 * CheckedTextViews with a tinted check mark. applyContent() attaches an adapter over the current
 * items with the chosen choiceMode. initListeners() adds an item-click listener on top of the base
 * button listeners. Rows are recycled through a holder kept in each row's tag. Filling a row is
 * deferred to a posted ItemBindRunnable, which gets the holder, the adapter, the position and the
 * dialog.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ListView
import androidx.core.content.ContextCompat
import app.common.TextCodec
import app.common.ViewUtils
import app.databinding.DualListBinding
import com.orange.widget.weibo.R

@SuppressLint("InflateParams")
class ChoiceDialog(context: Context) : BaseDialog(context) {

    /**
     * Both binding fields point to the same inflated ListView, and the cast fails if the layout
     * root is not a ListView.
     */
    private val listBinding: DualListBinding

    var selectedIndex = 0
    var items = ArrayList<String>()
    var normalTextColor = ContextCompat.getColor(context, R.color.text_light)
    var checkTintColor = ContextCompat.getColor(context, R.color.colorAccent)
    /**
     * Read in applyContent(), so set it before show(); single choice by default.
     */
    var choiceMode = ListView.CHOICE_MODE_SINGLE

    init {
        val inflatedView = layoutInflater.inflate(R.layout.layout_list_view, null, false)
            ?: throw NullPointerException(TextCodec.decode(""))
        val listView = inflatedView as ListView
        listBinding = DualListBinding(listView, listView)
    }

    override fun applyContent() {
        listBinding.apply {
            // The adapter keeps the items list as it is at this moment. getView builds rows itself
            // and does not inflate the resource id 0.
            secondList.adapter = ChoiceAdapter(context, 0, items)
            secondList.choiceMode = choiceMode
            // A null divider removes the separator lines between rows.
            secondList.divider = null

            setCustomView(rootView)
        }
    }

    override fun initListeners() {
        super.initListeners()

        listBinding.secondList.setOnItemClickListener(ItemClickListener(this))
    }

    inner class ChoiceAdapter(context: Context, resource: Int, val items: List<String>) : ArrayAdapter<String>(context, resource, items) {
        override fun getCount() = items.size

        override fun getItem(position: Int) = items[position]

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val rowView: View
            val holder: ChoiceViewHolder

            // With no row to recycle, a new CheckedTextView is built and styled and its holder is
            // stored in the tag. A recycled row must carry that holder, or a NullPointerException
            // is thrown.
            if (convertView == null) {
                val checkedTextView = CheckedTextView(context).apply {
                    setCheckMarkDrawable(R.drawable.ic_check_mark)
                    typeface = Typeface.SANS_SERIF
                    // ColorStateList uses the first matching state set, and the empty set matches
                    // anything. Checked rows therefore get checkTintColor and all other rows a
                    // transparent mark; with the entries swapped, no mark would ever show.
                    checkMarkTintList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf()
                        ),
                        intArrayOf(checkTintColor, Color.TRANSPARENT)
                    )

                    val radius = ViewUtils.dpToPx(4)
                    val fillColor = Color.TRANSPARENT
                    val deselected = GradientDrawable().apply {
                        cornerRadius = radius.toFloat()
                        setColor(fillColor)
                    }
                    val selected = GradientDrawable().apply {
                        cornerRadius = radius.toFloat()
                        setColor(fillColor)
                    }

                    val states = StateListDrawable().apply {
                        addState(intArrayOf(android.R.attr.state_checked), selected)
                        addState(IntArray(1), deselected)
                        // Switching between states fades in over 100 ms and out over 300 ms.
                        setEnterFadeDuration(100)
                        setExitFadeDuration(300)
                    }

                    background = states
                    // The textSize setter reads 15 as sp.
                    textSize = 15f
                    gravity = Gravity.CENTER_VERTICAL
                    setTextColor(normalTextColor)

                    // 8 dp left and right and 15 dp top and bottom, converted to pixels.
                    val horizontalPadding = ViewUtils.dpToPx(8)
                    val verticalPadding = ViewUtils.dpToPx(15)

                    setPadding(
                        horizontalPadding,
                        verticalPadding,
                        horizontalPadding,
                        verticalPadding
                    )
                }
                rowView = checkedTextView

                holder = ChoiceViewHolder().also {
                    it.label = checkedTextView
                }

                rowView.tag = holder
            } else {
                rowView = convertView
                holder = convertView.tag as ChoiceViewHolder? ?: throw NullPointerException(TextCodec.decode(""))
            }

            // post() runs the binding after getView has returned the row, when the row's message
            // queue reaches it.
            rowView.post(ItemBindRunnable(holder, this, position, this@ChoiceDialog))
            // This runs on every getView, for new and recycled rows alike, so it replaces the
            // state-list background set when the row was built.
            rowView.setBackgroundResource(R.drawable.default_click_background)

            return rowView
        }

        inner class ChoiceViewHolder {
            /**
             * lateinit: reading it before assignment throws, and new rows assign it right away.
             */
            lateinit var label: CheckedTextView
        }
    }
}
