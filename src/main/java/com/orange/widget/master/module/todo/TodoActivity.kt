/*
 * Shows a text-entry dialog that adds one to-do item to the list of a single home-screen widget,
 * then ends the activity. The widget id comes from the launching intent, and the activity finishes
 * at once if it is missing. When the dialog reports text, the widget's JSON list is read from MMKV
 * under a key that ends in the widget id. The new item is appended, the list is saved back, and
 * the widget is refreshed. Leaving the screen dismisses the dialog and finishes the activity.
 */
package com.orange.widget.master.module.todo

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import app.crypto2.StringDecoder
import app.dialog.DialogCallbacks
import app.dialog.EditTextDialog
import app.log.ErrorLogger as Logger
import app.storage.MmkvStore
import app.todo.TodoFinishListener
import app.todo.TodoListType
import app.ui.dialog.AppWidgetUpdater
import com.google.gson.Gson
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.todo.bean.TodoBean
import kotlin.random.Random

class TodoActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_ID = AppWidgetManager.INVALID_APPWIDGET_ID
    }

    var dialog: EditTextDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 is the fallback when the extra is absent, so a missing id ends the activity before
        // any dialog is built.
        val widgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
        if (widgetId == -1) {
            finish()
            return
        }
        dialog?.dismiss()
        val todoDialog = EditTextDialog(this).apply {
            setDialogTitle(StringDecoder.decode(""))
            setDialogMessage(" ")
            text = ""
            cancelable = true
            messageGravity = Gravity.START
            windowGravity = Gravity.CENTER
            callbacks = DialogCallbacks().apply {
                // Each call rereads the whole stored list, appends exactly one entry and rewrites
                // it, so entries keep insertion order.
                onTextChanged = {
                    val todo = arrayListOf<TodoBean>()
                    val json = MmkvStore.getString(StringDecoder.decode("") + widgetId)
                    if (json.isNotEmpty()) {
                        try {
                            val list = Gson().fromJson<MutableList<TodoBean>>(json, TodoListType().type)
                            todo.addAll(list)
                        } catch (e: Exception) {
                            // On a parse failure the error is logged and the list stays empty, so
                            // the saved list then holds only the new item and the unreadable data
                            // is replaced.
                            Logger.error(e)
                        }
                    }
                    // new entries get a random id over the whole int range
                    todo.add(TodoBean((Int.MIN_VALUE..Int.MAX_VALUE).random(Random),it))
                    MmkvStore.putString(StringDecoder.decode("") + widgetId, Gson().toJson(todo))
                    AppWidgetUpdater.refreshWidget(MainApplication.appContext(), widgetId)
                }
            }
        }
        // Kept in the field so that onStop can dismiss it.
        dialog = todoDialog.apply {
            setOnDismissListener(TodoFinishListener(this@TodoActivity))
        }
        todoDialog.show()
    }

    /**
     * Dismisses the dialog and finishes, so the activity does not linger in the background after
     * the user leaves.
     */
    override fun onStop() {
        super.onStop()
        dialog?.dismiss()
        finish()
    }
}
