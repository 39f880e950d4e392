/*
 * Lets the user build an ordered list of quick-launch items for a slot, or, in pick mode, choose
 * one item and return at once. onCreate reads the slot and mode from the intent, seeds
 * selectedBeans from QuickLaunchRepository, and fills the scrolling column with fixed sections
 * plus a city grid. Every tap in those sections comes back through the QuickLaunchListener
 * callbacks. In edit mode a draggable four-column grid mirrors selectedBeans, and each change
 * rebuilds it from a fresh copy via updateItems. In pick mode no grid is built, and the first
 * accepted tap saves the item when a slot is given, then closes with result code 1.
 */
package com.orange.widget.master.module.quick

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.viewbinding.ViewBinding
import app.common.ViewUtils
import app.common.utils.GsonHolder
import app.storage.MmkvStore
import app.crypto2.StringDecoder
import app.ui.binding.LinearFrameBinding
import app.quick.launch.QuickLaunchListener
import app.quick.launch.QuickLaunchRepository
import app.quick.launch.QuickLaunchTouchCallback
import app.quick.launch.ReportClickListener
import app.quick.launch.SaveAndExitClickListener
import app.quick.city.loadCities
import app.quick.grid.DraggableQuickView
import app.quick.grid.MoreItemAdapter
import app.quick.grid.QuickGridView
import app.quick.grid.QuickLaunchItemAdapter as QuickItemBinder
import app.quick.grid.QuickLaunchView
import app.user.repository.UserRepository
import com.orange.widget.master.R
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.master.module.quick.jkm.JkmActivity
import com.orange.widget.master.module.quick.view.QuickGridLayoutManager
import timber.log.Timber
import java.util.Collections

class QuickLaunchActivity : BaseAppCompatActivity<ViewBinding>(), QuickLaunchListener {
    /**
     * Selected items in display order. Because this is a linked set, adding an item equal to one
     * already present does nothing, and insertion order is what the draggable grid shows.
     */
    @JvmField
    val selectedBeans = linkedSetOf<QuickLaunchBean>()
    /**
     * Draggable grid of the selection, created only outside pick mode. It stays null in pick mode,
     * so the updateItems calls below do nothing there.
     */
    private var gridHelper: DraggableQuickView? = null
    /**
     * Slot the selection belongs to, read from the intent. The value -1 means no slot, and then
     * pick mode saves nothing.
     */
    @JvmField
    var slotIndex = -1
    /**
     * True when the screen only picks one item for a slot; it is read once in onCreate.
     */
    private var pickMode = false

    /**
     * Called after a drag. A set cannot be reordered in place, so it is copied to a list, the two
     * positions are swapped, and the set is refilled in the new order. Collections.swap exchanges
     * only those two entries: dragging position 0 onto 2 in [A, B, C] gives [C, B, A], not [B, C,
     * A]. Out-of-range positions throw IndexOutOfBoundsException.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        val current = selectedBeans.toList()
        Collections.swap(current, fromPosition, toPosition)
        selectedBeans.clear()
        selectedBeans.addAll(current)
        gridHelper?.updateItems(selectedBeans.toList())
    }

    /**
     * Entry point for every item tap, including items returned from JkmActivity. Pick mode returns
     * before the limit check, so a pick is never blocked by the six-item cap.
     */
    override fun onItemClick(bean: QuickLaunchBean) {
        if (pickMode) {
            // Picking a single item for a slot: store it and close
            selectedBeans.add(bean)
            // Both writes use a key built by appending slotIndex to a decoded prefix. The first
            // stores a JSON list holding this one bean; the second stores a label joined as
            // appName-title.
            if (slotIndex != -1) {
                MmkvStore.putString(
                    StringDecoder.decode("") + slotIndex,
                    GsonHolder.gson.toJson(arrayListOf(bean)),
                )
                MmkvStore.putString(StringDecoder.decode("") + slotIndex, "${bean.appName}-${bean.title}")
            }
            // Result code 1 tells the caller a pick was made. The activity finishes even when no
            // slot was given and nothing was saved.
            setResult(1)
            finish()
            return
        }
        // Non-VIP users are capped at six items: with six selected, a seventh tap shows a toast
        // and adds nothing. The check runs before the add, so at six even tapping an
        // already-selected item shows the toast.
        if (selectedBeans.size >= 6 && !UserRepository.isVip()) {
            ViewUtils.showToast(this, StringDecoder.decode(""))
            return
        }
        selectedBeans.add(bean)
        // The grid receives a list copy, so later changes to the set do not alter what was passed
        // until the next updateItems.
        gridHelper?.updateItems(selectedBeans.toList())
    }

    /**
     * Removing an item that is not in the set leaves the set unchanged but still refreshes the
     * grid.
     */
    override fun onItemDelete(bean: QuickLaunchBean) {
        selectedBeans.remove(bean)
        gridHelper?.updateItems(selectedBeans.toList())
    }

