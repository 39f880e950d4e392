package app.choose

import android.content.Context
import android.content.pm.PackageInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.crypto2.StringDecoder
import app.ui.adapter.BindingAdapter
import app.ui.binding.SimpleCardBinding
import com.orange.widget.master.R
import java.lang.ref.WeakReference

/**
 * app列表适配器
 */

class AppItemBinder(listener: OnItemClickListener) : BindingAdapter<PackageInfo, ViewBinding>() {
    @JvmField
    val listenerRef = WeakReference<OnItemClickListener>(listener)
    override fun bindItem(binding: ViewBinding, item: PackageInfo) {
        binding as SimpleCardBinding
        var packageInfo = item
        var packageManager = binding.root.context.packageManager
        var packageLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString()
        var packageName = packageInfo.packageName
        var icon = packageInfo.applicationInfo.loadIcon(packageManager)
        binding.titleText.text = packageLabel
        binding.subtitleText.text = packageName
        binding.icon.setImageDrawable(icon)
        binding.root.setOnClickListener(PackageInstallClickListener(this, packageInfo))
    }

    override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        var itemView = LayoutInflater.from(context).inflate(R.layout.simple_card, parent, false)
        var titleText: TextView? = null
        var icon: ImageView? = null
        var subtitleText: TextView? = null
        var id = R.id.titleText
        titleText = (itemView.findViewById<TextView>(id) ?: throw NullPointerException(
            StringDecoder.decode("",) + itemView.resources.getResourceName(id)
        ))
        id = R.id.icon
        icon = (itemView.findViewById<ImageView?>(id) ?: throw NullPointerException(
            StringDecoder.decode(
                "",
            ) + itemView.resources.getResourceName(id)
        ))
        id = R.id.subtitleText
        subtitleText = (itemView.findViewById<TextView?>(id) ?: throw NullPointerException(
            StringDecoder.decode(
                "",
            ) + itemView.resources.getResourceName(id)
        ))
        return SimpleCardBinding(itemView as ConstraintLayout, titleText, icon, subtitleText)
    }

    interface OnItemClickListener {
        fun onItemClick(packageInfo: PackageInfo)
    }
}
