/*
 * Subclass of AppWidgetServices with no overrides; its onGetViewFactory behaves identically.
 */
package com.orange.widget.master.widget

class AppWidgetServices25 : AppWidgetServices()