    /**
     * Sets the title and back icon, then shows the right-hand title text, whose taps go to
     * ReportClickListener.
     */
    override fun initViews() {
        setTitleText(StringDecoder.decode(""))
        setBackIcon()
        val rightTitle = StringDecoder.decode("")
        val clickListener = ReportClickListener(this)
        layoutBinding?.titleText?.text = rightTitle
        layoutBinding?.titleText?.visibility = View.VISIBLE
        layoutBinding?.titleText?.setOnClickListener(clickListener)
    }

    /**
     * Builds the binding by hand: it inflates the layout without a parent, then looks up four
     * required child views in order. missingId is advanced before each lookup, so if a view is
     * absent, the thrown NullPointerException names the first missing view's resource name.
     */
    override fun createBinding(inflater: LayoutInflater): ViewBinding {
        val view = inflater.inflate(2131492907, null, false)
        var missingId = 2131297165
        val bottom = view.findViewById<LinearLayout>(2131297165)
        if (bottom != null) {
            missingId = 2131297206
            val text = view.findViewById<TextView>(2131297206)
            if (text != null) {
                missingId = 2131297216
                val scrollView = view.findViewById<ScrollView>(2131297216)
                if (scrollView != null) {
                    missingId = 2131297232
                    val frameLayout = view.findViewById<FrameLayout>(2131297232)
                    if (frameLayout != null) {
                        // The root is cast to LinearLayout, so a layout with any other root type
                        // throws ClassCastException here.
                        return LinearFrameBinding(view as LinearLayout, bottom, text, scrollView, frameLayout)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("") + resourceName)
    }

    /**
     * Handles only JkmActivity's request when data is present; other requests and null intents are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == JkmActivity.REQUEST_CODE && data != null) {
            try {
                // The returned item goes through onItemClick, so pick mode and the six-item cap
                // apply as for a direct tap. A missing extra, or one that is not a
                // QuickLaunchBean, throws and is only logged, leaving the selection unchanged.
                val resultBean = data.getSerializableExtra(StringDecoder.decode(""))
                if (resultBean != null) {
                    onItemClick(resultBean as QuickLaunchBean)
                } else {
                    throw NullPointerException(StringDecoder.decode(""))
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extras must be read before loading, because loadItems takes slotIndex. Missing
        // extras give slot -1 and edit mode.
        slotIndex = intent.getIntExtra(StringDecoder.decode(""), -1)
        pickMode = intent.getBooleanExtra(StringDecoder.decode(""), false)

        // Clearing first means the set holds only what the repository returns for this slot, with
        // duplicates dropped by the set.
        selectedBeans.clear()
        selectedBeans.addAll(QuickLaunchRepository.loadItems(slotIndex))

        // Edit mode only: builds the draggable grid with four columns, stable ids and an
        // ItemTouchHelper driven by QuickLaunchTouchCallback. It then replaces any existing child
        // of the frame with this grid.
        if (!pickMode) {
            val draggableView = DraggableQuickView(this)
            val items = selectedBeans.toList()
            draggableView.adapter.listener = this
            draggableView.adapter.setHasStableIds(true)
            draggableView.adapter.register(QuickLaunchBean::class.java, QuickItemBinder(false, this))
            draggableView.binding?.recyclerList?.layoutManager = GridLayoutManager(draggableView.context, 4)
            draggableView.binding?.recyclerList?.adapter = draggableView.adapter
            val touchHelper = ItemTouchHelper(QuickLaunchTouchCallback(draggableView.adapter))
            draggableView.touchHelper = touchHelper
            touchHelper.attachToRecyclerView(draggableView.binding?.recyclerList)
            draggableView.updateItems(items)
            gridHelper = draggableView
            (viewBinding!! as LinearFrameBinding).imageFrame.removeAllViews()
            (viewBinding!! as LinearFrameBinding).imageFrame.addView(draggableView)
        }

        (viewBinding!! as LinearFrameBinding).actionRow.removeAllViews()
        (viewBinding!! as LinearFrameBinding).actionRow.addView(QuickLaunchView(this).apply {
            // Each section passes this activity as its listener, so its taps reach onItemClick.
            // This first section lists eight items with ids 100 to 107, placed out of id order.
            val sectionTitle = StringDecoder.decode("")
            val packageName = StringDecoder.decode("")
            val appName = StringDecoder.decode("")
            setContent(
                sectionTitle, arrayListOf(
                    QuickLaunchBean(100, StringDecoder.decode(""), appName, packageName, StringDecoder.decode("")),
                    QuickLaunchBean(101, StringDecoder.decode(""), appName, packageName, StringDecoder.decode("")),
                    QuickLaunchBean(106, StringDecoder.decode(""), appName, packageName, StringDecoder.decode("")),
                    QuickLaunchBean(107, StringDecoder.decode(""), appName, packageName, StringDecoder.decode("")),
                    QuickLaunchBean(102, StringDecoder.decode(""), appName, packageName, StringDecoder.decode("")),
                    QuickLaunchBean(103, StringDecoder.decode(""), appName, packageName, StringDecoder.decode("")),
                    QuickLaunchBean(104, StringDecoder.decode(""), appName, packageName, StringDecoder.decode("")),
                    QuickLaunchBean(105, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""))
                ), this@QuickLaunchActivity
            )
        })
        (viewBinding!! as LinearFrameBinding).actionRow.addView(QuickLaunchView(this).apply {
            val sectionTitle = StringDecoder.decode("")
            val packageName = StringDecoder.decode("")
            val appName = StringDecoder.decode("")
            setContent(
                sectionTitle, arrayListOf(
                    QuickLaunchBean(201, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 1),
                    QuickLaunchBean(202, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 2)
                ), this@QuickLaunchActivity
            )
        })

        // Each city becomes a bean whose id is the parsed city code, so a non-numeric code throws
        // NumberFormatException. Only cities whose name equals one of three decoded titles are
        // kept. The list is typed Any so that the trailing String entry can sit beside the beans.
        val gridItems = loadCities(this).mapTo(ArrayList<QuickLaunchBean>()) {
            QuickLaunchBean(it.cityCode.toInt(), it.cityName, StringDecoder.decode(""), StringDecoder.decode(""), it.url, 0)
        }.filterTo(ArrayList<Any>()) { it.title == StringDecoder.decode("") || it.title == StringDecoder.decode("") || it.title == StringDecoder.decode("") }
        val gridView = QuickGridView(this)
        val gridTitle = StringDecoder.decode("")
        gridView.binding?.headerTitle?.text = gridTitle
        gridView.adapter.register(QuickLaunchBean::class.java, QuickItemBinder(true, this))
        // String entries are drawn by MoreItemAdapter, which is how the extra last element becomes
        // its own cell.
        gridView.adapter.register(String::class.java, MoreItemAdapter())
        gridView.binding?.resultList?.layoutManager = QuickGridLayoutManager(gridView.context, 4)
        gridView.binding?.resultList?.adapter = gridView.adapter
        // Trailing "more" entry after the city items
        gridItems.add(StringDecoder.decode(""))
        gridView.adapter.items = gridItems
        // The whole item list was replaced, so a full data-set refresh is used instead of per-item
        // notifications.
        gridView.adapter.notifyDataSetChanged()
        (viewBinding!! as LinearFrameBinding).actionRow.addView(gridView)

        (viewBinding!! as LinearFrameBinding).actionRow.addView(QuickLaunchView(this).apply {
            val sectionTitle = StringDecoder.decode("")
            val packageName = StringDecoder.decode("")
            val appName = StringDecoder.decode("")
            setContent(
                sectionTitle, arrayListOf(
                    QuickLaunchBean(301, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 0),
                    QuickLaunchBean(302, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 0)
                ), this@QuickLaunchActivity
            )
        })
        (viewBinding!! as LinearFrameBinding).actionRow.addView(QuickLaunchView(this).apply {
            val sectionTitle = StringDecoder.decode("")
            val packageName = StringDecoder.decode("")
            val appName = StringDecoder.decode("")
            setContent(
                sectionTitle, arrayListOf(
                    QuickLaunchBean(401, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 0),
                    QuickLaunchBean(402, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 0),
                    QuickLaunchBean(403, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 0),
                    QuickLaunchBean(404, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 0),
                    QuickLaunchBean(405, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 1),
                    QuickLaunchBean(406, StringDecoder.decode(""), appName, packageName, StringDecoder.decode(""), 1)
                ), this@QuickLaunchActivity
            )
        })
        (viewBinding!! as LinearFrameBinding).actionRow.addView(QuickLaunchView(this).apply {
            setContent(
                StringDecoder.decode(""), arrayListOf(
                    QuickLaunchBean(9901, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 1),
                    QuickLaunchBean(9902, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 1),
                    QuickLaunchBean(9903, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 0)
                ), this@QuickLaunchActivity
            )
        })

        (viewBinding!! as LinearFrameBinding).nodeName.visibility = if (pickMode) View.GONE else View.VISIBLE

        // Outside pick mode, the button gets a rounded background that changes color while
        // pressed, and a tap saves and exits.
        if (!pickMode) {
            val radius = ViewUtils.dpToPx(5)
            val textView = (viewBinding!! as LinearFrameBinding).nodeName
            val normalColor = ContextCompat.getColor(this, R.color.bg_DDDDDD_deep_90979E)
            val normalDrawable = GradientDrawable().apply {
                cornerRadius = radius.toFloat()
                setColor(normalColor)
            }

            val pressedColor = ContextCompat.getColor(this, R.color.round_press_color)
            val pressedDrawable = GradientDrawable().apply {
                cornerRadius = radius.toFloat()
                setColor(pressedColor)
            }

            // StateListDrawable uses the first state that matches, so the pressed entry must come
            // first. IntArray(1) is a state set holding a single 0, which matches any state and so
            // acts as the fallback.
            textView.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                addState(IntArray(1), normalDrawable)
                // Fades in over 100 ms when the pressed look appears and out over 300 ms when it
                // goes back.
                setEnterFadeDuration(100)
                setExitFadeDuration(300)
            }
            (viewBinding!! as LinearFrameBinding).nodeName.setOnClickListener(SaveAndExitClickListener(this))
        }
    }

    companion object {
        const val DEFAULT_SLOT = 0
    }
}
