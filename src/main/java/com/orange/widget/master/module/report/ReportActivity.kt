/*
 * A report form screen that builds its views from a FormBinding, rounds three of them, and wires
 * taps to listener objects for submitting, copying, opening a link and picking or clearing a
 * photo. The picked photo lives in selectedPhoto: onActivityResult fills it from the picker's
 * result list, and refreshPhotoView redraws the photo slot from it. onCreate sets up the link
 * text, draws the empty or filled slot, and may start a background settings update.
 * findLastNumberedFile looks in a cache subfolder for the last file in an unbroken numbered run.
 */
package com.orange.widget.master.module.report

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.orange.widget.master.R
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.master.module.photo.bean.Photo

import app.crypto2.StringDecoder
import app.ui.binding.FormBinding
import app.log.file.LogConfig
import app.photo.picker.PhotoPicker
import app.report.listener.ClearPhotoListener
import app.report.listener.CopyTextListener
import app.report.listener.PhotoPickListener
import app.report.listener.ReportMailListener
import app.report.listener.ReportSubmitListener
import app.setting.SettingRepository
import app.event.AdEventLogger
import app.common.ViewUtils

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.launch

import java.io.File

class ReportActivity : BaseAppCompatActivity<ViewBinding>() {

    companion object {
        const val ZERO : Int = 0
    }

    /**
     * Null means no photo is picked; refreshPhotoView chooses its layout from this, and it is a
     * plain field so Java callers can reach it.
     */
    @JvmField
    var selectedPhoto: Photo? = null

    override fun initViews() {
        setTitleText(StringDecoder.decode(""))
        setBackIcon()
    }

    override fun createBinding(layoutInflater: LayoutInflater): ViewBinding {
        val binding = FormBinding.inflate(layoutInflater)
        // Each of the three views gets its own GradientDrawable with a 10 dp corner radius and the
        // same fill colour.
        binding.inputEmail.background = GradientDrawable().apply {
            cornerRadius = AdEventLogger.dp2px(10).toFloat()
            setColor(ContextCompat.getColor(this@ReportActivity, R.color.colorPrimarySecond))
        }
        binding.contentLayout.background = GradientDrawable().apply {
            cornerRadius = AdEventLogger.dp2px(10).toFloat()
            setColor(ContextCompat.getColor(this@ReportActivity, R.color.colorPrimarySecond))
        }
        binding.emailLabel.background = GradientDrawable().apply {
            cornerRadius = AdEventLogger.dp2px(10).toFloat()
            setColor(ContextCompat.getColor(this@ReportActivity, R.color.colorPrimarySecond))
        }
        // The listeners receive this activity or the binding, so they can act on the form.
        binding.submitButton.setOnClickListener(ReportMailListener(binding, this))
        binding.card.setOnClickListener(CopyTextListener(this))
        return binding
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Result of the photo picker
        if (1088 == requestCode) {
            val photoList: ArrayList<com.huantansheng.easyphotos.models.album.entity.Photo>? = intent?.getParcelableArrayListExtra(StringDecoder.decode(""))
            // On a null or empty list, a toast is shown and any earlier photo is kept.
            if (photoList == null || photoList.isEmpty()) {
                ViewUtils.showToast(this, StringDecoder.decode(""))
            } else {
                // Each item overwrites selectedPhoto, so with three photos returned only the third
                // is kept.
                photoList.forEach {
                    selectedPhoto = Photo(it.name, PhotoPicker.findImageUri(this, it.path).toString(), it.path, it.width, it.height)
                }
            }
            // Runs on every result with this request code, including the empty case.
            refreshPhotoView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupAgreementLink()
        refreshPhotoView()

        // The update is only started when the saved text is empty, and it runs on the IO
        // dispatcher inside lifecycleScope, so it is cancelled if the activity is destroyed.
        if (SettingRepository.getSavedText().isEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                SettingRepository.updateSetting(true)
            }
        }
    }

    @SuppressLint("")
    fun setupAgreementLink() {
        // Which encoded text is used depends on whether LogConfig.enabled is set.
        val text = StringDecoder.decode(if(LogConfig.enabled) "" else "")
        val spanText = SpannableString(text)
        // The span covers the whole text, from 0 to its length, so the entire label is underlined.
        spanText.setSpan(UnderlineSpan(), 0, text.length, 0)
        // The cast holds because createBinding always returns a FormBinding; the !! assumes
        // binding has already been set.
        val formBinding = binding!! as FormBinding
        formBinding.nameLabel.text = spanText
        formBinding.nameLabel.setOnClickListener(ReportSubmitListener(this))
    }

    fun refreshPhotoView() {
        val formBinding = binding!! as FormBinding
        // Empty state: the clear icon is hidden and the photo slot shows a tinted add icon with 25
        // dp padding that opens the picker.
        if (selectedPhoto == null) {
            formBinding.nameIcon.visibility = View.GONE
            val padding = AdEventLogger.dp2px(25)
            formBinding.emailIcon.setPadding(padding, padding, padding, padding)
            formBinding.emailIcon.setImageResource(com.orange.widget.weibo.R.mipmap.ic_add)
            formBinding.emailIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
            formBinding.emailIcon.background = ContextCompat.getDrawable(this, R.color.colorPrimarySecond)
            formBinding.emailIcon.setOnClickListener(PhotoPickListener(this))
        } else {
            formBinding.nameIcon.visibility = View.VISIBLE
            formBinding.emailIcon.setPadding(0, 0, 0, 0)
            Glide.with(formBinding.emailIcon).load(selectedPhoto!!.path).into(formBinding.emailIcon)
            // The tint and background from the empty state are cleared, so the loaded photo is not
            // coloured over.
            formBinding.emailIcon.imageTintList = null
            formBinding.emailIcon.background = null
            formBinding.nameIcon.setOnClickListener(ClearPhotoListener(this))
        }
    }

    // Returns the last existing numbered file in the cache folder, or null if the first one does not exist
    fun findLastNumberedFile(): File? {
        // The subfolder is created when it is missing, so the loop below looks in an existing
        // folder.
        val dir = externalCacheDir!!.absolutePath + File.separatorChar + StringDecoder.decode("")
        val storageDir = File(dir)
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }

        val fileFormat = StringDecoder.decode("")
        var lastFile: File? = null
        // The range is inclusive, so at most 101 names are checked; if indices 0 to 100 all exist,
        // the file for 100 is returned.
        for (i in 0..100) {
            val fileName = (fileFormat + StringDecoder.decode("")).format(i)
            val file = File(storageDir, fileName)

            // With files 0, 1 and 2 present and 3 missing, this returns the file for 2.
            if (!file.exists()) {
                return lastFile
            }
            lastFile = file
        }
        return lastFile
    }
}
