/*
 * Subclass of AppWidgetServices; it returns the same WidgetRemoteViewsFactory for the widget id.
 */
package com.orange.widget.master.widget

class AppWidgetServices16 : AppWidgetServices()
