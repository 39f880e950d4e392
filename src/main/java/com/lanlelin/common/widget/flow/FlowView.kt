/*
 * Hosts a pull-to-refresh list. The constructor inflates a layout, checks that eight child views
 * exist and wraps them in a RefreshListBinding. It then sets up a vertical RecyclerView backed by
 * a MultiTypeAdapter. Refresh header labels come from TextCodec, and pull-refresh events go to a
 * FlowViewWrapper built around this view.
 */
package com.lanlelin.common.widget.flow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.TextCodec
import app.databinding.RefreshListBinding
import app.ui.flow.FlowViewWrapper
import com.lanlelin.common.widget.loading.LoadingTextView
import com.lanlelin.common.widget.ptr.PtrPullRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter

/**
 * 流式视图
 */
class FlowView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0, 0) {
    /**
     * Assigned once in init. Holds the inflated root and the eight child views found inside it.
     */
    val binding: RefreshListBinding
    /**
     * Attached to the list in init. No item types are registered on it in this class.
     */
    val adapter = MultiTypeAdapter()

    /**
     * Nullable hook of type DataHandler. It stays null until set from outside.
     */
    var dataHandler: DataHandler? = null

    init {
        // Inflated without attaching so the next line can add it explicitly, while the parent
        // still supplies the layout params for the root.
        val view = LayoutInflater.from(context).inflate(2131493293, this, false)
        addView(view)
        // Looks the views up one by one, and missingId always holds the ID being tried. When a
        // lookup returns null, the nesting falls through to the throw with that first absent ID.
        binding = run {
            /* 记录当前查找的 ID，缺失时用于报错 */
            var missingId = 2131296557
            val iconView = view.findViewById<ImageView>(2131296557)
            if (iconView != null) {
                missingId = 2131296558
                val hintLayout = view.findViewById<LinearLayout>(2131296558)
                if (hintLayout != null) {
                    missingId = 2131296559
                    val hintText = view.findViewById<TextView>(2131296559)
                    if (hintText != null) {
                        missingId = 2131297016
                        val loadIcon = view.findViewById<ImageView>(2131297016)
                        if (loadIcon != null) {
                            missingId = 2131297017
                            val loadLayout = view.findViewById<LinearLayout>(2131297017)
                            if (loadLayout != null) {
                                missingId = 2131297018
                                val loadText = view.findViewById<LoadingTextView>(2131297018)
                                if (loadText != null) {
                                    missingId = 2131297162
                                    val refreshLayout = view.findViewById<PtrPullRefreshLayout>(2131297162)
                                    if (refreshLayout != null) {
                                        missingId = 2131297177
                                        val recyclerView = view.findViewById<RecyclerView>(2131297177)
                                        if (recyclerView != null) {
                                            // The root is cast to ConstraintLayout, so a layout
                                            // with a different root type fails here with a
                                            // ClassCastException.
                                            return@run RefreshListBinding(view as ConstraintLayout, iconView, hintLayout,
                                                    hintText, loadIcon, loadLayout, loadText, refreshLayout, recyclerView)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Converts the ID into its resource name, so the exception message names the missing
            // child.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException(TextCodec.decode("") + resourceName)
        }

        /* 初始化列表 */
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Must be set before the adapter is attached, because RecyclerView rejects this change
        // once the adapter has observers.
        adapter.setHasStableIds(true)
        binding.recyclerView.adapter = adapter
        val refreshLayout = binding.refreshLayout
        // Header labels: one shared by the idle and pulling states, one while loading and one when
        // finished.
        val hint = TextCodec.decode("")
        val loadingHint = TextCodec.decode("")
        val finishHint = TextCodec.decode("")
        val header = refreshLayout.header
        // A refresh layout without a header skips the labels instead of failing.
        if (header != null) {
            header.idleText = hint
            header.pullText = hint
            header.loadingText = loadingHint
            header.finishText = finishHint
        }
        // From here on, each pull gesture is handled by a FlowViewWrapper that receives this view.
        binding.refreshLayout.setOnPullRefreshListener(FlowViewWrapper(this))
    }

    /**
     * No-argument change hook, stored in dataHandler.
     */
    interface DataHandler {
        fun onChange()
    }

    companion object {
        const val defaultFlag = 0
    }
}
