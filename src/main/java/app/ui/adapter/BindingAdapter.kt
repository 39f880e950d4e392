/*
 * Base item delegate for a multi-type RecyclerView list: subclasses supply a view binding and how
 * to fill it, and the holder keeps that binding so each rebind reuses the same inflated views.
 */
package app.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drakeet.multitype.ItemViewDelegate

abstract class BindingAdapter<T, V : ViewBinding> : ItemViewDelegate<T, BindingAdapter.BindingHolder<V>>() {
    abstract fun createBinding(context: Context, parent: ViewGroup): V

    abstract fun bindItem(binding: V, item: T)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): BindingHolder<V> {
        return BindingHolder(createBinding(context, parent))
    }

    override fun onBindViewHolder(holder: BindingHolder<V>, item: T) {
        bindItem(holder.binding, item)
    }

    class BindingHolder<V : ViewBinding>(val binding: V) : RecyclerView.ViewHolder(binding.root)
}
