package com.orange.widget.master

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.crypto2.PreviewSizeListener
import app.ui.binding.LoginFormBinding
import com.orange.widget.weibo.R
import com.rengwuxian.materialedittext.MaterialEditText

/**
 * Preview of one placed widget at a chosen size: the width and height inputs (dp) size the preview
 * container, the button hosts the widget's view in it and saves a picture of it (PreviewSizeListener,
 * SaveBitmapTask). The widget comes in the intent's app-widget id.
 */
class PreviewActivity : AppCompatActivity() {

    lateinit var binding: LoginFormBinding
    var appWidgetId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fun sizeInput(hint: Int) = MaterialEditText(this).apply {
            setHint(hint)
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        binding = LoginFormBinding(
            LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }, FrameLayout(this),
            sizeInput(R.string.preview_width), Button(this).apply { setText(R.string.preview_resize) },
            sizeInput(R.string.preview_height)
        )
        binding.rootView.addView(binding.widthInput)
        binding.rootView.addView(binding.heightInput)
        binding.rootView.addView(binding.submitButton)
        binding.rootView.addView(binding.previewContainer)
        setContentView(binding.root)
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        binding.submitButton.setOnClickListener(PreviewSizeListener(this))
    }
}
