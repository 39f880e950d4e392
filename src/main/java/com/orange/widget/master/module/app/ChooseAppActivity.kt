/*
 * Lists PackageInfo entries and returns the tapped entry's package name to the caller.
 * createBinding wraps the inflated layout in a RecyclerPageBinding. onCreate shows a loading
 * dialog, registers AppItemBinder for PackageInfo, attaches the adapter and starts ChooseAppLoader
 * in lifecycleScope. AppItemBinder passes taps to onItemClick.
 */
package com.orange.widget.master.module.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.choose.AppItemBinder
import app.choose.ChooseAppLoader
import app.crypto2.StringDecoder
import app.dialog.LoadingDialog
import app.list.AppListAdapter
import app.ui.binding.RecyclerPageBinding
import com.orange.widget.master.base.BaseAppCompatActivity
import kotlinx.coroutines.launch

class ChooseAppActivity : BaseAppCompatActivity<ViewBinding>(), AppItemBinder.OnItemClickListener {

    @JvmField
    var loadingDialog: Dialog? = null
    @JvmField
    var appAdapter = AppListAdapter()

    /**
     * Sends the package name back with RESULT_OK and closes at once.
     */
    override fun onItemClick(info: PackageInfo) {
        setResult(Activity.RESULT_OK, Intent().putExtra(StringDecoder.decode(""), info.packageName))
        finish()
    }

    override fun initViews() {
        setTitleText(StringDecoder.decode(""))
        setBackIcon()
    }

    override fun createBinding(inflater: LayoutInflater): ViewBinding {
        // Inflated with no parent, so the root view itself becomes the binding root and must be a
        // ConstraintLayout.
        val view: View = inflater.inflate(2131492893, null, false)
        val recyclerView = view.findViewById<RecyclerView>(2131297177)
        // Fail with the name of the view that the layout is missing
        if (recyclerView == null) {
            val resourceName = view.resources.getResourceName(2131297177)
            throw NullPointerException(StringDecoder.decode("") + resourceName)
        }
        return RecyclerPageBinding(view as ConstraintLayout, recyclerView)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this).apply { setMessage(StringDecoder.decode("")) }
        // The dialog is shown before the list is wired, so it is visible while ChooseAppLoader
        // runs.
        loadingDialog?.show()
        appAdapter.register(PackageInfo::class.java, AppItemBinder(this))
        (viewBinding!! as RecyclerPageBinding).recyclerView.layoutManager = LinearLayoutManager(this)
        (viewBinding!! as RecyclerPageBinding).recyclerView.adapter = appAdapter
        // The launched coroutine belongs to lifecycleScope, so it is cancelled when the activity
        // is destroyed.
        lifecycleScope.launch { ChooseAppLoader(this@ChooseAppActivity).load() }
    }

}
