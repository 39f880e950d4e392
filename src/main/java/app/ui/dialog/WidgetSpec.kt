package app.ui.dialog

import app.ui.base.WidgetBase

/** One widget kind of the catalogue: its id, cell size, title, the class that draws it and its preview. */
data class WidgetSpec(
    val id: Int,
    val spanX: Int,
    val spanY: Int,
    val title: String,
    val handlerClass: Class<out WidgetBase>,
    val previewIconRes: Int,
)
